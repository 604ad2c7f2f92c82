// Stand-in for the Google Mobile Ads SDK, which is not served: the state that initialization reports.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
