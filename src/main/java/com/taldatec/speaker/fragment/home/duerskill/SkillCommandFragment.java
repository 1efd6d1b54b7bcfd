/*
 * Hosts the skill list web page in a WebView and keeps the surrounding app chrome in step with
 * where that page has navigated. initWebView configures the view, appends the saved BDUSS value to
 * the start URL when one exists, and loads it. Each finished page stores its URL in mCurrentUrl
 * and calls initWebPageData, which compares it with the start URL and shows either the start-page
 * layout or an inner-page layout with a title bar and back arrow. Main-frame load errors and
 * not-found titles swap the WebView for a tappable error image that reloads, and a WEBVIEW_REFRESH
 * bus event does the same reload while the fragment is resumed.
 */
package com.taldatec.speaker.fragment.home.duerskill;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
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
import com.taldatec.speaker.util.SharedPreferencesUtils;
import com.taldatec.speaker.util.SizeUtils;
import com.taldatec.speaker.view.CommonTitle;
import com.taldatec.speaker.view.InterceptEventWebView;
import com.orhanobut.logger.Logger;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 功能：技能指令
 */
public class SkillCommandFragment extends BaseHomeFragment implements InterceptEventWebView.OnTouchScreenListener{

    /**
     * Shown in place of the WebView after a main-frame load error or a not-found title; the click
     * listener set at that moment restores the WebView and reloads it.
     */
    private ImageView iv_error_content;
    private InterceptEventWebView webview;
    /**
     * Start page address; initWebView may replace it with a copy carrying the BDUSS query
     * parameter, and isFirstWebPage compares against whatever value it then holds.
     */
    private String xiaoqingUrl = "https://www.speaker-skills.example/build/html/list.html";
    /**
     * URL of the last finished page; it stays null until the first onPageFinished, and
     * isFirstWebPage treats null as the start page.
     */
    private String mCurrentUrl;

    private CommonTitle commonTitle;
    /**
     * Bus subscription for reload requests, replaced on each onResume and removed when the view is
     * destroyed.
     */
    private Subscription refreshSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_skillcommand;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        iv_error_content = (ImageView) rootView.findViewById(R.id.home_rl_error_content);
        webview = (InterceptEventWebView) rootView.findViewById(R.id.webview);
        commonTitle = (CommonTitle) rootView.findViewById(R.id.common_title_h5);

