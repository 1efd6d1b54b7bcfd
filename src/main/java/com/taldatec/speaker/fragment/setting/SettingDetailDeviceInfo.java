/*
 * Shows the connected speaker's settings: name, firmware version, Wi-Fi and Bluetooth state and
 * whether an update is offered. The user can rename the device, open the version and info screens,
 * or start unbinding. onCreateView fetches the name on a separate thread, registers a typed
 * device-info observer and a third-party observer, then asks the device for its data; replies
 * reach onDataChanaged and, as JSON text, setData. setData caches the latest deviceInfo and
 * updateInfo messages in MateApplication, and the cached deviceInfo is applied at once, so a
 * reopened screen fills in before new replies arrive. A visible progress bar means no reply has
 * been parsed yet. The first parsed message hides it, or it is hidden after a 20 second timeout.
 */
package com.taldatec.speaker.fragment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.taldatec.speaker.R;
import com.taldatec.speaker.activity.DeviceInfoActivity;
import com.taldatec.speaker.activity.DeviceUpdateActivity;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.constant.MateApp;
import com.taldatec.speaker.fragment.base.BaseSettingDetailFragment;
import com.taldatec.speaker.manager.DuerApiManager;
import com.taldatec.speaker.manager.devicemanager.DeviceMessageSender;
import com.taldatec.speaker.util.DialogUtils;
import com.taldatec.speaker.util.SharedPreferencesUtils;
import com.taldatec.speaker.util.ToastUtils;
import com.taldatec.speaker.util.dialogcallback.DIalogCallBack;
import com.orhanobut.logger.Logger;

