/*
 * Home tab that shows the skill store web page in a WebView and reshapes the app chrome to match
 * the page: on the store's first page the back arrow hides and the bottom bar shows, and on deeper
 * pages the reverse. A main-frame load error, or a title containing the not-found text, swaps the
 * WebView for an error image that reloads on tap. A "WEBVIEW_REFRESH" event on RxManager does the
 * same reload from onResume until the view is destroyed. newInstance hands out one shared
 * instance, cleared in onDestroy, and onCustomBackPressed is a back-key handler for the host to
 * call.
 */
package com.taldatec.speaker.fragment.home;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.taldatec.speaker.HomePage;
import com.taldatec.speaker.R;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.fragment.base.BaseHomeFragment;
import com.taldatec.speaker.manager.RxManager;
import com.taldatec.speaker.util.DialogUtils;
import com.taldatec.speaker.util.ToastUtils;
import com.taldatec.speaker.view.CommonTitle;
import com.taldatec.speaker.view.InterceptEventWebView;
import com.orhanobut.logger.Logger;

import rx.Subscription;
import rx.functions.Action1;

public class DuerSkillH5 extends BaseHomeFragment implements InterceptEventWebView.OnTouchScreenListener {

    private InterceptEventWebView webview;
    private ImageView iv_error_content;
    private CommonTitle commonTitle;
    /**
     * Last URL reported by onPageFinished; it is null until the first page finishes, which
     * isFirstWebPage treats as the home page.
     */
    private String mCurrentUrl;
    /**
     * Held so that onResume can drop the previous subscription before adding a new one, and
     * onViewDestroy can drop it.
     */
    private Subscription refreshSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_duer_skill_h5_test;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        iv_error_content = rootView.findViewById(R.id.home_rl_error_content);
        webview = rootView.findViewById(R.id.webview);
        commonTitle = rootView.findViewById(R.id.common_title_h5);
        initWebView();
    }

    private void initWebView() {
        webview.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, HTTPS pages may not load HTTP subresources.
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webview.getSettings().setDomStorageEnabled(true);
        //设置WebViewClient
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                boolean isStopLoad = false;
                // Below Android O the view loads the link itself and returns true; from O on it
                // returns false, so the WebView follows the link normally.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    //自己加载要跳转的页面
                    view.loadUrl(url);
                    return true;
                }
                return isStopLoad;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.d("DuerSkill onPageFinished:url" + url);
                // Landing on the passport login page over HTTP or HTTPS, or getting an empty URL,
                // triggers the re-login dialog; the URL is still recorded and the chrome updated
                // afterwards.
                if (TextUtils.isEmpty(url) || url.startsWith("https://wappass.baidu.com/passport/?login") || url.startsWith("http://wappass.baidu.com/passport/?login")) {
                    // 百度账户信息丢失，再次唤起百度登录
                    DialogUtils.showAccountLoginTip2(getActivity(), "重新登录", "账户信息有变化，请重新登录");
                }

                mCurrentUrl=url;
                initWebPageData(url);
                super.onPageFinished(view, url);
            }

            // This overload is only called on API 23 and later. A failed page swaps the web view
            // for a tap-to-retry error image.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Sub-resource failures such as a missing image are ignored; only a failed main
                // document shows the error view.
                if (!request.isForMainFrame()) {
                    return;
                }

                webview.setVisibility(View.INVISIBLE);
                iv_error_content.setVisibility(View.VISIBLE);
                // A new listener replaces the old one each time, so repeated errors do not stack
                // handlers.
                iv_error_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iv_error_content.setVisibility(View.INVISIBLE);
                        webview.setVisibility(View.VISIBLE);
                        webview.reload();
                    }
                });
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                String notFundTip = "找不到网页";
                if (commonTitle != null) {
                    commonTitle.setTitle(title);
                }
                // Catches error pages by their title as well, on any API level, including those
                // where the onReceivedError overload above is never called.
                if (title.contains(notFundTip)) {
                    webview.setVisibility(View.INVISIBLE);
                    iv_error_content.setVisibility(View.VISIBLE);
                    iv_error_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            iv_error_content.setVisibility(View.INVISIBLE);
                            webview.setVisibility(View.VISIBLE);
                            webview.reload();
                        }
                    });

                }
            }
        });

        webview.getSettings().setJavaScriptEnabled(true);

        // The store home page; isFirstWebPage compares against this same string, so both must
        // change together.
        String url = "https://dueros.baidu.com/skills/skill-store/main/main?channel=taldatec#/";
        webview.loadUrl(url);
        
        webview.setOnTouchScreenListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing the old subscription first keeps repeated onResume calls from stacking
        // handlers.
        RxManager.getInstance().remove(refreshSubscription);
        refreshSubscription = RxManager.getInstance().on("WEBVIEW_REFRESH", new Action1<String>() {
            @Override
            public void call(String ifRefresh) {
                iv_error_content.setVisibility(View.INVISIBLE);
                webview.setVisibility(View.VISIBLE);
                webview.reload();
            }
        });
    }

    @Override
    protected void onViewDestroy() {
        super.onViewDestroy();
        RxManager.getInstance().remove(refreshSubscription);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if it still points to this object.
        if (duerSkillH5 == this) {
            duerSkillH5 = null;
        }
    }

    @Override
    public void onTouchScreen() {

    }

    @Override
    public void onReleaseScreen() {

    }

    /**
     * newInstance returns this one shared instance until it is destroyed.
     */
    private static DuerSkillH5 duerSkillH5 = null;

    /**
     * Creates the shared instance only when none is cached; onDestroy clears it.
     */
    public static DuerSkillH5 newInstance() {
        if (duerSkillH5 == null) {
            duerSkillH5 = new DuerSkillH5();
        }
        return duerSkillH5;
    }

    public void onCustomBackPressed() {
        // Goes back in web history only when the view is off the store home page and has history;
        // otherwise it only shows the press-again toast and leaves the exit to the host.
        if (!isFirstWebPage(mCurrentUrl) && (webview!=null && webview.canGoBack())) {
            webview.goBack(); // goBack()表示返回webView的上一页面
            if(getActivity()!=null && getActivity() instanceof HomePage){
                // 重置双击退出事件
                 ((HomePage) getActivity()).exitTime=0l;
            }
        } else {
            ToastUtils.showToast(MateApplication.getAppContext(), "再次点击退出APP");
        }
    }

    private void initWebPageData(String url) {
        // Called after each finished page: home shows the bottom bar and a fixed title, and other
        // pages hide the bar and show a back arrow that walks web history.
        if (isFirstWebPage(url)) {
            commonTitle.setIvBackVisible(View.GONE);
            baseHomeListener.setBottomBarVisible(View.VISIBLE);
            if (commonTitle != null) {
                commonTitle.setTitle("技能");
            }
        } else {
            baseHomeListener.setBottomBarVisible(View.GONE);
            commonTitle.setIvBackVisible(View.VISIBLE);
            // Replaced on each non-home page load, so only one back handler is attached.
            commonTitle.setIvBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (webview.canGoBack()) {
                        webview.goBack();
                    }
                }
            });
        }
    }

    /**
     * An empty URL counts as home. So do the exact store URL and that URL followed by "?", e.g.
     * "...channel=taldatec#/?tab=1".
     */
    private Boolean isFirstWebPage(String url) {
        //首页
        return TextUtils.isEmpty(url) || "https://dueros.baidu.com/skills/skill-store/main/main?channel=taldatec#/".equals(url) || url.startsWith("https://dueros.baidu.com/skills/skill-store/main/main?channel=taldatec#/?") ? true : false;
    }
}
