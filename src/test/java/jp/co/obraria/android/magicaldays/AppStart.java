package jp.co.obraria.android.magicaldays;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import idserver.IdServer;
import jp.co.obraria.android.ls.round.id.Identify;
import jp.co.obraria.android.ls.round.storage.Reader;

/**
 * The app's start, not a test (README: mvn test -Dtest=AppStart): Robolectric as the host launches
 * AppActivity, with the id server stand-in on this machine and the engine stand-in loaded by
 * GameActivity, and this prints what the app did.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        IdServer server = new IdServer();
        System.setProperty("ls.round.apiUrl", server.url());
        // The user allows the phone state the id lookup reads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        System.out.println("app: AppActivity created, started and resumed");
        Identify lsid = Reader.read(app.get());
        for (int i = 0; i < 500 && lsid.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            lsid = Reader.read(app.get());
        }
        System.out.println("app: LSID stored: " + lsid);
        app.pause().stop().destroy();
        System.out.println("app: AppActivity paused, stopped and destroyed");
        server.stop();
    }
}
