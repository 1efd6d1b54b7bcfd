// Stand-in for the speaker SDK's WebViewFragment (not served by any registry): a support Fragment
// around a BridgeWebView. One made by DuerSDK.getDuerWebViewFragment shows a local page built from its
// WebType and device (title of the type, the device's name and id; no network). Subclasses load their
// own page from onWebViewCreated. Page events of the view reach the hooks below; links go through
// openWebView, which opens them in the same view unless disableDefaultOpenWebView; a load error shows
// a local error page unless disableDefaultErrorPage.
package com.baidu.duer.smartmate.web.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.WebType;
import com.baidu.duer.view.webview.BridgeWebView;

public class WebViewFragment extends Fragment {
    protected boolean disableDefaultErrorPage = false;
    protected boolean disableDefaultOpenWebView = false;
    private BridgeWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new BridgeWebView(getActivity());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                onPageStartedLis(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                onPageFinishedLis(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                WebViewFragment.this.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                openWebView(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                WebViewFragment.this.onReceivedTitle(title);
            }
        });
        onWebViewCreated(webView);
        return webView;
    }

    /**
     * Shows the page of the WebType and device given by DuerSDK.getDuerWebViewFragment.
     */
    protected void onWebViewCreated(BridgeWebView webView) {
        Bundle args = getArguments();
        WebType type = WebType.valueOf(args.getString("extra-web-type"));
        String title = type == WebType.UNICAST ? "音乐点播" : type == WebType.ORDER_CENTER ? "我的订单" : "智能家居";
        String deviceId = args.getString("extra-device-id");
        String deviceLine = "未绑定音箱";
        if (deviceId != null) {
            DuerDevice device = DuerSDK.getDuerDevice(deviceId, args.getString("extra-client-id"));
            String name = device.syncGetDeviceName(getActivity());
            deviceLine = "音箱：" + (TextUtils.isEmpty(name) ? deviceId : name) + "（" + deviceId + "）";
        }
        loadPage(title, deviceLine);
    }

    private void loadPage(String title, String text) {
        String t = TextUtils.htmlEncode(title);
        webView.loadDataWithBaseURL(null, "<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h3>"
                + t + "</h3><p>" + TextUtils.htmlEncode(text) + "</p></body></html>", "text/html", "utf-8", null);
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    protected BridgeWebView getWebView() {
        return webView;
    }

    public void onReceivedTitle(String title) {
    }

    public void onPageStartedLis(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinishedLis(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (!disableDefaultErrorPage) {
            loadPage("页面加载失败", description + "：" + failingUrl);
        }
    }

    protected void openWebView(String url) {
        if (!disableDefaultOpenWebView) {
            webView.loadUrl(url);
        }
    }
}
