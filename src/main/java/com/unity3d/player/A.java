package com.unity3d.player;

import android.content.Context;
import android.view.WindowManager;
import android.widget.EditText;

// The soft input the engine opens: z's edit field shown in the B dialog.
class A extends z {
	protected B dialog;

	public A(Context context, UnityPlayer unityPlayer) {
		super(context, unityPlayer);

		dialog = new B(context, unityPlayer);
		// The game stays touchable beside the dialog; B sees the outside touches
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		dialog.textInput = this;
		// editText is z's field, already set by super, so the view can be built from it here.
		dialog.softInputView = dialog.createSoftInputView(editText);
	}

	@Override
	protected EditText createEditText(z base) {
		return new EditText(base.context);
	}

	@Override
	public void a(boolean visible) {
		dialog.show();
		// B's a takes the opposite flag: false shows the input view, true collapses it.
		dialog.a(!visible);
	}

	@Override
	public void d() {
		dialog.show();
	}

	@Override
	public void b() {
		dialog.dismiss();
	}
}
