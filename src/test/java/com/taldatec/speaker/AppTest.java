package com.taldatec.speaker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.ILoginAdaptor;
import com.baidu.duer.smartmate.out.oauth.ILoginCallback;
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

    /** The simple name of the activity the app last asked to start (without starting it), or null. */
    protected static String nextScreen() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    // ---- a signed-in user and a configured speaker (HomePage and its tabs) ----

    /** Logs mobile in on the server with the code it issued and saves the user as LoginPage does. */
    protected static UserEntity signIn(String mobile) throws Exception {
        post("sms/appMobileCode", "mobile=" + mobile);
        JSONObject o = new JSONObject(post("login/appMobileCode", "passportName=" + mobile + "&validateCode=" + server.code(mobile)));
        UserEntity user = new UserEntity();
        user.setPhoneNumber(mobile);
        user.setToken(o.getString("token"));
        user.setNickName(o.getString("nickName"));
        user.setPassportId(o.getString("passportId"));
        MateApplication.getSaveObjectUtils().setObject("APP_USER_INFO", user);
        return user;
    }

    protected static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Signs in to the speaker platform, as the sign-in page does, and returns the platform's user id. */
    protected static String platformLogin() {
        final String[] uid = new String[1];
        DuerSDK.setLoginAdaptor(new ILoginAdaptor() {
            public void onAuthCode(String code) { }
            public void onAccessToken(String token) { }
            public void onLoginSuccess(String dumiUid) { uid[0] = dumiUid; }
            public void onLoginError(String error) { }
        });
        DuerSDK.login(null, new ILoginCallback() {
            public void onCancel() { }
            public void onError(int code, String msg) { }
            public void onCompleted() { }
        });
        idle(500);
        return uid[0];
    }

    /** Signs in to the speaker platform (DUMI_ID saved) and puts the speaker of hotspot ap on Wi-Fi, saved as the current device. */
    protected static DuerDevice speaker(String ap, String wifi) throws Exception {
        SharedPreferencesUtils.setParam(app(), "DUMI_ID", platformLogin());
        DuerDevice d = DuerSDK.configure(ap, wifi);
        DeviceEntity e = new DeviceEntity();
        e.setId(d.getDeviceId());
        e.setName(d.syncGetDeviceName(app()));
        e.setClientId(d.getClientId());
        MateApplication.getSaveObjectUtils().setObject("APP_DEVICE_INFO", e);
        return d;
    }

    /** The dialog laid over the screen's content that shows text, or null. */
    protected static View dialog(Activity a, String text) {
        ViewGroup content = a.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i > 0; i--) {
            if (texts(content.getChildAt(i)).contains(text)) return content.getChildAt(i);
        }
        return null;
    }

    /** A speaker put on Wi-Fi for the signed-in user, connected, verified and current, as HomePage leaves it. */
    protected static DuerDevice connectedSpeaker() throws Exception {
        DuerDevice d = speaker("DuerOS_XQ01", "HomeWifi");
        MateApplication.getDeviceInfo().setId(d.getDeviceId());
        MateApplication.getDeviceInfo().setClientId(d.getClientId());
        MateApp.getInstance().setCurrentDevice(d);
        d.connect(app(), null);
        idle(500);
        d.getControllerManager().setVerifySucc(true);
        return d;
    }

    /**
     * Signs mobile in at the server and the platform and puts a speaker bound to them on Wi-Fi
     * wifi, saved as login and network setup save them; then starts HomePage and waits until it
     * has refreshed the profile and verified that speaker.
     */
    protected HomePage home(String mobile, String wifi) throws Exception {
        signIn(mobile);
        final DuerDevice speaker = speaker("XiaoQing_" + mobile.substring(7), wifi);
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
