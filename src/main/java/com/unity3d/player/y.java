package com.unity3d.player;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

// Submits the text when the keyboard's Done action is pressed, as the OK button does.
class y implements TextView.OnEditorActionListener {
	private final z textInput;

	public y(z textInput) {
		this.textInput = textInput;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Other actions return false and keep the field's default handling.
		if (actionId != EditorInfo.IME_ACTION_DONE)
			return false;

		// Same call as the OK button.
		textInput.a(textInput.a(), false);
		return true;
	}
}
