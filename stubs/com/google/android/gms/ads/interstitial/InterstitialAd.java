/* Stand-in for the Google Mobile Ads SDK (an ad service, not served here): only what the app calls. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * A blank interstitial: load answers at once, show() reports it shown and then dismissed, as if the
 * user closed it straight away, or reports that it failed to show.
 */
public class InterstitialAd {
    private static boolean loadsFail;
    private static boolean showsFail;

    private FullScreenContentCallback fullScreenContentCallback;

    /** For tests only: makes every later load fail, or succeed again. */
    public static void setLoadsFail(boolean fail) {
        loadsFail = fail;
    }

    /** For tests only: makes every later show() fail, or succeed again. */
    public static void setShowsFail(boolean fail) {
        showsFail = fail;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        if (loadsFail) {
            callback.onAdFailedToLoad(new LoadAdError("No fill."));
        } else {
            callback.onAdLoaded(new InterstitialAd());
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        if (fullScreenContentCallback == null) {
            return;
        }
        if (showsFail) {
            fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError("Ad not ready."));
        } else {
            fullScreenContentCallback.onAdShowedFullScreenContent();
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
