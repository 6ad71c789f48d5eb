/*
 * Callbacks an interstitial reports through: load success or failure, shown (with platform and
 * unit ID), click and dismiss.
 */
package com.utility.ad.interstitial;

public interface InterstitialAdListener {
    void onSuccess(InterstitialAd ad);

    void onShow(InterstitialAd ad, String platform, String unitId);

    void onDismiss(InterstitialAd ad);

    void onFailure(InterstitialAd ad);

    void onClick(InterstitialAd ad);
}
