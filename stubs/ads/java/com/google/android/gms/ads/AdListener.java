// Stand-in for Google Mobile Ads' AdListener: the callbacks an ad would report; with no ad
// service none of them is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
