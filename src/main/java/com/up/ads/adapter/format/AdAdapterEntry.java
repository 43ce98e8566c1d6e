package com.up.ads.adapter.format;

/**
 * One house ad from the settings: its images, click target and display rules.
 */
public class AdAdapterEntry {
    public String pkg;
    public String portraitImage;
    public String landscapeImage;
    public String playImage;
    public String clickUrl;
    public String clickTrackUrl;
    public String closePosition;
    public long autoCloseSeconds;
    public int imageMode;
    public int weight;
}
