/*
 * Subclasses supply the ad view, its loading and its size. This base keeps the level and the
 * current listener. load() stores the listener and starts a reload only when none is already
 * running. The protected onSuccess, onFailure and onClick helpers forward to whichever listener is
 * current.
 */
package com.utility.ad.view;

import android.view.View;
import android.view.ViewGroup;

import com.utility.ad.common.AbstractAd;

import org.json.JSONObject;

// A banner-like ad that lives in a view container and refreshes itself while shown.
public abstract class AutoRefreshAdView extends AbstractAd {

    protected AdViewListener listener;

    /**
     * Only the level is kept here. The config is not stored by this base.
     */
    public AutoRefreshAdView(int level, JSONObject config) {
        this.level = level;
    }

    /**
     * If a load is already running, this only swaps the listener, so that load reports to the new
     * one instead of starting a second request.
     */
    public void load(AdViewListener l) {
        this.listener = l;
        if (!_isLoading()) {
            _reloadAd();
        }
    }

    protected abstract boolean _isLoading();

    protected abstract void _reloadAd();

    public abstract void addInViewGroup(ViewGroup viewContainer);

    public abstract void removeFromContainer();

    public abstract ADProvider getProvider();

    public abstract int getHeight();

    public abstract int getWidth();

    public abstract double getRevenue();

    public abstract void setVisibility(int visibility);

    public abstract int getSuggestHeight();

    /**
     * addView throws if the view already has a parent. So the method returns early when the view
     * is already in this container, and otherwise detaches it from its old parent first.
     */
    protected void _addInViewGroup(ViewGroup viewContainer, View adView) {
        if (adView.getParent() == viewContainer) return;
        _removeFromContainer(adView);
        viewContainer.addView(adView);
    }

    protected void _removeFromContainer(View adView) {
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    protected void onSuccess(AutoRefreshAdView ad) {
        // Reading the field once means the null check and the call use the same listener, even if
        // load() replaces it in between.
        AdViewListener l = listener;
        if (l != null) {
            l.onSuccess(ad);
        }
    }

    protected void onFailure(AutoRefreshAdView ad) {
        AdViewListener l = listener;
        if (l != null) {
            l.onFailure(ad);
        }
    }

    protected void onClick(AutoRefreshAdView ad) {
        AdViewListener l = listener;
        if (l != null) {
            l.onClick(ad);
        }
    }
}
