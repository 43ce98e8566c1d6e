package com.up.ads.adapter.format;

import android.content.Context;

import com.up.ads.adapter.banner.AdmobBannerAdapter;
import com.up.ads.adapter.interstitial.adapters.AdmobInterstitialAdapter;
import com.up.ads.adapter.interstitial.adapters.InnerInterstitialAdapter;
import com.up.ads.adapter.rewardvideo.AdmobNewRewardVideoAdapter;
import com.up.ads.adapter.rewardvideo.AdmobRewardVideoAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the adapter of one format for an adapter name (the name its getType() answers).
 */
public class AdAdapterFactory {

    interface Creator {
        Object create(Context context);
    }

    private static final AdAdapterFactory INTERSTITIAL = new AdAdapterFactory();
    private static final AdAdapterFactory REWARDVIDEO = new AdAdapterFactory();
    private static final AdAdapterFactory BANNER = new AdAdapterFactory();

    static {
        INTERSTITIAL.put(AdPlatform.ADMOB.getName(), AdmobInterstitialAdapter::create);
        INTERSTITIAL.put(AdPlatform.INNER.getName(), InnerInterstitialAdapter::create);

        REWARDVIDEO.put(AdPlatform.ADMOB.getName(), AdmobRewardVideoAdapter::getInstance);
        REWARDVIDEO.put(AdPlatform.ADMOB_NEW.getName(), AdmobNewRewardVideoAdapter::create);

        BANNER.put(AdPlatform.ADMOB.getName(), context -> new AdmobBannerAdapter());
    }

    private final Map<String, Creator> creators = new HashMap<>();

    private void put(String adapterName, Creator creator) {
        creators.put(adapterName, creator);
    }

    public static AdAdapterFactory getFactory(AdType adType) {
        switch (adType) {
            case INTERSTITIAL:
                return INTERSTITIAL;
            case REWARDVIDEO:
                return REWARDVIDEO;
            default:
                return BANNER;
        }
    }

    /** A new adapter (or the network's one instance), or null for an unknown name or no context. */
    @SuppressWarnings("unchecked")
    public <T> T createAdapter(Context context, String adapterName) {
        Creator creator = adapterName == null ? null : creators.get(adapterName);
        return creator == null || context == null ? null : (T) creator.create(context);
    }
}
