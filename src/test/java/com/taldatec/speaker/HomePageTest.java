/*
 * Robolectric tests that launch HomePage and read the outcome back from the object store, the app
 * singletons, views, toasts and started intents. Each test signs a user in first, and some also
 * save that user under APP_USER_INFO with a speaker before launching, because the launch reads
 * that state. Looper time is advanced by hand, so each assertion follows the idle that lets the
 * delayed work run. push() carries a payload through the push SDK and the intent service to its
 * dialog, and close() dismisses a dialog before the next step.
 */
package com.taldatec.speaker;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.igexin.sdk.PushManager;
import com.taldatec.speaker.activity.SkillUpdateDumpActivity;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.constant.MateApp;
import com.taldatec.speaker.entity.DeviceEntity;
import com.taldatec.speaker.entity.UserEntity;
import com.taldatec.speaker.fragment.home.duerskill.SkillCommandFragment;
import com.taldatec.speaker.util.SharedPreferencesUtils;
import com.taldatec.speaker.view.NoScrollViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HomePage checks the token, refreshes the user, connects the bound speaker, switches tabs, reloads pages on Wi-Fi, exits on a second Back. */
public class HomePageTest extends AppTest {

    @Test
    public void home() throws Exception {
        UserEntity user = signIn("13900001234");
        // A stale nickname is saved over the signed-in user, so the wait below passes only once
        // HomePage has fetched the user and written the new name back.
        user.setNickName("旧昵称");
        MateApplication.getSaveObjectUtils().setObject("APP_USER_INFO", user);
        DuerDevice speaker = speaker("DuerOS_A1", "home");
        HomePage home = launch(HomePage.class, new Intent(app(), HomePage.class));

        // The expected name is the fixed prefix plus the last four digits of the phone number,
        // 1234 for 13900001234.
        assertTrue(waitFor(() -> "用户1234".equals(MateApplication.getSaveObjectUtils().getObject("APP_USER_INFO", UserEntity.class).getNickName())));
        // The speaker is checked only after another 1.5 s of looper time. assertSame demands the
        // very device object returned by speaker(), and its id must also be the one stored under
        // APP_DEVICE_INFO.
        idle(1500);
        assertTrue(MateApplication.getDeviceInfo().isConnect());
        assertSame(speaker, MateApp.getInstance().getCurreDuerDevice());
        assertEquals(speaker.getDeviceId(), MateApplication.getSaveObjectUtils().getObject("APP_DEVICE_INFO", DeviceEntity.class).getId());

        NoScrollViewPager pager = home.findViewById(R.id.viewpager);
        // Each tab button selects its pager page: skill gives index 1, settings index 2.
        home.findViewById(R.id.home_rb_skill).performClick();
        assertEquals(1, pager.getCurrentItem());
        home.findViewById(R.id.home_rb_settings).performClick();
        assertEquals(2, pager.getCurrentItem());

        // newInstance() must hand back the fragment already shown in the pager, since an
        // unattached fragment has no view to search.
        WebView commands = SkillCommandFragment.newInstance().getView().findViewById(R.id.webview);
        // The count is taken first so that exactly one extra reload can be asserted.
        int reloads = shadowOf(commands).getReloadInvocations();
        shadowOf((ConnectivityManager) app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // idle(0) runs the queued broadcast delivery; the reload can only be counted after it.
        idle(0);
        assertEquals(reloads + 1, shadowOf(commands).getReloadInvocations());

        // Two Back presses in a row: the first only shows the toast and keeps the screen, the
        // second finishes it.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次点击退出APP", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    /** A token the server does not accept: the sign-in dialog with the server's desc; its button signs out everywhere and opens LoginPage. */
    @Test
    public void invalidTokenSignsOut() throws Exception {
        UserEntity user = signIn("13900005678");
        // A token the test server never issued makes the token check fail.
        user.setToken("not-issued");
        MateApplication.getSaveObjectUtils().setObject("APP_USER_INFO", user);
        speaker("DuerOS_B2", "home");
        HomePage home = launch(HomePage.class, new Intent(app(), HomePage.class));

        // dialog() gives null until a dialog with that text is on screen, so it serves as the wait
        // condition.
        assertTrue(waitFor(() -> dialog(home, "登录已失效，请重新登录") != null));
        View dialog = dialog(home, "登录已失效，请重新登录");
        assertTrue(texts(dialog).contains("重新登录"));
        dialog.findViewById(R.id.bt_confirm).performClick();
        assertNull(MateApplication.getSaveObjectUtils().getObject("APP_USER_INFO", UserEntity.class));
        assertNull(MateApplication.getSaveObjectUtils().getObject("APP_DEVICE_INFO", DeviceEntity.class));
        assertFalse(DuerSDK.isLogin());
        // After sign-out the DUMI_ID preference holds the literal string DUMI_ID, not the empty
        // default.
        assertEquals("DUMI_ID", SharedPreferencesUtils.getParam(app(), "DUMI_ID", ""));
        assertNull(MateApplication.getDeviceInfo().getId());
        assertTrue(home.isFinishing());
        assertEquals(LoginPage.class, next().getClass());
    }

    /** Type 1: the update notice; type 2: the skill notice whose button opens its page; type 3: the notice without it; other types: nothing. */
    @Test
    public void pushTypes() throws Exception {
        signIn("13900009012");
        HomePage home = launch(HomePage.class, new Intent(app(), HomePage.class));
        // The content view's child count before any push is the baseline that shows the ignored
        // type added nothing.
        int screen = ((ViewGroup) home.findViewById(android.R.id.content)).getChildCount();

        push("{\"type\":\"1\",\"msg\":\"固件已升级到v1.3.0\"}");
        View dialog = dialog(home, "固件已升级到v1.3.0");
        assertTrue(texts(dialog).contains("小青音箱已经升级更新了"));
        close(dialog, R.id.bt_confirm);

        // The cover image URL points at the local test server, so the image load stays inside the
        // test.
        push("{\"type\":\"2\",\"msg\":\"新技能上线\",\"image\":\"" + server.baseUrl() + "cover/s1\",\"intent\":\"https://skills.example/new\"}");
        close(dialog(home, "新技能上线"), R.id.bt_confirm);
        // Confirming the skill notice starts SkillUpdateDumpActivity with the payload's intent
        // field passed through unchanged as skillUrl.
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(SkillUpdateDumpActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://skills.example/new", page.getStringExtra("skillUrl"));

        push("{\"type\":\"3\",\"msg\":\"今日推荐\"}");
        dialog = dialog(home, "今日推荐");
        assertNull(dialog.findViewById(R.id.bt_confirm));
        close(dialog, R.id.bt_cancle);

        push("{\"type\":\"4\",\"msg\":\"静默消息\"}");
        assertEquals(screen, ((ViewGroup) home.findViewById(android.R.id.content)).getChildCount());
        home.finish();
    }

    /** Closing the home screen and the skill page that a push opens leaves no push receiver of theirs behind. */
    @Test
    public void closedScreensReleasePushReceivers() throws Exception {
        signIn("13900003456");
        // Each screen is opened and finished at once, then closeActivities tears down what
        // remains; after that, no receiver for the push action may still be registered.
        launch(HomePage.class, new Intent(app(), HomePage.class)).finish();
        launch(SkillUpdateDumpActivity.class, new Intent().putExtra("skillUrl", server.baseUrl() + "skills/story")).finish();
        closeActivities();
        assertEquals(0, shadowOf(app()).getReceiversForIntent(new Intent("com.taldatec.pushmsg")).size());
    }

    /**
     * The 1 s idle lets the dismissal settle before the caller sends the next push.
     */
    private static void close(View dialog, int button) {
        dialog.findViewById(button).performClick();
        idle(1000);
    }

    /** The push service delivers a payload to the app's DemoIntentService; the dialog follows 3 s later. */
    private void push(String json) {
        // receivePayload must report that it took the payload.
        assertTrue(PushManager.getInstance().receivePayload(json.getBytes(StandardCharsets.UTF_8)));
        Intent intent;
        // Other started services are skipped until DemoIntentService's intent appears. If the
        // queue runs dry first, the null intent ends the test with an exception.
        do {
            intent = shadowOf(app()).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(DemoIntentService.class.getName()));
        // Robolectric records started services without running them, so the service is built and
        // its start command is run by hand.
        Robolectric.buildService(DemoIntentService.class, intent).create().startCommand(0, 1);
        idle(3000);
    }
}
