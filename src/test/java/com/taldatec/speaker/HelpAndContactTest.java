/*
 * Opens SettingDetail with APP_DETAIL_TITLE_INFO set to 2, 3 and 4 through page, and checks each
 * page's title, Back behaviour and the intents and clipboard writes its rows cause. The help page
 * is built through a controller so it can be destroyed before being launched again. Started
 * activities are read with getNextStartedActivity on the application shadow, which returns each
 * recorded intent once, so clicks and reads must stay in step.
 */
package com.taldatec.speaker;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.taldatec.speaker.activity.SkillUpdateDumpTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help (type 2), contact us (type 3) and about DuerOS (type 4) in SettingDetail. */
public class HelpAndContactTest extends AppTest {

    @Test
    public void helpContactAndAbout() throws Exception {
        // help: three pages, Back steps back through them
        ActivityController<SettingDetail> first = Robolectric.buildActivity(SettingDetail.class, page(2)).setup();
        SettingDetail help = first.get();
        assertEquals("使用帮助", text(help, R.id.home_tv_title));
        ViewPager pager = help.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // On a page after the first, Back moves the pager back one page instead of closing the
        // activity.
        help.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        help.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        // left on the last page by the back arrow, then opened again: Back on its first page closes it
        pager.setCurrentItem(2);
        help.findViewById(R.id.home_iv_back).performClick();
        assertTrue(help.isFinishing());
        // The first help page is destroyed before the relaunch, since SettingDetail pages are
        // single fragments.
        first.pause().stop().destroy();
        SettingDetail again = launch(SettingDetail.class, page(2));
        // The new instance starts on page 0 rather than the page left before, so this first Back
        // already finishes it.
        again.onBackPressed();
        assertEquals(0, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(again.isFinishing());

        // contact us: version, call (after the permission), site, copy, mail
        SettingDetail contact = launch(SettingDetail.class, page(3));
        assertEquals("V1.0", text(contact, R.id.tv_versionname));
        contact.findViewById(R.id.setting_contact_us_rl_telephone).performClick();
        // Confirming the call dialog asks for CALL_PHONE instead of dialling straight away.
        clickInDialog(contact, "是否拨打 000-00000000", R.id.bt_confirm);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(contact).getLastRequestedPermission().requestedPermissions[0]);
        // Feeds a granted result back under the request code of that last request. Only then is
        // the ACTION_CALL intent started.
        contact.onRequestPermissionsResult(shadowOf(contact).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CALL, shadowOf(app()).getNextStartedActivity().getAction());
        contact.findViewById(R.id.setting_contact_us_rl_weibo).performClick();
        clickInDialog(contact, "是否前往星辰官网", R.id.bt_confirm);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());
        contact.findViewById(R.id.tv_weibo).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy row puts the exact shown text on the system clipboard and confirms it with a
        // toast.
        assertEquals(text(contact, R.id.tv_weibo), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板！", ShadowToast.getTextOfLatestToast());
        contact.findViewById(R.id.setting_contact_us_rl_email).performClick();
        // The mail row starts an activity whose data is a mailto URI.
        assertEquals("mailto:service@mail.example", shadowOf(app()).getNextStartedActivity().getDataString());

        // about DuerOS: the web page, titled by the page; Back with no history closes it
        contact.findViewById(R.id.setting_contact_us_rl_about).performClick();
        // About DuerOS opens as a second SettingDetail activity over the contact page.
        SettingDetail about = (SettingDetail) next();
        WebView web = about.findViewById(R.id.webview);
        ShadowWebView shadowWeb = shadowOf(web);
        assertTrue(shadowWeb.getLastLoadedUrl().startsWith("https://dueros.baidu.com/"));
        // Calling the chrome client directly acts as the loaded page reporting its title. The
        // title view shows it after two spaces.
        shadowWeb.getWebChromeClient().onReceivedTitle(web, "DuerOS 开放平台");
        assertEquals("  DuerOS 开放平台", text(about, R.id.home_tv_title));
        // an image of the page that fails to load leaves the page shown
        SkillUpdateDumpTest.fail(web, "https://dueros.baidu.com/img/none.png", false);
        assertEquals(View.VISIBLE, web.getVisibility());
        // Closing the about page leaves the contact page it was opened from running.
        about.findViewById(R.id.home_iv_back).performClick();
        assertTrue(about.isFinishing());
        assertFalse(contact.isFinishing());
    }

    /**
     * Builds the SettingDetail intent for the given page type, which the activity reads from the
     * APP_DETAIL_TITLE_INFO extra.
     */
    private static Intent page(int type) {
        return new Intent(app(), SettingDetail.class).putExtra("APP_DETAIL_TITLE_INFO", type);
    }
}
