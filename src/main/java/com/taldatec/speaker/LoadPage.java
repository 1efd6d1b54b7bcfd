/*
 * Shows a full-screen splash page and decides where the app goes next. On start it loads the saved
 * user and device objects into the app-level info. After 2000 ms it asks for coarse location and
 * then checks that info and the Duer SDK login state. It then opens the login, network-config or
 * home page and finishes itself. A second back press within 2000 ms ends the process.
 */
package com.taldatec.speaker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.baidu.duer.smartmate.out.DuerSDK;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.entity.DeviceEntity;
import com.taldatec.speaker.entity.UserEntity;
import com.taldatec.speaker.util.AppUtils;
import com.taldatec.speaker.util.KeyboardUtils;
import com.taldatec.speaker.util.SaveObjectUtils;
import com.taldatec.speaker.util.ScreenUtils;
import com.taldatec.speaker.util.SharedPreferencesUtils;
import com.taldatec.speaker.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.functions.Action1;

public class LoadPage extends RxAppCompatActivity{

    /**
     * Time of the back press that last showed the exit toast. Starting at 0 means the first press
     * always shows the toast.
     */
    private long exitTime = 0;
    /**
     * Holds the delayed permission step, so onDestroy can drop it if the page closes early.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setFullScreen(this);
        setContentView(R.layout.activity_load_page);
        initUserAndDevices();

        // Routing waits at least these 2000 ms, plus however long the permission dialog stays
        // open.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               intPermissions();
            }
        }, 2000);
    }

    /**
     * 申请定位权限
     */
    private void intPermissions(){
        RxPermissions rxPermissions = new RxPermissions(LoadPage.this);
        //获取定位权限
        rxPermissions.requestEach("android.permission.ACCESS_COARSE_LOCATION").subscribe(new Action1<Permission>() {
            @Override
            public void call(Permission value) {
                if (value.granted) {
                    Logger.d("授予权限");
                } else if (value.shouldShowRequestPermissionRationale) {
                    Logger.d("可以询问");
                } else{
                    Logger.d("不再询问");
                    // Denied with no rationale to show, so this case is recorded in shared
                    // preferences under this key for later reads.
                    SharedPreferencesUtils.setParam(LoadPage.this,"isLocationPermissionNoMoreInquiries",true);
                }
                validateTaldaTecToken();
            }
        });
    }

    /**
     * Reads the state that initUserAndDevices set. Not initialed goes to login. Initialed and Duer
     * logged in goes to network config when the device id is null, otherwise home. Initialed but
     * not Duer logged in goes to login. Example: a saved user, a Duer login and no saved device
     * open NetConfig.
     */
    public void validateTaldaTecToken(){
        Logger.d("验证账号登陆情况");
        if (!MateApplication.getUserInfo().isInitialed()) goLoginPage();
        else {
            if (DuerSDK.isLogin()) {
                if (MateApplication.getDeviceInfo().getId() == null) {
                    Logger.d("                                     ------------->没有绑定过任何设备");
                    goNetConfigPage();
                } else {
                    Logger.d("                                     ------------->绑定过设备，进入主页面");
                    goHomePage();
                }
            } else goLoginPage();
        }
    }

    private void goLoginPage() {
        Bundle bundle = new Bundle();
        // LoginPage reads this extra. A value of 0 leaves its pager on the first page, while 1
        // would jump to page 2.
        bundle.putInt("TYPE_LOGIN_INFO", 0);
        Intent intent = new Intent(LoadPage.this, LoginPage.class);
        intent.putExtras(bundle);
        startActivity(intent);
        // Each route finishes this page, so back from the next page does not return to the splash.
        finish();
    }

    private void goNetConfigPage() {
        startActivity(new Intent(LoadPage.this, NetConfig.class));
        finish();
    }

    private void goHomePage() {
        startActivity(new Intent(LoadPage.this, HomePage.class));
        finish();
    }

    /**
     * Must run before validateTaldaTecToken, which reads the initialed flag and device id set
     * here. When nothing is saved under a key, the app-level info is left untouched.
     */
    private void initUserAndDevices(){
        SaveObjectUtils saveObjectUtils = MateApplication.getSaveObjectUtils();
        //用户信息判断
        UserEntity userEntity = saveObjectUtils.getObject("APP_USER_INFO", UserEntity.class);
        if (userEntity != null){
            MateApplication.getUserInfo().setInitialed(true);
            MateApplication.getUserInfo().setPhoneNumber(userEntity.getPhoneNumber());
            MateApplication.getUserInfo().setToken(userEntity.getToken());
            MateApplication.getUserInfo().setNickName(userEntity.getNickName());
            MateApplication.getUserInfo().setAvatar(userEntity.getAvatar());
        }
        //设备信息
        DeviceEntity deviceEntity = saveObjectUtils.getObject("APP_DEVICE_INFO", DeviceEntity.class);
        if (deviceEntity != null){
            MateApplication.getDeviceInfo().setInitialed(true);
            MateApplication.getDeviceInfo().setId(deviceEntity.getId());
            MateApplication.getDeviceInfo().setName(deviceEntity.getName());
            MateApplication.getDeviceInfo().setClientId(deviceEntity.getClientId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard only when the whole app has left the foreground.
        if(!AppUtils.isAppForeground()) KeyboardUtils.hideSoftInput(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A page destroyed within the 2000 ms neither asks for the permission nor routes.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // For the back key, exit() runs and flag stays false. Every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        } else flag = super.onKeyDown(keyCode, event);
        return flag;
    }

    public void exit() {
        // Example: the first press at t=10000 gives 10000-0 > 2000, so it shows the toast and sets
        // exitTime=10000. A press at 11500 gives 1500, so it finishes and System.exit(0) ends the
        // process. A press at 13000 instead would show the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showToast(MateApplication.getAppContext(), "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            ToastUtils.cancleToast();
            finish();
            System.exit(0);
        }
    }
}
