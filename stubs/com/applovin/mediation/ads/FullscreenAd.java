// Stand-in for the AppLovin MAX SDK, an ad service that this project does not rebuild (see README).
package com.applovin.mediation.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

// What the full-screen ads share: a load succeeds while the device has a connected network;
// showing displays the ad, pays its revenue, rewards the user of a rewarded ad and hides it.
abstract class FullscreenAd {
    static final MaxError NO_NETWORK = new MaxError(-1009, "No network connection");
    private static final String NETWORK_NAME = "AppLovin";
    private static final double REVENUE = 0.001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Context context;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    FullscreenAd(String adUnitId, MaxAdFormat format, Context context) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.context = context;
    }

    // The loaded ad, or null when the device has no connected network
    static MaxAd load(Context context, String adUnitId, MaxAdFormat format) {
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return network != null && network.isConnected() ? new MaxAd(adUnitId, format, NETWORK_NAME, REVENUE) : null;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    // No mediated network here reads extra parameters
    public void setLocalExtraParameter(String key, Object value) {
    }

    public boolean isReady() {
        return ad != null;
    }

    public void loadAd() {
        final MaxAd loaded = load(context, adUnitId, format);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ad = loaded;
                if (loaded != null) {
                    listener.onAdLoaded(loaded);
                } else {
                    listener.onAdLoadFailed(adUnitId, NO_NETWORK);
                }
            }
        });
    }

    public void showAd() {
        final MaxAd shown = ad;
        if (shown == null) return;
        ad = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDisplayed(shown);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(shown);
                if (listener instanceof MaxRewardedAdListener) {
                    ((MaxRewardedAdListener) listener).onUserRewarded(shown, new MaxReward());
                }
                listener.onAdHidden(shown);
            }
        });
    }
}
