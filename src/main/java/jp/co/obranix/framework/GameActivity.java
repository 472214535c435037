/*
 * Hosts the native engine in an Android activity. The engine library is loaded once, when the
 * class is first initialized. onCreate makes an InputTextView the whole content view, and each
 * lifecycle callback after that is relayed to the text box and to the static GameController. The
 * engine reaches the text box through the static methods below; they use the static instance_, so
 * they work only after onCreate has run, and each one posts its work to the UI thread. Because
 * instance_ and controller_ are static, the most recently created activity and the last controller
 * set are the ones used.
 */
package jp.co.obranix.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The game's activity. It loads the engine, hands its lifecycle to the GameController and hosts
 * the engine's text box.
 */
public class GameActivity extends Activity {
    static {
        // Runs during class initialization, before any activity method, so that native methods
        // such as inputFilterNDK have their library in the process.
        System.loadLibrary("engine");
    }

    private static GameController controller_;
    /**
     * Set in onCreate and never cleared in this class, so once another activity is created, the
     * static calls below go to the newest one.
     */
    private static GameActivity instance_;
    private InputTextView inputText_;

    /**
     * Must be set before onCreate runs.
     */
    public static void setGameController(GameController controller) {
        controller_ = controller;
    }

    public static GameActivity getInstance() {
        return instance_;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance_ = this;
        inputText_ = new InputTextView(this);
        // The text box takes its font size at layout time.
        inputText_.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                inputText_.onUpdateLayout(l, t, r, b);
            }
        });
        setContentView(inputText_);
        // The text box is set up before the controller's onCreate, so the game's own setup already
        // finds it attached as the content view.
        inputText_.onCreate();
        controller_.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        controller_.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        inputText_.onResume();
        controller_.onResume();
    }

    @Override
    protected void onPause() {
        // Teardown calls super last, suspending the text box and the controller first; start-up
        // does the reverse and calls super first.
        inputText_.onSuspend();
        controller_.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        controller_.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        inputText_.onDestroy();
        controller_.onFinished();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller_.onActivityResult(requestCode, resultCode, data);
    }

    //---------------------
    // The engine's calls to the text box, each run on the UI thread
    //---------------------
    public static void startInputText(final String input, final String hint, final boolean isPassWord, final int inputMode) {
        // Reads instance_ when called, so this must not run before the first onCreate; the
        // parameters are final so the Runnable can capture them.
        instance_.runOnUiThread(new Runnable() {
            public void run() {
                instance_.inputText_.start(input, hint, isPassWord, inputMode);
                // start leaves the new box detached; onResume attaches and focuses it.
                instance_.inputText_.onResume();
            }
        });
    }

    public static void endInputText() {
        instance_.runOnUiThread(new Runnable() {
            public void run() {
                instance_.inputText_.end();
            }
        });
    }

    public static void setTextBoxVisible(final boolean visible) {
        instance_.runOnUiThread(new Runnable() {
            public void run() {
                instance_.inputText_.setTextBoxVisible(visible);
            }
        });
    }

    public static void setTextBoxFontSize(final int size) {
        instance_.runOnUiThread(new Runnable() {
            public void run() {
                instance_.inputText_.setTextBoxFontSize(size);
                // Requesting a layout makes the listener set in onCreate run again, which hands
                // the bounds to onUpdateLayout.
                instance_.inputText_.requestLayout();
            }
        });
    }

    /**
     * Implemented in the engine library loaded above; it takes the text as raw bytes and returns a
     * String.
     */
    public static native String inputFilterNDK(byte[] text);
}
