/*
 * Hosts a web page in an InterceptEventWebView, loading the URL passed in the "skillUrl" intent
 * extra. When the main frame fails to load or the page title holds a fixed not-found text, the
 * page is hidden behind an error image that reloads on tap. A page that finishes on an empty URL
 * or on the passport login address brings up a re-login dialog. While resumed, a "WEBVIEW_REFRESH"
 * event from RxManager also reloads the page. A touch listener keeps the parent from intercepting
 * gestures in one vertical band of the page.
 */
package com.taldatec.speaker.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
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

import com.taldatec.speaker.BaseActivity;
import com.taldatec.speaker.R;
import com.taldatec.speaker.manager.RxManager;
import com.taldatec.speaker.util.DialogUtils;
import com.taldatec.speaker.util.SizeUtils;
import com.taldatec.speaker.view.CommonTitle;
import com.taldatec.speaker.view.InterceptEventWebView;
import com.orhanobut.logger.Logger;

import rx.Subscription;
import rx.functions.Action1;

public class SkillUpdateDumpActivity extends BaseActivity implements InterceptEventWebView.OnTouchScreenListener{

    private InterceptEventWebView webview;
    private CommonTitle commonTitle;
    /**
     * The default is always replaced in onCreate by the intent extra, which is null when the extra
     * is absent.
     */
    private String mCurrentUrl = "https://dueros.baidu.com/skills/skill-store/main/main?channel=taldatec#/";
    private ImageView iv_error_content;
    private Subscription refreshSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_update_dump);
        mCurrentUrl = getIntent().getStringExtra("skillUrl");
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing the earlier subscription first keeps repeated onResume calls from stacking
        // refresh listeners.
        RxManager.getInstance().remove(refreshSubscription);
        // The string payload is ignored; any event hides the error image and reloads.
        refreshSubscription = RxManager.getInstance().on("WEBVIEW_REFRESH", new Action1<String>() {
            @Override
            public void call(String s) {
                iv_error_content.setVisibility(View.INVISIBLE);
                webview.setVisibility(View.VISIBLE);
                webview.reload();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes so refresh events no longer touch this activity's views.
        RxManager.getInstance().remove(refreshSubscription);
    }

    private void initView() {
        iv_error_content = findViewById(R.id.home_rl_error_content);
        webview = findViewById(R.id.webview);
        commonTitle = findViewById(R.id.common_title_h5);
        commonTitle.setIvBackVisible(View.VISIBLE);
        commonTitle.setIvBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initWebView();
    }

    private void initWebView() {
        // Lets the page fetch images from the network instead of blocking them.
        webview.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, WebView blocks http resources inside an https page by default.
            // This keeps them blocked.
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // DOM storage is turned on for pages that use localStorage or sessionStorage.
        webview.getSettings().setDomStorageEnabled(true);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean flag = false;
                if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
                    view.loadUrl(url);
                    flag = true;
                }
                return flag;
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.d("SkillHome onPageFinished:url" + url);
                // A finish on an empty URL or on the login page over http or https shows the
                // re-login dialog.
                if (TextUtils.isEmpty(url) || url.startsWith("https://wappass.baidu.com/passport/?login") || url.startsWith("http://wappass.baidu.com/passport/?login")) {
                    DialogUtils.showAccountLoginTip2(SkillUpdateDumpActivity.this, "重新登录", "账户信息有变化，请重新登录");
                }

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // On API 23 and later this also fires for failed subresources; only a failed page
                // swaps the page for the error image.
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame()) {
                    return;
                }
                webview.setVisibility(View.INVISIBLE);
                iv_error_content.setVisibility(View.VISIBLE);
                // Tapping the error image undoes the swap and reloads the current page.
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
                // The page's own title becomes the bar title.
                if (commonTitle != null) {
                    commonTitle.setTitle(title);

                }
                // A page whose title holds the not-found text is treated like a failed load.
                if (title.contains("找不到网页")) {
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
        // Settings are applied before loadUrl so the first page already runs with JavaScript and
        // DOM storage.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(mCurrentUrl);
        webview.setOnTouchScreenListener(this);
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Counting the scroll offset, touches whose content y lies strictly between 215 dp
                // and 430 dp stop the parent from intercepting, so that band of the page gets the
                // whole gesture. For example, at 3x density with a scroll offset of 100, the band
                // is view y 546 to 1189.
                int webViewY = (int) event.getY();
                int webViewScrollY = webview.getScrollY();
                if(webViewY > SizeUtils.dp2px(215) - webViewScrollY && webViewY < SizeUtils.dp2px(430) - webViewScrollY) {
                    webview.requestDisallowInterceptTouchEvent(true);
                    Log.d("czq" , "requestDisallowInterceptTouchEvent true");
                } else {
                    webview.requestDisallowInterceptTouchEvent(false);
                    Log.d("czq" , "requestDisallowInterceptTouchEvent false");
                }

                // Returning false leaves the event for the WebView itself, so the page still
                // scrolls and gets taps.
                return false;
            }
        });
    }

    @Override
    public void onTouchScreen() {
    }

    @Override
    public void onReleaseScreen() {
    }


}
