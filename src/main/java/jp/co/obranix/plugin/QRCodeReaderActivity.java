/*
 * Shows a full-screen camera preview with a close button and, once a second, hands one preview
 * frame to ZXing; the first successful decode returns its text as the "text" extra and finishes.
 * The camera is opened on resume and again when the surface is created. It is closed on pause, on
 * surface loss and on destroy, and closing also cancels the scan loop, so the loop runs only while
 * a camera is held. Camera permission is requested at creation. On denial, a non-cancelable dialog
 * sends the user to the app's settings, and coming back from there finishes the scanner.
 */
package jp.co.obranix.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import jp.co.obranix.framework.Utils;

public class QRCodeReaderActivity extends Activity {
    private static final int CameraPermissionRequestCode = 10000;
    private static final int RequestCodeSettings = 20000;

    /**
     * Milliseconds between scan attempts.
     */
    private static final int HandlerInterval = 1000;
    private static final String RequestCameraPermissionTitle = "カメラの権限";
    private static final String RequestCameraPermissionMessage = "QR コードを撮影するため\nカメラの使用を許可して下さい。";
    private static final String RequestCameraPermissionOKButton = "OK";

   /**
    * Built on the main thread during construction, so the scan runnable and every camera call it
    * makes run on the UI thread.
    */
   private Handler handler_ = new Handler();
   private SurfaceHolder surfaceHolder_;
   private SurfaceView surfaceView_;
   private Camera camera_;
   private Bitmap cancelImage_;
   private RelativeLayout layout_;
   private ImageView button_;
   /**
    * Reused on every resume; its size and margins are filled in just before the button is added.
    */
   private RelativeLayout.LayoutParams buttonLayout_ = new RelativeLayout.LayoutParams(0, 0);

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        cancelImage_ = loadAssetBitmap("qrcode/qr_close_button.png");
        layout_ = new RelativeLayout(this);
        surfaceView_ = new SurfaceView(this);
        surfaceHolder_ = surfaceView_.getHolder();

        button_ = new ImageView(this);
        button_.setImageBitmap(cancelImage_);

        button_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setContentView(layout_);

