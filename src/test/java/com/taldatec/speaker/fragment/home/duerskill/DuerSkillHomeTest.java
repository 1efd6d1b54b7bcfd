/*
 * Drives the home screen's skills tab in Robolectric: sign in, add a speaker, open the tab, then
 * check the command page's URL and settings, switching to the skill centre and back, in-page Back,
 * and the reload on a refresh event. Every step shares one activity controller and one commands
 * WebView, so order matters: the Back checks depend on the history pushed just before them, and
 * the reload count is read before the lifecycle replay.
 */
package com.taldatec.speaker.fragment.home.duerskill;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.taldatec.speaker.AppTest;
import com.taldatec.speaker.HomePage;
import com.taldatec.speaker.R;
import com.taldatec.speaker.activity.SkillUpdateDumpTest;
import com.taldatec.speaker.manager.RxManager;
import com.taldatec.speaker.view.NoScrollViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The skills tab's command page (with the platform's BDUSS) and skill centre, switched by the radio group; Back goes back inside a page. */
public class DuerSkillHomeTest extends AppTest {

    @Test
    public void skillsTab() throws Exception {
        signIn("13600001111");
        // The skill centre's web fragment must later carry this speaker's device id.
        DuerDevice speaker = speaker("DuerOS_A", "home");
        ActivityController<HomePage> c = Robolectric.buildActivity(HomePage.class, new Intent(app(), HomePage.class)).setup();
        HomePage home = c.get();
        // The SDK answers through delayed main-thread posts, so this wait lets them run before the
        // tab is used.
        idle(1500);
        home.findViewById(R.id.home_rb_skill).performClick();
        View tab = DuerSkillHome.newInstance().getView();
        NoScrollViewPager pages = tab.findViewById(R.id.viewpager);

        // Login stores the platform cookie as "BDUSS=<token>", so removing the prefix leaves the
        // token that the command page must carry in its query.
        String bduss = CookieManager.getInstance().getCookie("https://dueros.baidu.com").replace("BDUSS=", "");
        WebView commands = SkillCommandFragment.newInstance().getView().findViewById(R.id.webview);
        assertEquals("https://www.speaker-skills.example/build/html/list.html?bduss=" + bduss, shadowOf(commands).getLastLoadedUrl());
        // The HTTPS page may not load plain-HTTP resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, commands.getSettings().getMixedContentMode());
        // a missing image leaves the page up
        SkillUpdateDumpTest.fail(commands, "https://www.speaker-skills.example/img/none.png", false);
        assertEquals(View.VISIBLE, commands.getVisibility());

        tab.findViewById(R.id.skillhome_center).performClick();
        // Page index 1 is the skill centre and 0 is the commands.
        assertEquals(1, pages.getCurrentItem());
        // The skill centre's WebView is the first child of its container view.
        WebView center = (WebView) ((ViewGroup) SkillCenterFragment2.newInstance().getView().findViewById(R.id.order_center)).getChildAt(0);
        assertEquals("https://dueros.baidu.com/skills/skill-store/main/main?channel=taldatec#/", shadowOf(center).getLastLoadedUrl());
        assertEquals(speaker.getDeviceId(), SkillCenterFragment2.newInstance().webViewFragment.getArguments().getString("extra-device-id"));
        tab.findViewById(R.id.skillhome_cmd).performClick();
        assertEquals(0, pages.getCurrentItem());

        String skill = "https://www.speaker-skills.example/build/html/skill.html?id=7";
        // Two history entries give the WebView a page to go back to, and the client's started and
        // finished callbacks are fired.
        shadowOf(commands).pushEntryToHistory(shadowOf(commands).getLastLoadedUrl());
        shadowOf(commands).pushEntryToHistory(skill);
        shadowOf(commands).performSuccessfulPageLoadClientCallbacks();
        commands.loadUrl(skill);
        idle(0);
        // On a page deeper than the list, both the tab title and the home radio group are hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.skillhome_title).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_rg).getVisibility());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first Back goes back inside the WebView instead of leaving the screen.
        assertEquals(1, shadowOf(commands).getGoBackInvocations());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A second Back does not close the home activity either.
        assertFalse(home.isFinishing());

        // after another screen covered it, a network change still reloads the commands once
        int reloads = shadowOf(commands).getReloadInvocations();
        // Replays pause and resume as if another screen had covered the activity.
        c.pause().resume();
        RxManager.getInstance().post("WEBVIEW_REFRESH", "");
        idle(100);
        // Exactly one reload per event, even after the resume.
        assertEquals(reloads + 1, shadowOf(commands).getReloadInvocations());
        home.finish();
        // Runs the rest of the lifecycle so the activity is torn down.
        c.pause().stop().destroy();
    }
}
