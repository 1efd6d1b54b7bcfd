/*
 * Static helpers that pass speaker commands, status requests, observer registration and
 * pass-through data to the speaker that MateApp currently holds. Each method looks up that device
 * again through getDuerDevice, or reaches its ControllerManager through getControllerManager, then
 * forwards the call. When no device is current, the call is skipped with no error and no callback.
 * Because nothing is cached, the target of a call can change between calls whenever MateApp's
 * current device changes, for example after DuerManager finishes pairing.
 */
package com.taldatec.speaker.manager;

import android.content.Context;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RadioButtonClicked;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.IUnbindListener;
import com.baidu.duer.smartmate.proxy.bean.PlaybackCommand;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.baidu.duer.smartmate.proxy.controller.AuthenticationObserver;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.baidu.duer.smartmate.proxy.controller.DCSRenderPlayerObserver;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.taldatec.speaker.constant.MateApp;

/**
 * 音箱操作管理类
 *
 */
public class DuerApiManager {

    /**
     * Created on the first newInstance call and returned on every later one. The class has no
     * instance fields, so the instance itself holds no state.
     */
    private static DuerApiManager speakOperatorManager = null;
    private static DuerDevice duerDevice = null;
    private static ControllerManager controllerManager = null;

    public static DuerApiManager newInstance() {
        if (speakOperatorManager == null) {
            speakOperatorManager = new DuerApiManager();
        }
        return speakOperatorManager;
    }

    /**
     * Reads the device from MateApp on every call instead of keeping it, so each wrapper below
     * acts on whichever device is current at the moment it runs.
     */
    public static DuerDevice getDuerDevice() {
        return MateApp.getInstance().getCurreDuerDevice();
    }

    public static String getDuerDeviceId(){
        // Returns null when no device is current, so callers must handle a null id.
        return getDuerDevice()!=null?getDuerDevice().getDeviceId():null;
    }

    public static void unregisterAuthenticationObserver(AuthenticationObserver authenticationObserver){
        // Every wrapper below uses this guard. With no current device the request is dropped
        // silently, and any observer or callback passed in is never registered or invoked.
        if(getControllerManager()!=null){
            getControllerManager().unregisterAuthenticationObserver(authenticationObserver);
        }
    }

    public static void unregisterConnectionListener(IConnectionListener connectionListener){
        if(getDuerDevice()!=null){
            getDuerDevice().unregisterConnectionListener(connectionListener);
        }
    }

    public static void registerAuthenticationObserver(AuthenticationObserver authenticationObserver){
        if(getControllerManager()!=null){
            getControllerManager().registerAuthenticationObserver(authenticationObserver);
        }
    }
    public static void registerConnectionListener(IConnectionListener connectionListener){
        if(getDuerDevice()!=null){
            getDuerDevice().registerConnectionListener(connectionListener);
        }
    }

    /**
     * The listener goes straight to connect. It is separate from any listener added through
     * registerConnectionListener.
     */
    public static void connect(Context context, IConnectionListener connectionListener){
        if(getDuerDevice()!=null){
            getDuerDevice().connect(context, connectionListener);
        }
    }

    /**
     * Null whenever getDuerDevice is null, which is why each controller call below is wrapped in a
     * null check.
     */
    public static ControllerManager getControllerManager() {
        return getDuerDevice()!=null?getDuerDevice().getControllerManager():null;
    }

    //上一曲
    public static void previousSong(String locationId) {
        if(getControllerManager()!=null){
            // Button commands send a ButtonClicked constant together with the caller's locationId
            // unchanged.
            getControllerManager().btnClickedCommand(ButtonClicked.PREVIOUS,locationId);
        }
    }
    //下一曲

    public static void backSong(String locationId){
        if(getControllerManager()!=null){
            // Sends ButtonClicked.NEXT, the next-track button.
            getControllerManager().btnClickedCommand(ButtonClicked.NEXT,locationId);
        }
    }

    //收藏当前正在播放的歌曲
    public static void collectionSong(String locationId){
        if(getControllerManager()!=null){
            getControllerManager().btnClickedCommand(ButtonClicked.FAVORITE,locationId);
        }
    }
    //点击链接播放
    public static void playSong(String url,String locationId){
        if(getControllerManager()!=null){
            // Sends the clicked link url rather than a button constant.
            getControllerManager().linkClicked(url,locationId);
        }
    }

    //播放/暂停
    public static void playMusic(String locationId){
        if(getControllerManager()!=null){
            // Sends the single PLAY_PAUSE button; there is no separate play command.
            getControllerManager().btnClickedCommand(ButtonClicked.PLAY_PAUSE,locationId);
        }
    }

    public static void pauseMusic(String locationId){
        if(getControllerManager()!=null){
            // Unlike the button methods, this goes through playbackControllerCommand with
            // PlaybackCommand.STOP.
            getControllerManager().playbackControllerCommand(PlaybackCommand.STOP);
        }
    }

    //歌单
    public static void getSongLists(String locationId){
        if(getControllerManager()!=null){
            getControllerManager().btnClickedCommand(ButtonClicked.SHOW_PLAYLIST,locationId);
        }
    }

