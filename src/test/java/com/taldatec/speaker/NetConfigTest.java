/*
 * Tests of NetConfig, the flow that puts a speaker on the phone's Wi-Fi, plus its two
 * network-config managers run on their own. wifi() and network() fake the connection through the
 * Wi-Fi shadows and the active network. The Wi-Fi page picks up the SSID only after a connectivity
 * broadcast, so callers send one. page(i) reads each step's view from FragmentFactory, and click()
 * presses a button and idles 600 ms for the page change. Results are read from the pager index,
 * toasts, the store, started intents and ShadowLog, and clean() resets the shared singletons
 * before each test.
 */
package com.taldatec.speaker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.constant.MateApp;
import com.taldatec.speaker.constant.NetConfigData;
import com.taldatec.speaker.entity.DeviceEntity;
import com.taldatec.speaker.entity.UserEntity;
import com.taldatec.speaker.fragment.factory.FragmentFactory;
import com.taldatec.speaker.manager.DuerManager;
import com.taldatec.speaker.manager.aplinkmanager.ApLinkManager;
import com.taldatec.speaker.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Putting the speaker on Wi-Fi through NetConfig's pages. */
public class NetConfigTest extends AppTest {

    /**
     * NetConfigData and the current device live in singletons that outlive a test, so they are
     * cleared before each one.
     */
    @Before
    public void clean() {
        NetConfigData.getInstance().clearData();
        MateApp.getInstance().setCurrentDevice(null);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void firstSetupFromStartSavesDeviceBindsAccountAndOpensGuide() throws Exception {
        Activity netConfig = fromStart("P100");
        // Arriving from LoadPage shows the not-bound hint on the first page; a start with
        // ORIGINAL_SOURCE_FROM 1 hides it.
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.tv_not_bond).getVisibility());
        toWifiPage();
        assertEquals("HomeNet", text(3, R.id.et_wifi_choose));
        passwordAndNext("secret88");
        // Four seconds of looper time cover the pairing and the switch to the next screen.
        idle(4000);
        assertEquals(Guide.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(netConfig.isFinishing());
        DuerDevice speaker = DuerSDK.onlineDevices().get(0);
        assertEquals("HomeNet", speaker.wifiSsid());
        DeviceEntity saved = MateApplication.getSaveObjectUtils().getObject("APP_DEVICE_INFO", DeviceEntity.class);
        assertEquals(speaker.getDeviceId(), saved.getId());
        // Passwords are kept as one JSON object keyed by SSID.
        assertEquals("{\"HomeNet\":\"secret88\"}", SharedPreferencesUtils.getParam(app(), "WIFIINFO", ""));
        // the speaker took the lg_id at once and answered bindDevice, which ends the resends
        idle(20000);
        // Twenty more seconds would leave room for resends, yet only one lg_id line is logged.
        assertEquals(1, lgIdSends());
        // the signed account-bind report, accepted by the server that checks its sign
        assertTrue(waitFor(() -> { // the report is built on a worker thread, then on the main thread
            // Each poll advances the looper 200 ms so the main-thread half of the report can run.
            idle(200);
            return log("请求成功，原始数据是 ") != null;
        }));
        // log() returns the text after the prefix, here the JSON body sent, whose lg_id is the
        // user's passport id P100.
        JSONObject bind = JSON.parseObject(log("要发送的数据="));
        assertEquals("P100", bind.getString("lg_id"));
        assertEquals("account_bind", bind.getString("event"));
        assertEquals(1, JSON.parseObject(log("请求成功，原始数据是 ")).getIntValue("result"));
    }

