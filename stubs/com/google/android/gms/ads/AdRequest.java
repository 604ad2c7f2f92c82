// Stand-in for the Google Mobile Ads SDK, which is not served: the builder takes the network
// extras that the app adds; with no ad server here, nothing sends them on.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
