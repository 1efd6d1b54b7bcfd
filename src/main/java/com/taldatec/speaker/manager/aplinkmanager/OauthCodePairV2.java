/*
 * Authorizes a freshly configured device in two stages. After connecting, it runs an OAuth flow
 * whose finish URL carries a JSON result; it then asks the device to pair and waits for the reply
 * through the authentication observer. startPair must come first, since it sets the activity,
 * device and callback that later callbacks use. A main-thread timer bounds the wait for the pair
 * reply. Each error, the timeout and the reply all end in stopPair, which cancels the timer and
 * unregisters both listeners.
 */
package com.taldatec.speaker.manager.aplinkmanager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.OauthParam;
import com.baidu.duer.smartmate.out.oauth.IOauthCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.controller.AuthenticationObserver;
import com.leon.parser.JsonHelper;

import java.net.URLDecoder;

public class OauthCodePairV2 implements IDevicePair, IConnectionListener, AuthenticationObserver {

    /**
     * Milliseconds to wait for the pair reply: 30 * 1000 = 30 seconds.
     */
    private static final int PASSPORT_PAIR_TIMEOUT = 30 * 1000;

    /**
     * Shape of the JSON decoded from the finish URL. Only status is checked, and 0 means success.
     */
    public class OauthResult {
        private int status;
        private String msg;
        private String logid;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getLogid() {
            return logid;
        }

        public void setLogid(String logid) {
            this.logid = logid;
        }
    }

    private Activity mActivity = null;
    private DuerDevice mDuerDevice = null;
    private IResponseCallback mCallback = null;

    /**
     * Bound to the main looper, so the timeout runs on the UI thread whichever thread posts it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Fires only if no pair reply arrives in time; it reports a timeout error and tears down.
     */
    private Runnable mPassportPairTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            mCallback.onError(DuerlinkError.DLP_PASSPORT_PAIR_TIMEOUT.ordinal(), DuerlinkError.DLP_PASSPORT_PAIR_TIMEOUT.toString());
            stopPair();
        }
    };

    @Override
    public void startPair(Activity activity, DuerDevice duerDevice, IResponseCallback callback) {
        // Any null argument makes this a silent no-op, with no callback invoked.
        if (activity == null || duerDevice == null || callback == null){
            return;
        }
        mActivity = activity;
        mDuerDevice = duerDevice;
        mCallback = callback;
        // Registers for the pair reply handled in onDataChanaged, then connects with this object
        // as the connection listener, which leads to onConnected or onConnectionFailed.
        mDuerDevice.getControllerManager().registerAuthenticationObserver(this);
        mDuerDevice.connect(mActivity, OauthCodePairV2.this);
    }

    @Override
    public void stopPair() {
        // The timer is removed first so a pending timeout cannot fire after teardown. Clearing
        // mDuerDevice makes a second call skip the unregistering.
        mHandler.removeCallbacks(mPassportPairTimeoutRunnable);
        if (mDuerDevice != null){
            mDuerDevice.getControllerManager().unregisterAuthenticationObserver(this);
            mDuerDevice.unregisterConnectionListener(OauthCodePairV2.this);
            mDuerDevice = null;
        }
    }

    @Override
    public void onConnected() {
        OauthParam param = getDeviceOauthParam(mDuerDevice);
        mDuerDevice.oauthDevice(mActivity, param, new IOauthCallback() {
            @Override
            public void onFinished(String url) {
                // Only URLs with this prefix are handled; any other finish URL is ignored here and
                // starts no timer.
                String RESULT_PREFIX = "dueros://close?result=";
                if (!TextUtils.isEmpty(url) && url.startsWith(RESULT_PREFIX)) {
                    // Example: the prefix followed by %7B%22status%22%3A0%7D decodes to
                    // {"status":0}, which passes on to the pair step.
                    String json = url.substring(RESULT_PREFIX.length());
                    try {
                        json = URLDecoder.decode(json, "utf-8");
                        // An empty decoded string skips the status check and goes straight to the
                        // pair step.
                        if (!TextUtils.isEmpty(json)) {
                            JsonHelper jsonHelper = new JsonHelper();
                            OauthResult result = jsonHelper.fromJson(json, OauthResult.class);
                            if (result.getStatus() != 0) {
                                mCallback.onError(DuerlinkError.OAUTH_FAIL.ordinal(), DuerlinkError.OAUTH_FAIL.toString());
                                stopPair();
                                return;
                            }
                        }
                    } catch (Exception e) {
                        mCallback.onError(DuerlinkError.OAUTH_FAIL.ordinal(), DuerlinkError.OAUTH_FAIL.toString());
                        stopPair();
                        return;
                    }
                    // Starts the pair on the device and arms the timeout; the reply arrives in
                    // onDataChanaged.
                    mDuerDevice.getControllerManager().passportPair();
                    mHandler.postDelayed(mPassportPairTimeoutRunnable, PASSPORT_PAIR_TIMEOUT);
                }
            }

            @Override
            public void onError(int code, String message) {
                mCallback.onError(code, message);
                stopPair();
            }
        });
    }

    @Override
    public void onLocalConnected() {

    }

    @Override
    public void onConnectionFailed() {
        mCallback.onError(DuerlinkError.DLP_CONNECT_FAIL.ordinal(), DuerlinkError.DLP_CONNECT_FAIL.toString());
        stopPair();
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onDataChanaged(String key, AuthenticationMessage data) {
        // Other keys are ignored. This reply cancels the timer, then status 0 means success, while
        // null data or any other status means failure.
        if ("PassportPairReturn".equals(key)){
            mHandler.removeCallbacks(mPassportPairTimeoutRunnable);
            if (data != null && data.getStatus() == 0){
                mCallback.onSuccess();
            } else {
                mCallback.onError(DuerlinkError.DLP_PASSPORT_PAIR_FAIL.ordinal(), DuerlinkError.DLP_PASSPORT_PAIR_FAIL.toString());
            }
            stopPair();
        }
    }

    @Override
    public void onDeviceCodePairReturn(DeviceCodePairReturnPayload payload) {

    }

    /**
     * The state is a JSON object holding the device id and a flag set to 1. Scope is empty, and
     * the redirect URI embeds the client id.
     */
    private OauthParam getDeviceOauthParam(DuerDevice device){
        OauthParam param = new OauthParam();
        param.setClientId(device.getClientId());
        param.setRedirectUri("https://xiaodu.baidu.com/saiya/device/oauthCallback?client_id=" + device.getClientId());
        param.setScope("");
        param.setState("{\"device_id\":\"" + device.getDeviceId() + "\",\"redirect_to_dueros_close\":1}");
        return param;
    }
}
