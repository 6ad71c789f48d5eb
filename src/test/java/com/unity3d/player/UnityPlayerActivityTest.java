/*
 * Starts UnityPlayerActivity under Robolectric and checks its onCreate and its forwarding to the
 * player. Each test first turns off ConsentUtil's debug mode, so that consent follows the device's
 * own settings rather than a debug geography.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.utility.ad.applovin.MaxMediationAdParser;
import com.zenbevio.consentutil.ConsentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

// Starts the program under Robolectric: mvn -B test -Dtest=UnityPlayerActivityTest
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    @Test
    public void startShowsThePlayerChecksConsentAndStartsTheAds() {
        ConsentUtil.getInstance().setDebug(false);
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Consent and SDK start-up finish only after the main looper runs its posted work, so the
        // checks must come after this idle.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // Under the default locale, with debug off, consent is not required.
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED,
                UserMessagingPlatform.getConsentInformation(activity).getConsentStatus());
        assertTrue(MaxMediationAdParser.ApplovinFinishInited);
    }

    @Test
    public void lifecycleAndFocusReachThePlayer() {
        ConsentUtil.getInstance().setDebug(false);
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Lifecycle and focus calls are interleaved so that the order of forwarding is tested, not
        // just the count.
        controller.pause().windowFocusChanged(false).resume().windowFocusChanged(true).pause().destroy();

        // The first "resume" comes from setup(). Each chained call then adds one entry, logged
        // under the tag that SoftInputTest.reported() reads.
        assertEquals(List.of("resume", "pause", "windowFocusChanged false", "resume",
                "windowFocusChanged true", "pause", "destroy"), SoftInputTest.reported());
    }
}
