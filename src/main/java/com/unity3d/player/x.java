/*
 * Builds the soft-input dialog's content view, a RelativeLayout with 8 dp padding on every side.
 * The OK button is pinned to the right and the given edit field fills the space to its left, both
 * centred vertically.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

// The soft-input dialog's content view: the edit field with the OK button on its right.
class x extends RelativeLayout {
	protected Button okButton;
	protected EditText editText;
	/**
	 * Keeps the shown padding so that it can be set again after the view has been collapsed.
	 */
	protected Rect shownPadding;
	protected Rect hiddenPadding = new Rect();

	public x(Context context, EditText editText) {
		super(context);

		// Converts 8 dp to pixels and truncates, so density 2.0 gives 16 px and density 0.75 gives
		// 6 px.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		shownPadding = new Rect(padding, padding, padding, padding);
		setPadding(shownPadding.left, shownPadding.top, shownPadding.right, shownPadding.bottom);

		okButton = new Button(context);
		// The generated id is what the LEFT_OF rule for the edit field refers to.
		okButton.setId(View.generateViewId());
		okButton.setText(android.R.string.ok);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(okButton, buttonParams);

		this.editText = editText;
		RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Although the width is MATCH_PARENT, this rule keeps the field's right edge at the
		// button's left edge, so the two never overlap.
		editParams.addRule(RelativeLayout.LEFT_OF, okButton.getId());
		editParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(editText, editParams);
	}
}
