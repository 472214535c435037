/*
 * Starts AppActivity in landscape, then launches VideoActivity with the intent extras path,
 * isStoppable, askStop, askMessage and doRotateDialog. After each launch it idles the main looper
 * for one second so that delayed start-up work runs. The tests cover how each path scheme is
 * handled, the ask dialog's views and buttons, taps and back with and without asking, a missing
 * path or message, and destroying the activity before its delayed work runs.
 */
package jp.co.obranix.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import jp.co.obraria.android.magicaldays.AppActivity;

/**
 * Job 5: VideoActivity as the engine starts it, in the landscape its manifest entry asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    @Before
    public void startApp() {
        // The +land qualifier puts the emulated device in landscape for every activity the test
        // creates after it.
        RuntimeEnvironment.setQualifiers("+land");
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    private static VideoActivity play(String path, boolean isStoppable, boolean askStop) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("path", path).putExtra("isStoppable", isStoppable).putExtra("askStop", askStop)
                .putExtra("askMessage", "Skip the movie?|It will not be shown again.").putExtra("doRotateDialog", false);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // One second of looper time lets posted and delayed start-up steps run before the test
        // inspects the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static ViewGroup layout(VideoActivity activity) {
        // The activity's own layout is the first child of the content view; the VideoView is its
        // child 0, and the dialog views are added after it.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void tap(View view) {
        // A down followed by an up gives a complete press, so views that act on release respond.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void fileVideoPlaysAndClosesWhenComplete() {
        PrintStream out = System.out;
        ByteArrayOutputStream engine = new ByteArrayOutputStream();
        // System.out is captured while the activity starts, and restored in finally even if
        // start-up throws, because the engine's message is checked in that output.
        System.setOut(new PrintStream(engine, true));
        VideoActivity activity;
        try {
            activity = play("file://opening.mp4", false, false);
        } finally {
            System.setOut(out);
        }
        assertTrue(engine.toString(), engine.toString().contains("engine: game resumed"));
        VideoView video = (VideoView) layout(activity).getChildAt(0);
        assertEquals(activity.getFilesDir() + "/opening.mp4", shadowOf(video).getVideoPath());
        assertFalse(activity.isFinishing());
        // Completion is simulated by calling the listener the activity registered on the
        // VideoView.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapAsksThenCancelPlaysOnAndSkipCloses() {
        VideoActivity activity = play("https://movies.example/opening.mp4", true, true);
        ViewGroup layout = layout(activity);
        VideoView video = (VideoView) layout.getChildAt(0);
        // With askStop true, a bare ACTION_UP opens the dialog instead of closing the activity.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // video, dialog, text, skip and cancel
        assertEquals(5, layout.getChildCount());
        // The | in askMessage becomes a line break in the dialog text.
        assertEquals("Skip the movie?\nIt will not be shown again.", ((TextView) layout.getChildAt(2)).getText().toString());
        // The video is paused for as long as the dialog is shown.
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());

        // Child 4, the cancel button, removes all four dialog views and starts the video again.
        tap(layout.getChildAt(4));
        assertEquals(1, layout.getChildCount());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertFalse(activity.isFinishing());

        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back opens the dialog again because askStop is true, so child 3, the skip button, exists
        // once more and finishes the activity.
        tap(layout.getChildAt(3));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAskATapOrBackClosesAtOnce() {
        // With isStoppable true and askStop false, a tap or a back press finishes the activity at
        // once.
        VideoActivity tapped = play("resource://opening.mp4", true, false);
        tapped.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(tapped.isFinishing());
        VideoActivity backed = play("resource://opening.mp4", true, false);
        backed.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(backed.isFinishing());
    }

    @Test
    public void assetOrUnknownPathClosesAtOnce() {
        assertTrue(play("asset://opening.mp4", false, false).isFinishing());
        assertTrue(play("ftp://opening.mp4", false, false).isFinishing());
    }

    @Test
    public void withoutMessageTheDialogAsksWithEmptyTextAndWithoutPathItCloses() {
        // Neither askMessage nor doRotateDialog is given here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("path", "https://movies.example/opening.mp4").putExtra("isStoppable", true).putExtra("askStop", true);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(5, layout(activity).getChildCount());
        // With no askMessage, the dialog still opens, with empty text.
        assertEquals("", ((TextView) layout(activity).getChildAt(2)).getText().toString());

        intent.removeExtra("path");
        // Without a path, the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(VideoActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void closedBeforeTheResumeWaitEndsStopsWaiting() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("path", "https://movies.example/opening.mp4").putExtra("askMessage", "");
        // Pause, stop and destroy all happen before the looper gets to the delayed tasks.
        Robolectric.buildActivity(VideoActivity.class, intent).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the simulated second the looper is idle, so nothing left behind by the closed
        // activity is still running.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
