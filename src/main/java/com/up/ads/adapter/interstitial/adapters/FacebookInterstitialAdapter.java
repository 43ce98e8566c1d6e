/*
 * Loads and shows Facebook Audience Network interstitials, either with a plain load or from a bid.
 * load checks the placement id, takes the platform id from it, initializes the SDK and then picks
 * loadBid or loadAd. A successful bid either reports its price and waits for setAutoRefresh, when
 * global bidding is on, or goes to runAuction; bid or auction failures fall back to loadAd. Both
 * load paths build a fresh InterstitialAd wired to interstitialListener, which sends load results
 * to loadCallback and display events to the base adListener. The waitingBidResult and bidResponse
 * fields carry state from the price report to setAutoRefresh.
 */
package com.up.ads.adapter.interstitial.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.auction.AuctionClient;
import com.up.ads.auction.AuctionCallbacks.AuctionCallback;
import com.up.ads.availability.AdAvailability;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.preload.request.AdConfig2;
import com.up.ads.strings.AdKeys;
import com.up.ads.tool.LogHelper;
import com.up.ads.common.constants.CharsetConstants;
import com.up.ads.util.AdExecutors.ThreadHelper;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves Facebook interstitials, either through a plain load or through bidding. With global
 * bidding, the price goes to loadCallback and the load waits for the auction's answer (setAutoRefresh). With per-unit
 * bidding only, this adapter runs its own auction.
 */
public class FacebookInterstitialAdapter extends BaseInterstitialAdapter {
    /**
     * Rebuilt by loadAd and loadFromBid, and released and set to null by destroy.
     */
    private InterstitialAd interstitialAd;

    private Context context;
    private AdLoadCallback loadCallback;
    private String placementId;
    /**
     * Prefix of the placement id before its first underscore; for example "1234_5678" gives
     * "1234". It is used as the platform id of the bid request.
     */
    private String platformId;
    /**
     * Set once runAuction has run; after that prepare() skips super.prepare(), because runAuction
     * already called it.
     */
    private boolean isBidding;
    /**
     * Successful global-bidding response, kept from the price report until setAutoRefresh decides
     * between win and loss.
     */
    private FBAdBidResponse bidResponse;
    /**
     * True from the price report until setAutoRefresh; while it is set, load returns early.
     */
    private boolean waitingBidResult;

    private FacebookInterstitialAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void destroy() {
        // The listener is detached before destroy, so the old ad sends no more events to this
        // adapter.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public String getType() {
        return AdPlatform.FACEBOOK.getName();
    }

    @Override
    public boolean isReady() {
        // Ready needs a built ad that reports itself loaded and AdAvailability to allow ads.
        return interstitialAd != null && interstitialAd.isAdLoaded() && AdAvailability.isAvailable();
    }

    @Override
    public void load(final AdLoadCallback callback) {
        // With no config the load returns without calling the callback.
        if (config == null)
            return;

        // A missing placement id stops the load with only a warning; the callback is not called.
        if (TextUtils.isEmpty(config.placeId)) {
            LogHelper.w("FacebookInterstitialAdapter 配置有错，请检查配置参数");
            return;
        }

        // While a reported bid price awaits the auction's answer, further loads are ignored. Only
        // setAutoRefresh clears this flag.
        if (waitingBidResult) {
            return;//Already bidding.
        }

        this.loadCallback = callback;
        placementId = config.placeId;

        if (!TextUtils.isEmpty(placementId)) {
            platformId = placementId.substring(0, placementId.indexOf("_"));
        }

        // Initialization errors are swallowed, so the load goes on.
        try {
            AudienceNetworkAds.initialize(context);
        } catch (Throwable ex) {
            //ignored
        }

        // Bidding needs the bidding class at runtime and either the per-unit flag or the global
        // flag; otherwise a plain load runs.
        if (ThreadHelper.isClassPresent("com.facebook.bidding.FBAdBidRequest")
                && (config.bidEnabled || AdConfig2.getInstance().biddingEnabled)) {
            loadBid();
        } else {
            loadAd();
        }
    }

