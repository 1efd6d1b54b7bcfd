/*
 * Hosts the skill store page in a child SkillCenterWebViewFragment and mirrors its state onto its
 * own title bar, the bottom bar and the parent DuerSkillHome. initView sets up the title and calls
 * connectCurrentDevices. That method builds the web fragment for the current device and subscribes
 * to UPDATE_MUSICSQUARE, so each true event replaces the fragment with a fresh one; the
 * subscription is removed in onViewDestroy. The onPageFinished callback picks the start-page or
 * inner-page layout by whether the web fragment can go back. newInstance returns a static instance
 * that onCreate updates and onDestroy clears, and DuerSkillHome uses it for touch and back
 * forwarding.
 */
package com.taldatec.speaker.fragment.home.duerskill;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.duer.smartmate.extension.IWebViewCallback;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.taldatec.speaker.HomePage;
import com.taldatec.speaker.R;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.fragment.base.BaseHomeFragment;
import com.taldatec.speaker.manager.RxManager;
import com.taldatec.speaker.util.SizeUtils;
import com.taldatec.speaker.view.CommonTitle;
import com.taldatec.speaker.view.NoScrollViewPager;

import rx.Subscription;
import rx.functions.Action1;

public class SkillCenterFragment2 extends BaseHomeFragment {

    private static SkillCenterFragment2 skillCenterFragment2 = null;
    /**
     * Holds the current child web fragment, replaced by every setMusicSquareFragment call; the
     * touch and back methods read it.
     */
    SkillCenterWebViewFragment webViewFragment = null;
    private CommonTitle title;
    private Subscription refreshSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.skillcenterfragment2;
    }

    @Override
    protected void initView(View rootView) {
        title = rootView.findViewById(R.id.setting_detail_common_title);
        title.setTitle("技能中心");
        title.setIvBackVisible(View.VISIBLE);
        // The back button does nothing until onPageFinished installs a listener that steps back in
        // history.
        title.setIvBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        connectCurrentDevices();
    }

    public static SkillCenterFragment2 newInstance() {
        if (skillCenterFragment2 == null) {
            skillCenterFragment2 = new SkillCenterFragment2();
        }
        return skillCenterFragment2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment restored by the system is the one shown, so newInstance hands out that one.
        skillCenterFragment2 = this;
    }

    @Override
    protected void onViewDestroy() {
        super.onViewDestroy();
        RxManager.getInstance().remove(refreshSubscription);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static field only while it still points here, so destroying an older instance
        // does not drop a newer one.
        if (skillCenterFragment2 == this) {
            skillCenterFragment2 = null;
        }
    }

    private void connectCurrentDevices() {
        setMusicSquareFragment();
        // Keeping the Subscription lets onViewDestroy remove it; false events are ignored.
        refreshSubscription = RxManager.getInstance().on("UPDATE_MUSICSQUARE", new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    setMusicSquareFragment();
                }
            }
        });
    }

    public boolean onCustomDispatchTouchEvent(MotionEvent ev, NoScrollViewPager viewpager) {
        // Uses the same 215 to 430 dp band as SkillCenterFragment, shifted by scroll. Example at
        // density 2, scrollY 0: 430 < y < 860 stops the pager from intercepting. It always returns
        // false.
        int webViewScrollY = webViewFragment.getWebView().getScrollY();
        int webViewY = (int) ev.getY();
        // 触摸落在页面中可横向滑动的区域时，不让ViewPager拦截事件
        if (webViewY > SizeUtils.dp2px(215) - webViewScrollY && webViewY < SizeUtils.dp2px(430) - webViewScrollY) {
            viewpager.requestDisallowInterceptTouchEvent(true);
        } else {
            viewpager.requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }

    public void onCustomBackPressed() {

        // Goes back only when the child has history, then sets HomePage's exitTime to 0.
        if (webViewFragment.canGoBack()) {
            webViewFragment.goBack();
            if (getActivity() != null && getActivity() instanceof HomePage) {
                ((HomePage) getActivity()).exitTime = 0L;
            }
        }
    }


    private void setMusicSquareFragment() {
        // The app's stored device info picks the DuerDevice, whose client and device ids go into
        // the new fragment's arguments.
        String deviceId = MateApplication.getDeviceInfo().getId();
        String clientId = MateApplication.getDeviceInfo().getClientId();
        DuerDevice duerDevice = DuerSDK.getDuerDevice(deviceId, clientId);
        webViewFragment = SkillCenterWebViewFragment.newInstance("https://dueros.baidu.com/skills/skill-store/main/main?channel=taldatec#/", duerDevice);
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        // replace drops any previous child. commitAllowingStateLoss permits the swap after state
        // has been saved, at the risk of losing it on restore.
        trans.replace(R.id.order_center, webViewFragment);
        trans.commitAllowingStateLoss();
        trans.show(webViewFragment);
        // Set on the fragment just created, which forwards its page events to this callback.
        webViewFragment.setCallback(new IWebViewCallback() {
            @Override
            public void onReceivedTitle(String title) {
                Log.d("czq", "onReceivedTitle: " + title);
                // A null or empty title keeps the previous one.
                if (title != null && !"".equals(title)) {
                    SkillCenterFragment2.this.title.setTitle(title);
                }
            }

            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                Log.d("czq", "onPageStarted: " + url);
            }

            @Override
            public void onPageFinished(String url) {
                Log.d("czq", "onPageFinished: " + url);
                // No back history means the start page, which gets the bottom bar, the parent's
                // title row and pager swiping.
                if (!webViewFragment.canGoBack()) {
                    title.setIvBackVisible(View.GONE);
                    baseHomeListener.setBottomBarVisible(View.VISIBLE);
                    title.setVisibility(View.GONE);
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
                    title.setVisibility(View.VISIBLE);
                    title.setIvBackVisible(View.VISIBLE);
                    title.setIvBackClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (webViewFragment.canGoBack()) {
                                webViewFragment.goBack();
                            }
                        }
                    });
                }
            }

            @Override
            public void onReceivedError(String url, String description, int errorCode) {
                Log.d("czq", "onReceivedError: " + url);
            }

            @Override
            public void onOpenWebView(String url) {

            }
        });
    }

}
