/*
 * Callback with a single no-argument method for a banner click.
 */
package com.up.ads.adapter.display;

public interface BannerClickListener {

    void onClick();
}
