/*
 * Checks ConsentUtil's consent flow as UnityPlayerActivity's onCreate runs it, reading the result
 * from UMP's ConsentInformation for the activity. start sets the debug mode and debug geography
 * before the activity is built, then runs the main looper so the consent request and any form can
 * finish. consent() clicks the form's first content child to agree. ShadowDialog counts how many
 * forms have been shown.
 */
package com.zenbevio.consentutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentUtilTest {

    /**
     * UnityPlayerActivity also calls getInstance(), and the settings made on this object in start
     * are expected to reach that call.
     */
    private final ConsentUtil consentUtil = ConsentUtil.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        // A device always has an ANDROID_ID
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1d0c2a9b3e4d71");
    }

    // Starts the program with the game's debug settings
    private void start(boolean debug, int geography) {
        consentUtil.setDebug(debug);
        consentUtil.setDebugGeography(geography);
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int status() {
        return UserMessagingPlatform.getConsentInformation(activity).getConsentStatus();
    }

    private static void consent() {
        Dialog form = ShadowDialog.getLatestDialog();
        // The form must already be showing before it is clicked.
        assertTrue(form.isShowing());
        ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle();
    }

    @Test
    public void formShowsInTheEeaAndRecordsConsent() {
        start(true, ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA);
        // With the EEA debug geography, consent is required. Agreeing records OBTAINED, closes the
        // form and leaves exactly one form shown.
        assertEquals(ConsentInformation.ConsentStatus.REQUIRED, status());
        consent();
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, status());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void debugGeographyCountsOnlyInDebugMode() {
        // The device locale is German, but in debug mode the non-EEA geography wins, so no form
        // appears.
        start(true, ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA);
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, status());
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // With debug off, the geography setting is ignored, and the German locale makes consent
        // required and shows the form.
        consentUtil.setDebug(false);
        consentUtil.onCreate(activity);
        idle();
        assertEquals(ConsentInformation.ConsentStatus.REQUIRED, status());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void resetBringsTheFormBack() {
        start(true, ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA);
        consent();
        consentUtil.onCreate(activity);
        idle();
        // Running onCreate again after consent was given shows no new form.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        consentUtil.reset();
        consentUtil.onCreate(activity);
        idle();
        // After reset, onCreate shows the form a second time.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
