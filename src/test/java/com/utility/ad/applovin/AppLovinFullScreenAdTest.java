/*
 * Checks the interstitial and rewarded ads built by MaxMediationAdParser under Robolectric. setUp
 * starts AdManager with banner code 4 and Adjust enabled. Each test builds an ad from a JSON
 * config, loads it with a proxy that records the name of every listener method called, and runs
 * the main looper so that the SDK start, load, show and dismiss callbacks happen. Assertions look
 * at the recorded names, the CULogUtil and Adjust log lines, and the calls made to the
 * AdRevReporter instances.
 */
package com.utility.ad.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.utility.ad.AdManager;
import com.utility.ad.common.AbstractAd;
import com.utility.ad.common.AdRevReporter;
import com.utility.ad.interstitial.InterstitialAdListener;
import com.utility.ad.rewarded.RewardedAdListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppLovinFullScreenAdTest {

    private Activity activity;
    private final List<String> events = new ArrayList<>();
    // Records the name of each listener call
    private final Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{InterstitialAdListener.class, RewardedAdListener.class},
            (proxy, method, args) -> {
                // One proxy serves both listener interfaces and is cast to the right one at each
                // load call.
                events.add(method.getName());
                return null;
            });

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.init(activity, 4, true);
    }

    private static JSONObject config(String id) throws Exception {
        return new JSONObject().put("id", id).put("level", 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialLoadsOnceTheSdkIsReadyAndShows() throws Exception {
        AppLovinInterstitialAd ad = MaxMediationAdParser.createInterstitialAd(config("inter"));
        ad.load((InterstitialAdListener) listener);
        // Nothing is reported before the looper runs, because the load waits for the SDK to be
        // ready.
        assertEquals(0, events.size());
        idle();
        // The place set here appears in the impression line, after the ad's id and level.
        AdManager.interPlace = "level_end";
        assertTrue(ad.show());
        idle();
        // After onDismiss the ad loads again, which gives the second onSuccess.
        assertEquals(Arrays.asList("onSuccess", "onShow", "onDismiss", "onSuccess"), events);
        assertTrue(ShadowLog.getLogsForTag("CULogUtil").stream().anyMatch(l -> l.msg.equals("InterAdImpressions inter 1 level_end")));
    }

    @Test
    public void rewardedAdRewardsTheUser() throws Exception {
        AppLovinRewardedAd ad = MaxMediationAdParser.createRewardedAd(config("reward"));
        ad.load((RewardedAdListener) listener);
        idle();
        assertTrue(ad.show());
        idle();
        // The rewarded ad adds onFinishWithReward between onShow and onDismiss.
        assertEquals(Arrays.asList("onSuccess", "onShow", "onFinishWithReward", "onDismiss", "onSuccess"), events);
    }

    @Test
    public void failedLoadRetriesOnBackOffAndWhenTheNetworkComesBack() throws Exception {
        ConnectivityManager connectivityManager = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        AppLovinRewardedAd ad = MaxMediationAdParser.createRewardedAd(config("reward"));
        ad.load((RewardedAdListener) listener);
        idle();
        assertEquals(Arrays.asList("onFailure"), events);

        // The retry delays double from 2 seconds and are capped at 64, so 32 is followed by 64 and
        // then 64 again.
        for (int seconds : new int[]{2, 4, 8, 16, 32, 64, 64}) {
            int failures = events.size();
            // One millisecond before each delay ends there is no new failure. The next millisecond
            // adds exactly one, so each retry fires exactly at its delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L - 1));
            assertEquals(failures, events.size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(failures + 1, events.size());
        }

        shadowOf(network).setConnectionStatus(NetworkInfo.State.CONNECTED);
        // Calls onAvailable on every registered network callback. This reload happens at once,
        // without waiting for the back-off to run out.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivityManager).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        idle();
        assertEquals("onSuccess", events.get(events.size() - 1));
        assertTrue(ad.isLoaded());
    }

    @Test
    public void isLoadedRequestsAndShowNeedsALoadedAdOfAnotherProvider() throws Exception {
        // Running the looper first lets the SDK finish starting before the ads are created.
        idle();
        AppLovinRewardedAd rewarded = MaxMediationAdParser.createRewardedAd(config("reward"));
        // Showing an ad that is not loaded returns false. Nothing calls load, yet the ad is loaded
        // after the next idle.
        assertFalse(rewarded.show());
        assertFalse(rewarded.isLoaded());
        idle();
        assertTrue(rewarded.isLoaded());

        AppLovinInterstitialAd inter = MaxMediationAdParser.createInterstitialAd(config("inter"));
        assertFalse(inter.show(AbstractAd.ADProvider.ADP_MAX));
        idle();
        // After loading, the ad counts as loaded only for ADP_MAX. Asking for ADP_APPLOVIN gives
        // false for both isLoaded and show.
        assertFalse(inter.isLoaded(AbstractAd.ADProvider.ADP_APPLOVIN));
        assertFalse(inter.show(AbstractAd.ADProvider.ADP_APPLOVIN));
        assertTrue(inter.isLoaded(AbstractAd.ADProvider.ADP_MAX));
        assertTrue(inter.show(AbstractAd.ADProvider.ADP_MAX));
    }

    @Test
    public void revenueGoesToAdjustOnlyWhenEnabledAndToTheReporters() throws Exception {
        List<String> paid = new ArrayList<>();
        // Joins the six values with spaces so that each call can be compared as one string.
        AdRevReporter reporter = (platform, network, unitId, format, revenue, currency) ->
                paid.add(platform + " " + network + " " + unitId + " " + format + " " + revenue + " " + currency);
        AdManager.setFirebaseReporter(reporter);
        AdManager.setFBReporter(reporter);
        // The first round runs with Adjust disabled and the second with it enabled. AdManager is
        // started again in each round.
        for (boolean adjust : new boolean[]{false, true}) {
            AdManager.init(activity, 4, adjust);
            AppLovinInterstitialAd ad = MaxMediationAdParser.createInterstitialAd(config("inter"));
            ad.load((InterstitialAdListener) listener);
            idle();
            ad.show();
            idle();
        }
        // AdManager holds the reporters statically, so they are cleared before any other test
        // runs.
        AdManager.setFirebaseReporter(null);
        AdManager.setFBReporter(null);

        // Only the round with Adjust enabled logs a line. The placement is never set, so it prints
        // as null.
        assertEquals(Arrays.asList("trackAdRevenue applovin_max_sdk 0.001 USD AppLovin inter null"),
                ShadowLog.getLogsForTag("Adjust").stream().map(l -> l.msg).collect(Collectors.toList()));
        // The count is 2 rounds times 2 reporters, whether or not Adjust is enabled.
        assertEquals(4, paid.size());
        // The values follow the reporter's order: platform Max, network AppLovin, unit inter,
        // format INTER.
        assertEquals("Max AppLovin inter INTER 0.001 USD", paid.get(0));
    }
}
