// Stand-in for Google's User Messaging Platform (UMP), a consent service that no registry reached here serves (see README).
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;

public class UserMessagingPlatform {

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    // A form is there only where the last consent information request found consent to ask for
    public static void loadConsentForm(Context context, final OnConsentFormLoadSuccessListener successListener,
                                       final OnConsentFormLoadFailureListener failureListener) {
        final boolean available = getConsentInformation(context).isConsentFormAvailable();
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (available) {
                    successListener.onConsentFormLoadSuccess(new ConsentForm());
                } else {
                    failureListener.onConsentFormLoadFailure(new FormError("No available form can be built."));
                }
            }
        });
    }
}
