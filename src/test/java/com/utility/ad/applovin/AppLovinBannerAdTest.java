/*
 * Checks AppLovinBannerAd under Robolectric. loadBanner starts AdManager on a fresh activity with
 * a banner size code, builds a banner from a JSON config, adds it to a container and loads it with
 * a listener that records callback names in events. Running the main looper drives SDK readiness,
 * the load callbacks and the refresh timers, so assertions come after idle or idleFor. The tests
 * cover layout for each size code, the refresh cycle as visibility changes, removal and a failed
 * load.
 */
package com.utility.ad.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.utility.ad.AdManager;
import com.utility.ad.view.AdViewListener;
import com.utility.ad.view.AutoRefreshAdView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLovinBannerAdTest {

    private final List<String> events = new ArrayList<>();
    /**
     * Records only the callback's name, so the tests compare sequences such as ["onSuccess",
     * "onSuccess"].
     */
    private final AdViewListener listener = new AdViewListener() {
        @Override
        public void onSuccess(AutoRefreshAdView ad) {
            events.add("onSuccess");
        }

        @Override
        public void onFailure(AutoRefreshAdView ad) {
            events.add("onFailure");
        }

        @Override
        public void onClick(AutoRefreshAdView ad) {
            events.add("onClick");
        }
    };

    // Starts the ad library with the banner size code, and loads a banner in the container
    private AppLovinBannerAd loadBanner(int bannerSize, ViewGroup container) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.init(activity, bannerSize, true);
        // The config holds the unit id "banner" at level 2.
        AppLovinBannerAd banner = MaxMediationAdParser.createBannerAd(new JSONObject().put("id", "banner").put("level", 2));
        // A null container gets a throwaway FrameLayout, for tests that only look at events.
        banner.addInViewGroup(container == null ? new FrameLayout(activity) : container);
        banner.load(listener);
        return banner;
    }

    private static void idleFor(int seconds) {
        // Advances the main looper's clock, running delayed tasks such as the banner refresh that
        // fall due within the time given.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static View viewOf(ViewGroup container) {
        // The container starts empty, so its first child is the banner's view.
        return container.getChildAt(0);
    }

    @Test
    public void bannerLoadsInItsContainerOnceTheSdkIsReady() throws Exception {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        AppLovinBannerAd banner = loadBanner(4, container);
        View adView = viewOf(container);
        // Not laid out before the SDK is ready
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, adView.getLayoutParams().width);

        shadowOf(Looper.getMainLooper()).idle();
        float density = adView.getResources().getDisplayMetrics().density;
        assertEquals(Arrays.asList("onSuccess"), events);
        assertTrue(adView.getLayoutParams() instanceof FrameLayout.LayoutParams);
        // Size code 4 gives 320 by 50 dp, scaled by the density and truncated, so at density 2 it
        // would be 640 by 100 px.
        assertEquals((int) (320 * density), adView.getLayoutParams().width);
        assertEquals((int) (50 * density), adView.getLayoutParams().height);
        assertEquals("maxwrap:AppLovin", banner.getDescription());

        banner.removeFromContainer();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void sizeCodesLayTheBannerOut() throws Exception {
        // Each row holds a size code, a width in dp and a height in dp. Code 5 gives 768 by 90,
        // and code 1 on the default phone screen gives a width of -1 and a height of 50.
        int[][] expected = {{5, 768, 90}, {1, -1, 50}};
        for (int[] size : expected) {
            LinearLayout container = new LinearLayout(RuntimeEnvironment.getApplication());
            loadBanner(size[0], container);
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup.LayoutParams params = viewOf(container).getLayoutParams();
            float density = container.getResources().getDisplayMetrics().density;
            // The layout params class follows the container's type, a LinearLayout here and a
            // FrameLayout in the first test.
            assertTrue(params instanceof LinearLayout.LayoutParams);
            // A negative width is a LayoutParams constant such as MATCH_PARENT (-1), so it is
            // compared as it is rather than scaled.
            assertEquals(size[1] < 0 ? size[1] : (int) (size[1] * density), params.width);
            assertEquals((int) (size[2] * density), params.height);
        }

        // A tablet's short side exceeds 600dp
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp");
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        loadBanner(1, container);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((int) (90 * container.getResources().getDisplayMetrics().density), viewOf(container).getLayoutParams().height);
    }

    @Test
    public void refreshFollowsVisibility() throws Exception {
        AppLovinBannerAd banner = loadBanner(4, null);
        shadowOf(Looper.getMainLooper()).idle();
        idleFor(15);
        // The first load plus one refresh within 15 seconds gives two events.
        assertEquals(2, events.size());

        banner.setVisibility(View.GONE);
        idleFor(60);
        // While the banner is GONE, no refresh fires even after 60 seconds.
        assertEquals(2, events.size());

        banner.setVisibility(View.VISIBLE);
        idleFor(15);
        // Making the banner visible again brings one more load within 15 seconds.
        assertEquals(3, events.size());
    }

    @Test
    public void failedLoadReachesTheListener() throws Exception {
        ConnectivityManager connectivityManager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With the active network disconnected, the load fails and calls onFailure exactly once.
        shadowOf(connectivityManager.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        loadBanner(4, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onFailure"), events);
    }
}
