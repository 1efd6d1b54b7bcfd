/*
 * Launches Guide under Robolectric and checks its five-page pager, Back handling and both ways
 * into HomePage. It then reads the packaged manifest to check every activity's orientation and
 * launch mode. The first test reads Guide's viewPager and guideViews fields directly.
 */
package com.taldatec.speaker;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide: five picture pages; Back steps back; the text on page 1 or the picture on page 5 enters HomePage. */
public class GuideTest extends AppTest {

    @Test
    public void pagesBackAndEnter() throws Exception {
        Guide guide = launch(Guide.class, new Intent(app(), Guide.class));
        ViewPager pager = guide.findViewById(R.id.guest_vp);
        View enter = guide.findViewById(R.id.tv_enterApp);
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(4);
        // On the last page (index 4) the entry text is hidden.
        assertEquals(View.INVISIBLE, enter.getVisibility());
        // Each Back moves the pager one page down, from 3 to 0, without finishing the activity.
        for (int page = 3; page >= 0; page--) {
            guide.onBackPressed();
            idle(500);
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(View.VISIBLE, enter.getVisibility());
        assertFalse(guide.isFinishing());
        // null here shows that nothing has started an activity yet, so the next read sees only the
        // entry click.
        assertNull(shadowOf(app()).getNextStartedActivity());
        enter.performClick();
        assertTrue(guide.isFinishing());
        assertEquals(HomePage.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        Guide again = launch(Guide.class, new Intent(app(), Guide.class));
        again.viewPager.setCurrentItem(4);
        // Idling after the page change lets the fifth page's view be set up before its cover is
        // clicked.
        idle(500);
        again.guideViews.get(4).findViewById(R.id.guest_iv_cover).performClick();
        assertTrue(again.isFinishing());
        assertEquals(HomePage.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Entering from a Guide opened over HomePage brings that HomePage back (its tab pages are shared); no screen turns. */
    @Test
    public void oneHomePageAndUprightScreens() throws Exception {
        ActivityInfo[] screens = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // The manifest declares 13 activities, so adding or removing one changes this count.
        assertEquals(13, screens.length);
        for (ActivityInfo screen : screens) {
            assertEquals(screen.name, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.screenOrientation);
            // Only HomePage is singleTask, so entering from a Guide opened over it brings back
            // that same instance. Every other activity uses standard launch mode.
            assertEquals(screen.name, screen.name.equals(HomePage.class.getName()) ? ActivityInfo.LAUNCH_SINGLE_TASK : ActivityInfo.LAUNCH_MULTIPLE, screen.launchMode);
        }
    }
}
