/*
 * A text-entry overlay for native code, built as a RelativeLayout that hosts at most one
 * UIEditText at a time. start replaces the previous field with a new configured one and marks a
 * session as running. The field is attached by onResume when it is detached and removed by
 * onSuspend or end. While a session runs, each edit drops line breaks, passes the text through the
 * native inputFilterNDK and writes the result back. Done, Enter or D-pad centre posts
 * TypeInputTextFinished with the text. Back, or Delete on an empty field, posts
 * TypeInputTextCanceled, and native code is then expected to call end.
 */
package jp.co.obranix.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class InputTextView extends RelativeLayout {

	public static final int InputModeNumber = 0;
	public static final int InputModeAlphabet = 1;
	public static final int InputModeKana = 2;

	/**
	 * Kept across sessions and applied both by start and by setTextBoxVisible. A hidden box uses
	 * fully transparent white.
	 */
	private boolean isVisibleBox_ = true;
	/**
	 * Size in pixels (COMPLEX_UNIT_PX). setTextBoxFontSize only stores it; it takes effect at the
	 * next start or onUpdateLayout.
	 */
	private int fontSize_ = 24;
	/**
	 * Shared by every addView, so the field fills this layout.
	 */
	private final RelativeLayout.LayoutParams editParam_ = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	private UIEditText edit_;
	private Activity activity_;
	private boolean isRunning_;
	private Typeface font_;
	/**
	 * Time in milliseconds when filtering last left the field empty. onKeyDown ignores Delete
	 * within 500 ms of it, so the keypress that erases the last character does not also cancel. It
	 * starts at 0, so Delete on a session that began empty cancels at once.
	 */
	private long emptyTm_;
	/**
	 * Built with the default constructor, so it posts to the Looper of the thread that created
	 * this view.
	 */
	private Handler handler_ = new Handler();

	public InputTextView(Activity activity) {
		super(activity);

		activity_ = activity;
		isRunning_ = false;

		// フォントを設定
		try {
			String fontFile = Utils.getSystemString("SYS:fontPath");
			// The font file sits in the app files directory under a name read from the system
			// strings. Any failure leaves font_ null, and start then keeps the default typeface.
			String fontPath = activity_.getFilesDir().toString() + "/"
					+ fontFile;
			font_ = Typeface.createFromFile(fontPath);
		} catch (Throwable err) {
		}
	}

	public void onCreate() {
	}

	public void onDestroy() {
	}

	/**
	 * The bounds are ignored; only the stored font size and zero padding are reapplied.
	 */
	public void onUpdateLayout(int l, int t, int r, int b) {
		if (edit_ != null) {
			edit_.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_);
			edit_.setPadding(0, 0, 0, 0);
		}
	}

	public void onResume() {
		// 外れていれば入力欄を足し直してフォーカスを戻す
		if (edit_ != null) {
			if (edit_.getParent() == null) {
				addView(edit_, editParam_);
			}

			// requestFocus is posted rather than called directly so it runs after the re-attach
			// settles. Gaining focus then shows the soft keyboard through the focus listener.
			handler_.post(new Runnable() {
				public void run() {
					edit_.requestFocus();
				}
			});
		}
	}

	/**
	 * Keeps edit_ and its text, so onResume can re-attach the same field.
	 */
	public void onSuspend() {
		if (edit_ != null) {
			if (edit_.getParent() != null) {
				removeView(edit_);
			}
		}
	}

	final class UIEditText extends EditText implements
			TextView.OnEditorActionListener {
		public UIEditText(Context context) {
			super(context);

			setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus == false) {
						InputMethodManager imm = (InputMethodManager) activity_
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					} else {
						InputMethodManager imm = (InputMethodManager) activity_
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
					}
				}
			});

			setOnEditorActionListener(this);
		}

		@Override
		public void onTextChanged(CharSequence text, int start,
				int lengthBefore, int lengthAfter) {
			// テキストが変化する度に呼ばれる
			// 入力が入った時
			// Changes are ignored unless a session is running. start sets isRunning_ and end
			// clears it.
			if (isRunning_ == false) {
				return;
			}

			// Example: "ab\ncd" with the cursor at 5 becomes "abcd", and the filter output differs
			// from the source, so setText runs. The cursor is then clamped to 4. setText re-enters
			// this method with the cleaned text; if the filter leaves it unchanged, no further
			// setText happens.
			String srcStr = text.toString();
			String dstStr = srcStr;

			// 改行をキャンセル
			int srcSel = getSelectionStart();
			int dstSel = srcSel;
			{
				StringBuffer dstBuff = new StringBuffer();
				for (int i = 0; i < dstStr.length(); ++i) {
					char c = dstStr.charAt(i);
					if (c != '\r' && c != '\n') {
						dstBuff.append(c);
					}
				}
				dstStr = dstBuff.toString();
			}

			// フィルタ
			{
				// The filter gets bytes in the platform default charset and returns a String.
				byte[] srcBuff = dstStr.getBytes();
				dstStr = GameActivity.inputFilterNDK(srcBuff);
			}

			// テキスト更新
			if (dstStr.equals(srcStr) == false) {
				setText(dstStr);
			}

			// カーソル更新
			if (dstStr.length() < dstSel) {
				dstSel = dstStr.length();
			}
			if (dstSel != srcSel) {
				setSelection(dstSel);
			}

			if (dstStr.isEmpty()) {
				emptyTm_ = System.currentTimeMillis();
			}
		}

		@Override
		public boolean onKeyPreIme(int code, KeyEvent keyEvent) {
			// Back is caught before the IME handles it and cancels the session, once a press, on
			// its down event. Returning false still lets the IME close.
			if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
				cancel();
				return false;
			}
			return super.onKeyPreIme(code, keyEvent);
		}

		@Override
		public boolean onKeyDown(int key, KeyEvent event) {
			// Read before super.onKeyDown applies the key, so this is the content as it was before
			// any deletion.
			String text = getText().toString();
			if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
				if (text.equals("")
						&& System.currentTimeMillis() - emptyTm_ > 500) {
					// 入力が空の状態でＢＳならキャンセル
					cancel();
				}
			} else if (key == KeyEvent.KEYCODE_DPAD_CENTER) {
				// キーボードに四角や矢印が出てる時はＯＫにする
				finish();
			}

			return super.onKeyDown(key, event);
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean ret = true;
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				finish();

			} else if (event != null
					&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					finish();
				}
			} else {
				ret = false;
			}
			return ret;
		}
	}

	/**
	 * input must be non-null, because input.length() places the cursor at the end. Alphabet and
	 * Kana both map to TYPE_CLASS_TEXT; any other mode keeps the EditText default.
	 */
	public void start(final String input, final String hintStr,
			final boolean isPassWord, final int inputMode) {
		if (edit_ != null) {
			if (edit_.getParent() != null) {
				removeView(edit_);
			}
			edit_ = null;
		}
		// The new field is not added to the layout here; onResume attaches it.
		edit_ = new UIEditText(activity_);

		edit_.setGravity(android.view.Gravity.LEFT
				| android.view.Gravity.CENTER_VERTICAL);
		edit_.setTextColor(Color.BLACK);
		if (font_ != null) {
			edit_.setTypeface(font_);
		}
		edit_.setIncludeFontPadding(false);
		edit_.setBackgroundColor(Color.WHITE);
		edit_.setSingleLine();
		edit_.setText(input);
		edit_.setHint(hintStr);
		edit_.setTransformationMethod(isPassWord ? PasswordTransformationMethod
				.getInstance() : null);
		edit_.clearComposingText();
		edit_.refreshDrawableState();
		if (inputMode == InputModeNumber) {
			edit_.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (inputMode == InputModeAlphabet) {
			edit_.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (inputMode == InputModeKana) {
			edit_.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		edit_.setSelection(input.length());
		edit_.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize_);
		edit_.setPadding(0, 0, 0, 0);
		edit_.setBackgroundColor(isVisibleBox_ ? Color.WHITE
				: Color.argb(0, 255, 255, 255));

		// Set last, so when no session was running, the setText(input) above skips filtering and
		// the emptyTm_ update.
		isRunning_ = true;
	}

	public void end() {
		if (edit_ != null) {
			InputMethodManager inputMethodMgr = (InputMethodManager) activity_
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodMgr.hideSoftInputFromWindow(edit_.getWindowToken(), 0);

			if (edit_.getParent() != null) {
				removeView(edit_);
			}
			edit_.destroyDrawingCache();
			edit_ = null;
		}

		isRunning_ = false;
	}

	/**
	 * Only posts the event. The field and isRunning_ stay as they are until end is called.
	 */
	private void cancel() {
		try {
			UIEvent e = new UIEvent(UIEvent.TypeInputTextCanceled);
			EventQueue.postUIEvent(e);
		} catch (Throwable err) {
		}
	}

	/**
	 * If edit_ is null, the NullPointerException is caught and no event is posted.
	 */
	private void finish() {
		try {
			String text = edit_.getText().toString();
			UIEvent e = new UIEvent(UIEvent.TypeInputTextFinished);
			e.text = text;
			EventQueue.postUIEvent(e);
		} catch (Throwable err) {
		}
	}

	/**
	 * Applies at once when a field exists; otherwise start applies the stored flag later.
	 */
	public void setTextBoxVisible(boolean visible) {
		isVisibleBox_ = visible;
		if (edit_ != null) {
			edit_.setBackgroundColor(isVisibleBox_ ? Color.WHITE
					: Color.argb(0, 255, 255, 255));
		}
	}

	public void setTextBoxFontSize(int size) {
		fontSize_ = size;
	}
}
