package com.taldatec.speaker;

import android.widget.Button;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The app upgrade check on the Bugly SDK, with no upgrade server to be reached. */
public class BuglyUpgradeTest extends AppTest {

    @Test
    public void checksAndShowsNoUpgradeInfo() throws Exception {
        BuglyUpgrade a = launch(BuglyUpgrade.class, null);
        Button info = a.findViewById(R.id.bt_info_upgrade);
        a.findViewById(R.id.bt_check_upgrade).performClick();
        idle(1000);
        assertFalse(a.isFinishing());
        assertEquals("升级信息", info.getText().toString());
        info.performClick();
        assertEquals("无升级信息", info.getText().toString());
    }
}
