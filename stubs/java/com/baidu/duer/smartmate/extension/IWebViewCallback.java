// Stand-in for the speaker SDK's IWebViewCallback (not served by any registry): page events of an SDK web fragment.
package com.baidu.duer.smartmate.extension;

import android.graphics.Bitmap;

public interface IWebViewCallback {
    void onReceivedTitle(String title);

    void onPageStarted(String url, Bitmap favicon);

    void onPageFinished(String url);

    void onReceivedError(String url, String description, int errorCode);

    void onOpenWebView(String url);
}
