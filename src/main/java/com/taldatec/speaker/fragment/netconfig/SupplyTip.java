/*
 * Instruction page of network setup whose layout depends on
 * netConfigHelperListener.getUnboundTemporarilyVisible. When that is true, it shows a link that
 * enters the app directly and hides the back icon. Otherwise the link is hidden and the back icon
 * is shown. Back, from the icon or the key, opens a confirmation dialog from DialogUtils instead
 * of leaving at once, while next moves on.
 */
package com.taldatec.speaker.fragment.netconfig;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatec.speaker.R;
import com.taldatec.speaker.fragment.base.BaseNetConfigFragment;
import com.taldatec.speaker.util.DialogUtils;

/**
 * 说明书：补充说明界面
 */

public class SupplyTip extends BaseNetConfigFragment implements View.OnClickListener {

    private static SupplyTip supplyTip = null;

    @Override
    protected int getLayoutId() {
        return R.layout.netconfig_supply_tip;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        ImageView ivBack = rootView.findViewById(R.id.netconfig_iv_back);
        ivBack.setOnClickListener(this);
        Button netconfig_bt_next = rootView.findViewById(R.id.netconfig_bt_next);
        netconfig_bt_next.setOnClickListener(this);

        TextView tv_bond_no = rootView.findViewById(R.id.tv_not_bond);
        // With no listener set yet, neither view's visibility changes and the layout defaults
        // remain.
        if (netConfigHelperListener != null) {
            if (netConfigHelperListener.getUnboundTemporarilyVisible()) {
                tv_bond_no.setVisibility(View.VISIBLE);
                tv_bond_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        netConfigHelperListener.enterAppDirectly();
                    }
                });
                // INVISIBLE rather than GONE keeps the icon's space in the layout, so the header
                // does not shift.
                ivBack.setVisibility(View.INVISIBLE);
            } else {
                tv_bond_no.setVisibility(View.INVISIBLE);
                ivBack.setVisibility(View.VISIBLE);
                ivBack.setOnClickListener(this);
            }
        }


    }

    public static SupplyTip newInstance() {
        if (supplyTip == null) {
            supplyTip = new SupplyTip();
        }
        return supplyTip;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.netconfig_iv_back:
                // The listener is passed to the dialog, so leaving setup happens only from the
                // dialog.
                DialogUtils.showNetConfigExit(context,"提 示","是否退出联网模式",netConfigHelperListener);
                break;
            case R.id.netconfig_bt_next:
                netConfigHelperListener.nextPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPress() {
        // The back key opens the same confirmation as the back icon, even when that icon is
        // hidden.
        DialogUtils.showNetConfigExit(context,"提 示","是否退出联网模式",netConfigHelperListener);
    }

}
