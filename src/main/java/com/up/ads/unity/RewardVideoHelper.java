package com.up.ads.unity;

import com.up.ads.UPRewardVideoAd;
import com.up.ads.loader.AdLoadCallback;

/**
 * The game's reward video: messages "reward_" + didload, didloadfail, didshow, didclick, didgiven,
 * didclose, didfail, with the game's video type as ad id.
 */
public class RewardVideoHelper extends AdHelper {
    private static final RewardVideoHelper INSTANCE = new RewardVideoHelper();
    /** The ad id of the load messages. */
    static final String LOAD_ID = "reward";
    private boolean loadCallback;

    private RewardVideoHelper() {
        super("reward_");
    }

    public static RewardVideoHelper getInstance() {
        return INSTANCE;
    }

    @Override
    protected void load(String videoType, AdLoadCallback<String> callback) {
        UPRewardVideoAd.getInstance(activity).load(videoType, callback);
    }

    public boolean isReady() {
        return UPRewardVideoAd.getInstance(activity).isReady();
    }

    public void show(String videoType) {
        UPRewardVideoAd.getInstance(activity).show(showListener(videoType, loadCallback ? LOAD_ID : null));
    }

    /** The game wants to hear when the reward video is loaded, now and after each show. */
    public void setLoadCallback() {
        loadCallback = true;
        watch(LOAD_ID);
    }

    public void reportShowDid(String adId) {
        track("show_did", adId, null);
    }

    public void reportClick(String adId) {
        track("click", adId, null);
    }

    public void reportClose(String adId) {
        track("close", adId, null);
    }

    public void reportCancel(String adId) {
        track("cancel", adId, null);
    }

    public void reportGiven(String adId) {
        track("given", adId, null);
    }

    /** Back in focus, the game's load watch runs again. */
    public void onApplicationFocus(boolean isFocus) {
        if (isFocus && loadCallback) {
            watch(LOAD_ID);
        }
    }
}