        // The layout stays empty until onResume adds the preview and the button.
        checkCameraPermission();
    }

    @Override
    protected final void onDestroy() {
        closeCamera();

        button_.setImageBitmap(null);
        layout_.removeAllViews();

        if (cancelImage_ != null) {
            cancelImage_.recycle();
            cancelImage_ = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added on each resume and removed in onPause, so at most one registration is live at a
        // time.
        surfaceHolder_.addCallback(callback);

        if (surfaceView_.getParent() == null) {
            layout_.addView(surfaceView_);
        }
        if (button_.getParent() == null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int displaySize = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
            // Scales a 640-unit design to the shorter screen side. For 1080x1920 the scale is
            // 1.6875, the button is 108 px, and the margins are 1080-124.875 → 955 and
            // 1920-124.875 → 1795. That places it 10 units from the bottom-right corner.
            float scale = displaySize / 640.0f;

            buttonLayout_.width = (int)(64.0f * scale);
            buttonLayout_.height = (int)(64.0f * scale);
            buttonLayout_.leftMargin = (int)(metrics.widthPixels - (64.0f + 10.0f) * scale);
            buttonLayout_.topMargin = (int)(metrics.heightPixels - (64.0f + 10.0f) * scale);
            layout_.addView(button_, buttonLayout_);
        }

        // surfaceCreated also calls openCamera, which releases any held camera first, so the
        // second call reopens it instead of leaking it.
        openCamera();
    }

    @Override
    protected void onPause() {
        surfaceHolder_.removeCallback(callback);
        closeCamera();

        if (button_.getParent() != null) {
            layout_.removeView(button_);
        }

        if (surfaceView_.getParent() != null) {
            layout_.removeView(surfaceView_);
        }
        super.onPause();
    }

     @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scanner finishes on return from settings whatever the user chose. No result was set,
        // so the caller gets RESULT_CANCELED with null data, which means empty text.
        if (requestCode == RequestCodeSettings) {
            finish();
        }
    }

    private void openCamera() {
        if (camera_ != null) {
            closeCamera();
        }
        try {
            camera_ = Camera.open();
            Configuration config = getResources().getConfiguration();
            // Only portrait rotates the preview by 90 degrees; landscape keeps the default
            // orientation.
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                camera_.setDisplayOrientation(90);
            }

            // A device that rejects continuous-picture focus throws here. The error is swallowed,
            // so the preview still opens with the default focus.
            try
            {
                Camera.Parameters params = camera_.getParameters();

                // フォーカスモード設定（連続オートフォーカス）
                if(params != null) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    camera_.setParameters(params);
                }
            }catch (Throwable e){

            }

            camera_.setPreviewDisplay(surfaceHolder_);
            // The preview is not started here; onChangedCameraHolder starts it when surfaceChanged
            // fires. The first scan is queued one interval later.
            handler_.postDelayed(scheduledQRScan, HandlerInterval);
        }
        catch (Exception e) {
            // A camera that is busy or fails closes the scanner, so the caller receives empty text.
            // Before the permission is granted it fails too, and the scanner waits for the prompt.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                finish();
            }
        }
    }

    private void closeCamera() {
        if (camera_ != null) {
            // Removing the queued scan first keeps scheduledQRScan from running after camera_
            // becomes null.
            handler_.removeCallbacks(scheduledQRScan);
            camera_.stopPreview();
            camera_.release();
            camera_ = null;
        }
    }

    private void onChangedCameraHolder() {
        if (camera_ != null) {
            Camera.Parameters params = camera_.getParameters();
            // Takes whichever size the camera lists first, with no matching to the surface
            // dimensions.
            Camera.Size size = params.getSupportedPreviewSizes().get(0);
            params.setPreviewSize(size.width, size.height);
            camera_.setParameters(params);
            camera_.startPreview();
        }
    }

    private Runnable scheduledQRScan = new Runnable() {
        @Override
        public void run() {
            // A one-shot callback delivers only the next frame. Re-arming it every interval limits
            // decoding to about one frame per second.
            camera_.setOneShotPreviewCallback(previewCallback);
            handler_.postDelayed(scheduledQRScan, HandlerInterval);
        }
    };

    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            openCamera();
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            onChangedCameraHolder();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            closeCamera();
        }
    };

    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {
            // The default preview format puts width*height bytes of luminance at the start of the
            // frame. PlanarYUVLuminanceSource reads exactly that region, unflipped.
            int width = camera.getParameters().getPreviewSize().width;
            int height = camera.getParameters().getPreviewSize().height;
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(bytes, width, height, 0, 0,
                    width, height, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            Reader reader = new MultiFormatReader();
            try {
                // When no code is found, decode throws. The exception is swallowed and the next
                // tick tries a new frame.
                Result result = reader.decode(bitmap);
                String text = result.getText();

                Intent intent = new Intent();
                intent.putExtra("text", text);
                setResult(Activity.RESULT_OK, intent);

                // Finishing pauses the activity, whose closeCamera stops the scan loop.
                finish();
            }
            catch (Exception e) {

            }
        }
    };

    private void showCameraPermissionDialog(DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(RequestCameraPermissionTitle);
        builder.setMessage(RequestCameraPermissionMessage);

        // With a listener the OK button is the only way to dismiss the dialog, because back and
        // outside touches are disabled below.
        if (listener != null) {
            builder.setNeutralButton(RequestCameraPermissionOKButton, listener);
        }

        // Set non cancelable.
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();
    }
    private void checkCameraPermission() {
        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // If permission is already granted nothing happens here, and onResume opens the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Permission Deny
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, CameraPermissionRequestCode);

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
        case CameraPermissionRequestCode:
            // On a grant nothing is needed: the activity resumes when the system prompt closes,
            // and onResume opens the camera.
            if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
            else {
                // Explain to the user that the feature is unavailable.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Permission Deny
                        Intent intent = new Intent();
                        // Opens this app's system details page. The return arrives in
                        // onActivityResult under RequestCodeSettings.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, RequestCodeSettings);
                    }};
                showCameraPermissionDialog(listener);
            }
            break;
        default:
                break;
        }
    }

    private static Bitmap loadAssetBitmap(String path) {
        byte[] bytes = Utils.loadAssets(path);
        // If the asset bytes are not a decodable image, decodeByteArray returns null and the close
        // button shows no picture.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
