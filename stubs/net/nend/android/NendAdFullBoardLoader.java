// Stand-in for the nend SDK's NendAdFullBoardLoader (stubs/, not the real SDK).
package net.nend.android;

import android.content.Context;

import standin.Networks;

public class NendAdFullBoardLoader {

    public enum FullBoardAdError {
        FAILED_AD_REQUEST
    }

    public interface Callback {

        void onSuccess(NendAdFullBoard ad);

        void onFailure(FullBoardAdError error);
    }

    private static final String NETWORK = "nend";

    private final int spotId;
    private final String apiKey;

    public NendAdFullBoardLoader(Context context, int spotId, String apiKey) {
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    /** Answers a new board through onSuccess, or onFailure when refused. */
    public void loadAd(final Callback callback) {
        final boolean fills = spotId > 0 && Networks.fills(NETWORK, apiKey)
                && Networks.fills(NETWORK, String.valueOf(spotId));
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (fills) {
                    callback.onSuccess(new NendAdFullBoard());
                } else {
                    // Every refusal, a bad spot id included, comes out here as FAILED_AD_REQUEST,
                    // whereas the real SDK's error enum has further values for other causes.
                    callback.onFailure(FullBoardAdError.FAILED_AD_REQUEST);
                }
            }
        });
    }
}
