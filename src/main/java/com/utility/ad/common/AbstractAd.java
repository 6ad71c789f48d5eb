/*
 * Base class for every ad type: it holds the ad's level, and each subclass supplies its ID and
 * description.
 */
package com.utility.ad.common;

public abstract class AbstractAd {

    public enum ADProvider {
        ADP_MAX,
        ADP_APPLOVIN
    }

    protected int level;

    public void setLevel(int level) {
        this.level = level;
    }

    public abstract String getDescription();

    public abstract String getID();
}