    /**
     * 获取音箱播放器信息状态
     */
    public static void getAudioPlayerStatus() {
        if (getControllerManager() != null) {
            // Returns nothing; the requested status is not handed back by this call.
            getControllerManager().getAudioPlayerStatus();
        }
    }

    /**
     * 获取音箱Render播放器信息状态
     */
    public static void getRenderPlayerInfoStatus() {
        if (getControllerManager() != null) {
            getControllerManager().getRenderPlayerInfoStatus();
        }
    }

    /**
     * 注册音箱播放器状态
     */
    public static void registerAudioPlayerObserver(DCSRenderPlayerObserver audioPlayerObserver) {
        // Because the device is looked up on each call, an unregister made after the current
        // device has changed reaches the new device's controller, not the one this observer was
        // added to.
        if (getControllerManager() != null) {
            getControllerManager().registerAudioPlayerObserver(audioPlayerObserver);
        }
    }

    /**
     * 解除注册音箱播放器状态
     */
    public static void unregisterAudioPlayerObserver(DCSRenderPlayerObserver audioPlayerObserver) {
        if (getControllerManager() != null) {
            getControllerManager().unregisterAudioPlayerObserver(audioPlayerObserver);
        }
    }

    /**
     * **********************************************音箱消息处理******************************************************************
     */
    /**
     * 注册播放列表反馈
     */
    public static void registerPlayListObserver(DCSDataObserver<RenderPlayListMessage> playListObserver) {
        if (getControllerManager() != null) {
            // Same lookup applies: register and unregister must happen while the same device is
            // current for the observer to be removed from the controller it was added to.
            getControllerManager().registerPlayListObserver(playListObserver);
        }

    }

    /**
     * 解除注册播放列表反馈
     */
    public static void unregisterPlayListObserver(DCSDataObserver<RenderPlayListMessage> playListObserver) {
        if (getControllerManager() != null) {
            getControllerManager().unregisterPlayListObserver(playListObserver);
        }

    }
    /**
     * **********************************************设备信息************************************************************************
     */
    /**
     * 获取音箱状态
     */
    public static void getDeviceInfoStatus() {
        if (getControllerManager() != null) {
            // Returns nothing; the device info is not handed back by this call.
            getControllerManager().getDeviceInfoStatus();
        }
    }

    /**
     * 注册音箱信息状态反馈
     */
    public static void registerDeviceInfoObserver(DCSDataObserver<DeviceInfoPayLoad> deviceInfoObserver) {
        if (getControllerManager() != null) {
            getControllerManager().registerDeviceInfoObserver(deviceInfoObserver);
        }
    }

    /**
     * 解除注册音箱信息状态反馈
     */
    public static void unregisterDeviceInfoObserver(DCSDataObserver<DeviceInfoPayLoad> deviceInfoObserver) {
        if (getControllerManager() != null) {
            getControllerManager().unregisterDeviceInfoObserver(deviceInfoObserver);
        }
    }

    /**
     * 异步设置音箱设备名称
     */

    public static void asyncSetDeviceName(Context context, String name, IResponseCallback responseCallback) {
        if (getDuerDevice() != null) {
            // Goes through the device rather than its controller. If no device is current,
            // responseCallback is never invoked, so the caller gets no success or error.
            getDuerDevice().asyncSetDeviceName(context, name, responseCallback);
        }

    }



    /**
     * 解绑音箱
     */
    public static void unBind(IUnbindListener unbindListener) {
        if (getDuerDevice() != null) {
            // As with the name change, unbindListener gets no callback when no device is current.
            getDuerDevice().unbind(unbindListener);
        }
    }
    /************************************************音频控制相关**********************************************************/
    /**
     * 设置播放模式
     */

    public static void setRecycleMode(RadioButtonClicked radioButtonClicked, String action, String token) {
        if (getControllerManager() != null) {
            // Passes the radio button, action and token through unchanged to radioBtnClickCommand.
            getControllerManager().radioBtnClickCommand(radioButtonClicked,action, token);
        }
    }
    /************************************************透传**********************************************************/

    /**
     * 透传 注册反馈
     */
    public static void registerThirdPartyObserver(DCSDataObserver dcsDataObserver) {
        if (getControllerManager() != null) {
            getControllerManager().registerThirdPartyObserver(dcsDataObserver);
        }
    }

    /**
     * 透传 取消注册反馈
     */
    public static void unregisterThirdPartyObserver(DCSDataObserver<DeviceInfoPayLoad> deviceInfoPayLoadDCSDataObserver) {
        if (getControllerManager() != null) {
            getControllerManager().unregisterThirdPartyObserver(deviceInfoPayLoadDCSDataObserver);
        }
    }

    /**
     * 透传 发送消息
     */
    public static void sendDataByThirdParty(String payloadData) {
        if (getControllerManager() != null) {
            // This overload takes no handler, so the caller receives no result for the send.
            getControllerManager().sendDataByThirdParty(payloadData);
        }
    }
    /**
     * 透传 发送消息
     */
    public static void sendDataByThirdParty(String payloadData, final ISendMessageHandler sendMessageHandler) {
        if (getControllerManager() != null) {
            // Same as the overload above, but forwards sendMessageHandler so the caller can
            // receive the send result.
            getControllerManager().sendDataByThirdParty(payloadData,sendMessageHandler);
        }
    }
}
