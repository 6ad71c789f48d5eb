/*
 * Contract for a full-screen interstitial: load with a listener, check whether it is loaded, and
 * show it. Overloads of both checks take a provider to avoid. The ad is told when the network
 * returns.
 */
package com.utility.ad.interstitial;

import com.utility.ad.common.AbstractAd;

public abstract class InterstitialAd extends AbstractAd {

    public abstract ADProvider getProvider();

    public abstract boolean isLoaded();

    public abstract boolean isLoaded(ADProvider avoiding);

    public abstract void load(InterstitialAdListener listener);

    public abstract void onNetworkBecomeAvailable();

    public abstract boolean show();

    public abstract boolean show(ADProvider avoiding);
}
