/*
 * Shows the update dialog over a BuglyUpgrade screen, confirms it and follows the download to the
 * install Intent. Along the way it checks the progress bar, the saved file and the content Uri
 * handed to the installer.
 */
package com.taldatec.speaker;

import android.content.Intent;
import android.view.View;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.taldatec.speaker.util.DialogUtils;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update dialog downloads the package from the server into the app's own files with a progress bar, then offers the install through the app's file provider. */
public class UpdateDownloadTest extends AppTest {

    @Test
    public void downloadsThenOffersTheInstall() throws Exception {
        BuglyUpgrade a = launch(BuglyUpgrade.class, null);
        DialogUtils.showUpdateDialog(a, "发现新版本", "新版本已发布，是否升级？");
        idle(100);
        View root = a.getWindow().getDecorView();
        assertTrue(texts(root).contains("新版本已发布，是否升级？"));
        root.findViewById(R.id.bt_confirm).performClick();
        NumberProgressBar bar = root.findViewById(R.id.updateprocessbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The install Intent being started marks the end of the download; all checks below run
        // after it.
        assertTrue(waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
        assertFalse(texts(root).contains("发现新版本"));
        // Bar max and progress both equal the file length, 256 × 1024 = 262144, so the bar counts
        // bytes and ends full.
        assertEquals(256 * 1024, bar.getMax());
        assertEquals(256 * 1024, bar.getProgress());
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(app().getFilesDir(), "test.apk");
        assertEquals(256 * 1024, apk.length());
        assertEquals("content", install.getData().getScheme());
        // The installer gets a content Uri with a read grant rather than a file path, and reading
        // it through the resolver must give the whole file.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app().getContentResolver().openInputStream(install.getData())) {
            assertEquals(256 * 1024, in.readAllBytes().length);
        }
    }
}
