/*
 * Hosts the Unity player. onCreate makes a new UnityPlayer the whole content view, then starts the
 * consent check, then the ad library. Each later lifecycle step and window-focus change is passed
 * on to the player. On destroy, the player is torn down before the activity's own onDestroy runs.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

import com.utility.ad.AdManager;
import com.zenbevio.consentutil.ConsentUtil;

public class UnityPlayerActivity extends Activity {
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		ConsentUtil.getInstance().onCreate(this);
		// The app's ad settings: adaptive banners, revenue reported to Adjust
		AdManager.init(this, 6, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy() {
		mUnityPlayer.destroy();
		super.onDestroy();
	}
}
