/*
 * Keeps at most one Banner per slot; showBanner creates one, adds its container to the activity's
 * content and walks the configured units through the adapter factory until one loads, then
 * schedules itself as a delayed main-thread refresh. Every load callback and refresh first checks
 * isCurrent, so a banner that was replaced or removed destroys a late result instead of attaching
 * it. remove cancels the pending refresh, destroys the adapter, detaches the container and empties
 * the slot.
 */
package com.up.ads.wrapper.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.up.ads.adapter.banner.BannerAdapterBase;
import com.up.ads.adapter.display.BannerCallback;
import com.up.ads.adapter.display.BannerClickListener;
import com.up.ads.adapter.format.AdAdapterFactory;
import com.up.ads.adapter.format.AdType;
import com.up.ads.adapter.format.AdUnitKey;
import com.up.ads.preload.request.AdConfig2;
import com.up.ads.preload.request.BannerAd;
import com.up.ads.tool.LogHelper;
import com.up.ads.unity.AppFocusState;
import com.up.ads.unity.PolyProxyCallback;
import com.up.ads.util.AdExecutors.ThreadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's banners, one at the top (position 0) and one at the bottom (1) of its window, loaded
 * from the settings' banner units in order and refreshed every BannerAd.getIntervalSeconds() while
 * shown and in focus. Messages "banner_didshow" (message top/bottom), "banner_didclick",
 * "banner_didfail", with the placement as ad id. Everything runs on the main thread.
 */
public class UPGameEasyBannerWrapper {
    private static final UPGameEasyBannerWrapper INSTANCE = new UPGameEasyBannerWrapper();
    /**
     * Indexed by position, so the didshow message tells the game which slot filled.
     */
    private static final String[] POSITIONS = {"top", "bottom"};

    /**
     * Slot 0 is the top banner, slot 1 the bottom; position indexes this array directly, so
     * callers must pass 0 or 1.
     */
    private final Banner[] banners = new Banner[2];
    private Activity activity;
    private PolyProxyCallback callback;
    /**
     * Kept so a top banner created later starts with the padding last set.
     */
    private int topPadding;

    public static UPGameEasyBannerWrapper getInstance() {
        return INSTANCE;
    }

