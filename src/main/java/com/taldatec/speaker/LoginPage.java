/*
 * Runs phone-number login as a ViewPager of fragments from FragmentFactory. The fragments call
 * back through LoginHelperListener to move between pages and store the phone number and code in
 * MateApplication's user info. They also fire the SMS-code and code-login requests through one
 * HttpManager, whose replies come back to onNext or onError. A successful code login saves the
 * user under APP_USER_INFO and advances a page. A Baidu login success later routes to network
 * config or home, depending on whether a device id is known.
 */
package com.taldatec.speaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.baidu.duer.smartmate.out.DuerSDK;
import com.taldatec.speaker.adapter.BaiduILoginAdaptorImpl;
import com.taldatec.speaker.adapter.CommonFragmentAdapter;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.entity.UserEntity;
import com.taldatec.speaker.entity.account.request.AccountMobileCodeSendRequestV2;
import com.taldatec.speaker.entity.account.request.AccountValidateCodeLoginRequestV2;
import com.taldatec.speaker.entity.account.response.MobileCodeLoginResponse;
import com.taldatec.speaker.entity.account.response.MobileCodeSendResponse;
import com.taldatec.speaker.entity.base.api.AccountApi;
import com.taldatec.speaker.fragment.base.BaseLoginFragment;
import com.taldatec.speaker.fragment.factory.FragmentFactory;
import com.taldatec.speaker.fragment.login.DuerSkillTips;
import com.taldatec.speaker.util.AccountMd5Utils;
import com.taldatec.speaker.util.AppUtils;
import com.taldatec.speaker.util.DeviceUtils;
import com.taldatec.speaker.util.DialogUtils;
import com.taldatec.speaker.util.GsonUtils;
import com.taldatec.speaker.util.KeyboardUtils;
import com.taldatec.speaker.util.SaveObjectUtils;
import com.taldatec.speaker.util.SharedPreferencesUtils;
import com.taldatec.speaker.util.TextViewSpanUtils;
import com.taldatec.speaker.util.ToastUtils;
import com.taldatec.speaker.view.NoScrollViewPager;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

public class LoginPage extends RxAppCompatActivity implements BaseLoginFragment.LoginHelperListener,HttpOnNextListener,DuerSkillTips.BaiduLoginListener {

    /**
     * Taken from the TYPE_LOGIN_INFO extra. Only 1 changes the start page; 0 or any other value
     * stays on the first page.
     */
    private int type_login = 0;
    /**
     * 网络请求
     */
    private HttpManager httpManager;

    private TextView tv_info;

    private NoScrollViewPager viewPager;

