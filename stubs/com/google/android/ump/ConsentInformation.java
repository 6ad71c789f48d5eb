// Stand-in for Google's User Messaging Platform (UMP), a consent service that no registry reached here serves (see README).
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

// Consent is required in the EEA until it is given, and not elsewhere; the status is kept on the device.
public class ConsentInformation {

    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GR", "HR", "HU", "IE",
            "IS", "IT", "LI", "LT", "LU", "LV", "MT", "NL", "NO", "PL", "PT", "RO", "SE", "SI", "SK"));
    private static final String KEY_STATUS = "consent_status";
    private static final String KEY_FORM_AVAILABLE = "form_available";

    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    /**
     * This stub never calls failureListener and always reports success. Real UMP reports failed
     * requests, such as network errors, through that listener.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         final OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        boolean eea = isInEea(activity, params.debugSettings);
        int status = getConsentStatus() == ConsentStatus.OBTAINED ? ConsentStatus.OBTAINED
                : eea ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
        preferences.edit().putInt(KEY_STATUS, status).putBoolean(KEY_FORM_AVAILABLE, eea).apply();
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                successListener.onConsentInfoUpdateSuccess();
            }
        });
    }

    public boolean isConsentFormAvailable() {
        return preferences.getBoolean(KEY_FORM_AVAILABLE, false);
    }

    public int getConsentStatus() {
        return preferences.getInt(KEY_STATUS, ConsentStatus.UNKNOWN);
    }

    void setConsentStatus(int status) {
        preferences.edit().putInt(KEY_STATUS, status).apply();
    }

    public void reset() {
        preferences.edit().clear().apply();
    }

    // The debug geography counts on the test devices that the debug settings list; elsewhere the device's country decides.
    private static boolean isInEea(Context context, ConsentDebugSettings debugSettings) {
        if (debugSettings != null && debugSettings.debugGeography != ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED
                && debugSettings.testDeviceHashedIds.contains(hashedDeviceId(context))) {
            return debugSettings.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
        }
        // Outside debug mode, this stub decides by the country of the device's first locale. Real
        // UMP has its servers decide the user's geography.
        return EEA_COUNTRIES.contains(context.getResources().getConfiguration().getLocales().get(0).getCountry());
    }

    // Upper-case hex MD5 of the device's ANDROID_ID
    private static String hashedDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
