/*
 * Shows the signed-in user's avatar and nickname above a menu of settings rows, and sends each tap
 * to another screen or a confirmation dialog. initView binds the views, fills them from
 * MateApplication's user info, and registers listeners on RxManager under fixed string keys that
 * later update the wifi name, avatar and nickname. onResume registers this fragment as the
 * device-info observer and requests the device status. onDataChanaged then posts the cleaned SSID
 * under the wifi-update key, which the listener from initView writes into the label, and stores a
 * non-empty MAC in shared preferences. onDestroy removes the observer again.
 */
package com.taldatec.speaker.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.bumptech.glide.Glide;
import com.taldatec.speaker.Guide;
import com.taldatec.speaker.NetConfig;
import com.taldatec.speaker.OrderCenterActivity;
import com.taldatec.speaker.R;
import com.taldatec.speaker.SettingDetail;
import com.taldatec.speaker.activity.SmartHomeActivity;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.entity.DeviceEntity;
import com.taldatec.speaker.fragment.base.BaseHomeFragment;
import com.taldatec.speaker.manager.DuerApiManager;
import com.taldatec.speaker.manager.RxManager;
import com.taldatec.speaker.transformer.GlideCircleTransform;
import com.taldatec.speaker.util.DialogUtils;
import com.taldatec.speaker.util.SaveObjectUtils;
import com.taldatec.speaker.util.SharedPreferencesUtils;
import com.taldatec.speaker.util.ToastUtils;
import com.taldatec.speaker.view.CommonTitle;
import com.orhanobut.logger.Logger;

import rx.functions.Action1;

/**
 * 描述：设置页面的HomeFragment 主要负责设置的选项展示
 */

public class Setting extends BaseHomeFragment implements View.OnClickListener, DCSDataObserver<DeviceInfoPayLoad> {
    private RelativeLayout setting_rl_nav_wifi;//wifi模块

    private TextView tv_nickName;//获取用户昵称
    private ImageView setting_icon_avtar;//图标头像

    private RelativeLayout setting_rl_understanding_function, setting_rl_device_manager, setting_rl_contact_us,
            setting_rl_aboutDuerOS, setting_rl_help, setting_rl_order_center,setting_rl_smartdevice_manager;//了解功能，设备管理，联系我们，帮助

    private Button setting_bt_exit;//退出
    private TextView setting_name_wifi;//wifi名称展示
    private CommonTitle commonTitle;
    /**
     * Filled lazily by newInstance and reused by every later call; being static, it outlives any
     * single view of the fragment.
     */
    private static Setting setting = null;


