/*
 * Keeps three registries, one per ad format, each mapping an adapter name to a creator that builds
 * that network's adapter. The static block fills the interstitial, reward video and banner
 * registries once, when the class loads. getFactory picks the registry for an AdType, and
 * createAdapter looks up the name and runs its creator with the caller's context. Some creators
 * return a new adapter on each call, others go through getInstance, and the Baidu and GDT banner
 * creators ignore the passed context and use the SDK's own.
 */
package com.up.ads.adapter.format;

import android.content.Context;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.banner.AdmobBannerAdapter;
import com.up.ads.adapter.banner.AmazonBannerAdapter;
import com.up.ads.adapter.banner.AppLovinBannerAdapter;
import com.up.ads.adapter.banner.BaiduBannerAdapter;
import com.up.ads.adapter.banner.FacebookBannerAdapter;
import com.up.ads.adapter.banner.GdtBannerAdapter;
import com.up.ads.adapter.banner.VkBannerAdapter;
import com.up.ads.adapter.interstitial.adapters.AdmobInterstitialAdapter;
import com.up.ads.adapter.interstitial.adapters.AmazonInterstitialAdapter;
import com.up.ads.adapter.interstitial.adapters.AppLovinInterstitialAdapter;
import com.up.ads.adapter.interstitial.adapters.ChartboostInterstitialAdapter;
import com.up.ads.adapter.interstitial.adapters.FacebookInterstitialAdapter;
import com.up.ads.adapter.interstitial.adapters.GdtInterstitialAdapter;
import com.up.ads.adapter.interstitial.adapters.IronSourceInterstitialAdapter;
import com.up.ads.adapter.interstitial.adapters.NendInterstitialAdapter;
import com.up.ads.adapter.interstitial.adapters.PlayableInnerInterstitialAdapter;
import com.up.ads.adapter.interstitial.adapters.PlayableInterstitialAdapter;
import com.up.ads.adapter.interstitial.adapters.TTVideoInterstitialAdapter;
import com.up.ads.adapter.interstitial.adapters.InnerInterstitialAdapter;
import com.up.ads.adapter.rewardvideo.AdmobNewRewardVideoAdapter;
import com.up.ads.adapter.rewardvideo.AdmobRewardVideoAdapter;
import com.up.ads.adapter.rewardvideo.AdColonyRewardVideoAdapter;
import com.up.ads.adapter.rewardvideo.ApplovinRewardVideoAdapter;
import com.up.ads.adapter.rewardvideo.BaiduRewardVideoAdapter;
import com.up.ads.adapter.rewardvideo.ChartboostRewardVideoAdapter;
import com.up.ads.adapter.rewardvideo.FacebookRewardAdapter;
import com.up.ads.adapter.rewardvideo.GdtRewardAdapter;
import com.up.ads.adapter.rewardvideo.IronSourceRewardAdapter;
import com.up.ads.adapter.rewardvideo.MaioRewardVideoAdapter;
import com.up.ads.adapter.rewardvideo.MintegralRewardVideoAdapter;
import com.up.ads.adapter.rewardvideo.NendRewardVideoAdapter;
import com.up.ads.adapter.rewardvideo.OnewayRewardVideoAdapter;
import com.up.ads.adapter.rewardvideo.PlayableInnerRewardAdapter;
import com.up.ads.adapter.rewardvideo.PlayableRewardAdapter;
import com.up.ads.adapter.rewardvideo.SigmobRewardVideoAdapter;
import com.up.ads.adapter.rewardvideo.TTRewardVideoAdapter;
import com.up.ads.adapter.rewardvideo.UnityRewardVideoAdapter;
import com.up.ads.adapter.rewardvideo.VkRewardVideoAdapter;
import com.up.ads.adapter.rewardvideo.VungleRewardVideoAdapter;
import com.up.ads.strings.AdKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the adapter of one format for an adapter name (the name its getType() answers).
 */
public class AdAdapterFactory {

    /**
     * Builds one adapter from a context. The result is an Object so that one map type can hold
     * interstitial, reward video and banner creators alike, and createAdapter casts it to whatever
     * type the caller asks for.
     */
    interface Creator {
        Object create(Context context);
    }

    /**
     * Each of the three registries is its own instance with its own creators map, and only the
     * static block below fills them.
     */
    private static final AdAdapterFactory INTERSTITIAL = new AdAdapterFactory();
    private static final AdAdapterFactory REWARDVIDEO = new AdAdapterFactory();
    private static final AdAdapterFactory BANNER = new AdAdapterFactory();

