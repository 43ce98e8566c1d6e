/*
 * Tests UPAdsSdk's privacy-consent flow, its EU-user check and its pick of ABT config under
 * Robolectric, with a fresh Activity and an init in the automatic zone before each test. Consent
 * answers reach one shared callback that records "accepted" or "defined" in a list, so the tests
 * compare that list's string form. The prompt tests drive the dialog by running the main looper,
 * clicking a button and running the looper again. isEuropean reads the EU answer through a
 * one-element array, so it sees the answer only if the callback ran before isEuropeanUnionUser
 * returned; otherwise it returns false.
 */
package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.up.ads.tool.AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UPAdsSdkTest {
    private Activity activity;
    /**
     * Answers in arrival order; each test expects exactly one, e.g. "[defined]".
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * Every consent answer goes through this single callback, so a second answer in one test would
     * show up as a second list entry.
     */
    private final UPAdsSdk.UPAccessPrivacyInfoStatusCallBack callBack = new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
        @Override
        public void onAccessPrivacyInfoAccepted() {
            answers.add("accepted");
        }

        @Override
        public void onAccessPrivacyInfoDefined() {
            answers.add("defined");
        }
    };

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs before each test; the first test expects the stored status to read as unknown right
        // after it.
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneAuto);
    }

    @Test
    public void privacyStatusIsStoredAndAnsweredWithoutAsking() {
        assertEquals(UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown, UPAdsSdk.getAccessPrivacyInfoStatus(activity));
        // Stores the status directly, with no prompt, and the next line reads it back.
        UPAdsSdk.updateAccessPrivacyInfoStatus(activity, UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
        assertEquals(UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined, UPAdsSdk.getAccessPrivacyInfoStatus(activity));

        // With a status already stored, notify answers through the callback at once, before the
        // looper runs, so the assertion right after needs no idling.
        UPAdsSdk.notifyAccessPrivacyInfoStatus(activity.getApplicationContext(), callBack);
        assertEquals("[defined]", answers.toString());
        // Running the looper afterwards shows that no dialog is posted later either.
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * With no stored status, notify posts a dialog. After one idle it must be showing and no
     * answer may have come yet. Clicking the given button answers, and the second idle lets the
     * answer and the stored status land before the caller checks them.
     */
    private void answerPrompt(int button) {
        UPAdsSdk.notifyAccessPrivacyInfoStatus(activity.getApplicationContext(), callBack);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(answers.isEmpty());
        // The positive button leads to "accepted" and the negative button to "defined", as the two
        // tests below check in both the callback and the stored status.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void unknownStatusAsksThePlayerWhoAccepts() {
        answerPrompt(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[accepted]", answers.toString());
        assertEquals(UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted, UPAdsSdk.getAccessPrivacyInfoStatus(activity));
    }

    @Test
    public void unknownStatusAsksThePlayerWhoRefuses() {
        answerPrompt(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[defined]", answers.toString());
        assertEquals(UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined, UPAdsSdk.getAccessPrivacyInfoStatus(activity));
    }

    private boolean isEuropean() {
        // A one-element array lets the anonymous callback write a result the method can return.
        final boolean[] result = new boolean[1];
        UPAdsSdk.isEuropeanUnionUser(activity, new UPAdsSdk.UPEuropeanUnionUserCheckCallBack() {
            @Override
            public void isEuropeanUnionUser(boolean isEuropeanUnionUser) {
                result[0] = isEuropeanUnionUser;
            }
        });
        return result[0];
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void germanDeviceIsEuropean() {
        // A German locale counts as EU and also sets sIsIpForeign.
        assertTrue(isEuropean());
        assertTrue(UPAdsSdk.sIsIpForeign);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseDeviceIsNeitherEuropeanNorForeign() {
        // A Chinese locale gives false for both the EU check and sIsIpForeign.
        assertFalse(isEuropean());
        assertFalse(UPAdsSdk.sIsIpForeign);
    }

    @Test
    public void abtConfigIsChosenByTheRecordedAttributes() {
        // Only the fourth argument changes between the first two calls: "-" gives "every" 3 for
        // level_end and "+" gives 2. Adding the "vip" tag in the third call turns "interstitial"
        // off, and an unknown name gives null.
        UPAdsSdk.initAbtConfigJson("0", false, 0, "-", "f", 1, new String[]{"new"});
        assertEquals(3, UPAdsSdk.getAbtConfig("level_end").optInt("every"));
        UPAdsSdk.initAbtConfigJson("0", false, 0, "+", "f", 1, new String[]{"new"});
        assertEquals(2, UPAdsSdk.getAbtConfig("level_end").optInt("every"));
        UPAdsSdk.initAbtConfigJson("0", false, 0, "+", "f", 1, new String[]{"new", "vip"});
        assertFalse(UPAdsSdk.getAbtConfig("level_end").optBoolean("interstitial"));
        assertNull(UPAdsSdk.getAbtConfig("unknown"));
    }
}
