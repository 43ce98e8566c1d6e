package com.up.ads.wrapper.icon;

/**
 * One icon ad from the settings.
 */
public class IconAd {
}
