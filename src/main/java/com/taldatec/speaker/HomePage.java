/*
 * Runs the app's three-tab home screen and ties together account checks, speaker connection and
 * push messages. On create it copies the cached user and device into the application-wide holders,
 * then sends a token check; a successful reply in onNext triggers a profile refresh through the
 * same HttpManager. Each resume starts LAN discovery. A found device whose id matches the cached
 * one, or one the user taps, is connected with this activity as listener, and onConnected starts
 * user verification whose reply reaches authenticationObserver, which caches the device and starts
 * audio-status updates. Push payloads arrive as broadcasts, wait on a stack and are shown as
 * dialogs one at a time by the handler, and onDestroy releases receivers and observers.
 */
package com.taldatec.speaker;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.duerlink.discovery.IDuerlinkLanDiscoveryListener;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlayerActivityEnum;
import com.baidu.duer.smartmate.protocol.dlp.bean.autentication.DeviceCodePairReturnPayload;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.bean.AuthenticationMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.controller.AuthenticationObserver;
import com.baidu.duer.smartmate.proxy.controller.DCSRenderPlayerObserver;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.igexin.sdk.PushManager;
import com.taldatec.speaker.adapter.CommonFragmentAdapter;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.constant.MateApp;
import com.taldatec.speaker.entity.DeviceEntity;
import com.taldatec.speaker.entity.UserEntity;
import com.taldatec.speaker.entity.account.request.AccountQueryPersonInfoRequest;
import com.taldatec.speaker.entity.account.request.AccountTokenValidateRequest;
import com.taldatec.speaker.entity.account.response.AccountQueryInfoResponse;
import com.taldatec.speaker.entity.account.response.MobileCodeValidateResponse;
import com.taldatec.speaker.entity.base.api.AccountApi;
import com.taldatec.speaker.fragment.base.BaseHomeFragment;
import com.taldatec.speaker.fragment.factory.FragmentFactory;
import com.taldatec.speaker.fragment.home.XiaoQing;
import com.taldatec.speaker.fragment.home.duerskill.DuerSkillHome;
import com.taldatec.speaker.manager.DuerApiManager;
import com.taldatec.speaker.manager.RxManager;
import com.taldatec.speaker.manager.aplinkmanager.ApLinkManager;
import com.taldatec.speaker.receiver.NetworkChangeReceiver;
import com.taldatec.speaker.util.AccountMd5Utils;
import com.taldatec.speaker.util.AppUtils;
import com.taldatec.speaker.util.DeviceUtils;
import com.taldatec.speaker.util.DialogUtils;
import com.taldatec.speaker.util.GsonUtils;
import com.taldatec.speaker.util.KeyboardUtils;
import com.taldatec.speaker.util.NetworkUtils;
import com.taldatec.speaker.util.SaveObjectUtils;
import com.taldatec.speaker.util.ScreenUtils;
import com.taldatec.speaker.util.SharedPreferencesUtils;
import com.taldatec.speaker.util.ToastUtils;
import com.taldatec.speaker.view.NoScrollViewPager;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Description : 应用首页
 */
