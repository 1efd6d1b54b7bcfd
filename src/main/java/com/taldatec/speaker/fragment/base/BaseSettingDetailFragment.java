/*
 * Base for setting-detail fragments: on attach it keeps the host as a FragmentActivity and as its
 * BaseSettingDetailListener, through which a subclass reports a new device name. bindBaidu and
 * setTitleInfo are empty hooks for subclasses.
 */
package com.taldatec.speaker.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

public class BaseSettingDetailFragment extends LazyFragment {

    protected BaseSettingDetailListener baseSettingDetailListener = null;
    protected Context context;
    protected FragmentActivity activity;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The cast assumes that any Activity host is a support FragmentActivity.
            activity = (FragmentActivity) context;
        }
        // Throws ClassCastException if the host lacks BaseSettingDetailListener, even when it is
        // not an Activity.
        setBaseSettingDetailListener((BaseSettingDetailListener) context);
    }

    public interface BaseSettingDetailListener {
        /**
         * 设置设备名称
         */
        void setDeviceName(String deviceName);
    }

    public void setBaseSettingDetailListener(BaseSettingDetailListener baseSettingDetailListener) {
        this.baseSettingDetailListener = baseSettingDetailListener;
    }

    protected void bindBaidu() {

    }

    /**
     * @param titleInfo 标题信息
     */
    protected void setTitleInfo(String titleInfo) {

    }
}
