/*
 * Checks FrequencyCap's three limits for one placement name: a minimum time since the cap was
 * created, a number of refused checks after each show, and a count of shows kept in storage that a
 * new cap for the same name also sees. Before each test the SDK is started on a Robolectric
 * activity and a fresh cap for level_end is built.
 */
package com.up.ads.preload.frequency;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.up.ads.UPAdsSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrequencyCapTest {
    private FrequencyCap cap;

    @Before
    public void start() {
        UPAdsSdk.init(Robolectric.buildActivity(Activity.class).setup().get(), UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        cap = new FrequencyCap("level_end");
    }

    @Test
    public void waitsTheMinimumTimeSinceStart() {
        // The cap was just created, so a 60 s minimum refuses it, while 0 lets it through straight
        // away.
        cap.setMinInterval(60_000);
        assertFalse(cap.canShow());
        cap.setMinInterval(0);
        assertTrue(cap.canShow());
    }

    @Test
    public void skipsTheSessionLimitOfChecksAfterEachShow() {
        // With a limit of 2, the first two checks are refused and the third is allowed.
        // recordShown starts the count again, so the next check is refused.
        cap.setSessionLimit(2);
        assertFalse(cap.canShow());
        assertFalse(cap.canShow());
        assertTrue(cap.canShow());
        cap.recordShown();
        assertFalse(cap.canShow());
    }

    @Test
    public void stopsAtTheDailyLimitKeptInStorage() {
        cap.setStoredLimit(2);
        cap.recordShown();
        assertTrue(cap.canShow());
        cap.recordShown();
        assertFalse(cap.canShow());
        // The double-brace initializer builds a second cap on level_end, and it reads the two
        // recorded shows from storage. A cap named other has no recorded shows, so it is allowed.
        assertFalse(new FrequencyCap("level_end") {{ setStoredLimit(2); }}.canShow());
        assertTrue(new FrequencyCap("other") {{ setStoredLimit(2); }}.canShow());
    }
}
