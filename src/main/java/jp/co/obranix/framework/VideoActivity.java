/*
 * Plays one video full screen from a path passed in the launching Intent. If the Intent allows
 * stopping, a touch or the Back key either ends playback at once or shows a confirmation dialog
 * drawn from asset images over the paused video. onCreate reads the extras, turns the path's
 * scheme into something VideoView can play, and builds the dialog views. onResume polls every 66
 * ms until the screen is unlocked and the orientation matches the manifest, then attaches the
 * layout and the video; onPause detaches them again. Focus changes rescale the dialog from an
 * 854×480 reference layout, which can be turned a quarter turn.
 */
package jp.co.obranix.framework;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;

public final class VideoActivity extends Activity {
	/**
	 * Indexes into bmps_ in the order loadRes adds the images; createUI reads them by these
	 * numbers, so both must keep the same order.
	 */
	private static final int IIDDialog           = 0;
	private static final int IIDSkipButton       = 1;
	private static final int IIDSkipButtonPressed= 2;
	private static final int IIDCancelButton     = 3;
	private static final int IIDCancelButtonPressed = 4;
	
	/**
	 * Reference screen in layout units. Every dialog size and offset below is in these units and
	 * is multiplied by scale_ before use.
	 */
	private static final int LayoutLong = 854;
	private static final int LayoutShort = 480;
	private static final int LayoutDialogWidth = 480;
	private static final int LayoutDialogHeight= 240;
	private static final int LayoutTextX      = 20;
	private static final int LayoutTextY      = 20;
	/**
	 * 480 - 2*20 = 440, so the text box leaves a 20-unit margin on each side of the dialog.
	 */
	private static final int LayoutTextWidth  = LayoutDialogWidth - (LayoutTextX * 2);
	private static final int LayoutTextHeight = 220;
	private static final int LayoutFontSize = 36;
	/**
	 * Both buttons span y 165 to 210 inside the 240-unit dialog; skip covers x 15 to 225 and
	 * cancel x 255 to 465.
	 */
	private static final int LayoutSkipButtonX     = 15;
	private static final int LayoutSkipButtonY     = 165;
	private static final int LayoutSkipButtonWidth = 210;
	private static final int LayoutSkipButtonHeight= 45;
	private static final int LayoutCancelButtonX     = 255;
	private static final int LayoutCancelButtonY     = 165;
	private static final int LayoutCancelButtonWidth = 210;
	private static final int LayoutCancelButtonHeight= 45;
	
	
	/**
	 * Period in milliseconds of the resume polling in onResume.
	 */
	private final int  interval_ = 66;
	private Handler handler_;
	
	private RelativeLayout layout_;
	
	private VideoView video_;
	/**
	 * Filled only when askStop_ is set; it stays empty otherwise.
	 */
	private final ArrayList<Bitmap>		   bmps_ = new ArrayList<Bitmap>();
	private final RelativeLayout.LayoutParams videoParam_ = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	/**
	 * True while the dialog is up and the video paused. It stops a second touch or Back from
	 * showing the dialog again, and is cleared by Cancel or onPause.
	 */
	private boolean               isAskingSkip_ = false;
	private ImageView             skipDialog_;
	/**
	 * Each of these is created once and changed in place by updateUI; showSkipDialog attaches its
	 * view with the same object.
	 */
	private final RelativeLayout.LayoutParams skipDialogParam_ = new RelativeLayout.LayoutParams(0, 0);
	private TextView              text_;
	private final RelativeLayout.LayoutParams textParam_       = new RelativeLayout.LayoutParams(0, 0);
	private ImageView             skipBtn_;
	private final RelativeLayout.LayoutParams skipBtnParam_    = new RelativeLayout.LayoutParams(0, 0);
	private ImageView             cancelBtn_;
	private final RelativeLayout.LayoutParams cancelBtnParam_  = new RelativeLayout.LayoutParams(0, 0);

