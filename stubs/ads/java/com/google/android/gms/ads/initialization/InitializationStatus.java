// Stand-in for Google Mobile Ads' InitializationStatus (the SDK is not served by the registries).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
