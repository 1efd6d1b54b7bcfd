/*
 * Drives the AudioPlayer activity under Robolectric against the connected speaker that AppTest
 * provides, and checks what the player shows as the speaker plays. Each test calls
 * connectedSpeaker before it launches the activity. It then presses controls through click, which
 * idles the looper so that the work a press posts has run before assertions read text, icons or
 * the lyric view. The field a holds the running test's activity and is read by the view helpers,
 * so it must be set before text, icon, click or highlighted is called. The last test also serves
 * lyric answers from a local HTTP server and records uncaught exceptions from any thread.
 */
package com.taldatec.speaker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowView;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player shows and drives what the speaker plays. */
public class AudioPlayerTest extends AppTest {

    /**
     * Activity under test, set by each test right after launch. text, icon, click and highlighted
     * all read it.
     */
    private AudioPlayer a;

    @Before
    public void realAnimations() {
        // Robolectric's stand-in runner would play the cover's endless rotation through at once, moving the clock 10 s
        ShadowView.setUseRealViewAnimations(true);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the shown drawable was created from, so assertions can compare it
     * with R.mipmap ids instead of comparing bitmaps.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // Waits 500 ms so the handlers and updates the click posted have run before the caller
        // asserts.
        idle(500);
    }

    /** The lyric line drawn highlighted. */
    private String highlighted() {
        // Draws the lyric view onto a shadow canvas and returns the first text drawn in white. It
        // returns null when nothing white was drawn, which waitFor callers treat as not yet.
        Canvas canvas = new Canvas();
        a.findViewById(R.id.lrcview).draw(canvas);
        ShadowCanvas c = shadowOf(canvas);
        for (int i = 0; i < c.getTextHistoryCount(); i++) {
            if (c.getDrawnTextEvent(i).paint.getColor() == Color.WHITE) return c.getDrawnTextEvent(i).text;
        }
        return null;
    }

