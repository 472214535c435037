/*
 * Starts AppActivity and drains the EventQueue. It then opens the text box through GameActivity's
 * static calls and idles the main looper so the posted Runnables run. Each test acts on the
 * EditText found in the content view and checks that the queue holds exactly one expected event,
 * or none.
 */
package jp.co.obranix.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.obraria.android.magicaldays.AppActivity;

/**
 * Job 6: the engine's text box in GameActivity, and what it posts to the EventQueue.
 */
@RunWith(RobolectricTestRunner.class)
public class InputTextViewTest {
    private EditText box;

    @Before
    public void engineStartsTheBox() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // The queue is static, so events left over from start-up or from earlier tests are drained
        // first.
        while (EventQueue.pollUIEvent() != null) {
        }
        GameActivity.startInputText("", "name", false, InputTextView.InputModeAlphabet);
        GameActivity.setTextBoxFontSize(40);
        // startInputText and setTextBoxFontSize only post to the UI thread; idling runs both
        // before the box is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = (ViewGroup) GameActivity.getInstance().findViewById(android.R.id.content);
        // The EditText is found by position, as the first child of the content view's first child.
        box = (EditText) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private static void assertNextEvent(int type, String text) {
        UIEvent e = EventQueue.pollUIEvent();
        assertEquals(type, e.type);
        assertEquals(text, e.text);
        // The second poll checks that nothing else was posted.
        assertNull(EventQueue.pollUIEvent());
    }

    @Test
    public void doneSendsTheTextWithoutLineBreaks() {
        // The size 40 comes back unchanged from getTextSize, which reports pixels.
        assertEquals(40f, box.getTextSize(), 0f);
        box.setText("Magi\ncal\r\n");
        // Line breaks are stripped as the text is set, so both the lone newline and the CR-LF pair
        // vanish and Magi, cal become Magical.
        assertEquals("Magical", box.getText().toString());
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNextEvent(UIEvent.TypeInputTextFinished, "Magical");
    }

    @Test
    public void backCancels() {
        // Back is seen in onKeyPreIme, before the keyboard takes it, and cancels with no text.
        box.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNextEvent(UIEvent.TypeInputTextCanceled, null);
    }

    @Test
    public void deleteCancelsOnlyOnABoxNotJustEmptied() {
        KeyEvent delete = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        box.onKeyDown(KeyEvent.KEYCODE_DEL, delete);
        assertNextEvent(UIEvent.TypeInputTextCanceled, null);
        box.setText("a");
        box.setText("");
        // A delete on a box that was empty from the start cancels. After text is typed and erased,
        // the next delete counts as ordinary editing and posts nothing.
        box.onKeyDown(KeyEvent.KEYCODE_DEL, delete);
        assertNull(EventQueue.pollUIEvent());
    }
}