    @Override
    protected int getLayoutId() {
        return R.layout.home_setting;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        setting_icon_avtar = rootView.findViewById(R.id.setting_icon_avtar);

        tv_nickName = rootView.findViewById(R.id.setting_tv_person_name);

        setting_rl_nav_wifi = rootView.findViewById(R.id.setting_rl_wifi);

        setting_rl_understanding_function = rootView.findViewById(R.id.setting_rl_understanding_function);
        setting_rl_device_manager = rootView.findViewById(R.id.setting_rl_device_manager);
        setting_rl_order_center = rootView.findViewById(R.id.setting_rl_order_center);
        setting_rl_aboutDuerOS = rootView.findViewById(R.id.setting_rl_aboutDuerOS);
        setting_rl_contact_us = rootView.findViewById(R.id.setting_rl_contact_us);
        setting_rl_help = rootView.findViewById(R.id.setting_rl_help);
        setting_rl_smartdevice_manager = rootView.findViewById(R.id.setting_rl_smartdevice_manager);

        setting_bt_exit = rootView.findViewById(R.id.setting_bt_exit);
        setting_name_wifi = rootView.findViewById(R.id.setting_name_wifi);

        setting_icon_avtar.setOnClickListener(this);
        setting_rl_nav_wifi.setOnClickListener(this);
        setting_rl_device_manager.setOnClickListener(this);
        setting_rl_order_center.setOnClickListener(this);
        setting_rl_understanding_function.setOnClickListener(this);
        setting_rl_contact_us.setOnClickListener(this);
        setting_rl_aboutDuerOS.setOnClickListener(this);
        setting_rl_help.setOnClickListener(this);
        setting_bt_exit.setOnClickListener(this);
        setting_rl_smartdevice_manager.setOnClickListener(this);

        // Shows the placeholder image while the avatar URL loads and crops the result to a circle;
        // using the application context ties the Glide request to the application's lifetime
        // rather than this fragment's.
        Glide.with(activity.getApplicationContext()).load(MateApplication.getUserInfo().getAvatar())
                .placeholder(R.mipmap.setting_icon_avtar)//加载中占位图
                .transform(new GlideCircleTransform(activity)).into(setting_icon_avtar); //显示头像

        // A null or empty nickname both fall back to the literal placeholder text, so a user with
        // nickname "" sees "昵称" instead of a blank label.
        if (MateApplication.getUserInfo().getNickName() != null) {
            if (!"".equals(MateApplication.getUserInfo().getNickName())) {
                tv_nickName.setText(MateApplication.getUserInfo().getNickName());
            } else {
                tv_nickName.setText("昵称");
            }
        } else {
            tv_nickName.setText("昵称");
        }

        //监听WIFI变化
        RxManager.getInstance().on("SETTING_SEVENT_UPDATE_WIFIINFO", new Action1<String>() {
            @Override
            public void call(String s) {
                if (s != null) {
                    setting_name_wifi.setText(s);
                }
            }
        });
        //监听用户信息的更新通知
        RxManager.getInstance().on("SETTING_SEVENT_UPDATE_USERINFO", new Action1<String>() {
            @Override
            public void call(String s) {
                initUserBasicInfo();
            }
        });

        //监听头像url的变化
        RxManager.getInstance().on("SETTING_SEVENT_UPDATE_USERINFO_ATAR", new Action1<String>() {
            @Override
            public void call(String s) {
                if (s != null) {
                    Logger.d("接收到s ：" + s);
                    Glide.with(activity.getApplicationContext()).load(s)
                            .placeholder(R.mipmap.setting_icon_avtar)//加载中占位图
                            .transform(new GlideCircleTransform(activity)).into(setting_icon_avtar); //显示头像
                }
            }
        });
        //监听nickName的变化
        RxManager.getInstance().on("SETTING_SEVENT_UPDATE_USERINFO_NICKNAME", new Action1<String>() {
            @Override
            public void call(String nickName) {
                if (nickName != null) {
                    Logger.d("接收到nickName ：" + nickName);
                    tv_nickName.setText(nickName);
                }
            }
        });

        //监听wifi获取mac地址
        RxManager.getInstance().on("SETTING_SEVENT_GET_WIFIINFO", new Action1<String>() {
            @Override
            public void call(String s) {
                DuerApiManager.registerDeviceInfoObserver(Setting.this);//注册device信息
                DuerApiManager.getDeviceInfoStatus();
            }
        });

    }

    /**
     * 获取用户昵称和头像信息
     */
    public void initUserBasicInfo() {
        Glide.with(activity.getApplicationContext()).load(MateApplication.getUserInfo().getAvatar())
                .placeholder(R.mipmap.setting_icon_avtar)//加载中占位图
                .transform(new GlideCircleTransform(activity)).into(setting_icon_avtar); //显示头像
        // Unlike initView, there is no placeholder fallback here, so the nickname is set exactly
        // as stored, even when it is null or empty.
        tv_nickName.setText(MateApplication.getUserInfo().getNickName());
    }

    protected void loadData() {

    }

    //单例
    public static Setting newInstance() {
        if (setting == null) {
            setting = new Setting();
        }
        return setting;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering before the status request lets the reply reach onDataChanaged on this
        // fragment.
        DuerApiManager.registerDeviceInfoObserver(this);//注册device信息
        DuerApiManager.getDeviceInfoStatus();
    }


