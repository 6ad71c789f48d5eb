/*
 * Contract for a rewarded ad: load with a listener, check whether it is loaded, show it, and react
 * when the network returns.
 */
package com.utility.ad.rewarded;

import com.utility.ad.common.AbstractAd;

public abstract class RewardedAd extends AbstractAd {

    public abstract boolean isLoaded();

    public abstract void load(RewardedAdListener listener);

    public abstract void onNetworkBecomeAvailable();

    public abstract boolean show();
}
