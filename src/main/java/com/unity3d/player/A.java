package com.unity3d.player;

import android.content.Context;
import android.view.WindowManager;
import android.widget.EditText;

// The soft input the engine opens: z's edit field shown in the B dialog.
class A extends z {
	protected B g;

	public A(Context context, UnityPlayer unityPlayer) {
		super(context, unityPlayer);

		g = new B(context, unityPlayer);
		// The game stays touchable beside the dialog; B sees the outside touches
		g.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		g.d = this;
		g.c = g.createSoftInputView(c);
	}

	@Override
	protected EditText createEditText(z base) {
		return new EditText(base.a);
	}

	@Override
	public void a(boolean visible) {
		g.show();
		g.a(!visible);
	}

	@Override
	public void d() {
		g.show();
	}

	@Override
	public void b() {
		g.dismiss();
	}
}
