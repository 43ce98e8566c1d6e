// Stand-in for the maio SDK's MaioAdsListener (stubs/, not the real SDK).
package jp.maio.sdk.android;

/** Receives every event of every zone of the media passed to MaioAds.init. */
public interface MaioAdsListener {
    void onInitialized();

    void onChangedCanShow(String zone, boolean canShow);

    void onClickedAd(String zone);

    void onStartedAd(String zone);

    void onClosedAd(String zone);

    void onFailed(FailNotificationReason reason, String zone);

    void onFinishedAd(int playtime, boolean skipped, int duration, String zone);

    void onOpenAd(String zone);
}