    InterstitialAdListener interstitialListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            LogHelper.d("Interstitial opened callback from " + getType());
            if (FacebookInterstitialAdapter.super.adListener != null) {
                FacebookInterstitialAdapter.super.adListener.onAdOpened();
            }
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            LogHelper.d("Interstitial closed callback from " + getType());
            if (FacebookInterstitialAdapter.super.adListener != null) {
                FacebookInterstitialAdapter.super.adListener.onAdClosed();
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            LogHelper.d("Interstitial failed callback from " + getType());
            // Errors are reported with config.getKey() as the unit key.
            if (loadCallback != null) {
                loadCallback.onLoadFailed(config.getKey(), "FacebookInterstitialAdapter failed with code: " + adError.getErrorCode() + " and message: " + adError.getErrorMessage());
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            LogHelper.d("Interstitial loaded callback from " + getType());
            if (loadCallback != null) {
                loadCallback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            LogHelper.d("Interstitial clicked callback from " + getType());
            if (FacebookInterstitialAdapter.super.adListener != null) {
                FacebookInterstitialAdapter.super.adListener.onAdClicked();
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };

    @Override
    public void show() {
        if (isReady()) {
            prepare();
            // A false return from show is reported to the listener as a show failure.
            if (!interstitialAd.show()) {
                if (adListener != null) {
                    adListener.onAdShowFailed("Facebook Interstitial show return false");
                }
            }
        }
    }

    /**
     * Requests a Facebook bid and reports or auctions its price.
     */
    private void loadBid() {
        // The bid request is built and sent through ThreadHelper.runSerial; any exception there
        // falls back to a plain load.
        ThreadHelper.runSerial(new Runnable() {
            @Override
            public void run() {
                try {
                    FBAdBidRequest request = new FBAdBidRequest(UPAdsSdk.getContext(),
                            platformId, placementId, FBAdBidFormat.INTERSTITIAL).withPlatformId(platformId);
                    // A stale response is cleared so that setAutoRefresh cannot act on an earlier
                    // bid.
                    bidResponse = null;
                    request.getFBBid(new FBAdBidRequest.BidResponseCallback() {
                        @Override
                        public void handleBidResponse(FBAdBidResponse fbAdBidResponse) {
                            // A null or failed response falls back to a plain load.
                            if (fbAdBidResponse != null && fbAdBidResponse.isSuccess()) {
                                // Only the global flag leads to price reporting; with just the
                                // per-unit flag this adapter auctions the bid itself.
                                if (AdConfig2.getInstance().biddingEnabled) {
                                    bidResponse = fbAdBidResponse;
                                    // Set before the price is reported, so any load() call made
                                    // from within onPriceReady is ignored.
                                    waitingBidResult = true;
                                    loadCallback.onPriceReady(config.getKey(), fbAdBidResponse.getPrice());
                                } else {
                                    runAuction(fbAdBidResponse);
                                }
                            } else {
                                loadAd();
                            }
                        }
                    });
                } catch (Throwable ex) {
                    loadAd();
                }
            }
        });
    }

    /**
     * Builds a new InterstitialAd on every call, destroying the previous one first.
     */
    private void loadAd() {
        // Posted with zero delay through ThreadHelper; exceptions become load failures with
        // config.getKey().
        ThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Releases any previous ad and its listener before the new one is built.
                    destroy();
                    interstitialAd = new InterstitialAd(UPAdsSdk.getContext(), config.placeId);
                    interstitialAd.setAdListener(interstitialListener);
                    interstitialAd.loadAd();
                } catch (Throwable e) {
                    if (loadCallback != null) {
                        loadCallback.onLoadFailed(config.getKey(), "FacebookInterstitialAdapter failed with throwable: " + e.getMessage());
                    }
                }
            }
        }, 0);
    }

    @Override
    public Object getExtraData() {
        return interstitialAd;
    }

    @Override
    public void prepare() {
        // After runAuction has run, the base prepare is skipped for every later show.
        if (!isBidding) {
            super.prepare();
        }
    }

    /**
     * Loads the ad from a winning bid's payload; it is called from runAuction on "win" and from
     * setAutoRefresh on a win. Only this path calls startLoading.
     */
    public void loadFromBid(final FBAdBidResponse fbAdBidResponse) {
        ThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the placement id carried by the bid response, not config.placeId.
                    destroy();
                    interstitialAd = new InterstitialAd(UPAdsSdk.getContext(), fbAdBidResponse.getPlacementId());
                    interstitialAd.setAdListener(interstitialListener);
                    FacebookInterstitialAdapter.super.startLoading();
                    interstitialAd.loadAdFromBid(fbAdBidResponse.getPayload());
                } catch (Throwable e) {
                    if (loadCallback != null) {
                        loadCallback.onLoadFailed(config.getKey(), "FacebookInterstitialAdapter failed with throwable: " + e.getMessage());
                    }
                }
            }
        }, 0);
    }

    @Override
    public boolean hasExtraData() {
        return getExtraData() != null;
    }

    /**
     * Unlike the other adapters, any Context is accepted here.
     */
    public static FacebookInterstitialAdapter create(Context context) {
        return new FacebookInterstitialAdapter(context);
    }

    /**
     * Sends the Facebook bid price to the auction and loads the ad if it wins.
     */
    public void runAuction(final FBAdBidResponse fbAdBidResponse) {
        try {
            // The auction body is {"d":[{UNIT_KEY: unit key, "fi": price}]}, built from this
            // unit's key and the bid price.
            double price = fbAdBidResponse.getPrice();
            super.prepare();
            isBidding = true;

            JSONArray jsonArray = new JSONArray();
            JSONObject priceObj = new JSONObject();
            priceObj.put(AdKeys.UNIT_KEY, config.getKey());
            priceObj.put("fi", price);
            jsonArray.put(priceObj);
            JSONObject value = new JSONObject();
            value.put("d", jsonArray);

            // The request id is URL-encoded with the charset from CharsetConstants before it is
            // sent.
            AuctionClient.callAuction(UPAdsSdk.getContext(), value.toString(), "f",
                    URLEncoder.encode(config.requestId, CharsetConstants.ENCODING), new AuctionCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            onResult((String) result);
                        }

                        @Override
                        public void onFailed(Exception e) {
                            LogHelper.i("FacebookInterstitialAdapter bidding callauction failed ");
                            // A failed auction call falls back to a plain load.
                            loadAd();
                        }

                        public void onResult(String result) {
                            LogHelper.i("FacebookInterstitialAdapter bidding callauction return " + result);
                            // Only the exact string "win" loads the bid ad. Any other result sends
                            // a loss notice, loads nothing and fails the load.
                            if (result.equals("win")) {
                                loadFromBid(fbAdBidResponse);
                                // notifyWin runs after the load is posted, not after it completes.
                                fbAdBidResponse.notifyWin();
                            } else {//send loss notify to facebook
                                fbAdBidResponse.notifyLoss();
                                if (loadCallback != null) {
                                    loadCallback.onLoadFailed(config.getKey(), "FacebookInterstitialAdapter bidding callauction return " + result);
                                }
                            }
                        }
                    });
        } catch (Throwable ex) {
            // Any exception while building or sending the auction request falls back to a plain
            // load.
            loadAd();
        }
    }

    @Override
    public void setAutoRefresh(boolean isWin) {
        // Cleared first, so later loads go through even when no bid response is stored.
        waitingBidResult = false;

        // Without a stored response, for example when the bid failed, nothing else happens.
        if (bidResponse != null) {
            if (isWin) {
                loadFromBid(bidResponse);
                bidResponse.notifyWin();
            } else {//send loss notify to facebook
                bidResponse.notifyLoss();
            }
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

}
