/*
 * Checks the soft-input dialog A under Robolectric. Each test builds a new A on a fresh activity
 * and player, opens it through the ten-argument a(...) call, and then checks the edit field, the
 * dialog, its x content view and the messages logged under the UnityPlayer tag. reported()
 * collects those messages in the order they were logged.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoftInputTest {

    private A input;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        input = new A(activity, new UnityPlayer(activity));
    }

    private void open(int keyboardType, boolean secure, int characterLimit, boolean editable, boolean active) {
        // The text is always "ab" and the hint is always "Name". The other three boolean slots
        // stay false, while the five parameters fill their own positions in a(...).
        input.a("ab", keyboardType, false, false, secure, false, "Name", characterLimit, editable, active);
    }

    static List<String> reported() {
        List<String> messages = new ArrayList<>();
        // Only the message text is kept, so an assertion compares the messages and their order,
        // not their levels.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) messages.add(item.msg);
        return messages;
    }

    @Test
    public void editsAndSubmitsReachThePlayer() {
        open(0, false, 0, true, true);
        assertTrue(input.dialog.isShowing());
        assertEquals("Name", input.editText.getHint().toString());

        input.editText.append("c");
        input.dialog.softInputView.okButton.performClick();
        input.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // Appending "c" gives one edit report with 0 and one selection report. The OK click and
        // the Done action then each report "abc" with 1, so both submit paths must stay wired.
        assertEquals(Arrays.asList("reportSoftInputStr abc 0 false", "reportSoftInputSelection 3 0",
                "reportSoftInputStr abc 1 false", "reportSoftInputStr abc 1 false"), reported());
    }

    @Test
    public void keyboardTypes() {
        open(7, false, 0, true, true);
        // Type 7 must give an email-address field with suggestions turned off.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, input.editText.getInputType());
        open(4, false, 0, true, true);
        assertEquals(InputType.TYPE_CLASS_NUMBER, input.editText.getInputType());
        // The secure flag adds the password variation to the numeric class chosen for type 4.
        open(4, true, 0, true, true);
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, input.editText.getInputType());
        open(12, true, 0, true, true);
        assertEquals(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD, input.editText.getInputType());
    }

    @Test
    public void characterLimitCutsTheText() {
        // With a limit of 3, setting "abcdef" leaves a() returning "abc".
        open(0, false, 3, true, true);
        input.editText.setText("abcdef");
        assertEquals("abc", input.a());
    }

    @Test
    public void inputViewCollapsesAndComesBack() {
        // With editable set to false, the view collapses: it becomes INVISIBLE, the field is 1 px
        // high and the top padding is 0.
        open(0, false, 0, false, true);
        x view = input.dialog.softInputView;
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertEquals(1, view.editText.getLayoutParams().height);
        assertEquals(0, view.getPaddingTop());

        // A.a(true) shows the dialog and passes false to the dialog's a, which restores the
        // visibility, the WRAP_CONTENT height and shownPadding.
        input.a(true);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, view.editText.getLayoutParams().height);
        assertEquals(view.shownPadding.top, view.getPaddingTop());
    }

    @Test
    public void outsideTouchesAreSwallowedOnlyWhileInactive() {
        // ACTION_OUTSIDE reaches the dialog because A sets FLAG_WATCH_OUTSIDE_TOUCH. The same
        // event is dispatched in both cases.
        MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0);
        open(0, false, 0, true, false);
        assertTrue(input.dialog.dispatchTouchEvent(outside));
        assertTrue(input.dialog.isShowing());
        // An active input lets the dialog take the touch, which closes it
        open(0, false, 0, true, true);
        input.dialog.dispatchTouchEvent(outside);
        assertFalse(input.dialog.isShowing());
    }
}
