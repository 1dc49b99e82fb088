// Stand-in for the ads SDK's RewardedVideoAd. It serves no ads: every load ends, as the SDK's
// answer arrives, in onRewardedVideoAdFailedToLoad on the main thread, and nothing is ever loaded. A reward lifts the app's
// watermark, so only a test's own call to simulateReward grants one.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    /** The error code the SDK gives when no ad could be had. */
    public static final int ERROR_CODE_NO_FILL = 3;
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    /** For tests only: plays a video to its end and closes it, with the reward granted. */
    public void simulateReward(RewardItem reward) {
        listener.onRewardedVideoAdOpened();
        listener.onRewarded(reward);
        listener.onRewardedVideoAdClosed();
    }
}
