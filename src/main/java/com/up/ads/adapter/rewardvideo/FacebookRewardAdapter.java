/*
 * Loads and shows a Facebook Audience Network rewarded video, either straight from the placement
 * id or through a bid. load() initializes the SDK and picks a path. Without the bidding classes,
 * or with bidding off in both configs, it loads directly; otherwise requestBid asks for a bid on a
 * worker thread. A successful bid is either reported as a price through onPriceReady, with the
 * outcome arriving later in setAutoRefresh, or sent to runAuction, whose "win" result loads the ad
 * from the bid payload. Each load path attaches the same videoListener, and a failed bid request
 * or auction call falls back to a direct load.
 */
package com.up.ads.adapter.rewardvideo;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.preload.request.AdConfig2;
import com.up.ads.availability.AdAvailability;
import com.up.ads.strings.AdKeys;
import com.up.ads.util.AdExecutors.ThreadHelper;
import com.up.ads.auction.AuctionClient;
import com.up.ads.auction.AuctionCallbacks.AuctionCallback;
import com.up.ads.common.constants.CharsetConstants;
import com.up.ads.tool.LogHelper;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookRewardAdapter extends RewardVideoAdapterBase {
    private Context context;
    private RewardedVideoAd rewardedVideoAd;
    private AdLoadCallback loadCallback;

    /**
     * Set once a successful bid has been reported through onPriceReady, and cleared in
     * setAutoRefresh. While it is set, load() does nothing, so the stored bid response is not
     * replaced.
     */
    private boolean bidInFlight;
    /**
     * The bid kept between onPriceReady and setAutoRefresh; requestBid sets it to null before each
     * new bid request.
     */
    private FBAdBidResponse bidResponse;
    /**
     * The part of placeId before its first underscore, passed to the bid request both in the
     * constructor and through withPlatformId.
     */
    private String platformId;
    private String placeId;
    /**
     * Set just before the auction request and cleared when the auction answers. While it is set,
     * resetLoadCostTime() skips the base reset so auction state is kept.
     */
    private boolean auctionPending;

    /**
     * Instances are built only through create().
     */
    private FacebookRewardAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void destroy() {
        // The listener is detached before destroy so the released ad no longer calls
        // videoListener.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.setAdListener(null);
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    public String getType() {
        return AdPlatform.FACEBOOK.getName();
    }

    @Override
    public boolean isReady() {
        // Needs an ad object that reports itself loaded and the shared availability check to pass.
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && AdAvailability.isAvailable();
    }

    @Override
    public void load(AdLoadCallback loadCallback) {
        // A missing config or empty placeId ends the load with no callback at all.
        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.placeId)) {
            LogHelper.w("FacebookRewardAdapter 配置有错，请检查配置参数");
            return;
        }
        // While a reported bid waits for setAutoRefresh, further loads are ignored.
        if(bidInFlight){
            return;
        }
        this.loadCallback = loadCallback;

        // placeId must contain an underscore here; for example "111_222" gives platformId "111".
        placeId=config.placeId;
        if(!TextUtils.isEmpty(placeId )){
            platformId=placeId.substring(0,placeId.indexOf("_"));
        }
        try {
            // An initialization error is swallowed so the load still goes ahead.
            AudienceNetworkAds.initialize(context);
        } catch (Throwable th) {
        }
        // 仅当存在 Facebook 竞价 SDK 且开启竞价时走竞价流程
        if(!ThreadHelper.isClassPresent("com.facebook.bidding.FBAdBidRequest")){
            loadAdDirect();
        }else if(config.bidEnabled|| AdConfig2.getInstance().biddingEnabled){
            requestBid();
        }else{
            loadAdDirect();
        }
    }

    private void loadAdDirect() {
        // Runs on ThreadHelper's executor and replaces any earlier ad object. Errors thrown while
        // creating or starting the load are reported here; failures after loadAd starts arrive
        // through videoListener.onError.
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Starts the load timing that onAdLoaded records or onError marks as failed.
                    markLoadStart();
                   rewardedVideoAd = new RewardedVideoAd(context, config.placeId);
                    rewardedVideoAd.setAdListener(videoListener);
                    rewardedVideoAd.loadAd();
                } catch (Throwable th) {
                    if (loadCallback != null) {
                        loadCallback.onLoadFailed(config.getKey(),
                                "FacebookRewardAdapter failed with throwable: " + th.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public Object getExtraData() {
        // 返回 Facebook 激励视频广告的实例对象
        return rewardedVideoAd;
    }

    @Override
    public boolean hasExtraData() {
        // True whenever an ad object exists, even if it has not finished loading.
        return getExtraData() != null;
    }

    @Override
    public void show() {
        // When not ready, show() does nothing and reports no failure.
        if (isReady()) {
            markShowStart();
            // show() can return false after markShowStart has already run, and that case is reported
            // as a show failure.
            if (!rewardedVideoAd.show()) {
                if (adListener != null) {
                    adListener.onAdShowFailed("Facebook Video show return false");
                }
            }
        }
    }

    @Override
    public void resetLoadCostTime() {
        if(auctionPending){
            return;
        }
        super.resetLoadCostTime();
    }

    public static FacebookRewardAdapter create(Context context) {

        return new FacebookRewardAdapter(context);
    }

    /**
     * Shared by the direct and the bid load: load events go to loadCallback, display events to
     * adListener.
     */
    RewardedVideoAdListener videoListener = new RewardedVideoAdListener() {
        @Override
        public void onAdLoaded(Ad ad) {
            LogHelper.d("Video loaded callback from " + getType());
            recordLoadCostTime();
            if (loadCallback != null) {
                loadCallback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            LogHelper.d("Video clicked callback from " + getType());
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            LogHelper.d("Video opened callback from " + getType());
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
            LogHelper.d("Video rewarded callback from " + getType());
            if (adListener != null) {
                adListener.onRewarded();
            }
        }

        @Override
        public void onRewardedVideoClosed() {
            LogHelper.d("Video closed callback from " + getType());
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            LogHelper.d("Video failed callback from " + getType());
            markLoadFailed();
            if (loadCallback != null) {
                loadCallback.onLoadFailed(config.getKey(),
                        "FacebookRewardAdapter failed with code: " + adError.getErrorCode() + " and message: " + adError.getErrorMessage());
            }
        }
    };

    private void requestBid() {
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the SDK-wide context from UPAdsSdk rather than the adapter's own
                    // context.
                    FBAdBidRequest bidRequest=new FBAdBidRequest(UPAdsSdk.getContext(),platformId,placeId, FBAdBidFormat.REWARDED_VIDEO).withPlatformId(platformId);
                    // Cleared before each request so setAutoRefresh never acts on an older bid if
                    // this one fails.
                    bidResponse = null;
                    bidRequest.getFBBid(new FBAdBidRequest.BidResponseCallback() {
                        @Override
                        public void handleBidResponse(final FBAdBidResponse bidResponseIn) {
                            // A successful bid with global bidding on is reported as a price and
                            // waits for setAutoRefresh. With global bidding off, this path was
                            // reached through config.bidEnabled, so the bid goes to runAuction. A
                            // null or failed response falls back to a direct load.
                            if(bidResponseIn!=null&&bidResponseIn.isSuccess()){
                                 if(AdConfig2.getInstance().biddingEnabled){
                                    bidResponse=bidResponseIn;
                                    bidInFlight =true;
                                    loadCallback.onPriceReady(config.getKey(), bidResponseIn.getPrice());
                                }else{
                                    runAuction(bidResponseIn);
                                }
                            }else{
                                loadAdDirect();
                            }
                        }
                    });
                } catch (Throwable th) {
                     loadAdDirect();
                }
            }
        });
    }

    /**
     * Sends the single bid as JSON of the form {"d":[{token key: config key, "f": price}]} to
     * AuctionClient with the URL-encoded request id; the answer decides between loading from the
     * bid and failing the load.
     */
    public void runAuction(final FBAdBidResponse bidResponseIn) {
        try {
            final double bidPrice =bidResponseIn.getPrice();
            // The base reset must come before auctionPending is set, because once it is set this
            // class's resetLoadCostTime() is skipped.
            super.resetLoadCostTime();
            auctionPending=true;
            JSONArray bids = new JSONArray();
            JSONObject bid = new JSONObject();
            bid.put(AdKeys.BID_TOKEN_KEY,config.getKey());
            bid.put("f", bidPrice);
            bids.put(bid);
            JSONObject auctionMsg=new JSONObject();
            auctionMsg.put("d", bids);
             // The requestId is URL-encoded. An encoding error lands in the catch below and falls
             // back to a direct load.
             AuctionClient.callAuction(
                    UPAdsSdk.getContext(), auctionMsg.toString(), "f", URLEncoder.encode(config.requestId, CharsetConstants.ENCODING),
                    new AuctionCallback(){
                        // Also reached through onSuccess, which casts the result to String.
                        public void onAuctionResult(String result) {
                            LogHelper.i("FacebookRewardAdapter bidding callauction return " + result);
                            auctionPending=false;
                            // Only the exact string "win" loads the bid ad. Any other result
                            // reports a loss, loads nothing and fails the load.
                            if(result.equals("win")){
                                loadBidAd(bidResponseIn);
                                bidResponseIn.notifyWin();
                            }else{
                                bidResponseIn.notifyLoss();
                                markLoadFailed();
                                if (loadCallback != null) {
                                    loadCallback.onLoadFailed(config.getKey(), "FacebookRewardAdapter bidding callauction return " + result);
                                }
                            }
                        }

                        @Override
                        public void onFailed(Exception e) {
                            // An auction error clears the pending flag and loads the plain
                            // placement instead; neither notifyWin nor notifyLoss is sent for the
                            // bid.
                            auctionPending=false;
                            loadAdDirect();
                        }

                        @Override
                        public void onSuccess(Object o) {
                            onAuctionResult((String)o);
                        }
                    });
        } catch (Throwable th) {
            loadAdDirect();
        }
    }

    /**
     * Loads from the bid payload, using the placement id carried in the response rather than
     * config.placeId; timing and listener follow the same steps as loadAdDirect.
     */
    public void loadBidAd(final FBAdBidResponse bidResponseIn) {
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    markLoadStart();
                    rewardedVideoAd = new RewardedVideoAd(UPAdsSdk.getContext(), bidResponseIn.getPlacementId());
                    rewardedVideoAd.setAdListener(videoListener);
                    rewardedVideoAd.loadAdFromBid(bidResponseIn.getPayload());
                } catch (Throwable th) {
                    if (loadCallback != null) {
                        loadCallback.onLoadFailed(config.getKey(),
                                "FacebookRewardAdapter failed with throwable: " + th.getMessage());
                    }

                }
            }
        });
    }

    // auctionOverride 为 true 表示竞价胜出，加载竞价广告
    @Override
    public void setAutoRefresh(boolean auctionOverride) {
        // Cleared first so the next load() can request a bid again, whether or not a bid is
        // stored.
        bidInFlight=false;
        if(bidResponse!=null){
            if(auctionOverride){
                loadBidAd(bidResponse);
                bidResponse.notifyWin();
            }else{
                bidResponse.notifyLoss();
            }
        }else{
            // With no stored bid only a warning is logged and nothing is loaded.
            LogHelper.w("FacebookRewardAdapter mBidResponse==null");
        }

    }

    /**
     * This adapter does nothing when preloading recycles or restores it.
     */
    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
