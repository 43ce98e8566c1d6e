package com.up.ads.auction;

/**
 * The callbacks of the ad server's calls.
 */
public class AuctionCallbacks {

    /** Answers one server call on the main thread: the response text, or why it failed. */
    public interface AuctionCallback {
        void onSuccess(Object result);

        void onFailed(Exception e);
    }
}
