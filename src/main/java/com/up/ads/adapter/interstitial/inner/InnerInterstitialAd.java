/*
 * Loads and holds one locally served interstitial. Each instance registers itself under a random
 * UUID in a static map, because the display activity receives only that id in its intent. load
 * picks a configured ad entry at random by weight and looks up its play, portrait and landscape
 * images in the file cache. It becomes ready only when all three exist and a listener is set, and
 * it reports onLoaded or onFailed(0) synchronously. show starts UPInnerInterstitialAdActivity from
 * the weakly held context, passing the id, placement, aff JSON and request id, then clears ready.
 */
package com.up.ads.adapter.interstitial.inner;

import android.content.Context;
import android.content.Intent;

import com.up.ads.adapter.format.AdAdapterEntry;
import com.up.ads.cache.CacheFileUtils;
import com.up.ads.config.AdLoadConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.UUID;

public class InnerInterstitialAd {
    /**
     * Shared by all instances; an entry stays here until release is called, and the activity looks
     * ads up here by id.
     */
    private static HashMap<String, InnerInterstitialAd> adRegistry = new HashMap<>();

    private String adId;

    /**
     * Held weakly; if the context is gone, show fails inside its try block and the error is
     * swallowed.
     */
    private WeakReference<Context> contextRef;

    private long autoCloseSeconds;

    private AdAdapterEntry adInfo;

    private InnerInterstitialListener listener;

    /**
     * Cleared at the start of each load and after every show; set only when load finds all three
     * images and has a listener.
     */
    private boolean ready;

    private String portraitImagePath, landscapeImagePath, playImagePath;
    private String placement;
    private String affJson;

    public InnerInterstitialAd(Context context) {
        this.contextRef = new WeakReference<>(context);
        // A random UUID gives each instance its own registry key.
        this.adId = UUID.randomUUID().toString();
        if (adRegistry == null)
            adRegistry = new HashMap<>();
        adRegistry.put(this.adId, this);
    }

    public static InnerInterstitialAd findById(String id) {
        try {
            // An unknown id returns null, and so does any exception thrown by the lookup.
            return adRegistry.get(id);
        } catch (Throwable throwable) {
            return null;
        }
    }

    // 按权重随机选择一个广告
    private AdAdapterEntry pickAdInfo() {
        // Returns null only when the adapter list is null or empty; otherwise some entry is always
        // returned.
        ArrayList<AdAdapterEntry> adInfoList = AdLoadConfig.getInstance().getAdapters();
        if (adInfoList != null)
            try {
                if (adInfoList.isEmpty())
                    return null;
                Iterator<AdAdapterEntry> iterator = adInfoList.iterator();
                int totalWeight = 0;
                int draw = 0;
                while (iterator.hasNext()) {
                    totalWeight += iterator.next().weight;
                }
                // Example: weights 3, 5, 2 give a total of 10 and a draw from 0 to 9. The running
                // sums 3, 8, 10 return the first entry for a draw up to 2, the second for 3 to 7
                // and the third for 8 and 9; an entry of weight 0 is never drawn. With a total of 0
                // no running sum passes the draw of 0 and the first entry is taken below.
                if (totalWeight > 0)
                    draw = (new Random()).nextInt(totalWeight);
                totalWeight = 0;
                AdAdapterEntry adInfo = null;
                iterator = adInfoList.iterator();
                while (iterator.hasNext()) {
                    adInfo = iterator.next();
                    totalWeight += adInfo.weight;
                    if (draw < totalWeight)
                        return adInfo;

                } 
                return adInfoList.get(0);
            } catch (Throwable throwable) {
                // An exception while summing or drawing also falls back to the first entry.
                return adInfoList.get(0);
            }
        return null;
    }

    public InnerInterstitialListener getListener() {
        return this.listener;
    }

    public String getPlayImagePath() {
        return this.playImagePath;
    }

    public AdAdapterEntry getAdInfo() {
        return this.adInfo;
    }

    public void release() {
        if (adRegistry != null)
            adRegistry.remove(this.adId);
    }

    public boolean isReady() {
        return this.ready;
    }

    public String getPortraitImagePath() {
        return this.portraitImagePath;
    }

    public String getLandscapeImagePath() {
        return this.landscapeImagePath;
    }

    public void load() {
        // Cleared first, so a failed or thrown load leaves the ad not ready.
        this.ready = false;
        try {
            boolean hasLoaded;
            this.adInfo = pickAdInfo();
            if (this.adInfo == null) {
                // Code 0 is reported both when no entry is found and when images are missing.
                if (this.listener != null)
                    this.listener.onFailed(0);
                return;
            }
            // Each path is stored only if its file exists, so a partial cache sets some paths even
            // though the load fails, and paths from an earlier load are kept when a file is now
            // missing.
            File playImage = CacheFileUtils.getFile(this.adInfo.playImage);
            if (playImage != null && playImage.exists())
                this.playImagePath = playImage.getAbsolutePath();
            File portraitImage = CacheFileUtils.getFile(this.adInfo.portraitImage);
            if (portraitImage != null && portraitImage.exists())
                this.portraitImagePath = portraitImage.getAbsolutePath();
            File landscapeImage = CacheFileUtils.getFile(this.adInfo.landscapeImage);
            if (landscapeImage != null && landscapeImage.exists())
                this.landscapeImagePath = landscapeImage.getAbsolutePath();
            if (playImage != null && playImage.exists()
                    && portraitImage != null && portraitImage.exists()
                    && landscapeImage != null && landscapeImage.exists()) {
                hasLoaded = true;
            } else {
                hasLoaded = false;
            }
            if (hasLoaded) {
                // Without a listener nothing is reported, and ready stays false even when all
                // images exist.
                if (this.listener != null) {
                    this.ready = true;
                    this.listener.onLoaded();
                }
            } else if (this.listener != null) {
                this.listener.onFailed(0);
            }
        } catch (Throwable throwable) {

        }
    }

    public void setAffJson(String affJson) {
        this.affJson = affJson;
    }

    public void show(String requestId) {
        try {
            // The "name" extra carries the registry id, which the activity uses to find this ad.
            Intent intent = new Intent(this.contextRef.get(), UPInnerInterstitialAdActivity.class);
            // NEW_TASK lets a context that is not an Activity start the display activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("name", this.adId);
            intent.putExtra("autoClose", this.autoCloseSeconds);
            intent.putExtra("placement", this.placement);
            intent.putExtra("affJson", this.affJson);
            intent.putExtra("requestId", requestId);
            this.contextRef.get().startActivity(intent);
        } catch (Throwable throwable) {

        }
        // Cleared even if starting the activity failed, so each load allows at most one show.
        this.ready = false;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setListener(InnerInterstitialListener listener) {
        this.listener = listener;
    }
}
