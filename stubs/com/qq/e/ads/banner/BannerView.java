// Stand-in for the Tencent GDT SDK's BannerView (stubs/, not the real SDK).
package com.qq.e.ads.banner;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import standin.Networks;

public class BannerView extends FrameLayout {

    private static final String NETWORK = "gdt";
    private static final int NO_AD = 5004;

    private final String appId;
    private final String posId;
    private volatile AbstractBannerADListener listener;

    /** A click on the view (View.performClick) reaches the listener's onADClicked. */
    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractBannerADListener l = listener;
                if (l != null) {
                    l.onADClicked();
                }
            }
        });
    }

    /** The stand-in loads only when loadAD() is called and never refreshes by itself. */
    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    /** Drops the listener; the view loads and reports nothing more. */
    public void destroy() {
        listener = null;
    }

    public void loadAD() {
        final boolean fills = Networks.fills(NETWORK, appId) && Networks.fills(NETWORK, posId);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                AbstractBannerADListener l = listener;
                if (l == null) {
                    return;
                }
                if (fills) {
                    l.onADReceiv();
                } else {
                    l.onNoAD(new AdError(NO_AD, "no ad"));
                }
            }
        });
    }
}
