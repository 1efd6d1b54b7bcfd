/*
 * Drives the personal-info page of SettingDetail through two paths against the test server. In the
 * first, a camera photo is uploaded and becomes the saved avatar, then a nickname is saved; in the
 * second, an unknown account has its requests refused. pick opens the photo sheet and returns the
 * Intent the screen started, which the test answers with receiveResult as the camera or gallery
 * would. loaded tells whether Glide has put a real picture into an ImageView. Outcomes are read
 * from toasts, from MateApplication's user info and from the APP_USER_INFO object saved through
 * getSaveObjectUtils.
 */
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal info (SettingDetail type 0), opened from the settings tab. */
public class PersonalInfoTest extends AppTest {

    @Test
    public void avatarFromCameraAndNickname() throws Exception {
        HomePage home = home("13800002222", "HomeWifi");
        home.findViewById(R.id.home_rb_settings).performClick();
        home.findViewById(R.id.setting_icon_avtar).performClick();
        final SettingDetail detail = (SettingDetail) next();
        // The default nickname expected is 用户 plus the phone number's last four digits:
        // 13800002222 gives 用户2222.
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("个人信息", "用户2222", "13800002222")));

        // the camera writes its photo into the file it was given
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent camera = pick(detail, R.id.bt_take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        byte[] png = ByteStreams.toByteArray(new URL(server.baseUrl() + "cover/me").openStream());
        // The photo goes to the Uri the screen put in EXTRA_OUTPUT, opened through the content
        // resolver, so the screen must read back that exact location.
        OutputStream photo = app().getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        photo.write(png);
        photo.close();
        // The result Intent carries no data, so the picture shown can only come from the file
        // written above.
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, new Intent());
        ImageView shown = detail.findViewById(R.id.iv_pic_photo);
        idle(100);
        assertTrue(waitFor(() -> loaded(shown)));

        // app/updateToken, the Qiniu upload, then app/updateAvatar
        assertTrue(waitFor(() -> MateApplication.getUserInfo().getAvatar().startsWith(server.baseUrl() + "files/")));
        String avatar = MateApplication.getUserInfo().getAvatar();
        assertEquals("修改用户头像成功", ShadowToast.getTextOfLatestToast());
        assertEquals(avatar, MateApplication.getSaveObjectUtils().getObject("APP_USER_INFO", UserEntity.class).getAvatar());
        // Fetching the new avatar URL must return the same bytes that were written as the photo,
        // so the upload kept the file intact.
        assertArrayEquals(png, ByteStreams.toByteArray(new URL(avatar).openStream()));
        ImageView tab = home.findViewById(R.id.setting_icon_avtar);
        idle(100);
        assertTrue(waitFor(() -> loaded(tab)));

        // the nickname is sent on the back arrow
        ((EditText) detail.findViewById(R.id.personalInfo_tv_name)).setText("小青迷");
        detail.findViewById(R.id.home_iv_back).performClick();
        // The screen finishes some time after the tap, so waitFor polls isFinishing before the
        // toast and the saved nickname are read.
        assertTrue(waitFor(detail::isFinishing));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小青迷", MateApplication.getSaveObjectUtils().getObject("APP_USER_INFO", UserEntity.class).getNickName());
        assertEquals("小青迷", text(home, R.id.setting_tv_person_name));
        home.finish();
    }

    @Test
    public void emptyNicknameAndServerRefusal() throws Exception {
        // a user the server does not know: every account call answers result 0
        MateApplication.getUserInfo().setPhoneNumber("13900009999");
        MateApplication.getUserInfo().setNickName("旧名");
        // Opened directly with APP_DETAIL_TITLE_INFO 0, which selects the personal-info page; the
        // nickname field must be prefilled from user info.
        SettingDetail detail = launch(SettingDetail.class, new Intent(app(), SettingDetail.class).putExtra("APP_DETAIL_TITLE_INFO", 0));
        EditText name = detail.findViewById(R.id.personalInfo_tv_name);
        assertEquals("旧名", name.getText().toString());

        // a gallery picture is shown at once; app/updateToken refuses, so nothing is uploaded
        File picture = File.createTempFile("picked", ".png");
        Files.copy(new URL(server.baseUrl() + "cover/gallery").openStream(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Intent gallery = pick(detail, R.id.bt_pick_photo);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(detail).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ImageView shown = detail.findViewById(R.id.iv_pic_photo);
        idle(100);
        assertTrue(waitFor(() -> loaded(shown)));

        name.setText("");
        detail.findViewById(R.id.home_iv_back).performClick();
        // The toast is expected at once, without waitFor, and the screen stays open.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        name.setText("新名");
        detail.findViewById(R.id.home_iv_back).performClick();
        assertTrue(waitFor(detail::isFinishing));
        // On refusal the screen still finishes, but nothing changes: the old nickname stays, no
        // avatar is set although a picture was shown, and no user object is saved.
        assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
        assertEquals("旧名", MateApplication.getUserInfo().getNickName());
        assertNull(MateApplication.getUserInfo().getAvatar());
        assertNull(MateApplication.getSaveObjectUtils().getObject("APP_USER_INFO", UserEntity.class));
    }

    /** Taps the avatar row, then button in the photo sheet: the picker or camera it starts. */
    private static Intent pick(SettingDetail detail, int button) {
        detail.findViewById(R.id.personalInfo_rl_atar).performClick();
        // The photo sheet is a DialogFragment tagged BottomDialog; idling first lets it attach so
        // findFragmentByTag can find it.
        idle(100);
        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("BottomDialog")).getView().findViewById(button).performClick();
        // Taken from the screen's own started-for-result record, so the caller can hand it back to
        // receiveResult.
        return shadowOf(detail).getNextStartedActivityForResult().intent;
    }

    /** The picture Glide loaded (cross-faded in over the placeholder) is on screen. */
    private static boolean loaded(ImageView view) {
        Drawable d = view.getDrawable();
        // Glide's cross-fade puts the placeholder and the loaded picture in a TransitionDrawable,
        // with layer 1 being the picture; any other drawable is tested as it is, so a bare
        // placeholder gives false.
        return (d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d) instanceof GlideDrawable;
    }
}
