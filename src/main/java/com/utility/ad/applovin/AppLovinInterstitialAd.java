/*
 * Wraps a MAX interstitial and manages its loading itself instead of leaving that to the caller.
 * load stores the listener and, once MaxMediationAdParser reports the SDK and the APS interstitial
 * ready, issues a single requestAd. After that, the SDK callbacks keep an ad queued by reloading
 * on hide, on display failure and, after a growing delay, on load failure. isLoaded and
 * onNetworkBecomeAvailable read the state the callbacks write (loadInProgress, the retry handler
 * and runnable, lastLoadTime, failedLoadCount) to restart stalled or waiting loads early. Paid
 * revenue is forwarded to Adjust, to the Firebase and FB reporters, and to the log.
 */
package com.utility.ad.applovin;

import android.app.Activity;
import android.os.Handler;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.utility.CULogUtil;
import com.utility.ad.AdManager;
import com.utility.ad.common.AbstractAd;
import com.utility.ad.common.AdRevReporter;
import com.utility.ad.interstitial.InterstitialAd;
import com.utility.ad.interstitial.InterstitialAdListener;

import java.util.concurrent.TimeUnit;

public class AppLovinInterstitialAd extends InterstitialAd {

    private MaxInterstitialAd interstitialAd;
    private MaxAdListener adListener;
    private String adUnitId;

    /**
     * Set when load arrives before the SDK flags are ready; retryPendingLoad consumes it, and
     * isLoaded counts it as a load under way.
     */
    private boolean loadRequested = false;
    /**
     * Makes load issue at most one request itself; later requests come from the listener
     * callbacks.
     */
    private boolean autoLoadStarted = false;
    private int orientation;


    public AppLovinInterstitialAd(Activity activity, String id) {
        adUnitId = id;

        interstitialAd = new MaxInterstitialAd(adUnitId, activity);

        adListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {

                // Resetting failedLoadCount makes the next failure start the backoff again at 2
                // seconds.
                loadInProgress = false;
                lastLoadTime = System.currentTimeMillis();
                failedLoadCount = 0;

                // The listener field is read once into a local so the null check and the call see
                // the same object.
                InterstitialAdListener l = listener;
                if (l != null) {
                    l.onSuccess(AppLovinInterstitialAd.this);
                }
                CULogUtil.LogInterAdSuccess(getID(),level);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                InterstitialAdListener l = listener;
                if (l != null) {
                    l.onShow(AppLovinInterstitialAd.this,"max",getID());
                }
                CULogUtil.d(String.format("Interad %d show", AppLovinInterstitialAd.this.hashCode()));
                CULogUtil.LogInterAdImpressions(getID(),level,AdManager.interPlace);
                // Elapsed time from the last load result, success or failure, to the ad being
                // shown.
                long duration = System.currentTimeMillis() - lastLoadTime;
                CULogUtil.LogFullScreenAdShowTimeElapse(getID(),level,null,duration);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // A new ad is requested as soon as the current one closes, before the caller hears
                // of the dismissal.
                requestAd();

                InterstitialAdListener l = listener;
                if (l != null) {
                    l.onDismiss(AppLovinInterstitialAd.this);
                }
            }

            @Override
            public void onAdLoadFailed(String unitId, MaxError error) {
                CULogUtil.LogInterAdFailed(getID(),level);
                // With failedLoadCount 1 the wait is 2s, with 3 it is 8s, and from 6 onward it
                // stays at 64s.
                failedLoadCount += 1;
                // Exponential backoff, capped at 64 seconds
                long retryAfterDelay = TimeUnit.SECONDS.toMillis((long)Math.pow(2, Math.min(6, failedLoadCount))) ;
                // new Handler() binds to the calling thread's looper, so the retry runs on the
                // thread that delivered this callback.
                retryHandler = new Handler();
                retryRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Clearing both references as the retry fires tells isLoaded and
                        // onNetworkBecomeAvailable that no retry is pending any more.
                        retryRunnable = null;
                        requestAd();
                        retryHandler = null;
                    }
                };
                retryHandler.postDelayed(retryRunnable,retryAfterDelay);

