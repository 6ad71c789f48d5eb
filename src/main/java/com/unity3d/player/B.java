/*
 * Hosts a text-entry view inside a dialog and ties it to a paired z instance. createSoftInputView
 * builds the x view from an EditText, makes it the dialog content and routes its okButton to
 * onClick. onClick sends the z's current text to the player. a(boolean) collapses or restores that
 * view, and dispatchTouchEvent filters touches using the z's active and consumeAllTouches flags.
 * softInputView and textInput start null and must be assigned before a(boolean), onClick or any
 * touch reaches the dialog.
 */
package com.unity3d.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

class B extends Dialog implements View.OnClickListener {
	protected Context context;
	protected x softInputView = null;
	protected UnityPlayer unityPlayer;
	protected z textInput = null;

	// Collapses the input view when hidden and restores its size and padding when shown.
	public void a(boolean hide) {
		Rect padding;
		if (hide) {
			// Both children shrink to a height of 1 and the hidden padding is applied before the
			// view turns invisible; the else branch undoes the same steps in reverse order, with
			// visibility first.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) softInputView.editText.getLayoutParams();
			layoutParams.height = 1;
			softInputView.editText.setLayoutParams(layoutParams);
			layoutParams = (RelativeLayout.LayoutParams) softInputView.okButton.getLayoutParams();
			layoutParams.height = 1;
			softInputView.okButton.setLayoutParams(layoutParams);
			padding = softInputView.hiddenPadding;
			softInputView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
			softInputView.setVisibility(View.INVISIBLE);
		} else {
			softInputView.setVisibility(View.VISIBLE);
			padding = softInputView.shownPadding;
			softInputView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) softInputView.editText.getLayoutParams();
			layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			softInputView.editText.setLayoutParams(layoutParams);
			layoutParams = (RelativeLayout.LayoutParams) softInputView.okButton.getLayoutParams();
			layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			softInputView.okButton.setLayoutParams(layoutParams);
		}

		// Layout parameter and padding changes take effect only after a new layout pass, so both
		// branches end by redrawing and requesting one.
		softInputView.invalidate();
		softInputView.requestLayout();
	}

	protected x createSoftInputView(EditText view) {
		// The view is returned but not stored in softInputView, which a(boolean) reads, so the
		// caller has to assign it.
		x softInputView = new x(context, view);
		softInputView.okButton.setOnClickListener(this);
		setContentView(softInputView);
		return softInputView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the input is not active, outside touches (or all touches when flagged) are consumed.
		if (!textInput.c() && (ev.getAction() == MotionEvent.ACTION_OUTSIDE || textInput.consumeAllTouches))
			return true;

		return super.dispatchTouchEvent(ev);
	}

	public B(Context context, UnityPlayer unityPlayer) {
		super(context);

		this.context = context;
		this.unityPlayer = unityPlayer;
	}

	@Override
	public void onClick(View v) {
		// Sends the field's current text with completed set to false; z.a(String, boolean) first
		// moves the caret to the start, then reports with mode 1.
		textInput.a(textInput.a(), false);
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
