package com.up.ads.wrapper.icon;

/**
 * One icon ad from the settings.
 */
public class IconAd {
    /** The name the game shows and removes it by. */
    public String iconType;
    /** The URL of its image. */
    public String image;
    /** What a click opens. */
    public String clickUrl;
}
