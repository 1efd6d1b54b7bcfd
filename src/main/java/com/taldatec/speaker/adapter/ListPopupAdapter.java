/*
 * Renders a popup list of ClickItemEvent entries, one text row each. An entry's selected flag
 * decides the text colour, blue when selected and dark grey otherwise, and also whether the check
 * mark shows. Calling setSelected on entries and then refreshing the adapter therefore moves the
 * highlight.
 */
package com.taldatec.speaker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldatec.speaker.R;
import com.taldatec.speaker.entity.ClickItemEvent;

import java.util.List;

/**
 * 列表弹窗（如WiFi选择）的适配器，选中的一项打勾并高亮
 */
public class ListPopupAdapter extends BaseAdapter {

    private Context context;
    private List<ClickItemEvent> list;

    public ListPopupAdapter(Context context, List<ClickItemEvent> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ClickItemEvent getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_popup, parent, false);
        }
        TextView tvText = (TextView) convertView.findViewById(R.id.item_popup_text);
        TextView tvSelected = (TextView) convertView.findViewById(R.id.item_popup_selected);
        ClickItemEvent item = getItem(position);
        tvText.setText(item.getItemTx());
        tvText.setTextColor(item.isSelected() ? Color.parseColor("#1e90ff") : Color.parseColor("#333333"));
        // INVISIBLE rather than GONE keeps the check mark's space, so the text does not shift when
        // the selection changes. Colour and visibility are both set every time because views are
        // recycled.
        tvSelected.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
