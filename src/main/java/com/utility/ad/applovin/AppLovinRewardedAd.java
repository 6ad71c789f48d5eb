/*
 * Wraps a MAX rewarded ad, obtained with MaxRewardedAd.getInstance for the unit id, and keeps it
 * loaded in the same way as the interstitial wrapper. load stores the listener and, once
 * MaxMediationAdParser reports the SDK and the APS rewarded ad ready, issues one request.
 * Afterwards the SDK callbacks reload on close, on display failure and, with exponential backoff,
 * on load failure. isLoaded and onNetworkBecomeAvailable share the retry handler, lastLoadTime,
 * loadInProgress and failedLoadCount with those callbacks to restart late loads. A granted reward
 * reaches the listener as onFinishWithReward, and paid revenue goes to Adjust, the Firebase and FB
 * reporters, and the log.
 */
package com.utility.ad.applovin;

import android.app.Activity;
import android.os.Handler;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.utility.CULogUtil;
import com.utility.ad.AdManager;
import com.utility.ad.common.AdRevReporter;
import com.utility.ad.rewarded.RewardedAd;
import com.utility.ad.rewarded.RewardedAdListener;

import java.util.concurrent.TimeUnit;

public class AppLovinRewardedAd extends RewardedAd {

    private MaxRewardedAd rewardedAd;
    private MaxRewardedAdListener adListener;
    private String adUnitId;

    /**
     * Records a load that arrived before the SDK flags were set; retryPendingLoad replays it, and
     * isLoaded treats it as pending work.
     */
    private boolean loadRequested = false;
    /**
     * Limits load to issuing one request of its own; the callbacks below issue all later ones.
     */
    private boolean autoLoadStarted = false;

