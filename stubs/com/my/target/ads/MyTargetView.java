// Stand-in for the myTarget SDK's MyTargetView banner (stubs/, not the real SDK).
package com.my.target.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import standin.Networks;

public class MyTargetView extends FrameLayout {

    public interface MyTargetViewListener {

        void onLoad(MyTargetView view);

        void onNoAd(String reason, MyTargetView view);

        void onClick(MyTargetView view);
    }

    private static final String NETWORK = "vk";

    private int slotId;
    private volatile MyTargetViewListener listener;

    /** A click on the view (View.performClick) reaches the listener's onClick. */
    public MyTargetView(Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTargetViewListener l = listener;
                if (l != null) {
                    l.onClick(MyTargetView.this);
                }
            }
        });
    }

    /**
     * adSize is ignored in this stub, while myTarget uses it to choose the banner format the view
     * loads.
     */
    public void init(int slotId, int adSize) {
        this.slotId = slotId;
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    public void load() {
        final boolean fills = Networks.fills(NETWORK, slotId > 0 ? String.valueOf(slotId) : null);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                MyTargetViewListener l = listener;
                if (l == null) {
                    return;
                }
                if (fills) {
                    l.onLoad(MyTargetView.this);
                } else {
                    l.onNoAd("No ad", MyTargetView.this);
                }
            }
        });
    }

    /** Starts showing the loaded banner; the stand-in has nothing more to draw. */
    public void start() {
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
