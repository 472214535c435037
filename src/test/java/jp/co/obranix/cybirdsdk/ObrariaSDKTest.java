/*
 * Starts AppActivity under Robolectric and checks the ids ObrariaSDK hands out: no app id at
 * first, a new id from each createNewCyUUID, and a set id read back as bytes. After the activity
 * is set up a second time in the same test, both the app id and the device id are unchanged.
 */
package jp.co.obranix.cybirdsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.obraria.android.magicaldays.AppActivity;

/**
 * Job 3: the app and device ids the engine reads through ObrariaSDK.
 */
@RunWith(RobolectricTestRunner.class)
public class ObrariaSDKTest {
    @Test
    public void idsHoldAcrossCallsAndStarts() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Before any id exists, the String getter returns null while the byte getter returns an
        // empty array.
        assertNull(ObrariaSDK.getAUUID());
        assertEquals(0, ObrariaSDK.getCyUUID().length);

        String created = new String(ObrariaSDK.createNewCyUUID());
        assertEquals(created, ObrariaSDK.getAUUID());
        // Each create makes a new random id, so two in a row differ, and the second replaces the
        // first.
        assertNotEquals(created, new String(ObrariaSDK.createNewCyUUID()));
        ObrariaSDK.setCyUUID("app-id");
        assertArrayEquals("app-id".getBytes(), ObrariaSDK.getCyUUID());

        String device = ObrariaSDK.getDUUID();
        // A new start of the app keeps both.
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("app-id", ObrariaSDK.getAUUID());
        assertEquals(device, ObrariaSDK.getDUUID());
    }
}
