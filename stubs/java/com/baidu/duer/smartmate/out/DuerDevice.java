// Stand-in for the speaker SDK's DuerDevice (not served by any registry): the handle of one speaker,
// which also holds that speaker's platform state in memory: ids, name, the user it is bound to, the
// Wi-Fi it is on, whether it is online and whether this phone is connected to it. Its
// ControllerManager is the speaker's own side (player, device info, third-party messages).
// All answers come later on the main thread (DuerSDK.post).
package com.baidu.duer.smartmate.out;

import android.app.Activity;
import android.content.Context;

import com.baidu.duer.smartmate.out.oauth.IOauthCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.IUnbindListener;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DuerDevice {
    private static final long DELAY = 300;

    private final String deviceId;
    private final String clientId;
    final String apSsid;        // 配网时的音箱热点, 未知设备为 null
    String wifiSsid;
    String name = "";
    String owner;               // 绑定用户的 dumi uid
    int recordId;
    boolean online;
    private boolean connected;
    private boolean dropped;    // 在线时断开过, 恢复在线后可自动重连
    private int maxReconnectTimes;
    private final List<IConnectionListener> listeners = new ArrayList<>();
    private final ControllerManager controllerManager;

    DuerDevice(String deviceId, String clientId, String apSsid) {
        this.deviceId = deviceId;
        this.clientId = clientId;
        this.apSsid = apSsid;
        controllerManager = new ControllerManager(this);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getClientId() {
        return clientId;
    }

    public ControllerManager getControllerManager() {
        return controllerManager;
    }

    public void registerConnectionListener(IConnectionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterConnectionListener(IConnectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Registers the listener, then connects: a speaker that is not online fails; one already
     * connected tells only this listener; otherwise every registered listener hears onConnected.
     */
    public void connect(Context context, final IConnectionListener listener) {
        registerConnectionListener(listener);
        DuerSDK.post(new Runnable() {
            @Override
            public void run() {
                if (!online) {
                    if (listener != null) {
                        listener.onConnectionFailed();
                    }
                } else if (connected) {
                    if (listener != null) {
                        listener.onConnected();
                    }
                } else {
                    connected = true;
                    dropped = false;
                    for (IConnectionListener l : new ArrayList<>(listeners)) {
                        l.onConnected();
                    }
                }
            }
        }, DELAY);
    }

    public void disconnect() {
        if (!connected) {
            return;
        }
        connected = false;
        DuerSDK.post(new Runnable() {
            @Override
            public void run() {
                for (IConnectionListener l : new ArrayList<>(listeners)) {
                    l.onDisconnected();
                }
            }
        }, 0);
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * When the speaker drops off (it reboots after a firmware install) and comes back, the
     * handle reconnects by itself if this is above 0.
     */
    public void setMaxReconnectTimes(int times) {
        maxReconnectTimes = times;
    }

    /**
     * Asks the speaker whether the signed-in user owns it: "VerifyUserReturn" to the
     * AuthenticationObservers. Nothing is sent while not connected.
     */
    public void verifyUser() {
        if (connected) {
            controllerManager.authReturn("VerifyUserReturn", boundToCurrentUser());
        }
    }

    /**
     * Binds the online speaker to the signed-in user, unless another user owns it.
     */
    public void privilegeOauth(Context context, final IResponseCallback callback) {
        DuerSDK.post(new Runnable() {
            @Override
            public void run() {
                String uid = DuerSDK.currentUid();
                if (online && uid != null && (owner == null || owner.equals(uid))) {
                    owner = uid;
                    callback.onSuccess();
                } else {
                    callback.onError(403, online ? "not authorized" : "device offline");
                }
            }
        }, DELAY);
    }

    /**
     * The OAuth page of this device for the signed-in user: it grants when the param names this
     * device (client id, and device_id in the state JSON) and no other user owns it, and closes
     * with dueros://close?result={"status":0|1,"msg":...,"logid":...}.
     */
    public void oauthDevice(Activity activity, final OauthParam param, final IOauthCallback callback) {
        DuerSDK.post(new Runnable() {
            @Override
            public void run() {
                String uid = DuerSDK.currentUid();
                if (uid == null) {
                    callback.onError(401, "not login");
                    return;
                }
                boolean ok;
                try {
                    ok = clientId.equals(param.clientId)
                            && deviceId.equals(new JSONObject(param.state).optString("device_id"))
                            && (owner == null || owner.equals(uid));
                } catch (Exception e) {
                    ok = false;
                }
                if (ok) {
                    owner = uid;
                }
                try {
                    String result = new JSONObject().put("status", ok ? 0 : 1)
                            .put("msg", ok ? "success" : "oauth refused")
                            .put("logid", String.valueOf(System.currentTimeMillis())).toString();
                    callback.onFinished("dueros://close?result=" + URLEncoder.encode(result, "utf-8"));
                } catch (Exception e) {
                    callback.onError(500, e.toString());
                }
            }
        }, DELAY);
    }

    /** Takes the signed-in user's authorization back: the speaker leaves the user's list. */
    public void unoauth(final IResponseCallback callback) {
        DuerSDK.post(new Runnable() {
            @Override
            public void run() {
                if (boundToCurrentUser()) {
                    owner = null;
                    callback.onSuccess();
                } else {
                    callback.onError(403, "not bound to current user");
                }
            }
        }, DELAY);
    }

    /** Unbinds the speaker from the signed-in user: it leaves the user's list. */
    public void unbind(final IUnbindListener listener) {
        DuerSDK.post(new Runnable() {
            @Override
            public void run() {
                if (boundToCurrentUser()) {
                    owner = null;
                    listener.onSuccess();
                } else {
                    listener.onFail(403, "not bound to current user");
                }
            }
        }, DELAY);
    }

    public String syncGetDeviceName(Context context) {
        return name;
    }

    public void asyncSetDeviceName(Context context, final String newName, final IResponseCallback callback) {
        DuerSDK.post(new Runnable() {
            @Override
            public void run() {
                if (boundToCurrentUser()) {
                    name = newName;
                    callback.onSuccess();
                } else {
                    callback.onError(403, "not bound to current user");
                }
            }
        }, DELAY);
    }

    // ---- stand-in internals (used by the other stand-in packages, not by the app) ----

    public boolean boundToCurrentUser() {
        return owner != null && owner.equals(DuerSDK.currentUid());
    }

    public String wifiSsid() {
        return wifiSsid;
    }

    /** The speaker goes off the network (dropping the connection) or comes back. */
    public void setOnline(boolean on) {
        if (!on) {
            dropped |= connected;
            disconnect();
        }
        online = on;
        if (on && dropped && maxReconnectTimes > 0) {
            connect(null, null);
        }
    }
}
