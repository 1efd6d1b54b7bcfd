/*
 * Base for the network-setup step fragments. On attach it casts the host context to
 * NetConfigHelperListener, the one channel through which a step hands the host the chosen SSID,
 * password and AP name, starts scanning, configuration or reconnection, and moves between pages or
 * leaves the flow. hideInput dismisses the soft keyboard while an activity is present, and
 * onBackPress is an empty hook that subclasses override.
 */
package com.taldatec.speaker.fragment.base;

import android.content.Context;

public class BaseNetConfigFragment extends LazyFragment{
    /**
     * Stays null until onAttach sets it to the host.
     */
    protected NetConfigHelperListener netConfigHelperListener=null;
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void loadData() {

    }

    public void setNetConfigHelperListener(NetConfigHelperListener netConfigHelperListener) {
        this.netConfigHelperListener = netConfigHelperListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement NetConfigHelperListener makes this cast throw
        // ClassCastException when the fragment attaches.
        setNetConfigHelperListener((NetConfigHelperListener) context);
    }

    /**
     * 隐藏软键盘
     */
    public void hideInput() {
        // getActivity() is null before attach or after detach, and then the call does nothing.
        if (getActivity()!=null) {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 返回事件处理
     */
    public void onBackPress(){}

    public interface NetConfigHelperListener {
        /**
         * 设置音箱中的AP名称
         *
         * @param apDeviceName ap名称
         */
        void setApDeviceName(String apDeviceName);

        /**
         * 下一页
         */
        void nextPage();

        /**
         * 返回上一页
         */
        void previousPage();

        /**
         * 扫描当前网络环境中的AP设备
         */
        void startScanApDevices();

        /**
         * 开始配网
         */
        void startConfigNet();

        /**
         * 重新连接网络
         */
        void startReconnectNet();

        /**
         * 退出并连接网络
         */
        void exitConnectNet();

        /**
         * 直接联网
         *
         * @param networkName 需要添加的网络名
         */
        void directNetworking(String networkName);

        /**
         * 直接进入首页
         */
        void enterAppDirectly();

        /**
         * 直接退出APP
         */
        void exitAppDirectly();

        /***
         * 获取临时解绑情况
         *
         * @return 是否包含临时解绑
         */
        boolean getUnboundTemporarilyVisible();

        /**
         * 设置配网时选择的wifi的ssid
         *
         * @param ssid 配网选择的wifi的ssid
         */
        void setNetConfigSsid(String ssid);
        /**
         * 设置配网时输入的wifi的密码
         *
         * @param password 配网输入的wifi的密码
         */
        void setNetConfigPassword(String password);
    }


}
