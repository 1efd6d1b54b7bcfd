/*
 * Tests the speaker firmware-update screen two ways. The first runs against the connected test
 * speaker with timed idles. The second feeds ThirdPartyData messages straight into onDataChanaged.
 * send and info build those messages and return the update button's text, read from whichever
 * screen field a holds at the time.
 */
package com.taldatec.speaker.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldatec.speaker.AppTest;
import com.taldatec.speaker.R;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.constant.MateApp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The speaker's firmware update, from the version check to the reconnect after the install. */
public class DeviceUpdateTest extends AppTest {

    /**
     * Set by each test before send is used; the second test relaunches and reassigns it, after
     * which messages go to the new screen.
     */
    private DeviceUpdateActivity a;

    @Test
    public void updatesFirmwareAndReconnects() throws Exception {
        connectedSpeaker();
        a = launch(DeviceUpdateActivity.class, null);
        TextView version = a.findViewById(R.id.tv_currentversion), button = a.findViewById(R.id.check_update);
        ProgressBar bar = a.findViewById(R.id.update_progressbar);
        idle(500);
        assertEquals("当前版本：V1.2.0", version.getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.update_context)).getText().toString().contains("睡前故事"));
        assertEquals("立即升级", button.getText().toString());

        a.findViewById(R.id.rl_check_update).performClick();
        idle(1500);
        // 1.5 s after the tap the download is expected at 40%, shown both in the button text and
        // on the progress bar.
        assertEquals("正在下载 40%", button.getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        idle(2000);
        assertEquals("正在升级", button.getText().toString());

        // the speaker reboots; the screen reconnects two minutes after the install and asks again
        idle(121000);
        assertEquals("当前版本：V1.3.0", version.getText().toString());
        assertEquals("暂无升级", button.getText().toString());
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** A third-party message from the speaker, as DeviceMessageSender's peer sends it. */
    private String send(String dataType, String data) {
        // data is sent as a quoted string holding JSON, not as a nested object, so {"progress":55}
        // arrives escaped inside quotes.
        a.onDataChanaged("ThirdPartyData", "{\"dataType\":\"" + dataType + "\",\"data\":" + JSONObject.quote(data) + "}");
        return ((TextView) a.findViewById(R.id.check_update)).getText().toString();
    }

    private String info(String resultCode, String updateType) {
        // currentVer is sent as v2.0.1 and expected on screen as V2.0.1, with the leading letter
        // upper-cased.
        return send("updateInfo", "{\"currentVer\":\"v2.0.1\",\"verDesc\":\"notes\",\"resultCode\":\"" + resultCode
                + "\",\"updateType\":\"" + updateType + "\"}");
    }

    @Test
    public void updateAndDownloadMessages() throws Exception {
        // Clearing the saved update info and the current device leaves nothing to answer the
        // version check, so the spinner's timeout path runs.
        MateApplication.deviceUpdateInfo = "";
        MateApp.getInstance().setCurrentDevice(null);
        a = launch(DeviceUpdateActivity.class, null);
        View button = a.findViewById(R.id.rl_check_update);
        // no speaker answers: the spinner gives up after 20 s
        idle(19000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.progress).getVisibility());
        idle(1000);
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
        assertEquals("未获取到升级信息", ShadowToast.getTextOfLatestToast());
        // updateType 101 disables whatever the result; only 201 with 102 enables; other pairs keep the state
        assertEquals("暂无升级", info("201", "101"));
        assertEquals("当前版本：V2.0.1", ((TextView) a.findViewById(R.id.tv_currentversion)).getText().toString());
        assertFalse(button.isClickable());
        assertEquals("立即升级", info("201", "102"));
        assertTrue(button.isClickable());
        // After 201/102, the 500/102 pair keeps the button enabled; the 401/102 pair that follows
        // turns it off.
        assertEquals("立即升级", info("500", "102"));
        assertTrue(button.isClickable());
        assertEquals("暂无升级", info("401", "102"));
        assertFalse(button.isClickable());

        // Re-enables the button so the download messages start from the ready state.
        info("201", "102");
        // downloadCode 310 reports progress: 55 goes to the text and the bar and locks the button;
        // 320 marks the install stage and shows btn_bar.
        assertEquals("正在下载 55%", send("downloadInfo", "{\"downloadCode\":\"310\",\"progress\":55}"));
        assertFalse(button.isClickable());
        assertEquals(55, ((ProgressBar) a.findViewById(R.id.update_progressbar)).getProgress());
        assertEquals("正在升级", send("downloadInfo", "{\"downloadCode\":\"320\"}"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_bar).getVisibility());

        // a reopened screen replays the last update info, not the download state
        a = launch(DeviceUpdateActivity.class, null);
        // The new screen shows 立即升级 from the last update info (201/102) rather than the install
        // state, with no spinner.
        assertEquals("立即升级", ((TextView) a.findViewById(R.id.check_update)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
    }
}
