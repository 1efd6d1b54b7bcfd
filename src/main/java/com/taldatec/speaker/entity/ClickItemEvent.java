/*
 * One entry of a list popup: a fixed id and text plus a mutable selected flag, which
 * ListPopupAdapter reads to highlight and check the entry.
 */
package com.taldatec.speaker.entity;

/**
 * 列表弹窗中的一项
 */
public class ClickItemEvent {
    private int itemId;
    private String itemTx;
    private boolean selected;

    public ClickItemEvent(int itemId, String itemTx, boolean selected) {
        this.itemId = itemId;
        this.itemTx = itemTx;
        this.selected = selected;
    }

    public String getItemTx() {
        return itemTx;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
