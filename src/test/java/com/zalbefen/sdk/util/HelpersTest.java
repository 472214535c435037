/*
 * Runs four independent checks under Robolectric: writing, reading and dex extraction in Utils,
 * the mapping from requested orientation to Utils.Orientation, a JsonUtil round trip of PayParams,
 * and WelteniaDLog's debuggable switch. Each test makes its own files or state; the log test puts
 * the debuggable flag back to false when it is done.
 */
package com.zalbefen.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.weltenia.crypto.log.WelteniaDLog;
import com.zalbefen.sdk.core.PayParams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Job 10: the SDK's file, orientation and JSON helpers, and the id library's debug log.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void filesAndDexExtraction() throws Exception {
        String text = tmp.getRoot() + "/text.txt";
        // The non-ASCII text checks that writeFile and readFile agree on the encoding.
        Utils.writeFile(text, "魔法 days");
        assertEquals("魔法 days", Utils.readFile(text));
        // A missing file reads as an empty string rather than null or an exception.
        assertEquals("", Utils.readFile(tmp.getRoot() + "/missing.txt"));

        File apk = tmp.newFile("game.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        // The entries cover a lower-case dex name, an upper-case one, a name that climbs out of
        // the target folder, and a file that is not a dex.
        for (String name : new String[] { "classes.dex", "Classes2.DEX", "../outside.dex", "res.txt" }) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(name.getBytes());
        }
        zip.close();
        File out = tmp.newFolder("out");
        List<String> names = new ArrayList<String>();
        for (File dex : Utils.unzipDexFile(apk, out.getPath())) {
            names.add(dex.getName() + "=" + Utils.readFile(dex.getPath()));
        }
        // Only the two dex entries that stay inside the folder come out, in archive order, with
        // Classes2.DEX stored as classes2.dex; ../outside.dex and res.txt are skipped. Each file's
        // content is its original entry name, which shows which entry it came from.
        assertEquals(Arrays.asList("classes.dex=classes.dex", "classes2.dex=Classes2.DEX"), names);
    }

    @Test
    public void onlyPortraitIsPortrait() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        assertEquals(Utils.Orientation.PORTRAIT, Utils.getOrientation(activity));
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // Any orientation other than PORTRAIT, here SENSOR, is reported as LANDSCAPE.
        assertEquals(Utils.Orientation.LANDSCAPE, Utils.getOrientation(activity));
    }

    @Test
    public void publicFieldsToJsonAndBack() {
        PayParams params = new PayParams();
        params.orderId = "order-1";
        params.price = 120;
        PayParams back = (PayParams) JsonUtil.toObject(PayParams.class, JsonUtil.toJson(PayParams.class, params));
        assertEquals("order-1", back.orderId);
        assertEquals(120, back.price);
        // gameMoneyName is never set in this test, yet it comes back with this value.
        assertEquals("钻石", back.gameMoneyName);
        // A string where a number is expected makes toObject return null instead of throwing.
        assertNull(JsonUtil.toObject(PayParams.class, "{\"price\":\"many\"}"));
    }

    @Test
    public void debugLogOnlyWhileDebuggable() {
        WelteniaDLog.setDebuggable(false);
        WelteniaDLog.i("Weltenia", "hidden");
        WelteniaDLog.setDebuggable(true);
        WelteniaDLog.e("Weltenia", "shown");
        WelteniaDLog.setDebuggable(false);
        // Only the message logged while debuggable was true is recorded.
        assertEquals(1, ShadowLog.getLogsForTag("Weltenia").size());
        assertEquals("shown", ShadowLog.getLogsForTag("Weltenia").get(0).msg);
    }
}
