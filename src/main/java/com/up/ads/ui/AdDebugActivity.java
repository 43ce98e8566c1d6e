/*
 * Lists one row per unit of the chosen format, saying whether the load manager holds an adapter
 * for the unit's key that reports itself ready. Interstitial rows come from every configured
 * interstitial request; any other choice shows the single reward video request, or nothing if none
 * is configured.
 */
package com.up.ads.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.up.ads.adapter.AdAdapterBase;
import com.up.ads.adapter.format.AdType;
import com.up.ads.adapter.format.AdUnitKey;
import com.up.ads.loader.LoadManager;
import com.up.ads.preload.request.AdConfig2;
import com.up.ads.preload.request.AdRequest2;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug screen: the configured units of one format (EXTRA_AD_TYPE, an AdType name) with their state.
 */
public class AdDebugActivity extends Activity {
    public static final String EXTRA_AD_TYPE = "ad_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the exact name "INTERSTITIAL" selects interstitials; a missing or different extra
        // falls through to the reward video view.
        boolean interstitial = AdType.INTERSTITIAL.name().equals(getIntent().getStringExtra(EXTRA_AD_TYPE));
        List<AdRequest2> requests = new ArrayList<AdRequest2>(AdConfig2.getInstance().getInterstitials());
        if (!interstitial) {
            // The interstitial copy is emptied for the reward case, so the rows come from one
            // source only.
            requests.clear();
            if (AdConfig2.getInstance().getRewardVideo() != null) {
                requests.add(AdConfig2.getInstance().getRewardVideo());
            }
        }
        List<String> lines = new ArrayList<>();
        for (AdRequest2 request : requests) {
            for (AdUnitKey unit : request.getAds()) {
                // A unit with no adapter held under its key reads as "not ready", the same as an
                // adapter that is not ready yet.
                AdAdapterBase adapter = LoadManager.getInstance().getLoadedAdapter(unit.getKey());
                lines.add(request.getName() + " | " + unit.displayName + " (" + unit.adapterName + "): "
                        + (adapter != null && adapter.isReady() ? "ready" : "not ready"));
            }
        }
        setTitle(interstitial ? "Interstitial units" : "Reward video units");
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        setContentView(list);
    }
}
