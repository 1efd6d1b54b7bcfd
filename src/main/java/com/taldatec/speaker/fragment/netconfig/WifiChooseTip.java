/*
 * Drives the network-setup screen where the user confirms the phone's WiFi name and password
 * before a device is configured. Network-change callbacks fill the name field with the current
 * SSID, mark a 5G connection with a red warning, and prefill the password from an SSID-to-password
 * JSON map stored in shared preferences under "WIFIINFO". Tapping the name field opens a list of
 * scanned names, and picking one repeats the same band check and prefill. The next button asks for
 * coarse location permission, then permissionGrand validates the fields, saves the password and
 * checks the network and device hotspots. Finally it hands SSID and password to the host listener,
 * which either moves to the next page or networks directly.
 */
package com.taldatec.speaker.fragment.netconfig;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.duer.libcore.util.ConsoleLogger;
import com.taldatec.speaker.R;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.constant.NetConfigData;
import com.taldatec.speaker.dialog.DialogView;
import com.taldatec.speaker.entity.ClickItemEvent;
import com.taldatec.speaker.fragment.base.BaseNetConfigFragment;
import com.taldatec.speaker.receiver.NetworkChangeReceiver;
import com.taldatec.speaker.util.DemoUtils;
import com.taldatec.speaker.util.DialogUtils;
import com.taldatec.speaker.util.DuerApDevicesFilterUtils;
import com.taldatec.speaker.util.NetworkUtils;
import com.taldatec.speaker.util.SharedPreferencesUtils;
import com.taldatec.speaker.util.SizeUtils;
import com.taldatec.speaker.util.ToastUtils;
import com.taldatec.speaker.util.WifiUtils;
import com.taldatec.speaker.view.ShowHidePasswordEditText;
import com.taldatec.speaker.view.XEditText;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Describe:智能配网选择wifi
 */
public class WifiChooseTip extends BaseNetConfigFragment implements View.OnClickListener, NetworkChangeReceiver.NetStatusListener {

    private static final String TAG = "WifiChooseTip";

    /**
     * Holds the network name; its text is also what getWifiName returns, so off WiFi it can hold a
     * status message instead of an SSID.
     */
    private XEditText xEditText;

    private ShowHidePasswordEditText showHidePasswordEditText;

    private static final int REQUEST_CODE_WRITE_SETTINGS = 1;

    private static WifiChooseTip wifiChooseTip = null;

    /**
     * Passed to startActivityForResult when the location settings page is opened from onResume.
     */
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 1;

    private TextView tv_wifiwarning;

    private TextView tv_attention;

    private Button netconfig_bt_next;

    /**
     * Set only in netStatusChanged, from the connected network with its quotes removed; loadData
     * copies it into the name field.
     */
    private String wifiSsid;

    @Override
    protected int getLayoutId() {
        return R.layout.netconfig_wifi_choose_tip;
    }

