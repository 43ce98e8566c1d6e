/*
 * Wraps Nend's full-board ad as an interstitial. load builds a new NendAdFullBoardLoader from the
 * configured slot and API key and requests a board. The success callback stores the board and
 * attaches the shared display listener, and show displays that board on the Activity captured at
 * creation. The load callback is captured per request rather than stored, and isReady depends only
 * on a stored board plus AdAvailability.
 */
package com.up.ads.adapter.interstitial.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.availability.AdAvailability;
import com.up.ads.tool.LogHelper;

import net.nend.android.NendAdFullBoard;
import net.nend.android.NendAdFullBoardLoader;

public class NendInterstitialAdapter extends BaseInterstitialAdapter {

    /**
     * Set from the context given to create, which builds an adapter only for an Activity; show
     * needs it to present the board.
     */
    private Activity activity;
    private NendAdFullBoard fullBoard;
    private NendAdFullBoardLoader fullBoardLoader;

    /**
     * Forwards display events to adListener. It is attached to a board only after a
     * successful load.
     */
    NendAdFullBoard.FullBoardAdListener fullBoardListener = new NendAdFullBoard.FullBoardAdListener() {
        @Override
        public void onClickAd(NendAdFullBoard nendAdFullBoard) {
            LogHelper.d("Interstitial clicked callback from " + getType());
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }

        @Override
        public void onDismissAd(NendAdFullBoard nendAdFullBoard) {
            LogHelper.d("Interstitial closed callback from " + getType());
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void onShowAd(NendAdFullBoard nendAdFullBoard) {
            LogHelper.d("Interstitial opened callback from " + getType());
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }
    };

    private NendInterstitialAdapter(Context context) {
        // Through create this cast cannot fail, because create rejects non-Activity contexts
        // first.
        activity = (Activity) context;
    }

    @Override
    public void destroy() {
        if (fullBoard != null) {
            fullBoard.setAdListener(null);
            fullBoard = null;
        }
    }

    @Override
    public String getType() {
        return AdPlatform.NEND.getName();
    }

    @Override
    public boolean isReady() {
        // The board stays set after show, so isReady keeps returning true until destroy clears it
        // or a later successful load replaces it.
        return fullBoard != null && AdAvailability.isAvailable();
    }

    @Override
    public void load(final AdLoadCallback callback) {
        if (config == null) return;
        // A slot of 0 counts as unset, just like an empty API key; either one ends the load with a
        // warning and no callback.
        if (TextUtils.isEmpty(config.nendApiKey) || config.nendSlot == 0) {
            LogHelper.w("NendInterstitialAdapter 配置有错，请检查配置参数");
            return;
        }
        // A fresh loader is created for every load, reading the slot and key from the current
        // config.
        fullBoardLoader = new NendAdFullBoardLoader(UPAdsSdk.getContext(), config.nendSlot, config.nendApiKey);
        super.startLoading();
        fullBoardLoader.loadAd(new NendAdFullBoardLoader.Callback() {
            @Override
            public void onFailure(NendAdFullBoardLoader.FullBoardAdError fullBoardAdError) {
                LogHelper.d("Interstitial failed callback from " + getType());
                if (callback != null) {
                    callback.onLoadFailed(config.getKey(), "NendInterstitialAdapter failed with code: " + fullBoardAdError.toString());
                }
            }

            @Override
            public void onSuccess(NendAdFullBoard fb) {
                LogHelper.d("Interstitial loaded callback from " + getType());
                // The board is kept only on success; a failure leaves any earlier board in place.
                fullBoard = fb;
                fullBoard.setAdListener(fullBoardListener);
                if (callback != null) {
                    callback.onLoaded(config.getKey());
                }
            }
        });
    }

    @Override
    public void show() {
        if (isReady()) {
            prepare();
            fullBoard.show(activity);
        }
    }

    @Override
    public void recycleForPreload() {}

    @Override
    public void restoreForPreload() {}

    public static NendInterstitialAdapter create(Context context) {
        if (!(context instanceof Activity)) {
            // Returns null for a non-Activity context, so callers must check the result.
            return null;
        }
        return new NendInterstitialAdapter(context);
    }
}
