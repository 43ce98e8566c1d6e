/*
 * Bridges the ad SDK and a Cocos2d-x JavaScript game. The game calls these static methods, and
 * they answer by evaluating JS text that calls a function named by the game. Each entry point
 * first finds the game Activity through tryToGetGameActivity, which reads Cocos2dxActivity's
 * static fields by reflection and falls back to the current activity. SDK events reach the game
 * only after setInvokeDelegate has stored a function name. Replies are posted to the GL thread
 * when the activity is a Cocos2dxActivity; otherwise they are evaluated on the calling thread.
 * Three static fields hold all the state: hasInited, jsCallback and isJsCallbackValid.
 */
package com.up.ads.cocosjs;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.up.ads.UPAdsSdk;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.util.AdExecutors.ThreadHelper;
import com.up.ads.unity.BaseProxy;
import com.up.ads.unity.PolyProxyCallback;

import java.lang.reflect.Field;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Gets the activity holder, logging, reporting and ad calls from BaseProxy.
 */
public class JsProxy extends BaseProxy {

    /**
     * Set only after a successful bind, so a failed init leaves later calls free to retry.
     */
    private static boolean hasInited = false;
    /**
     * The name of the JS function that receives SDK events.
     */
    private static String jsCallback = null;
    /**
     * Becomes true the first time a non-null name is stored, and nothing here sets it back to
     * false.
     */
    private static boolean isJsCallbackValid = false;

