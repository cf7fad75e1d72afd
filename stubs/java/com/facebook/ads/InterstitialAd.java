// Stand-in for Facebook Audience Network (ad services are not rebuilt here): never loads, so never shows.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    /**
     * Never fetches and never calls the listener, unlike Audience Network.
     */
    public void loadAd() {
    }

    public boolean show() {
        return false;
    }
}
