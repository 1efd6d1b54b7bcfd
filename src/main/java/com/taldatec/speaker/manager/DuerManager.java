/*
 * Runs speaker setup: finding devices that wait for network setup or that are on the LAN, sending
 * Wi-Fi credentials to a chosen device with timed retries, then connecting, authorizing and
 * account-pairing it. All state is static and shared, so a second setup overwrites the first one's
 * state, and init must supply the context first. startConfigNet allows up to five config attempts,
 * each with a 40 s timeout on a Handler whose message code is the attempt index, 4 down to 0. A
 * config success leads into accountPair, which arms a 10 s binding timeout. The single
 * DuerNetConfigListener gets success after a verified PassportPairReturn, or failure when attempts
 * run out or binding never answers.
 */
package com.taldatec.speaker.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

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
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.controller.AuthenticationObserver;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.constant.MateApp;
import com.taldatec.speaker.entity.DeviceEntity;
import com.taldatec.speaker.util.SaveObjectUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class DuerManager {

    private static DuerlinkDiscoveryManager duerlinkDiscoveryManager = null;
    /**
     * Replaced on each beginNetConfig call, so stopConfigNet stops only the latest attempt. That
     * is why a retry stops config before it starts again.
     */
    private static DuerlinkConfigManager duerlinkConfigManager = null;
    /**
     * Set by init. Every manager and privilegeOauth use it, and it is cast to Activity when config
     * succeeds.
     */
    private static Context duerContext;
    private static DuerDevice duerDevice;
    private static DuerApDevice duerApDevice;
    private static String ssid;
    private static String pwd;
    /**
     * One flag per attempt index 0..4: list records that a config callback arrived and timeOutList
     * that the timeout fired. The callback and the timeout each check the other's flag so that the
     * current attempt is handled only once.
     */
    private static List<Boolean>list;
    private static List<Boolean>timeOutList;
    /**
     * Built with the no-argument Handler constructor, so it runs messages on the Looper of the
     * thread that created it.
     */
    private static Handler handler;
    /**
     * Counts down from 4 to 0. It is both the index into the flag lists and the message code of
     * the current attempt's timeout. The attempt number is 5 - retryTimes, so 4 means attempt 1
     * and 0 means attempt 5.
     */
    public static int retryTimes=4;//重试次数
    /**
     * Binding-timeout message code. The handler treats any code above 4 as this timeout, which
     * keeps it apart from the attempt codes 0..4.
     */
    public static int speakherConnect=10;//音箱绑定超时消息标识
    private static long net_config_times_out=40 * 1000 ;//配网等待时间
    private static long net_config_connect_times_out=10 * 1000;//连接等待时间
    /**
     * Reset in accountPair and set by a verified PassportPairReturn. The binding timeout reports
     * failure only while this is false.
     */
    private static boolean isConnectedResultReturn=false;
    /**
     * Kept so the device name can be read after pairing succeeds.
     */
    private static Activity mActivity=null;
    /**
     * Must run before any other call; without a context the discovery start methods do nothing.
     */
    public static void init(Context context) {
        duerContext = context;
    }

    private static DuerlinkDiscoveryManager getLinkDiscoveryManager(Context context) {
        if (context == null) {
            return null;
        }
        // Builds a new manager on every call and replaces the stored one, which the stop methods
        // use. Returns null only when init has not supplied a context.
        duerlinkDiscoveryManager = new DuerlinkDiscoveryManager(context);
        return duerlinkDiscoveryManager;
    }

    private static DuerlinkConfigManager getLinkConfigManager(Context context) {
        if (context == null) {
            return null;
        }
        duerlinkConfigManager = new DuerlinkConfigManager(context);
        return duerlinkConfigManager;
    }

    /**
     * 开始扫描待配网的设备信息
     *
     * @param iDuerlinkApDiscoveryListener 接受扫描结果回调的监听
     */
    public static void startApDiscovery(IDuerlinkApDiscoveryListener iDuerlinkApDiscoveryListener) {
        // Both the check and the call build a manager. The second one starts discovery and stays
        // stored for stopApDiscovery.
        if (getLinkDiscoveryManager(duerContext) != null) {
            getLinkDiscoveryManager(duerContext).startApDiscovery(iDuerlinkApDiscoveryListener);
        }
    }


    /**
     * 停止扫描待配网的设备信息
     */
    public static void stopApDiscovery() {
        // Stops only the manager built by the latest start call; does nothing if none has been
        // built yet.
        if (duerlinkDiscoveryManager != null) {
            duerlinkDiscoveryManager.stopApDiscovery();
        }
    }

    /**
     * 停止配网
     */
    public static void stopConfigNet() {
        if (duerlinkConfigManager != null) {
            duerlinkConfigManager.stopConfig();
        }
    }

    /**
     * 在局域网环境下查找设备
     */
    public static void startLanDiscovery(IDuerlinkLanDiscoveryListener iDuerlinkLanDiscoveryListener) {
        if (getLinkDiscoveryManager(duerContext) != null) {
            getLinkDiscoveryManager(duerContext).startLanDiscovery(iDuerlinkLanDiscoveryListener);
        }
    }

    /**
     * 停止在局域网环境下查找设备
     */
    public static void stopLanDiscovery() {
        if (duerlinkDiscoveryManager != null) {
            duerlinkDiscoveryManager.stopLanDiscovery();
        }
    }

    /**
     * 开始配网
     */
    public static void startConfigNet(DuerApDevice duerApDevice, String ssid, String pwd) {
        // Kept in static fields so that every retry in beginNetConfig can reuse them.
        DuerManager.ssid=ssid;
        DuerManager.pwd=pwd;
        DuerManager.duerApDevice=duerApDevice;
        // Five flags per list, one for each attempt index 0..4, all false at the start.
        list=new ArrayList<>();
        list.add(false);
        list.add(false);
        list.add(false);
        list.add(false);
        list.add(false);

        timeOutList=new ArrayList<>();
        timeOutList.add(false);
        timeOutList.add(false);
        timeOutList.add(false);
        timeOutList.add(false);
        timeOutList.add(false);

        // Reset so that each new setup gets all five attempts, even after an earlier run used them
        // up.
        retryTimes=4;

        // Must come before beginHandlerCountTimes, which posts to this handler.
        initCountTimeHandler();
     beginNetConfig();//开始配网
        beginHandlerCountTimes();//开始倒计时
    }

    private static void initCountTimeHandler(){
        handler =new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Codes above 4 can only be the binding timeout posted by accountPair, which uses
                // speakherConnect, 10.
                if(msg.what>4){
                    if(!isConnectedResultReturn){
                        if(duerNetConfigListener!=null){
                            String message="音箱绑定没回调";
                            Logger.d(message);
                            duerNetConfigListener.netConfigFail(message);
                        }
                    }
                }
                else{
                    // msg.what is not read here; the attempt that timed out is taken to be the
                    // current retryTimes.
                    if(retryTimes>=0){
                        timeOutList.set(retryTimes,true);
                        if(!list.get(retryTimes)){
                            Logger.d("本次请求超时没有回调");

                            // With attempts left, move to the next index, stop the old config and
                            // start again with a fresh timeout. For example, attempt 1 times out
                            // at index 4, becomes 3, and message 3 fires 40 s after the restart.
                            if(retryTimes>0){
                                retryTimes--;
                                stopConfigNet();
                                beginNetConfig();//重试
                                beginHandlerCountTimes();
                            }else{
                                Logger.d("请求次数打上限，请求超时");
                                stopConfigNet();
                                if(duerNetConfigListener!=null){
                                    duerNetConfigListener.netConfigFail("请求次数打上限，请求超时");
                                }

                            }
                        }
                    }
                }




            }
        };
    }

    private static void beginHandlerCountTimes(){
        // duerApDevice must already be set, as startConfigNet does, because toString is called on
        // it here.
        Logger.d("第"+(5-retryTimes)+"次尝试配网ssid "+ssid+" pwd ******"+" duerApDevice"+duerApDevice.toString());
        // Posts message code retryTimes, so each attempt's timeout can be removed by its index.
        handler.sendEmptyMessageDelayed(retryTimes,net_config_times_out);

    }

    public static void beginNetConfig(){
        Logger.d("第"+(5-retryTimes)+"次尝试配网");
        // getLinkConfigManager returns null when init has not set a context, so startConfig needs
        // init to have run first.
        getLinkConfigManager(duerContext).startConfig(duerApDevice, ssid, pwd, new IDuerlinkConfigListener() {
            @Override
            public void onSuccess(DuerDevice duerDevice) {
              Logger.d("配网 onSuccess");
                // This guard keeps retryTimes a valid index into the five-element flag lists.
                if(retryTimes>=0){
                    list.set(retryTimes,true);
                    if(!timeOutList.get(retryTimes)){
                        // Cancels this attempt's 40 s timeout before moving on to pairing.
                        handler.removeMessages(retryTimes);
                        Logger.d("配网成功有回调,没有超时");
                        Logger.d("配网成功--------->开始连接");
                        // The cast means init must have received an Activity for pairing to start.
                        accountPair((Activity) duerContext,duerDevice);
                    }
                }

            }

            @Override
            public void onFail(DuerlinkError duerlinkError) {
               Logger.d("配网 onFail");
                if(retryTimes>=0){
                    list.set(retryTimes,true);
                    if(!timeOutList.get(retryTimes)){
                        handler.removeMessages(retryTimes);
                        Logger.d("配网失败有回调,没有超时");
                        // Decrement first so the new timeout and flags use the next index; a
                        // failure at index 4 posts message 3 for attempt 2.
                        retryTimes--;
                        if(retryTimes>=0)
                        {
                            handler.sendEmptyMessageDelayed(retryTimes,net_config_times_out);
                            stopConfigNet();
                            beginNetConfig();
                        }else{
                            // retryTimes is now -1, so any later callback or timeout fails its
                            // index check and does nothing.
                            Logger.d("重试次数已用完..............");

                            if(duerNetConfigListener!=null){
                                duerNetConfigListener.netConfigFail("重试次数已用完..............");
                            }

                        }
                    }

                }

            }

            @Override
            public void onStateChanged(DuerlinkConfigState duerlinkConfigState) {

            }
        });
    }


    //==========================绑定开始============================//

    /**
     * 账号配对
     */
    public static void accountPair(Activity activity,DuerDevice duerDevice) {
        mActivity=activity;
        DuerManager.duerDevice=duerDevice;
        // Registered before connect so the observer is already in place when onConnected leads to
        // passportPair.
        duerDevice.getControllerManager().registerAuthenticationObserver(authenticationObserver);
        duerDevice.connect(activity.getApplication(), connectionListener);
        duerDevice.setMaxReconnectTimes(5);
        // accountPair can be reached without startConfigNet, so the handler is created here if it
        // is missing.
        if(handler==null){
            initCountTimeHandler();
        }
        // Reset before posting so that a result from an earlier pairing does not suppress this
        // timeout.
        isConnectedResultReturn=false;
         // If no verified pairing arrives within 10 s, the handler reports failure through
         // netConfigFail.
         handler.sendEmptyMessageDelayed(speakherConnect,net_config_connect_times_out);
    }

    /**
     * 联网连接回调
     */
    private static IConnectionListener connectionListener = new IConnectionListener() {
        @Override
        public void onConnected() {
            Logger.d("连接成功--------->开始绑定！！");
            Logger.d("以前没有绑定成功过！");
            // Pairing has two steps: privilegeOauth with the init context, then passportPair,
            // whose PassportPairReturn result authenticationObserver handles.
            duerDevice.privilegeOauth(duerContext, new IResponseCallback() {
                @Override
                public void onSuccess() {
                    //账号配对
                    duerDevice.getControllerManager().passportPair();
                }

                // An oauth error does nothing here; the pending binding timeout then reports the
                // failure.
                @Override
                public void onError(long l, String s) {

                }
            });

        }

        @Override
        public void onLocalConnected() {
            Logger.d("onLocalConnected");
        }

        @Override
        public void onConnectionFailed() {
            Logger.d("onConnectionFailed");
        }

        @Override
        public void onDisconnected() {
            Logger.d("onDisconnected");
        }
    };
    /**
     * 账号配对结果回包
     */
    private static AuthenticationObserver authenticationObserver = new AuthenticationObserver() {
        @Override
        public void onDeviceCodePairReturn(DeviceCodePairReturnPayload deviceCodePairReturnPayload) {


        }

        @Override
        public void onDataChanaged(String pairKey, AuthenticationMessage authenticationMessage) {
            // Only a verified PassportPairReturn counts. Any other key or a failed verification
            // leaves the binding timeout to report failure.
            if ("PassportPairReturn".equals(pairKey) && authenticationMessage != null && authenticationMessage.isVerifySucc()) {
                //账号绑定成功,这里需要拿到device具体信息
                isConnectedResultReturn=true;
                // Setting the flag and removing the timeout both keep the binding-timeout failure
                // from also being reported after this success.
                handler.removeMessages(speakherConnect);
                duerDevice.getControllerManager().setVerifySucc(true);
                Logger.d("绑定成功!!!");
                //保存连接成功的设备的ID和名称
               SaveObjectUtils saveObjectUtils= MateApplication.getSaveObjectUtils();
               DeviceEntity deviceEntity=new DeviceEntity();
               deviceEntity.setId(duerDevice.getDeviceId());
               // Reads the name through the Activity that was passed to accountPair.
               deviceEntity.setName(duerDevice.syncGetDeviceName(mActivity));
               // Saved under APP_DEVICE_INFO; the same id and name are then copied into the app's
               // in-memory device info.
               saveObjectUtils.setObject("APP_DEVICE_INFO",deviceEntity);
                MateApplication.getDeviceInfo().setName(deviceEntity.getName());
                MateApplication.getDeviceInfo().setId(deviceEntity.getId());
                MateApp.getInstance().setCurrentDevice(duerDevice);
                if(duerNetConfigListener!=null){
                    duerNetConfigListener.netConfigSuccess();
                }


            } else if ("ThirdPartyPairReturn".equals(pairKey) && authenticationMessage != null && authenticationMessage.isVerifySucc()) {
                //第三方配对成功，暂不处理
            }
        }

    };

    /**
     * 停止联网连接
     */
    public static void cancelNetConfigCallback() {
        stopApDiscovery();
        stopConfigNet();
        // Pending attempt and binding timeouts would otherwise restart config or report failure.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Listeners are removed only from the last device passed to accountPair. If no device was
        // paired, only discovery, config and the timeouts are stopped.
        if (duerDevice != null) {
            duerDevice.unregisterConnectionListener(connectionListener);
            duerDevice.getControllerManager().unregisterAuthenticationObserver(authenticationObserver);
        }
    }
    //==========================绑定结束============================//
    public interface DuerNetConfigListener{
        /**
         * Called only after a verified PassportPairReturn.
         */
        void netConfigSuccess();

        /**
         * Called when the retries run out after a timeout, when the last config attempt fails, or
         * when binding gets no verified reply. The message is the same text that is logged.
         */
        void netConfigFail(String message);
    }
    /**
     * Holds a single listener; setting another one replaces it, and with none set the outcomes are
     * only logged.
     */
    private static DuerNetConfigListener duerNetConfigListener=null;
    public static void setDuerNetConfigListener(DuerNetConfigListener duerNetConfigListener) {
        DuerManager.duerNetConfigListener = duerNetConfigListener;
    }
}