    @Override
    public void onClick(View view) {

        Intent intent;
        // Only the SettingDetail branches fill this bundle; the int under APP_DETAIL_TITLE_INFO
        // picks the detail page: 0 profile, 1 device management, 2 help, 3 contact us, 4 about.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.setting_icon_avtar://个人信息编辑
                bundle.putInt("APP_DETAIL_TITLE_INFO", 0);
                intent = new Intent(getActivity(), SettingDetail.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;

            case R.id.setting_rl_wifi://查看WIFI信息
                // A device with an id is already networked, so the user must confirm a reconnect
                // that interrupts the device; without an id, network setup opens directly, marked
                // with ORIGINAL_SOURCE_FROM = 1.
                if (MateApplication.getDeviceInfo().getId() != null) {
                    DialogUtils.showSettingNetReconnect(activity, "提 示", "重新联网过程中，设备将无法使用，是否重新联网");
                } else {
                    Intent intentWifi = new Intent(context, NetConfig.class);
                    intentWifi.putExtra("ORIGINAL_SOURCE_FROM", 1);
                    context.startActivity(intentWifi);
                }

                break;

            case R.id.setting_rl_device_manager://设备管理
                SaveObjectUtils saveObjectUtils = MateApplication.getSaveObjectUtils();
                // This branch checks the DeviceEntity saved under APP_DEVICE_INFO, not
                // MateApplication.getDeviceInfo(); when nothing is saved, it shows a toast and
                // opens network setup instead of the device page.
                DeviceEntity deviceInfo = saveObjectUtils.getObject("APP_DEVICE_INFO", DeviceEntity.class);
                Intent intentDevice;
                if (deviceInfo == null) {
                    ToastUtils.showToast(getActivity(), "当前未连接设备，请先连接设备");
                    intentDevice = new Intent(context, NetConfig.class);
                    intentDevice.putExtra("ORIGINAL_SOURCE_FROM", 1);
                } else {
                    bundle.putInt("APP_DETAIL_TITLE_INFO", 1);
                    intentDevice = new Intent(getActivity(), SettingDetail.class);
                    intentDevice.putExtras(bundle);
                }
                getActivity().startActivity(intentDevice);
                break;
            case R.id.setting_rl_smartdevice_manager://智能家居管理
                intent = new Intent(getActivity(), SmartHomeActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_rl_order_center://订单中心
                intent = new Intent(getActivity(), OrderCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_rl_understanding_function://功能了解
                Intent intentFunc = new Intent(getActivity(), Guide.class);
                getActivity().startActivity(intentFunc);
                break;
            case R.id.setting_rl_help://帮助
                bundle.putInt("APP_DETAIL_TITLE_INFO", 2);
                intent = new Intent(getActivity(), SettingDetail.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
            case R.id.setting_rl_aboutDuerOS://关于DuerOS
                bundle.putInt("APP_DETAIL_TITLE_INFO", 4);
                intent = new Intent(getActivity(), SettingDetail.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
            case R.id.setting_rl_contact_us://联系我们
                bundle.putInt("APP_DETAIL_TITLE_INFO", 3);
                intent = new Intent(getActivity(), SettingDetail.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
            case R.id.setting_bt_exit://退出登录
                // Logout is not done here; it only opens the confirmation dialog.
                DialogUtils.showExitLoginDialog(activity, "提 示", "退出登录后，手机将无法查看小青智能音箱提供的服务内容，是否退出");
                break;
        }

    }

    @Override
    public void onDataChanaged(String type, DeviceInfoPayLoad payLoad) {

        if (payLoad != null) {

            // Removes every double quote from the reported SSID, so "HomeNet" wrapped in quotes
            // becomes HomeNet, then posts it under the wifi key so the label listener updates the
            // text.
            String ssid = payLoad.getSsid().replace("\"", "").replace("\"", "");//返回的wifi 名称
            RxManager.getInstance().post("SETTING_SEVENT_UPDATE_WIFIINFO", ssid);

            // The MAC is written only when it is non-empty, so an empty reply leaves any earlier
            // stored value in place.
            if (!TextUtils.isEmpty(payLoad.getMac())) {//返回的wifimac 可用作标记（设备编号）
                SharedPreferencesUtils.setParam(getActivity(), "DEVICE_INFO_WIFI_MAC", payLoad.getMac());

            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown so the device-info source stops calling back
        // into this fragment.
        DuerApiManager.unregisterDeviceInfoObserver(this);
        super.onDestroy();
    }
}