    /** A new game activity drops the banners of the old one. */
    public void setGameActivity(final Activity gameActivity) {
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The same activity keeps its banners; a different one removes each, and each
                // remove empties its own slot.
                if (activity != gameActivity) {
                    for (Banner banner : banners) {
                        if (banner != null) {
                            banner.remove();
                        }
                    }
                }
                activity = gameActivity;
            }
        });
    }

    public void setPolyProxyCallback(PolyProxyCallback callback) {
        this.callback = callback;
    }

    public void showBanner(final String placement, final int position) {
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Banner banner = banners[position];
                // The same placement in the same slot is only unhidden: the loaded adapter and its
                // refresh schedule stay, with no new load and no new didshow.
                if (banner != null && banner.placement.equals(placement)) {
                    banner.setHidden(false);
                    return;
                }
                // A different placement replaces the old banner, which is removed before the new
                // one takes the slot.
                if (banner != null) {
                    banner.remove();
                }
                // Without an activity the slot stays empty and the game hears nothing.
                if (activity != null) {
                    banners[position] = new Banner(placement, position);
                    banners[position].load(0);
                }
            }
        });
    }

    public void hideBanner(final int position) {
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Hiding keeps the adapter and the scheduled refresh; while hidden, run() only
                // reschedules.
                if (banners[position] != null) {
                    banners[position].setHidden(true);
                }
            }
        });
    }

    /** Removes the banners of that placement. */
    public void removeBanner(final String placement) {
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (Banner banner : banners) {
                    // Both slots are checked, so a placement shown at top and bottom goes from
                    // both.
                    if (banner != null && banner.placement.equals(placement)) {
                        banner.remove();
                    }
                }
            }
        });
    }

    public void setTopBannerTopPadding(final int padding) {
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                topPadding = padding;
                // Only the top slot takes padding; a bottom banner is unaffected.
                if (banners[0] != null) {
                    banners[0].container.setPadding(0, padding, 0, 0);
                }
            }
        });
    }

    /** Out of focus, the banners skip their refreshes. */
    public void onApplicationFocus(boolean isFocus) {
        // A shared static flag read by every Banner's run(); refreshes are not cancelled, they
        // reschedule until focus returns.
        AppFocusState.isAppFocus = isFocus;
    }

    private void send(String event, String message, String placement) {
        if (callback != null) {
            callback.invokeUnitySendMessage("banner_" + event, message, placement);
        }
    }

    /** One shown banner; run() is its refresh. */
    private class Banner implements Runnable {
        final String placement;
        final int position;
        /**
         * Full-width, wrap-content frame pinned to the top or bottom; it holds only the current ad
         * view.
         */
        final FrameLayout container;
        /**
         * The adapter now on screen, null until the first successful load.
         */
        BannerAdapterBase adapter;

        Banner(String placement, int position) {
            this.placement = placement;
            this.position = position;
            // Needs a non-null activity, which showBanner checks before constructing.
            container = new FrameLayout(activity);
            if (position == 0) {
                container.setPadding(0, topPadding, 0, 0);
            }
            activity.addContentView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, position == 0 ? Gravity.TOP : Gravity.BOTTOM));
        }

        boolean isCurrent() {
            // Identity check: after remove or replacement the slot holds null or another Banner,
            // so this one's stale callbacks and refreshes stop.
            return banners[position] == this;
        }

        /** Loads the settings' banner units from that index on, until one loads. */
        void load(final int index) {
            // The settings are read on each load, so a refresh sees the current unit list.
            BannerAd request = AdConfig2.getInstance().getBanner();
            List<AdUnitKey> units = request == null ? new ArrayList<AdUnitKey>() : request.getAds();
            // With three units, index 3 means all failed: the game hears didfail and the whole
            // list is retried after the interval; a missing or empty config fails at index 0.
            if (index >= units.size()) {
                send("didfail", "no banner loaded", placement);
                refreshLater();
                return;
            }
            final BannerAdapterBase candidate = AdAdapterFactory.getFactory(AdType.BANNER).createAdapter(activity, units.get(index).adapterName);
            // A unit whose adapter the factory can't create is skipped at once, with no callback.
            if (candidate == null) {
                load(index + 1);
                return;
            }
            candidate.setConfig(units.get(index));
            candidate.setClickListener(new BannerClickListener() {
                @Override
                public void onClick() {
                    send("didclick", "clicked", placement);
                }
            });
            candidate.load(new BannerCallback() {
                @Override
                public void onLoaded() {
                    // Replaced or removed while loading: the result is discarded, not shown.
                    if (!isCurrent()) {
                        candidate.destroy();
                        return;
                    }
                    attach(candidate);
                    send("didshow", POSITIONS[position], placement);
                    // The refresh timer restarts from each successful load.
                    refreshLater();
                }

                @Override
                public void onFailed(String message) {
                    LogHelper.w("banner " + placement + ": " + message);
                    // A failed candidate is always destroyed; the next unit is tried only while
                    // this banner is current.
                    candidate.destroy();
                    if (isCurrent()) {
                        load(index + 1);
                    }
                }
            });
        }

        void attach(BannerAdapterBase loaded) {
            // On refresh the old adapter is destroyed only after the new one loaded, so the old ad
            // stays on screen until then.
            if (adapter != null && adapter != loaded) {
                adapter.destroy();
            }
            adapter = loaded;
            View view = loaded.getView();
            // A view may have only one parent; addView would throw on a view still attached
            // elsewhere.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.removeAllViews();
            container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        }

        void refreshLater() {
            // Dropping the pending refresh first keeps at most one delayed run of this banner
            // queued.
            ThreadHelper.remove(this);
            BannerAd request = AdConfig2.getInstance().getBanner();
            // Without banner settings the interval is 15 seconds; an interval of 30 gives 30 ×
            // 1000 = 30000 ms.
            ThreadHelper.postDelayed(this, (request == null ? 15 : request.getIntervalSeconds()) * 1000L);
        }

        @Override
        public void run() {
            if (!isCurrent()) {
                return;
            }
            // Hidden or out of focus, the load is skipped and the refresh rescheduled, so loading
            // resumes within one interval of being visible and focused again.
            if (container.getVisibility() == View.VISIBLE && AppFocusState.isAppFocus) {
                load(0);
            } else {
                refreshLater();
            }
        }

        void setHidden(boolean hidden) {
            // GONE rather than INVISIBLE, so the hidden container takes no layout space.
            container.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }

        void remove() {
            // Cancelling first stops a queued refresh from running after removal.
            ThreadHelper.remove(this);
            if (adapter != null) {
                adapter.destroy();
            }
            if (container.getParent() != null) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
            // Emptying the slot makes isCurrent false, so a load still in flight destroys its
            // result.
            banners[position] = null;
        }
    }
}
