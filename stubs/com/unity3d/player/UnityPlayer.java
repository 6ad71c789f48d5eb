// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), which is
// not part of this project: it only logs what the engine would receive from the activity and
// the text input.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	private static final String TAG = "UnityPlayer";

	public UnityPlayer(Context context) {
		super(context);
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.i(TAG, "windowFocusChanged " + hasFocus);
	}

	public void destroy() {
		Log.i(TAG, "destroy");
	}

	public void reportSoftInputStr(String text, int type, boolean completed) {
		Log.i(TAG, "reportSoftInputStr " + text + " " + type + " " + completed);
	}

	public void reportSoftInputSelection(int start, int length) {
		Log.i(TAG, "reportSoftInputSelection " + start + " " + length);
	}
}
