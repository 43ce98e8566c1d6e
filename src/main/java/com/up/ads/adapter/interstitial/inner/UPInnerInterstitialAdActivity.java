/*
 * Shows an inner interstitial full screen. onCreate reads the ad id and tracking values from the
 * intent and finds the InnerInterstitialAd in its registry. It takes the ad's listener and chosen
 * entry, binds the views, starts the close countdown when the entry sets one, reports onOpened and
 * sends a show event. bindViews inflates the layout by resource name, picks the image for the
 * current orientation and shows either the countdown text or the close button; it runs again on
 * every configuration change. Tapping the play button, or the image when imageMode is 2, opens the
 * click URL, reports the click and sends a click event. The close button and the back key report
 * onClosed, and any failure during setup finishes the activity.
 */
package com.up.ads.adapter.interstitial.inner;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up.ads.adapter.format.AdAdapterEntry;
import com.up.ads.common.constants.CharsetConstants;
import com.up.ads.util.AdExecutors.EventTracker;
import com.up.ads.util.AdExecutors.ImageSizeHelper;
import com.up.ads.util.AdExecutors.ThreadHelper;
import com.up.ads.strings.AdKeys;
import com.up.ads.auction.AuctionClient;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UPInnerInterstitialAdActivity extends Activity implements View.OnClickListener {

    private ImageView closeButton;
    private TextView closeText;
    private ImageView imageView;
    private ImageView playButton;
    /**
     * True while the countdown runs, which blocks the back key; the countdown clears it when it
     * reaches zero.
     */
    private boolean countingDown;

    private InnerInterstitialAd innerAd;
    private InnerInterstitialListener listener;
    private AdAdapterEntry adInfo;

    /**
     * Seconds left before the close button appears; it starts at the entry's autoCloseSeconds and
     * drops by one each second.
     */
    private long countdown;
    private String closePosition;
    private int imageMode;

    private String placement, affJson, requestId;

    @Override
    public void onBackPressed() {
        // Back is ignored during the countdown, so the ad cannot be dismissed before the close
        // button appears.
        if (countingDown) {
            return;
        }
        if (listener != null) {
            listener.onClosed();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // View ids are resolved by resource name at runtime, using the same names as bindViews.
        if (id == ThreadHelper.getResourceId(this, AdKeys.ID, "ad_inner_close")) {
            if (listener != null) {
                listener.onClosed();
            }
            finish();
        }
        if (id == ThreadHelper.getResourceId(this, AdKeys.ID, "ad_inner_play")
                || id == ThreadHelper.getResourceId(this, AdKeys.ID, "ad_inner_image")) {
            if (adInfo != null) {
                // The click URL opens through a view intent; the tracking URL is reported only
                // when the entry has one.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.clickUrl)));
                if (adInfo.clickTrackUrl != null) {
                    AuctionClient.reportClick(adInfo.clickTrackUrl);
                }
            }
            if (listener != null) {
                listener.onClicked();
            }
            try {
                HashMap<String, String> eventParams = new HashMap<>();
                if (affJson != null) {
                    // The aff JSON is URL-encoded before it is sent, while the other values go as
                    // they are.
                    eventParams.put(AdKeys.AFF_JSON, URLEncoder.encode(affJson, CharsetConstants.ENCODING));
                }
                eventParams.put(AdKeys.PLACEMENT, placement);
                eventParams.put("__click_pkg", adInfo.pkg);
                eventParams.put(AdKeys.REQUEST_ID, requestId);
                EventTracker.getInstance()
                        .setEventName("_NEW_INNER_CLICK")
                                .setParams(eventParams).send();
            } catch (Throwable e) {

            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Rebinding inflates the layout again so the image matches the new orientation; a running
        // countdown writes to the closeText field, so it carries on in the new view.
        bindViews();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            String adId = getIntent().getStringExtra("name");
            placement = getIntent().getStringExtra("placement");
            affJson = getIntent().getStringExtra("affJson");
            requestId = getIntent().getStringExtra("requestId");
            this.innerAd = InnerInterstitialAd.findById(adId);
            // A missing ad, for example one already released, throws here so the catch block
            // finishes the activity.
            if (this.innerAd == null)
                throw new IllegalArgumentException("adinfo is null");
            this.listener = this.innerAd.getListener();
            this.adInfo = this.innerAd.getAdInfo();
            // Without an entry the countdown stays 0 and no countdown starts.
            if (this.adInfo != null) {
                this.countdown = this.adInfo.autoCloseSeconds;
                this.closePosition = this.adInfo.closePosition;
                this.imageMode = this.adInfo.imageMode;
            }
            bindViews();
            // The countdown starts only after the views are bound, because its runnable writes to
            // closeText.
            if (this.countdown > 0L) {
                this.countingDown = true;
                startCountdown();
            }
            if (this.listener != null)
                this.listener.onOpened();
            // The show event sends the package as a one-element array, for example
            // [{"__show_pkg":pkg,"__show_order":1}].
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("__show_pkg", adInfo.pkg);
            jsonObject.put("__show_order", 1);
            jsonArray.put(jsonObject);
            HashMap<String, String> eventParams = new HashMap<>();
            if (affJson != null) {
                eventParams.put(AdKeys.AFF_JSON, URLEncoder.encode(affJson, CharsetConstants.ENCODING));
            }
            eventParams.put(AdKeys.PLACEMENT, placement);
            eventParams.put("__show_offer", jsonArray.toString());
            eventParams.put(AdKeys.REQUEST_ID, requestId);
            EventTracker.getInstance()
                    .setEventName("_NEW_INNER_SHOW")
                            .setParams(eventParams).send();
            return;
        } catch (Throwable throwable) {
            // Any failure finishes the activity; if it happens after onOpened, the open has
            // already been reported but no show event is sent.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void bindViews() {
        try {
            setContentView(ThreadHelper.getResourceId(this, AdKeys.LAYOUT, "ad_activity_inner"));
            closeButton = findViewById(
                    ThreadHelper.getResourceId(this, AdKeys.ID, "ad_inner_close"));
            closeText = findViewById(
                    ThreadHelper.getResourceId(this, AdKeys.ID, "ad_inner_close_text"));
            imageView = findViewById(
                    ThreadHelper.getResourceId(this, AdKeys.ID, "ad_inner_image"));
            playButton = findViewById(
                    ThreadHelper.getResourceId(this, AdKeys.ID, "ad_inner_play"));
            closeButton.setOnClickListener(this);
            playButton.setOnClickListener(this);
            // The image itself is clickable only when imageMode is 2; otherwise only the play
            // button opens the ad.
            if (imageMode == 2)
                imageView.setOnClickListener(this);
            Bitmap bitmap = BitmapFactory.decodeFile(innerAd.getPlayImagePath());
            playButton.setImageBitmap(bitmap);
            // The landscape image is used when the helper reports "l", the portrait image
            // otherwise.
            if (ImageSizeHelper.getScreenOrientation(this).equals("l")) {
                bitmap = BitmapFactory.decodeFile(innerAd.getLandscapeImagePath());
                imageView.setImageBitmap(bitmap);
            } else {
                bitmap = BitmapFactory.decodeFile(innerAd.getPortraitImagePath());
                imageView.setImageBitmap(bitmap);
            }
            // For "left", both the close button and its text drop right alignment and align to the
            // parent's left; any other value keeps the layout's placement.
            if (closePosition.equals("left")) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)closeButton.getLayoutParams();
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                closeButton.setLayoutParams(params);
                params = (RelativeLayout.LayoutParams)closeText.getLayoutParams();
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                closeText.setLayoutParams(params);
            }
            // While seconds remain, only the number is shown and the close button is hidden, so
            // the ad cannot be closed early.
            if (countdown > 0L) {
                closeText.setText("" + countdown);
                closeText.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                return;
            }
            closeText.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        } catch (Throwable throwable) {
            finish();
        }
    }

    private void startCountdown() {
        // The runnable re-posts itself every 1000 ms. For example, a countdown of 3 shows "3",
        // then "2" after one second and "1" after two; after three seconds it reaches 0, swaps in
        // the close button and clears countingDown.
        ThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    countdown--;
                    if (countdown > 0L) {
                        countingDown = true;
                        closeText.setText("" + countdown);
                        startCountdown();
                        return;
                    }
                    countingDown = false;
                    closeText.setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                } catch (Throwable throwable) {

                }
            }
        }, 1000L);
    }
}
