// Stand-in for the Baidu ads SDK's AdView banner view (stubs/, not the real SDK).
package com.baidu.mobads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONObject;

import standin.Networks;

public class AdView extends FrameLayout {

    private static final String NETWORK = "baidu";

    private static volatile String sAppSid;

    private volatile AdViewListener listener;

    /** Sets the app id the banners of this process load under. */
    public static void setAppSid(Context context, String appSid) {
        sAppSid = appSid;
    }

    /**
     * Loads the banner of this placement at once; the listener set by then hears onAdReady or
     * onAdFailed on the main looper. A click on the view (View.performClick) reaches onAdClick.
     */
    public AdView(Context context, String adPlaceId) {
        super(context);
        final boolean fills = Networks.fills(NETWORK, sAppSid) && Networks.fills(NETWORK, adPlaceId);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdViewListener l = listener;
                if (l != null) {
                    l.onAdClick(new JSONObject());
                }
            }
        });
        Networks.post(new Runnable() {
            @Override
            public void run() {
                AdViewListener l = listener;
                if (l == null) {
                    return;
                }
                if (fills) {
                    l.onAdReady(AdView.this);
                } else {
                    l.onAdFailed("no ad");
                }
            }
        });
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }
}
