package com.taldatec.speaker;

import android.app.Activity;
import android.view.View;

import com.taldatec.speaker.activity.DeviceInfoActivity;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.util.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Device info (DeviceInfoActivity), opened from the device manager. */
public class DeviceInfoTest extends AppTest {

    @Test
    public void serialMacsAndDebugMode() throws Exception {
        HomePage home = home("13800004444", "HomeWifi");
        home.findViewById(R.id.home_rb_settings).performClick();
        home.findViewById(R.id.setting_rl_device_manager).performClick();
        Activity manager = next();
        idle(500);
        manager.findViewById(R.id.setting_rl_device_info).performClick();
        Activity info = next();
        assertEquals(DeviceInfoActivity.class, info.getClass());
        idle(500);
        // the Wi-Fi MAC is the one the speaker's device info reported to the settings tab
        Object mac = SharedPreferencesUtils.getParam(app(), "DEVICE_INFO_WIFI_MAC", "");
        assertEquals(mac, text(info, R.id.tv_mac_wifi));
        assertTrue(text(info, R.id.tv_device_sn).length() > 0 && text(info, R.id.tv_mac_bt).length() > 0);
        assertEquals(View.GONE, info.findViewById(R.id.progress).getVisibility());

        // ten taps on the serial row open the speaker's debug mode, ten more close it
        View sn = info.findViewById(R.id.setting_rl_device_sn);
        for (int i = 0; i < 9; i++) sn.performClick();
        idle(500);
        assertEquals("close", debug());
        sn.performClick();
        idle(500);
        assertEquals("open", debug());
        for (int i = 0; i < 10; i++) sn.performClick();
        idle(500);
        assertEquals("close", debug());
        home.finish();
    }

    /** The debug state in the speaker's last device info answer. */
    private static String debug() throws Exception {
        return new JSONObject(new JSONObject(MateApplication.deviceData).getString("data")).getString("debug");
    }
}
