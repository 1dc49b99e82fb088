// Stand-in for the ads SDK's InterstitialAd. It serves no ads: loadAd never loads one, so
// isLoaded stays false. Only a test's own call to simulateLoad makes one ready; show then
// opens and closes it at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            if (adListener != null) adListener.onAdClosed();
        }
    }

    /** For tests only: makes an ad ready, as a served one would be. */
    public void simulateLoad() {
        loaded = true;
        if (adListener != null) adListener.onAdLoaded();
    }
}
