/*
 * Shows a GDT banner through a BannerView bound to an Activity and reports load results to the
 * latest BannerCallback. create returns an adapter only for an Activity context and returns null
 * otherwise, because the constructor casts the context. load validates adTag and subId, stores the
 * callback, builds the view and its listener once, then requests an ad. The listener clears the
 * shared loading flag, stamps loadTime on success, and forwards clicks to clickListener.
 */
package com.up.ads.adapter.banner;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.up.ads.adapter.display.BannerCallback;
import com.up.ads.strings.AdKeys;
import com.up.ads.tool.LogHelper;

public class GdtBannerAdapter extends BannerAdapterBase {
    private Activity activity;
    private BannerView bannerView;
    /**
     * Kept in a field so the listener reports to the callback of the latest load.
     */
    private BannerCallback callback;

    /**
     * The context is cast without a check. create guards this cast, but a direct call with a
     * non-Activity context throws ClassCastException.
     */
    public GdtBannerAdapter(Context context) {
        activity = (Activity) context;
    }

    public static GdtBannerAdapter create(Context context) {
        if (context instanceof Activity) {
            return new GdtBannerAdapter(context);
        }
        return null;
    }

    /**
     * Resets the loading flag and destroys bannerView, which holds the Activity; a later load
     * builds a new one.
     */
    @Override
    public void destroy() {
        loading = false;
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public View getView() {
        return bannerView;
    }

    @Override
    public void load(BannerCallback callback) {
        if (config == null) {
            return;
        }

        // adTag and subId are both passed to BannerView. If either is empty, load returns early
        // with only a log line and no callback.
        if (TextUtils.isEmpty(config.adTag) || TextUtils.isEmpty(config.subId)) {
            LogHelper.w("GdtBannerAdapter 配置有错，请检查配置参数");
            return;
        }

        this.callback = callback;

        // The view and its listener are built only once and reused by later loads until destroy.
        if (bannerView == null) {
            bannerView = new BannerView(activity, ADSize.BANNER, config.adTag, config.subId);
            // 注意：需要手动控制刷新时，请仔细阅读 BannerView#setRefresh(int) 的 API 说明！
            bannerView.setRefresh(30);
            bannerView.setADListener(new AbstractBannerADListener() {

                @Override
                public void onNoAD(AdError error) {
                    // No-ad clears loading and reports the SDK's message; loadTime keeps its
                    // previous value.
                    loading = false;
                    if (GdtBannerAdapter.this.callback != null) {
                        GdtBannerAdapter.this.callback.onFailed("GdtBannerAdapter failed with message: " + error.getErrorMsg());
                    }
                }

                @Override
                public void onADReceiv() {
                    // loadTime records the wall-clock time of this success. loading is cleared
                    // before the callback so the callback sees the adapter idle.
                    loadTime = System.currentTimeMillis();
                    loading = false;
                    if (GdtBannerAdapter.this.callback != null) {
                        GdtBannerAdapter.this.callback.onLoaded();
                    }
                }

                @Override
                public void onADClicked() {
                    // Clicks go to clickListener from the base class, not to the load callback.
                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                }

            });
        }

        // startLoading runs on every load, including loads that reuse an existing view.
        startLoading();
        bannerView.loadAD();
    }

    @Override
    public String getPlatformName() {
        // The platform name is the GDT constant from AdKeys.
        return AdKeys.GDT;
    }
}
