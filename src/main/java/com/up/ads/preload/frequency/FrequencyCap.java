/*
 * Decides whether an ad may be shown and keeps a per-day show count in PrivacyHelper storage.
 * canShow applies three gates in order: a minimum time since SDK init, a per-session skip count,
 * and a daily limit. The primary and secondary maps return a value keyed by the number the next
 * show today would have.
 */
package com.up.ads.preload.frequency;

import com.up.ads.UPAdsSdk;
import com.up.ads.common.util.PrivacyHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FrequencyCap {

    private String baseKey;
    /**
     * Keys are show numbers as strings; getPrimary looks up today's count plus one, so after 2
     * shows it reads key "3".
     */
    private Map<String, String> primary = new ConcurrentHashMap<>();
    private Map<String, String> secondary = new ConcurrentHashMap<>();

    private int sessionCount;
    private int sessionLimit;

    private int storedCount;
    private int storedLimit;
    private long minIntervalMs;

    public FrequencyCap(String adId) {
        this.baseKey = adId;
    }

    /**
     * The day number is whole days since the epoch, so the key changes at UTC midnight; at 1.5
     * days since the epoch the key is baseKey_shown_1.
     */
    private String dailyShownKey() {
        long dayInMillis = 24 * 60 * 60 * 1000;    //ms
        long dayNumber = System.currentTimeMillis() / dayInMillis;
        return baseKey + "_shown_" + dayNumber;
    }

    public void setSessionLimit(int sessionLimit) {
        this.sessionLimit = sessionLimit;
    }

    public String getPrimary() {
        storedCount = PrivacyHelper.getInt(UPAdsSdk.getContext(), dailyShownKey());
        long nextShow = storedCount + 1;
        return primary.get(nextShow + "");
    }

    public String getSecondary() {
        storedCount = PrivacyHelper.getInt(UPAdsSdk.getContext(), dailyShownKey());
        long nextShow = storedCount + 1;
        return secondary.get(nextShow + "");
    }

    /**
     * Builds on storedCount as last read by getPrimary, getSecondary or canShow (or 0 if none
     * ran), then writes the new value under today's key.
     */
    public void recordShown() {
        sessionCount = 0;
        storedCount = storedCount + 1;
        PrivacyHelper.putInt(UPAdsSdk.getContext(), dailyShownKey(), storedCount);
    }

    public boolean canShow() {

        if ((System.currentTimeMillis() - UPAdsSdk.getInitTimestamp()) < getMinInterval()) {
            return false;
        }

        // With sessionLimit 3, the first three calls count up and return false; later calls pass
        // this gate until recordShown resets the count. A limit of 0 disables the gate.
        if (sessionLimit > 0 && sessionCount < sessionLimit) {
            sessionCount = sessionCount + 1;
            return false;
        }

        // A storedLimit of 0 disables the daily cap; otherwise today's stored count is reread
        // before comparing.
        if (storedLimit > 0) {
            storedCount = PrivacyHelper.getInt(UPAdsSdk.getContext(), dailyShownKey());
            if (storedLimit != 0 && storedCount >= storedLimit) {
                return false;
            }
        }
        return true;
    }

    public long getMinInterval() {
        return minIntervalMs;
    }

    public void setMinInterval(long minIntervalMs) {
        this.minIntervalMs = minIntervalMs;
    }

    public void putPrimary(String showNumber, String value) {
        primary.put(showNumber, value);
    }

    public void putSecondary(String showNumber, String value) {
        secondary.put(showNumber, value);
    }

    public void setStoredLimit(int storedLimit) {
        this.storedLimit = storedLimit;
    }
}
