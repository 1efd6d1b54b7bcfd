/*
 * Checks that the order-centre and smart-home screens load a page carrying the current speaker's
 * device id, and how they react when UPDATE_MUSICSQUARE is posted on RxManager after another
 * speaker is set up. newSpeaker writes the new id into the app's device info before the event is
 * posted. page reads back the HTML the screen's WebView last loaded, so each assertion checks for
 * an id in that HTML. A false payload is expected to keep the old page and a true one to load the
 * new id, while a destroyed screen keeps its fragment.
 */
package com.taldatec.speaker;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.web.ui.WebViewFragment;
import com.taldatec.speaker.activity.SmartHomeActivity;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.manager.RxManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order centre and smart home pages of the current speaker, reloaded after a new network setup. */
public class OrderCenterTest extends AppTest {

    /**
     * Both screens use this helper, so each keeps its WebView as the root view of the fragment
     * with id order_center; the HTML comes from the shadow's record of the last
     * loadDataWithBaseURL call, not from a URL.
     */
    private static String page(FragmentActivity a) {
        WebView web = (WebView) a.getSupportFragmentManager().findFragmentById(R.id.order_center).getView();
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** Another speaker set up, as NetConfig leaves it before it posts UPDATE_MUSICSQUARE. */
    private static String newSpeaker() {
        String id = DuerSDK.configure("DuerOS_XQ02", "HomeWifi").getDeviceId();
        MateApplication.getDeviceInfo().setId(id);
        return id;
    }

    @Test
    public void orderCentre() throws Exception {
        String id = connectedSpeaker().getDeviceId();
        FragmentActivity a = launch(OrderCenterActivity.class, null);
        assertTrue(texts(a.getWindow().getDecorView()).contains("我的订单"));
        assertTrue(page(a).contains("我的订单") && page(a).contains(id));
        String other = newSpeaker();
        // A false payload must leave the page alone: the next check still finds the first id,
        // though device info already holds the new one.
        RxManager.getInstance().post("UPDATE_MUSICSQUARE", false);
        idle(100);
        assertTrue(page(a).contains(id));
        RxManager.getInstance().post("UPDATE_MUSICSQUARE", true);
        idle(100);
        assertTrue(page(a).contains(other));
    }

    /** A closed order centre is left alone by a later network setup. */
    @Test
    public void closedOrderCentre() throws Exception {
        connectedSpeaker();
        ActivityController<OrderCenterActivity> c = Robolectric.buildActivity(OrderCenterActivity.class).setup();
        WebViewFragment shown = c.get().webViewFragment;
        // The activity is fully torn down before the event, so a reload would have to put in a new
        // webViewFragment, which the assertSame below rules out.
        c.pause().stop().destroy();
        newSpeaker();
        RxManager.getInstance().post("UPDATE_MUSICSQUARE", true);
        idle(100);
        assertSame(shown, c.get().webViewFragment);
    }

    @Test
    public void smartHome() throws Exception {
        String id = connectedSpeaker().getDeviceId();
        FragmentActivity a = launch(SmartHomeActivity.class, null);
        assertTrue(texts(a.getWindow().getDecorView()).contains("智能家居"));
        assertTrue(page(a).contains("智能家居") && page(a).contains(id));
        String other = newSpeaker();
        RxManager.getInstance().post("UPDATE_MUSICSQUARE", true);
        idle(100);
        assertTrue(page(a).contains(other));
    }
}
