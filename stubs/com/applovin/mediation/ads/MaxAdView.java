// Stand-in for the AppLovin MAX SDK, an ad service that this project does not rebuild (see README).
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

// A banner: loads as the full-screen ads do, pays its revenue once loaded,
// and loads again every REFRESH_MILLIS while its auto-refresh is on.
public class MaxAdView extends FrameLayout {
    static final long REFRESH_MILLIS = 15000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    /**
     * This flag starts false, so this stub refreshes a banner only after startAutoRefresh is
     * called; AppLovin MAX banners refresh automatically by default until stopAutoRefresh is
     * called.
     */
    private boolean autoRefresh;
    private boolean requested;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getAdFormat() {
        return MaxAdFormat.BANNER;
    }

    // No mediated network here reads extra parameters
    public void setExtraParameter(String key, String value) {
    }

    public void setLocalExtraParameter(String key, Object value) {
    }

    public void loadAd() {
        requested = true;
        handler.removeCallbacks(refresh);
        final MaxAd loaded = FullscreenAd.load(getContext(), adUnitId, MaxAdFormat.BANNER);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loaded != null) {
                    listener.onAdLoaded(loaded);
                    if (revenueListener != null) revenueListener.onAdRevenuePaid(loaded);
                } else {
                    listener.onAdLoadFailed(adUnitId, FullscreenAd.NO_NETWORK);
                }
                if (autoRefresh) handler.postDelayed(refresh, REFRESH_MILLIS);
            }
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
        handler.removeCallbacks(refresh);
        if (requested) handler.postDelayed(refresh, REFRESH_MILLIS);
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        handler.removeCallbacks(refresh);
    }
}
