/*
 * Remembers the screen last passed to the constructor in one static field and, once one exists,
 * starts loading an interstitial under dogs.BG_Intertitial_KEY.
 */
package com.bridato.photoeditor.halibut;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;

/**
 * Keeps the latest screen so that any part of the app can ask the ad network for an interstitial.
 */
public class AddOptimization {
    private static Activity activity;

    public AddOptimization(Activity activity) {
        AddOptimization.activity = activity;
    }

    public static void loadADAudiounce() {
        if (activity != null) {
            new InterstitialAd(activity, dogs.BG_Intertitial_KEY).loadAd();
        }
    }
}
