package com.taldatec.speaker;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.constant.MateApp;
import com.taldatec.speaker.entity.DeviceEntity;
import com.taldatec.speaker.manager.devicemanager.DeviceMessageSender;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device manager (SettingDetail type 1), opened from the settings tab. */
public class DeviceManagerTest extends AppTest {

    @Test
    public void renameAndUnbind() throws Exception {
        HomePage home = home("13800003333", "HomeWifi");
        DuerDevice speaker = MateApp.getInstance().getCurreDuerDevice();
        home.findViewById(R.id.home_rb_settings).performClick();
        home.findViewById(R.id.setting_rl_device_manager).performClick();
        ActivityController<SettingDetail> page = open(shadowOf(app()).getNextStartedActivity());
        SettingDetail detail = page.get();
        idle(500);
        // name (none set: the default label), firmware, Wi-Fi and Bluetooth from the speaker
        assertTrue(waitFor(() -> texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList(
                "设备管理", "星辰AI音箱", "v1.2.0", "HomeWifi", "已连接", "未连接", speaker.getDeviceId()))));

        // a new name is sent to the speaker on the back arrow
        ((EditText) detail.findViewById(R.id.et_speaker_name)).setText("客厅音箱");
        detail.findViewById(R.id.home_iv_back).performClick();
        assertTrue(detail.isFinishing());
        assertTrue(waitFor(() -> {
            idle(100);
            return "客厅音箱".equals(speaker.syncGetDeviceName(app()));
        }));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        page.pause().stop().destroy();
        // the closed page no longer takes the speaker's messages
        MateApplication.deviceData = "";
        DeviceMessageSender.sendToDevice(1);
        idle(500);
        assertEquals("", MateApplication.deviceData);

        // opened again it shows the new name; unbinding releases the speaker
        home.findViewById(R.id.setting_rl_device_manager).performClick();
        page = open(shadowOf(app()).getNextStartedActivity());
        SettingDetail again = page.get();
        final EditText name = again.findViewById(R.id.et_speaker_name);
        assertTrue(waitFor(() -> "客厅音箱".equals(name.getText().toString())));
        again.findViewById(R.id.unbinddevice).performClick();
        clickInDialog(again, "解除绑定后，手机将无法查看星辰智能音箱提供的服务内容，是否解绑", R.id.bt_confirm);
        assertEquals("解绑成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(speaker.boundToCurrentUser());
        assertNull(MateApplication.getSaveObjectUtils().getObject("APP_DEVICE_INFO", DeviceEntity.class));
        assertEquals("未连接", text(again, R.id.tv_wificonnectstatus));
        page.pause().stop().destroy();
        home.finish();
    }

    @Test
    public void deviceMessages() throws Exception {
        MateApp.getInstance().setCurrentDevice(null);
        // device info: firmware, Wi-Fi name, Bluetooth "2" is connected; the rows open
        ActivityController<SettingDetail> page = showing("deviceInfo", "{\"firewareVer\":\"v1.1.0\",\"ssid\":\"Home\",\"btStatus\":\"2\"}");
        assertEquals(Arrays.asList("v1.1.0", "Home", "已连接", "已连接"), state(page.get()));
        assertTrue(page.get().findViewById(R.id.bt_selector).isSelected() && page.get().findViewById(R.id.setting_rl_device_info).isClickable());
        assertEquals(View.GONE, page.get().findViewById(R.id.progress).getVisibility());
        page.pause().stop().destroy();
        // no Wi-Fi name and an unknown Bluetooth state leave both not connected
        page = showing("deviceInfo", "{\"firewareVer\":\"v1.3.0\",\"ssid\":\"\",\"btStatus\":\"1\"}");
        assertEquals(Arrays.asList("v1.3.0", "", "未连接", "未连接"), state(page.get()));
        assertFalse(page.get().findViewById(R.id.img_wifi_selector).isSelected() || page.get().findViewById(R.id.bt_selector).isSelected());
        page.pause().stop().destroy();
        // update info 201/102 marks a new version
        page = showing("updateInfo", "{\"resultCode\":\"201\",\"updateType\":\"102\"}");
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.img_newvewsion).getVisibility());
        assertEquals(MateApplication.deviceData, MateApplication.deviceUpdateInfo);
        page.pause().stop().destroy();
        // nothing known: the rows stay closed, and after 20 s the page says so
        page = showing(null, null);
        assertFalse(page.get().findViewById(R.id.setting_rl_device_info).isClickable());
        idle(20_000);
        assertEquals(View.GONE, page.get().findViewById(R.id.progress).getVisibility());
        assertEquals("未获取到设备信息", ShadowToast.getTextOfLatestToast());
        page.pause().stop().destroy();
        // left before the 20 s pass: the timeout still finds the activity
        showing(null, null).pause().stop().destroy();
        idle(20_000);
    }

    /** The device manager page opened with the last speaker message being {dataType, data} (none if null). */
    private static ActivityController<SettingDetail> showing(String dataType, String data) throws Exception {
        MateApplication.deviceData = dataType == null ? "" : new JSONObject().put("dataType", dataType).put("data", data).toString();
        return open(new Intent(app(), SettingDetail.class).putExtra("APP_DETAIL_TITLE_INFO", 1));
    }

    /** Starts SettingDetail (its pages are single fragments, so each must be destroyed before the next). */
    private static ActivityController<SettingDetail> open(Intent intent) {
        ActivityController<SettingDetail> c = Robolectric.buildActivity(SettingDetail.class, intent).setup();
        idle(0);
        return c;
    }

    private static List<String> state(SettingDetail d) {
        return Arrays.asList(text(d, R.id.tv_device_version), text(d, R.id.tv_wifi_name),
                text(d, R.id.tv_wificonnectstatus), text(d, R.id.tv_btconnectstatus));
    }
}
