/*
 * Builds each ad from a JSON config, keeps every ad in a per-format list, and signals those lists
 * when the SDK finishes starting or a network comes up. Call init() first, because the create
 * methods pass the activity it stores to each ad's constructor. Each init() call clears the lists
 * and sets ApplovinFinishInited back to false. Later, the SDK callback sets the flag to true and
 * asks every listed ad to retry.
 */
package com.utility.ad.applovin;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// Creates the AppLovin MAX ads from their config ({"id": unit id, "level": n}), starts the SDK
// and runs what the ads left pending until it is ready or until the network comes back.
public class MaxMediationAdParser {

    /**
     * False from each init() call until the SDK's initialisation callback sets it.
     */
    public static boolean ApplovinFinishInited = false;
    public static boolean APSBannerFinishLoad = false;
    public static boolean APSInterFinishLoad = false;
    public static boolean APSRewardFinishLoad = false;

    /**
     * Null until init() runs. A create call made before init() would pass null to the ad's
     * constructor.
     */
    private static Activity activity;
    /**
     * Holds every ad created since the last init(). Ads are removed only when init() clears the
     * lists, so each one keeps getting the retry and network signals.
     */
    private static final List<AppLovinBannerAd> bannerAds = new ArrayList<>();
    private static final List<AppLovinInterstitialAd> interstitialAds = new ArrayList<>();
    private static final List<AppLovinRewardedAd> rewardedAds = new ArrayList<>();

    public static void init(Activity activity) {
        MaxMediationAdParser.activity = activity;
        ApplovinFinishInited = false;
        bannerAds.clear();
        interstitialAds.clear();
        rewardedAds.clear();
        // This project has no Amazon (APS) bidder, so no APS bid is ever pending
        APSBannerFinishLoad = true;
        APSInterFinishLoad = true;
        APSRewardFinishLoad = true;

        // ConnectivityManager runs network callbacks off the main thread. Posting through this
        // handler means the ad lists are walked, and the ads called, on the main looper.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        ConnectivityManager connectivityManager = activity.getSystemService(ConnectivityManager.class);
        // Android calls onAvailable right after registration when a default network already
        // exists, and again each time one comes up.
        connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Banners are not in these loops. Only interstitial and rewarded ads hear
                        // that the network has returned.
                        for (AppLovinInterstitialAd ad : interstitialAds) ad.onNetworkBecomeAvailable();
                        for (AppLovinRewardedAd ad : rewardedAds) ad.onNetworkBecomeAvailable();
                    }
                });
            }
        });

        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized() {
                ApplovinFinishInited = true;
                // This pass covers only the ads created before the callback. Ads created
                // afterwards are not in it.
                for (AppLovinBannerAd ad : bannerAds) ad.retryPendingReload();
                for (AppLovinInterstitialAd ad : interstitialAds) ad.retryPendingLoad();
                for (AppLovinRewardedAd ad : rewardedAds) ad.retryPendingLoad();
            }
        });
    }

    /**
     * When a key is missing, optString gives "" and optInt gives 0. For example, {"id":"u1"}
     * yields unit ID "u1" at level 0. The whole config is also handed to the banner's constructor.
     */
    public static AppLovinBannerAd createBannerAd(JSONObject config) {
        AppLovinBannerAd ad = new AppLovinBannerAd(activity, config.optString("id"), config.optInt("level"), config);
        bannerAds.add(ad);
        return ad;
    }

    /**
     * Unlike banners, full-screen ads get their level through setLevel() after construction, not
     * as a constructor argument.
     */
    public static AppLovinInterstitialAd createInterstitialAd(JSONObject config) {
        AppLovinInterstitialAd ad = new AppLovinInterstitialAd(activity, config.optString("id"));
        ad.setLevel(config.optInt("level"));
        interstitialAds.add(ad);
        return ad;
    }

    public static AppLovinRewardedAd createRewardedAd(JSONObject config) {
        AppLovinRewardedAd ad = new AppLovinRewardedAd(activity, config.optString("id"));
        ad.setLevel(config.optInt("level"));
        rewardedAds.add(ad);
        return ad;
    }
}
