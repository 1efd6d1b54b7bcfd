/*
 * Shows the SDK's smart-home web page for the current device inside the order_center container,
 * under a title bar whose back button finishes the activity. On create it builds the fragment once
 * and subscribes to "UPDATE_MUSICSQUARE". Each true event rebuilds the fragment for whatever
 * device MateApplication then holds, replacing the one shown. The subscription is removed in
 * onDestroy.
 */
package com.taldatec.speaker.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.WebType;
import com.baidu.duer.smartmate.web.ui.WebViewFragment;
import com.taldatec.speaker.R;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.manager.RxManager;
import com.taldatec.speaker.util.ScreenUtils;
import com.taldatec.speaker.view.CommonTitle;

import rx.Subscription;
import rx.functions.Action1;

public class SmartHomeActivity extends AppCompatActivity {

    private CommonTitle title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setTransparentStatusBar(this);
        setContentView(R.layout.activity_smart_home);
        initView();
        connectCurrentDevices();
    }

    private void initView() {
        title = (CommonTitle) findViewById(R.id.setting_detail_common_title);
        title.setTitle("智能家居");
        title.setIvBackVisible(View.VISIBLE);
        title.setIvBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    WebViewFragment webViewFragment = null;
    private Subscription refreshSubscription;

    private void connectCurrentDevices() {
        setMusicSquareFragment();
        refreshSubscription = RxManager.getInstance().on("UPDATE_MUSICSQUARE", new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // A false event is ignored and keeps the current page.
                if (aBoolean) {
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
     * The device is looked up on each call, so a rebuild picks up a changed current device.
     */
    private void setMusicSquareFragment() {
        String id = MateApplication.getDeviceInfo().getId();
        String clientid = MateApplication.getDeviceInfo().getClientId();
        DuerDevice tempDevice = DuerSDK.getDuerDevice(id, clientid);
        webViewFragment = DuerSDK.getDuerWebViewFragment(WebType.SMARTHOME, this, tempDevice);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // replace removes the previous fragment from the container before the new one is added.
        trans.replace(R.id.order_center, webViewFragment);
        // Allowing state loss lets a rebuild triggered by an event commit even after the
        // activity's state was saved.
        trans.commitAllowingStateLoss();
        trans.show(webViewFragment);
    }
}
