// Stand-in for the Baidu ads SDK's d_2 banner listener (stubs/, not the real SDK).
package com.baidu.mobads;

import org.json.JSONObject;

public interface d_2 {

    void onAdReady(c_2 ad);

    void onAdFailed(String reason);

    void onAdShow(JSONObject info);

    void onAdClick(JSONObject info);

    void onAdClose(JSONObject info);

    void onAdSwitch();
}
