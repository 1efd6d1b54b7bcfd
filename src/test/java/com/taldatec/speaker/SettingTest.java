/*
 * Walks the settings tab of a signed-in HomePage in one pass: the labels it shows, where each row
 * leads, the confirm dialog before network setup and what logout clears. Each click is checked
 * through the next started Intent. getNextStartedActivity removes that Intent from the queue, so
 * each following click is read on its own.
 */
package com.taldatec.speaker;

import android.content.Intent;

import com.baidu.duer.smartmate.out.DuerSDK;
import com.taldatec.speaker.activity.SmartHomeActivity;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.entity.DeviceEntity;
import com.taldatec.speaker.entity.UserEntity;
import com.taldatec.speaker.util.SharedPreferencesUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings tab of HomePage. */
public class SettingTest extends AppTest {

    @Test
    public void settingsTab() throws Exception {
        final HomePage home = home("13800001111", "HomeWifi");
        home.findViewById(R.id.home_rb_settings).performClick();
        // the speaker's Wi-Fi name comes from its device info, the nickname from the account
        assertTrue(waitFor(() -> "HomeWifi".equals(text(home, R.id.setting_name_wifi))));
        assertEquals("用户1111", text(home, R.id.setting_tv_person_name));

        // every row opens its page
        int[] rows = {R.id.setting_icon_avtar, R.id.setting_rl_device_manager, R.id.setting_rl_help,
                R.id.setting_rl_contact_us, R.id.setting_rl_aboutDuerOS};
        // Each row's index is the APP_DETAIL_TITLE_INFO the screen must send, so the array order
        // matters: the avatar row gives 0, device manager 1, help 2, contact us 3 and about DuerOS
        // 4.
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            Intent started = shadowOf(app()).getNextStartedActivity();
            assertEquals(SettingDetail.class.getName(), started.getComponent().getClassName());
            assertEquals(i, started.getIntExtra("APP_DETAIL_TITLE_INFO", -1));
        }
        int[] pages = {R.id.setting_rl_understanding_function, R.id.setting_rl_order_center, R.id.setting_rl_smartdevice_manager};
        Class<?>[] opens = {Guide.class, OrderCenterActivity.class, SmartHomeActivity.class};
        // pages and opens are parallel arrays: pages[i] must start opens[i].
        for (int i = 0; i < pages.length; i++) {
            home.findViewById(pages[i]).performClick();
            assertEquals(opens[i].getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }

        // re-network asks first, then opens network setup
        home.findViewById(R.id.setting_rl_wifi).performClick();
        clickInDialog(home, "重新联网过程中，设备将无法使用，是否重新联网", R.id.bt_confirm);
        Intent netConfig = shadowOf(app()).getNextStartedActivity();
        assertEquals(NetConfig.class.getName(), netConfig.getComponent().getClassName());
        // The default 0 makes this check fail when the extra is absent.
        assertEquals(1, netConfig.getIntExtra("ORIGINAL_SOURCE_FROM", 0));

        // logout clears user, device and platform sign-in, and goes back to LoginPage
        home.findViewById(R.id.setting_bt_exit).performClick();
        clickInDialog(home, "退出", R.id.bt_confirm);
        assertEquals(LoginPage.class, next().getClass());
        assertTrue(home.isFinishing());
        assertNull(MateApplication.getSaveObjectUtils().getObject("APP_USER_INFO", UserEntity.class));
        assertNull(MateApplication.getSaveObjectUtils().getObject("APP_DEVICE_INFO", DeviceEntity.class));
        assertNull(MateApplication.getUserInfo().getToken());
        assertNull(MateApplication.getDeviceInfo().getId());
        assertFalse(DuerSDK.isLogin());
        // The DUMI_ID preference is expected to survive logout, still holding the string DUMI_ID.
        assertEquals("DUMI_ID", SharedPreferencesUtils.getParam(app(), "DUMI_ID", ""));
    }
}
