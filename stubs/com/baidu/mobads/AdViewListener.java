// Stand-in for the Baidu ads SDK's AdViewListener banner listener (stubs/, not the real SDK).
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {

    void onAdReady(AdView ad);

    void onAdFailed(String reason);

    void onAdShow(JSONObject info);

    void onAdClick(JSONObject info);

    void onAdClose(JSONObject info);

    void onAdSwitch();
}