public class HomePage extends RxAppCompatActivity implements BaseHomeFragment.BaseHomeListener, RadioGroup.OnCheckedChangeListener, HttpOnNextListener, IConnectionListener, NetworkChangeReceiver.NetStatusListener {
    /**
     * Bottom tab bar; its checked button picks the pager page in onCheckedChanged, and
     * setBottomBarVisible hides or shows it together with radiogroupline.
     */
    private RadioGroup home_rg;
    private View radiogroupline;
    /**
     * Pager holding the home fragments, with swiping turned off so only the tab bar changes the
     * page.
     */
    private NoScrollViewPager viewpager;
    /**
     * Used by both validateToken and updatePersonInfo; replies to both come back through onNext,
     * told apart by the method string.
     */
    private HttpManager httpManager;
    /**
     * The only message code the handler acts on; each message shows one stacked push payload.
     */
    private static final int MSG_NEWMESSAGE = 1;
    /**
     * Created on the first tap of a discovered device and reused after that; dismissed on
     * connection failure, on either verification outcome and in onDestroy.
     */
    private ProgressDialog progressDialog;
    /**
     * Service class passed to the push SDK's initialize call in onCreate.
     */
    private Class userPushService = PushService.class;//个推
    //扫描到的设备
    private Map<String, DuerDevice> scanDuerDevicesMap = new HashMap<>();
    /**
     * Window in milliseconds within which a second back press leaves the screen; see onKeyDown.
     */
    private static final int EXIT_TIMEOUT = 3000;
    /**
     * Time of the last back press that did not exit; it starts at 0, so the first press is always
     * far outside the 3000 ms window.
     */
    public long exitTime = 0;
    /**
     * Device being connected, set by a discovery match or by leftTopEventListener; onConnected and
     * authenticationObserver read it once a connection exists.
     */
    private DuerDevice currentDuerDevice = null;
    /**
     * Created in onCreate before onResume first starts discovery, and stopped in onDestroy.
     */
    private ApLinkManager apLinkManager = null;
    /**
     * Raw push payload strings from broadcastReceiver waiting to be shown; being a stack, the
     * newest payload is shown first.
     */
    private Stack<String> stack = new Stack<String>();
    /**
     * Created with no explicit looper while the activity is being built on the main thread, so its
     * messages run there and may show dialogs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_NEWMESSAGE) {
                // Drops other pending copies so broadcasts that arrive close together still show
                // only one dialog per run; the re-post at the end keeps the stack draining.
                this.removeMessages(MSG_NEWMESSAGE);
                try {
                    // Takes the newest payload, which is parsed as JSON with type and msg fields.
                    String pushData = stack.pop();
                    JSONObject jsonObject = JSONObject.parseObject(pushData);
                    String type = jsonObject.getString("type");
                    String message = jsonObject.getString("msg");
                    // Type "1" shows the update dialog, "2" a dialog with image and intent, "3" a
                    // text-only dialog with empty image, and "4" or any other value shows nothing.
                    if (type.equals("1")) {//更新信息的类型
                        DialogUtils.showUpdateInfoDialog(HomePage.this, "小青音箱已经升级更新了", message);
                    } else if (type.equals("2")) {//用户通知消息的类型
                        String imageurl = jsonObject.getString("image");
                        String intent = jsonObject.getString("intent");
                        DialogUtils.showSkillUpdateDialog(HomePage.this, message, imageurl, intent);
                    } else if (type.equals("3")) {//用户通知消息的类型
                        DialogUtils.showSkillUpdateDialogWithoutButton(HomePage.this, message, "");
                    } else if (type.equals("4")) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("czq", "eeeee: " + e.toString());
                }
                // Spaces the remaining payloads 3 seconds apart; for example, three broadcasts in
                // quick succession show the newest, then the other two 3 s and 6 s later.
                if (!stack.isEmpty()) {
                    this.sendEmptyMessageDelayed(MSG_NEWMESSAGE, 3000);
                }
            }
        }
    };

    /**
     * Receives the "com.taldatec.pushmsg" broadcasts; registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("czq", "BroadcastReceiver");
            String pushData = intent.getStringExtra("pushdata");
            stack.push(pushData);
            // Every broadcast schedules a run, and the handler removes surplus copies of the
            // message when it runs.
            handler.sendEmptyMessageDelayed(MSG_NEWMESSAGE, 3000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 软键盘弹出时调整布局大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //不再显示 状态栏 导航栏 实现沉浸式
        ScreenUtils.setTransparentStatusBar(this);
        setContentView(R.layout.activity_home_page);
        // The pager and tab bar must exist before anything else touches them.
        initView();
        apLinkManager = new ApLinkManager(this);
        // Must run before validateToken, which reads the phone number and token from the user
        // holder, and initHttpManager must run before the request is sent.
        initUserAndDevices();//初始化用户和设备信息
        initHttpManager();//初始化网络请求管理器
        // The reply arrives asynchronously in onNext under "token/appValidate".
        validateToken();

        //注册广播以便接收网络变化
        registerNetListener();
        //取出webview的cookie 保存登录状态
        getWebViewCookie();
        // 接收推送消息的广播
        IntentFilter filter = new IntentFilter("com.taldatec.pushmsg");
        registerReceiver(broadcastReceiver, filter);

        // Starts the push service and initializes the push SDK with the application context, then
        // registers the intent service that receives its messages.
        startService(new Intent(this, PushService.class));
        PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);

        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);

    }

    /**
     * Reads the cookies the WebView holds for the skill-store page and stores the BDUSS value in
     * shared preferences.
     */
    private void getWebViewCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.acceptCookie();
        String url = "https://dueros.baidu.com/skills/skill-store/main/main?channel=taldatec#/";
        String cookieStr = cookieManager.getCookie(url);
        // 没有cookie时getCookie返回null
        String[] cs = cookieStr == null ? new String[0] : cookieStr.split(";");
        Log.d("czq2", "H5网页的Cookie条数:" + cs.length);
        String bduss = "";
        for (int i = 0; i < cs.length; i++) {
            String c = cs[i].trim();
            if (c.startsWith("BDUSS=")) {
                Log.d("czq2", "找到BDUSS");
                // Drops the 6-character "BDUSS=" prefix, so "BDUSS=xyz" stores "xyz"; only the
                // first match is kept, and with no match the stored preference is left unchanged.
                bduss = c.substring(6, c.length());
                SharedPreferencesUtils.setParam(HomePage.this, "BDUSS", bduss);
                break;
            }
        }
        Log.d("czq2", "H5网页的bduss" + (bduss.isEmpty() ? "未找到" : "已保存"));
    }

    private void registerNetListener() {
        // The null check registers the receiver at most once per activity instance; it calls back
        // netStatusChanged.
        if (networkChangeReceiver == null) {
            networkChangeReceiver = new NetworkChangeReceiver();
            networkChangeReceiver.setNetStatusListener(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            registerReceiver(networkChangeReceiver, filter);
        }
    }

    private void initHttpManager() {
        // The second argument is the HttpOnNextListener, so results reach onNext and onError in
        // this activity.
        httpManager = new HttpManager(this, this);
    }

    private void initUserAndDevices() {
        // Copies the cached user and device into the MateApplication holders and marks them
        // initialed; a missing cache entry leaves that holder as it was.
        SaveObjectUtils saveObjectUtils = MateApplication.getSaveObjectUtils();
        UserEntity userEntity = saveObjectUtils.getObject("APP_USER_INFO", UserEntity.class);
        if (userEntity != null) {
            MateApplication.getUserInfo().setInitialed(true);
            MateApplication.getUserInfo().setPhoneNumber(userEntity.getPhoneNumber());
            MateApplication.getUserInfo().setToken(userEntity.getToken());
            MateApplication.getUserInfo().setNickName(userEntity.getNickName());
            MateApplication.getUserInfo().setAvatar(userEntity.getAvatar());
        }

        DeviceEntity deviceEntity = saveObjectUtils.getObject("APP_DEVICE_INFO", DeviceEntity.class);
        if (deviceEntity != null) {
            MateApplication.getDeviceInfo().setInitialed(true);
            MateApplication.getDeviceInfo().setId(deviceEntity.getId());
            MateApplication.getDeviceInfo().setName(deviceEntity.getName());
            MateApplication.getDeviceInfo().setClientId(deviceEntity.getClientId());
        }
    }

    /**
     * 验证token
     */
    private void validateToken() {
        // Sends the holder's phone number and token with token type 1 and an MD5 sign from
        // AccountMd5Utils.
        AccountApi accountApi = new AccountApi();
        AccountTokenValidateRequest request = new AccountTokenValidateRequest();
        request.setPassportName(MateApplication.getUserInfo().getPhoneNumber());
        request.setToken(MateApplication.getUserInfo().getToken());
        request.setTokenType(1);
        request.setSign(AccountMd5Utils.getMd5ValidateToken());
        Logger.d("LoadPage 验证token 请求数据：" + request.toString());
        accountApi.setBaseRequest(request);
        httpManager.doHttpDeal(accountApi);
    }

    private void findDevices() {
        // onDiscovery fires once per found device; complete and fail are only logged.
        apLinkManager.startLanDiscovery(new IDuerlinkLanDiscoveryListener() {
            @Override
            public void onDiscovery(DuerDevice duerDevice) {
                if (duerDevice != null) {
                    String deviceId = duerDevice.getDeviceId();
                    // The first sighting of an id is kept, and later sightings do not replace the
                    // stored device; the map is never cleared, so devices from earlier scans
                    // remain tappable.
                    if (!scanDuerDevicesMap.containsKey(deviceId)) {
                        scanDuerDevicesMap.put(deviceId, duerDevice);
                    }
                    // Connects whenever the previously bound id is seen, which can happen again on
                    // every resume because discovery restarts there.
                    if (MateApplication.getDeviceInfo().getId() != null && MateApplication.getDeviceInfo().getId().equals(deviceId)) {
                        Logger.d("查找到以前绑定过的设备ID:" + MateApplication.getDeviceInfo().getId());
                        currentDuerDevice = duerDevice;
                        currentDuerDevice.connect(HomePage.this, HomePage.this);
                    }


                }
            }

            @Override
            public void onDiscoveryComplete(List<DuerDevice> list) {
                Logger.d("onDiscoveryComplete");
            }

            @Override
            public void onDiscoveryFail(DuerlinkError duerlinkError) {
                Logger.d("onDiscoveryFail");
            }
        });
    }

    /**
     * 获取更新用户信息
     */
    private void updatePersonInfo() {
        // Called only after a successful token check; sends app id 1, passport type 3 and the
        // Android ID, and the reply comes back as "app/queryPersonInfo".
        AccountApi accountApi = new AccountApi();
        AccountQueryPersonInfoRequest request = new AccountQueryPersonInfoRequest();
        request.setPassportName(MateApplication.getUserInfo().getPhoneNumber());
        request.setAppId(1L);
        request.setPassportType(3);
        request.setIdentify(DeviceUtils.getAndroidID());
        request.setSign(AccountMd5Utils.getMd5PersonInfo());
        accountApi.setBaseRequest(request);
        httpManager.doHttpDeal(accountApi);
    }

    private void initView() {
        viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // viewpager设置适配器
        viewpager.setAdapter(new CommonFragmentAdapter(getSupportFragmentManager(), FragmentFactory.getHomeViews(this)));
        // viewpager预加载的界面个数
        viewpager.setOffscreenPageLimit(FragmentFactory.getHomeViews(this).size() - 1);
        // viewpager 禁止滑动
        viewpager.setNoScroll(true);
        // 设置默认界面为第一个页面
        viewpager.setCurrentItem(0);
        // 底部RadioGroup
        home_rg = (RadioGroup) findViewById(R.id.home_rg);
        // 底部RadioGroup添加选中事件监听
        home_rg.setOnCheckedChangeListener(this);
        radiogroupline = findViewById(R.id.radiogroupline);
    }

    /**
     * 底部RadioGroup的选中事件实现
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the three tab buttons to pages 0, 1 and 2 with a smooth scroll; any other id is
        // ignored.
        switch (checkedId) {
            case R.id.home_rb_xq:
                // 显示小青主页
                viewpager.setCurrentItem(0, true);
                break;
            case R.id.home_rb_skill:
                // 显示技能主页
                viewpager.setCurrentItem(1, true);
                break;
            case R.id.home_rb_settings:
                // 显示设置主页
                viewpager.setCurrentItem(2, true);
                break;
        }
    }

    @Override
    public void setBottomBarVisible(int isOrNoVisible) {
        // The argument is a View visibility constant such as View.VISIBLE or View.GONE, applied to
        // both the tab bar and its divider line.
        home_rg.setVisibility(isOrNoVisible);
        radiogroupline.setVisibility(isOrNoVisible);
    }

    /**
     * 左上角点击回调
     *
     * @param deviceId
     */
    @Override
    public void leftTopEventListener(String deviceId) {
        // Only devices found by discovery can be connected; an unknown id offers re-pairing
        // instead.
        if (!scanDuerDevicesMap.containsKey(deviceId)) {
            Logger.d("deviceId:" + deviceId);
            DialogUtils.connectSpeaker(this, "提示", "连接小青AI音箱失败，是否重新配对");
        } else {
            Logger.d("周围有此设备");
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.show();
            currentDuerDevice = scanDuerDevicesMap.get(deviceId);
            // The result arrives in onConnected or onConnectionFailed, which close the progress
            // dialog on failure.
            currentDuerDevice.connect(HomePage.this, HomePage.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 是否应该隐藏软键盘
        if (!AppUtils.isAppForeground()) {
            KeyboardUtils.hideSoftInput(this);
        }
    }

    /**
     * 右上角点击回调
     */
    @Override
    public void waveRightTopClicked() {
        Intent intent = new Intent(HomePage.this, AudioPlayer.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("onResume");
        // Discovery restarts on every resume, so returning to the screen reconnects the bound
        // device, and current audio and device status are requested again.
        findDevices();
        DuerApiManager.getAudioPlayerStatus();
        DuerApiManager.getDeviceInfoStatus();
    }


    /**
     * 响应回调
     */
    @Override
    public void onNext(String resulte, String mothead) {
        // The method string selects which request a reply belongs to; any other value is ignored,
        // and both replies are parsed with Gson.
        if (mothead.equals("app/queryPersonInfo")) {
            // 更改用户信息
            AccountQueryInfoResponse queryInfoResponse = GsonUtils.getGson().fromJson(resulte, AccountQueryInfoResponse.class);
            // A result of 1 means success; anything else shows the server's desc text in a login
            // tip.
            if (1 == queryInfoResponse.getResult()) {
                //修改APP更改的缓存用户信息
                SaveObjectUtils saveObjectUtils = MateApplication.getSaveObjectUtils();
                // The cached entity is read, updated and written back so the next launch's
                // initUserAndDevices loads the new avatar and nickname.
                UserEntity userEntity = saveObjectUtils.getObject("APP_USER_INFO", UserEntity.class);
                userEntity.setAvatar(queryInfoResponse.getAvatar());
                userEntity.setNickName(queryInfoResponse.getNickName());
                saveObjectUtils.setObject("APP_USER_INFO", userEntity);

                //修改APP更改userinfo
                MateApplication.getUserInfo().setAvatar(queryInfoResponse.getAvatar());
                MateApplication.getUserInfo().setNickName(queryInfoResponse.getNickName());

                //發消息通知界面更改
                RxManager.getInstance().post("SETTING_SEVENT_UPDATE_USERINFO", "");

            } else {
                DialogUtils.showAccountLoginTip(this, "提示", queryInfoResponse.getDesc());
            }

        } else if (mothead.equals("token/appValidate")) {

            Logger.d("result: " + resulte);
            // 验证token
            MobileCodeValidateResponse mobileCodeValidateResponse = GsonUtils.getGson().fromJson(resulte, MobileCodeValidateResponse.class);
            // Success chains into updatePersonInfo, so the profile refresh only happens after a
            // valid token; failure offers a fresh login.
            if (1 == mobileCodeValidateResponse.getResult()) {
                Logger.d("蓝港账号已登陆");
                updatePersonInfo();
            } else {
                Logger.d("蓝港账号未登录");
                DialogUtils.showAccountLoginTip2(this, "重新登录", mobileCodeValidateResponse.getDesc());
            }

        }
    }

    /**
     * 请求返回错误
     */
    @Override
    public void onError(ApiException e, String mothead) {

    }

    @Override
    public void onConnected() {
        Logger.d("HomePage onConnected");
        // 判断本地是否验证
        String verifyCode = (String) SharedPreferencesUtils.getParam(getApplicationContext(), "DUMI_ID", "DUMI_ID");
        if (!"DUMI_ID".equals(verifyCode)) {
            // The observer is registered before verifyUser so the verification reply is delivered
            // to authenticationObserver.
            currentDuerDevice.getControllerManager().registerAuthenticationObserver(authenticationObserver);
            currentDuerDevice.verifyUser();
        }
    }

    @Override
    public void onLocalConnected() {

    }

    /**
     * 连接失败
     *
     */
    @Override
    public void onConnectionFailed() {
        //移除连接的progressDialog
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDisconnected() {

    }

    /**
     * Registered only after successful verification; it turns the player activity into a boolean
     * event for the home page animation.
     */
    DCSRenderPlayerObserver dcsRenderPlayerObserver = new DCSRenderPlayerObserver() {
        @Override
        public void onDataChanaged(String name, AudioplayerStatusPayload audioplayerStatusPayload) {
            if (audioplayerStatusPayload != null) {
                // PLAYING posts true; any other player activity posts false.
                if (PlayerActivityEnum.PLAYING == audioplayerStatusPayload.getPlayerActivity()) {
                    Logger.d("正在播放");
                    //小青通知状态！ (开始播放)
                    RxManager.getInstance().post("XIAOQING_SEVENT_UPDATE_ANIMATIAL", true);
                } else {
                    Logger.d("歌曲暂停");
                    //小青通知状态！（ 暂停播放 ，待机状态）
                    RxManager.getInstance().post("XIAOQING_SEVENT_UPDATE_ANIMATIAL", false);
                }
            }
        }

        /**
         * 渲染信息返回
         *
         * @param name
         * @param renderPlayerMessage
         */
        @Override
        public void onRenderPlayInfoDataChanged(String name, RenderPlayerMessage renderPlayerMessage) {

        }

        @Override
        public void onPlaybackInfoDataChanged(String name, PlaybackInfoPayload playbackInfoPayload) {

        }

    };


    /**
     * Handles the speaker's verification reply; only "VerifyUserReturn" with a non-null message is
     * acted on, and other names are ignored.
     */
    AuthenticationObserver authenticationObserver = new AuthenticationObserver() {
        /**
         *音箱发起设备二维码配对返回通知
         * @param deviceCodePairReturnPayload
         */
        @Override
        public void onDeviceCodePairReturn(DeviceCodePairReturnPayload deviceCodePairReturnPayload) {

        }

        /**
         * 鉴权结果回调
         *
         * @param name
         * @param authenticationMessage
         */
        @Override
        public void onDataChanaged(String name, AuthenticationMessage authenticationMessage) {
            if ("VerifyUserReturn".equals(name) && authenticationMessage != null && authenticationMessage.isVerifySucc()) {

                Logger.d("鉴权成功！");
                //当前设备
                MateApp.getInstance().setCurrentDevice(currentDuerDevice);
                //发消息给SettingFragment通知获取当前的WiFi信息
                RxManager.getInstance().post("SETTING_SEVENT_GET_WIFIINFO", null);
                //保存已连接的设备信息
                SaveObjectUtils saveObjectUtils = MateApplication.getSaveObjectUtils();
                DeviceEntity deviceEntity = new DeviceEntity();
                deviceEntity.setId(currentDuerDevice.getDeviceId());
                // The name is fetched synchronously from the device before it is cached.
                deviceEntity.setName(currentDuerDevice.syncGetDeviceName(HomePage.this));
                deviceEntity.setClientId(currentDuerDevice.getClientId());
                //本地缓存数据处理
                saveObjectUtils.setObject("APP_DEVICE_INFO", deviceEntity);
                //缓存数据
                MateApplication.getDeviceInfo().setName(deviceEntity.getName());
                MateApplication.getDeviceInfo().setId(deviceEntity.getId());
                MateApplication.getDeviceInfo().setClientId(deviceEntity.getClientId());
                MateApplication.getDeviceInfo().setConnect(true);
                currentDuerDevice.getControllerManager().setVerifySucc(true);
                //注册音頻監聽
                DuerApiManager.registerAudioPlayerObserver(dcsRenderPlayerObserver);
                DuerApiManager.getAudioPlayerStatus();
                if (progressDialog != null && progressDialog.isShowing()) {//移除progress
                    progressDialog.dismiss();
                }



            } else if ("VerifyUserReturn".equals(name) && authenticationMessage != null && !authenticationMessage.isVerifySucc()) {
                Logger.d("鉴权失败！");
                // The connected flag is cleared when no current device is set or when the failed
                // device is the current one; a failure for a different device leaves the flag
                // unchanged.
                if (MateApp.getInstance().getCurreDuerDevice() != null) {
                    if (currentDuerDevice != null) {
                        if (currentDuerDevice.getDeviceId().equals(MateApp.getInstance().getCurreDuerDevice().getDeviceId())) {
                            //当前连接设备
                            MateApplication.getDeviceInfo().setConnect(false);
                        }
                    }
                } else {
                    MateApplication.getDeviceInfo().setConnect(false);
                }
                DialogUtils.showSpeakerConnectStatus(HomePage.this, "提 示", "您的“小青AI音箱”已经被其他用户绑定，如需重新绑定您的账户，请长按触控面板重新配对", currentDuerDevice);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }


            }

        }
    };


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is forwarded to the skill page first and then dispatched normally, so the
        // return value comes from the default dispatch.
        DuerSkillHome.newInstance().onCustomDispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    // Example: starting from exitTime 0, a press at t=10000 stores 10000 and
                    // delegates to the page; a press at 11500 is 1500 ms later, within 3000, so it
                    // exits; a press at 14000 would delegate again.
                    if (System.currentTimeMillis() - exitTime > EXIT_TIMEOUT) {
                        exitTime = System.currentTimeMillis();
                        // Pages 0 and 1 let their fragment handle back, while page 2 only shows a
                        // toast asking for a second press.
                        switch (viewpager.getCurrentItem()) {
                            case 0:
                                XiaoQing.newInstance().onCustomBackPressed();

                                break;
                            case 1:
                                DuerSkillHome.newInstance().onCustomBackPressed();
                                break;

                            case 2:
                                ToastUtils.showToast(MateApplication.getAppContext(), "再次点击退出APP");
                                break;
                        }
                    } else {
                        ToastUtils.cancleToast();
                        onBackPressed();
                    }
                    // Consuming the back key stops the system from also closing the activity.
                    return true;
                }
                break;
        }
        // Keys other than back fall through to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 广播接收器
     */

    NetworkChangeReceiver networkChangeReceiver = null;

    @Override
    protected void onDestroy() {
        // Detaches from DuerApiManager and stops discovery before unregistering receivers;
        // broadcastReceiver is always registered in onCreate, while networkChangeReceiver is
        // unregistered only if it was created.
        DuerApiManager.unregisterConnectionListener(this);
        DuerApiManager.unregisterAuthenticationObserver(authenticationObserver);
        DuerApiManager.unregisterAudioPlayerObserver(dcsRenderPlayerObserver);
        apLinkManager.stopLanDiscovery();
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
        unregisterReceiver(broadcastReceiver);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        //清空rx管理,防止内存泄露问题
        RxManager.getInstance().clear();
        // 暂停Glide的图片加载请求
        if (Util.isOnMainThread() && !isFinishing()) {
            // Glide requests are paused only when on the main thread and the activity is not
            // finishing.
            Glide.with(this).pauseRequests();
        }

    }

    /**
     * 网络切换处理逻辑
     */
    @Override
    public void netStatusChanged() {
        // Only a switch to WiFi refreshes the web views; other network types or a lost connection
        // post nothing.
        if (NetworkUtils.NetworkType.NETWORK_WIFI == NetworkUtils.getNetworkType()) {//网络切换正常wifi
            Logger.d("网络切换为正常wifi 刷新webview");
            RxManager.getInstance().post("WEBVIEW_REFRESH", "");
        }
    }
}
