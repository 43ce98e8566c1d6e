package com.up.ads.unity;

import android.app.Activity;

/**
 * PLACEHOLDER until the house-ads issue writes the icon ads: the members the bridges call, doing
 * nothing.
 */
public class IconAdHelper {
    private static final IconAdHelper INSTANCE = new IconAdHelper();

    public static IconAdHelper getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
    }

    public void setCallback(PolyProxyCallback callback) {
    }

    public void show(int width, int height, int gravity, int hegivity, int grainSize, String iconType) {
    }

    public void remove(String iconType) {
    }
}
