/*
 * Network-setup instruction page with a back icon and a next button. Both buttons, and the system
 * back key, only ask netConfigHelperListener to change page, with no checks before moving on.
 * onViewDestroy and initialization only defer to the base class. newInstance returns one shared
 * instance, created on its first call.
 */
package com.taldatec.speaker.fragment.netconfig;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.taldatec.speaker.R;
import com.taldatec.speaker.fragment.base.BaseNetConfigFragment;

/**
 * 说明书：长按界面
 */

public class LongPressTip extends BaseNetConfigFragment implements View.OnClickListener {

    private static LongPressTip longPressTip = null;

    @Override
    protected int getLayoutId() {
        return R.layout.netconfig_long_press;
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
    }

    @Override
    protected void onViewDestroy() {
        super.onViewDestroy();
    }

    @Override
    protected void initialization() {
        super.initialization();
    }

    public static LongPressTip newInstance() {
        if (longPressTip == null) {
            longPressTip = new LongPressTip();
        }
        return longPressTip;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.netconfig_iv_back:
                netConfigHelperListener.previousPage();
                break;
            case R.id.netconfig_bt_next:
                // Moves on without any network check, unlike the next button in PanelLampTip.
                netConfigHelperListener.nextPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPress() {
        // The back key does the same as the back icon.
        netConfigHelperListener.previousPage();
    }
}
