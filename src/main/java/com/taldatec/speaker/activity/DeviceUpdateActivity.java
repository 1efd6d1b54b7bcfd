/*
 * Shows the speaker's firmware version and update state, and lets the user start an update. On
 * create it shows the cached MateApplication.deviceUpdateInfo, registers as a data observer and
 * requests update info with sendToDevice(0). Tapping the row sends sendToDevice(2). Every reply
 * goes through setData, which branches on dataType: "updateInfo" sets the version, the description
 * and whether the row is tappable, while "downloadInfo" shows download progress or the install
 * state. Once install starts, a handler message retries connecting every 120 seconds until
 * onConnected stops it and asks for update info again.
 */
package com.taldatec.speaker.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.taldatec.speaker.BaseActivity;
import com.taldatec.speaker.R;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.manager.DuerApiManager;
import com.taldatec.speaker.manager.devicemanager.DeviceMessageSender;
import com.taldatec.speaker.util.ToastUtils;
import com.taldatec.speaker.view.CommonTitle;

public class DeviceUpdateActivity extends BaseActivity implements DCSDataObserver, View.OnClickListener, IConnectionListener{

    private TextView tv_currentversion;
    private ProgressBar update_progressbar;
    private ProgressBar progress;
    private ProgressBar btn_bar;
    private RelativeLayout rl_check_update;
    private TextView tv_updatecontext;
    private TextView check_update;
    private CommonTitle title;
    private static final int MSG_RECONNECTDEVICE = 0x01;
    /**
     * Each MSG_RECONNECTDEVICE drops any pending duplicate, tries one connect and schedules itself
     * again in 120 s, so retries go on until onConnected or onDestroy removes the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_RECONNECTDEVICE) {
                handler.removeMessages(MSG_RECONNECTDEVICE);
                reConnectDevice();
                handler.sendEmptyMessageDelayed(MSG_RECONNECTDEVICE, 120 * 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_update);
        initView();
        DuerApiManager.registerThirdPartyObserver(this);
        DeviceMessageSender.sendToDevice(0);
    }

    private void initView() {
        title = findViewById(R.id.setting_detail_common_title);
        tv_currentversion = findViewById(R.id.tv_currentversion);
        // Placeholder version text shown until update info arrives.
        tv_currentversion.setText(String.format(getResources().getString(R.string.current_version), "未获取"));
        rl_check_update = findViewById(R.id.rl_check_update);
        rl_check_update.setOnClickListener(this);
        check_update = findViewById(R.id.check_update);
        tv_updatecontext = findViewById(R.id.update_context);
        update_progressbar = findViewById(R.id.update_progressbar);
        btn_bar = findViewById(R.id.btn_bar);
        title.setTitle("升级");
        title.setIvBackVisible(View.VISIBLE);
        title.setIvBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        progress = findViewById(R.id.progress);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(progress.getVisibility() == View.VISIBLE){
                    progress.setVisibility(View.GONE);
                    ToastUtils.showToast(DeviceUpdateActivity.this, "未获取到升级信息");
                }
            }
        }, 20 * 1000);
        // Only "updateInfo" payloads are cached, so this restores the last known version and
        // button state; a bad or missing cache fails inside setData's try.
        setData(MateApplication.deviceUpdateInfo);
    }

    @Override
    public void onDataChanaged(String key, Object value) {
        Log.d("czq", "ooo: " + value.toString());
        setData(value.toString());
    }

    /**
     * The outer JSON carries "dataType" and a nested "data" JSON; the page progress bar is hidden
     * only when parsing gets through without an exception.
     */
    private void setData(String result) {
        try {
            Log.d("czq", "result44: " + result);

            JSONObject jsonObject = JSON.parseObject(result);
            JSONObject jsonObjectData = JSON.parseObject(jsonObject.getString("data"));
            String dataType = jsonObject.getString("dataType");
            if(dataType != null && "updateInfo".equals(dataType)) {
                MateApplication.deviceUpdateInfo = result;
                update_progressbar.setVisibility(View.GONE);
                btn_bar.setVisibility(View.GONE);

                tv_currentversion.setText(jsonObjectData.getString("currentVer"));

                // The version is upper-cased before formatting, e.g. "v1.2" becomes "V1.2" inside
                // the current_version string.
                tv_currentversion.setText(String.format(getResources().getString(R.string.current_version), jsonObjectData.getString("currentVer").toUpperCase()));
                tv_updatecontext.setText(jsonObjectData.getString("verDesc"));
                String resultCode =  jsonObjectData.getString("resultCode");
                String updateType = jsonObjectData.getString("updateType");
                // resultCode "401" or updateType "101" disables the row; only "201" together with
                // "102" enables it. Any other pair, e.g. "201" with "101", hits the first branch,
                // and "200" with "102" changes nothing.
                if ("401".equals(resultCode) || "101".equals(updateType)) {
                    check_update.setText("暂无升级");
                    rl_check_update.setClickable(false);
                } else if ("201".equals(resultCode)  && "102".equals(updateType)) {
                    check_update.setText("立即升级");
                    rl_check_update.setClickable(true);

                }
            } else if (dataType != null && "downloadInfo".equals(dataType)) {
                // The row stays disabled for the whole download and install, so the update request
                // is not sent again.
                rl_check_update.setClickable(false);
                // Code "310" means a progress report: e.g. progress 45 sets the bar to 45 and
                // formats 45 into the downing text; a missing progress value throws on unboxing
                // and is swallowed.
                if (jsonObjectData.getString("downloadCode").equals("310")) {
                    btn_bar.setVisibility(View.GONE);
                    update_progressbar.setVisibility(View.VISIBLE);
                    int progress = jsonObjectData.getInteger("progress");
                    check_update.setText(String.format(getResources().getString(R.string.downing), progress));
                    update_progressbar.setProgress(progress);

                }
                else if (jsonObjectData.getString("downloadCode").equals("320")) {
                    check_update.setText("正在升级");
                    btn_bar.setVisibility(View.VISIBLE);

                    // The device reboots while installing; try to reconnect later
                    handler.sendEmptyMessageDelayed(MSG_RECONNECTDEVICE, 120 * 1000);

                }
            }
            progress.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_check_update:
                Log.d("czq" , "click update");
                // Message type 2 asks the device to start the update; the reply arrives as
                // "downloadInfo" callbacks.
                DeviceMessageSender.sendToDevice(2);
                break;
            default :
                    break;
        }
    }

    /**
     * Looks up the SDK device from the current device's id and client id and connects with this
     * activity as the listener, so success lands in onConnected.
     */
    private void reConnectDevice() {
        String id = MateApplication.getDeviceInfo().getId();
        String clientid = MateApplication.getDeviceInfo().getClientId();
        DuerDevice tempDevice = DuerSDK.getDuerDevice(id, clientid);
        tempDevice.connect(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending reconnect so the handler does not keep retrying after the screen
        // closes.
        handler.removeMessages(MSG_RECONNECTDEVICE);
    }

    @Override
    public void onConnected() {
        Log.d("czq", "onConnected");
        // Stops the retry cycle, then registers again and re-requests update info so the screen
        // shows the version after the reboot.
        handler.removeMessages(MSG_RECONNECTDEVICE);
        DuerApiManager.registerThirdPartyObserver(this);
        DeviceMessageSender.sendToDevice(0);
    }

    @Override
    public void onLocalConnected() {

    }

    @Override
    public void onConnectionFailed() {

    }

    @Override
    public void onDisconnected() {

    }
}
