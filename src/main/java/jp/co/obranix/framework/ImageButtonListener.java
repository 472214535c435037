/*
 * A touch listener that holds the view, both bitmaps and the click listener it is given at
 * construction. The constructor shows the normal bitmap at once, so the view starts out unpressed.
 */
package jp.co.obranix.framework;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView a button: the pressed image while touched, the normal one otherwise, and a
 * click on release.
 */
public final class ImageButtonListener implements View.OnTouchListener {
	private final ImageView view_;
	private final Bitmap pressed_;
	private final Bitmap normal_;
	private final View.OnClickListener listener_;

	public ImageButtonListener(ImageView view, Bitmap pressed, Bitmap normal, View.OnClickListener listener) {
		view_ = view;
		pressed_ = pressed;
		normal_ = normal;
		listener_ = listener;
		view_.setImageBitmap(normal_);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking strips the pointer index bits. ACTION_MOVE, ACTION_POINTER_DOWN and
		// ACTION_POINTER_UP are not handled and leave the image as it is.
		switch(event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			view_.setImageBitmap(pressed_);
			break;
		case MotionEvent.ACTION_UP:
			view_.setImageBitmap(normal_);
			// The click fires on every ACTION_UP, even if the finger has moved off the view; only
			// ACTION_CANCEL avoids it.
			listener_.onClick(v);
			break;
		case MotionEvent.ACTION_CANCEL:
			view_.setImageBitmap(normal_);
			break;
		}
		// Returning true consumes every event, so the view's own click handling never runs, and
		// clicks come only from listener_.
		return true;
	}
}
