package com.utility.ad;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.utility.ad.applovin.MaxMediationAdParser;
import com.utility.ad.common.AdRevReporter;

// The ad library's settings, and its start.
public class AdManager {

    // The placement of the full-screen ad being shown: the game sets it before show()
    public static String interPlace;

    private static Activity context;
    private static int preferedBannerSize;
    private static boolean adjustEnabled;
    private static AdRevReporter firebaseReporter;
    private static AdRevReporter fbReporter;

    // bannerSize: 1 phone or tablet banner, 3 or 5 leaderboard, 4 320x50, 6 adaptive
    public static void init(Activity activity, int bannerSize, boolean adjust) {
        context = activity;
        preferedBannerSize = bannerSize;
        adjustEnabled = adjust;
        MaxMediationAdParser.init(activity);
    }

    public static Context getContext() {
        return context;
    }

    public static int getPreferedBannerSize() {
        return preferedBannerSize;
    }

    // An adaptive banner keeps the 320x50 ratio across the screen's width, from 50 to 90 dp high
    public static int getSuggestBannerAdHeight() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float heightDp = dm.widthPixels / dm.density * 50 / 320;
        return (int) (Math.max(50, Math.min(90, heightDp)) * dm.density);
    }

    public static boolean isAdjustEnabled() {
        return adjustEnabled;
    }

    public static AdRevReporter getFirebaseReporter() {
        return firebaseReporter;
    }

    public static void setFirebaseReporter(AdRevReporter reporter) {
        firebaseReporter = reporter;
    }

    public static AdRevReporter getFBReporter() {
        return fbReporter;
    }

    public static void setFBReporter(AdRevReporter reporter) {
        fbReporter = reporter;
    }
}
