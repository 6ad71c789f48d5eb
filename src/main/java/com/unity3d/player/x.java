package com.unity3d.player;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

// The soft-input dialog's content view: the edit field with the OK button on its right.
class x extends RelativeLayout {
	protected Button a;
	protected EditText b;
	protected Rect d;
	protected Rect e = new Rect();

	public x(Context context, EditText editText) {
		super(context);

		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		d = new Rect(padding, padding, padding, padding);
		setPadding(d.left, d.top, d.right, d.bottom);

		a = new Button(context);
		a.setId(View.generateViewId());
		a.setText(android.R.string.ok);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(a, buttonParams);

		b = editText;
		RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		editParams.addRule(RelativeLayout.LEFT_OF, a.getId());
		editParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(b, editParams);
	}
}
