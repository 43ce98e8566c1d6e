/*
 * Keeps the SDK's state in static fields. init takes an activity: it stores the activity and its
 * start time, decides whether ads count as foreign, and reads the assets settings file. It then
 * stores the EU flag, registers a lifecycle watcher once per Application, and starts the ad config
 * and the house ad cache from those settings. Before init, getContext returns null and getSettings
 * returns an empty object. getAbtConfig matches the settings' "abt" entries against the attributes
 * that initAbtConfigJson recorded. Both A/B methods are synchronized on the class because they
 * share sAbtAttributes.
 */
package com.up.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.up.ads.cache.HouseAdCache;
import com.up.ads.cache.support.lifecycle.AppStateMonitor;
import com.up.ads.click.AdClickerHelper;
import com.up.ads.common.constants.CharsetConstants;
import com.up.ads.common.util.PrivacyHelper;
import com.up.ads.preload.request.AdConfig2;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum;
import com.up.ads.tool.LogHelper;
import com.up.ads.util.AdExecutors.ThreadHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;

/**
 * The SDK's entry point: start, settings, privacy consent, customer id and A/B config.
 */
public class UPAdsSdk {

    /**
     * Auto decides from the device locale's country: any country but CN counts as foreign. The
     * other two values set sIsIpForeign directly.
     */
    public enum UPAdsGlobalZone {
        UPAdsGlobalZoneAuto,
        UPAdsGlobalZoneForeign,
        UPAdsGlobalZoneDomestic
    }

    /**
     * Answered synchronously from the locale check, not from any network lookup.
     */
    public interface UPEuropeanUnionUserCheckCallBack {
        void isEuropeanUnionUser(boolean isEuropeanUnionUser);
    }

    /**
     * Only an Accepted status reaches onAccessPrivacyInfoAccepted; every other status stored or
     * chosen reaches onAccessPrivacyInfoDefined.
     */
    public interface UPAccessPrivacyInfoStatusCallBack {
        void onAccessPrivacyInfoAccepted();

        void onAccessPrivacyInfoDefined();
    }

    /**
     * Read from the app's assets on each init; a missing or malformed file leaves the settings as
     * an empty object.
     */
    public static final String SETTINGS_FILE = "ad_settings.json";

    /**
     * Two-letter country codes, compared with the locale country after it is uppercased.
     */
    private static final Set<String> EU_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE"));

    /** True when the ads are served from outside mainland China. */
    public static boolean sIsIpForeign = true;

    /**
     * The activity given to init, also used as the dialog's context when a caller passes a
     * non-activity context.
     */
    private static Context sContext;
    private static long sInitTimestamp;
    private static JSONObject sSettings = new JSONObject();
    private static String sCustomerId;
    private static final JSONObject sAbtAttributes = new JSONObject();
    /**
     * Starts at 1 on the first init for an application, counting the activity init was called
     * with.
     */
    private static int sStartedActivities;
    /**
     * Compared by identity, so repeated inits with the same application register the watcher only
     * once.
     */
    private static Application sWatchedApplication;

    public static void init(Activity activity, UPAdsGlobalZone zone) {
        // A null activity leaves every field as it was.
        if (activity == null) {
            return;
        }
        sContext = activity;
        sInitTimestamp = System.currentTimeMillis();
        if (zone == UPAdsGlobalZone.UPAdsGlobalZoneAuto) {
            // For example, a zh_CN locale gives "CN", so foreign is false; en_US gives "US", so
            // foreign is true.
            sIsIpForeign = !"CN".equals(getCountry(activity));
        } else {
            sIsIpForeign = zone == UPAdsGlobalZone.UPAdsGlobalZoneForeign;
        }
        sSettings = readSettings(activity);
        // Stored as 1 or 0 from the same locale check that isEuropeanUnionUser answers with.
        PrivacyHelper.putInt(activity, CharsetConstants.GDPR_KEY, isEuropeanUnionUser(activity) ? 1 : 0);
        if (sWatchedApplication != activity.getApplication()) {
            // The watcher counts from the started activity the SDK is started with.
            sWatchedApplication = activity.getApplication();
            sStartedActivities = 1;
            sWatchedApplication.registerActivityLifecycleCallbacks(new LifecycleWatcher());
        }
        // Runs after the settings are read, so the ad config and the house ad cache get this
        // init's settings.
        AdConfig2.init(sSettings).loadAds();
        HouseAdCache.load(sSettings);
        LogHelper.i("UPAdsSdk started, foreign: " + sIsIpForeign);
    }

    private static JSONObject readSettings(Context context) {
        // The \A delimiter makes the whole stream one token; an empty file has no token and parses
        // as "{}".
        try (InputStream in = context.getAssets().open(SETTINGS_FILE);
             Scanner scanner = new Scanner(in, CharsetConstants.ENCODING).useDelimiter("\\A")) {
            return new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
        } catch (Throwable e) {
            LogHelper.w("Can't read " + SETTINGS_FILE + ": " + e);
            return new JSONObject();
        }
    }

    /** The activity the SDK was started with, or null before init. */
    public static Context getContext() {
        return sContext;
    }

    public static long getInitTimestamp() {
        return sInitTimestamp;
    }

    /** The settings file's content, empty before init. */
    public static JSONObject getSettings() {
        return sSettings;
    }

    public static void setCustomerId(String customerId) {
        sCustomerId = customerId;
    }

    /** The id the game gave for its player; reward networks receive it as the user id. */
    public static String getCustomerId() {
        return sCustomerId;
    }

    private static String getCountry(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Uppercasing with Locale.US keeps the result independent of the device's own case rules.
        return locale.getCountry().toUpperCase(Locale.US);
    }

