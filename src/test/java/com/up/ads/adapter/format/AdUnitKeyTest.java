/*
 * Checks how AdUnitKey builds its key string from the ad type and the adapter name, and that units
 * with the same key are equal and hash alike. key() sets only the type and the adapter name, so
 * fields left unset show in keys, e.g. "nend_0" and "chartboost_null". Banner and rectangle units
 * key by adapter name alone, while interstitial units append the field their platform uses, and
 * reward units differ from interstitial ones for the same placement.
 */
package com.up.ads.adapter.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.up.ads.strings.AdKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AdUnitKeyTest {

    /**
     * Only the type and the adapter name are set; each test fills in the fields its key reads.
     */
    private static AdUnitKey key(AdType type, String adapterName) {
        AdUnitKey key = new AdUnitKey(type);
        key.adapterName = adapterName;
        return key;
    }

    @Test
    public void bannerKeysByAdapterNameOnly() {
        // Different type and placeId but the same adapter name: the key is "admob" for both, and
        // they are equal.
        AdUnitKey a = key(AdType.BANNER, "admob");
        a.placeId = "one";
        AdUnitKey b = key(AdType.RECTANGLE, "admob");
        b.placeId = "two";
        assertEquals("admob", a.getKey());
        assertEquals(a, b);
    }

    @Test
    public void interstitialKeysByTheAdaptersField() {
        AdUnitKey admob = key(AdType.INTERSTITIAL, AdPlatform.ADMOB.getName());
        admob.placeId = "p1";
        // AdMob interstitials add placeId: "admob" + "_" + "p1".
        assertEquals("admob_p1", admob.getKey());

        AdUnitKey nend = key(AdType.INTERSTITIAL, AdPlatform.NEND.getName());
        // nend adds a field that is left unset here and yields "0".
        assertEquals("nend_0", nend.getKey());

        AdUnitKey amazon = key(AdType.INTERSTITIAL, AdPlatform.AMAZON.getName());
        // Amazon keys by name alone.
        assertEquals("amazon", amazon.getKey());

        AdUnitKey chartboost = key(AdType.INTERSTITIAL, AdPlatform.CHARTBOOST.getName());
        // The unset chartboost tag is appended as the text "null".
        assertEquals("chartboost_null", chartboost.getKey());

        AdUnitKey tagged = key(AdType.INTERSTITIAL, AdKeys.SUB_ID_ADAPTER_PRIMARY);
        tagged.subId = "s";
        // The SUB_ID_ADAPTER_PRIMARY adapter appends subId after an underscore.
        assertEquals(AdKeys.SUB_ID_ADAPTER_PRIMARY + "_s", tagged.getKey());

        // The ADMOB_R name gives "admob_reward_video" even for an interstitial unit.
        assertEquals("admob_reward_video", key(AdType.INTERSTITIAL, AdPlatform.ADMOB_R.getName()).getKey());
    }

    @Test
    public void ironSourceFillsAnEmptySubIdWithZero() {
        AdUnitKey interstitial = key(AdType.INTERSTITIAL, AdPlatform.IRONSOURCE.getName());
        interstitial.subId = "";
        // An empty subId gives "i_0", and getKey writes "0" back into subId, as the next line
        // checks.
        assertEquals("ironsource_i_0", interstitial.getKey());
        assertEquals("0", interstitial.subId);

        AdUnitKey reward = key(AdType.REWARDVIDEO, AdPlatform.IRONSOURCE.getName());
        reward.subId = "7";
        // The reward type gives "r" instead of "i".
        assertEquals("ironsource_r_7", reward.getKey());

        AdUnitKey interstitialR = key(AdType.INTERSTITIAL, AdPlatform.IRONSOURCE_R.getName());
        interstitialR.subId = "7";
        // An IRONSOURCE_R interstitial equals an ironsource reward unit with the same subId, since
        // both keys come out as "ironsource_r_7".
        assertEquals(reward, interstitialR);
    }

    @Test
    public void rewardKeysDifferFromInterstitialKeys() {
        AdUnitKey reward = key(AdType.REWARDVIDEO, AdPlatform.ADMOB.getName());
        reward.placeId = "p1";
        AdUnitKey interstitial = key(AdType.INTERSTITIAL, AdPlatform.ADMOB.getName());
        interstitial.placeId = "p1";
        // Reward AdMob ignores placeId, so it can't match the interstitial's "admob_p1".
        assertEquals("admob_reward_video", reward.getKey());
        assertNotEquals(reward, interstitial);

        // Playable reward units, and names the key code doesn't know, key by name alone.
        assertEquals(AdPlatform.PLAYABLEADS.getName(), key(AdType.REWARDVIDEO, AdPlatform.PLAYABLEADS.getName()).getKey());
        assertEquals("unknown", key(AdType.REWARDVIDEO, "unknown").getKey());
    }

    @Test
    public void equalKeysAreOneEntryOfAHashSet() {
        AdUnitKey a = key(AdType.INTERSTITIAL, AdPlatform.ADMOB.getName());
        a.placeId = "p1";
        AdUnitKey b = key(AdType.INTERSTITIAL, AdPlatform.ADMOB.getName());
        b.placeId = "p1";
        // displayName isn't part of the key, so the set keeps one entry.
        b.displayName = "another name";
        assertEquals(1, new HashSet<>(Arrays.asList(a, b)).size());
    }
}
