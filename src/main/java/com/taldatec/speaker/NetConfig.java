/*
 * Runs the speaker's Wi-Fi setup as a pager of pages that cannot be swiped, which the pages drive
 * through the BaseNetConfigFragment listener callbacks, while the activity also acts as the AP
 * discovery listener. Discovered hotspot names are sorted into the shared NetConfigData lists and
 * map. The pages then supply the AP name, SSID and password through setters, and startConfigNet
 * hands these to ApLinkManager. On success the activity reports the account binding to the server
 * and sends the account lg_id to the device every 6 seconds until the device replies "bindDevice"
 * or the retries run out. It then opens Guide on the first successful setup, or HomePage
 * otherwise.
 */
package com.taldatec.speaker;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkApDiscoveryError;
import com.baidu.duer.smartmate.duerlink.discovery.IDuerlinkApDiscoveryListener;
import com.baidu.duer.smartmate.out.BaiduUserInfo;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.google.gson.Gson;
import com.taldatec.speaker.adapter.CommonFragmentAdapter;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.constant.NetConfigData;
import com.taldatec.speaker.entity.BindBean;
import com.taldatec.speaker.entity.DeviceEntity;
import com.taldatec.speaker.entity.UserEntity;
import com.taldatec.speaker.fragment.base.BaseNetConfigFragment;
import com.taldatec.speaker.fragment.factory.FragmentFactory;
import com.taldatec.speaker.fragment.netconfig.ApDeviceChooseTip;
import com.taldatec.speaker.fragment.netconfig.WifiChooseTip;
import com.taldatec.speaker.manager.DuerApiManager;
import com.taldatec.speaker.manager.DuerManager;
import com.taldatec.speaker.manager.RxManager;
import com.taldatec.speaker.manager.aplinkmanager.ApLinkManager;
import com.taldatec.speaker.manager.devicemanager.DeviceMessageSender;
import com.taldatec.speaker.receiver.NetworkChangeReceiver;
import com.taldatec.speaker.util.AppUtils;
import com.taldatec.speaker.util.DialogUtils;
import com.taldatec.speaker.util.DuerApDevicesFilterUtils;
import com.taldatec.speaker.util.KeyboardUtils;
import com.taldatec.speaker.util.SaveObjectUtils;
import com.taldatec.speaker.util.ScreenUtils;
import com.taldatec.speaker.util.SharedPreferencesUtils;
import com.taldatec.speaker.util.ToastUtils;
import com.taldatec.speaker.view.NoScrollViewPager;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetConfig extends RxAppCompatActivity implements BaseNetConfigFragment.NetConfigHelperListener,
        IDuerlinkApDiscoveryListener {
    /**
     * Created at the end of onCreate; every scan and configuration request goes through this one
     * instance.
     */
    private ApLinkManager apLinkManager = null;
    /**
     * Created lazily on the first onResume, registered on each onResume and unregistered on each
     * onPause, so each registration is paired with one removal.
     */
    NetworkChangeReceiver networkChangeReceiver = null; // 网络监听器
    private NoScrollViewPager viewpager; // 网络配置主内容Pager
    /**
     * Set once in onCreate and called only when an AP name passing the device filter is seen for
     * the first time.
     */
    private NetConfigApListener netConfigApListener = null; // 有WiFi扫描到的Ap名字的接口
    /**
     * Looked up by name in the NetConfigData AP map, so it is null when that name was never added
     * by onDiscovery.
     */
    private DuerApDevice netConfigDuerApDevice; // 保存选中进行联网的Ap类对象
    private String netConfigSsid; // 保存联网的Wifi名字
    private String netConfigPassword; // 保存联网的Wifi密码
    /**
     * The what code of the delayed resend message; the "bindDevice" reply removes pending messages
     * with this code to end the loop.
     */
    private final int MSG_RESENDLGID=1;
    /**
     * Only incremented, in handleMessage. Trace: the first send happens on success, then handled
     * messages raise this to 1 through 7 and each one resends; at 8 nothing is sent, so the device
     * gets at most 8 sends 6 s apart.
     */
    private int retryTime=0;
    /**
     * Built with no Looper argument while the activity is constructed, so its messages run on the
     * thread that created the activity.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_RESENDLGID){
                // Drops any other queued resend first, so at most one resend chain stays pending.
                handler.removeMessages(MSG_RESENDLGID);
                retryTime++;
                if (retryTime<8){
                    sendLgidToDevice();
                }
            }
        }
    };

    /**
     * Read from the launching intent and defaults to 0; getUnboundTemporarilyVisible returns true
     * only for 0.
     */
    private int originalSourceFrom;
    private static final int REQUEST_CODE_WRITE_SETTINGS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setFullScreen(NetConfig.this);
        setContentView(R.layout.activity_net_config);

        initRightTopButton();
        initView();
        setApListener();
        apLinkManager = new ApLinkManager(this);
    }


    private void initRightTopButton() {
        if (getIntent() != null) {
            // A missing extra gives 0, which makes getUnboundTemporarilyVisible return true.
            originalSourceFrom = getIntent().getIntExtra("ORIGINAL_SOURCE_FROM", 0);
        }
    }

    private void setApListener() {
        // Makes the choose-AP page the receiver of duerApListsChanged notifications from
        // onDiscovery.
        setNetConfigApListener(ApDeviceChooseTip.newInstance());
    }

    private void initView() {
        viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // Swiping is disabled, so pages change only through the setCurrentItem calls in this
        // class.
        viewpager.setNoScroll(true);
        // The page indices used below (3 and 5) and in onBackPressed refer to positions in this
        // FragmentFactory list.
        viewpager.setAdapter(new CommonFragmentAdapter(getSupportFragmentManager(), FragmentFactory.getNetConfigViews()));
    }



    // 滑动页面到上一页
    @Override
    public void previousPage() {
        viewpager.setCurrentItem(viewpager.getCurrentItem() - 1, true);
    }

    // 滑动页面到下一页
    @Override
    public void nextPage() {
        viewpager.setCurrentItem(viewpager.getCurrentItem() + 1, true);
    }

    // 开始扫描Wifi热点
    @Override
    public void startScanApDevices() {
        apLinkManager.startApDiscovery(this);
    }

    // 开始重新连上下个Wifi热点
    @Override
    public void startReconnectNet() {
        // Empties the shared AP names and map, so a new scan does not show APs from the previous
        // round before jumping back to page 3.
        NetConfigData.getInstance().clearData();
        viewpager.setCurrentItem(3, true);
        apLinkManager.startApDiscovery(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (networkChangeReceiver == null) {
            networkChangeReceiver = new NetworkChangeReceiver();
            // The Wi-Fi choose page receives the network state changes that this receiver reports.
            networkChangeReceiver.setNetStatusListener(WifiChooseTip.newInstance());
        }
        // Covers Wi-Fi being switched on or off, Wi-Fi connection changes and general connectivity
        // changes.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
        //如果应用退到后台，隐藏键盘
        if (!AppUtils.isAppForeground()) {
            KeyboardUtils.hideSoftInput(NetConfig.this);
        }
    }

    // 退出手机联网
    @Override
    public void exitConnectNet() {
        // Passes this activity to the dialog so the dialog's choices can call back into it.
        DialogUtils.showNetConfigExit(NetConfig.this, "提 示", "确定要退出联网", this);
    }

    // 开始进行网络配置
    @Override
    public void startConfigNet() {
        // Scanning is stopped before the config uses the chosen AP.
        apLinkManager.stopApDiscovery();
        // The SSID and password are whatever the setters last stored; the AP comes from
        // setApDeviceName or directNetworking.
        apLinkManager.startConfigNet(this, netConfigDuerApDevice, netConfigSsid, netConfigPassword);
        apLinkManager.setDuerNetConfigListener(new ApLinkManager.DuerNetConfigListener() {
            @Override
            public void netConfigSuccess() {
                // The bind report runs on its own thread, and the lg_id send starts the resend
                // loop. The shared scan data is then cleared so a later config starts empty.
                // The observer of the device's "bindDevice" reply, which stops the resends, is
                // registered now that the new device is the current one.
                handleAccountBind();
                registerSendToDeviceResponse();
                sendLgidToDevice();
                NetConfigData.getInstance().clearData();
                DuerManager.cancelNetConfigCallback();
                // 联网成功，判断是否为首次联网
                boolean is_first_netconfig = (boolean) SharedPreferencesUtils.getParam(NetConfig.this, "IS_FIRST_NET_CONFIG", true);
                if (is_first_netconfig) { // 首次联网，存储非首次联网键值对，进入Guide页面
                    SharedPreferencesUtils.setParam(NetConfig.this, "IS_FIRST_NET_CONFIG", false);
                    Intent intent = new Intent(NetConfig.this, Guide.class);
                    startActivity(intent);
                    finish();
                } else { // 非首次联网，进入HomePage页面
                    Intent intent = new Intent(NetConfig.this, HomePage.class);
                    startActivity(intent);
                    // Broadcasts the new SSID and a refresh flag on the RxManager bus;
                    // OrderCenterActivity reloads its page when it receives "UPDATE_MUSICSQUARE"
                    // with true.
                    RxManager.getInstance().post("SETTING_SEVENT_UPDATE_WIFIINFO", netConfigSsid);
                    RxManager.getInstance().post("UPDATE_MUSICSQUARE", true);
                    finish();
                }
            }

            @Override
            public void netConfigFail(String errorCode) {
                // The error code is ignored; a failure only moves the pager forward one page.
                nextPage();
            }
        });
    }

    @Override
    public void setNetConfigSsid(String ssid) {
        netConfigSsid = ssid;
    }

    @Override
    public void setNetConfigPassword(String password) {
        netConfigPassword = password;
    }

    @Override
    public void setApDeviceName(String apDeviceName) {
        // The chosen name is stored as the device SSID in the app-wide device info and is also the
        // key into the discovered AP map.
        MateApplication.getDeviceInfo().setSsid(apDeviceName);
        netConfigDuerApDevice = NetConfigData.getInstance().getDuerApMap().get(apDeviceName);
    }

    @Override
    public void enterAppDirectly() {
        // Opens HomePage and closes this activity, the same as exitAppDirectly.
        Intent intent = new Intent(this, HomePage.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void exitAppDirectly() {
        Intent intent = new Intent(this, HomePage.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean getUnboundTemporarilyVisible() {
        // Returns true when the launching intent carried no ORIGINAL_SOURCE_FROM extra or carried
        // 0.
        return originalSourceFrom == 0;
    }

    // 直连联网
    @Override
    public void directNetworking(String apDeviceName) {
        MateApplication.getDeviceInfo().setSsid(apDeviceName);
        netConfigDuerApDevice = NetConfigData.getInstance().getDuerApMap().get(apDeviceName);
        // Jumps straight to page 5 without animation and starts the setup at once, so the SSID and
        // password are whatever the setters stored earlier, possibly null.
        viewpager.setCurrentItem(5, false);
        startConfigNet();
    }

    @Override
    public void onDiscovery(DuerApDevice duerApDevice) {
        // Strips double quotes so a quoted name and its plain form produce the same key; for
        // example "\"Speaker_1\"" becomes "Speaker_1".
        String ssid = duerApDevice.getSsid().replace("\"", "").replace("\"", "");
        if (ssid != null && !"".equals(ssid)) {
            Logger.d("扫描到的Wifi热点: " + ssid);
            // Device APs are deduplicated by name; because put runs only for a new name, the first
            // DuerApDevice seen for a name is the one kept in the map.
            if (DuerApDevicesFilterUtils.filter(ssid)) { // 是需要进行联网的Ap
                if (!NetConfigData.getInstance().getDuerApNamesLists().contains(ssid)) {
                    NetConfigData.getInstance().getDuerApNamesLists().add(ssid);
                    NetConfigData.getInstance().getDuerApMap().put(ssid, duerApDevice);
                    if (netConfigApListener != null) {
                        netConfigApListener.duerApListsChanged();
                    }
                }
            } else { // 不是需要进行联网的Ap
                // Other hotspots are recorded by name only, with no map entry and no listener
                // call.
                if (!NetConfigData.getInstance().getApNamesLists().contains(ssid)) {
                    NetConfigData.getInstance().getApNamesLists().add(ssid);
                }
            }
        }
    }

    @Override
    public void onDiscoveryComplete(List<DuerApDevice> list) {

    }

    @Override
    public void onDiscoveryFail(DuerlinkApDiscoveryError duerlinkApDiscoveryError) {

    }

    // 注册NetConfig与Fragment交互的回调接口
    public void setNetConfigApListener(NetConfigApListener netConfigApListener) {
        this.netConfigApListener = netConfigApListener;
    }

    /**
     * Implemented by the page that lists device APs, so it can refresh when onDiscovery adds a new
     * one.
     */
    public interface NetConfigApListener {
        void duerApListsChanged(); // 当带有进行配网信息的Ap扫描到时触发的回调
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[]
            permissions, int[] grantResults) {
    }

    @Override
    public void onBackPressed() {
        // Hands back presses to the fragment at the current pager index; super.onBackPressed is
        // not called, so the page decides whether anything happens.
        Fragment fragment = FragmentFactory.getNetConfigViews().get(viewpager.getCurrentItem());
        if (fragment instanceof BaseNetConfigFragment) {
            ((BaseNetConfigFragment) fragment).onBackPress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any toast still showing so it does not outlive the activity.
        ToastUtils.cancleToast();
    }



    private void handleAccountBind() {
        // Runs the user-info request on a new background thread; its callbacks may therefore
        // arrive off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DuerSDK.asyncGetCurrentBaiduUserInfo(NetConfig.this, new IResponseWithParamCallback<BaiduUserInfo>() {
                    @Override
                    public void onSuccess(BaiduUserInfo user) {
                        try {
                            SaveObjectUtils saveObjectUtils = MateApplication.getSaveObjectUtils();
                            // Both objects come from saved storage; if either is missing, the
                            // following getPassportId or getId call throws, and the catch skips
                            // the report.
                            UserEntity userEntity = saveObjectUtils.getObject("APP_USER_INFO", UserEntity.class);
                            DeviceEntity deviceEntity = saveObjectUtils.getObject("APP_DEVICE_INFO", DeviceEntity.class);
                            String bd_id = user.getDumiUid();
                            String lg_id = userEntity.getPassportId();
                            deviceEntity.getId();
                            String URL = MateApplication.getServerUrl() + "v1/speaker/data_collect";
                            BindBean bindBean = new BindBean();
                            bindBean.setBd_id(bd_id);
                            bindBean.setLg_id(lg_id);
                            bindBean.setFrom(1);
                            bindBean.setEvent("account_bind");
                            bindBean.setTime(System.currentTimeMillis());
                            bindBean.setSign();
                            // Gson turns the bean into the JSON body that is POSTed to the server
                            // URL plus "v1/speaker/data_collect".
                            String postJson = new Gson().toJson(bindBean);
                            Log.d("netcfg", "要发送的数据=" + postJson);
                            Log.d("netcfg", "请求的URL地址是" + URL);
                            OkHttpClient client = new OkHttpClient();
                            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                            RequestBody body = RequestBody.create(JSON, postJson);
                            Request request = new Request.Builder().url(URL).post(body).build();
                            // The request is queued asynchronously, and both outcomes are only
                            // logged, so a failed report is not retried.
                            client.newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    Log.d("netcfg", "onFailure: ");
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String res = response.body().string();
                                    Log.d("netcfg", "请求成功，原始数据是 " + res);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(long errorCode, String errorMessage) {
                    }
                });
            }
        }).start();

    }

    private void registerSendToDeviceResponse(){
        // Parses each value as JSON and reads its "data" field; only the value "bindDevice" stops
        // the lg_id resends, and the key is ignored.
        DuerApiManager.registerThirdPartyObserver(new DCSDataObserver() {
            @Override
            public void onDataChanaged(String key, Object value) {
                try {
                    Log.d("netcfg", "oooooo: "+value.toString());
                    String result = value.toString();
                    JSONObject dataJson=JSON.parseObject(result);
                    String data = dataJson.getString("data");
                    // When "data" is absent, getString returns null and equals throws; the catch
                    // only logs it, and the resends continue.
                    if (data.equals("bindDevice")){
                        handler.removeMessages(MSG_RESENDLGID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("netcfg", "eee: "+e.toString());
                }
            }
        });
    }
    /**
     * Sends a JSON object whose "dataInfo" is the saved passport id and whose "dataType" is
     * "lg_id", with 3 as the first argument to sendToDevice.
     */
    private void sendLgidToDevice(){
        try {
            SaveObjectUtils saveObjectUtils = MateApplication.getSaveObjectUtils();
            UserEntity userEntity = saveObjectUtils.getObject("APP_USER_INFO", UserEntity.class);
            String lg_id = userEntity.getPassportId();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("dataInfo",lg_id);
            jsonObject.put("dataType","lg_id");
            DeviceMessageSender.sendToDevice(3,jsonObject.toString());
            // The next resend is scheduled 6000 ms later, only after a send that did not throw, so
            // any exception here ends the resend chain.
            handler.sendEmptyMessageDelayed(MSG_RESENDLGID, 6*1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
