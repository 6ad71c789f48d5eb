package com.unity3d.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

class B extends Dialog implements View.OnClickListener {
	protected Context a;
	protected x c = null;
	protected UnityPlayer b;
	protected z d = null;

	// Collapses the input view when hidden and restores its size and padding when shown.
	public void a(boolean hide) {
		x softInputView = this.c;
		Rect padding;
		if (hide) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) softInputView.b.getLayoutParams();
			layoutParams.height = 1;
			softInputView.b.setLayoutParams(layoutParams);
			layoutParams = (RelativeLayout.LayoutParams) softInputView.a.getLayoutParams();
			layoutParams.height = 1;
			softInputView.a.setLayoutParams(layoutParams);
			padding = softInputView.e;
			softInputView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
			softInputView.setVisibility(View.INVISIBLE);
		} else {
			softInputView.setVisibility(View.VISIBLE);
			padding = softInputView.d;
			softInputView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) softInputView.b.getLayoutParams();
			layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			softInputView.b.setLayoutParams(layoutParams);
			layoutParams = (RelativeLayout.LayoutParams) softInputView.a.getLayoutParams();
			layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			softInputView.a.setLayoutParams(layoutParams);
		}

		softInputView.invalidate();
		softInputView.requestLayout();
	}

	protected x createSoftInputView(EditText view) {
		x softInputView = new x(a, view);
		softInputView.a.setOnClickListener(this);
		setContentView(softInputView);
		return softInputView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the input is not active, outside touches (or all touches when flagged) are consumed.
		if (!d.c() && (ev.getAction() == MotionEvent.ACTION_OUTSIDE || d.d))
			return true;

		return super.dispatchTouchEvent(ev);
	}

	public B(Context context, UnityPlayer unityPlayer) {
		super(context);

		this.a = context;
		this.b = unityPlayer;
	}

	@Override
	public void onClick(View v) {
		z textInput = this.d;
		textInput.a(textInput.a(), false);
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
