/*
 * Exercises the speaker tab of HomePage with devices registered through signIn and speaker. It
 * covers the page loaded for the current device, the play-state animation and the drop-down device
 * list. open taps the title's list icon and waits until the list is visible, and rows reads each
 * adapter row's texts so whole lists compare as strings. Row positions stand for devices: position
 * 0 is the connected one and the last row adds a device.
 */
package com.taldatec.speaker.fragment.home;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.taldatec.speaker.AppTest;
import com.taldatec.speaker.HomePage;
import com.taldatec.speaker.NetConfig;
import com.taldatec.speaker.R;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.constant.MateApp;
import com.taldatec.speaker.entity.DeviceEntity;
import com.taldatec.speaker.manager.DuerApiManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The speaker tab's page for the current device, its play-state animation and the device list (tap connects, long press deletes, last row adds). */
public class XiaoQingTest extends AppTest {

    @Test
    public void speakerTab() throws Exception {
        signIn("13700001111");
        DuerDevice other = speaker("DuerOS_B", "home");
        DuerDevice current = speaker("DuerOS_A", "home");
        HomePage home = launch(HomePage.class, new Intent(app(), HomePage.class));
        idle(1500);
        View tab = XiaoQing.newInstance().getView();

        // The page is the first child of the music_square container, and its loaded HTML must
        // carry the current device's id.
        WebView page = (WebView) ((ViewGroup) tab.findViewById(R.id.music_square)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(current.getDeviceId()));
        AnimationDrawable playing = (AnimationDrawable) ((ImageView) tab.findViewById(R.id.animationIV)).getDrawable();
        // Each playMusic call is expected to flip the animation: the first starts it and the
        // second stops it.
        DuerApiManager.playMusic("");
        idle(500);
        assertTrue(playing.isRunning());
        DuerApiManager.playMusic("");
        idle(500);
        assertFalse(playing.isRunning());

        ListView list = open(tab);
        // Three rows: the two speakers plus the add row.
        assertEquals(3, list.getAdapter().getCount());
        // Position 1 is the speaker not connected, so tapping it switches to other and saves its
        // id as APP_DEVICE_INFO.
        list.performItemClick(null, 1, 1);
        idle(1500);
        assertSame(other, MateApp.getInstance().getCurreDuerDevice());
        assertEquals(other.getDeviceId(), MateApplication.getSaveObjectUtils().getObject("APP_DEVICE_INFO", DeviceEntity.class).getId());

        list = open(tab);
        assertEquals(Arrays.asList("小青AI音箱", "已连接"), texts(list.getAdapter().getView(0, null, list)));
        // After the switch, row 1 holds the previously current speaker; deleting it leaves two
        // rows and unbinds it from the user.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        dialog(home, "是否删除该设备").findViewById(R.id.bt_confirm).performClick();
        idle(1000);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(current.boundToCurrentUser());

        // The first back press only hides the list; the second, with the list hidden, must still
        // not finish HomePage.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.INVISIBLE, list.getVisibility());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());

        list = open(tab);
        // With one speaker left, position 1 is the add row, which starts network setup with
        // ORIGINAL_SOURCE_FROM 1.
        list.performItemClick(null, 1, 1);
        Intent add = shadowOf(app()).getNextStartedActivity();
        assertEquals(NetConfig.class.getName(), add.getComponent().getClassName());
        assertEquals(1, add.getIntExtra("ORIGINAL_SOURCE_FROM", 0));
        home.finish();
    }

    /** Rows: the current device first whatever the platform's order, an unnamed first row with the bare name, later unnamed ones with their record id, then the add row. */
    @Test
    public void listOrder() throws Exception {
        signIn("13700002222");
        speaker("DuerOS_A", "home");
        // DuerOS_B gets a name on the platform before HomePage loads, so the list shows 书房 for it;
        // the callbacks are left empty.
        DuerDevice study = DuerSDK.configure("DuerOS_B", "home");
        study.asyncSetDeviceName(app(), "书房", new IResponseCallback() {
            public void onSuccess() { }
            public void onError(long code, String msg) { }
        });
        speaker("DuerOS_C", "home");
        HomePage home = launch(HomePage.class, new Intent(app(), HomePage.class));
        idle(1500);
        assertEquals(Arrays.asList(Arrays.asList("小青AI音箱", "已连接"), Arrays.asList("小青AI音箱-1", "未连接"),
                Arrays.asList("书房", "未连接"), Arrays.asList("+ 添加新设备")), rows(open(XiaoQing.newInstance().getView())));
        home.finish();
    }

    /** Reopening the list after a speaker was added: the list shown so far is not changed under its adapter. */
    @Test
    public void reopenAfterNewSpeaker() throws Exception {
        signIn("13700003333");
        speaker("DuerOS_A", "home");
        HomePage home = launch(HomePage.class, new Intent(app(), HomePage.class));
        idle(1500);
        View tab = XiaoQing.newInstance().getView();
        ListView list = open(tab);
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        speaker("DuerOS_B", "home");
        // Waits past the one-tap-a-second limit before tapping the icon again after speaker B was
        // added.
        Thread.sleep(1100);
        tab.findViewById(R.id.home_search_icon_down).performClick();
        idle(200);
        // A real sleep after idling gives the list answer time to arrive before the counts are
        // compared.
        Thread.sleep(300);
        // The ListView's cached count must equal its adapter's, so the adapter's data is not
        // changed without the list being told.
        assertEquals(list.getCount(), list.getAdapter().getCount());
        home.finish();
    }

    /** Taps the title's list icon (it takes one tap a second) and waits for the platform's list. */
    private static ListView open(View tab) throws Exception {
        // The icon takes at most one tap a second, so each call first waits 1.1 s; an earlier tap
        // would be ignored and the list never shown.
        Thread.sleep(1100);
        tab.findViewById(R.id.home_search_icon_down).performClick();
        final ListView list = tab.findViewById(R.id.homa_page_device_lists);
        idle(500);
        assertTrue(waitFor(() -> list.getVisibility() == View.VISIBLE));
        return list;
    }

    private static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build each row afresh, so texts reads exactly
            // what that position renders.
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }
}