public class SettingDetailDeviceInfo extends BaseSettingDetailFragment implements DCSDataObserver<DeviceInfoPayLoad>, View.OnClickListener {
    private static SettingDetailDeviceInfo settingDetailDeviceInfo = null;
    private TextView tv_device_version;
    private EditText et_name_speaker;
    private TextView tv_version_code;
    private TextView tv_version_number;
    private ImageView bt_selector;
    private ImageView img_newversion;
    private Button unbinddevice;
    private RelativeLayout rl_deviceVersion;
    private RelativeLayout rl_deviceInfo;
    private ImageView img_wifi_selector;
    private TextView tv_wifi_name;
    private TextView tv_wificonnectstatus;
    private TextView tv_btconnectstatus;
    /**
     * Written by the name thread; onDataChanaged checks it to decide whether to show the default
     * name.
     */
    private String name;
    private ImageView img_device_version;
    private ImageView img_device_info;
    private ProgressBar progress;
    /**
     * Kept so onDestroyView can unregister the same anonymous observer that was registered.
     */
    private DCSDataObserver thirdPartyObserver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_device_manager, container, false);
        tv_version_code = view.findViewById(R.id.tv_version_code);
        tv_version_number = view.findViewById(R.id.tv_version_number);
        tv_device_version = view.findViewById(R.id.tv_device_version);
        img_newversion = view.findViewById(R.id.img_newvewsion);
        img_device_version = view.findViewById(R.id.img_device_version);//设备版本跳转箭头
        img_device_info = view.findViewById(R.id.img_device_info);//设备信息跳转箭头
        img_wifi_selector = view.findViewById(R.id.img_wifi_selector);//WiFi链接状态图标
        tv_wifi_name = view.findViewById(R.id.tv_wifi_name);
        tv_wificonnectstatus = view.findViewById(R.id.tv_wificonnectstatus);
        progress = view.findViewById(R.id.progress);
        // The Handler is created on the thread running onCreateView (the main thread), so the
        // timeout below runs on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 20_000 ms a still visible bar means setData never parsed a message, so the
                // bar is hidden and a toast reports that no device info arrived; if data came in
                // time, this does nothing.
                if (progress.getVisibility() == View.VISIBLE) {
                    progress.setVisibility(View.GONE);
                    ToastUtils.showToast(activity, "未获取到设备信息");
                }
            }
        }, 20_000);
        bt_selector = view.findViewById(R.id.bt_selector);
        tv_btconnectstatus = view.findViewById(R.id.tv_btconnectstatus);
        unbinddevice = view.findViewById(R.id.unbinddevice);
        unbinddevice.setOnClickListener(this);
        et_name_speaker = (EditText) view.findViewById(R.id.et_speaker_name);
        et_name_speaker.setSingleLine(true);
        et_name_speaker.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change is passed on as the new device name, including the setText calls
                // that fill in the fetched or default name.
                if (baseSettingDetailListener != null) {
                    baseSettingDetailListener.setDeviceName(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        if (MateApp.getInstance().getCurreDuerDevice() != null) {
            new Thread(new Runnable() {//防止阻塞UI线程
                @Override
                public void run() {
                    // The blocking name query runs off the UI thread, and its result is also saved
                    // into MateApplication.getDeviceInfo() before the field is updated.
                    name = MateApp.getInstance().getCurreDuerDevice().syncGetDeviceName(activity);
                    MateApplication.getDeviceInfo().setName(name);
                    // The activity kept at attach, as getActivity() is null once the user has left.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d("查询的Name名字:" + name);
                            // A null or empty name falls back to the default label; focus and
                            // cursor then go to the end of the text, so typing continues after it.
                            if (!TextUtils.isEmpty(name)) {
                                et_name_speaker.setText(name);
                            } else {
                                et_name_speaker.setText("星辰AI音箱");
                            }
                            et_name_speaker.requestFocus();
                            et_name_speaker.setSelection(et_name_speaker.getText().toString().length());
                        }
                    });
                }
            }).start();
        }
        // The observer is registered before getDeviceInfoStatus sends the request, so the reply,
        // delivered to onDataChanaged, cannot arrive unobserved.
        DuerApiManager.registerDeviceInfoObserver(this);//第一步：监听回来的消息
        DuerApiManager.getDeviceInfoStatus();
        /*监听第三方数据回来的信息：deviceinfo,updateinfo*/
        DuerApiManager.registerThirdPartyObserver(thirdPartyObserver = new DCSDataObserver() {
            @Override
            public void onDataChanaged(String key, Object value) {
                Log.d("DeviceInfo", "ooo: " + value.toString());
                // Each third-party message goes through setData as text, and setData tells device
                // info and update info apart by their dataType.
                setData(value.toString());
            }
        });
        //主动发送获取设备信息，和升级信息的指令。
        DeviceMessageSender.sendToDevice(1);
        DeviceMessageSender.sendToDevice(0);

        if (DuerApiManager.getDuerDevice() != null) {
            String wifi_mac = (String) SharedPreferencesUtils.getParam(getActivity(), "DEVICE_INFO_WIFI_MAC", "DEVICE_INFO_WIFI_MAC");
            if (!TextUtils.isEmpty(wifi_mac) && !"DEVICE_INFO_WIFI_MAC".equals(wifi_mac)) {
            }
        }
        et_name_speaker.setSelection(et_name_speaker.getText().toString().length());
        rl_deviceVersion = (RelativeLayout) view.findViewById(R.id.setting_rl_device_version);//设备版本
        rl_deviceVersion.setOnClickListener(this);
        rl_deviceInfo = (RelativeLayout) view.findViewById(R.id.setting_rl_device_info);//设备信息
        rl_deviceInfo.setOnClickListener(this);
        // Applies the last cached deviceInfo message; if the cache is the empty string, setData
        // clears every field and disables both rows instead.
        setData(MateApplication.deviceData);
        return view;
    }

    /**
     * 解析数据
     *
     * @param result
     */
    private void setData(String result) {
        try {
            // Example: {"dataType":"updateInfo","data":{"resultCode":"201","updateType":"102"}}
            // shows the new-version marker, and any other pair hides it. The data field is read as
            // text and parsed a second time. A null result, a missing dataType or unparsable text
            // throws; the exception is only logged and no view changes.
            if (!result.equals("")) {
                JSONObject jsonObject = JSON.parseObject(result);
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                String dataType = jsonObject.getString("dataType");
                if (dataType.equals("deviceInfo")) {
                    // Only deviceInfo messages replace MateApplication.deviceData, so the cache
                    // applied on the next open always holds device state, never update info.
                    MateApplication.deviceData = result;
                    tv_device_version.setText(data.getString("firewareVer"));
                    String ssid = data.getString("ssid");
                    // A missing or empty ssid leaves the Wi-Fi row as it was rather than marking
                    // it disconnected.
                    if (ssid != null && !"".equals(ssid)) {
                        tv_wifi_name.setText(ssid);
                        img_wifi_selector.setSelected(true);
                        tv_wificonnectstatus.setText("已连接");
                    }
                    //蓝牙连接
                    String btStatus = data.getString("btStatus");
                    // btStatus "2" marks Bluetooth as connected and "0" as disconnected; any other
                    // value, such as "1", or a missing field leaves the row unchanged.
                    if (btStatus != null && "2".equals(btStatus)) {
                        bt_selector.setSelected(true);
                        tv_btconnectstatus.setText("已连接");
                    } else if (btStatus != null && "0".equals(btStatus)) {
                        bt_selector.setSelected(false);
                        tv_btconnectstatus.setText("未连接");
                    }
                } else if (dataType.equals("updateInfo")) {
                    MateApplication.deviceUpdateInfo = result;
                    String resultCode = data.getString("resultCode");
                    String updateType = data.getString("updateType");
                    if ("201".equals(resultCode) && "102".equals(updateType)) {
                        img_newversion.setVisibility(View.VISIBLE);
                    } else {
                        img_newversion.setVisibility(View.GONE);
                    }
                }
                // Any message that parses and has a dataType, even an unknown one, ends the
                // loading state and enables both navigation rows.
                progress.setVisibility(View.GONE);
                img_device_version.setVisibility(View.VISIBLE);//设备版本跳转箭头
                rl_deviceVersion.setClickable(true);//设备版本点击
                img_device_info.setVisibility(View.VISIBLE);//设备信息跳转箭头
                rl_deviceInfo.setClickable(true);//设备信息点击
            } else {
                // An empty string means no device data: Wi-Fi and Bluetooth are shown as
                // disconnected, name and version are cleared, and both rows stop responding to
                // clicks.
                tv_wifi_name.setText("");
                img_wifi_selector.setSelected(false);
                tv_wificonnectstatus.setText("未连接");
                bt_selector.setSelected(false);
                tv_btconnectstatus.setText("未连接");
                et_name_speaker.setText("");
                tv_device_version.setText("");
                img_device_version.setVisibility(View.GONE);//设备版本跳转箭头
                rl_deviceVersion.setClickable(false);//设备版本点击
                img_device_info.setVisibility(View.GONE);//设备信息跳转箭头
                rl_deviceInfo.setClickable(false);//设备信息点击
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataChanaged(String id, DeviceInfoPayLoad deviceInfoPayLoad) {
        // A null payload is ignored; otherwise the version and device id go straight into the two
        // labels.
        if (deviceInfoPayLoad != null) {
            Logger.d("设备信息：" + deviceInfoPayLoad.toString());
            tv_version_code.setText(deviceInfoPayLoad.getDeviceVersion());
            tv_version_number.setText(deviceInfoPayLoad.getDeviceId());
            // A stored MAC is replaced only by a non-empty one, so a reply without a MAC keeps the
            // last known value.
            if (!TextUtils.isEmpty(deviceInfoPayLoad.getMac())) {
                SharedPreferencesUtils.setParam(getActivity(), "DEVICE_INFO_WIFI_MAC", deviceInfoPayLoad.getMac());
            }
            // The device version is stored under the key " 1.01", which SettingDetailConstactUS
            // reads.
            SharedPreferencesUtils.setParam(getActivity(), " 1.01", deviceInfoPayLoad.getDeviceVersion());
            // If the name thread has not yet set a name, or got an empty one, the default label is
            // shown; the thread writes its own result over it when it finishes.
            if (TextUtils.isEmpty(name)) {
                et_name_speaker.setText("星辰AI音箱");
                et_name_speaker.setSelection(et_name_speaker.getText().toString().length());
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the device info and third-party observers so later callbacks do not touch the
        // views of this destroyed layout.
        DuerApiManager.unregisterDeviceInfoObserver(this);//关闭观察者
        DuerApiManager.unregisterThirdPartyObserver(thirdPartyObserver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared only while it still refers to this fragment, so an older instance
        // being destroyed cannot drop the current one.
        if (settingDetailDeviceInfo == this) {
            settingDetailDeviceInfo = null;
        }
    }

    /**
     * Keeps one shared instance in a static field, so every call returns the same fragment object
     * until it is destroyed.
     */
    public static SettingDetailDeviceInfo newInstance() {
        if (settingDetailDeviceInfo == null) {
            settingDetailDeviceInfo = new SettingDetailDeviceInfo();
        }
        return settingDetailDeviceInfo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.setting_rl_device_version:
                startActivity(new Intent(getActivity(), DeviceUpdateActivity.class));
                break;
            case R.id.setting_rl_device_info:
                startActivity(new Intent(getActivity(), DeviceInfoActivity.class));
                break;
            case R.id.unbinddevice:
                // The device is looked up from the id and client id saved in MateApplication's
                // device info; the dialog appears only if that device exists and is connected,
                // otherwise a toast reports no connected device.
                String id = MateApplication.getDeviceInfo().getId();
                String clientId = MateApplication.getDeviceInfo().getClientId();
                DuerDevice device = DuerSDK.getDuerDevice(id, clientId);
                if (device != null && device.isConnected()) {
                    DialogUtils.showUnbindDialog(activity, "提 示", "解除绑定后，手机将无法查看星辰智能音箱提供的服务内容，是否解绑", new DIalogCallBack() {
                        @Override
                        public void comfirm() {
                            // On confirm, the cached deviceInfo message is applied again through
                            // setData.
                            setData(MateApplication.deviceData);
                        }

                        @Override
                        public void cancle() {

                        }
                    });

                } else {
                    ToastUtils.showToast(activity, "当前未连接设备！");
                }
                break;
        }
    }
}
