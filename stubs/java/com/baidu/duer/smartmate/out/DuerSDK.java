// Stand-in for the speaker SDK's DuerSDK (not served by any registry). It is also the in-memory
// "platform": the signed-in user, every speaker that was ever put on Wi-Fi (DuerDevice objects, one
// per hotspot SSID, holding their owner, name and online state) and the main-thread Handler through
// which every callback of this stand-in arrives, asynchronously, as a real SDK's would.
// Sign-in needs no credentials: the phone has one platform account, made at its first login (its
// dumi uid), and login sets the BDUSS cookie for the platform's pages; logout clears it.
// Tests reset the state between runs with DuerSDK.reset() (stand-in only, not part of the SDK).
package com.baidu.duer.smartmate.out;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.baidu.duer.smartmate.out.oauth.IDuerListRespCallback;
import com.baidu.duer.smartmate.out.oauth.ILoginAdaptor;
import com.baidu.duer.smartmate.out.oauth.ILoginCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.out.oauth.LogoutAccountCallback;
import com.baidu.duer.smartmate.web.ui.WebViewFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DuerSDK {
    // client id of the speaker product on the platform
    static final String CLIENT_ID = "duer-speaker";
    private static final String PLATFORM_URL = "https://dueros.baidu.com";
    private static final long DELAY = 200;

    private static ILoginAdaptor loginAdaptor;
    private static String accountUid;   // 本机的平台账号, 首次登录时生成
    private static String uid;          // 当前登录用户, 未登录为 null
    private static int lastAccount = 0;
    private static int lastRecordId = 0;
    private static final List<DuerDevice> devices = new ArrayList<>();
    private static Handler handler;

    public static void setLoginAdaptor(ILoginAdaptor adaptor) {
        loginAdaptor = adaptor;
    }

    public static boolean isLogin() {
        return uid != null;
    }

    public static void login(Activity activity, final ILoginCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (accountUid == null) {
                    accountUid = String.valueOf(2000000000L + (++lastAccount));
                }
                uid = accountUid;
                String code = UUID.randomUUID().toString().replace("-", "");
                String token = UUID.randomUUID().toString().replace("-", "");
                CookieManager.getInstance().setCookie(PLATFORM_URL, "BDUSS=" + token + "; path=/");
                if (loginAdaptor != null) {
                    loginAdaptor.onAuthCode(code);
                    loginAdaptor.onAccessToken(token);
                    loginAdaptor.onLoginSuccess(uid);
                }
                callback.onCompleted();
            }
        }, DELAY);
    }

    public static void logout(Context context, final LogoutAccountCallback callback) {
        uid = null;
        CookieManager.getInstance().setCookie(PLATFORM_URL, "BDUSS=; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
        post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete();
            }
        }, DELAY);
    }

    public static void asyncGetCurrentBaiduUserInfo(Context context, final IResponseWithParamCallback<BaiduUserInfo> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (uid != null) {
                    callback.onSuccess(new BaiduUserInfo(uid));
                } else {
                    callback.onError(401, "not login");
                }
            }
        }, DELAY);
    }

    /**
     * The devices bound to the signed-in user. All speakers here share one product, so the client
     * ids asked for do not narrow the list.
     */
    public static void getDeviceListByClientId(Context context, String[] clientIds, final IDuerListRespCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (uid == null) {
                    callback.onError(401, "not login");
                    return;
                }
                try {
                    JSONArray list = new JSONArray();
                    for (DuerDevice d : devices) {
                        if (uid.equals(d.owner)) {
                            list.put(new JSONObject().put("cuid", d.getDeviceId()).put("name", d.name)
                                    .put("id", d.recordId).put("status", d.online ? 1 : 0)
                                    .put("client_id", d.getClientId()));
                        }
                    }
                    callback.onSuccess(new JSONObject().put("list", list).toString());
                } catch (JSONException e) {
                    callback.onError(500, e.toString());
                }
            }
        }, DELAY);
    }

    /**
     * The handle of a known speaker, or a new handle for an unknown id (never online).
     */
    public static DuerDevice getDuerDevice(String deviceId, String clientId) {
        for (DuerDevice d : devices) {
            if (d.getDeviceId().equals(deviceId)) {
                return d;
            }
        }
        return new DuerDevice(deviceId, clientId, null);
    }

    public static WebViewFragment getDuerWebViewFragment(WebType webType, Activity activity, DuerDevice duerDevice) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("extra-web-type", webType.name());
        if (duerDevice != null) {
            args.putString("extra-client-id", duerDevice.getClientId());
            args.putString("extra-device-id", duerDevice.getDeviceId());
        }
        fragment.setArguments(args);
        return fragment;
    }

    // ---- stand-in internals (used by the other stand-in packages and tests, not by the app) ----

    /** Forgets the user, the account, every speaker and pending callbacks. */
    public static void reset() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        loginAdaptor = null;
        accountUid = null;
        uid = null;
        lastAccount = 0;
        lastRecordId = 0;
        devices.clear();
    }

    /** Runs r on the main thread after delayMs. */
    public static void post(Runnable r, long delayMs) {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(r, delayMs);
    }

    public static void cancel(Runnable r) {
        if (handler != null) {
            handler.removeCallbacks(r);
        }
    }

    /**
     * The speaker behind hotspot apSsid has joined Wi-Fi wifiSsid: it is (re)made online there and,
     * unless another user owns it, bound to the signed-in user.
     */
    public static DuerDevice configure(String apSsid, String wifiSsid) {
        DuerDevice device = null;
        for (DuerDevice d : devices) {
            if (apSsid.equals(d.apSsid)) {
                device = d;
            }
        }
        if (device == null) {
            device = new DuerDevice(String.format("DUER%08X", apSsid.hashCode()), CLIENT_ID, apSsid);
            devices.add(device);
        }
        if (device.owner == null) {
            device.owner = uid;
        }
        if (device.recordId == 0) {
            device.recordId = ++lastRecordId;
        }
        device.setOnline(false);
        device.wifiSsid = wifiSsid;
        device.setOnline(true);
        return device;
    }

    public static List<DuerDevice> onlineDevices() {
        List<DuerDevice> list = new ArrayList<>();
        for (DuerDevice d : devices) {
            if (d.online) {
                list.add(d);
            }
        }
        return list;
    }

    static String currentUid() {
        return uid;
    }
}
