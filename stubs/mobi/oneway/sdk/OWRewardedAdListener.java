// Stand-in for the Oneway SDK's OWRewardedAdListener (stubs/, not the real SDK).
package mobi.oneway.sdk;

/** Events of the process's rewarded video. */
public interface OWRewardedAdListener {
    void onAdShow(String tag);

    void onAdClose(String tag, OnewayAdCloseType type);

    void onAdReady();

    void onSdkError(OnewaySdkError error, String message);

    void onAdClick(String tag);
}
