/*
 * Drives the consent flow of the User Messaging Platform library for an Activity through one
 * shared instance. The debug, test device and geography setters must run before onCreate, which
 * reads them to build the request. onCreate asks for updated consent information; when a form is
 * available, loadForm fetches it, shows it if consent is REQUIRED, and loads a fresh form after
 * each dismissal. Failures are only logged, and logging happens only when debug is set.
 */
package com.zenbevio.consentutil;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class ConsentUtil {

    private static String TAG = "ConsentUtil";

    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed instance
     * published by another thread.
     */
    private static volatile ConsentUtil sInstance;

    private boolean debug;
    private int geography = ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
    /**
     * Ids accumulate across addTestDeviceId calls with no deduplication, and they reach the
     * request only when debug is true.
     */
    private List<String> testDeviceIds = new ArrayList<>();

    public static ConsentUtil getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists. The second
        // check stops two threads that both saw null from each creating an instance.
        if (null == sInstance) {
            synchronized (ConsentUtil.class) {
                if (null == sInstance) {
                    sInstance = new ConsentUtil();
                }
            }
        }
        return sInstance;
    }

    private ConsentUtil() {
    }

    public void onCreate(final Activity activity) {
        LogDebug("ConsentUtil onCreate");

        // Every request marks the user as not under the age of consent. Debug settings are
        // attached only in debug mode, so otherwise getDebugSettings is never called.
        ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false);

        if(debug) {
            builder.setConsentDebugSettings(getDebugSettings(activity));
        }
        ConsentRequestParameters params = builder.build();

        // Kept in a field because the callbacks, loadForm and reset read it later; reset does
        // nothing until this line has run.
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(activity, params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        LogDebug("onConsentInfoUpdateSuccess");
                        // When no form is available the flow stops here and nothing is shown.
                        if (consentInformation.isConsentFormAvailable()) {
                            LogDebug("Consent Form Available");
                            loadForm(activity);
                        } else {
                            LogDebug("Consent Form Not Available");
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        LogError("onConsentInfoUpdateFailure: " +  (formError != null ? formError.getMessage() : ""));
                    }
                });
    }

    private void loadForm(final Activity activity) {
        LogDebug("loadForm");
        UserMessagingPlatform.loadConsentForm(activity,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        LogDebug("onConsentFormLoadSuccess");
                        LogDebug("consentInformation Status: " + consentStatus2Str(consentInformation.getConsentStatus()));
                        // The loaded form is kept even when it is not shown, and it replaces any
                        // earlier one.
                        ConsentUtil.this.consentForm = consentForm;
                        // Only a REQUIRED status shows the form. OBTAINED, NOT_REQUIRED or UNKNOWN
                        // leave it loaded but hidden.
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(activity,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            LogDebug("onConsentFormDismissed: " +  (formError != null ? formError.getMessage() : ""));
                                            LogDebug("consentInformation Status: " + consentStatus2Str(consentInformation.getConsentStatus()));
                                            consentInformation.getConsentStatus();
                                            // Load a new form once this one has been dismissed
                                            loadForm(activity);
                                        }
                                    });
                        }
                    }
                }, new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        LogError("onConsentFormLoadFailure: " + (formError != null ? formError.getMessage():""));
                    }
                });
    }

    private ConsentDebugSettings getDebugSettings(Activity activity) {
        ConsentDebugSettings.Builder debugSettingsBuilder = new ConsentDebugSettings.Builder(activity);

        // Ids added through addTestDeviceId are registered first. In debug mode the current
        // device's hashed ANDROID_ID is added too, so the running device counts as a test device
        // without being listed.
        if(testDeviceIds != null && testDeviceIds.size() > 0){
            for(int i = 0; i < testDeviceIds.size(); i++){
                debugSettingsBuilder.addTestDeviceHashedId(testDeviceIds.get(i));
            }
        }

        if(debug){
            String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            String TestDeviceHashedId =  MD5(android_id).toUpperCase();
            LogDebug("TestDeviceHashedId: " + TestDeviceHashedId);
            debugSettingsBuilder.addTestDeviceHashedId(TestDeviceHashedId);
        }

        // DEBUG_GEOGRAPHY_DISABLED applies unless setDebugGeography ran before onCreate.
        debugSettingsBuilder.setDebugGeography(geography);

        return debugSettingsBuilder.build();
    }

    private String MD5(String str) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(str.getBytes("UTF-8"));
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Adding 0x100 forces three hex digits, so dropping the first digit keeps a
                // leading zero. Byte 0x0A becomes 0x10A, "10a", then "0a", and byte -1 masks to
                // 0xFF, giving "1ff", then "ff". The result is lowercase, and getDebugSettings
                // upper-cases it.
                stringBuffer.append(Integer.toHexString(0x0100 + (bytes[i] & 0x00FF)).substring(1, 3));
            }
            return stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both logging helpers write only when debug is true, so consent errors produce no output
     * otherwise.
     */
    private void LogDebug(String message) {
        if(debug){
            Log.d(TAG, message);
        }
    }

    private void LogError(String message) {
        if(debug){
            Log.e(TAG, message);
        }
    }

    private String consentStatus2Str(@ConsentInformation.ConsentStatus int consentStatus) {
        switch (consentStatus){
            case ConsentInformation.ConsentStatus.UNKNOWN:
                return "UNKNOWN";
            case ConsentInformation.ConsentStatus.OBTAINED:
                return "OBTAINED";
            case ConsentInformation.ConsentStatus.REQUIRED:
                return "REQUIRED";
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                return "NOT_REQUIRED";
        }
        // Any value outside the four known statuses also prints as UNKNOWN.
        return "UNKNOWN";
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void addTestDeviceId(String uuid) {
        this.testDeviceIds.add(uuid);
    }

    public void setDebugGeography(int geography) {
        this.geography = geography;
    }

    /**
     * Clears the stored consent state through the library. Before onCreate there is no
     * ConsentInformation, so the call is skipped.
     */
    public void reset(){
        if (consentInformation != null) {
            consentInformation.reset();
        }
    }

}
