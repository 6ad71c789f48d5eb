// Stand-in for the AppLovin MAX SDK, an ad service that this project does not rebuild (see README).
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
