/*
 * Turns the settings' "house" and "icons" arrays into AdAdapterEntry and IconAd lists for
 * AdLoadConfig, and starts fetching their images. A house ad's images go into the AdQueue only
 * once all of its downloads have ended, whether they succeeded or failed. The queue then calls
 * back through isActive and onRequestFinished. When a request's images are all cached, each
 * interstitial placement that lists an inner unit is loaded again on the main thread.
 */
package com.up.ads.cache;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.format.AdAdapterEntry;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.adapter.format.AdUnitKey;
import com.up.ads.cache.loader.queue.ad.AdQueue;
import com.up.ads.cache.loader.queue.ad.AdQueueListener;
import com.up.ads.cache.loader.queue.ad.LoadRequest;
import com.up.ads.cache.support.lifecycle.AppStateMonitor;
import com.up.ads.cache.support.storage.CacheUtils;
import com.up.ads.config.AdLoadConfig;
import com.up.ads.preload.AdFactory;
import com.up.ads.preload.request.AdConfig2;
import com.up.ads.preload.request.InterstitialAd2;
import com.up.ads.tool.LogHelper;
import com.up.ads.tool.down.DownQueue;
import com.up.ads.tool.down.ResQuest;
import com.up.ads.util.AdExecutors.ThreadHelper;
import com.up.ads.wrapper.icon.IconAd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's own ads: reads the settings' "house" and "icons" entries into AdLoadConfig when the SDK
 * starts, requests their images, and queues each ad's images in the AdQueue, which tells when
 * they are all cached. Ready house ads make the interstitial placements with an inner unit load
 * again.
 */
public class HouseAdCache implements AdQueueListener {
    /**
     * Created by the first load call and reused after that. Because load is synchronized, it is
     * created and given its listener only once.
     */
    private static HouseAdCache instance;

    private final AdQueue queue = new AdQueue();

    public static synchronized void load(JSONObject settings) {
        if (instance == null) {
            instance = new HouseAdCache();
            // The listener is set right after creation so that groups queued by the fetches below
            // report to this instance.
            instance.queue.setListener(instance);
        }
        ArrayList<AdAdapterEntry> ads = new ArrayList<>();
        // A missing "house" or "icons" array makes its loop run no passes, and AdLoadConfig then
        // gets an empty list.
        JSONArray house = settings.optJSONArray("house");
        for (int i = 0; house != null && i < house.length(); i++) {
            JSONObject json = house.optJSONObject(i);
            AdAdapterEntry ad = new AdAdapterEntry();
            ad.pkg = json.optString("pkg");
            ad.portraitImage = json.optString("portraitImage");
            ad.landscapeImage = json.optString("landscapeImage");
            ad.playImage = json.optString("playImage");
            ad.clickUrl = json.optString("clickUrl");
            // An absent clickTrackUrl stays null, while an absent closePosition becomes "right"
            // and an absent weight becomes 1.
            ad.clickTrackUrl = json.optString("clickTrackUrl", null);
            ad.closePosition = json.optString("closePosition", "right");
            ad.autoCloseSeconds = json.optLong("autoCloseSeconds");
            ad.imageMode = json.optInt("imageMode");
            ad.weight = json.optInt("weight", 1);
            ads.add(ad);
            // The ad's three image URLs are fetched as one group, and the group is queued only as
            // a whole.
            instance.fetch(Arrays.asList(ad.portraitImage, ad.landscapeImage, ad.playImage), true);
        }
        ArrayList<IconAd> icons = new ArrayList<>();
        JSONArray iconEntries = settings.optJSONArray("icons");
        for (int i = 0; iconEntries != null && i < iconEntries.length(); i++) {
            JSONObject json = iconEntries.optJSONObject(i);
            IconAd icon = new IconAd();
            icon.iconType = json.optString("iconType");
            icon.image = json.optString("image");
            icon.clickUrl = json.optString("clickUrl");
            icons.add(icon);
            // Icons are fetched with queued set to false, so their images never enter the AdQueue.
            instance.fetch(Arrays.asList(icon.image), false);
        }
        // These lists replace AdLoadConfig's lists on every call. They are set after the fetches
        // have started, so downloads can still be running when the config is read.
        AdLoadConfig.getInstance().setAdapters(ads);
        AdLoadConfig.getInstance().setIcons(icons);
    }

    /**
     * Requests the images not cached yet; once every request ended, a house ad's images are queued
     * (an icon's are not: the icon helper checks its one image when it shows).
     */
    private void fetch(final List<String> urls, final boolean queued) {
        // Counts the URLs that have not ended yet. With three URLs, the third onDownSuccess or
        // onDownFail call brings it to 0 and queues the list.
        final AtomicInteger left = new AtomicInteger(urls.size());
        DownQueue.DownCallback callback = new DownQueue.DownCallback() {
            @Override
            public void onReceive(long downloadedSize, long totalSize, long speed) {
            }

            @Override
            public void onDownFail(Exception e, int errorCode, ResQuest request) {
                // A failed download counts as ended, just like a success, so one bad URL doesn't
                // block the queueing; the AdQueue's cache check and retry deal with the missing
                // file.
                onDownSuccess(request);
            }

            @Override
            public void onDownSuccess(ResQuest request) {
                // decrementAndGet is atomic, so exactly one callback sees 0 even when downloads
                // end on different threads.
                if (left.decrementAndGet() == 0 && queued) {
                    queue.addAds(urls);
                }
            }
        };
        for (String url : urls) {
            File file = CacheFileUtils.getFile(url);
            // A URL that is already cached, or that has no cache file (empty URL or SDK not
            // started), counts as ended at once. If all the URLs are like this, the group is
            // queued during this loop.
            if (file == null || CacheUtils.isCached(url)) {
                callback.onDownSuccess(null);
            } else {
                DownQueue.getInstance().download(url, file, callback);
            }
        }
    }

    @Override
    public boolean isActive() {
        // The queue waits while the app is in the background. AppStateMonitor reports true until
        // the first pause it hears.
        return AppStateMonitor.getInstance().isForeground();
    }

    @Override
    public void onRequestFinished(LoadRequest request, boolean loaded) {
        // Per AdQueueListener this runs on the queue's thread, which is why the reload below is
        // posted to the main thread.
        LogHelper.i("House ad images " + (loaded ? "ready: " : "missing: ") + request.units);
        // If images are still missing after the retry, no placement is reloaded.
        if (!loaded) {
            return;
        }
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (InterstitialAd2 interstitial : AdConfig2.getInstance().getInterstitials()) {
                    for (AdUnitKey key : interstitial.getAds()) {
                        // The break stops at the first inner key, so a placement with several
                        // inner units is loaded once.
                        if (AdPlatform.INNER.getName().equals(key.adapterName)) {
                            AdFactory.getFactoryFor(interstitial).load(UPAdsSdk.getContext());
                            break;
                        }
                    }
                }
            }
        });
    }
}