    @Test
    public void playsAndFollowsTheSpeaker() throws Exception {
        connectedSpeaker();
        a = launch(AudioPlayer.class, null);
        idle(1500);
        View root = a.getWindow().getDecorView();
        // The three strings are the first track's title, artist and total length. 01:36 is 96 s,
        // which is why the repeat test idles 96000 ms to play one whole track.
        assertTrue(texts(root).containsAll(Arrays.asList("晴天小调", "林小青", "01:36")));
        // The background and cover images load asynchronously, so waitFor polls until both views
        // have a drawable.
        assertTrue(waitFor(() -> ((ImageView) a.findViewById(R.id.rl_background)).getDrawable() != null
                && ((ImageView) a.findViewById(R.id.audio_player_iv_cover)).getDrawable() != null));

        click(R.id.playing_play);
        assertEquals(R.mipmap.audio_player_btn_pause, icon(R.id.playing_play));
        // Plays for 7 s and then presses play again to pause. The played time and the progress
        // read below depend on where playback stopped.
        idle(7000);
        a.findViewById(R.id.playing_play).performClick();
        idle(200);
        // the progress timer ticks in real time from the offset the speaker reports on pause
        assertTrue(waitFor(() -> text(R.id.music_duration_played).matches("00:0[78]")));
        assertTrue(String.valueOf(((ProgressBar) a.findViewById(R.id.play_seek)).getProgress()).matches("78|88"));
        // The lyric line highlighted at that offset must be the one that matches the played time.
        assertTrue(waitFor(() -> "清晨的风吹过窗台".equals(highlighted())));
        idle(300);
        assertEquals(R.mipmap.play_rdi_btn_play, icon(R.id.playing_play));

        // Next, favourite, previous, next: a favourite mark set on the second track is absent on
        // the first and present again on return, so the mark is kept per track.
        click(R.id.playing_next);
        assertEquals("Morning Light", text(R.id.audio_player_song_name));
        click(R.id.audio_player_collection);
        assertEquals(R.mipmap.audio_player_collectioned, icon(R.id.audio_player_collection));
        click(R.id.playing_pre);
        assertEquals("晴天小调", text(R.id.audio_player_song_name));
        assertEquals(R.mipmap.audio_player_collection, icon(R.id.audio_player_collection));
        click(R.id.playing_next);
        assertEquals(R.mipmap.audio_player_collectioned, icon(R.id.audio_player_collection));

        click(R.id.playing_playlist);
        // The playlist sheet is a DialogFragment found by its tag. Its header shows the repeat
        // mode and the count of 4 tracks.
        View sheet = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("BottomDialogmusiclists")).getView();
        assertTrue(texts(sheet).containsAll(Arrays.asList("列表循环(4)", "夜空", "陈星")));
        ((ListView) sheet.findViewById(R.id.lv_song_lists)).performItemClick(null, 2, 2);
        // Position 2 passed to performItemClick picks the third row, and that track's title
        // replaces the current one.
        idle(500);
        assertEquals("夜空", text(R.id.audio_player_song_name));
    }

    @Test
    public void repeatModeCyclesAndReachesTheSpeaker() throws Exception {
        connectedSpeaker();
        a = launch(AudioPlayer.class, null);
        idle(1500);
        // The mode button cycles from cycle to random to single-song repeat, and a further press
        // returns to cycle.
        assertEquals(R.mipmap.audio_player_cycle_play, icon(R.id.playing_mode));
        click(R.id.playing_mode);
        assertEquals(R.mipmap.audio_player_random, icon(R.id.playing_mode));
        click(R.id.playing_mode);
        assertEquals(R.mipmap.audio_player_one_song_recycle, icon(R.id.playing_mode));
        click(R.id.playing_play);
        // In single-song repeat, one full 96 s track length later the same title is shown and the
        // button still shows pause, so playback restarted on the same track.
        idle(96000);
        assertEquals("晴天小调", text(R.id.audio_player_song_name));
        assertEquals(R.mipmap.audio_player_btn_pause, icon(R.id.playing_play));
        click(R.id.playing_mode);
        assertEquals(R.mipmap.audio_player_cycle_play, icon(R.id.playing_mode));
        // Back in cycle mode, the same wait moves on to the second track.
        idle(96000);
        assertEquals("Morning Light", text(R.id.audio_player_song_name));
    }

    @Test
    public void quickTrackChangeShowsTheLatestTracksLyrics() throws Exception {
        connectedSpeaker();
        a = launch(AudioPlayer.class, null);
        idle(1500);
        assertTrue(waitFor(() -> "晴天小调 - 林小青".equals(highlighted())));
        // There is no idle after the first press, so the second press arrives while the skipped
        // track's lyric load may still be pending. The highlight must still end on the newest
        // track's first line, "title - artist".
        a.findViewById(R.id.playing_next).performClick();
        click(R.id.playing_next);
        assertEquals("夜空", text(R.id.audio_player_song_name));
        assertTrue(waitFor(() -> "夜空 - 陈星".equals(highlighted())));
    }

    @Test
    public void oddLyricAnswersZeroLengthTrackAndLeavingMidDownloadDoNotCrash() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back below to build the lyric URLs.
        HttpServer lyrics = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        lyrics.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] body = (path.equals("/text") ? "no lyrics" : path.equals("/nodata") ? "{\"status\":1}"
                    : "{\"data\":{\"lycContent\":\"[00:00.00]la\"}}").getBytes("UTF-8");
            // /slow holds its answer for 1 s so the activity can be destroyed while the download
            // is still open. /text answers with plain text, /nodata answers with JSON that has no
            // data field, and other paths answer with a one-line lyric.
            if (path.equals("/slow")) sleep(1000);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        lyrics.start();
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Any uncaught exception, on any thread, is recorded instead of ending the run. The
        // previous handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        connectedSpeaker();
        // Builds the activity through a controller so the test can pause, stop and destroy it
        // partway through a download.
        ActivityController<AudioPlayer> c = Robolectric.buildActivity(AudioPlayer.class).setup();
        a = c.get();
        try {
            idle(1500);
            click(R.id.playing_play); // playing: the progress timer runs
            String base = "http://127.0.0.1:" + lyrics.getAddress().getPort() + "/";
            for (String path : new String[] {"nodata", "text", "slow"}) { // a track of no reported length first
                // Each track reports a length of 0 and a lyric URL on the local server, which
                // tests the zero-length path alongside each odd answer.
                a.onRenderPlayInfoDataChanged("RenderPlayerInfo", new RenderPlayerMessage("t",
                        new RenderPlayerMessage.Content("T", "S", null, base + path, 0), null));
                if (path.equals("slow")) { // the user leaves during the download
                    // idle(0) runs only the work already posted, so the slow request has started
                    // before the activity is torn down.
                    idle(0);
                    c.pause().stop().destroy();
                }
                // Fifteen rounds of a 100 ms real sleep give the 1 s server delay time to pass,
                // while idle keeps running posted callbacks and timer ticks.
                for (int i = 0; i < 15; i++) {
                    idle(100);
                    sleep(100);
                }
            }
            // "[]" is how an empty list prints, so this passes only when no thread crashed.
            assertEquals("[]", crashes.toString());
        } finally {
            // The slow path has already destroyed the activity, so destroying it again is skipped.
            if (!a.isDestroyed()) c.pause().stop().destroy();
            Thread.setDefaultUncaughtExceptionHandler(old);
            lyrics.stop(0);
        }
    }

    /**
     * Wraps InterruptedException so this can be called inside the HttpServer handler lambda, which
     * cannot throw that checked exception.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
