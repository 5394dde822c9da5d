// Stand-in for Google Mobile Ads' InterstitialAd: a full-screen ad that never loads, so
// isLoaded() stays false and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
        // No ad service here: the ad never loads.
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
