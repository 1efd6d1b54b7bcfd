package com.taldatec.speaker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.BaiduUserInfo;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.ILoginCallback;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.constant.MateApp;
import com.taldatec.speaker.entity.DeviceEntity;
import com.taldatec.speaker.entity.UserEntity;
import com.taldatec.speaker.util.SharedPreferencesUtils;
import com.taldatec.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server on the port of speaker.server.url (set by the build),
 * activities started as the app starts them, and what a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(URI.create(System.getProperty("speaker.server.url")).getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> c : started) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        DuerSDK.reset();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected <A extends Activity> A launch(Class<A> type, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        idle(0);
        return c.get();
    }

    /** Starts the activity the app last asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected Activity next() throws Exception {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) return null;
        return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Lets ms of time pass on the main thread. */
    protected static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the main thread until the condition holds, while the server and worker threads answer. */
    protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** The texts a user sees in the view tree. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    // ---- shared by the settings tests ----

    /** POSTs a form to the stand-in server and returns its answer. */
    private static String call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("speaker.server.url") + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * Signs mobile in at the server and the platform and puts a speaker bound to them on Wi-Fi
     * wifi, saved as login and network setup save them; then starts HomePage and waits until it
     * has refreshed the profile and verified that speaker.
     */
    protected HomePage home(String mobile, String wifi) throws Exception {
        call("sms/appMobileCode", "mobile=" + mobile);
        JSONObject login = new JSONObject(call("login/appMobileCode", "passportName=" + mobile + "&validateCode=" + server.code(mobile)));
        UserEntity user = new UserEntity();
        user.setPhoneNumber(mobile);
        user.setToken(login.getString("token"));
        user.setNickName(login.getString("nickName"));
        MateApplication.getSaveObjectUtils().setObject("APP_USER_INFO", user);
        DuerSDK.login(null, new ILoginCallback() {
            public void onCancel() { }
            public void onError(int errorCode, String msg) { }
            public void onCompleted() {
                DuerSDK.asyncGetCurrentBaiduUserInfo(app(), new IResponseWithParamCallback<BaiduUserInfo>() {
                    public void onSuccess(BaiduUserInfo info) {
                        SharedPreferencesUtils.setParam(app(), "DUMI_ID", info.getDumiUid());
                    }
                    public void onError(long errorCode, String msg) { }
                });
            }
        });
        idle(500);
        final DuerDevice speaker = DuerSDK.configure("XiaoQing_" + mobile.substring(7), wifi);
        DeviceEntity device = new DeviceEntity();
        device.setId(speaker.getDeviceId());
        device.setClientId(speaker.getClientId());
        MateApplication.getSaveObjectUtils().setObject("APP_DEVICE_INFO", device);
        HomePage home = launch(HomePage.class, new Intent(app(), HomePage.class));
        idle(1500);
        // token checked and profile refreshed (the avatar comes back), speaker verified
        assertTrue(waitFor(() -> MateApplication.getUserInfo().getAvatar() != null && MateApp.getInstance().getCurreDuerDevice() == speaker));
        return home;
    }

    /** Clicks the view id of the dialog (DialogPlus, in the activity's window) showing text. */
    protected static void clickInDialog(Activity activity, String text, int id) throws Exception {
        idle(1000);
        View dialog = activity.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container);
        assertTrue(texts(dialog).contains(text));
        dialog.findViewById(id).performClick();
        idle(1000);
    }

    /** The text of the TextView id on screen. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
