/*
 * Callbacks from an AutoRefreshAdView: load success, load failure and click.
 */
package com.utility.ad.view;

public interface AdViewListener {
    void onSuccess(AutoRefreshAdView ad);

    void onFailure(AutoRefreshAdView ad);

    void onClick(AutoRefreshAdView ad);
}
