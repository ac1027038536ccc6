package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad network's interstitial ad, which can't be had here: it never loads an ad,
 * so there is never one to show.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