	/**
	 * Without this extra, touches and Back never stop playback.
	 */
	private boolean  isStoppable_;
	
	/**
	 * Makes setContentView happen only on the first resume that gets through the wait.
	 */
	private boolean  isInitedUI_;
	private int      enableOrientation_;
	/**
	 * Polling ticks left before the UI appears. It starts at 0, so a device that is ready at once
	 * shows the video on the first 66 ms tick. After any not-ready tick it resets to 7, which
	 * takes seven more ready ticks and attaches on the eighth, about 528 ms.
	 */
	private int      resumeWaitCnt_;
	private final int      resumeWaitInterval_ = 500;
	
	/**
	 * Display size from the last focus change, 0 before the first one.
	 */
	private int      width_ = 0;
	private int      height_ = 0;
	private float    scale_ = 1.f;
	private boolean  askStop_;
	private String   askMessage_ = "";
	private boolean  doRotateDialog_ = false;
	
	// Android
	private static Bitmap loadAssetBitmap(String filename) {
		// Reads the whole asset into memory and decodes it; decodeByteArray returns null if the
		// bytes are not an image.
		byte[] bytes = Utils.loadAssets(filename);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	//---------------------
	// リソース読み込み
	//---------------------
	private void loadRes() {
		// Images are needed only for the confirmation dialog, so nothing is loaded without
		// askStop_.
		if(askStop_) {
			bmps_.add(loadAssetBitmap("movie/movie_skip_dialog.png"));// IIDDialog
			bmps_.add(loadAssetBitmap("movie/movie_skip_btn_skip.png"));// IIDSkipButton
			bmps_.add(loadAssetBitmap("movie/movie_skip_btn_skip_pressed.png"));
			bmps_.add(loadAssetBitmap("movie/movie_skip_btn_cxl.png"));// IIDCancelButton
			bmps_.add(loadAssetBitmap("movie/movie_skip_btn_cxl_pressed.png"));
		}
	}
	private void unloadRes() {
		// onDestroy runs destroyUI first, so no image view still shows a bitmap when it is
		// recycled here.
		for(int i = 0;i < bmps_.size();i++) {
			bmps_.get(i).recycle();
		}
		bmps_.clear();
	}
	//---------------------
	// UI作成／解放／表示
	//---------------------
	private void createUI() {
		// Needs loadRes to have filled bmps_. The views are only built here; showSkipDialog
		// attaches them.
		if(askStop_) {
			// Dialog
			skipDialog_ = new ImageView(this);
			skipDialog_.setImageBitmap(bmps_.get(IIDDialog));
			skipDialog_.setClickable(true);
			// Text
			text_ = new TextView(this);
			text_.setText(askMessage_);
			text_.setTextColor(Color.BLACK);
			// Lines do not wrap, so breaks come only from the '|' characters that onCreate turns
			// into newlines.
			text_.setHorizontallyScrolling(true);
			text_.setGravity(Gravity.CENTER_HORIZONTAL);
			// SkipBtn
			skipBtn_ = new ImageView(this);
			skipBtn_.setClickable(true);
			skipBtn_.setPadding(0, 0, 0, 0);
			skipBtn_.setScaleType(ImageView.ScaleType.FIT_XY);
			// The listener gets the pressed and normal images and the action to run on click.
			skipBtn_.setOnTouchListener(
				new ImageButtonListener(skipBtn_, bmps_.get(IIDSkipButtonPressed), bmps_.get(IIDSkipButton),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								// Skip ends the activity without waiting for the video to finish.
								finish();
					}}));
			// CancelBtn
			cancelBtn_ = new ImageView(this);
			cancelBtn_.setClickable(true);
			cancelBtn_.setPadding(0, 0, 0, 0);
			cancelBtn_.setScaleType(ImageView.ScaleType.FIT_XY);
			cancelBtn_.setOnTouchListener(
				new ImageButtonListener(cancelBtn_, bmps_.get(IIDCancelButtonPressed), bmps_.get(IIDCancelButton),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								// Cancel hides the dialog and clears the flag so a later touch can
								// ask again, then restarts playback.
								hideSkipDialog();
								isAskingSkip_ = false;
								video_.start();
					}}));
		}
	}
	/**
	 * The null and parent checks let this run even if createUI never ran or stopped partway.
	 * Clearing the image references comes before unloadRes recycles the bitmaps.
	 */
	private void destroyUI() {
		if(askStop_) {
			if (null != skipDialog_) {
				if(null != skipDialog_.getParent())
					layout_.removeView(skipDialog_);
				skipDialog_.setImageBitmap(null);
				skipDialog_ = null;
			}
			if (null != text_) {
				if(null != text_.getParent())
					layout_.removeView(text_);
				text_ = null;
			}
			if (null != skipBtn_) {
				if(null != skipBtn_.getParent())
					layout_.removeView(skipBtn_);
				skipBtn_.setImageBitmap(null);
				skipBtn_ = null;
			}
			if (null != cancelBtn_) {
				if(null != cancelBtn_.getParent())
					layout_.removeView(cancelBtn_);
				cancelBtn_.setImageBitmap(null);
				cancelBtn_ = null;
			}
		}
	}
	/**
	 * Centres the scaled 480×240 dialog on the display. Example at 1280×720, scale ≈1.4988: the
	 * dialog is 719×359 at (280, 180).
	 */
	private void updateUI(int w, int h) {
		if(askStop_) {
			// ダイアログ
			int    dialogX, dialogY;
			int    dialogW, dialogH;
			int    width    = width_;
			int    height   = height_;
			// When rotating, the centre is worked out in a frame with width and height swapped;
			// the result is then mapped back to screen coordinates.
			if (!doRotateDialog_) {
				dialogW = width;
				dialogH = height;
			} else {
				dialogW = height;
				dialogH = width;
			}
			width  = scaled(LayoutDialogWidth);
			height = scaled(LayoutDialogHeight);
			dialogX = (dialogW - width) / 2;
			dialogY = (dialogH - height) / 2;
			// Unrotated dialog origin; the parts below are placed relative to it
			final int baseX = dialogX;
			final int baseY = dialogY;
			if (!doRotateDialog_) {
				dialogW = width;
				dialogH = height;
			} else {
				dialogW = height;
				dialogH = width;
				// Turns the box a quarter turn so the dialog's top edge faces the right side of
				// the screen. Example at 720×1280: the box 719×359 at (280, 180) in the swapped
				// frame becomes 359×719 at x = 720 - (180 + 359) = 181, y = 280.
				int tmp = dialogX; dialogX = width_ - (dialogY + height); dialogY = tmp;
			}
			skipDialogParam_.width  = dialogW;// dialog
			skipDialogParam_.height = dialogH;// dialog
			skipDialogParam_.leftMargin = dialogX;// dialog
			skipDialogParam_.topMargin  = dialogY;// dialog
			// テキスト
			width  = scaled(LayoutTextWidth);
			height = scaled(LayoutTextHeight);
			// Offsets are added to the dialog's origin before rotating and then go through the
			// same mapping, so the text and buttons stay inside the turned dialog.
			dialogX = baseX + scaled(LayoutTextX);
			dialogY = baseY + scaled(LayoutTextY);
			if (!doRotateDialog_) {
				dialogW = width;
				dialogH = height;
			} else {
				dialogW = height;
				dialogH = width;
				int tmp = dialogX; dialogX = width_ - (dialogY + height); dialogY = tmp;
			}
			// The font is set in raw pixels and scaled like the boxes, so the text keeps its size
			// relative to the dialog.
			text_.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutFontSize * scale_);
			textParam_.width  = dialogW;// text
			textParam_.height = dialogH;// text
			textParam_.leftMargin = dialogX;// text
			textParam_.topMargin  = dialogY;// text
			// スキップボタン
			width  = scaled(LayoutSkipButtonWidth);
			height = scaled(LayoutSkipButtonHeight);
			dialogX = baseX + scaled(LayoutSkipButtonX);
			dialogY = baseY + scaled(LayoutSkipButtonY);
			if (!doRotateDialog_) {
				dialogW = width;
				dialogH = height;
			} else {
				dialogW = height;
				dialogH = width;
				int tmp = dialogX; dialogX = width_ - (dialogY + height); dialogY = tmp;
			}
			skipBtnParam_.width  = dialogW;// skip
			skipBtnParam_.height = dialogH;// skip
			skipBtnParam_.leftMargin = dialogX;// skip
			skipBtnParam_.topMargin  = dialogY;// skip
			// キャンセルボタン
			width  = scaled(LayoutCancelButtonWidth);
			height = scaled(LayoutCancelButtonHeight);
			dialogX = baseX + scaled(LayoutCancelButtonX);
			dialogY = baseY + scaled(LayoutCancelButtonY);
			if (!doRotateDialog_) {
				dialogW = width;
				dialogH = height;
			} else {
				dialogW = height;
				dialogH = width;
				int tmp = dialogX; dialogX = width_ - (dialogY + height); dialogY = tmp;
			}
			cancelBtnParam_.width  = dialogW;// cancel
			cancelBtnParam_.height = dialogH;// cancel
			cancelBtnParam_.leftMargin = dialogX;// cancel
			cancelBtnParam_.topMargin  = dialogY;// cancel
		}
	}
	
	/**
	 * Views are added after the video in this order, so the dialog image is drawn under the text
	 * and buttons and all of them over the video. The parent checks make a repeated call harmless.
	 */
	private void showSkipDialog() {
		if(askStop_) {
			if(null == skipDialog_.getParent())
				layout_.addView(skipDialog_, skipDialogParam_);
			if(null == text_.getParent())
				layout_.addView(text_, textParam_);
			if(null == skipBtn_.getParent())
				layout_.addView(skipBtn_, skipBtnParam_);
			if(null == cancelBtn_.getParent())
				layout_.addView(cancelBtn_, cancelBtnParam_);
		}
	}
	private void hideSkipDialog() {
		if(askStop_) {
			if(null != skipDialog_.getParent())
				layout_.removeView(skipDialog_);
			if(null != text_.getParent())
				layout_.removeView(text_);
			if(null != skipBtn_.getParent())
				layout_.removeView(skipBtn_);
			if(null != cancelBtn_.getParent())
				layout_.removeView(cancelBtn_);
		}
	}
	/**
	 * Multiplies a reference-layout length by scale_ and truncates. Example: at scale 1.5, 45
	 * becomes 67.
	 */
	private int scaled(int s) {
		return (int)((float)(s) * scale_);
	}
	/**
	 * Picks the reference orientation that matches the display and takes the smaller of the two
	 * ratios, so the whole 854×480 box fits. At 1280×720, 1280/854 ≈ 1.4988 and 720/480 = 1.5,
	 * giving 1.4988.
	 */
	private void onUpdateLayout(int x, int y, int w, int h) {
		width_  = w;
		height_ = h;
		
		float hscale;
		float vscale;
		if (width_ >= height_) {
			hscale = (float)width_  / LayoutLong;
			vscale = (float)height_ / LayoutShort;
		} else {
			hscale = (float)width_  / LayoutShort;
			vscale = (float)height_ / LayoutLong;
		}
		scale_ = hscale < vscale ? hscale : vscale;
		updateUI(w, h);
	}
	//---------------------
	// オーバーライド
	//---------------------
	@Override
    protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// AndroidManifestに設定された画面回転 1=portrait 2=landscape
			handler_ = new Handler();
			layout_ = new RelativeLayout(this);
			layout_.setGravity(Gravity.CENTER);
			// Landscape is the default when the manifest lookup below fails or finds no match.
			enableOrientation_ = Configuration.ORIENTATION_LANDSCAPE;
			try {
				final PackageManager pm = getPackageManager();
				// Takes this activity's declared screenOrientation; anything but portrait counts
				// as landscape.
				final ActivityInfo[] infos = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).activities;
				for (final ActivityInfo ai: infos) {
					if (ai.name.equals(getLocalClassName())) {
						if (ai.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
							enableOrientation_ = Configuration.ORIENTATION_PORTRAIT;
						else
							enableOrientation_ = Configuration.ORIENTATION_LANDSCAPE;
						break;
					}
				}
			} catch (Throwable e) {
			}
			// Locking the orientation lets the configuration come to match enableOrientation_,
			// which ends onResume's wait.
			setRequestedOrientation(enableOrientation_ == Configuration.ORIENTATION_PORTRAIT
					? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// Extra
			Intent intent = getIntent();
			isStoppable_  = intent.getBooleanExtra("isStoppable", false);
			askStop_      = intent.getBooleanExtra("askStop", false);
			askMessage_   = intent.getStringExtra("askMessage");
			doRotateDialog_ = intent.getBooleanExtra("doRotateDialog", false);
			// A '|' in the message becomes a line break in the dialog text; no message shows none.
			if(null == askMessage_)
				askMessage_ = "";
			askMessage_ = askMessage_.replace('|', '\n');
			// 動画
			video_ = new VideoView(this);
			video_.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				    @Override
				    public void onPrepared(MediaPlayer mp) {
				    	video_.start();
				    }});
			video_.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				    @Override
				    public void onCompletion(MediaPlayer mp) {
				        finish();
				    }});
			// ムービー再生パス
			String path = intent.getStringExtra("path");
			if(path.indexOf("file://") == 0) {
				path  = path.substring("file://".length());
				String base = getFilesDir().toString();
				// Adds a slash only when one is missing, so the joined path has exactly one.
				if(!base.isEmpty()) {
					if(base.charAt(base.length()-1) != '/')
						 base += '/';
				}
				path = base + path;
				video_.setVideoPath(path);
			} else if(path.indexOf("resource://") == 0) {
		        path =  path.substring("resource://".length());
		        int extPos = path.lastIndexOf('.');
		        if(extPos >= 0)
		        	path = path.substring(0, extPos);
				int rid = getResources().getIdentifier(path, "raw", getPackageName());
		        path = "android.resource://" + getPackageName() + "/" + rid;
				video_.setVideoPath(path);
			} else if(path.indexOf("asset://") == 0) {
				finish();
			} else if(path.indexOf("http://") == 0 || path.indexOf("https://") == 0) {
				video_.setVideoPath(path);
			} else {
				finish();
			}
			// リソース＆UI作成
			loadRes();
			createUI();
		} catch (Throwable e) {
			// A failure here, such as a missing path, leaves nothing to play: the activity closes.
			finish();
		}
    }
	@Override
	protected void onDestroy() {
		// The catch lets super.onDestroy run even when onCreate failed early and video_ was never
		// set.
		try {
			destroyUI();
			unloadRes();
			video_.setOnPreparedListener(null);
			video_.setOnCompletionListener(null);
			video_.stopPlayback();
			if(null != video_.getParent())
				layout_.removeView(video_);
			video_ = null;
		} catch (Throwable e) {
		}
	    super.onDestroy();
	}
	@Override
    protected final void onResume() {
    	super.onResume();
    	try {
    		onResumeNDK();
			// Reschedules itself every interval_ until the UI is attached, because right after
			// resume the lock screen or a rotation still in progress can leave the window
			// unsuitable.
			handler_.postDelayed(new Runnable() {
	            @Override public void run() {
	            	boolean isFinishWait = false;
	            	{
	            		//---------------------------------
	            		// Activityの回転判別が慣れてない時
	            		//---------------------------------
	            		boolean isEnableUI = false;
	            		if(!isDeviceLocked()) {
	            			Configuration config = getResources().getConfiguration();
	            			if(enableOrientation_ == Configuration.ORIENTATION_UNDEFINED || enableOrientation_ == config.orientation)
	            				isEnableUI = true;
	            		}
	            		if(!isEnableUI) {
	            			// Any not-ready tick restarts the full countdown, so the state must
	            			// stay stable for the whole wait.
	            			resumeWaitCnt_ = 7;
	            		} else {
	            			// 0になってから起動
	            			if(resumeWaitCnt_ > 0) {
	            				--resumeWaitCnt_;
	            			} else {
			            		if(!isInitedUI_) {
			            			isInitedUI_ = true;
									setContentView(layout_);
			            		}
			            		// onPause removes the video view, so each resume that gets through
			            		// the wait attaches it again.
			            		if(null == video_.getParent())
			            			layout_.addView(video_, videoParam_);
			                	isFinishWait = true;
	            			}
	            		}
	            	}
	            	if(!isFinishWait)
						handler_.postDelayed(this, interval_);
	        }}, interval_);
    	} catch (Throwable e) {
    		finish();
    	}
    }
    @Override
    protected final void onPause() {
    	// Cancelling the pending runnable keeps a wait started in onResume from attaching views
    	// after pause.
    	try {
    		// Stops the resume wait; onResume starts it again.
    		handler_.removeCallbacksAndMessages(null);
    		onSuspendNDK();
    		if(null != video_.getParent())
    			layout_.removeView(video_);
    		video_.pause();
			// The dialog is closed on pause, so after returning the video shows without it.
			if(isAskingSkip_) {
				isAskingSkip_ = false;
				hideSkipDialog();
			}
		} catch (Throwable e) {
		}
    	super.onPause();
    }
	//		プッシュ/タップボタンの場合
	@Override
    public final boolean onTouchEvent(MotionEvent event) {
		try {
			// Masking drops the pointer-index bits, so the ACTION_POINTER_UP check below matches
			// for any finger.
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			switch(action) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				// Any finger lifting counts as a request to stop; the dialog path pauses the video
				// instead of finishing.
				if(isStoppable_) {
					if(askStop_) {
						if(!isAskingSkip_) {
							isAskingSkip_ = true;
							showSkipDialog();
							video_.pause();
						}
					} else {
						finish();
					}
				}
				break;
			}
		} catch (Throwable e) {
			finish();
		}
		// The event is always passed on to the superclass as well.
		return super.onTouchEvent(event);
    }
	//		プッシュボタンの場合
	@Override public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	@Override public final boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back follows the same stop rules as a touch; for Back the method returns false without
		// calling super, and other keys go to super.
		boolean handled = true;
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if(isStoppable_) {
					if(askStop_) {
						if(!isAskingSkip_) {
							isAskingSkip_ = true;
							showSkipDialog();
							video_.pause();
						}
					} else {
						finish();
					}
				}
				break;
			default:
				handled = false;
				break;
		}
		return handled ? false : super.onKeyUp(keyCode, event);
	}
	/**
	 * Runs on both gaining and losing focus and sizes everything from the full display, not the
	 * layout.
	 */
	@Override public void onWindowFocusChanged(boolean hasFocus) {
	    Display disp = getWindowManager().getDefaultDisplay();
	    onUpdateLayout(0, 0, disp.getWidth(), disp.getHeight());
	}
	/**
	 * True while the keyguard restricts input; onResume keeps waiting during that time.
	 */
	private boolean isDeviceLocked() {
		KeyguardManager keyMgr = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
		return keyMgr.inKeyguardRestrictedInputMode();
	}
	/**
	 * Called at the start of onResume and early in onPause. If either call throws, onResume
	 * finishes the activity, while onPause ignores the failure.
	 */
	static native void onResumeNDK();
	static native void onSuspendNDK();
}
