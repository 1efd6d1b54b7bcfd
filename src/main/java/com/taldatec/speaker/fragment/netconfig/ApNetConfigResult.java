/*
 * Result page of AP network setup, with three actions routed to netConfigHelperListener: back one
 * page, reconnect, or exit. Reconnecting first empties the shared AP name list in NetConfigData,
 * so ApDeviceChooseTip leaves its picker unfilled until new names arrive. The system back key
 * exits setup rather than going back one page.
 */
package com.taldatec.speaker.fragment.netconfig;

import android.view.View;
import android.widget.ImageView;

import com.taldatec.speaker.R;
import com.taldatec.speaker.constant.NetConfigData;
import com.taldatec.speaker.fragment.base.BaseNetConfigFragment;

/**
 * 说明书：ap配网结果界面
 */

public class ApNetConfigResult extends BaseNetConfigFragment implements View.OnClickListener {

    private static ApNetConfigResult apNetConfigResult = null;

    @Override
    protected int getLayoutId() {
        return R.layout.netconfig_ap_net_config_result;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        ImageView ivBack = rootView.findViewById(R.id.netconfig_iv_back);
        ivBack.setOnClickListener(this);
        rootView.findViewById(R.id.bt_reconnect_net).setOnClickListener(this);
        rootView.findViewById(R.id.bt_exit_net).setOnClickListener(this);
    }

    /**
     * Returns the one shared instance, creating it on the first call.
     */
    public static ApNetConfigResult newInstance() {
        if (apNetConfigResult == null) {
            apNetConfigResult = new ApNetConfigResult();
        }
        return apNetConfigResult;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.netconfig_iv_back:
                netConfigHelperListener.previousPage();
                break;
            case R.id.bt_reconnect_net:
                NetConfigData.getInstance().getDuerApNamesLists().clear();
                netConfigHelperListener.startReconnectNet();
                break;
            case R.id.bt_exit_net:
                netConfigHelperListener.exitConnectNet();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPress() {
        // Unlike the back icon, the back key leaves network setup entirely.
        netConfigHelperListener.exitConnectNet();
    }

}
