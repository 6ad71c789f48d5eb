// Stand-in for the Adjust SDK, an attribution service that this project does not rebuild (see README).
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    // There are no Adjust servers to reach: the stand-in logs what it would send.
    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i("Adjust", "trackAdRevenue " + adRevenue);
    }
}
