/*
 * Plays Vungle rewarded placements through RewardVideoAdapterBase. load copies the app id and
 * placement from config, then takes one of three paths. It reports a playable placement at once,
 * loads it when the SDK is already initialized, or starts Vungle.init once per process under the
 * static initStarted flag and loads after init succeeds. Load results go to the AdLoadCallback
 * kept by the latest load. Playback results arrive in playCallback, which forwards to adListener
 * only for this adapter's placement. Exceptions thrown by SDK calls during loading become
 * onLoadFailed calls.
 */
package com.up.ads.adapter.rewardvideo;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public class VungleRewardVideoAdapter extends RewardVideoAdapterBase {
    private Context context;
    /**
     * Version string sent with the consent status once init succeeds.
     */
    private static String consentVersion = "1.0.0";

    @Override
    public String getType() {
        return AdPlatform.VUNGLE.getName();
    }

    @Override
    public boolean isReady() {
        // Ready means the SDK reports the stored placementId as playable.
        return Vungle.canPlayAd(placementId);
    }

    @Override
    public void recycleForPreload() {
    }

    @Override
    public void restoreForPreload() {
    }

    @Override
    public void destroy() {

    }

    @Override
    public void load(AdLoadCallback callback) {
        if (config == null)
            return;

        if (TextUtils.isEmpty(config.adTag) || TextUtils.isEmpty(config.subId)) {
            LogHelper.w("VungleRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }

        this.callback = callback;

        // Copied into fields so that loadAd, isReady, show and playCallback all use the placement
        // from the latest load.
        appId = config.adTag;

        placementId = config.subId;

        try {
            if (Vungle.isInitialized() && isReady()) {
                resetLoadCostTime();

                if (callback != null) {
                    callback.onLoaded(config.getKey());
                }

                return;
            } else if (Vungle.isInitialized()) {
                loadAd();
            } else {
                // While an init is pending, further loads from any instance do nothing more; only
                // the instance that started init gets the loadAd call from onSuccess.
                if (!initStarted) {
                    initStarted = true;
                    Vungle.init(appId, context.getApplicationContext(), new InitCallback() {
                        @Override
                        public void onSuccess() {
                            LogHelper.d("Video inited callback from " + getType());

                            try {
                                // A failing consent update is swallowed so that the placement is
                                // still loaded.
                                Vungle.updateConsentStatus(AccessPrivacyInfoManager.isPrivacyInfoAccepted(context) ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, consentVersion);
                            } catch (Throwable exc) {}
                            loadAd();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Cleared so that the next load can try init again.
                            initStarted = false;
                            markLoadFailed();

                            if (VungleRewardVideoAdapter.this.callback != null) {
                                VungleRewardVideoAdapter.this.callback.onLoadFailed(config.getKey(), "VungleRewardVideoAdapter init failed, throwable: " + throwable);
                            }
                        }

                        @Override
                        public void onAutoCacheAdAvailable(String placementId) {
                            // An auto-cached placement counts as a load: the timer is reset and
                            // onLoaded fires.
                            resetLoadCostTime();

                            if (VungleRewardVideoAdapter.this.callback != null) {
                                VungleRewardVideoAdapter.this.callback.onLoaded(config.adapterName + "_" + placementId);
                            }
                        }
                    });
                }
            }
        } catch (Throwable throwable) {
            // Any throw from the SDK calls above is reported as onLoadFailed with getKey().
            if (this.callback != null) {
                this.callback.onLoadFailed(config.getKey(), "VungleRewardVideoAdapter init exception: " + throwable);
            }
        }
    }

    @Override
    public void show() {
        if (isReady()) {
            markShowStart();

            Vungle.playAd(placementId, new AdConfig(), playCallback);
        }
    }

    public boolean isPreloadSupported() {
        return true;
    }

    private VungleRewardVideoAdapter(Context context) {
        // Only the application context is kept, so the adapter holds no Activity.
        this.context = context.getApplicationContext();
    }

    public static VungleRewardVideoAdapter getInstance(Context context) {

        return new VungleRewardVideoAdapter(context);
    }

    /**
     * Starts the load timer and requests placementId. A throw here is reported as onLoadFailed
     * with config.getKey(), while results reported by the SDK come through loadCallback.
     */
    private void loadAd() {
        try {
            markLoadStart();
            Vungle.loadAd(placementId, loadCallback);
        } catch (Throwable throwable) {
            if (callback != null) {
                callback.onLoadFailed(config.getKey(), "VungleRewardVideoAdapter failed, throwable: " + throwable);
            }
        }
    }

    LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementId) {
            LogHelper.d("Video loaded callback from " + getType());

            recordLoadCostTime();

            if (callback != null) {
                callback.onLoaded(config.adapterName + "_" + placementId);
            }
        }

        @Override
        public void onError(String placementId, Throwable throwable) {
            LogHelper.d("Video failed callback from " + getType());
            markLoadFailed();

            if (callback != null) {
                callback.onLoadFailed(config.adapterName + "_" + placementId, "VungleRewardVideoAdapter failed, throwable: " + throwable);
            }
        }
    };

    PlayAdCallback playCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementId) {
            LogHelper.d("Video opened callback from " + getType());

            // Events for any placement other than this adapter's are ignored.
            if (placementId.equals(VungleRewardVideoAdapter.this.placementId) && adListener != null) {
                adListener.onAdOpened();
            }
        }

        @Override
        public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            LogHelper.d("Video closed callback from " + getType() + ", close is " + wasSuccessfulView + ", click is " + wasCallToActionClicked);

            if (placementId.equals(VungleRewardVideoAdapter.this.placementId) && adListener != null) {
                // A click is known only at the end of playback, so onAdClicked is sent just before
                // onAdClosed.
                if (wasCallToActionClicked) {
                    adListener.onAdClicked();
                }
                // A successful view counts as earning the reward, so a finished, clicked ad yields
                // onAdClicked, then onRewarded, then onAdClosed.
                if (wasSuccessfulView) {
                    adListener.onRewarded();
                }
                adListener.onAdClosed();
            }
        }

        @Override
        public void onError(String placementId, Throwable throwable) {
        }
    };

    private String appId;
    private String placementId;

    /**
     * Shared by all instances; it is set before init starts and cleared only by init's onError.
     */
    private static boolean initStarted = false;

    private AdLoadCallback callback;
}