    private BaiduILoginAdaptorImpl loginAdaptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_page);
        // initData must run before initView, which reads type_login.
        initData();
        initView();
        initRxHttp();
    }

    private void initData(){
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Defaults to 0 when the key is absent.
                type_login = bundle.getInt("TYPE_LOGIN_INFO", 0);
            }
        }
    }

    private void initBaiduListener() {
        loginAdaptor = new BaiduILoginAdaptorImpl(LoginPage.this);
        DuerSDK.setLoginAdaptor(loginAdaptor);
    }

    private void initRxHttp(){
        httpManager = new HttpManager(this,this);
    }

    private void initView(){
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new CommonFragmentAdapter(getSupportFragmentManager(),FragmentFactory.getLoginViews()));
        viewPager.setNoScroll(true);
        // ViewPager clamps the index to the adapter's last page, so fewer than three pages lands
        // on the last one.
        if(type_login == 1) viewPager.setCurrentItem(2,true);
        tv_info = (TextView) findViewById(R.id.tv_info);
        TextViewSpanUtils textViewSpanUtils = new TextViewSpanUtils(this);
        textViewSpanUtils.initTextViewSpanStyle(tv_info);
    }

    @Override
    public void previousPage() {
        // Index 0 minus 1 is clamped by ViewPager to 0, so going back from the first page keeps it
        // there. nextPage likewise stays on the last page.
        viewPager.setCurrentItem((viewPager.getCurrentItem()-1),true);
    }

    @Override
    public void nextPage() {
        viewPager.setCurrentItem((viewPager.getCurrentItem()+1),true);
    }

    @Override
    public void validateCodeTragger() {
        // Sends the number that setPhoneNumber stored earlier, with app id 1, type "2" and a sign
        // from AccountMd5Utils. The reply arrives asynchronously through onNext or onError.
        AccountMobileCodeSendRequestV2 accountMobileCodeSendRequest = new AccountMobileCodeSendRequestV2();
        accountMobileCodeSendRequest.setMobile(MateApplication.getUserInfo().getPhoneNumber());
        accountMobileCodeSendRequest.setAppId(1L);
        accountMobileCodeSendRequest.setType("2");
        accountMobileCodeSendRequest.setSign(AccountMd5Utils.getValidateCodeTrggerMd5Info());
        Logger.d("LoginPage------------------------->请求参数：" + accountMobileCodeSendRequest.toString());
        AccountApi accountApi = new AccountApi();
        accountApi.setBaseRequest(accountMobileCodeSendRequest);
        httpManager.doHttpDeal(accountApi);
    }

    @Override
    public void validateCodeLogin() {
        // Needs both setPhoneNumber and setValidateCode called first, since both values are read
        // from the shared user info. The device is identified by its Android ID, with token type
        // 1.
        AccountValidateCodeLoginRequestV2 accountValidateCodeLoginRequest = new AccountValidateCodeLoginRequestV2();
        accountValidateCodeLoginRequest.setPassportName(MateApplication.getUserInfo().getPhoneNumber());
        accountValidateCodeLoginRequest.setValidateCode(MateApplication.getUserInfo().getValicateCode());
        accountValidateCodeLoginRequest.setAppId(1L);
        accountValidateCodeLoginRequest.setIdentify(DeviceUtils.getAndroidID());
        accountValidateCodeLoginRequest.setTokenType(1);
        accountValidateCodeLoginRequest.setSign(AccountMd5Utils.getValidateCodeLoginMd5Info());
        Logger.d("LoginPage------------------------->验证码登录请求");
        AccountApi accountApi = new AccountApi();
        accountApi.setBaseRequest(accountValidateCodeLoginRequest);
        httpManager.doHttpDeal(accountApi);
    }

    @Override
    public void setPhoneNumber(String number) {
        // Both values are kept in MateApplication's user info, the state that the two request
        // builders read.
        MateApplication.getUserInfo().setPhoneNumber(number);
    }

    @Override
    public void setValidateCode(String code) {
        MateApplication.getUserInfo().setValicateCode(code);
    }

    @Override
    public void getCode(String code) {
    }

    @Override
    public void getToken(String token) {
    }

    @Override
    public void onLoginError(String msg) {
    }

    @Override
    public void onLoginSuccess(String dumiId) {
        Logger.d("百度账号登陆成功！");
        SharedPreferencesUtils.setParam(getApplicationContext(),"DUMI_ID",dumiId);
        if (MateApplication.getDeviceInfo().getId() == null) {
            Logger.d("没有绑定过设备！");
            Intent intent = new Intent(LoginPage.this, NetConfig.class);
            startActivity(intent);
            finish();
        } else {
            Logger.d("绑定过设备！");
            Intent intent = new Intent(LoginPage.this, HomePage.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onNext(String resulte,String method) {
        // The method string picks the branch, and a reply for any other method is ignored.
        if (method.equals("login/appMobileCode")){
            Logger.d("验证码登录接口返回数据");
            MobileCodeLoginResponse mobileCodeLoginResponse = GsonUtils.getGson().fromJson(resulte, MobileCodeLoginResponse.class);
            // A result of 1 is success; any other value shows the server's desc in a dialog. On
            // success the user is saved under APP_USER_INFO, the key LoadPage reads at startup,
            // and the in-memory user info is updated for this run.
            if(mobileCodeLoginResponse.getResult() == 1) {
                Logger.d("<----------------验证码登陆成功！");
                SaveObjectUtils saveObjectUtils = MateApplication.getSaveObjectUtils();
                UserEntity userEntity = new UserEntity();
                userEntity.setPhoneNumber(mobileCodeLoginResponse.getPassportName());
                userEntity.setToken(mobileCodeLoginResponse.getToken());
                userEntity.setNickName(mobileCodeLoginResponse.getNickName());
                userEntity.setAvatar(mobileCodeLoginResponse.getAvatar());
                userEntity.setPassportId(mobileCodeLoginResponse.getPassportId());
                saveObjectUtils.setObject("APP_USER_INFO",userEntity);
                MateApplication.getUserInfo().setPhoneNumber(mobileCodeLoginResponse.getPassportName());
                MateApplication.getUserInfo().setToken(mobileCodeLoginResponse.getToken());
                MateApplication.getUserInfo().setNickName(mobileCodeLoginResponse.getNickName());
                MateApplication.getUserInfo().setAvatar(mobileCodeLoginResponse.getAvatar());
                // Moves the pager to the page after the code-entry page.
                nextPage();
            } else DialogUtils.showRadioDialog(this,"提 示",mobileCodeLoginResponse.getDesc());
        }else if (method.equals("sms/appMobileCode")) {
            Logger.d("验证码发送接口返回数据：" + resulte);
            MobileCodeSendResponse mobileCodeSendResponse = GsonUtils.getGson().fromJson(resulte, MobileCodeSendResponse.class);
            if (1 == mobileCodeSendResponse.getResult()) {
                Logger.d("<----------------验证码发送成功！");
                ToastUtils.showToast(this, "验证码发送成功");
            } else DialogUtils.showRadioDialog(this, "提 示", mobileCodeSendResponse.getDesc());
        }
    }

    @Override
    public void onError(ApiException e,String method) {
        // Every failed request, whichever method, shows the same toast.
        ToastUtils.showToast(this, "网络请求失败，请稍后重试");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(!AppUtils.isAppForeground()) KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the fragment at the current index of the list
        // FragmentFactory.getLoginViews returns. If that fragment is not a BaseLoginFragment
        // nothing happens, because super is not called and the activity stays open.
        Fragment fragment = FragmentFactory.getLoginViews().get(viewPager.getCurrentItem());
        if( fragment instanceof  BaseLoginFragment){
            ((BaseLoginFragment) fragment).onBackPress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending toast so it does not linger after the page closes.
        ToastUtils.cancleToast();
    }
}
