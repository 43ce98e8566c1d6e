// Stand-in for the nend SDK's NendAdFullBoard (stubs/, not the real SDK).
package net.nend.android;

import android.app.Activity;

import standin.Networks;

public class NendAdFullBoard {

    public interface FullBoardAdListener {

        void onShowAd(NendAdFullBoard ad);

        void onDismissAd(NendAdFullBoard ad);

        void onClickAd(NendAdFullBoard ad);
    }

    private volatile FullBoardAdListener listener;
    private boolean shown;

    /** Made by NendAdFullBoardLoader when a load succeeds. */
    NendAdFullBoard() {
    }

    public void setAdListener(FullBoardAdListener listener) {
        this.listener = listener;
    }

    /** Shows the board once: onShowAd, then onDismissAd. */
    public void show(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        Networks.post(new Runnable() {
            @Override
            public void run() {
                FullBoardAdListener l = listener;
                if (l != null) {
                    l.onShowAd(NendAdFullBoard.this);
                }
            }
        });
        Networks.post(new Runnable() {
            @Override
            public void run() {
                FullBoardAdListener l = listener;
                if (l != null) {
                    l.onDismissAd(NendAdFullBoard.this);
                }
            }
        });
    }

    /** Test entry: a click on the board. */
    public void performClick() {
        Networks.post(new Runnable() {
            @Override
            public void run() {
                FullBoardAdListener l = listener;
                if (l != null) {
                    l.onClickAd(NendAdFullBoard.this);
                }
            }
        });
    }
}
