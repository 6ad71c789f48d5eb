package com.utility.ad.common;

// Receives each paid ad revenue; the app hands in one for Firebase and one for Facebook.
public interface AdRevReporter {
    void onAdRevPaid(String platform, String network, String unitId, String format, double revenue, String currency);
}
