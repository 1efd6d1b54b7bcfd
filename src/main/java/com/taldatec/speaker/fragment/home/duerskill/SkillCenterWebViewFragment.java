/*
 * Specializes the SDK's WebViewFragment. newInstance packs the URL and optional device ids into
 * the arguments under the extra-* keys, and onWebViewCreated loads that URL. The page-event
 * overrides run the superclass handling first, then pass each event to an optional
 * IWebViewCallback. The navigation helpers wrap the bridge web view and treat a missing view as
 * having no history.
 */
package com.taldatec.speaker.fragment.home.duerskill;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.extension.IWebViewCallback;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.web.ui.WebViewFragment;
import com.baidu.duer.view.webview.BridgeWebView;

public class SkillCenterWebViewFragment extends WebViewFragment {
    private String url;
    /**
     * While null, events get only the superclass handling; events that fire before setCallback are
     * not forwarded.
     */
    private IWebViewCallback callback = null;

    public SkillCenterWebViewFragment() {
    }

    public static SkillCenterWebViewFragment newInstance(String url) {
        return newInstance(url, null);
    }

    public static SkillCenterWebViewFragment newInstance(String url, DuerDevice duerDevice) {
        SkillCenterWebViewFragment skillCenterWebViewFragment = new SkillCenterWebViewFragment();
        Bundle args = new Bundle();
        args.putString("extra-url", url);
        // Without a device only the URL is stored, and the client-id and device-id keys are
        // absent.
        if (duerDevice != null) {
            args.putString("extra-client-id", duerDevice.getClientId());
            args.putString("extra-device-id", duerDevice.getDeviceId());
        }

        // Logs under WebViewFragment's class, not this subclass.
        ConsoleLogger.printInfo(WebViewFragment.class, "newInstance " + args.toString());
        skillCenterWebViewFragment.setArguments(args);
        return skillCenterWebViewFragment;
    }

    protected void onWebViewCreated(BridgeWebView webView) {
        Bundle args = this.getArguments();
        // With no arguments nothing is loaded and url stays null.
        if (args != null) {
            this.url = args.getString("extra-url");
            this.loadUrl(this.url);
        }

    }

    public void disableDefaultErrorPage(boolean disable) {
        this.disableDefaultErrorPage = disable;
    }

    public void disableDefaultOpenWebView(boolean disable) {
        this.disableDefaultOpenWebView = disable;
    }

    public void setCallback(IWebViewCallback callback) {
        this.callback = callback;
    }

    public boolean canGoBack() {
        // Returns false before the web view exists, so SkillCenterFragment2 treats that state as
        // the start page.
        return this.getWebView() == null ? false : this.getWebView().canGoBack();
    }

    public void goBack() {
        if (this.getWebView() != null) {
            this.getWebView().goBack();
        }

    }

    public boolean canGoForward() {
        return this.getWebView() == null ? false : this.getWebView().canGoForward();
    }

    public void goForward() {
        if (this.getWebView() != null) {
            this.getWebView().goForward();
        }

    }

    public void reload() {
        // Loads the argument URL again, so after navigating, a reload returns to the first page
        // rather than refreshing the current one.
        this.loadUrl(this.url);
    }

    /**
     * Only forwards the title to the callback; nothing else is done with it here.
     */
    public void onReceivedTitle(String title) {
        if (this.callback != null) {
            this.callback.onReceivedTitle(title);
        }

    }

    public void onPageStartedLis(WebView view, String url, Bitmap favicon) {
        super.onPageStartedLis(view, url, favicon);
        if (this.callback != null) {
            this.callback.onPageStarted(url, favicon);
        }

    }

    public void onPageFinishedLis(WebView view, String url) {
        super.onPageFinishedLis(view, url);
        if (this.callback != null) {
            this.callback.onPageFinished(url);
        }

    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (this.callback != null) {
            // The callback takes the arguments in a different order: failing URL, description,
            // then code.
            this.callback.onReceivedError(failingUrl, description, errorCode);
        }

    }

    protected void openWebView(String url) {
        super.openWebView(url);
        if (this.callback != null) {
            this.callback.onOpenWebView(url);
        }

    }

    protected BridgeWebView getWebView() {
        return super.getWebView();
    }
}
