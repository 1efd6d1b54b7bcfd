/*
 * Network-setup page that pulses a light image over a panel image to show the expected lamp
 * effect, then lets the user continue only on Wi-Fi. The animation runs from onResume to onPause,
 * so it stops whenever the page is not in front. This page also records itself as the shared
 * instance in onCreate and releases it in onDestroy, so newInstance returns the live page or
 * builds a new one.
 */
package com.taldatec.speaker.fragment.netconfig;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.taldatec.speaker.R;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.fragment.base.BaseNetConfigFragment;
import com.taldatec.speaker.util.NetworkUtils;
import com.taldatec.speaker.util.ToastUtils;

import java.util.Timer;

/**
 * 灯效
 */

public class PanelLampTip extends BaseNetConfigFragment implements View.OnClickListener {

    private static PanelLampTip panelLampTip = null;
    private ImageView mPanelLampIv;
    private ImageView mPanelLampLigihtIv;
    /**
     * Holds the animator started last, so that stopAnim can cancel it.
     */
    private ObjectAnimator anim;
    private float mCurrentAlpha = 0;
    private Timer mTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.netconfig_panel_lamp_tip;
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
        mPanelLampIv = rootView.findViewById(R.id.netconfig_panel_lamp_iv);
        mPanelLampLigihtIv = rootView.findViewById(R.id.netconfig_panel_lamp_iv_light);
        netconfig_bt_next.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new animator is built on every resume; the one from the previous resume was cancelled
        // in onPause.
        startAnim();
    }

    private void startAnim() {
        try {
            // Each cycle fades the light from invisible to fully visible and back over 3000 ms,
            // reaching full visibility at 1500 ms, and repeats until cancelled.
            anim = ObjectAnimator.ofFloat(mPanelLampLigihtIv, "alpha", 0f, 1.0f, 0f);
            anim.setDuration(3000);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ((Float) animation.getAnimatedValue()).floatValue();
                }
            });
            anim.setRepeatCount(ValueAnimator.INFINITE);//循环播放
            anim.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAnim();
    }

    private void stopAnim() {
        try {
            //清除属性动画
            if (anim != null) {
                // Cancelling leaves the alpha wherever the cycle stopped. The next startAnim
                // begins again from 0.
                anim.cancel();
            }
            mPanelLampLigihtIv.clearAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onViewDestroy() {
        super.onViewDestroy();
    }

    @Override
    protected void initialization() {
        super.initialization();
    }

    public static PanelLampTip newInstance() {
        if (panelLampTip == null) {
            panelLampTip = new PanelLampTip();
        }
        return panelLampTip;
    }

    /**
     * The page the activity shows, also one it restored, is the one newInstance hands out, and it
     * is let go with the activity so the next one builds its own.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        panelLampTip = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the field only if it still points at this page, so a newer page that registered
        // in its own onCreate is not dropped.
        if (panelLampTip == this) {
            panelLampTip = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.netconfig_iv_back:
                netConfigHelperListener.previousPage();
                break;
            case R.id.netconfig_bt_next:
                // Moving on requires Wi-Fi; otherwise netConfirm shows a toast and the page stays.
                if (netConfirm()) {
                    netConfigHelperListener.nextPage();
                }
                break;
            default:
                break;
        }
    }

    public boolean netConfirm() {
        // Two separate checks, each with its own toast: no network fails, and then any type other
        // than Wi-Fi fails. Only NETWORK_WIFI returns true, and the network type is queried once
        // for each check.
        if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
            ToastUtils.showToast(MateApplication.getAppContext(), "请先连接网络");
            return false;
        } else if (NetworkUtils.getNetworkType() != NetworkUtils.NetworkType.NETWORK_WIFI) {
            ToastUtils.showToast(MateApplication.getAppContext(), "请切换为wifi无线网络");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPress() {
        netConfigHelperListener.previousPage();
    }
}