    public AppLovinRewardedAd(Activity activity, String id) {
        this.adUnitId = id;

        // getInstance returns the SDK's instance for this unit id rather than a new object, and
        // the listeners below are set on that instance.
        rewardedAd =  MaxRewardedAd.getInstance(this.adUnitId, activity);

        adListener = new MaxRewardedAdListener() {
            // Video start and completion need no handling; the reward itself arrives through
            // onUserRewarded.
            public void onRewardedVideoStarted(MaxAd ad) {
            }

            public void onRewardedVideoCompleted(MaxAd ad) {
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                RewardedAdListener l = listener;
                if (l != null) {
                    l.onFinishWithReward(AppLovinRewardedAd.this);
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {

                loadInProgress = false;
                lastLoadTime = System.currentTimeMillis();
                // A success resets the failure count, so the next failure waits 2 seconds again.
                failedLoadCount = 0;

                // Copying the field to a local keeps the null check and the call on the same
                // listener object.
                RewardedAdListener l = listener;
                if (l != null) {
                    l.onSuccess(AppLovinRewardedAd.this);
                }
                CULogUtil.LogRewardAdSuccess(getID(),level);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

                RewardedAdListener l = listener;
                if (l != null) {
                    l.onShow(AppLovinRewardedAd.this,"max",getID());
                }
                CULogUtil.d(String.format("Interad %d show", AppLovinRewardedAd.this.hashCode()));
                CULogUtil.LogRewardAdImpressions(getID(),level,AdManager.interPlace);
                // Measures the time from the last load result to the display.
                long duration = System.currentTimeMillis() - lastLoadTime;
                CULogUtil.LogFullScreenAdShowTimeElapse(getID(),level,null,duration);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // The next ad is requested as soon as this one closes, then the caller is told of
                // the dismissal.
                requestAd();

                RewardedAdListener l = listener;
                if (l != null) {
                    l.onDismiss(AppLovinRewardedAd.this);
                }
            }

            @Override
            public void onAdLoadFailed(String unitId, MaxError error) {
                // This log also carries the MAX error code and message for the failed load.
                CULogUtil.LogRewardAdFailed(getID(),level,error.getCode(),error.getMessage());
                // The first failure waits 2s and the fourth 16s; from the sixth on, the exponent
                // is capped and the wait stays at 64s.
                failedLoadCount += 1;
                // Exponential backoff, capped at 64 seconds
                long retryAfterDelay = TimeUnit.SECONDS.toMillis((long)Math.pow(2, Math.min(6, failedLoadCount))) ;
                // The handler uses the looper of the thread delivering this callback, and the
                // retry runs there.
                retryHandler = new Handler();
                retryRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the references as the retry fires marks that no retry is
                        // scheduled any more.
                        retryRunnable = null;
                        requestAd();
                        retryHandler = null;
                    }
                };
                retryHandler.postDelayed(retryRunnable,retryAfterDelay);

                loadInProgress = false;
                // The failure time is what the two-minute check in isLoaded measures from.
                lastLoadTime = System.currentTimeMillis();
                RewardedAdListener l = listener;
                if (l != null) {
                    l.onFailure(AppLovinRewardedAd.this);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {

                RewardedAdListener l = listener;
                if (l != null) {
                    l.onClick(AppLovinRewardedAd.this);
                }
                CULogUtil.LogRewardAdClick(getID(),level,AdManager.interPlace);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // A display failure requests a replacement and is passed on as a dismissal so the
                // caller moves on.
                requestAd();

                CULogUtil.LogRewardAdImpFailed(getID(), level, AdManager.interPlace);
                RewardedAdListener l = listener;
                if (l != null) {
                    l.onDismiss(AppLovinRewardedAd.this);
                }
            }
        };

        rewardedAd.setListener(adListener);

        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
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
    }

    @Override
    public String getDescription() {
        return "max";
    }

    @Override
    public String getID() {
        return this.adUnitId;
    }

    @Override
    public boolean isLoaded() {
        // Readiness is captured first, so any request started below does not change what this call
        // returns.
        boolean ready = rewardedAd.isReady();
        if (!ready) {
            // Some load is already pending: in flight, scheduled for retry, or deferred. Only an
            // old scheduled retry is acted on.
            if (loadInProgress || retryHandler != null || loadRequested) {
                if (lastLoadTime != 0) {
                    long afterLast = System.currentTimeMillis() - lastLoadTime;
                    CULogUtil.LogFullScreenAdLastTryTime(getID(),level,"isLoaded",afterLast);
                    // A scheduled retry older than two minutes is cancelled and replaced by an immediate request
                    if (afterLast / 1000 > 120) {
                        // For example, 130000ms since the last result gives 130 > 120 and the
                        // retry is replaced at once, while 90000ms gives 90 and the scheduled
                        // retry is left alone.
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
                // With nothing pending and no ad ready, asking whether it is loaded starts a load.
                requestAd();
                CULogUtil.LogManuallyRetry(getID(),level,"isLoaded");
            }
        }
        return ready;
    }

    @Override
    public void load(RewardedAdListener l)
    {
        // Kept even if loading is deferred, so results of a later retryPendingLoad reach this
        // listener.
        this.listener = l;
        if (!MaxMediationAdParser.ApplovinFinishInited || !MaxMediationAdParser.APSRewardFinishLoad) {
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
        if (rewardedAd.isReady())return;
        // Only a waiting backoff retry is cut short; the failure count is reset and a request is
        // sent at once.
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
        // Checks the SDK directly instead of isLoaded, so a show attempt with no ad ready never
        // starts a load.
        if (rewardedAd.isReady()) {
            rewardedAd.showAd();
            return true;
        }
        return false;
    }

    public void retryPendingLoad() {
        // Sends the deferred request directly, without going through load or setting
        // autoLoadStarted.
        if (!loadRequested)return;
        loadRequested = false;
        requestAd();
    }

    private void requestAd() {
        // Marks the load as under way before calling loadAd; the load callbacks clear the mark.
        loadInProgress = true;
        rewardedAd.loadAd();
        CULogUtil.LogRewardAdRequest(getID(),level);
        CULogUtil.d(String.format("reload reward ad, decs: %s", getDescription()));
    }

    public void setLocalExtraParameter(String key, Object value)
    {
        rewardedAd.setLocalExtraParameter(key,value);
    }

    /**
     * Null whenever no backoff retry is scheduled, which is how isLoaded and
     * onNetworkBecomeAvailable detect one.
     */
    private Handler retryHandler = null;
    private Runnable retryRunnable = null;
    /**
     * Milliseconds of the last load result; 0 until the first result, during which isLoaded skips
     * its timeout check.
     */
    private long lastLoadTime = 0;
    private boolean loadInProgress = false;
    protected RewardedAdListener listener;
    /**
     * Consecutive failures since the last success or network recovery; it sets the backoff
     * exponent.
     */
    private int failedLoadCount;

}
