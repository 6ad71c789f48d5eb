// Stand-in for the AppLovin MAX SDK, an ad service that this project does not rebuild (see README).
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
