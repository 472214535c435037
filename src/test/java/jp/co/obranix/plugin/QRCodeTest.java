/*
 * Checks the QR scan flow under Robolectric. takeQRCodePicture makes AppActivity start
 * QRCodeReaderActivity for a result. Each test builds the scanner from that captured intent and
 * drives it with synthetic camera frames, a click, a failing camera or a refused permission. It
 * then hands the scanner's result back to AppActivity and looks for the engine's line in the
 * captured System.out. Setup must build the app, start the scan, idle the looper and capture the
 * intent before stdout is redirected, and teardown restores stdout.
 */
package jp.co.obranix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import jp.co.obraria.android.magicaldays.AppActivity;

/**
 * Job 4: QRCode.takeQRCodePicture, the scanner activity, and the text back to the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {
    /**
     * Buffer for everything printed after setup; tests search it for the "engine: QR code text
     * [...]" line.
     */
    private final ByteArrayOutputStream engine = new ByteArrayOutputStream();
    private final PrintStream out = System.out;
    private AppActivity app;
    /**
     * The scan request captured in setup; its intent both builds the scanner and identifies the
     * request when the result is handed back.
     */
    private ShadowActivity.IntentForResult scan;

    @Before
    public void startScan() {
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        QRCode.takeQRCodePicture();
        // Runs work queued on the main looper, so the activity start is recorded before
        // getNextStartedActivityForResult reads it.
        shadowOf(Looper.getMainLooper()).idle();
        scan = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(QRCodeReaderActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Redirected only after setup, so output from creating the app stays out of the buffer;
        // autoflush makes each println visible at once.
        System.setOut(new PrintStream(engine, true));
    }

    @After
    public void restoreOut() {
        System.setOut(out);
    }

    private QRCodeReaderActivity openScanner(boolean cameraGranted) {
        if (cameraGranted) {
            // Granted on the application so the scanner's permission check passes; without it the
            // scanner requests CAMERA, which the refused-permission test relies on.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        return Robolectric.buildActivity(QRCodeReaderActivity.class, scan.intent).setup().get();
    }

    /** The next preview frame the scanner samples: the Y plane of an NV21 buffer, then its chroma. */
    private static void showFrame(QRCodeReaderActivity scanner, String text) throws Exception {
        // Lets one second of main-looper time pass, so delayed tasks the scanner queued run before
        // a frame is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Camera camera = ReflectionHelpers.getField(scanner, "camera_");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds width*height luma bytes plus half as many chroma bytes, e.g. 640x480 gives
        // 307200 + 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // All 255 is a blank white frame, which is what the scanner sees when text is null.
        java.util.Arrays.fill(frame, (byte) 255);
        if (text != null) {
            // The code is a square whose side is the preview height, drawn at the top-left of the
            // Y plane; rows are width bytes long, so y=2, x=5 at width 640 is index 1285.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.height; x++) {
                    frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
                }
            }
        }
        // Hands the buffer to the scanner's registered preview callback, as the camera would.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** Hands the scanner's result to AppActivity, as the host does when the scanner closes. */
    private void returnToApp(QRCodeReaderActivity scanner) {
        // The scanner must already have finished itself, or there is no result to hand back.
        assertTrue(scanner.isFinishing());
        // Gives AppActivity the scanner's result code and intent, matched to the original request
        // by its intent.
        shadowOf(app).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void scannedTextReachesTheEngine() throws Exception {
        QRCodeReaderActivity scanner = openScanner(true);
        // A frame with no code must leave the scanner running.
        showFrame(scanner, null);
        assertFalse(scanner.isFinishing());
        showFrame(scanner, "magical days 123");
        // RESULT_OK is only expected once a frame has been decoded.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        returnToApp(scanner);
        assertTrue(engine.toString(), engine.toString().contains("engine: QR code text [magical days 123]"));
    }

    @Test
    public void closeButtonGivesTheEngineEmptyText() {
        QRCodeReaderActivity scanner = openScanner(true);
        ViewGroup layout = (ViewGroup) scanner.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) layout.getChildAt(0);
        // Takes the last child of the scanner's root view as the close button, so this depends on
        // that layout order.
        root.getChildAt(root.getChildCount() - 1).performClick();
        returnToApp(scanner);
        // Closing without a scan must still reach the engine, with empty text.
        assertTrue(engine.toString(), engine.toString().contains("engine: QR code text []"));
    }

    /** A camera that another app holds: opening it throws, as on a device. */
    @Implements(Camera.class)
    public static class ShadowBusyCamera {
        /**
         * In tests configured with this shadow, Robolectric runs this instead of Camera.open.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowBusyCamera.class)
    public void busyCameraGivesTheEngineEmptyText() {
        // A camera that fails to open must make the scanner finish on its own; returnToApp asserts
        // this.
        returnToApp(openScanner(true));
        assertTrue(engine.toString(), engine.toString().contains("engine: QR code text []"));
    }

    @Test
    public void refusedPermissionLeadsToSettingsAndBackCloses() {
        QRCodeReaderActivity scanner = openScanner(false);
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        // Calls the callback directly with a denial, as if the user refused the prompt.
        scanner.onRequestPermissionsResult(10000, new String[] { Manifest.permission.CAMERA },
                new int[] { PackageManager.PERMISSION_DENIED });
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The neutral button leads to the app's settings page.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // While settings is open, the scanner must keep waiting.
        assertFalse(scanner.isFinishing());
        // Coming back from settings with RESULT_CANCELED and no data must close the scanner.
        shadowOf(scanner).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(scanner.isFinishing());
    }
}
