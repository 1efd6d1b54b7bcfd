/*
 * Tests of LoadPage's start-up routing, driven on the looper clock. Each routing test seeds the
 * store with save(), signs in to the platform and grants coarse location; route() then launches
 * the page and reports the screen it started. The platform sign-in decides between the login route
 * and the others, and the saved device decides between HomePage and NetConfig.
 */
package com.taldatec.speaker;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;

import com.baidu.duer.smartmate.out.DuerSDK;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.entity.DeviceEntity;
import com.taldatec.speaker.entity.UserEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The start: restoring the saved user and device, the three routes, Back twice to exit. */
public class LoadPageTest extends AppTest {

    /**
     * Writes a complete user and a device with the given id, the state that start-up restores.
     */
    private void save(String deviceId) {
        UserEntity user = new UserEntity();
        user.setPhoneNumber("13812345678");
        user.setToken("t1");
        user.setNickName("小青");
        MateApplication.getSaveObjectUtils().setObject("APP_USER_INFO", user);
        DeviceEntity device = new DeviceEntity();
        device.setId(deviceId);
        device.setName("客厅");
        device.setClientId("duer-speaker");
        MateApplication.getSaveObjectUtils().setObject("APP_DEVICE_INFO", device);
    }

    /**
     * Brackets the routing moment: nothing has started at 1.9 s, and by 2.0 s the page is
     * finishing and has started the next screen.
     */
    private String route() throws Exception {
        LoadPage page = launch(LoadPage.class, new Intent());
        idle(1900);
        assertNull(nextScreen());
        idle(100);
        assertTrue(page.isFinishing());
        return nextScreen();
    }

    @Test
    public void savedUserAndDeviceGoHome() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        save("DUER0001");
        platformLogin();
        assertEquals("HomePage", route());
        // Restoring copies each saved field into the in-memory user and device and marks the user
        // as initialised.
        assertTrue(MateApplication.getUserInfo().isInitialed());
        assertEquals("13812345678", MateApplication.getUserInfo().getPhoneNumber());
        assertEquals("t1", MateApplication.getUserInfo().getToken());
        assertEquals("小青", MateApplication.getUserInfo().getNickName());
        assertEquals("DUER0001", MateApplication.getDeviceInfo().getId());
        assertEquals("duer-speaker", MateApplication.getDeviceInfo().getClientId());
    }

    @Test
    public void noDeviceGoesToNetConfigAndNotSignedInToLogin() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        save("DUER0001");
        // a device removed from storage (set to null) is no device
        MateApplication.getSaveObjectUtils().setObject("APP_DEVICE_INFO", null);
        platformLogin();
        assertEquals("NetConfig", route());
        // Signing out of the platform alone sends a fresh LoadPage to login, even though the user
        // is still saved.
        DuerSDK.logout(app(), () -> { });
        assertEquals("LoginPage", route());
    }

    /** The page closed within the 2 s: nothing asks for the permission or routes afterwards. */
    @Test
    public void closedBeforeTheDelayRoutesNowhere() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        save("DUER0001");
        platformLogin();
        launch(LoadPage.class, new Intent());
        // The page is closed at 1 s, and 1.5 s more passes the 2 s mark without any screen
        // starting.
        idle(1000);
        closeActivities();
        idle(1500);
        assertNull(nextScreen());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        // no location permission: the request stays open, so the page stays
        LoadPage page = launch(LoadPage.class, new Intent());
        // At 2.1 s the routing moment has passed; the page is still open only because the
        // permission request is pending.
        idle(2100);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        page.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the page times the presses on the wall clock
        // Coming more than 2 s after the first press, this one counts as a new first press and
        // does not exit.
        page.dispatchKeyEvent(back);
        assertFalse(page.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // This manager turns System.exit into a SecurityException so the test JVM survives. Its
        // permission check allows everything else, including putting the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            // This press follows the previous one at once, so the page exits with status 0.
            page.dispatchKeyEvent(back);
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The page is already finishing, so finish() ran before System.exit.
        assertTrue(page.isFinishing());
    }
}
