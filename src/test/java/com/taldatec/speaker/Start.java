package com.taldatec.speaker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: boots the app from the manifest's launcher intent and prints the screen it
 * reaches and the texts it shows.
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity screen = launch(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        System.out.println("started: " + screen.getClass().getSimpleName() + " " + texts(screen.getWindow().getDecorView()));
        idle(2000);
        screen = next();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        System.out.println("texts: " + texts(screen.getWindow().getDecorView()));
        assertEquals(LoginPage.class, screen.getClass());
    }
}
