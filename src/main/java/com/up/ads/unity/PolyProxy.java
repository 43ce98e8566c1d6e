/*
 * Connects the ad SDK to a Unity game. It finds the game Activity and the Unity player's
 * send-message method by reflection and caches both, then binds the SDK with a callback that turns
 * each ad, privacy and EU event into a JSON string delivered through that method. Most public
 * entry points first call tryToGetGameActivity, so the lookups repeat until the send method is
 * found. iniSDK or iniSDKByZone should run first, since they set the game object and function
 * names that every message targets; the EU and privacy calls fill those names only while they are
 * still empty.
 */
package com.up.ads.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.strings.AdKeys;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;
import com.up.ads.report.DebugLogger;
import com.up.ads.report.SdkConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class PolyProxy extends BaseProxy {

    /**
     * Every Unity message is addressed to this object and function. iniSDKByZone always overwrites
     * them, while the EU and privacy entry points set them only when the object name is still
     * empty.
     */
    private static String sGameFunctionName;                       // Вернуть FunctionName
    private static String sGameObjectName;                         // Вернуть ObjectName

    /**
     * Both fields are set together in invokeUnityActivity, so a non-null method always comes with
     * its player instance.
     */
    private static Object sUnityPlayerObject;                      // Объект проигрывателя Unity
    private static Method sUnitySendMessageMethod;                 // Ссылка на метод отправки сообщения в Unity

    /**
     * Инициализация SDK
     *
     * @param objectName      ObjectName для обратных вызовов
     * @param functionName    FunctionName для обратных вызовов
     * @return строка с результатом инициализации
     */
    public static String iniSDK(String objectName, String functionName) {
        // Zone 2 falls through to UPAdsGlobalZoneAuto in bindSDKWithPolyProxyCallback.
        return iniSDKByZone(objectName, functionName, 2);
    }

    public static String iniSDKByZone(String objectName, String functionName, int zone) {
        // The names are stored before the lookup, so they are in place even when no Activity is
        // found and the Fail string is returned.
        sGameObjectName = objectName;
        sGameFunctionName = functionName;

        tryToGetGameActivity();
        Activity tmpActivity = getActivity();
        if (tmpActivity != null) {
            bindSDKWithPolyProxyCallback(tmpActivity, zone, polyProxyCallback);
            return "---- unity iniAndroidSDK(" + zone + ") Susscess-----";
        }
        return "---- unity iniAndroidSDK(" + zone + ") Fail-----";
    }

    /**
     * Проверить, является ли пользователь пользователем Европейского Союза
     */
    public static void isEuropeanUnionUser(String objectName, String functionName) {
        tryToGetGameActivity();
        Activity tmpActivity = getActivity();
        // When no Activity is found, this returns without sending any message, so the game gets no
        // answer in that case.
        if (tmpActivity == null) {
            return;
        }
        // Names are filled only when none are set, so an earlier iniSDK target is never replaced
        // by this call's arguments.
        if (TextUtils.isEmpty(sGameObjectName)) {
            sGameObjectName = objectName;
            sGameFunctionName = functionName;
        }

        UPAdsSdk.isEuropeanUnionUser(tmpActivity.getApplicationContext(), new UPAdsSdk.UPEuropeanUnionUserCheckCallBack() {
            @Override
            public void isEuropeanUnionUser(boolean isEuropeanUnionUser) {
                // The result reaches the game as a message whose name is one of the two EU
                // constants and whose message text is "finished".
                polyProxyCallback.invokeUnitySendMessage(isEuropeanUnionUser ? Function_User_Is_European_User : Function_User_IsNot_European_User, "finished", "");
            }
        });
    }

    /**
     * Проверьте, является ли текущая игра игрой Unity Engine
     */
    public static boolean isUnityGame() {
        // Only the cached Activity is checked, with no lookup. The result is false until some
        // other call has found or bound an Activity, and true for any cached Activity, Unity or
        // not.
        return getActivity() != null;
    }

    /**
     * Изменить статус доступа к конфиденциальной информации
     *
     * @param status 1：принято, 2：отклонено, иначе: неизвестно
     */
    public static void updateAccessPrivacyInfoStatus(int status) {
        tryToGetGameActivity();
        Activity tmpActivity = getActivity();
        if (tmpActivity == null) {
            return;
        }
        // 1 maps to Accepted and 2 to Defined. Any other value, for example 0 or 3, maps to
        // Unkown.
        if (status == 1) {
            UPAdsSdk.updateAccessPrivacyInfoStatus(tmpActivity.getApplicationContext(), AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
        } else if (status == 2) {
            UPAdsSdk.updateAccessPrivacyInfoStatus(tmpActivity.getApplicationContext(), AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
        } else {
            UPAdsSdk.updateAccessPrivacyInfoStatus(tmpActivity.getApplicationContext(), AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown);
        }
    }

    /**
     * Запросить статус доступа к конфиденциальной информации и передать результат в игру
     */
    public static void notifyAccessPrivacyInfoStatus(String objectName, String functionName) {
        tryToGetGameActivity();
        Activity tmpActivity = getActivity();
        if (tmpActivity == null) {
            // The failure message reaches the game only if an earlier lookup resolved the send
            // method, because the callback does nothing while it is null.
            polyProxyCallback.invokeUnitySendMessage(Function_Access_Privacy_Info_Failed,
                    "The activity object is not got", "");
            return;
        }
        if (TextUtils.isEmpty(sGameObjectName)) {
            sGameObjectName = objectName;
            sGameFunctionName = functionName;
        }
        UPAdsSdk.notifyAccessPrivacyInfoStatus(tmpActivity.getApplicationContext(), new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
            @Override
            public void onAccessPrivacyInfoAccepted() {
                polyProxyCallback.invokeUnitySendMessage(Function_Access_Privacy_Info_Accepted, "User consent", "");
            }

            @Override
            public void onAccessPrivacyInfoDefined() {
                polyProxyCallback.invokeUnitySendMessage(Function_Access_Privacy_Info_Defined, "User refusal to authorize", "");
            }
        });
    }

    /**
     * Получить статус доступа к конфиденциальной информации（0：неизвестно 1：принято 2：отклонено）
     */
    public static int getAccessPrivacyInfoStatus() {
        tryToGetGameActivity();
        Activity tmpActivity = getActivity();
        if (tmpActivity == null) {
            return 0;
        }
        AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum infoEnum = UPAdsSdk.getAccessPrivacyInfoStatus(tmpActivity.getApplicationContext());
        // Reverse of updateAccessPrivacyInfoStatus: update(2) followed by this returns 2.
        // update(5) stores Unkown, so this returns 0, the same value used when no Activity is
        // found.
        if (infoEnum == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted) {
            return 1;
        } else if (infoEnum == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined) {
            return 2;
        }
        return 0;
    }


    /**
     * Получить Activity игры Unity и ссылку на метод отправки сообщений
     */
    private static void invokeUnityActivity() {
        try {
            // Step one reads the Activity from a static field of the player class, both named by
            // AdKeys. A missing class or field throws and is caught at the end, leaving the cache
            // as it was.
            Class<?> unityPlayerClass = Class.forName(AdKeys.UNITY_PLAYER_CLASS);
            if (unityPlayerClass != null) {

                Field activityField = unityPlayerClass.getDeclaredField(AdKeys.UNITY_ACTIVITY_FIELD);
                activityField.setAccessible(true);

                Object objActivity = activityField.get(null);
                if (objActivity != null && objActivity instanceof Activity) {
                    setActivity((Activity) objActivity);
                } else {
                    // As a fallback, the first static field whose type name equals
                    // AdKeys.ACTIVITY_HOLDER_TYPE is cast to Activity. setActivity ignores a null
                    // value, and a failing cast is caught below.
                    Field[] fields = unityPlayerClass.getDeclaredFields();
                    if (fields != null) {
                        for (Field field : fields) {
                            if (field.getType().getName().equals(AdKeys.ACTIVITY_HOLDER_TYPE)) {
                                field.setAccessible(true);
                                setActivity((Activity) field.get(null));
                                break;
                            }
                        }
                    }
                }

                Activity activity = getActivity();
                if (activity != null) {
                    Class currentClass = activity.getClass();

                    // The walk starts at the Activity's runtime class and climbs to Object. The
                    // break only leaves the field loop, so a matching field in an ancestor class
                    // replaces one found lower down.
                    Object player = null;
                    // Поиск поля проигрывателя по всей иерархии классов Activity
                    while (currentClass != null) {
                        try {
                            Field[] declaredFields = currentClass.getDeclaredFields();
                            if (declaredFields != null) {
                                for (Field field : declaredFields) {
                                    String type = field.getType().getName();
                                    if (AdKeys.UNITY_PLAYER_CLASS.equals(type)) {
                                        field.setAccessible(true);
                                        player = field.get(activity);
                                        break;
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        currentClass = currentClass.getSuperclass();
                    }

                    if (player != null) {
                        // Only methods declared on the player's runtime class are searched, and
                        // the first one with the matching name is taken whatever its parameters;
                        // it is later invoked with three strings.
                        Method[] methods = player.getClass().getDeclaredMethods();
                        if (methods != null) {
                            for (Method method : methods) {
                                if (method.getName().equals(AdKeys.SEND_MESSAGE_METHOD)) {
                                    sUnitySendMessageMethod = method;
                                    sUnitySendMessageMethod.setAccessible(true);
                                    sUnityPlayerObject = player;
                                    break;
                                }
                            }
                        }
                    }
                }

                // The engine type is set to 11 whenever the send method is known, including when
                // an earlier call found it.
                if (sUnitySendMessageMethod != null) {
                    setGameEngineType(11);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Получить Activity игры
     */
    private static void tryToGetGameActivity() {
        // Lookup order: the cached Activity first, then the Unity player class, then the first
        // resumed Activity found through ActivityThread. The Unity lookup runs again while the
        // player's send-message method is still unknown.
        if (getActivity() != null && sUnitySendMessageMethod != null) {
            return;
        }
        // 1. Попытаться получить Activity через класс проигрывателя Unity
        invokeUnityActivity();

        // 2. Попытаться получить текущую активную Activity
        if (getActivity() == null) {
            // getCurrentActivity may return null, which setActivity ignores, so getActivity stays
            // null for the caller to handle.
            setActivity(getCurrentActivity());
        }
    }

    /**
     * One shared instance serves the banner, interstitial, reward, icon, EU and privacy paths.
     * While the send method is unresolved, every call is dropped without logging.
     */
    private static PolyProxyCallback polyProxyCallback = new PolyProxyCallback() {
        @Override
        public void invokeUnitySendMessage(String name, String message, String adId) {
            if (sUnitySendMessageMethod != null) {
                try {
                    // For example, the EU check's arguments ("user_is_european_union", "finished",
                    // "") become a three-member JSON object that holds those strings under the
                    // AdKeys key names.
                    JSONObject callbackObject = new JSONObject();
                    callbackObject.put(AdKeys.KEY_OBJECT_NAME, name);            // ObjectName
                    callbackObject.put(AdKeys.KEY_FUNCTION_NAME, message);        // FunctionName
                    callbackObject.put(AdKeys.KEY_MESSAGE, adId);                     // Message对象

                    String msgObject = callbackObject.toString();
                    // The debug copy is sent before delivery, so it is logged even when the
                    // reflective call then fails.
                    if (SdkConfig.isReportEnabled()) {
                        DebugLogger.send(AdKeys.LOG_PREFIX_SEND + msgObject);
                    }
                    // Every message goes to the stored game object and function. The name, message
                    // and ad id passed to the callback travel only inside the JSON payload, as
                    // {objectName: name, functionName: message, message: adId}.
                    sUnitySendMessageMethod.invoke(sUnityPlayerObject, sGameObjectName, sGameFunctionName, msgObject);
                    // The local log line is written only after the invoke succeeds. Any JSON or
                    // reflection error is printed and swallowed, so it never propagates to the SDK
                    // caller.
                    unityLogi(TAG, AdKeys.LOG_PREFIX_SEND + msgObject);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    };


    /**
     * Hides BaseProxy.unityLogi with the same behaviour, so calls made inside this class resolve
     * here.
     */
    public static void unityLogi(String tag, String message) {
        LogHelper.i(tag + message);
    }
}
