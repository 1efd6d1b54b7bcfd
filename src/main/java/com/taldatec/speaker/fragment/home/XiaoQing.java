/*
 * Hosts a device web page from the DuerSDK in a child container, and a drop-down device list that
 * a title icon opens and closes. A click on the icon, throttled to one per second, toggles the
 * list. Opening it asks the SDK for the device list, and the JSON reply passes through three
 * chained messages on a background HandlerThread: INIT_DEVICES parses it into status records with
 * the app's current device moved first, INIT_DATA turns those into list items plus a trailing
 * network-setup entry, and INIT_ADAPTER attaches a new adapter on the UI thread. The handler is
 * created in initView and its looper is quit in onViewDestroy. Event-bus subscriptions reload the
 * web page, hide an error image and start or stop the title animation.
 */
package com.taldatec.speaker.fragment.home;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.WebType;
import com.baidu.duer.smartmate.out.oauth.IDuerListRespCallback;
import com.baidu.duer.smartmate.web.ui.WebViewFragment;
import com.jakewharton.rxbinding.view.RxView;
import com.taldatec.speaker.AudioPlayer;
import com.taldatec.speaker.HomePage;
import com.taldatec.speaker.NetConfig;
import com.taldatec.speaker.R;
import com.taldatec.speaker.adapter.HomeDeviceAdapter;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.entity.DeviceItemInfo;
import com.taldatec.speaker.entity.DeviceStatusInfo;
import com.taldatec.speaker.fragment.base.BaseHomeFragment;
import com.taldatec.speaker.manager.RxManager;
import com.taldatec.speaker.util.DialogUtils;
import com.taldatec.speaker.util.ToastUtils;
import com.taldatec.speaker.view.InterceptEventWebView;
import com.taldatec.speaker.view.SearchTitle;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The web view touch callbacks this class implements have empty bodies, so touches on the page
 * trigger nothing here.
 */
public class XiaoQing extends BaseHomeFragment  implements InterceptEventWebView.OnTouchScreenListener {

    /**
     * Shared instance, set by newInstance and by onCreate and cleared in onDestroy only while it
     * still refers to the fragment being destroyed.
     */
    private static XiaoQing xiaoQing = null;
    /**
     * Replaced by a new SDK fragment each time setMusicSquareFragment runs.
     */
    WebViewFragment webViewFragment = null;
    private SearchTitle searchTitle;
    private ImageView ivSearch;
    private ImageView iv_animal;
    /**
     * Overlay shown and hidden together with the device list, except when its bottom area is
     * tapped.
     */
    LinearLayout rl_mongolialayer;
    private RelativeLayout rl_bottom_layer;
    private ImageView iv_error_content;
    private AnimationDrawable operatingAnim;
    private ListView lv_devices;
    /**
     * Bound to a HandlerThread's looper, not the main one, so every case in handleMessage runs off
     * the UI thread and view work has to go through runOnUiThread.
     */
    private Handler handler;
    /**
     * The three codes form a fixed chain: INIT_DEVICES posts INIT_DATA, which posts INIT_ADAPTER.
     */
    private static final int INIT_DEVICES = 5;//异步初始化拿到设备列表
    private static final int INIT_ADAPTER = 6;//切换adapter
    private static final int INIT_DATA = 7;

    @Override
    protected int getLayoutId() {
        return R.layout.home_xiao_qing;
    }

