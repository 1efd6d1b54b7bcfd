/*
 * Shows the connected speaker's serial number and its Wi-Fi and Bluetooth MAC addresses, and lets
 * ten taps on the serial row switch a debug mode on the device. On create it first fills the
 * fields from the JSON cached in MateApplication.deviceData. It then registers as a data observer
 * and asks the device for fresh info with sendToDevice(1). Each callback overwrites that cache and
 * refills the fields through setData. The progress bar stays up until a parse succeeds, and a
 * 20-second timer hides it with a toast if none did.
 */
package com.taldatec.speaker.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.taldatec.speaker.BaseActivity;
import com.taldatec.speaker.R;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.manager.DuerApiManager;
import com.taldatec.speaker.manager.devicemanager.DeviceMessageSender;
import com.taldatec.speaker.util.ToastUtils;
import com.taldatec.speaker.view.CommonTitle;

public class DeviceInfoActivity extends BaseActivity implements DCSDataObserver {

    private TextView deviceSn;
    private TextView wifiMac;
    private TextView btMac;
    private CommonTitle title;
    private ProgressBar progress;
    private RelativeLayout setting_rl_device_sn;

    /**
     * Taps since the last toggle; reset to 0 on the tenth tap.
     */
    private int clickNum = 0;
    /**
     * Tracks only what this screen last sent, starting false on each create, so the first ten taps
     * always send "open" whatever state the device is in.
     */
    private boolean isOpenDebug = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_info);
        initView();
        // Registering before the request below means a reply that arrives at once still reaches
        // onDataChanaged.
        DuerApiManager.registerThirdPartyObserver(this);
        DeviceMessageSender.sendToDevice(1);

        setting_rl_device_sn = findViewById(R.id.setting_rl_device_sn);
        // Ten taps on the serial number row toggle the device debug mode
        setting_rl_device_sn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNum++;
                if(clickNum == 10) {
                    Log.d("czq" , "clickNum: " + clickNum);
                    if(!isOpenDebug) {
                        setDebug("open");
                        isOpenDebug = true;
                    } else {
                        setDebug("close");
                        isOpenDebug = false;
                    }

                    clickNum = 0;
                }
            }
        });
    }

    private void initView() {
        title = findViewById(R.id.setting_detail_common_title);
        deviceSn = findViewById(R.id.tv_device_sn);
        wifiMac = findViewById(R.id.tv_mac_wifi);
        btMac = findViewById(R.id.tv_mac_bt);
        title.setTitle("设备信息");
        title.setIvBackVisible(View.VISIBLE);
        title.setIvBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        progress = findViewById(R.id.progress);
        // Posted on the main thread's looper, so it runs on the UI thread; it does nothing if
        // setData already hid the progress bar.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(progress.getVisibility() == View.VISIBLE){
                    progress.setVisibility(View.GONE);
                    ToastUtils.showToast(DeviceInfoActivity.this, "未获取到设备信息");
                }
            }
        }, 20 * 1000);
        // Shows the last cached info at once; an empty cache skips parsing and leaves the bar
        // spinning until a reply or the timeout.
        setData(MateApplication.deviceData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DuerApiManager.unregisterThirdPartyObserver(this);
    }

    @Override
    public void onDataChanaged(String key, Object value) {
        // The key is ignored, so every notification is treated as device info, and the cache is
        // replaced even if the text then fails to parse.
        MateApplication.deviceData = value.toString();
        setData(MateApplication.deviceData);
    }

    /**
     * Expects an outer JSON whose "data" field is itself JSON holding sn, wifiMac and btMac, e.g.
     * {"data":"{\"sn\":\"A1\",\"wifiMac\":\"..\",\"btMac\":\"..\"}"}; any exception, including a
     * null string, is swallowed and leaves the bar visible.
     */
    private void setData(String data) {
        try {
            if(!data.equals("")) {
                JSONObject jsonObject = JSON.parseObject(data);
                String result = jsonObject.getString("data");
                JSONObject jsonObjectData = JSON.parseObject(result);
                deviceSn.setText(jsonObjectData.getString("sn"));
                wifiMac.setText(jsonObjectData.getString("wifiMac"));
                btMac.setText(jsonObjectData.getString("btMac"));
                progress.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"dataInfo":cmd,"dataType":"changeStatus"} to the device as message type 4; cmd is
     * "open" or "close".
     */
    private void setDebug(String cmd) {
        try {
            Log.d("czq", "setdebug");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("dataInfo", cmd);
            jsonObject.put("dataType", "changeStatus");

            DeviceMessageSender.sendToDevice(4, jsonObject.toString());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