    /**
     * Receives every SDK event as a call name, message and ads id, and forwards each one to
     * jsCallback. Events that arrive before setInvokeDelegate are dropped.
     */
    private static PolyProxyCallback polyProxyCallback = new PolyProxyCallback() {

        @Override
        public void invokeUnitySendMessage(final String callName, final String message, String cpAdsId) {
            if (isJsCallbackValid) {
                try {
                    String adId = cpAdsId;
                    // A null ads id becomes empty, so the payload shows an empty field instead of
                    // the text "null".
                    if (adId == null) {
                        adId = "";
                    }
                    // The payload is plain "callname:X,cpadsid:Y,message:Z", not JSON. It is
                    // placed inside single quotes in the JS call, escaped by quoteJs.
                    final String payload = new StringBuilder("callname").append(":").append(callName)
                            .append(",").append("cpadsid").append(":").append(adId)
                            .append(",").append("message").append(":").append(message).toString();

                    // For example, call name "onLoaded", ads id null and message "ok" produce
                    // callname:onLoaded,cpadsid:,message:ok.
                    Activity activity = getActivity();
                    // The Cocos JS engine runs on the GL thread, so the call is posted there when
                    // a Cocos2dxActivity is available.
                    if (activity != null && activity instanceof Cocos2dxActivity) {
                        ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // On this path the log line is always written, while the
                                    // fallback below logs only when reporting is enabled.
                                    if (isReportOnlineEnable()) {
                                        reportIvokePluginMethodSend("CocosJs Send Message :" + payload);
                                    }
                                    Cocos2dxJavascriptJavaBridge.evalString(jsCallback + "('" + quoteJs(payload) + "');");
                                    unityLogi("PolyProxy ===>", "invokeCocosJsSendMessage :" + payload);
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                        });
                    } else {
                        try {
                            if (isReportOnlineEnable()) {
                                reportIvokePluginMethodSend("CocosJs Send Message :" + payload);
                                unityLogi("PolyProxy ===>", "invokeCocosJsSendMessage :" + payload);
                            }
                            Cocos2dxJavascriptJavaBridge.evalString(jsCallback + "('" + quoteJs(payload) + "');");
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }

                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    };

    /**
     * The text as the inside of a single-quoted JS string: backslashes, apostrophes and line breaks
     * escaped, so the game receives it unchanged.
     */
    private static String quoteJs(String text) {
        // Backslashes are doubled first, so the backslashes added by the later replacements are
        // not doubled again. For example, it's becomes it\'s. A null text turns into the word
        // null.
        return String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    //初始化 SDK，结果通过 JS 回调返回
    public static void initSDKByZone(int zone, String callback) {
        // A repeat call after a successful init only answers 'true' and does not rebind. A
        // different zone on later calls is ignored, and a different callback only
        // changes which function gets the reply.
        if (hasInited && getActivity() != null) {
            unityLogi("PolyProxy ===>", "initSDKByZone has be called, need not to be called again!");
            Activity activity = getActivity();
            // Even the repeat reply goes through the GL thread when it can.
            if (activity instanceof Cocos2dxActivity) {
                ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Cocos2dxJavascriptJavaBridge.evalString(callback + "('true');");
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                });
            } else {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString(callback + "('true');");
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            return;

        }
        JsProxy.unityLogi("PolyProxy ===>", "iniSDK, zone :" + zone + "，callback " + callback);
        // This may set the activity and register lifecycle hooks as a side effect.
        JsProxy.tryToGetGameActivity();
        Activity activity = getActivity();
        if (activity != null) {
            // Binds with the zone from this first successful call. This binding is what routes SDK
            // events into polyProxyCallback.
            JsProxy.bindSDKWithPolyProxyCallback(activity, zone, polyProxyCallback);
            JsProxy.setGameEngineType(22);
            JsProxy.setApplicationDefaultFoucus(true);
            // Unlike the repeat path, this reply is evaluated directly on the calling thread.
            Cocos2dxJavascriptJavaBridge.evalString(callback + "('true');");
            hasInited = true;

        } else {
            // hasInited stays false, so the next call tries the whole setup again.
            Cocos2dxJavascriptJavaBridge.evalString(callback + "('false');");
        }
    }

    //是否是欧盟用户
    protected static void isEuropeanUnionUser(final String callbackjsfunction, final int callid) {
        // With no activity, the method returns without calling the JS function at all.
        tryToGetGameActivity();
        Activity activity = getActivity();
        if (activity == null) {
            unityLogi("PolyProxy ===>", "Fail to Call isEuropeanUnionUser, because of the activity object is not got.");
            return;
        }

        UPAdsSdk.UPEuropeanUnionUserCheckCallBack callBack = new UPAdsSdk.UPEuropeanUnionUserCheckCallBack() {
            @Override
            public void isEuropeanUnionUser(boolean isEuropean) {

                try {


                    // The reply puts callid first, then the result: callid 7 and true give fn('7',
                    // 'true').
                    callJsFunctionWithString(callbackjsfunction, "" + isEuropean, callid);
                    Log.i("===>", "isEuropeanUnionUser finish:" + isEuropean);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        };
        UPAdsSdk.isEuropeanUnionUser(activity.getApplicationContext(), callBack);
    }

    /**
     * Maps the SDK status to an int: Accepted gives 1, Defined gives 2, and anything else gives 0,
     * as does a missing activity.
     */
    protected static int getAccessPrivacyInfoStatus() {
        tryToGetGameActivity();
        Activity activity = getActivity();
        if (activity == null) {
            unityLogi("PolyProxy ===>", "Fail to Call getAccessPrivacyInfoStatus, because of the activity object is not got.");
            return 0;
        }
        AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum result = UPAdsSdk.getAccessPrivacyInfoStatus(activity);
        int returnValue = 0;
        if (result == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted) {
            returnValue = 1;
        } else if (result == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined) {
            returnValue = 2;
        }
        return returnValue;
    }

    protected static void updateAccessPrivacyInfoStatus(final int privacystatus) {
        tryToGetGameActivity();
        Activity activity = getActivity();
        if (activity == null) {
            unityLogi("PolyProxy ===>", "Fail to Call updateAccessPrivacyInfoStatus, because of the activity object is not got.");
            return;
        }
        // The inverse of the mapping above. Any value other than 1 or 2 is stored as the Unkown
        // status.
        if (privacystatus == 1) {
            UPAdsSdk.updateAccessPrivacyInfoStatus(activity.getApplicationContext(),
                    AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
        } else if (privacystatus == 2) {
            UPAdsSdk.updateAccessPrivacyInfoStatus(activity.getApplicationContext(),
                    AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
        } else {
            UPAdsSdk.updateAccessPrivacyInfoStatus(activity.getApplicationContext(),
                    AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown);
        }
    }

    /**
     * Unlike isEuropeanUnionUser, this replies "0" at once when there is no activity. Otherwise it
     * replies "1" or "2" from the SDK callbacks.
     */
    protected static void notifyAccessPrivacyInfoStatus(final String callbackjsfunction, final int callid) {
        tryToGetGameActivity();

        Activity activity = getActivity();
        if (activity == null) {
            android.util.Log.i("PolyProxy ===>", "Fail to Call notifyAccessPrivacyInfoStatus, because of the activity object is not got.");
            callJsFunctionWithString(callbackjsfunction, "0", callid);
            return;
        }
        android.util.Log.i("PolyProxy ===>", "goto notifyAccessPrivacyInfoStatus().");
        try {
            UPAdsSdk.notifyAccessPrivacyInfoStatus(activity.getApplicationContext(), new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {


                @Override
                public void onAccessPrivacyInfoAccepted() {
                    callJsFunctionWithString(callbackjsfunction, "1", callid);
                }

                @Override
                public void onAccessPrivacyInfoDefined() {
                    callJsFunctionWithString(callbackjsfunction, "2", callid);
                }
            });
        } catch (Exception e) {
            // After an exception, the error is only logged and no reply is sent.
            android.util.Log.i("PolyProxy ===>", "goto notifyAccessPrivacyInfoStatus(), Exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * The id is dropped silently when no activity can be found.
     */
    protected static void setCustomerIdForJs(String customerId) {
        tryToGetGameActivity();
        Activity activity = getActivity();
        if (activity == null) {
            JsProxy.unityLogi("PolyProxy ===>", "Fail to Call setCustomerIdForJs, because of the activity object is not got.");
            return;
        }
        UPAdsSdk.setCustomerId(customerId);
    }

    protected static void showInterstitialForJs(final String cppid) {
        // Runs on the ThreadHelper executor, so the caller returns before the ad is shown.
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                unityLogi("PolyProxy ===>", "call showInterstitialForJs()");
                showInterstitial(cppid);
            }
        });
    }

    protected static void isInterstitialReadyForJs(final String cppid, final String jscallback) {
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                unityLogi("PolyProxy ===>", "call isInterstitialReadyForJs(" + cppid + ")");
                // The ready state is read on the worker thread, and only the reply moves to the GL
                // thread.
                final boolean ready = isInterstitialReady(cppid);
                Activity activity = getActivity();
                if (activity != null && activity instanceof Cocos2dxActivity) {
                    ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (jscallback != null) {
                                    // The id is echoed back so the game can match the answer:
                                    // cppid home that is not ready gives cb('home', 'false'). A
                                    // null jscallback skips the reply but still does the check.
                                    Cocos2dxJavascriptJavaBridge.evalString(jscallback + "('" + quoteJs(cppid) + "', '" + ready + "');");
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    });
                } else {
                    try {
                        if (jscallback != null) {
                            Cocos2dxJavascriptJavaBridge.evalString(jscallback + "('" + quoteJs(cppid) + "', '" + ready + "');");
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        });
    }

    protected static void showInterstitialDebugActivityForJs() {
        // Handed to the executor like the other entry points, so the call returns before the debug
        // screen opens.
        ThreadHelper.execute(new Runnable() {

            @Override
            public void run() {
                unityLogi("PolyProxy ===>", "call showInterstitialDebugActivity()");
                showInterstitialDebugActivity();
            }
        });
    }

    protected static void showRewardDebugActivity() {
        ThreadHelper.execute(new Runnable() {

            @Override
            public void run() {
                unityLogi("PolyProxy ===>", "call showVideoDebugActivity()");
                showVideoDebugActivity();
            }
        });
    }

    protected static void initAbtConfigJsonForJs(final String gameAccountId, final boolean completeTask, final int isPaid, final String promotionChannelName, final String gender, final int age, final String tags) {
        // All seven values pass through unchanged on a worker thread.
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                unityLogi("PolyProxy ===>", "call initAbtConfigJson()");
                initAbtConfigJson(gameAccountId, completeTask, isPaid, promotionChannelName, gender, age, tags);
            }
        });
    }


    private static void callJsFunctionWithString(final String callbackjsfunction, String status, int callid) {
        try {

            // The string is built once, before the thread switch. Neither argument is escaped with
            // quoteJs.
            final String callstr = callbackjsfunction + "('" + callid + "', '" + status + "');";
            Activity activity = getActivity();
            if (activity != null && activity instanceof Cocos2dxActivity) {
                ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Cocos2dxJavascriptJavaBridge.evalString(callstr);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                });
            } else {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString(callstr);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Once an activity is known, this returns at once. So the lifecycle hooks below are registered
     * only by a call that starts without an activity and then finds one.
     */
    private static void tryToGetGameActivity() {
        if (getActivity() != null) {
            return;
        }
        invokeCocosActivity();
        Activity activity = getActivity();
        if (activity == null) {
            // Falls back to BaseProxy's current activity when reflection finds no Cocos activity.
            Activity current = getCurrentActivity();
            if (current != null) {
                activity = current;
                setActivity(current);
            }
        }
        // registerActivityLifecycleCallbacks exists from API level 14 on, so older devices get no
        // focus tracking.
        if (activity != null && Build.VERSION.SDK_INT >= 14) {
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // Only pause and resume of the game activity itself are forwarded as focus
                    // changes. Other activities, such as ad screens, are ignored.
                    if (activity == getActivity()) {
                        onApplicationFocus(false);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (activity == getActivity()) {
                        onApplicationFocus(true);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }
            });
        }
    }

    private static void invokeCocosActivity() {
        try {
            unityLogi("PolyProxy ===>", "try to load Cocos2dxActivity class");
            Class<?> cls = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            if (cls != null) {
                unityLogi("PolyProxy ===>", "try to get cocos2dxActivity's sContext field");
                // Reads the static sContext field, setAccessible first because the field may not
                // be public.
                Field contextField = cls.getDeclaredField("sContext");
                contextField.setAccessible(true);
                Object context = contextField.get(null);
                if (context != null && context instanceof Cocos2dxActivity) {
                    unityLogi("PolyProxy ===>", "find the currentActivity is org.cocos2dx.lib.Cocos2dxActivity");
                    setActivity((Cocos2dxActivity) context);
                    return;
                }
                unityLogi("PolyProxy ===>", "will find the currentActivity in all fields.");
                // The fallback scan stops at the first field typed Activity or Cocos2dxActivity,
                // even when its value is null or unusable. If that field is not static, get(null)
                // throws and the outer catch leaves the activity unset.
                Field[] fields = cls.getDeclaredFields();
                if (fields != null) {
                    for (int i = 0, len = fields.length; i < len; i++) {
                        Field f = fields[i];
                        Class<?> type = f.getType();
                        String typename = type.getName();
                        unityLogi("PolyProxy ===>", typename);
                        if (typename.equals("android.app.Activity") || typename.equals("org.cocos2dx.lib.Cocos2dxActivity")) {
                            f.setAccessible(true);
                            Object object = f.get(null);
                            if (object != null && object instanceof Cocos2dxActivity) {
                                unityLogi("PolyProxy ===>", "find the currentActivity");
                                setActivity((Cocos2dxActivity) object);
                            }
                            unityLogi("PolyProxy ===>", "has found the currentActivity");
                            break;
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * A null name is ignored, so the callback cannot be cleared. Passing the same name again
     * changes nothing.
     */
    public static void setInvokeDelegate(final String callback) {
        if (callback != null && !callback.equals(jsCallback)) {
            jsCallback = callback;
            isJsCallbackValid = true;
        }
    }
}