    private static boolean isEuropeanUnionUser(Context context) {
        // For example, "de_DE" gives DE, which is in the set, so the answer is true; "en_GB" gives
        // GB, which is not, so the answer is false.
        return EU_COUNTRIES.contains(getCountry(context));
    }

    public static void isEuropeanUnionUser(Context context, UPEuropeanUnionUserCheckCallBack callBack) {
        // A null callback gets no answer and nothing else happens.
        if (callBack != null) {
            callBack.isEuropeanUnionUser(isEuropeanUnionUser(context));
        }
    }

    public static void updateAccessPrivacyInfoStatus(Context context, UPAccessPrivacyInfoStatusEnum status) {
        AccessPrivacyInfoManager.setStatus(context, status);
    }

    public static UPAccessPrivacyInfoStatusEnum getAccessPrivacyInfoStatus(Context context) {
        return AccessPrivacyInfoManager.getStatus(context);
    }

    /**
     * Answers the stored status at once; while it is unknown, asks the player first and stores the
     * answer.
     */
    public static void notifyAccessPrivacyInfoStatus(final Context context, final UPAccessPrivacyInfoStatusCallBack callBack) {
        UPAccessPrivacyInfoStatusEnum status = getAccessPrivacyInfoStatus(context);
        // A stored Accepted or Defined status is answered at once, without a dialog.
        if (status != UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown) {
            answer(status, callBack);
            return;
        }
        // A dialog needs an activity: the one the SDK was started with, when the caller passed
        // the application context.
        final Context dialogContext = context instanceof Activity || sContext == null ? context : sContext;
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button stores Accepted and the negative button stores Defined; the
                // dialog cannot be cancelled, so one of the two always runs.
                UPAccessPrivacyInfoStatusEnum choice = which == DialogInterface.BUTTON_POSITIVE
                        ? UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted
                        : UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined;
                // Stores the choice with the caller's context, not the dialog's.
                updateAccessPrivacyInfoStatus(context, choice);
                answer(choice, callBack);
            }
        };
        // The engines call from their own threads; a dialog is shown on the main thread.
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(dialogContext)
                        .setTitle(R.string.up_privacy_title)
                        .setMessage(R.string.up_privacy_message)
                        .setPositiveButton(R.string.up_privacy_accept, listener)
                        .setNegativeButton(R.string.up_privacy_refuse, listener)
                        .setCancelable(false)
                        .show();
            }
        });
    }

    /**
     * A null callback is skipped.
     */
    private static void answer(UPAccessPrivacyInfoStatusEnum status, UPAccessPrivacyInfoStatusCallBack callBack) {
        if (callBack == null) {
            return;
        }
        if (status == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted) {
            callBack.onAccessPrivacyInfoAccepted();
        } else {
            callBack.onAccessPrivacyInfoDefined();
        }
    }

    /** Records the player's attributes that choose the A/B entries. */
    public static synchronized void initAbtConfigJson(String defaultValue, boolean canSumDoubleValue, int roundUp, String operator,
                                         String condFunction, int instanceCount, String[] conditions) {
        // An exception midway leaves the puts made before it in place.
        try {
            sAbtAttributes.put("defaultValue", defaultValue);
            sAbtAttributes.put("canSumDoubleValue", canSumDoubleValue);
            sAbtAttributes.put("roundUp", roundUp);
            sAbtAttributes.put("operator", operator);
            sAbtAttributes.put("condFunction", condFunction);
            sAbtAttributes.put("instanceCount", instanceCount);
            // A null array is stored as an empty one, so any A/B entry with a "conditions" key
            // then fails to match.
            sAbtAttributes.put("conditions", conditions == null ? new JSONArray() : new JSONArray(conditions));
        } catch (Throwable e) {
            LogHelper.w("initAbtConfigJson: " + e);
        }
    }

    /**
     * The config of the placement's first A/B entry in the settings whose attributes all match the
     * recorded ones ("conditions" matches when the recorded conditions hold its value), or null.
     */
    public static synchronized JSONObject getAbtConfig(String placement) {
        // A missing "abt" object, or no array for the placement, gives null.
        JSONArray entries = sSettings.optJSONObject("abt") == null ? null : sSettings.optJSONObject("abt").optJSONArray(placement);
        if (entries == null) {
            return null;
        }
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            // Entries that are not objects are skipped; the first entry that matches wins.
            if (entry != null && matches(entry)) {
                return entry.optJSONObject("config");
            }
        }
        return null;
    }

    /**
     * Every key except "config" must match, so an entry holding only "config" always matches.
     */
    private static boolean matches(JSONObject entry) {
        Iterator<String> keys = entry.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.equals("config")) {
                continue;
            }
            Object recorded = sAbtAttributes.opt(key);
            String wanted = entry.optString(key);
            if (recorded instanceof JSONArray) {
                // This is a substring test on the array's JSON text. For example, recorded ["new"]
                // prints as ["new"], and a wanted value of new is quoted as "new", which that text
                // contains, so the key matches.
                if (!recorded.toString().contains(JSONObject.quote(wanted))) {
                    return false;
                }
            } else if (recorded == null || !String.valueOf(recorded).equals(wanted)) {
                return false;
            }
        }
        return true;
    }

    /** Follows the app's activities: the app leaving the screen may be a click on an ad. */
    private static class LifecycleWatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            sStartedActivities++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Reaching zero means every started activity has stopped, so the app has left the
            // screen.
            sStartedActivities--;
            if (sStartedActivities <= 0) {
                AdClickerHelper.onAppLeft();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Each activity's resumed and paused state is forwarded to AppStateMonitor.
            AppStateMonitor.getInstance().setResumed(activity, true);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            AppStateMonitor.getInstance().setResumed(activity, false);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
