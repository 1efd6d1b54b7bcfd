/*
 * Network-setup page shown during AP configuration, with only a back icon that returns to the
 * previous page through netConfigHelperListener. onViewDestroy and initialization only call the
 * base class. newInstance returns one shared instance, which it creates on the first call.
 */
package com.taldatec.speaker.fragment.netconfig;

import android.view.View;
import android.widget.ImageView;

import com.taldatec.speaker.R;
import com.taldatec.speaker.fragment.base.BaseNetConfigFragment;

/**
 * 说明书：ap配网界面
 */

public class ApNetConfig extends BaseNetConfigFragment implements View.OnClickListener {

    private static ApNetConfig apNetConfig = null;

    @Override
    protected int getLayoutId() {
        return R.layout.netconfig_ap_net_config;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        ImageView ivBack = rootView.findViewById(R.id.netconfig_iv_back);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void onViewDestroy() {
        super.onViewDestroy();
    }

    @Override
    protected void initialization() {
        super.initialization();
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls, so its
     * state carries over between visits.
     */
    public static ApNetConfig newInstance() {
        if (apNetConfig == null) {
            apNetConfig = new ApNetConfig();
        }
        return apNetConfig;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.netconfig_iv_back:
                netConfigHelperListener.previousPage();
                break;
            default:
                break;
        }
    }

}