    static {
        // Most entries key on an AdPlatform name, but some key on AdKeys constants (GDT, TT video,
        // Baidu, Mintegral and others), so the name a lookup must match for those networks comes
        // from AdKeys.
        INTERSTITIAL.put(AdPlatform.ADMOB.getName(), AdmobInterstitialAdapter::create);
        INTERSTITIAL.put(AdPlatform.AMAZON.getName(), AmazonInterstitialAdapter::create);
        INTERSTITIAL.put(AdPlatform.APPLOVIN.getName(), AppLovinInterstitialAdapter::create);
        INTERSTITIAL.put(AdPlatform.CHARTBOOST.getName(), ChartboostInterstitialAdapter::create);
        INTERSTITIAL.put(AdPlatform.FACEBOOK.getName(), FacebookInterstitialAdapter::create);
        INTERSTITIAL.put(AdKeys.GDT, GdtInterstitialAdapter::create);
        INTERSTITIAL.put(AdPlatform.IRONSOURCE.getName(), IronSourceInterstitialAdapter::create);
        INTERSTITIAL.put(AdPlatform.NEND.getName(), NendInterstitialAdapter::create);
        INTERSTITIAL.put(AdPlatform.PLAYABLEADS.getName(), PlayableInterstitialAdapter::create);
        INTERSTITIAL.put(AdPlatform.PLAYABLEADS_INNER.getName(), PlayableInnerInterstitialAdapter::create);
        INTERSTITIAL.put(AdKeys.TT_VIDEO, TTVideoInterstitialAdapter::create);
        INTERSTITIAL.put(AdPlatform.INNER.getName(), InnerInterstitialAdapter::create);

        // The Admob, Chartboost, Oneway, Unity, VK and Vungle reward video entries go through
        // getInstance rather than create, so repeated lookups of these names can hand back the
        // same object.
        REWARDVIDEO.put(AdPlatform.ADMOB.getName(), AdmobRewardVideoAdapter::getInstance);
        // ADMOB_NEW is registered only for reward video. ADMOB_R, FACEBOOK_R and IRONSOURCE_R are
        // in no registry, so createAdapter returns null for them in every format.
        REWARDVIDEO.put(AdPlatform.ADMOB_NEW.getName(), AdmobNewRewardVideoAdapter::create);
        REWARDVIDEO.put(AdPlatform.ADCOLONY.getName(), AdColonyRewardVideoAdapter::create);
        REWARDVIDEO.put(AdPlatform.APPLOVIN.getName(), ApplovinRewardVideoAdapter::create);
        REWARDVIDEO.put(AdKeys.BAIDU_REWARDVIDEO, BaiduRewardVideoAdapter::create);
        REWARDVIDEO.put(AdPlatform.CHARTBOOST.getName(), ChartboostRewardVideoAdapter::getInstance);
        REWARDVIDEO.put(AdPlatform.FACEBOOK.getName(), FacebookRewardAdapter::create);
        REWARDVIDEO.put(AdKeys.GDT_KEY, GdtRewardAdapter::create);
        REWARDVIDEO.put(AdPlatform.IRONSOURCE.getName(), IronSourceRewardAdapter::create);
        REWARDVIDEO.put(AdPlatform.MAIO.getName(), MaioRewardVideoAdapter::create);
        REWARDVIDEO.put(AdKeys.MINTEGRAL, MintegralRewardVideoAdapter::create);
        REWARDVIDEO.put(AdPlatform.NEND.getName(), NendRewardVideoAdapter::create);
        REWARDVIDEO.put(AdKeys.ONEWAY, OnewayRewardVideoAdapter::getInstance);
        REWARDVIDEO.put(AdPlatform.PLAYABLEADS.getName(), PlayableRewardAdapter::create);
        REWARDVIDEO.put(AdPlatform.PLAYABLEADS_INNER.getName(), PlayableInnerRewardAdapter::create);
        REWARDVIDEO.put(AdKeys.SIGMOB_REWARDVIDEO, SigmobRewardVideoAdapter::create);
        REWARDVIDEO.put(AdKeys.CSJ_REWARDVIDEO, TTRewardVideoAdapter::create);
        REWARDVIDEO.put(AdPlatform.UNITY.getName(), UnityRewardVideoAdapter::getInstance);
        REWARDVIDEO.put(AdPlatform.VK.getName(), VkRewardVideoAdapter::getInstance);
        REWARDVIDEO.put(AdPlatform.VUNGLE.getName(), VungleRewardVideoAdapter::getInstance);

        // The banner creators ignore their context argument: most construct the adapter directly,
        // and Baidu and GDT build from UPAdsSdk.getContext() instead of the caller's context.
        BANNER.put(AdPlatform.ADMOB.getName(), context -> new AdmobBannerAdapter());
        BANNER.put(AdPlatform.AMAZON.getName(), context -> new AmazonBannerAdapter());
        BANNER.put(AdPlatform.APPLOVIN.getName(), context -> new AppLovinBannerAdapter());
        BANNER.put(AdKeys.BAIDU, context -> BaiduBannerAdapter.create(UPAdsSdk.getContext()));
        BANNER.put(AdPlatform.FACEBOOK.getName(), context -> new FacebookBannerAdapter());
        BANNER.put(AdKeys.GDT, context -> GdtBannerAdapter.create(UPAdsSdk.getContext()));
        BANNER.put(AdPlatform.VK.getName(), context -> new VkBannerAdapter());
    }

    /**
     * Maps an adapter name to its creator for this format. A name put twice keeps only the last
     * creator, because HashMap.put replaces the value.
     */
    private final Map<String, Creator> creators = new HashMap<>();

    /**
     * put is private, so a registry's contents are fixed once the static block has run.
     */
    private void put(String adapterName, Creator creator) {
        creators.put(adapterName, creator);
    }

    /**
     * Only INTERSTITIAL and REWARDVIDEO have their own registries. Every other type, RECTANGLE
     * included, falls to the banner registry, so a rectangle unit builds banner adapters. A null
     * adType throws a NullPointerException at the switch.
     */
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
        // A null name skips the lookup, and an unknown name yields a null creator; both end in a
        // null result.
        Creator creator = adapterName == null ? null : creators.get(adapterName);
        // The cast is unchecked, so asking for the wrong adapter type fails with a
        // ClassCastException where the caller uses the result, not here. For example,
        // createAdapter(ctx, "admob") on the banner factory returns a new AdmobBannerAdapter,
        // while the same call with a null context returns null even though the name is known.
        return creator == null || context == null ? null : (T) creator.create(context);
    }
}
