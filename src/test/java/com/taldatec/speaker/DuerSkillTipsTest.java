package com.taldatec.speaker;

import android.content.Intent;

import com.baidu.duer.smartmate.out.DuerSDK;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.fragment.login.DuerSkillTips;
import com.taldatec.speaker.util.SharedPreferencesUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The speaker-platform sign-in on LoginPage's last page, and where it leads. */
public class DuerSkillTipsTest extends AppTest {

    /** Opens LoginPage at the sign-in page, presses the sign-in button and waits for the next screen. */
    private String signIn() throws Exception {
        LoginPage page = launch(LoginPage.class, new Intent().putExtra("TYPE_LOGIN_INFO", 1));
        DuerSkillTips.newInstance().getView().findViewById(R.id.bt_login_baidu).performClick();
        String[] next = new String[1];
        assertTrue(waitFor(() -> { idle(100); return (next[0] = nextScreen()) != null; }));
        assertTrue(DuerSDK.isLogin());
        assertTrue(page.isFinishing());
        assertNotEquals("DUMI_ID", SharedPreferencesUtils.getParam(app(), "DUMI_ID", "DUMI_ID"));
        return next[0];
    }

    @Test
    public void signInWithoutDeviceGoesToNetConfig() throws Exception {
        assertEquals("NetConfig", signIn());
    }

    @Test
    public void signedInAgainWithDeviceGoesHome() throws Exception {
        MateApplication.getDeviceInfo().setId("DUER0001");
        platformLogin();
        // already signed in: signed out first, then in again
        assertEquals("HomePage", signIn());
    }
}
