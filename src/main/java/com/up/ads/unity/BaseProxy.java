/*
 * Static facade that game-engine bridge code calls to drive the ad SDK. It keeps the game Activity
 * behind a weak reference and maps engine-side calls onto UPAdsSdk and the banner, interstitial,
 * reward video and icon helper singletons, gating reward reports on SdkConfig.
 * bindSDKWithPolyProxyCallback is the setup step: it caches the Activity, initialises UPAdsSdk for
 * a zone, hands the Activity and one shared callback to each helper, then records focus and
 * orientation. The show, report and focus methods only forward to those singletons, so they depend
 * on that setup having run. When no Activity is cached, getCurrentActivity offers a reflective
 * fallback that looks for a resumed Activity.
 */
package com.up.ads.unity;

import android.app.Activity;

import com.up.ads.UPAdsSdk;
import com.up.ads.UPInterstitialAd;
import com.up.ads.UPRewardVideoAd;
import com.up.ads.preload.request.AdConfig2;
import com.up.ads.tool.LogHelper;
import com.up.ads.report.DebugLogger;
import com.up.ads.report.SdkConfig;
import com.up.ads.wrapper.banner.UPGameEasyBannerWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseProxy {
    public static final String TAG = "PolyProxy ===>";
    /**
     * Held weakly so a cached reference does not keep a destroyed Activity alive. Readers go
     * through getActivity, which maps both an unset reference and a collected Activity to null.
     */
    public static WeakReference<Activity> sActivity;                        // Activity弱引用
    /**
     * Stays 0 until setGameEngineType is called. PolyProxy sets it to 11 once it has resolved the
     * Unity send-message method.
     */
    private static int sGameEngineType;                                     // 当前游戏引擎类型
    /**
     * Remains -1 until bindSDKWithPolyProxyCallback copies Configuration.orientation as its last
     * step, so -1 means setup has not completed.
     */
    public static int sActivityOrentation = -1;                             // 游戏主Activity方向 竖屏(Portrait)、横屏(Landscape)
    /**
     * These five strings are passed as the name argument of PolyProxy's callback, which places
     * them in the JSON payload sent to the game. The game side therefore matches on these exact
     * values.
     */
    public static final String Function_Access_Privacy_Info_Accepted = "accepte_access_privacy_information";     // Пользователь принял доступ к конфиденциальной информации
    public static final String Function_Access_Privacy_Info_Failed = "fail_access_privacy_information";          // Не удалось получить Activity
    public static final String Function_Access_Privacy_Info_Defined = "define_access_privacy_information";      // 用户拒绝授权
    public static final String Function_User_IsNot_European_User = "user_not_is_european_union";     // Пользователь не из Европейского Союза
    public static final String Function_User_Is_European_User = "user_is_european_union";            // Пользователь из Европейского Союза

    /**
     * Получить Activity текущей игры
     */
    public static Activity getActivity() {
        return sActivity == null ? null : sActivity.get();
    }

    /**
     * Установить Activity для SDK
     *
     * @param activity Activity to set
     */
    public static void setActivity(Activity activity) {
        // A null Activity is ignored, so a failed lookup never wipes a cached one.
        if (activity == null) {
            return;
        }

        if (sActivity == null) {
            sActivity = new WeakReference<>(activity);
            return;
        }

        // A different live Activity is cleared and then replaced below, the same Activity is kept
        // as is, and a reference whose Activity was collected is refilled. For example, setting A
        // and then B leaves B cached, while setting A twice keeps the first reference.
        if (sActivity.get() != null && sActivity.get() != activity) {
            sActivity.clear();
        }

        if (sActivity.get() == null) {
            sActivity = new WeakReference<>(activity);
        }
    }

    public static void setApplicationDefaultFoucus(boolean isFocus) {
        // The returned wrapper is discarded; the call only ensures getInstance has run before the
        // shared focus flag is written.
        UPGameEasyBannerWrapper.getInstance();
        AppFocusState.isAppFocus = isFocus;
    }

    /**
     * 获取ABT配置数据
     *
     * @param sParams 参数
     * @return 返回配置数据
     */
    public static String getAbtConfig(String sParams) {
        JSONObject retJson = UPAdsSdk.getAbtConfig(sParams);
        // Callers always get a JSON object string; a null result from the SDK becomes the empty
        // object "{}".
        if (retJson != null) {
            return retJson.toString();
        }
        return "{}";
    }

    /**
     * Инициализировать конфигурацию ABT
     *
     * @param conditions JSON с массивом строк под ключом "array"
     */
    public static void initAbtConfigJson(String defaultValue, boolean canSumDoubleValue, int roundUp,
                                         String operator, String condFunction, int instanceCount, String conditions) {
        // configs stays null unless conditions parses to an object whose "array" member is a
        // non-empty array. Null or empty input, a missing key, an empty array or a parse error all
        // pass null on to the SDK. For {"array":["a","b"]} the SDK receives {"a","b"}.
        String[] configs = null;
        try {
            if (conditions != null && conditions.length() > 0) {
                JSONObject configsObj = new JSONObject(conditions);
                JSONArray confArray = configsObj.optJSONArray("array");
                if (confArray != null) {
                    int len = confArray.length();
                    if (len > 0) {
                        String[] confStrings = new String[len];
                        for (int i = 0; i < len; i++) {
                            confStrings[i] = confArray.getString(i);
                        }
                        // Assigned only after the whole loop succeeds, so a getString failure
                        // midway leaves configs null rather than partly filled.
                        configs = confStrings;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Errors are printed and swallowed, so the SDK call below still runs, in that case
            // with configs null.
            throwable.printStackTrace();
        }

        UPAdsSdk.initAbtConfigJson(defaultValue, canSumDoubleValue, roundUp, operator, condFunction, instanceCount, configs);
    }

    /**
     * Установить ID пользователя
     */
    public static void setCustomerId(String customerId) {
        UPAdsSdk.setCustomerId(customerId);
    }

    /**
     * Проверить, готова ли межстраничная реклама
     */
    public static boolean isInterstitialReady(String interstitialType) {
        return InterstitialHelper.getInstance().isReady(interstitialType);
    }

    /**
     * Показать межстраничную рекламу
     */
    public static void showInterstitial(String interstitialType) {
        InterstitialHelper.getInstance().show(interstitialType);
    }

    /**
     * Проверьте, готово ли видео с вознаграждением
     *
     * @return true: готово, false: нет
     */
    public static boolean isRewardReady() {
        return RewardVideoHelper.getInstance().isReady();
    }

    /**
     * Показать видеоролик с вознаграждением
     */
    public static void showRewardVideo(String videoType) {
        RewardVideoHelper.getInstance().show(videoType);
    }

    /**
     * Отчет о показе межстраничной рекламы
     */
    public static void reportILShowDid(String adId, String adsType) {
        // Interstitial reports are forwarded without the SdkConfig.isReportEnabled check that
        // gates the reward video reports below.
        InterstitialHelper.getInstance().reportShowDid(adId, adsType);
    }

    /**
     * Отчет о нажатии на межстраничную рекламу
     */
    public static void reportILClick(String adId, String adsType) {
        InterstitialHelper.getInstance().reportClick(adId, adsType);
    }

    /**
     * Отчет о закрытии межстраничной рекламы
     */
    public static void reportILClose(String adId, String adsType) {
        InterstitialHelper.getInstance().reportClose(adId, adsType);
    }

    /**
     * Установить обратный вызов межстраничной рекламы
     */
    public static void setInterstitialCallbackAt(String callbackAt) {
        InterstitialHelper.getInstance().setCallbackAt(callbackAt);
    }


    /**
     * Отчет о показе видео с вознаграждением
     */
    public static void reportRDShowDid(String adId) {
        // Reward video events reach the helper only while online reporting is enabled; otherwise
        // they are dropped here.
        if (SdkConfig.isReportEnabled()) {
            RewardVideoHelper.getInstance().reportShowDid(adId);
        }
    }

    /**
     * Отчет о нажатии на видео с вознаграждением
     */
    public static void reportRDRewardClick(String adId) {
        if (SdkConfig.isReportEnabled()) {
            RewardVideoHelper.getInstance().reportClick(adId);
        }
    }

    /**
     * Отчет о закрытии видео с вознаграждением
     */
    public static void reportRDRewardClose(String adId) {
        if (SdkConfig.isReportEnabled()) {
            RewardVideoHelper.getInstance().reportClose(adId);
        }
    }

    /**
     * Отчет об отмене видео с вознаграждением
     */
    public static void reportRDRewardCancel(String adId) {
        if (SdkConfig.isReportEnabled()) {
            RewardVideoHelper.getInstance().reportCancel(adId);
        }
    }

    /**
     * Отчет о выдаче вознаграждения
     */
    public static void reportRDRewardGiven(String adId) {
        if (SdkConfig.isReportEnabled()) {
            RewardVideoHelper.getInstance().reportGiven(adId);
        }
    }

    /**
     * Установить обратный вызов загрузки видео с вознаграждением
     */
    public static void setRewardVideoLoadCallback() {
        RewardVideoHelper.getInstance().setLoadCallback();
    }

    /**
     * Установить верхний отступ верхнего баннера
     *
     * @param padding отступ
     */
    public static void setTopBannerTopPadding(int padding) {
        UPGameEasyBannerWrapper.getInstance().setTopBannerTopPadding(padding);
    }

    /**
     * Загрузить рекламу вручную
     */
    public static void loadAnroidAdsByManual() {
        AdConfig2.getInstance().loadAds();
    }


    /**
     * Привязать SDK к Activity игры и обратному вызову
     */
    public static void bindSDKWithPolyProxyCallback(Activity activity, int globalZoneIndex /* 0: 外服 1: 国服*/, PolyProxyCallback proxyCallback) {
        // Without an Activity nothing is initialised, including the helpers and the orientation.
        if (activity == null) {
            return;
        }
        setActivity(activity);

        // Глобальная инициализация SDK
        UPAdsSdk.UPAdsGlobalZone adsGlobalZone = UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneAuto;
        // Zone mapping: 0 selects Foreign and 1 selects Domestic. Any other value, such as the 2
        // that PolyProxy.iniSDK passes, keeps Auto.
        if (globalZoneIndex == 0) {
            adsGlobalZone = UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign;
        } else if (globalZoneIndex == 1) {
            adsGlobalZone = UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneDomestic;
        }
        UPAdsSdk.init(activity, adsGlobalZone);

        // Banner
        UPGameEasyBannerWrapper.getInstance().setGameActivity(activity);                    // Установить текущую Activity игры
        // The same callback object is registered with the banner wrapper and the interstitial,
        // reward video and icon helpers, so all their events reach the game through one path.
        UPGameEasyBannerWrapper.getInstance().setPolyProxyCallback(proxyCallback);       // 注册Callback

        // Interstitial Ad
        InterstitialHelper.getInstance().init(activity);
        InterstitialHelper.getInstance().setCallback(proxyCallback);

        // Video Ad
        RewardVideoHelper.getInstance().init(activity);
        RewardVideoHelper.getInstance().setCallback(proxyCallback);

        // Icon Ad
        IconAdHelper.getInstance().init(activity);
        IconAdHelper.getInstance().setCallback(proxyCallback);

        // Focus starts as true right after binding.
        setApplicationDefaultFoucus(true);

        // This class assigns the orientation only here, so it reflects the Activity's
        // configuration at bind time and not later rotations.
        sActivityOrentation = activity.getResources().getConfiguration().orientation;
    }

    public static void printToken() {

    }

    /**
     * Включена ли онлайн-отчетность
     */
    public static boolean isReportOnlineEnable() {
        return SdkConfig.isReportEnabled();
    }

    /**
     * Отчет об отправленном вызове метода плагина
     *
     * @param invokeString отправленное сообщение
     */
    public static void reportIvokePluginMethodSend(String invokeString) {
        // Plugin call traffic goes to DebugLogger only while online reporting is enabled.
        if (SdkConfig.isReportEnabled()) {
            DebugLogger.send(invokeString);
        }
    }

    /**
     * Отчет о полученном вызове метода плагина
     *
     * @param receiveString полученное сообщение
     */
    public static void reportIvokePluginMethodReceive(String receiveString) {
        if (SdkConfig.isReportEnabled()) {
            DebugLogger.receive(receiveString);
        }
    }

    /**
     * Показать иконку-рекламу
     */
    public static void showIconAd(double width, double height, double gravity, double hegivity,
                                  double grainSize, String iconType) {
        // The casts truncate toward zero, so a width of 120.9 becomes 120 and -0.5 becomes 0
        // before the int overload runs.
        showIconAd((int) width, (int) height, (int) gravity, (int) hegivity, (int) grainSize, iconType);
    }

    /**
     * Показать иконку-рекламу
     */
    public static void showIconAd(int width, int height, int gravity, int hegivity,
                                  int grainSize, String iconType) {
        IconAdHelper.getInstance().show(width, height, gravity, hegivity, grainSize, iconType);
    }

    /**
     * Удалить иконку-рекламу
     */
    public static void removeIconAd(String iconType) {
        IconAdHelper.getInstance().remove(iconType);
    }

    /**
     * Показать нижний баннер
     */
    public static void showBottomBanner(String bannerOpportunity) {
        // Position code 1 means bottom and 0 means top, matching hideBottomBanner and
        // hideTopBanner.
        UPGameEasyBannerWrapper.getInstance().showBanner(bannerOpportunity, 1);
    }

    /**
     * Показать верхний баннер
     */
    public static void showTopBanner(String bannerOpportunity) {
        UPGameEasyBannerWrapper.getInstance().showBanner(bannerOpportunity, 0);
    }

    /**
     * Удалить баннер
     */
    public static void removeBanner(String adId) {
        UPGameEasyBannerWrapper.getInstance().removeBanner(adId);
    }

    /**
     * Скрыть нижний баннер
     */
    public static void hideBottomBanner() {
        UPGameEasyBannerWrapper.getInstance().hideBanner(1);
    }

    /**
     * Скрыть верхний баннер
     */
    public static void hideTopBanner() {
        UPGameEasyBannerWrapper.getInstance().hideBanner(0);
    }

    /**
     * Изменение фокуса приложения
     */
    public static void onApplicationFocus(boolean isFocus) {
        // The banner wrapper sees every focus change first. AdConfig2 is told only when focus is
        // gained, and the reward video and interstitial helpers are notified last.
        UPGameEasyBannerWrapper.getInstance().onApplicationFocus(isFocus);
        if (isFocus) {
            AdConfig2.getInstance().onApplicationFocus();
        }
        RewardVideoHelper.getInstance().onApplicationFocus(isFocus);
        InterstitialHelper.getInstance().onApplicationFocus(isFocus);
    }

    /**
     * Получить тип игрового движка
     */
    public static int getGameEngineType() {
        return sGameEngineType;
    }

    /**
     * Установить тип игрового движка
     */
    public static void setGameEngineType(int gameEngineType) {
        sGameEngineType = gameEngineType;
    }

    /**
     * Завершить процесс приложения
     */
    public static void exitAndroidApp() {
        // Terminates the current process immediately, without the Activity lifecycle callbacks
        // that a normal finish would deliver.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Показать отладочную Activity видео
     */
    public static void showVideoDebugActivity() {
        Activity activity = BaseProxy.getActivity();
        if (activity != null) {
            // The instance returned here is discarded; getInstance is called with the Activity for
            // its effect before the debug screen opens.
            UPRewardVideoAd.getInstance(activity);
            UPRewardVideoAd.showVideoDebugActivity(activity);
        } else {
            // Unlike showInterstitialDebugActivity, a missing Activity is logged here rather than
            // silently ignored.
            unityLogi(TAG, "fail to showVideoDebugActivity, sGameActivity is null.");
        }
    }

    /**
     * Показать отладочную Activity межстраничной рекламы
     */
    public static void showInterstitialDebugActivity() {
        Activity activity = BaseProxy.getActivity();
        if (activity != null) {
            UPInterstitialAd.showInterstitialDebugActivity(activity);
        }
    }

    /**
     * Вывести лог
     */
    public static void unityLogi(String tag, String msg) {
        // Tag and message are joined without a separator, so TAG yields lines such as "PolyProxy
        // ===>text".
        LogHelper.i(tag + msg);
    }

    /**
     * Получить текущую активную Activity
     */
    public static Activity getCurrentActivity() {
        try {
            // Reads the platform's private ActivityThread state by reflection.
            // currentActivityThread returns the singleton, mActivities maps a record for each live
            // Activity, and the first record whose paused flag is false supplies the result.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityMethod = activityThreadClass.getMethod("currentActivityThread");
            Object activityThread = currentActivityMethod.invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(activityThread);
            // When several records are unpaused, the map's iteration order decides which Activity
            // is returned.
            for (Object record : activities.values()) {
                Class<?> recordClass = record.getClass();
                Field pauseField = recordClass.getDeclaredField("paused");
                pauseField.setAccessible(true);
                if (!pauseField.getBoolean(record)) {
                    Field activityField = recordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(record);
                }
            }
        } catch (ClassNotFoundException e) {
            // Each failure, including a field missing on a platform version or a null map, is
            // printed and ends in null, the same result as finding no unpaused record.
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
