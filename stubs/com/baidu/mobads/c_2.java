// Stand-in for the Baidu ads SDK's c_2 banner view (stubs/, not the real SDK).
package com.baidu.mobads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONObject;

import standin.Networks;

public class c_2 extends FrameLayout {

    private static final String NETWORK = "baidu";

    private static volatile String sAppSid;

    private volatile d_2 listener;

    /** Sets the app id the banners of this process load under. */
    public static void a(Context context, String appSid) {
        sAppSid = appSid;
    }

    /**
     * Loads the banner of this placement at once; the listener set by then hears onAdReady or
     * onAdFailed on the main looper. A click on the view (View.performClick) reaches onAdClick.
     */
    public c_2(Context context, String adPlaceId) {
        super(context);
        final boolean fills = Networks.fills(NETWORK, sAppSid) && Networks.fills(NETWORK, adPlaceId);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d_2 l = listener;
                if (l != null) {
                    l.onAdClick(new JSONObject());
                }
            }
        });
        Networks.post(new Runnable() {
            @Override
            public void run() {
                d_2 l = listener;
                if (l == null) {
                    return;
                }
                if (fills) {
                    l.onAdReady(c_2.this);
                } else {
                    l.onAdFailed("no ad");
                }
            }
        });
    }

    public void setListener(d_2 listener) {
        this.listener = listener;
    }
}
