/*
 * Callbacks of a rewarded ad. These are the interstitial's set plus onFinishWithReward, a separate
 * call from onDismiss.
 */
package com.utility.ad.rewarded;

public interface RewardedAdListener {
    void onSuccess(RewardedAd ad);

    void onShow(RewardedAd ad, String platform, String unitId);

    void onDismiss(RewardedAd ad);

    void onFailure(RewardedAd ad);

    void onClick(RewardedAd ad);

    void onFinishWithReward(RewardedAd ad);
}
