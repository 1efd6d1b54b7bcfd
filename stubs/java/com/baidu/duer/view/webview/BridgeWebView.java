// Stand-in for the speaker SDK's BridgeWebView (not served by any registry): the WebView the SDK's
// web fragments show their pages in; the stand-in has no JS bridge, it is a plain WebView.
package com.baidu.duer.view.webview;

import android.content.Context;
import android.webkit.WebView;

public class BridgeWebView extends WebView {
    public BridgeWebView(Context context) {
        super(context);
    }
}
