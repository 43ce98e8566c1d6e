/*
 * Loads Baidu banners, which need an Activity; create returns null for any other context. Each
 * load sets the app sid from adTag. It then builds a new Baidu AdView from config.ironTag whose
 * listener updates loading and loadTime and forwards results to the callback. The view goes into a
 * fresh RelativeLayout, 320 by 48 dp and centred horizontally, which getView returns.
 */
package com.up.ads.adapter.banner;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mobad.video.XAdManager;
import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.display.BannerCallback;
import com.up.ads.strings.AdKeys;
import com.up.ads.tool.LogHelper;
import com.up.ads.ui.DisplayUtils;

import org.json.JSONObject;

public class BaiduBannerAdapter extends BannerAdapterBase {
    private Activity activity;
    private RelativeLayout container;

    public BaiduBannerAdapter(Context context) {
        // The cast is unchecked here, so a non-Activity context throws ClassCastException; create
        // is the checked way in.
        activity = (Activity) context;
    }

    public static BaiduBannerAdapter create(Context context) {
        if (context instanceof Activity == false) {
            return null;
        }
        return new BaiduBannerAdapter(context);
    }

    @Override
    public void destroy() {
        // Only the loading flag is cleared; the container and its AdView are kept until the next
        // load replaces them.
        loading = false;
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public String getPlatformName() {
        return AdKeys.BAIDU;
    }

    @Override
    public void load(final BannerCallback callback) {
        if (config == null) {
            return;
        }
        // Both adTag and ironTag are required. If either is missing, a warning is logged and the
        // method returns with no callback.
        if (TextUtils.isEmpty(config.adTag) || TextUtils.isEmpty(config.ironTag)) {
            LogHelper.w("BaidumobBannerAdapter 配置有错，请检查配置参数");
            return;
        }

        // The app sid from adTag is set on both AdView and XAdManager before the view is created.
        AdSettings.setSupportHttps(true);
        AdView.setAppSid(activity, config.adTag);
        XAdManager.getInstance(activity).setAppSid(config.adTag);
        // A new AdView is created on each load, so the listener below always belongs to the
        // current request.
        AdView ad = new AdView(activity, config.ironTag);

        ad.setListener(new AdViewListener() {

            @Override
            public void onAdSwitch() {
            }

            @Override
            public void onAdShow(JSONObject arg0) {
            }

            @Override
            public void onAdReady(AdView arg0) {
                loadTime = System.currentTimeMillis();
                loading = false;
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onAdFailed(String arg0) {
                loading = false;
                if (callback != null) {
                    callback.onFailed("BaidumobBannerAdapter failed with message: " + arg0);
                }
            }

            @Override
            public void onAdClose(JSONObject arg0) {
            }

            @Override
            public void onAdClick(JSONObject arg0) {
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });

        startLoading();
        // A fixed 320 by 48 dp is converted to pixels, whatever size was set through setSize.
        int w = DisplayUtils.dpToPx(320L);
        int h = DisplayUtils.dpToPx(48L);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
        // A new container replaces the previous one on each load; getView returns null before the
        // first load.
        container = new RelativeLayout(UPAdsSdk.getContext());

        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.removeAllViews();
        container.addView(ad, layoutParams);
    }
}
