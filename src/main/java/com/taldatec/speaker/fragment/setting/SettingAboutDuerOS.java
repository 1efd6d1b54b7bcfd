/*
 * Shows a remote web page in an InterceptEventWebView and passes each page title to the host
 * activity through WebListener. onAttach casts the context to WebListener, so the host activity
 * must implement it or attaching throws a ClassCastException. onCreateView inflates the layout and
 * calls initWebView, which installs both clients, enables JavaScript and starts the load. If the
 * main page fails to load, a tappable error image takes its place and retries the load. The host
 * is expected to route its back key to onBackPressed, which steps back through the page history
 * before finishing the activity.
 */
package com.taldatec.speaker.fragment.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.taldatec.speaker.R;
import com.taldatec.speaker.view.InterceptEventWebView;
import com.orhanobut.logger.Logger;

public class SettingAboutDuerOS  extends Fragment implements InterceptEventWebView.OnTouchScreenListener{
    private static SettingAboutDuerOS settingAboutDuerOS  = null;
    private InterceptEventWebView webview;
    /**
     * Set in onAttach; while it is null, titles are only logged.
     */
    private  WebListener  webListener=null;
    private ImageView iv_error_content;

    /**
     * Keeps one shared instance in a static field, so every call returns the same fragment object
     * until it is destroyed.
     */
    public static SettingAboutDuerOS newInstance(){
        if (settingAboutDuerOS == null) {
            settingAboutDuerOS = new SettingAboutDuerOS();
        }
        return settingAboutDuerOS;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_about_duer_o,container,false);
         webview = (InterceptEventWebView) view.findViewById(R.id.webview);
         iv_error_content = (ImageView) view.findViewById(R.id.home_rl_error_content);
        initWebView();
        return view;
    }

    /**
     * 初始化 WebView
     */
    private void initWebView() {
        // WebView加载web资源
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 低于 API 26 时由当前 WebView 自行加载链接
                boolean result = false;
                // Below API 26 the link is loaded explicitly into this same view and the call
                // reports it as handled; from API 26 on, returning false lets the WebView load it
                // itself, so either branch keeps navigation inside this view.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    view.loadUrl(url);
                    result = true;
                } else {
                    result = false;
                }
                return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            // When the page itself fails to load it is hidden and the error image is shown; a failed
            // image or script of a loaded page changes nothing. Tapping the image hides it again
            // and reloads. Each error sets a new click listener in place of the old one.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame()) {
                    return;
                }
                webview.setVisibility(View.INVISIBLE);
                iv_error_content.setVisibility(View.VISIBLE);
                iv_error_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iv_error_content.setVisibility(View.INVISIBLE);
                        webview.setVisibility(View.VISIBLE);
                        webview.reload();
                    }
                });
            }
        });

        //对WebView参数进行设置
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.d("onReceivedTitle" +title);
                // A title that arrives before a listener is set is dropped, not queued.
                if (webListener != null){
                    webListener.webContentChanged(title);
                }
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("https://dueros.baidu.com/html/dueros/index.html");
        // Touch events from the web view come to this fragment, but both handlers below are empty,
        // so touches have no effect here.
        webview.setOnTouchScreenListener(this);
    }

    @Override
    public void onTouchScreen() {

    }

    @Override
    public void onReleaseScreen() {

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setWebListener((WebListener)context);
    }
    public void setWebListener(WebListener webListener){
        this.  webListener=webListener;
    }
    public void onBackPressed(){
        // After following one link, back returns to the previous page; on the first page it
        // finishes the whole host activity, not just this fragment.
        if (webview.canGoBack()) {
            webview.goBack(); // 后退
        }else {
            getActivity().finish(); // 结束当前页面
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The web view is destroyed with its layout; a later onCreateView inflates and loads a
        // fresh one, so page history is not kept when the view is recreated.
        webview.destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared only while it still points at this object, so destroying an older
        // instance does not drop a newer one.
        if (settingAboutDuerOS == this) {
            settingAboutDuerOS = null;
        }
    }

    public interface WebListener{
        void webContentChanged(String webContent);
    }
}
