/*
 * Shows the order-center web page for the current device inside a DuerSDK web fragment, below a
 * title bar whose back button closes the activity. The fragment is built in onCreate and built
 * again whenever an "UPDATE_MUSICSQUARE" event carrying true arrives; the subscription is removed
 * in onDestroy.
 */
package com.taldatec.speaker;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.WebType;
import com.baidu.duer.smartmate.web.ui.WebViewFragment;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.manager.RxManager;
import com.taldatec.speaker.util.ScreenUtils;
import com.taldatec.speaker.view.CommonTitle;

import rx.Subscription;
import rx.functions.Action1;

public class OrderCenterActivity extends FragmentActivity {
    private CommonTitle title;

    WebViewFragment webViewFragment = null;
    private Subscription refreshSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature cannot be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtils.setStatusBar(OrderCenterActivity.this);
        ScreenUtils.setPortrait(OrderCenterActivity.this);
        setContentView(R.layout.activity_order_center);
        connectCurrentDevices();
        initView();
    }
    private void initView(){
        title = (CommonTitle) findViewById(R.id.setting_detail_common_title);
        title.setTitle("我的订单");
        title.setIvBackVisible(View.VISIBLE);
        title.setIvBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderCenterActivity.this.finish();
            }
        });
    }
    // 加载当前设备的订单页面，收到刷新事件时重新加载
    private void connectCurrentDevices() {
        setMusicSquareFragment();
        // The subscription is kept so onDestroy can remove it; events carrying false change
        // nothing.
        refreshSubscription = RxManager.getInstance().on("UPDATE_MUSICSQUARE", new Action1<Boolean>() {
            @Override
            public void call(Boolean isRefrush) {
                if (isRefrush) {
                    setMusicSquareFragment();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxManager.getInstance().remove(refreshSubscription);
    }

    /**
     * 设置订单中心webview
     */
    private void setMusicSquareFragment() {
        // Reads the device ids at call time, so a reload after a new setup shows the orders of the
        // updated device.
        String deviceId = MateApplication.getDeviceInfo().getId();
        String clientId = MateApplication.getDeviceInfo().getClientId();

        DuerDevice device = DuerSDK.getDuerDevice(deviceId, clientId);
        webViewFragment = DuerSDK.getDuerWebViewFragment(WebType.ORDER_CENTER, this, device);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // Replace swaps out the previous web fragment, so reloads do not stack copies in the
        // container.
        trans.replace(R.id.order_center, webViewFragment);
        // Allowing state loss lets a refresh event that arrives after the state is saved commit
        // without an exception, but the change may be lost on restore.
        trans.commitAllowingStateLoss();
        trans.show(webViewFragment);
    }
}
