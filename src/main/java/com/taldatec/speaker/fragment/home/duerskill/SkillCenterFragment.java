/*
 * Shows a web page in a custom web view and switches the surrounding chrome depending on which URL
 * finished loading. initView finds the views, and initWebView configures the web view, installs
 * its clients, loads the fixed start page and sets up touch handling. Each finished load stores
 * the URL and passes it to initWebPageData. On the start page that method hides the title bar and
 * shows the bottom bar and the parent's title row with pager swiping allowed; on any other page it
 * does the reverse and wires a back button to web history. Load errors swap the web view for a
 * tap-to-reload image. A WEBVIEW_REFRESH event subscribed in onResume reloads the same way.
 */
package com.taldatec.speaker.fragment.home.duerskill;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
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
import com.taldatec.speaker.fragment.base.BaseHomeFragment;
import com.taldatec.speaker.manager.RxManager;
import com.taldatec.speaker.util.DialogUtils;
import com.taldatec.speaker.util.SizeUtils;
import com.taldatec.speaker.view.CommonTitle;
import com.taldatec.speaker.view.InterceptEventWebView;
import com.orhanobut.logger.Logger;

import rx.functions.Action1;

public class SkillCenterFragment extends BaseHomeFragment implements InterceptEventWebView.OnTouchScreenListener {

