package com.taldatec.speaker.activity;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.taldatec.speaker.AppTest;
import com.taldatec.speaker.BuglyUpgrade;
import com.taldatec.speaker.R;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.manager.RxManager;
import com.taldatec.speaker.util.DialogUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The skill page named by the skill update dialog, with its error image and reload. */
public class SkillUpdateDumpTest extends AppTest {

    private static final String URL = MateApplication.getServerUrl() + "skills/story";
    private SkillUpdateDumpActivity a;
    private WebView web;
    private View error;

    /** Opens the page as the confirm button of the skill update dialog does. */
    private ShadowWebView open() throws Exception {
        BuglyUpgrade host = launch(BuglyUpgrade.class, null);
        DialogUtils.showSkillUpdateDialog(host, "睡前故事上线了", MateApplication.getServerUrl() + "cover/s1", URL);
        idle(100);
        host.findViewById(R.id.bt_confirm).performClick();
        a = (SkillUpdateDumpActivity) next();
        web = a.findViewById(R.id.webview);
        error = a.findViewById(R.id.home_rl_error_content);
        return shadowOf(web);
    }

    private void assertShown(int webVisibility, int errorVisibility) {
        assertEquals(webVisibility, web.getVisibility());
        assertEquals(errorVisibility, error.getVisibility());
    }

    /** Reports a failed request of the page (mainFrame) or of one of its images or scripts. */
    public static void fail(WebView web, String url, boolean mainFrame) {
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, args) -> m.getName().equals("getUrl") ? Uri.parse(url)
                        : m.getReturnType() == boolean.class ? (Object) mainFrame : null);
        shadowOf(web).getWebViewClient().onReceivedError(web, request, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
    }

    @Test
    public void loadsTheSkillPageAndReloadsAfterAnError() throws Exception {
        ShadowWebView page = open();
        assertEquals(URL, page.getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertShown(View.VISIBLE, View.INVISIBLE);

        // a missing image leaves the page up; a failed page swaps it for the error image
        fail(web, MateApplication.getServerUrl() + "cover/none", false);
        assertShown(View.VISIBLE, View.INVISIBLE);
        fail(web, URL, true);
        assertShown(View.INVISIBLE, View.VISIBLE);
        error.performClick();
        assertShown(View.VISIBLE, View.INVISIBLE);
        assertEquals(1, page.getReloadInvocations());
    }

    @Test
    public void pageTitleAndRefreshEvent() throws Exception {
        ShadowWebView page = open();
        page.getWebChromeClient().onReceivedTitle(web, "睡前故事");
        assertEquals("睡前故事", ((TextView) a.findViewById(R.id.home_tv_title)).getText().toString());
        assertShown(View.VISIBLE, View.INVISIBLE);
        // a "page not found" title counts as a load error
        page.getWebChromeClient().onReceivedTitle(web, "找不到网页");
        assertShown(View.INVISIBLE, View.VISIBLE);
        // HomePage's network change posts WEBVIEW_REFRESH, also after the page was left and resumed
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        RxManager.getInstance().post("WEBVIEW_REFRESH", "");
        idle(100);
        assertShown(View.VISIBLE, View.INVISIBLE);
        assertEquals(1, page.getReloadInvocations());
    }
}
