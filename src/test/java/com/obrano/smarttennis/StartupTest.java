/*
 * Checks the first seconds after the activity starts, both without a network and with one. The
 * offline test plays the no-connection sound and expects the activity to finish later. The online
 * test expects the home page, screen state 21, the intro sound and a visible login field.
 */
package com.obrano.smarttennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartupTest extends AppHarness {

    @Test
    public void offlineStartPlaysNoConnectionAndFinishes() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting no active network is how the test makes the app see that it is offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        start();
        run(1000);
        assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.sound_no_connection));
        assertFalse(activity.isFinishing());
        waitFor("the activity to finish", 16000, () -> activity.isFinishing());
    }

    @Test
    public void onlineStartWithoutDataReachesHomePage() {
        start();
        waitFor("the home page", 10000, () -> activity.isHomePage);
        // A fresh online start with no stored data lands on screen state 21.
        assertEquals(21, activity.screenState);
        assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.sound_intro));
        assertTrue(activity.findViewById(R.id.login_field).isShown());
    }
}
