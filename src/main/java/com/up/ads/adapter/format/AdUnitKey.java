/*
 * Holds the settings for one ad unit and turns its ad type and adapter name into an identity
 * string. getKey picks which field, if any, is joined to the adapter name. equals and hashCode
 * compare only that string, so two units with different other fields are equal when their keys
 * match. The fields are public and mutable, so changing adapterName, adType or the chosen tag
 * field after the object is stored in a hash-based collection changes its hash.
 */
package com.up.ads.adapter.format;

import android.text.TextUtils;

import com.up.ads.strings.AdKeys;

import java.util.Objects;

public class AdUnitKey {

    public String adapterName;
    public AdType adType;

    public String placeId;
    public String sourceTag;
    public String zoneTag;
    public String playableTag;
    public String unitTag;
    /**
     * An int, so a unit whose slot is never set still yields a key ending in "_0" in the nend
     * branches below.
     */
    public int nendSlot;
    public int rank;
    public String displayName;
    public String adTag;
    public String extraTag;
    public String formatTag;
    public String chartboostTag;
    public String ironTag;
    public String subId;
    public String loadTag;
    public String clickTag;
    public String vki;
    public String appId;
    public long expireTime;
    public boolean enabled;
    public String vungleTag;
    /**
     * Starts at 1 rather than 0 for each new instance.
     */
    public int version = 1;
    public String creative;
    public String bannerId;
    public String vkTag;
    public String network;
    public String locale;
    public String groupTag;
    public String region;
    public long timestamp;
    public int sortOrder;
    public int fallback;
    public int weight;
    public long timeout;
    public String clickParam;
    public String zoneIds;
    public String sdkKey;
    public String appSignature;
    public boolean bidEnabled;
    public String requestId;
    public String appKey;
    public String nendApiKey;
    public String affJson;

    /**
     * Only adType is set here; adapterName and the tag fields start null until assigned.
     */
    public AdUnitKey(AdType adType) {
        this.adType = adType;
    }

