/*
 * Tests of LoginPage's two-step phone login against the test server. open() launches the page and
 * keeps its pager, whose index shows the step: 0 for the number, 1 for the code, 2 after login.
 * phoneView() and codeView() reach the widgets through each step's fragment. next() sends a number
 * and returns the code the server recorded, and login() submits a code.
 */
package com.taldatec.speaker;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;

import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.entity.UserEntity;
import com.taldatec.speaker.fragment.login.PhoneNumberInput;
import com.taldatec.speaker.fragment.login.ValidateCodeInput;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone login, with the number and code checks and the account calls' error answers. */
public class LoginPageTest extends AppTest {

    private static final String PHONE = "13812345678";
    private LoginPage page;
    private ViewPager pager;

    private void open() {
        page = launch(LoginPage.class, new Intent().putExtra("TYPE_LOGIN_INFO", 0));
        pager = page.findViewById(R.id.viewPager);
    }

    /**
     * The unchecked cast yields whatever type the caller assigns. newInstance() must return the
     * fragment already in the pager, since only an attached fragment has a view.
     */
    private <T> T phoneView(int id) {
        return (T) PhoneNumberInput.newInstance().getView().findViewById(id);
    }

    private <T> T codeView(int id) {
        return (T) ValidateCodeInput.newInstance().getView().findViewById(id);
    }

    /** Types the number, presses Next and waits for the code the server sent. */
    private String next(String phone) throws Exception {
        ((EditText) phoneView(R.id.et)).setText(phone);
        ((Button) phoneView(R.id.bt)).performClick();
        // The code step is reached only after the success toast; server.code() then returns what
        // the server sent to that number.
        assertTrue(waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, pager.getCurrentItem());
        return server.code(phone);
    }

    private void login(String code) {
        ((EditText) codeView(R.id.et_validateCode)).setText(code);
        ((Button) codeView(R.id.bt_login)).performClick();
    }

    private UserEntity saved() {
        return MateApplication.getSaveObjectUtils().getObject("APP_USER_INFO", UserEntity.class);
    }

    @Test
    public void phoneLogin() throws Exception {
        open();
        login(next(PHONE));
        assertTrue(waitFor(() -> pager.getCurrentItem() == 2));
        assertEquals(PHONE, saved().getPhoneNumber());
        // The token saved in the store must match the one held in memory.
        assertEquals(MateApplication.getUserInfo().getToken(), saved().getToken());
        // The default nickname is the fixed prefix plus the number's last four digits, 5678 here.
        assertEquals("用户5678", MateApplication.getUserInfo().getNickName());
        assertTrue(saved().getToken().length() > 0);
    }

    @Test
    public void phoneNumberChecks() throws Exception {
        open();
        EditText et = phoneView(R.id.et);
        Button bt = phoneView(R.id.bt);
        // Ten digits keep Next disabled. Eleven digits beginning with 12 raise the toast and leave
        // it disabled.
        et.setText("1381234567");
        assertFalse(bt.isEnabled());
        et.setText("12812345678");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(bt.isEnabled());
        // Spaces are tolerated: this input enables Next, and the number is looked up below without
        // them, as 14712345678.
        et.setText("147 1234 5678");
        assertTrue(bt.isEnabled());
        // no network: Next only tells so, nothing is sent
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        bt.performClick();
        assertEquals("请先连接网络", ShadowToast.getTextOfLatestToast());
        idle(500);
        assertEquals(0, pager.getCurrentItem());
        assertNull(server.code("14712345678"));
    }

    @Test
    public void codeChecksAndErrorAnswers() throws Exception {
        open();
        String code = next("15912345678");
        Button bt = codeView(R.id.bt_login);
        // Login stays disabled while the code is empty or five characters long.
        assertFalse(bt.isEnabled());
        ((EditText) codeView(R.id.et_validateCode)).setText("12345");
        assertFalse(bt.isEnabled());
        // Six characters enable the button, but a code with a non-digit is refused with a toast.
        login("12345a");
        assertEquals("验证码不合法！", ShadowToast.getTextOfLatestToast());
        // a wrong code: the server's desc in a dialog, nothing saved, the page stays
        login((code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        assertTrue(waitFor(() -> texts(page.getWindow().getDecorView()).contains("验证码错误")));
        assertNull(saved());
        assertEquals(1, pager.getCurrentItem());
        // Confirming the error dialog removes its text from the window within the 1 s idle.
        page.findViewById(R.id.bt_confirm).performClick();
        idle(1000);
        assertFalse(texts(page.getWindow().getDecorView()).contains("验证码错误"));
        // a code the server refuses to send: its desc in a dialog
        MateApplication.getUserInfo().setPhoneNumber("1591234567");
        page.validateCodeTragger();
        assertTrue(waitFor(() -> texts(page.getWindow().getDecorView()).contains("手机号码格式不正确")));
        // the server out of reach: the page says so
        String url = System.getProperty("speaker.server.url");
        // Port 1 on localhost accepts no connection here. The old value is put back in finally so
        // that later tests reach the server.
        System.setProperty("speaker.server.url", "http://127.0.0.1:1/");
        try {
            page.validateCodeTragger();
            assertTrue(waitFor(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            System.setProperty("speaker.server.url", url);
        }
    }
}
