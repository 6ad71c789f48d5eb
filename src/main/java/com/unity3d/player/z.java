/*
 * Keeps an EditText in step with the player. setupTextInput configures the input type, length
 * limit and listeners, and this watcher then reports every edit and selection back as mode 0
 * input. The ten-argument a stores the active flag, runs setup, and then hands visibility to the
 * subclass through abstract a(boolean). Subclasses supply the EditText through createEditText and
 * read active through c().
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

abstract class z implements TextWatcher {
	protected Context context;
	protected UnityPlayer unityPlayer;
	protected EditText editText;
	protected A f;
	protected boolean active;
	protected boolean consumeAllTouches;

	@Override
	public void afterTextChanged(Editable editable) {
		// Every edit sends the whole text, then the selection as start and length: a selection
		// from 3 to 7 gives (3, 4), and a bare caret at 5 gives (5, 0).
		unityPlayer.reportSoftInputStr(editable.toString(), 0, false);

		int selectionStart = editText.getSelectionStart();
		int len = editText.getSelectionEnd() - selectionStart;
		unityPlayer.reportSoftInputSelection(selectionStart, len);
	}

	protected void setupTextInput(String text, int keyboardType, boolean autocorrection, boolean multiline, boolean secure, boolean alert, String placeholder, int characterLimit) {
		editText.setOnEditorActionListener(new y(this));
		editText.setBackgroundColor(Color.WHITE);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editText.setText(text);
		editText.setHint(placeholder);
		editText.setHintTextColor(0x61000000);

		// With autocorrection off, multiline on and secure off this is NO_SUGGESTIONS |
		// MULTI_LINE. No input class bit is set yet, so a keyboardType outside the table leaves
		// the field with these flags only.
		int flags =
			(autocorrection ? InputType.TYPE_TEXT_FLAG_AUTO_CORRECT :
				InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) |
				(multiline ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0) |
				(secure ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0);

		// keyboardType indexes the table below, from 0 to 11. For example, 7 adds CLASS_TEXT |
		// EMAIL_ADDRESS to the flags, while 4 gives CLASS_NUMBER, or CLASS_NUMBER |
		// NUMBER_VARIATION_PASSWORD when secure is set.
		if (keyboardType >= 0 && keyboardType <= 11) {
			int[] androidKeyboardTypes = new int[]{
					InputType.TYPE_CLASS_TEXT,
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
					InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL,
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
					InputType.TYPE_CLASS_NUMBER,
					InputType.TYPE_CLASS_PHONE,
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS,
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
					InputType.TYPE_CLASS_TEXT,
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
					InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL };
			int keyboardFlags = androidKeyboardTypes[keyboardType];
			// Number keyboards replace the text flags instead of adding to them
			if ((keyboardFlags & InputType.TYPE_CLASS_NUMBER) != 0) {
				flags = keyboardFlags | (secure ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : 0);
				this.editText.setInputType(flags);
			} else {
				flags |= keyboardFlags;
				this.editText.setInputType(flags);
			}
		} else {
			this.editText.setInputType(flags);
		}

		this.editText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		// A limit of zero or below installs no length filter.
		if (characterLimit > 0)
			this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(characterLimit)});
		this.editText.addTextChangedListener(this);
		// Places the caret after the last character of the initial text.
		editText.setSelection(editText.getText().length());
		this.editText.setClickable(true);
	}

	public z(Context context, UnityPlayer unityPlayer) {
		this.context = context;
		this.unityPlayer = unityPlayer;
		// createEditText runs inside this constructor, before any subclass field initializers, and
		// editText is still null during that call.
		editText = createEditText(this);
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
	}

	public abstract void b();

	protected abstract EditText createEditText(z base);

	public abstract void d();

	// Current text of the edit field, or null when there is none.
	public String a() {
		return editText == null ? null : editText.getText().toString();
	}

	public boolean c() {
		return active;
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
	}

	// Reports the given text to the player as composed input.
	public void a(String text, boolean completed) {
		// The caret moves to the start before the report.
		editText.setSelection(0, 0);
		unityPlayer.reportSoftInputStr(text, 1, completed);
	}

	// Configures the edit field and then shows or hides the input.
	public void a(String text, int keyboardType, boolean autocorrection, boolean multiline, boolean secure, boolean alert, String placeholder, int characterLimit, boolean editable, boolean active) {
		// active is stored before setup runs, so c() already returns the new value while the field
		// is reconfigured. editable is then passed as the argument of abstract a(boolean).
		this.active = active;
		setupTextInput(text, keyboardType, autocorrection, multiline, secure, alert, placeholder, characterLimit);
		a(editable);
	}

	public abstract void a(boolean visible);
}