    private InterceptEventWebView webview;
    /**
     * URL of the last finished page; it is null until the first onPageFinished, and isFirstWebPage
     * treats null as the start page.
     */
    private String mCurrentUrl;
    private CommonTitle commonTitle;
    /**
     * Shared instance handed out by newInstance; it is never cleared in this class.
     */
    private static SkillCenterFragment skillCenterFragment = null;
    /**
     * Image shown in place of the web view after a failed load; tapping it reloads the page.
     */
    private ImageView iv_error_content;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.skillcenterfragment;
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
        // MIXED_CONTENT_NEVER_ALLOW exists only from API 21, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //https页面不加载http资源
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webview.getSettings().setDomStorageEnabled(true);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean redirect = false;
                // Below API 26 the handler loads the URL in this same view itself and returns true
                // to consume the navigation; from API 26 on it returns false so the web view loads
                // it. Either way navigation stays inside the view.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    view.loadUrl(url);
                    redirect = true;
                }
                return redirect;
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.d("SkillHome onPageFinished:" + "url" + url);
                Log.d("czq", "onPageFinished:" + "url: " + url);
                // A finished load with an empty URL or one on the passport login page shows the
                // re-login dialog; the page handling below still runs for it.
                if (TextUtils.isEmpty(url) || url.startsWith("https://wappass.baidu.com/passport/?login") || url.startsWith("http://wappass.baidu.com/passport/?login")) {
                    DialogUtils.showAccountLoginTip2(getActivity(), "重新登录", "账户信息有变化，请重新登录");
                }
                mCurrentUrl = url;
                // Every finished load restores the web view and hides the error image, which is
                // how the view comes back after a reload from the error state.
                webview.setVisibility(View.VISIBLE);
                iv_error_content.setVisibility(View.INVISIBLE);
                // Runs after mCurrentUrl is stored, so onCustomBackPressed sees the same URL that
                // chose the layout.
                initWebPageData(url);
                super.onPageFinished(view, url);
            }

            // This overload is called on API 23 and later, and for every failed resource, not only
            // the main page. Only a failed page hides the whole web view.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame()) {
                    return;
                }
                webview.setVisibility(View.INVISIBLE);
                Log.d("czq", "error: " + error.toString());
                iv_error_content.setVisibility(View.VISIBLE);
                // The listener is installed afresh on each error; a tap hides the image, shows the
                // web view and reloads the current page.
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
                if (commonTitle != null) {
                    commonTitle.setTitle(title);
                }
                // A title containing this text gets the same error handling as a failed main-page
                // load, whatever the API level.
                if (title.contains("找不到网页")) {
                    Log.d("czq", "找不到网页");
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
        // JavaScript is enabled before loadUrl, so the start page's scripts run from its first
        // load.
        webview.getSettings().setJavaScriptEnabled(true);

        webview.loadUrl("https://dueros.baidu.com/skills/skill-store/main/main?channel=taldatec#/");
        // The two screen-touch callbacks of this listener are empty here.
        webview.setOnTouchScreenListener(this);
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The band 215 to 430 dp is shifted by the page scroll. Example at density 2 with
                // scrollY 100: dp2px gives 430 and 860, so touches with 330 < y < 760 block the
                // parent. Returning false lets the web view still handle the touch.
                int webViewY = (int) motionEvent.getY();
                int webViewScrollY = webview.getScrollY();
                // 触摸落在页面中可横向滑动的区域时，不让父容器拦截事件
                if (webViewY > SizeUtils.dp2px(215) - webViewScrollY && webViewY < SizeUtils.dp2px(430) - webViewScrollY) {
                    webview.requestDisallowInterceptTouchEvent(true);
                    Log.d("czq", "requestDisallowInterceptTouchEvent true");
                } else {
                    webview.requestDisallowInterceptTouchEvent(false);
                    Log.d("czq", "requestDisallowInterceptTouchEvent false");
                }
                return false;
            }
        });

    }

    private void initWebPageData(String url) {
        // On the start page the parent pager may swipe and the bottom bar shows; on deeper pages
        // both are taken away so the page owns the gestures.
        if (isFirstWebPage(url)) {
            commonTitle.setIvBackVisible(View.GONE);
            baseHomeListener.setBottomBarVisible(View.VISIBLE);
            commonTitle.setVisibility(View.GONE);
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof DuerSkillHome) {
                ((DuerSkillHome) parentFragment).setSkillHomeVisible(View.VISIBLE);
                ((DuerSkillHome) parentFragment).setViewPageNoScroll(false);
            }
        } else {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof DuerSkillHome) {
                ((DuerSkillHome) parentFragment).setSkillHomeVisible(View.GONE);
                ((DuerSkillHome) parentFragment).setViewPageNoScroll(true);
            }
            baseHomeListener.setBottomBarVisible(View.GONE);
            commonTitle.setVisibility(View.VISIBLE);
            commonTitle.setIvBackVisible(View.VISIBLE);
            // The back button steps back only while the web view has history.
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

    public static SkillCenterFragment newInstance() {
        if (skillCenterFragment == null) {
            skillCenterFragment = new SkillCenterFragment();
        }
        return skillCenterFragment;
    }

    @Override
    public void onTouchScreen() {
    }

    @Override
    public void onReleaseScreen() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each WEBVIEW_REFRESH event hides the error image, shows the web view and reloads the
        // page.
        RxManager.getInstance().on("WEBVIEW_REFRESH", new Action1<String>() {
            @Override
            public void call(String s) {
                iv_error_content.setVisibility(View.INVISIBLE);
                webview.setVisibility(View.VISIBLE);
                webview.reload();
            }
        });
    }

    public void onCustomBackPressed() {
        // Acts only off the start page and only when history exists; after going back it sets
        // HomePage's exitTime to 0.
        if (!isFirstWebPage(mCurrentUrl) && webview != null && webview.canGoBack()) {
            webview.goBack();
            if (getActivity() != null && getActivity() instanceof HomePage) {
                ((HomePage) getActivity()).exitTime = 0L;
            }
        }
    }

    /**
     * True for null or empty, the exact start URL, or the start URL followed by "?". Example: the
     * start URL plus "?tab=1" counts as first page; any other path does not.
     */
    private Boolean isFirstWebPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        if ("https://dueros.baidu.com/skills/skill-store/main/main?channel=taldatec#/".equals(url) || url.startsWith("https://dueros.baidu.com/skills/skill-store/main/main?channel=taldatec#/?")) {

            return true;
        }
        return false;
    }

}
