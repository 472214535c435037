/*
 * Runs a local IdServer and points the lookup at it through the ls.round.apiUrl system property.
 * It then sets up AppActivity and waits until ObrariaSDK's LSID moves off the marker value before.
 * One test checks that the first resume fetches and stores a 36-character id, and that a later
 * resume reuses it with no second request. The other uses a path the server does not serve and
 * checks that the SDK ends up with an empty id and nothing is stored.
 */
package jp.co.obranix.cybirdsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import idserver.IdServer;
import jp.co.obraria.android.ls.round.storage.Reader;
import jp.co.obraria.android.magicaldays.AppActivity;

/**
 * Job 2: each resume of AppActivity looks the LSID up, until one is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class IdLookupTest {
    private IdServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = new IdServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A marker the lookup overwrites, so awaitLsidChange can tell when the answer has arrived.
        ObrariaSDK.setCyLSID("before");
    }

    @After
    public void stopServer() {
        // Clearing the property keeps this URL from reaching other tests in the same JVM.
        System.clearProperty("ls.round.apiUrl");
        server.stop();
    }

    /** Waits, as the main thread would, until the lookup's answer has reached the SDK. */
    private void awaitLsidChange() throws InterruptedException {
        // Gives up after five seconds instead of hanging; the assertions that follow then fail
        // with the marker still in place.
        long end = System.currentTimeMillis() + 5000;
        while (new String(ObrariaSDK.getCyLSID()).equals("before") && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Idling runs the tasks posted to the main looper, which is where the answer reaches
            // the SDK.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void firstResumeAsksTheServerAndTheNextUsesTheStoredId() throws Exception {
        System.setProperty("ls.round.apiUrl", server.url());
        ActivityController<AppActivity> activity = Robolectric.buildActivity(AppActivity.class).setup();
        awaitLsidChange();
        String lsid = new String(ObrariaSDK.getCyLSID());
        // 36 characters is the length of a UUID in its usual hyphenated text form.
        assertEquals(36, lsid.length());
        assertEquals(lsid, Reader.read(app).toString());

        ObrariaSDK.setCyLSID("before");
        // The marker is put back so only a read from storage could restore lsid, and one request
        // in total shows the resume did not ask the server again.
        activity.pause().resume();
        assertArrayEquals(lsid.getBytes(), ObrariaSDK.getCyLSID());
        assertEquals(1, server.requests());
    }

    @Test
    public void serverErrorGivesAnEmptyIdAndStoresNothing() throws Exception {
        System.setProperty("ls.round.apiUrl", server.url() + "/missing");
        Robolectric.buildActivity(AppActivity.class).setup();
        awaitLsidChange();
        assertTrue(ObrariaSDK.hasCyLSID());
        // The id counts as present but has zero bytes, so a server error still sets an id, an
        // empty one.
        assertEquals(0, ObrariaSDK.getCyLSID().length);
        assertTrue(Reader.read(app).isEmpty());
    }
}
