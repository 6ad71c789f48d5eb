// Stand-in for the AppLovin MAX SDK, an ad service that this project does not rebuild (see README).
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;

public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized();
    }

    // There are no AppLovin servers to reach: the SDK reports itself initialised on the main thread.
    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSdkInitialized();
            }
        });
    }
}
