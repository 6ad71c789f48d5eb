// Stand-in for Google's User Messaging Platform (UMP), a consent service that no registry reached here serves (see README).
package com.google.android.ump;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

// The consent form: a dialog whose button gives consent.
public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    ConsentForm() {
    }

    public void show(final Activity activity, final OnConsentFormDismissedListener listener) {
        final Dialog dialog = new Dialog(activity);
        Button consentButton = new Button(activity);
        consentButton.setText("Consent");
        consentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConsentInformation(activity).setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
                dialog.dismiss();
                listener.onConsentFormDismissed(null);
            }
        });
        dialog.setTitle("This app asks for your consent to use your data");
        dialog.setContentView(consentButton);
        dialog.setCancelable(false);
        dialog.show();
    }
}