    @Test
    public void laterSetupOpensHomeAndSendsLgIdEightTimesWhenNeverAnswered() throws Exception {
        SharedPreferencesUtils.setParam(app(), "IS_FIRST_NET_CONFIG", false); // set up once before
        fromStart(null); // a user without passport id: the speaker does not answer an empty lg_id
        toWifiPage();
        passwordAndNext("secret88");
        idle(4000);
        // With IS_FIRST_NET_CONFIG false, the success path opens HomePage instead of Guide.
        assertEquals(HomePage.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        idle(60000);
        // A full minute with no answer still yields only eight sends, so resending stops at that
        // count.
        assertEquals(8, lgIdSends());
    }

    @Test
    public void wifiChecksStopTheSetupUntilMet() throws Exception {
        NetConfig netConfig = launch(NetConfig.class, new Intent().putExtra("ORIGINAL_SOURCE_FROM", 1));
        assertEquals(View.INVISIBLE, page(0).findViewById(R.id.tv_not_bond).getVisibility());
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        toWifiPage(); // the lamp tip needs Wi-Fi
        assertEquals("请先连接网络", ShadowToast.getTextOfLatestToast());
        ViewPager pager = netConfig.findViewById(R.id.viewpager);
        // Without a network the flow stays on page 2, the lamp tip.
        assertEquals(2, pager.getCurrentItem());
        // 5180 MHz is a 5 GHz channel, which the Wi-Fi page flags; the 2437 MHz used elsewhere is
        // in the 2.4 GHz band.
        wifi("HomeNet", 5180, "HomeNet");
        click(2, R.id.netconfig_bt_next);
        idle(600);
        assertEquals("当前5G频段wifi，请切换至2.4G频段", text(3, R.id.tv_attention));
        click(3, R.id.netconfig_bt_next); // no network broadcast yet: no name
        assertEquals("请输入要连接的WiFi名字", ShadowToast.getTextOfLatestToast());
        // The broadcast lets the page read the SSID, so Next now moves on to the password check.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        click(3, R.id.netconfig_bt_next);
        assertTrue(texts(netConfig.getWindow().getDecorView()).contains("为确保设备信息安全，请输入密码，连接加密无线网络"));
        passwordAndNext("pw1");
        // Even with a password set, the scan lists only HomeNet, so no speaker hotspot is found.
        assertEquals("还未发现热点设备", ShadowToast.getTextOfLatestToast());
        // the phone on the speaker's own hotspot
        network("DuerOS_ab12", ConnectivityManager.TYPE_WIFI);
        // Switching to a new SSID clears the password field, since nothing is stored for it yet.
        assertEquals("", text(3, R.id.et_wifi_password));
        passwordAndNext("pw2");
        assertEquals("手机请切换为非设备热点", ShadowToast.getTextOfLatestToast());
        network("HomeNet", ConnectivityManager.TYPE_MOBILE);
        // On mobile data the SSID field shows the switch-to-Wi-Fi prompt instead of a name, and
        // Next repeats it as a toast.
        assertEquals("手机请切换WiFi无线网络", text(3, R.id.et_wifi_choose));
        click(3, R.id.netconfig_bt_next);
        assertEquals("手机请切换WiFi无线网络", ShadowToast.getTextOfLatestToast());
        // passwords were remembered per SSID even where a check stopped the setup
        network("HomeNet", ConnectivityManager.TYPE_WIFI);
        assertEquals("pw1", text(3, R.id.et_wifi_password));
        assertEquals("pw2", JSON.parseObject((String) SharedPreferencesUtils.getParam(app(), "WIFIINFO", "")).getString("DuerOS_ab12"));
        // two speakers found on a new scan: the user picks one on the next page
        wifi("HomeNet", 2437, "HomeNet", "DuerOS_ab12", "DuerOS_cd34");
        // Going back to page 2 and pressing Next again runs a fresh scan, which now finds both
        // hotspots.
        click(3, R.id.netconfig_iv_back);
        click(2, R.id.netconfig_bt_next);
        idle(600);
        click(3, R.id.netconfig_bt_next);
        // Two hotspots bring up the picker on page 4 before anything is configured.
        assertEquals(4, pager.getCurrentItem());
        assertTrue(DuerSDK.onlineDevices().isEmpty());
        click(4, R.id.netconfig_bt_next); // the first one, as shown, is put on HomeNet
        idle(600);
        assertEquals("HomeNet", DuerSDK.onlineDevices().get(0).wifiSsid());
    }

    @Test
    public void failedSetupShowsResultPageWithRetryAndExit() throws Exception {
        wifi("HomeNet", 2437, "HomeNet", "DuerOS_ab12"); // not signed in to the platform: pairing fails
        NetConfig netConfig = launch(NetConfig.class, new Intent().putExtra("ORIGINAL_SOURCE_FROM", 1));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        toWifiPage();
        passwordAndNext("secret88");
        idle(4000);
        ViewPager pager = netConfig.findViewById(R.id.viewpager);
        assertEquals(6, pager.getCurrentItem());
        // Retry returns to the Wi-Fi page with the password still filled in, and a second failure
        // shows page 6 again.
        click(6, R.id.bt_reconnect_net);
        idle(600);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("secret88", text(3, R.id.et_wifi_password));
        click(3, R.id.netconfig_bt_next);
        idle(4000);
        assertEquals(6, pager.getCurrentItem());
        // Exit asks for confirmation, and confirming opens HomePage and finishes NetConfig.
        click(6, R.id.bt_exit_net);
        assertTrue(texts(netConfig.getWindow().getDecorView()).contains("确定要退出联网"));
        netConfig.findViewById(R.id.bt_confirm).performClick();
        assertEquals(HomePage.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(netConfig.isFinishing());
    }

    @Test
    public void configGivesUpAfterFiveFailedAttemptsEachTime() {
        final List<String> results = new ArrayList<>();
        ApLinkManager manager = new ApLinkManager(app());
        manager.setDuerNetConfigListener(new ApLinkManager.DuerNetConfigListener() {
            public void netConfigSuccess() {
                results.add("ok");
            }

            public void netConfigFail(String msg) {
                results.add(msg);
            }
        });
        for (int run = 1; run <= 2; run++) { // a hotspot without password: every attempt (1 s) fails
            manager.startConfigNet(null, new DuerApDevice("DuerOS_ab12"), "HomeNet", "");
            // Five failed one-second attempts put the result just after 5 s: none at 4.9 s, one at
            // 5.1 s.
            idle(4900);
            assertEquals(run - 1, results.size());
            idle(200);
            // A second run reports again after the same time, so the attempt count starts over on
            // each call, and results holds one entry per run.
            assertEquals(run, results.size());
            assertEquals("配网失败", results.get(run - 1));
        }
    }

    @Test
    public void cancelledConfigIsNeitherRetriedNorReportedLater() {
        final List<String> results = new ArrayList<>();
        DuerManager.init(app());
        DuerManager.setDuerNetConfigListener(new DuerManager.DuerNetConfigListener() {
            public void netConfigSuccess() {
                results.add("ok");
            }

            public void netConfigFail(String message) {
                results.add(message);
            }
        });
        DuerManager.startConfigNet(new DuerApDevice("DuerOS_ab12"), "HomeNet", "");
        DuerManager.cancelNetConfigCallback(); // the user cancels at once
        // After 250 s of looper time the list must still be empty, so no retry or late report
        // outlived the cancel.
        idle(250000);
        assertTrue(results.isEmpty());
        // The listener is static, so it is cleared to keep it from receiving results from later
        // tests.
        DuerManager.setDuerNetConfigListener(null);
    }

    @Test
    public void laterSetupWithOneSpeakerAfterPickingTheSecondOfTwoDuringSetup() {
        platformLogin();
        wifi("HomeNet", 2437, "HomeNet", "DuerOS_ab12", "DuerOS_cd34");
        // A controller is used instead of launch() so this screen can be paused, stopped and
        // destroyed by hand once it finishes.
        ActivityController<NetConfig> first = Robolectric.buildActivity(NetConfig.class, new Intent()).setup();
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        toWifiPage();
        passwordAndNext("secret88");
        click(4, R.id.netconfig_bt_next); // the first speaker is being set up
        page(5).findViewById(R.id.netconfig_iv_back).performClick(); // meanwhile back on the picker
        View picker = page(4).findViewById(R.id.loopView);
        long t = SystemClock.uptimeMillis(); // a tap on its lowest row picks the second speaker
        // A tap at x 1, one pixel above the picker's bottom edge, pressed and then released 50 ms
        // later, selects the lowest visible row.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, picker.getHeight() - 1, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, picker.getHeight() - 1, 0));
        // Picking updates the device info's SSID at once, while the first speaker's setup is still
        // running.
        assertEquals("DuerOS_cd34", MateApplication.getDeviceInfo().getSsid());
        idle(4000);
        assertTrue(first.get().isFinishing());
        // The first screen is destroyed before the second launch, so only one NetConfig is alive.
        first.pause().stop().destroy();
        wifi("HomeNet", 2437, "HomeNet", "DuerOS_ab12"); // later only one speaker is around
        NetConfig again = launch(NetConfig.class, new Intent());
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        toWifiPage();
        passwordAndNext("secret88");
        idle(4000);
        // The earlier pick of the second speaker must not stop a single-speaker setup from
        // finishing.
        assertTrue(again.isFinishing());
    }

    @Test
    public void backOnLampTipAfterTheScreenIsRecreated() {
        ActivityController<NetConfig> c = Robolectric.buildActivity(NetConfig.class, new Intent()).setup();
        toWifiPage(); // not on Wi-Fi: it stays on the lamp tip
        // Recreating the activity rebuilds its fragments; Back must still step from page 2 to page
        // 1 afterwards.
        c.recreate();
        idle(600);
        c.get().onBackPressed();
        idle(600);
        assertEquals(1, ((ViewPager) c.get().findViewById(R.id.viewpager)).getCurrentItem());
        c.pause().stop().destroy();
    }

    // ---- helpers ----

    /** Signed in with a saved user and no device, LoadPage opens NetConfig, on Wi-Fi HomeNet with a speaker hotspot. */
    Activity fromStart(String passportId) throws Exception {
        UserEntity user = new UserEntity();
        user.setPhoneNumber("13800138000");
        user.setToken("t1");
        user.setPassportId(passportId);
        MateApplication.getSaveObjectUtils().setObject("APP_USER_INFO", user);
        platformLogin();
        wifi("HomeNet", 2437, "HomeNet", "DuerOS_ab12");
        launch(LoadPage.class, new Intent());
        // Two seconds reach LoadPage's routing moment, which must open NetConfig because no device
        // is saved.
        idle(2000);
        Activity netConfig = next();
        assertEquals(NetConfig.class, netConfig.getClass());
        // The broadcast lets the Wi-Fi page pick up HomeNet.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return netConfig;
    }

    /**
     * Sets the connected SSID and frequency and a scan list of the given SSIDs. Every scan entry
     * shares one BSSID, WPA2 security, -40 dBm and 2437 MHz. No broadcast is sent, so the app
     * learns of the change only when the caller sends one.
     */
    static void wifi(String ssid, int frequency, String... scan) {
        WifiManager wm = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setFrequency(frequency);
        shadowOf(wm).setConnectionInfo(info);
        List<ScanResult> results = new ArrayList<>();
        for (String s : scan) results.add(ShadowScanResult.newInstance(s, "02:00:00:00:00:01", "[WPA2-PSK]", -40, 2437));
        shadowOf(wm).setScanResults(results);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The phone's network changes to ssid (Wi-Fi) or to mobile data, and the system tells the app. */
    static void network(String ssid, int type) {
        // With no SSIDs passed, the scan list is emptied, and then the active network type is
        // overwritten.
        wifi(ssid, 2437);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
    }

    static void passwordAndNext(String password) {
        ((TextView) page(3).findViewById(R.id.et_wifi_password)).setText(password);
        click(3, R.id.netconfig_bt_next);
    }

    /**
     * The index is the step: 0 to 2 are the tips, 3 is Wi-Fi, 4 is the picker and 6 is the result.
     * A step whose fragment has no view yet gives null.
     */
    static View page(int i) {
        return FragmentFactory.getNetConfigViews().get(i).getView();
    }

    static void click(int page, int id) {
        page(page).findViewById(id).performClick();
        idle(600);
    }

    static String text(int page, int id) {
        return ((TextView) page(page).findViewById(id)).getText().toString();
    }

    /** Supply, long-press and lamp tips: Next on each, then the Wi-Fi page scans for hotspots. */
    static void toWifiPage() {
        for (int i = 0; i < 3; i++) click(i, R.id.netconfig_bt_next);
        idle(600);
    }

    /**
     * Counts log lines under the ControllerManager tag that mention lg_id, one per send.
     */
    static int lgIdSends() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ControllerManager")) {
            if (item.msg.contains("lg_id")) n++;
        }
        return n;
    }

    /** What the app logged under "netcfg" after prefix, or null. */
    static String log(String prefix) {
        // Only the first matching line is returned.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("netcfg")) {
            if (item.msg.startsWith(prefix)) return item.msg.substring(prefix.length());
        }
        return null;
    }

    @Test
    public void tapOnTheEyeIconShowsThePassword() {
        launch(NetConfig.class, new Intent().putExtra("ORIGINAL_SOURCE_FROM", 1));
        toWifiPage();
        EditText field = page(3).findViewById(R.id.et_wifi_password); // laid out 16dp in from the left
        // x lands 2 px inside the left edge of the right-hand drawable: the field's width minus
        // its right padding and the drawable's width, plus 2.
        float x = field.getWidth() - field.getPaddingRight() - field.getCompoundDrawables()[2].getBounds().width() + 2;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events go to the field's vertical centre at the same x.
            field.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, field.getHeight() / 2f, 0));
        }
        // A null transformation method means the password shows as plain text.
        assertNull(field.getTransformationMethod());
    }
}
