/*
 * Drives AppActivity through its whole lifecycle against a loopback IdServer and checks two
 * effects: resuming makes exactly one id lookup request, and a QR result delivered to
 * onActivityResult reaches the engine's printed output. The API URL property is set before the
 * activity is built, so the lookup goes to this server. The finally block restores stdout, clears
 * the property and stops the server even when an assertion fails.
 */
package jp.co.obraria.android.magicaldays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import idserver.IdServer;
import jp.co.obranix.framework.GameActivity;
import jp.co.obranix.plugin.QRCode;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void lifecycleDrivesTheController() throws Exception {
        IdServer server = new IdServer();
        System.setProperty("ls.round.apiUrl", server.url());
        PrintStream out = System.out;
        ByteArrayOutputStream engine = new ByteArrayOutputStream();
        try {
            ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
            // GameActivity's static instance must be the activity just created.
            assertSame(app.get(), GameActivity.getInstance());
            // onResume: the id lookup
            long end = System.currentTimeMillis() + 5000;
            // Setup does not wait for the lookup, so this polls the request count every 10 ms and
            // stops at the first request or after 5 s.
            while (server.requests() == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            assertEquals(1, server.requests());

            // onActivityResult: a scanned text on to QRCode and the engine
            QRCode.takeQRCodePicture();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult scan = shadowOf(app.get()).getNextStartedActivityForResult();
            System.setOut(new PrintStream(engine, true));
            // The data carries the scanned text under the "text" extra, which must appear between
            // the brackets of the engine line.
            shadowOf(app.get()).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("text", "hello"));
            assertTrue(engine.toString(), engine.toString().contains("engine: QR code text [hello]"));

            // Torn down while the server still runs, so any requests made while stopping are still
            // answered.
            app.pause().stop().destroy();
        } finally {
            System.setOut(out);
            System.clearProperty("ls.round.apiUrl");
            server.stop();
        }
    }
}
