/*
 * Wraps device discovery and network setup: callers find access points or LAN devices through a
 * discovery manager, then startConfigNet sends Wi‑Fi credentials to a chosen access-point device.
 * When configuration succeeds, the device is handed to OauthCodePairV2 for authorization. When
 * authorization succeeds, the device's id, name and client id are saved, the device becomes the
 * app's current device, and the DuerNetConfigListener is told. Failed configuration is retried
 * with the same stored arguments until an attempt counter runs out. The listener must be set
 * before startConfigNet, since success and final failure both call it without a null check.
 */
package com.taldatec.speaker.manager.aplinkmanager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.config.DuerlinkConfigManager;
import com.baidu.duer.smartmate.duerlink.config.DuerlinkConfigState;
import com.baidu.duer.smartmate.duerlink.config.IDuerlinkConfigListener;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkDiscoveryManager;
import com.baidu.duer.smartmate.duerlink.discovery.IDuerlinkApDiscoveryListener;
import com.baidu.duer.smartmate.duerlink.discovery.IDuerlinkLanDiscoveryListener;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.constant.MateApp;
import com.taldatec.speaker.entity.DeviceEntity;
import com.taldatec.speaker.util.SaveObjectUtils;
import com.orhanobut.logger.Logger;

public class ApLinkManager {
    /**
     * Static, so the stop methods act on the manager most recently created by any instance.
     */
    private static DuerlinkDiscoveryManager duerlinkDiscoveryManager =null;
    private static DuerlinkConfigManager duerlinkConfigManager =null;

    private Context  context = null;
    private Activity activity;
    private DuerApDevice duerApDevice;
    private String ssid;
    private String pwd;
    /**
     * Attempts left for startConfigNet. It starts at 5, drops by one on each configuration
     * failure, and is reset to 5 after authorization success or the final failure.
     */
    private int configNetReTryTime = 5;
    private IDevicePair iDevicePair = null;
    private DuerNetConfigListener duerNetConfigListener = null;

    public  void setDuerNetConfigListener(DuerNetConfigListener l){
        this.duerNetConfigListener = l;
    }
    /**
     * Receives the final outcome of startConfigNet: success only after authorization and saving,
     * or failure with a short message for either configuration or authorization.
     */
    public interface  DuerNetConfigListener{
        void netConfigSuccess();
        void netConfigFail(String msg);
    }

    public  ApLinkManager(Context ctx){
        context = ctx;

    }


    /**
     * Every call builds a new manager and stores it in the static field, which the stop methods
     * use. Returns null when there is no context.
     */
    private   DuerlinkDiscoveryManager getLinkDiscoveryManager(){
        if(context == null){
            return  null;
        }

         duerlinkDiscoveryManager = new DuerlinkDiscoveryManager(context);

        return  duerlinkDiscoveryManager;
    }

    /**
     * Needs a non-null context; without one, discovery silently does nothing.
     */
    public  void startApDiscovery(IDuerlinkApDiscoveryListener listener ){
        if(getLinkDiscoveryManager() != null){
            getLinkDiscoveryManager().startApDiscovery(listener);
        }
    }

    /**
     * 停止发现热点
     */
    public  void  stopApDiscovery(){
        // Stops only the manager stored by the last getLinkDiscoveryManager call, and does nothing
        // if discovery never started.
        if(duerlinkDiscoveryManager != null){
            duerlinkDiscoveryManager.stopApDiscovery();
        }
    }

    /**
     * 发现局域网内设备
     */
    public  void  startLanDiscovery(IDuerlinkLanDiscoveryListener listener ){
        if(getLinkDiscoveryManager()!= null){
            getLinkDiscoveryManager().startLanDiscovery(listener);
        }
    }

    /**
     *停止发现局域网设备
     */
    public  void  stopLanDiscovery(){
        if(duerlinkDiscoveryManager != null){
            duerlinkDiscoveryManager.stopLanDiscovery();
        }
    }

    /**
     * Like getLinkDiscoveryManager, it builds a new config manager on each call and stores it
     * statically, returning null without a context.
     */
    private   DuerlinkConfigManager getLinkConfigManager(){
        if(context == null){
            return  null;
        }
        duerlinkConfigManager = new DuerlinkConfigManager(context);
        return duerlinkConfigManager;
    }

    /**
     * Stores the arguments so the failure path can retry with the same values. Context must be
     * non-null, because the config manager returned here is used without a check.
     */
    public  void startConfigNet(final  Activity activity, final DuerApDevice duerApDevice, final  String ssid, final  String pwd){
        Log.d("ApLink","startConfigNet");
        this.activity=activity;
        this.duerApDevice = duerApDevice;
        this.ssid = ssid;
        this.pwd = pwd;
        getLinkConfigManager().startConfig(duerApDevice, ssid, pwd, new IDuerlinkConfigListener() {
            @Override
            public void onStateChanged(DuerlinkConfigState duerlinkConfigState) {

            }

            // Configuration succeeded, but the returned device must still be authorized before it
            // is saved or reported.
            @Override
            public void onSuccess(final DuerDevice duerDevice) {
              //得到设备了，授权后保存到本地
                Log.d("ApLink","配网成功");
                // 进行授权码
                IResponseCallback mOauthCallback = new IResponseCallback() {
                               @Override
                               public void onSuccess() {
                                   // Reset so the next startConfigNet gets a full set of attempts.
                                   configNetReTryTime = 5;
                                   Log.d("ApLink","授权成功");
                                    duerDevice.getControllerManager().setVerifySucc(true);
                                   Logger.d("绑定成功!!!");
                                   // 持久化设备信息
                                   SaveObjectUtils saveObjectUtils = MateApplication.getSaveObjectUtils();
                                   DeviceEntity deviceEntity = new DeviceEntity();
                                   deviceEntity.setId(duerDevice.getDeviceId());
                                   deviceEntity.setName(duerDevice.syncGetDeviceName(activity));
                                   deviceEntity.setClientId(duerDevice.getClientId());
                                   saveObjectUtils.setObject("APP_DEVICE_INFO", deviceEntity);
                                   MateApplication.getDeviceInfo().setName(deviceEntity.getName());
                                   MateApplication.getDeviceInfo().setId(deviceEntity.getId());
                                   MateApplication.getDeviceInfo().setClientId(deviceEntity.getClientId());

                                   MateApp.getInstance().setCurrentDevice(duerDevice);
                                   // Reported once the device is verified, saved and current.
                                   duerNetConfigListener.netConfigSuccess();

                               }

                               @Override
                               public void onError(long status, String msg) {
                                   Log.d("ApLink","授权失败");
                                   duerNetConfigListener.netConfigFail("授权失败");
                               }

                           };
                // A fresh pairer is made for each successful configuration and reports back
                // through mOauthCallback.
                iDevicePair = new OauthCodePairV2();
                if (iDevicePair != null) {
                    iDevicePair.startPair(activity, duerDevice, mOauthCallback);
                }
            }
            @Override
            public void onFail(DuerlinkError duerlinkError) {
                Log.d("ApLink","配网失败");
                // Example: the first failure leaves 4 and retries. The fifth failure reaches 0, so
                // five attempts run in total before netConfigFail is called.
                configNetReTryTime --;
                //失败的话，最多尝试5次
                if(configNetReTryTime > 0) {
                    startConfigNet(activity,duerApDevice, ssid, pwd);
                }else{
                    configNetReTryTime = 5;
                    duerNetConfigListener.netConfigFail("配网失败");
                }
            }
        });
    }

}