    /**
     * Replaced by a new list in each INIT_DATA and read on the UI thread by the adapter and both
     * item listeners.
     */
    private List<DeviceItemInfo> deviceItemInfoList = new ArrayList<>();  //存放设备信息
    /**
     * Written only on the handler thread and cleared at the start of each INIT_DEVICES.
     */
    private List<DeviceStatusInfo> deviceStatusInfoList = new ArrayList<>();
    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        iv_error_content = (ImageView) rootView.findViewById(R.id.home_rl_error_content);
        lv_devices=(ListView)rootView.findViewById(R.id.homa_page_device_lists);
        rl_mongolialayer=(LinearLayout)rootView.findViewById(R.id.rl_mongolialayer);
        rl_bottom_layer=(RelativeLayout)rootView.findViewById(R.id.rl_mongol_bottom_mongolialayer);
        // Tapping the lower overlay hides only the overlay and resets the icon; the list's own
        // visibility is left as is, and updateDeviceUI decides by the list's visibility alone.
        rl_bottom_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivSearch.setImageResource(R.mipmap.home_search_icon_down);
                rl_mongolialayer.setVisibility(View.INVISIBLE);
            }
        });
        // Must run before the next line reads iv_animal, which initSearchView assigns; the cast
        // needs the icon's drawable to be an AnimationDrawable.
        initSearchView(rootView);
        connectCurrentDevices();
        operatingAnim = (AnimationDrawable) iv_animal.getDrawable();
        // A new thread is started on each initView, and onViewDestroy quits its looper.
        HandlerThread handlerThread = new HandlerThread("json");
        handlerThread.start();
      /*devicl list*/
        handler = new Handler(handlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                // Only INIT_DEVICES carries the JSON string; the other two messages come from
                // obtainMessage(what), so their obj is null and is not read.
                String s = (String) msg.obj;
                switch (what) {
                    case INIT_DEVICES:
                        deviceStatusInfoList.clear();
                        JSONObject jsonObject = null;
                        // When parsing fails, jsonObject stays null, no records are added, and
                        // INIT_DATA is still posted, so the list shows only the network-setup
                        // entry.
                        try {
                            jsonObject = new JSONObject(s);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JSONArray jsonArray = jsonObject != null ? jsonObject.optJSONArray("list") : null;
                        if (jsonArray != null) {
                            for(int i =0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.optJSONObject(i);

                                Log.d("czq","devicejson: "+jsonObject1.toString());
                                String device_id = jsonObject1.optString("cuid");
                                String device_name = jsonObject1.optString("name");
                                int id = jsonObject1.optInt("id");
                                // Stored on the record, but the connected flag below comes from
                                // the app's current device, not from this status.
                                int status = jsonObject1.optInt("status");//设备连接状态

                                DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
                                deviceStatusInfo.setDeviceId(device_id);
                                // Index in the JSON array, not in the list after the current
                                // device is moved to the front.
                                deviceStatusInfo.setPosition(i);
                                deviceStatusInfo.setDeviceName(device_name);
                                deviceStatusInfo.setStatus(status);
                                deviceStatusInfo.setId(id);
                                deviceStatusInfo.setClient_id(jsonObject1.optString("client_id"));
                                // The entry whose cuid matches the current device goes to the
                                // front; the rest keep their order. For array [A, B, C] with C
                                // current, the list becomes [C, A, B].
                                if (MateApplication.getDeviceInfo().getId() !=null){
                                    if (device_id.equals(MateApplication.getDeviceInfo().getId())){
                                        if (MateApplication.getDeviceInfo().isConnect()){
                                            deviceStatusInfo.setConnected(true);
                                        }else{
                                            deviceStatusInfo.setConnected(false);
                                        }
                                        deviceStatusInfoList.add(0,deviceStatusInfo);
                                    }else{
                                        deviceStatusInfo.setConnected(false);
                                        deviceStatusInfoList.add(deviceStatusInfo);
                                    }
                                }else{
                                    deviceStatusInfo.setConnected(false);
                                    deviceStatusInfoList.add(deviceStatusInfo);
                                }

                            }
                        }
                        // Hands the rebuilt status list to INIT_DATA on the same thread, so it is
                        // complete when that case reads it.
                        handler.sendMessage(handler.obtainMessage(INIT_DATA));
                        break;
                    case INIT_ADAPTER:
                        // Views may only be touched on the UI thread, so the adapter and listeners
                        // are set up through the activity.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Kept final so the long-click dialog can be given this adapter
                                // together with the list it wraps.
                                final HomeDeviceAdapter homeDeviceAdapter = new HomeDeviceAdapter(deviceItemInfoList, getActivity());
                                lv_devices.setLayoutAnimation(getAnimationController());
                                lv_devices.setAdapter(homeDeviceAdapter);
                                lv_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        ivSearch.setImageResource(R.mipmap.home_search_icon_down);
                                        // Type 1 entries are devices, and their id goes to the
                                        // host listener; the type 0 entry added last opens
                                        // NetConfig.
                                        if (deviceItemInfoList.get(i).getType() == 1){
                                           rl_mongolialayer.setVisibility(View.INVISIBLE);
                                           lv_devices.setVisibility(View.INVISIBLE);
                                            String deviceId = deviceItemInfoList.get(i).getDeviceId();
                                            Logger.d("点击deviceId "+deviceId);
                                            if (baseHomeListener !=null){
                                                baseHomeListener.leftTopEventListener(deviceId);
                                            }
                                        }else{
                                            ivSearch.setImageResource(R.mipmap.home_search_icon_down);
                                            lv_devices.setVisibility(View.INVISIBLE);
                                            rl_mongolialayer.setVisibility(View.INVISIBLE);
                                            Intent intent = new Intent(getActivity(), NetConfig.class);
                                            // Tells NetConfig which screen started it.
                                            intent.putExtra("ORIGINAL_SOURCE_FROM",1);
                                            getActivity().startActivity(intent);
                                        }

                                    }
                                });
                                lv_devices.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                    @Override
                                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The dialog gets the list, the pressed position and the
                                        // adapter; returning true consumes the long press, so no
                                        // click follows it.
                                        DialogUtils.showDelDeviceDialog(getActivity(),"提示","是否删除该设备",deviceItemInfoList,position,homeDeviceAdapter);
                                        return true;
                                    }
                                });
                                // List and overlay appear only here, so opening shows nothing
                                // until the SDK reply has passed through all three steps.
                                lv_devices.setVisibility(View.VISIBLE);
                                rl_mongolialayer.setVisibility(View.VISIBLE);
                            }
                        });

                        break;
                    case INIT_DATA:
                        // The list is built anew on every open, so the adapter attached at the last
                        // open keeps its own list; the adapter below is created around this new one.
                        deviceItemInfoList = new ArrayList<>();
                        DeviceItemInfo deviceItemInfo = null;

                        // With no status records this block is skipped and the list holds only the
                        // setup entry.
                        if (deviceStatusInfoList.size() >0){
                            DeviceStatusInfo deviceStatusInfo = deviceStatusInfoList.get(0);
                            if (deviceStatusInfo !=null ){
                                deviceItemInfo = new DeviceItemInfo();
                                deviceItemInfo.setConnect(deviceStatusInfo.isConnected());
                                deviceItemInfo.setPosition(0);
                                deviceItemInfo.setType(1);
                                // A missing or empty name on the first entry falls back to the
                                // plain default name without a suffix.
                                if (deviceStatusInfo.getDeviceName() !=null && !"".equals(deviceStatusInfo.getDeviceName())){
                                    deviceItemInfo.setName(deviceStatusInfo.getDeviceName());
                                }else{
                                    deviceItemInfo.setName("小青AI音箱");
                                }
                                deviceItemInfo.setDeviceId(deviceStatusInfo.getDeviceId());
                                deviceItemInfo.setDeviceNameId(deviceStatusInfo.getId());
                                deviceItemInfo.setClient_id(deviceStatusInfo.getClient_id());
                                deviceItemInfoList.add(deviceItemInfo);
                            }

                            for (int i =1; i<deviceStatusInfoList.size();i++){
                                DeviceStatusInfo deviceInfo = deviceStatusInfoList.get(i);
                                DeviceItemInfo deviceInfo1 = new DeviceItemInfo();
                                deviceInfo1.setDeviceId(deviceInfo.getDeviceId());
                                deviceInfo1.setClient_id(deviceInfo.getClient_id());
                                deviceInfo1.setType(1);
                                deviceInfo1.setPosition(i);
                                deviceInfo1.setConnect(deviceInfo.isConnected());
                                // Later entries fall back to the default name plus "-" and the
                                // numeric id, e.g. id 12 gives the default name followed by "-12",
                                // so unnamed devices can be told apart.
                                if (deviceInfo.getDeviceName() !=null && !"".equals(deviceInfo.getDeviceName())){
                                    deviceInfo1.setName(deviceInfo.getDeviceName());
                                }else{
                                    deviceInfo1.setName("小青AI音箱"+"-"+deviceInfo.getId());
                                }
                                deviceInfo1.setDeviceNameId(deviceInfo.getId());
                                deviceItemInfoList.add(deviceInfo1);
                            }
                        }
                        // trailing entry that opens network configuration
                        DeviceItemInfo deviceItemInfo1 = new DeviceItemInfo();
                        // Type 0 routes a click on this entry to the NetConfig branch.
                        deviceItemInfo1.setType(0);
                        deviceItemInfoList.add(deviceItemInfo1);
                        // Asks the handler to attach the new list on the UI thread.
                        handler.sendMessage(handler.obtainMessage(INIT_ADAPTER));
                        break;
                }
            }
        };
    }

    private void initSearchView(View rootView) {
        searchTitle = (SearchTitle) rootView.findViewById(R.id.home_search_view);
        iv_animal = searchTitle.getIvAnimal();  //设置动画播放的控件
        ivSearch = searchTitle.getIvSearch();
        ivSearch.setImageResource(R.mipmap.home_search_icon_down);
        ivSearch.setTag(false);
        // throttleFirst drops clicks within one second of the last accepted one, so a quick double
        // tap cannot open and then close the list.
        RxView.clicks(ivSearch)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                        Logger.d("onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d("onError");
                    }

                    @Override
                    public void onNext(Object o) {
                        Logger.d("onNext");
                        updateDeviceUI();
                    }
                });
        // Tapping the animated title image opens the AudioPlayer screen.
        iv_animal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AudioPlayer.class));
            }
        });
    }
    @Override
    protected void onInVisible() {
        // When the fragment becomes hidden, an open list is closed and the icon reset, so it never
        // reappears open.
        super.onInVisible();
        if (lv_devices != null){
            if (lv_devices.getVisibility() != View.INVISIBLE){
                ivSearch.setImageResource(R.mipmap.home_search_icon_down);
                lv_devices.setVisibility(View.INVISIBLE);
                rl_mongolialayer.setVisibility(View.INVISIBLE);
            }
        }

    }
    /**
     * Each row fades from 0 to 1 alpha while sliding down from one row height above, over 300 ms;
     * a 0.5 delay starts each row 150 ms after the one before it.
     */
    protected LayoutAnimationController getAnimationController() {// 设置动画
        int duration = 300;
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(set,
                0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Both subscriptions are registered on every resume; the first hides the error image when
        // a refresh event arrives.
        RxManager.getInstance().on("WEBVIEW_REFRESH", new Action1<String>() {
            @Override
            public void call(String s) {
                Logger.d("小青页面刷新webview");
                iv_error_content.setVisibility(View.INVISIBLE);
            }
        });
        RxManager.getInstance().on("XIAOQING_SEVENT_UPDATE_ANIMATIAL", new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                Logger.d("动画事件监听");
                // true starts the title frame animation, false stops it.
                if (aBoolean){
                    operatingAnim.start();
                }else{
                    operatingAnim.stop();
                }

            }
        });

    }

    /**
     * Decides by the list's visibility: hidden means open (icon up, then fetch); otherwise close
     * both list and overlay and turn the icon down.
     */
    private void updateDeviceUI() {
        if (lv_devices.getVisibility()  == View.INVISIBLE) {
            ivSearch.setImageResource(R.mipmap.home_search_icon_up);
            initDevices();
        }else{
            ivSearch.setImageResource(R.mipmap.home_search_icon_down);
            lv_devices.setVisibility(View.INVISIBLE);
            rl_mongolialayer.setVisibility(View.INVISIBLE);
        }
    }
    private void initDevices() {
        // The device list is requested for this single client id.
        String[] clientId = new String[]{"YOUR_DUER_CLIENT_ID"};
        // Only onSuccess posts a message. On error the list stays hidden and the icon closes again.
        DuerSDK.getDeviceListByClientId(activity, clientId, new IDuerListRespCallback() {
            @Override
            public void onSuccess(String s) {
                // The reply string goes to the handler thread for parsing, keeping the JSON work
                // off the callback's thread.
                Message message = handler.obtainMessage();
                message.what = INIT_DEVICES;
                message.obj = s;
                handler.sendMessage(message);
            }

            @Override
            public void onError(long errorCode, String errorMsg) {
                ivSearch.setImageResource(R.mipmap.home_search_icon_down);
                ToastUtils.showToast(MateApplication.getAppContext(), "获取设备列表失败");
            }
        });
    }

    /**
     * Returns one shared instance, created on the first call and reused until that fragment is
     * destroyed. A fragment restored with its activity becomes the shared one in onCreate.
     */
    public static XiaoQing newInstance() {
        if (xiaoQing == null)
            xiaoQing = new XiaoQing();
        return xiaoQing;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the framework recreates with its activity replaces any earlier shared
        // instance, so newInstance returns the one actually attached.
        xiaoQing = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps an older instance's onDestroy from clearing a newer shared
        // instance.
        if (xiaoQing == this) {
            xiaoQing = null;
        }
    }

    @Override
    protected void onViewDestroy() {
        super.onViewDestroy();
        // After the looper quits, messages sent later, such as a late onSuccess reply, are not
        // delivered.
        handler.getLooper().quit();
    }

    @Override
    protected void loadData() {

    }


    @Override
    public void onTouchScreen() {

    }

    @Override
    public void onReleaseScreen() {
    }


    public void onCustomBackPressed() {
        // With the list open, back closes it and resets the host page's exitTime to 0; with it
        // closed, back only shows the exit hint toast.
        if (lv_devices.getVisibility() != View.INVISIBLE){
            ivSearch.setImageResource(R.mipmap.home_search_icon_down);
            lv_devices.setVisibility(View.INVISIBLE);
            rl_mongolialayer.setVisibility(View.INVISIBLE);
            if (getActivity() !=null){
                if (getActivity() instanceof HomePage){
                    ((HomePage) getActivity()).exitTime = 0;
                }
            }
        }else{
            ToastUtils.showToast(MateApplication.getAppContext(),"再次点击退出APP");
        }
    }
    private void connectCurrentDevices() {
        // Loads the web page once now, then again for each UPDATE_MUSICSQUARE event that carries
        // true.
        setMusicSquareFragment();
        RxManager.getInstance().on("UPDATE_MUSICSQUARE", new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean){
                    setMusicSquareFragment();
                }
            }
        });
    }

    private void setMusicSquareFragment(){
        // The device and client ids of the app's current device choose which device the web page
        // is built for.
        String deviceId = MateApplication.getDeviceInfo().getId();
        String clientId = MateApplication.getDeviceInfo().getClientId();
        DuerDevice duerDevice = DuerSDK.getDuerDevice(deviceId, clientId);
        webViewFragment = DuerSDK.getDuerWebViewFragment( WebType.UNICAST, getActivity(), duerDevice );
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        // replace leaves only the newest web fragment in the container; commitAllowingStateLoss
        // lets this run after state is saved, e.g. for a bus event while paused, at the risk of
        // the change being lost on restore.
        trans.replace(R.id.music_square, webViewFragment);
        trans.commitAllowingStateLoss();
        trans.show(webViewFragment);
    }
}