    /**
     * Builds the key that identifies this ad unit, based on its ad type and adapter.
     */
    public String getKey() {
        // For these two types, every tag field is ignored, so all banner or rectangle units of one
        // adapter share one key and compare equal.
        if (adType == AdType.BANNER || adType == AdType.RECTANGLE) {
                return adapterName;
        } else if (adType == AdType.INTERSTITIAL) {
            // adapterName must be non-null from here on, because equals is called on it directly.
            if (adapterName.equals(AdPlatform.ADMOB.getName())
                    || adapterName.equals(AdPlatform.FACEBOOK.getName())
                    || adapterName.equals(AdPlatform.INNER.getName())
                    || adapterName.equals(AdPlatform.VK.getName())) {
                return adapterName + "_" + placeId;
            } else if (adapterName.equals(AdPlatform.UNITY.getName()) || adapterName.equals(AdPlatform.VUNGLE.getName())) {
                return adapterName + "_" + subId;
            } else if (adapterName.equals(AdPlatform.AMAZON.getName())) {
                return adapterName;
            } else if (adapterName.equals(AdPlatform.CHARTBOOST.getName())) {
                return adapterName + "_" + chartboostTag;
            } else if (adapterName.equals(AdPlatform.MAIO.getName())
                    || adapterName.equals(AdPlatform.APPLOVIN.getName())
                    || adapterName.equals(AdPlatform.ADCOLONY.getName())) {
                return adapterName + "_" + zoneTag;
            } else if (adapterName.equals(AdPlatform.NEND.getName())) {
                // The slot number is appended as decimal text: adapter name "n" with nendSlot 5
                // gives "n_5".
                return adapterName + "_" + nendSlot;
            } else if (adapterName.equals(AdPlatform.PLAYABLEADS.getName()) || adapterName.equals(AdPlatform.PLAYABLEADS_INNER.getName())) {
                return adapterName + "_" + playableTag;
            } else if (adapterName.equals(AdPlatform.ADMOB_R.getName())) {
                // A fixed string that ignores placeId, so every unit of this adapter gets the same
                // key.
                return "admob_reward_video";
            } else if (adapterName.equals(AdPlatform.FACEBOOK_R.getName())) {
                return "facebook_rd_" + placeId;
            } else if (adapterName.equals(AdPlatform.IRONSOURCE.getName())) {
                // getKey writes back to the field, so a null or empty subId becomes "0" and stays
                // that way. With subId null, the result is the IRONSOURCE name followed by "_i_0".
                if (TextUtils.isEmpty(subId)) {
                    subId = "0";
                }
                return AdPlatform.IRONSOURCE.getName() + "_i_" + subId;
            } else if (adapterName.equals(AdPlatform.IRONSOURCE_R.getName())) {
                if (TextUtils.isEmpty(subId)) {
                    subId = "0";
                }
                // The prefix is the plain IRONSOURCE name, not adapterName, with "_r_" marking
                // this case apart from the "_i_" form above.
                return AdPlatform.IRONSOURCE.getName() + "_r_" + subId;
            } else if (adapterName.equals(AdKeys.FORMAT_TAG_ADAPTER)) {
                return adapterName + "_" + formatTag;
            } else if (adapterName.equals(AdKeys.UNIT_TAG_ADAPTER) || adapterName.equals(AdKeys.INTERSTITIAL_UNIT_TAG_ADAPTER)) {
                return adapterName + "_" + unitTag;
            } else if (adapterName.equals(AdKeys.SUB_ID_ADAPTER_PRIMARY) || adapterName.equals(AdKeys.SUB_ID_ADAPTER_SECONDARY)) {
                return adapterName + "_" + subId;
            } else if (adapterName.equals(AdKeys.IRON_TAG_ADAPTER)) {
                return adapterName + "_" + ironTag;
            }

        } else if (adType == AdType.REWARDVIDEO) {
            if (adapterName.equals(AdPlatform.PLAYABLEADS.getName()) || adapterName.equals(AdPlatform.PLAYABLEADS_INNER.getName())) {
                // Unlike the interstitial branch, playableTag is not used here.
                return adapterName;
            } else if (adapterName.equals(AdPlatform.CHARTBOOST.getName())) {
                return adapterName + "_" + chartboostTag;
            } else if (adapterName.equals(AdPlatform.VUNGLE.getName()) || adapterName.equals(AdPlatform.UNITY.getName())) {
                return adapterName + "_" + subId;
            } else if (adapterName.equals(AdPlatform.IRONSOURCE.getName())) {
                if (TextUtils.isEmpty(subId)) {
                    subId = "0";
                }
                // Here the prefix is adapterName, which in this branch equals the IRONSOURCE name.
                // The result has the same form as the IRONSOURCE_R interstitial branch, so with
                // the same subId both give the same string.
                return adapterName + "_r_" + subId;
            } else if (adapterName.equals(AdPlatform.VK.getName())) {
                return adapterName + "_" + placeId;
            } else if (adapterName.equals(AdPlatform.NEND.getName())) {
                return adapterName + "_" + nendSlot;
            } else if (adapterName.equals(AdPlatform.MAIO.getName())
                    || adapterName.equals(AdPlatform.APPLOVIN.getName())
                    || adapterName.equals(AdPlatform.ADCOLONY.getName())) {
                return adapterName + "_" + zoneTag;
            } else if (adapterName.equals(AdPlatform.ADMOB.getName())) {
                // Gives the same fixed string as the ADMOB_R interstitial branch.
                return "admob_reward_video";
            } else if (adapterName.equals(AdPlatform.ADMOB_NEW.getName())) {
                return "admob_new_" + formatTag;
            } else if (adapterName.equals(AdPlatform.FACEBOOK.getName())) {
                return "facebook_rd_" + placeId;
            } else if(adapterName.equals(AdKeys.FORMAT_TAG_ADAPTER)){
                return adapterName + "_" + formatTag;
            } else if(adapterName.equals(AdKeys.NAME_ONLY_REWARD_ADAPTER)){
                return adapterName;
            } else if(adapterName.equals(AdKeys.UNIT_TAG_ADAPTER)){
                return adapterName + "_" + unitTag;
            } else if(adapterName.equals(AdKeys.SUB_ID_ADAPTER_PRIMARY) || adapterName.equals(AdKeys.SUB_ID_ADAPTER_SECONDARY)){
                return adapterName + "_" + subId;
            } else if(adapterName.equals(AdKeys.IRON_TAG_ADAPTER)){
                return adapterName + "_" + ironTag;
            }
        }

        // Reached for any other ad type, or when no branch above matches the adapter, so the key
        // is the bare adapter name.
        return adapterName;
    }

    @Override
    public boolean equals(Object o) {
        // Any object that is not an AdUnitKey, including null, is unequal. Otherwise only the
        // derived keys are compared.
        if (o instanceof AdUnitKey) {
            AdUnitKey adUnitKey = (AdUnitKey) o;
            return getKey().equals(adUnitKey.getKey());
        }
        return false;
    }

    /**
     * Follows equals: the hash of getKey().
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(getKey());
    }

    @Override
    public String toString() {
        // Returns displayName, which is null unless it was assigned.
        return displayName;
    }
}