    @Override
    protected void loadData() {
        // Checks the band of the current connection; a 5G network gets a red warning asking to
        // switch to 2.4G, otherwise a grey note says only 2.4G is supported.
        if (WifiUtils.isWifi5G(getActivity())){
            tv_attention.setText("当前5G频段wifi，请切换至2.4G频段");
            tv_attention.setTextColor(Color.parseColor("#ff3b30"));
        }else {
            tv_attention.setText("小青将连接手机当前的WiFi无线网络\n仅支持2.4G频段的WiFi无线网络");
            tv_attention.setTextColor(Color.parseColor("#9ca8b5"));
        }

        xEditText.setText(wifiSsid);

        // Any exception while reading or parsing the stored map is caught and printed, leaving the
        // password field as it was.
        try {
            String wifiInfo = (String) SharedPreferencesUtils.getParam(MateApplication.getAppContext(), "WIFIINFO", "");
            JSONObject jsonObject = JSON.parseObject(wifiInfo);
            if (jsonObject.containsKey(wifiSsid)) {
                String tmpPwd = (String) jsonObject.get(wifiSsid);
                showHidePasswordEditText.setText(tmpPwd);
            } else {
                showHidePasswordEditText.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        netConfigHelperListener.startScanApDevices();

        RxPermissions rxPermissions = new RxPermissions(getActivity());
        // Only toasts on denial, with the same message in both branches; the next button asks
        // again and is the only place that continues the flow.
        rxPermissions.requestEach(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Action1<Permission>() {
            @Override
            public void call(Permission permission) {
                //权限获取检查
                if (!permission.granted) {
                    if (!permission.shouldShowRequestPermissionRationale) {
                        ToastUtils.showToast(getActivity(), getString(R.string.toast_need_to_open__permission_location));
                    } else {
                        ToastUtils.showToast(getActivity(), getString(R.string.toast_need_to_open__permission_location));
                    }
                }
            }
        });

    }

    /**
     * Shows a centered confirm dialog; confirming opens the system page for changing system
     * settings for this package, and a missing page is logged instead of crashing.
     */
    private void requestWriteSettingsPermission() {
        ViewHolder viewHolder = new ViewHolder(R.layout.dialog_multi_choose);
        final DialogPlus dialog = DialogPlus.newDialog(getActivity())
                .setContentHolder(viewHolder)
                .setContentBackgroundResource(R.drawable.dialog_common_bg)
                .setGravity(Gravity.CENTER)
                .create();
        ((TextView)dialog.getHolderView().findViewById(R.id.dialog_tv_content)).setText("请为应用授权修改系统设置权限");
        dialog.getHolderView().findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((Button) (dialog.getHolderView().findViewById(R.id.bt_confirm))).setText("确定");
        dialog.getHolderView().findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    Intent myIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    myIntent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    startActivity(myIntent);
                } catch (ActivityNotFoundException e) {
                    ConsoleLogger.printException(getClass(), e);
                }
            }
        });
        ((TextView) dialog.getHolderView().findViewById(R.id.tv_prompt)).setText("提示");
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Because onResume runs again when the user comes back from settings, the location
        // settings page keeps reopening for as long as location stays off.
        if (!DemoUtils.isLocationEnabled(getActivity())) {
            //打开到设置页面
            Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(locationIntent, REQUEST_CODE_LOCATION_SETTINGS);
        }

    }

    @Override
    protected void onInVisible() {
        super.onInVisible();
        if (showHidePasswordEditText != null) {
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        xEditText = (XEditText) rootView.findViewById(R.id.et_wifi_choose);
        tv_wifiwarning = (TextView)rootView.findViewById(R.id.tv_wifiwarning);
        tv_attention = (TextView)rootView.findViewById(R.id.tv_attention);
        showHidePasswordEditText = (ShowHidePasswordEditText) rootView.findViewById(R.id.et_wifi_password);
        initXEditText();

        ImageView ivBack = (ImageView) rootView.findViewById(R.id.netconfig_iv_back);
        ivBack.setOnClickListener(this);
        netconfig_bt_next = (Button) rootView.findViewById(R.id.netconfig_bt_next);
        netconfig_bt_next.setOnClickListener(this);
    }

    private void initXEditText() {
        // Long-press is off and the action-mode callback refuses to create a menu, so the name
        // field gets no copy/paste toolbar and is changed only by picking from the list or by
        // network callbacks.
        xEditText.setLongClickable(false);
        xEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
        // Keeps the keyboard from switching to a fullscreen extract editor, so the field itself
        // stays visible.
        xEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        xEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null list means the name field was null or nothing was scanned, so a toast
                // appears instead of the dialog.
                if (getWifiDataList() == null) {
                    ToastUtils.showToast(MateApplication.getAppContext(), "扫描周围wifi为空");
                } else {
                    hideInput();
                    DialogView.showWifiListDialog(context, getWifiDataList(), new DialogView.DialogViewListener() {
                        @Override
                        public void wifiItemSelected(String wifi) {
                            xEditText.setText(wifi);
                            Log.d("czq", "wifi: " + wifi);

                            // Checks the band of the chosen name, not of the current connection,
                            // so picking another network updates the warning.
                            if (WifiUtils.isWifi5G(getActivity(),wifi)){
                                tv_attention.setText("当前5G频段wifi，请切换至2.4G频段");
                                tv_attention.setTextColor(Color.parseColor("#ff3b30"));
                            }else {
                                tv_attention.setText("小青将连接手机当前的WiFi无线网络\n仅支持2.4G频段的WiFi无线网络");
                                tv_attention.setTextColor(Color.parseColor("#9ca8b5"));
                            }

                            try {
                                String wifiInfo = (String) SharedPreferencesUtils.getParam(MateApplication.getAppContext(), "WIFIINFO", "");


                                JSONObject jsonObject = JSON.parseObject(wifiInfo);
                                // An SSID with no saved password empties the field instead of
                                // keeping the previous network's password.
                                if (jsonObject.containsKey(wifi)) {
                                    String tmpPwd = (String) jsonObject.get(wifi);

                                    showHidePasswordEditText.setText(tmpPwd);
                                } else {
                                    showHidePasswordEditText.setText("");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
        });

        showHidePasswordEditText.setLongClickable(true);
        // Long-press is allowed here, but the callback still creates no action menu.
        showHidePasswordEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
        showHidePasswordEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    private List<ClickItemEvent> getWifiDataList() {
        List<String> list = NetConfigData.getInstance().getApNamesLists();


        List<ClickItemEvent> dataLists = new ArrayList<ClickItemEvent>();


        // Each scanned name is wrapped with its list position as id and starts unselected.
        for (int i = 0; i < list.size(); i++) {
            dataLists.add(new ClickItemEvent(i, list.get(i), false));
        }

        // Returns null when the name field is empty-null or nothing was scanned. Otherwise the
        // current name is marked if it is a scan result, e.g. names ["A","B"] with field "B" gives
        // index 1 marked selected; a field showing another text marks none.
        if (getWifiName() == null) {
            dataLists = null;
        } else {
            int index = list.indexOf(getWifiName());

            if (list.isEmpty()) {

                dataLists = null;
            } else if (-1 != index) {
                dataLists.get(index).setSelected(true);
            }

        }

        return dataLists;


    }


    /**
     * Returns one shared fragment kept in a static field, so every caller gets the same instance
     * and the same views. It is the page the activity shows, also one it restored, and it is let
     * go with the activity.
     */
    public static WifiChooseTip newInstance() {
        if (wifiChooseTip == null) {
            wifiChooseTip = new WifiChooseTip();
        }
        return wifiChooseTip;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Points the static field at the instance the system actually created, so a fragment
        // recreated after a restore replaces the old one.
        wifiChooseTip = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the field only if it still points to this instance, so destroying an older copy
        // does not drop a newer one.
        if (wifiChooseTip == this) {
            wifiChooseTip = null;
        }
    }



    @Override
    public void onClick(View view) {

        // Back hides the keyboard and returns to the previous page; next goes through the location
        // permission request before anything else.
        switch (view.getId()) {
            case R.id.netconfig_iv_back:
                hideInput();
                netConfigHelperListener.previousPage();
                break;

            case R.id.netconfig_bt_next:
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                rxPermissions.requestEach(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Action1<Permission>() {
                    @Override
                    public void call(Permission permission) {
                        //权限获取检查
                        if (permission.granted) {

                            // Only a granted permission continues; a denial shows one of two
                            // toasts, depending on whether the system would still show a
                            // rationale.
                            permissionGrand();


                        } else if (permission.shouldShowRequestPermissionRationale) {
                            ToastUtils.showToast(getActivity(), getString(R.string.toast_need_to_permission_location));
                        } else {
                            ToastUtils.showToast(getActivity(), getString(R.string.toast_need_to_open__permission_location));
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private void permissionGrand() {
        // Checks run in order: an empty name toasts, an empty password opens a dialog asking for
        // one, and only then is the password saved and the network checked.
        if (TextUtils.isEmpty(getWifiName())) {
            ToastUtils.showToast(MateApplication.getAppContext(), "请输入要连接的WiFi名字");
        } else if (TextUtils.isEmpty(getWifiPassport())) {
            DialogUtils.showRadioDialog(activity,
                    "提 示", "为确保设备信息安全，请输入密码，连接加密无线网络");

        } else {

            try {
                String wifiInfo = (String) SharedPreferencesUtils.getParam(MateApplication.getAppContext(), "WIFIINFO", "");

                JSONObject jsonObject;

                // An empty stored string starts a new map instead of being parsed.
                if (!"".equals(wifiInfo)) {
                    jsonObject = JSON.parseObject(wifiInfo);
                } else {
                    jsonObject = new JSONObject();
                }
                // The password is stored before any of the network checks below, so it is saved
                // even when one of them stops the flow. Off WiFi the name field shows a status
                // text, not a network name, so nothing is saved then.
                jsonObject.put(getWifiName(), getWifiPassport());
                String newWifiInfo = jsonObject.toString();
                if (NetworkUtils.NetworkType.NETWORK_WIFI == NetworkUtils.getNetworkType()) {
                    Log.d("czq", "newWifiInfo saved");
                    SharedPreferencesUtils.setParam(MateApplication.getAppContext(), "WIFIINFO", newWifiInfo);
                }
            } catch (Exception e) {

                e.printStackTrace();
                Log.e("czq", "eeee: " + e.toString());
            }

            // The flow stops with a toast if the phone is not on WiFi, if the current name is
            // itself a device hotspot according to the filter, or if no device hotspot has been
            // found.
            if (NetworkUtils.NetworkType.NETWORK_WIFI != NetworkUtils.getNetworkType()) {
                ToastUtils.showToast(MateApplication.getAppContext(), "手机请切换WiFi无线网络");
            } else if (DuerApDevicesFilterUtils.filter(getWifiName())) {
                ToastUtils.showToast(MateApplication.getAppContext(), "手机请切换为非设备热点");
            } else if (NetConfigData.getInstance().getDuerApNamesLists().size() == 0) {
                ToastUtils.showToast(MateApplication.getAppContext(), "还未发现热点设备");
            } else {
                hideInput();
                // SSID and password are set on the listener before either branch, so both the next
                // page and direct networking have them.
                netConfigHelperListener.setNetConfigSsid(getWifiName());
                netConfigHelperListener.setNetConfigPassword(getWifiPassport());

                // With two or more device hotspots the next page is shown; with exactly one, e.g.
                // a list holding only "X", direct networking starts with "X".
                if (NetConfigData.getInstance().getDuerApNamesLists().size() > 1) {
                    netConfigHelperListener.nextPage();
                    netConfigHelperListener.setNetConfigSsid(getWifiName());
                    netConfigHelperListener.setNetConfigPassword(getWifiPassport());
                } else {

                    netConfigHelperListener.directNetworking(NetConfigData.getInstance().getDuerApNamesLists().get(0));
                }
            }


        }

    }

    /**
     * Opens this app's details page in system settings; from Gingerbread on this uses the details
     * action with a package URI, and on Froyo and earlier it targets the settings class with the
     * package name as an extra.
     */
    private void toSetting() {

        Intent localIntent = new Intent();
        // Added so the settings page starts in its own task.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
        }
        startActivity(localIntent);
    }

    @Override
    public void netStatusChanged() {
        // Covers three states: no network, a non-WiFi network, and WiFi; only the WiFi case reads
        // an SSID and prefills a password.
        if (NetworkUtils.NetworkType.NETWORK_NO == NetworkUtils.getNetworkType()) {
            SpannableString textSpan = new SpannableString("请连接手机WIFI   切换网络");
            // Views are bound in initView, so a callback that arrives earlier only changes state,
            // not the fields.
            if (xEditText != null) {
                // The hint is 16 characters: the first 9, up to and including the WIFI letters,
                // are drawn at 17dp, and the last 7, three spaces plus a four-character "switch
                // network" text, at 10dp.
                textSpan.setSpan(new AbsoluteSizeSpan(SizeUtils.dp2px(17)),0, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                textSpan.setSpan(new AbsoluteSizeSpan(SizeUtils.dp2px(10)), 9, 16, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                xEditText.setText(textSpan);
                // The password is cleared along with the name, so a stale password is never shown
                // without a network.
                showHidePasswordEditText.setText("");
            }
        } else if (NetworkUtils.NetworkType.NETWORK_WIFI != NetworkUtils.getNetworkType()) {
            if (xEditText != null) {
                xEditText.setText("手机请切换WiFi无线网络");
            }

        } else if (NetworkUtils.NetworkType.NETWORK_WIFI == NetworkUtils.getNetworkType()) {
            // The system reports the SSID wrapped in double quotes, so they are stripped, e.g.
            // "Home" in quotes becomes Home, which matches the keys of the saved map.
            wifiSsid = NetworkUtils.getWifiInfo().getSSID().replace("\"", "").replace("\"", "");
            if (xEditText != null) {
                xEditText.setText(wifiSsid);

                // Same band check and prefill as in loadData, repeated so a network change updates
                // the screen while it is showing.
                if (WifiUtils.isWifi5G(getActivity())){
                    tv_attention.setText("当前5G频段wifi，请切换至2.4G频段");
                    tv_attention.setTextColor(Color.parseColor("#ff3b30"));
                }else {
                    tv_attention.setText("小青将连接手机当前的WiFi无线网络\n仅支持2.4G频段的WiFi无线网络");
                    tv_attention.setTextColor(Color.parseColor("#9ca8b5"));
                }



                try {
                    String wifiInfo = (String) SharedPreferencesUtils.getParam(MateApplication.getAppContext(), "WIFIINFO", "");
                    JSONObject jsonObject = JSON.parseObject(wifiInfo);
                    if (jsonObject.containsKey(wifiSsid)) {
                        String tmpPwd = (String) jsonObject.get(wifiSsid);
                        showHidePasswordEditText.setText(tmpPwd);
                    } else {
                        showHidePasswordEditText.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }


    }

    /**
     * Returns the raw field text, so off WiFi this is the status message set by netStatusChanged;
     * permissionGrand relies on its network check to stop that case.
     */
    public String getWifiName() {
        return xEditText.getText().toString();
    }

    public String getWifiPassport() {
        return showHidePasswordEditText.getText().toString();
    }

    /**
     * The system back key behaves like the back icon: the keyboard is hidden, then the previous
     * page is shown.
     */
    @Override
    public void onBackPress() {
        hideInput();
        netConfigHelperListener.previousPage();
    }
}
