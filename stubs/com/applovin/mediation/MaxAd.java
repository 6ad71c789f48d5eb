// Stand-in for the AppLovin MAX SDK, an ad service that this project does not rebuild (see README).
package com.applovin.mediation;

// A loaded ad: its unit, its format, the network that served it and the revenue of its impression (USD).
public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final String networkName;
    private final double revenue;

    public MaxAd(String adUnitId, MaxAdFormat format, String networkName, double revenue) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.networkName = networkName;
        this.revenue = revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        return networkName;
    }

    public double getRevenue() {
        return revenue;
    }

    // Shown without a placement
    public String getPlacement() {
        return null;
    }

    // The stand-in's network reports no values of its own
    public String getAdValue(String key, String defaultValue) {
        return defaultValue;
    }
}
