/*
 * Loads a myTarget banner through a MyTargetView and reports results to the callback of the latest
 * load. Each load destroys the previous view and builds a new one in the configured format. One
 * shared listener reads the callback field when each event arrives. Before every request, the user
 * consent flag from the privacy manager is passed to the SDK.
 */
package com.up.ads.adapter.banner;

import android.text.TextUtils;
import android.view.View;

import com.my.target.ads.MyTargetView;
import com.my.target.common.MyTargetPrivacy;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.display.BannerCallback;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.adapter.format.AdType;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

public class VkBannerAdapter extends BannerAdapterBase {
    private MyTargetView myTargetView;
    private BannerCallback callback;

    /**
     * One listener instance serves every view this adapter builds. It reads the callback field
     * when each event arrives, so results go to the most recent load's callback.
     */
    MyTargetView.MyTargetViewListener listener = new MyTargetView.MyTargetViewListener() {
        @Override
        public void onLoad(MyTargetView view) {
            // start is called on the view that sent the event, before loadTime, loading and the
            // callback are updated.
            view.start();

            loadTime = System.currentTimeMillis();
            loading = false;
            if (callback != null) {
                callback.onLoaded();
            }
        }

        @Override
        public void onNoAd(String reason, MyTargetView view) {
            // Failure clears loading and passes the SDK's reason text on; loadTime is left
            // unchanged.
            loading = false;
            if (callback != null) {
                callback.onFailed("VkBannerAdapter failed with message: " + reason);
            }
        }

        @Override
        public void onClick(MyTargetView view) {
            if (clickListener != null) {
                clickListener.onClick();
            }
        }
    };

    @Override
    public void destroy() {
        // loading is cleared here too, so the destroy call inside load resets the flag until
        // startLoading runs again.
        loading = false;
        if (myTargetView != null) {
            myTargetView.destroy();
            myTargetView = null;
        }
    }

    @Override
    public View getView() {
        return myTargetView;
    }

    @Override
    public String getPlatformName() {
        return AdPlatform.VK.getName();
    }

    @Override
    public void load(BannerCallback callback) {
        if (config == null) {
            return;
        }

        // "0" counts as missing, the same value placeId falls back to below.
        if (TextUtils.isEmpty(config.placeId) || config.placeId.equals("0")) {
            LogHelper.w("VkBannerAdapter 配置有错，请检查配置参数");
            return;
        }

        // The callback is saved before placeId is parsed. A parse failure therefore still replaces
        // the earlier callback, but notifies neither callback.
        this.callback = callback;

        // An unparsable placeId is a configuration error like a missing one.
        int placeId = 0;
        try {
            // For example, "1234" parses to 1234, while "12a" throws, and load returns with only a
            // log line.
            placeId = Integer.parseInt(config.placeId);
        } catch (Throwable e) {
            LogHelper.w("VkBannerAdapter 配置有错，请检查配置参数");
            return;
        }
        // Consent is set on every load, so a change in privacy acceptance reaches the next
        // request.
        MyTargetPrivacy.setUserConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(UPAdsSdk.getContext()));

        // ad size format: 1 for the rectangle, 0 for the banner
        if (size == AdType.RECTANGLE) {
            // Each load builds a new view for the requested format, destroying the previous one.
            destroy();
            myTargetView = new MyTargetView(UPAdsSdk.getContext());
            myTargetView.init(placeId, 1);
        } else if (size == AdType.BANNER) {
            destroy();
            myTargetView = new MyTargetView(UPAdsSdk.getContext());
            myTargetView.init(placeId, 0);
        }

        myTargetView.setListener(listener);

        // startLoading follows the destroy call above, so the loading state set there is not
        // cleared before the request.
        startLoading();
        myTargetView.load();
    }
}