        initWebView();
    }

    private void initWebView() {
        webview.getSettings().setBlockNetworkImage(false);//解决图片不显示
        // setMixedContentMode exists only from API 21, hence the version guard around it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//https页面不加载http资源
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webview.getSettings().setDomStorageEnabled(true);

        //设置WebView属性、加载页面等
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Below API 26 the URL is loaded into this same view and true is returned; from
                // API 26 on, false lets the WebView load it itself, so in both cases links stay
                // inside this view.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.d("SkillHome onPageFinished:url" + url);
                // An empty URL or a finish on the passport login page, over either scheme, brings
                // up the re-login dialog; the URL is still recorded and the layout still switched
                // afterwards.
                if(TextUtils.isEmpty(url)||url.startsWith("https://wappass.baidu.com/passport/?login")||url.startsWith("http://wappass.baidu.com/passport/?login")){
                    DialogUtils.showAccountLoginTip2(getActivity(), "重新登录","账户信息有变化，请重新登录");
                }
                // Stored before initWebPageData so that onCustomBackPressed, which reads
                // mCurrentUrl, sees the same page the layout was switched for.
                mCurrentUrl = url;

                initWebPageData(url);

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of images, scripts and other subresources are ignored; only a failed
                // top-level page hides the WebView.
                if (!request.isForMainFrame()) {
                    return;
                }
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
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                if (commonTitle!=null) {
                    commonTitle.setTitle(title);
                }

                // A page whose title contains this phrase is handled like a main-frame error, with
                // the same error view and retry click.
                if(title.contains("找不到网页")){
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

        webview.getSettings().setJavaScriptEnabled(true);//启用js
        // Defaults to an empty string, so the start URL keeps no query unless a non-empty BDUSS
        // value was saved.
        String bduss = (String) SharedPreferencesUtils.getParam(getActivity(),"BDUSS","");
        if (bduss!=null&&!bduss.equals("")) {
            // Because this field is also what isFirstWebPage compares against, the start page is
            // recognised only when it finishes with exactly this query string.
            xiaoqingUrl = "https://www.speaker-skills.example/build/html/list.html?bduss="+bduss;
            Log.d("dbg","url: bduss appended");
        }
        webview.loadUrl(xiaoqingUrl);
        webview.setOnTouchScreenListener(this);

        //设置触摸事件改变当前页面滑动状态
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Inside a band at the top of the page, 146dp tall in page coordinates, parents
                // are asked not to intercept, so an enclosing parent does not take the gesture
                // away from the page; below it they may. The band shrinks as the page scrolls:
                // with scrollY 0 a touch 100dp down is inside it, and once scrollY reaches the
                // band's pixel height no touch is. Returning false lets the WebView handle the
                // event normally.
                int webViewY = (int)event.getY();
                int webViewScrollY = webview.getScrollY();
                if (webViewY < SizeUtils.dp2px(146) - webViewScrollY) {//146=86+30+30
                    webview.requestDisallowInterceptTouchEvent(true);
                } else {
                    webview.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }


    /**
     * 根据当前url切换标题栏、底部栏和父页面的显示状态
     */
    private void initWebPageData(String url) {
        // Any URL other than the exact start URL, including one differing only by query or
        // fragment, gets the inner-page layout.
        if(isFirstWebPage(url)){
            //第一个页面
            commonTitle.setIvBackVisible(View.GONE);
            baseHomeListener.setBottomBarVisible(View.VISIBLE);
            commonTitle.setVisibility(View.GONE);
            Fragment parentFragment = getParentFragment();
            if (parentFragment  instanceof DuerSkillHome) {
                ((DuerSkillHome) parentFragment).setSkillHomeVisible(View.VISIBLE);
                ((DuerSkillHome) parentFragment).setViewPageNoScroll(false);
            }
        }else{
            //第二个页面
            Fragment parentFragment = getParentFragment();
            // A parent of any other type is left untouched; the title bar and bottom bar are still
            // switched.
            if (parentFragment  instanceof DuerSkillHome) {
                ((DuerSkillHome) parentFragment).setSkillHomeVisible(View.GONE);
                ((DuerSkillHome) parentFragment).setViewPageNoScroll(true);
            }
            commonTitle.setVisibility(View.VISIBLE);
            baseHomeListener.setBottomBarVisible(View.GONE);
            commonTitle.setIvBackVisible(View.VISIBLE);
            // The back arrow walks the WebView history and does nothing when there is none; a
            // fresh listener replaces the old one on every inner-page finish.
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

    private static SkillCommandFragment skillCommandFragment=null;

    /**
     * Returns the cached static instance, creating one only when none exists, so repeated calls
     * share a single fragment.
     */
    public static SkillCommandFragment newInstance(){
        if(skillCommandFragment==null){
            skillCommandFragment = new SkillCommandFragment();
        }
        return skillCommandFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //系统恢复的页面才是显示中的页面，newInstance返回它
        skillCommandFragment = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only when the static field still points at this instance, so destroying an older
        // copy does not drop a newer one registered by its own onCreate.
        if (skillCommandFragment == this) {
            skillCommandFragment = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any earlier subscription is removed first, so repeated resumes keep just one listener
        // and each refresh event reloads once.
        RxManager.getInstance().remove(refreshSubscription);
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
    protected void onViewDestroy() {
        super.onViewDestroy();
        RxManager.getInstance().remove(refreshSubscription);
    }

    /**
     * Required by OnTouchScreenListener; this fragment takes no action on either callback.
     */
    @Override
    public void onTouchScreen() {

    }

    @Override
    public void onReleaseScreen() {

    }

    /**
     * On the start page, with no web history, or before the view exists, this does nothing.
     */
    public void onCustomBackPressed(){
        //处理web 当前页面的回退事件
        if (!isFirstWebPage(mCurrentUrl)&&webview!=null&&webview.canGoBack()) {
            webview.goBack();
            //当点击返回按钮时候，将mainactivity的记录时间归0  不使双击退出生效，每次从技能首页-》内部   --START--
            if (getActivity()!=null&&getActivity() instanceof HomePage) {
                ((HomePage) getActivity()).exitTime = 0;
            }
            //当点击返回按钮时候，将mainactivity的记录时间归0  不使双击退出生效，每次从技能首页-》内部   --END--
        }
    }

    //判断当前url是否为技能首页
    private Boolean isFirstWebPage(String url){
        // Before any page finishes, back presses therefore do not navigate the web history.
        if (TextUtils.isEmpty(url)) {//url is null -> return true
            return true;
        }
        // Exact string comparison: if the start URL carries the BDUSS query, the same page loaded
        // without it, or with an added fragment, counts as an inner page.
        return xiaoqingUrl.equals(url)?true:false;
    }
}
