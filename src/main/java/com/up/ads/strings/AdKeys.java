package com.up.ads.strings;

/**
 * String constants shared by the SDK: adapter names, JSON and event keys, and the names the
 * bridges look up by reflection.
 */
public final class AdKeys {

    private AdKeys() {
    }

    // Adapter names of the networks that AdPlatform does not list.
    public static final String GDT = "gdt";
    public static final String GDT_KEY = "gdt";
    public static final String TT_VIDEO = "tt";
    public static final String CSJ_REWARDVIDEO = "tt";
    public static final String BAIDU = "baidu";
    public static final String BAIDU_REWARDVIDEO = "baidu";
    public static final String MINTEGRAL = "mintegral";
    public static final String ONEWAY = "oneway";
    public static final String SIGMOB_REWARDVIDEO = "sigmob";

    // Adapter names that AdUnitKey.getKey() keys by one of their fields.
    public static final String FORMAT_TAG_ADAPTER = "tt";
    public static final String UNIT_TAG_ADAPTER = "mintegral";
    public static final String INTERSTITIAL_UNIT_TAG_ADAPTER = "mintegral_il";
    public static final String SUB_ID_ADAPTER_PRIMARY = "gdt";
    public static final String SUB_ID_ADAPTER_SECONDARY = "sigmob";
    public static final String IRON_TAG_ADAPTER = "baidu";
    public static final String NAME_ONLY_REWARD_ADAPTER = "oneway";

    // Tracked events and their parameters.
    public static final String EVENT_LOAD_START = "load_start";
    public static final String EVENT_LOAD_SUCCESS = "load_success";
    public static final String EVENT_LOAD_FAIL = "load_fail";
    public static final String PARAM_AD_NAME = "ad_name";
    public static final String PARAM_AD_UNIT_ID = "ad_unit_id";
    public static final String PARAM_NETWORK = "network";
    public static final String PARAM_LOAD_COST = "load_cost";
    public static final String PLACEMENT = "placement";
    public static final String REQUEST_ID = "request_id";
    public static final String AFF_JSON = "aff_json";
    public static final String KEY_CLICK_PARAM = "click_param";
    public static final String KEY_USER_ID = "user_id";

    // Auction request keys.
    public static final String INTERSTITIAL_TYPE = "interstitial";
    public static final String KEY_ID = "id";
    public static final String KEY_LOADED = "loaded";
    public static final String KEY_BID = "bid";
    public static final String KEY_ADAPTER = "adapter";
    public static final String UNIT_KEY = "unit_key";
    public static final String BID_TOKEN_KEY = "bid_token";

    // Resource types looked up by name.
    public static final String ID = "id";
    public static final String LAYOUT = "layout";

    // Network type that ImageSizeHelper reports for wifi.
    public static final String NETWORK_WIFI = "wifi";

    // Unity bridge: the player class, its activity field and its send-message method.
    public static final String UNITY_PLAYER_CLASS = "com.unity3d.player.UnityPlayer";
    public static final String UNITY_ACTIVITY_FIELD = "currentActivity";
    public static final String ACTIVITY_HOLDER_TYPE = "android.app.Activity";
    public static final String SEND_MESSAGE_METHOD = "UnitySendMessage";
    public static final String KEY_OBJECT_NAME = "objectName";
    public static final String KEY_FUNCTION_NAME = "functionName";
    public static final String KEY_MESSAGE = "message";
    public static final String LOG_PREFIX_SEND = "send: ";
}
