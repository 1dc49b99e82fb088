// Stand-in for the ads SDK's AdListener (no registry serves play-services-ads): the
// callbacks the app overrides, all doing nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
