package com.taldatec.speaker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.common.io.ByteStreams;
import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.entity.UserEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: personal info (SettingDetail type 0), opened from the settings tab. */
public class PersonalInfoTest extends AppTest {

    @Test
    public void avatarFromCameraAndNickname() throws Exception {
        HomePage home = home("13800002222", "HomeWifi");
        home.findViewById(R.id.home_rb_settings).performClick();
        home.findViewById(R.id.setting_icon_avtar).performClick();
        final SettingDetail detail = (SettingDetail) next();
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("个人信息", "用户2222", "13800002222")));

        // the camera writes its photo into the file it was given
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.personalInfo_rl_atar).performClick();
        idle(100);
        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("BottomDialog");
        sheet.getView().findViewById(R.id.bt_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        byte[] png = ByteStreams.toByteArray(new URL(server.baseUrl() + "cover/me").openStream());
        OutputStream photo = app().getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        photo.write(png);
        photo.close();
        shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ImageView shown = detail.findViewById(R.id.iv_pic_photo);
        idle(100);
        assertTrue(waitFor(() -> loaded(shown)));

        // app/updateToken, the Qiniu upload, then app/updateAvatar
        assertTrue(waitFor(() -> MateApplication.getUserInfo().getAvatar().startsWith(server.baseUrl() + "files/")));
        String avatar = MateApplication.getUserInfo().getAvatar();
        assertEquals("修改用户头像成功", ShadowToast.getTextOfLatestToast());
        assertEquals(avatar, MateApplication.getSaveObjectUtils().getObject("APP_USER_INFO", UserEntity.class).getAvatar());
        assertArrayEquals(png, ByteStreams.toByteArray(new URL(avatar).openStream()));
        ImageView tab = home.findViewById(R.id.setting_icon_avtar);
        idle(100);
        assertTrue(waitFor(() -> loaded(tab)));

        // the nickname is sent on the back arrow
        ((EditText) detail.findViewById(R.id.personalInfo_tv_name)).setText("小青迷");
        detail.findViewById(R.id.home_iv_back).performClick();
        assertTrue(waitFor(detail::isFinishing));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小青迷", MateApplication.getSaveObjectUtils().getObject("APP_USER_INFO", UserEntity.class).getNickName());
        assertEquals("小青迷", text(home, R.id.setting_tv_person_name));
        assertTrue(call("app/queryPersonInfo", "passportName=13800002222").contains("\"nickName\":\"小青迷\""));
        home.finish();
    }

    @Test
    public void emptyNicknameAndServerRefusal() throws Exception {
        // a user the server does not know: every account call answers result 0
        MateApplication.getUserInfo().setPhoneNumber("13900009999");
        MateApplication.getUserInfo().setNickName("旧名");
        SettingDetail detail = launch(SettingDetail.class, new Intent(app(), SettingDetail.class).putExtra("APP_DETAIL_TITLE_INFO", 0));
        EditText name = detail.findViewById(R.id.personalInfo_tv_name);
        assertEquals("旧名", name.getText().toString());

        name.setText("");
        detail.findViewById(R.id.home_iv_back).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        name.setText("新名");
        detail.findViewById(R.id.home_iv_back).performClick();
        assertTrue(waitFor(detail::isFinishing));
        assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
        assertEquals("旧名", MateApplication.getUserInfo().getNickName());
        assertNull(MateApplication.getSaveObjectUtils().getObject("APP_USER_INFO", UserEntity.class));
    }

    /** The picture Glide loaded (cross-faded in over the placeholder) is on screen. */
    private static boolean loaded(ImageView view) {
        Drawable d = view.getDrawable();
        return (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d) instanceof GlideDrawable;
    }
}