                loadInProgress = false;
                // Recording the failure time makes the two-minute timeout in isLoaded count from
                // this attempt.
                lastLoadTime = System.currentTimeMillis();
                InterstitialAdListener l = listener;
                if (l != null) {
                    l.onFailure(AppLovinInterstitialAd.this);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                InterstitialAdListener l = listener;
                if (l != null) {
                    l.onClick(AppLovinInterstitialAd.this);
                }
                CULogUtil.LogInterAdClick(getID(),level,AdManager.interPlace);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // A failed display is reported to the caller as a dismissal, and a fresh ad is
                // requested in its place.
                requestAd();
                CULogUtil.LogInterAdImpFailed(getID(),level,AdManager.interPlace);
                InterstitialAdListener l = listener;
                if (l != null) {
                    l.onDismiss(AppLovinInterstitialAd.this);
                }
            }
        };

        interstitialAd.setListener(adListener);

        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(final MaxAd ad) {
                if (AdManager.isAdjustEnabled()) {
                    AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("applovin_max_sdk");
                    adjustAdRevenue.setRevenue(ad.getRevenue(), "USD");
                    adjustAdRevenue.setAdRevenueNetwork(ad.getNetworkName());
                    adjustAdRevenue.setAdRevenueUnit(ad.getAdUnitId());
                    adjustAdRevenue.setAdRevenuePlacement(ad.getPlacement());
                    Adjust.trackAdRevenue(adjustAdRevenue);
                }

                final AdRevReporter globalReporter = AdManager.getFirebaseReporter();
                if (globalReporter != null) {
                    globalReporter.onAdRevPaid("Max",ad.getNetworkName(),ad.getAdUnitId(),ad.getFormat().getLabel(),ad.getRevenue(),"USD");
                }

                final AdRevReporter fbReporter = AdManager.getFBReporter();
                if (fbReporter != null) {
                    fbReporter.onAdRevPaid("Max",ad.getNetworkName(),ad.getAdUnitId(),ad.getFormat().getLabel(),ad.getRevenue(),"USD");
                }
                CULogUtil.LogMaxRevenuePaid(ad.getNetworkName(),ad.getAdUnitId(),ad.getRevenue());
            };
        });

        orientation = activity.getResources().getConfiguration().orientation;
    }

    @Override
    public String getDescription() {
        return "max";
    }

    @Override
    public AbstractAd.ADProvider getProvider() {
        return AbstractAd.ADProvider.ADP_APPLOVIN;
    }

    @Override
    public String getID() {
        return adUnitId;
    }

    @Override
    public boolean isLoaded() {
        // Readiness is read before any request is made, so a request started below never changes
        // this call's result.
        boolean ready = interstitialAd.isReady();
        if (!ready) {
            // Something is already pending: a load in flight, a scheduled retry or a deferred
            // load. Only a stale scheduled retry is acted on; otherwise the method just waits.
            if (loadInProgress || retryHandler != null || loadRequested) {
                if (lastLoadTime > 0) {
                    long afterLast = System.currentTimeMillis() - lastLoadTime;
                    CULogUtil.LogFullScreenAdLastTryTime(getID(),level,"isLoaded",afterLast);
                    // A scheduled retry older than two minutes is cancelled and replaced by an immediate request
                    if (afterLast / 1000 > 120) {
                        // At 125000ms since the last result, 125 > 120 and the scheduled retry is
                        // replaced. At 120999ms the integer division gives 120 and nothing
                        // happens. A load in flight is never restarted here.
                        if (retryHandler != null && retryRunnable != null) {
                            retryHandler.removeCallbacks(retryRunnable);
                            retryHandler = null;
                            retryRunnable = null;
                            requestAd();
                            CULogUtil.LogManuallyRetry(getID(),level,"LoadTimeout");
                        }
                    }
                }
            } else {
                // Nothing is pending and no ad is ready, so checking readiness itself starts a
                // load.
                requestAd();
                CULogUtil.LogManuallyRetry(getID(),level,"isLoaded");
            }
        }
        return ready;
    }

    @Override
    public boolean isLoaded(AbstractAd.ADProvider avoiding) {
        // Returns false for the provider the caller wants to avoid, without touching load state.
        if (avoiding == getProvider())return false;
        return isLoaded();
    }

    @Override
    public void load(InterstitialAdListener l)
    {
        // The listener is stored even when the load is deferred, so callbacks from a later
        // retryPendingLoad reach it.
        this.listener = l;

        if (!MaxMediationAdParser.ApplovinFinishInited || !MaxMediationAdParser.APSInterFinishLoad) {
            loadRequested = true;
            return;
        }

        if (!autoLoadStarted) {
            autoLoadStarted = true;
            requestAd();
        }
    }

    @Override
    public void onNetworkBecomeAvailable() {
        if (interstitialAd.isReady())return;
        // Acts only when a backoff retry is waiting: the retry is cancelled, the failure count is
        // reset and a request is sent at once.
        if (retryHandler != null && retryRunnable != null) {
            retryHandler.removeCallbacks(retryRunnable);
            retryHandler = null;
            retryRunnable = null;
            failedLoadCount = 0;
            requestAd();
            CULogUtil.LogManuallyRetry(getID(),level,"NetworkChange");
        }
    }

    @Override
    public boolean show() {
        // Goes through isLoaded, so showing when no ad is ready can also start or restart a load.
        if (isLoaded()) {
            interstitialAd.showAd();
            return true;
        }
        return false;
    }

    @Override
    public boolean show(AbstractAd.ADProvider avoiding) {
        if (avoiding == getProvider())return false;
        return show();
    }

    public void retryPendingLoad() {
        // Requests directly rather than through load, so autoLoadStarted is left as it was.
        if (!loadRequested)return;
        loadRequested = false;
        requestAd();
    }

    private void requestAd() {
        // Set before loadAd so isLoaded treats the request as under way; onAdLoaded and
        // onAdLoadFailed clear it.
        loadInProgress = true;
        interstitialAd.loadAd();
        CULogUtil.LogInterAdRequest(getID(),level);
        CULogUtil.d(String.format("reload inter ad, decs: %s", getDescription()));
    }

    public void setLocalExtraParameter(String key, Object value)
    {
        interstitialAd.setLocalExtraParameter(key,value);
    }

    private boolean loadInProgress = false;
    /**
     * Both are null whenever no backoff retry is scheduled; isLoaded and onNetworkBecomeAvailable
     * test them to find one.
     */
    private Handler retryHandler = null;
    private Runnable retryRunnable = null;
    protected InterstitialAdListener listener;
    /**
     * Time of the last load result in milliseconds; 0 means there has been none yet, and isLoaded
     * skips its timeout check until one arrives.
     */
    private long lastLoadTime = 0;
    /**
     * Counts consecutive load failures since the last success or network recovery and sets the
     * backoff exponent.
     */
    private int failedLoadCount;

}
