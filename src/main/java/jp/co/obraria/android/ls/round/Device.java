/*
 * Takes a snapshot of device identifiers at construction: SIM serial, subscriber ID, Wi-Fi MAC,
 * Android ID and a WelteniaDID value, plus model and OS version. buildHttpQuery serialises the
 * identifiers, with a random value from the encoder, into a JSON string under keys p0 to p5. Null
 * identifiers from the system services are stored as empty strings, except gencydid, which is
 * stored as returned.
 */
package jp.co.obraria.android.ls.round;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.weltenia.did.WelteniaDID;

import jp.co.obraria.android.ls.round.id.Encoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Device {
	protected String iccid;
	protected String imsi;
	protected String macaddr;
	protected String androidid;

	protected String model;
	protected String version;

    protected String gencydid;

	private Encoder encoder;

	public Device(Context context, Encoder encoder) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

		String iccid = tm.getSimSerialNumber();
		String imsi = tm.getSubscriberId();
		String macaddr = wm.getConnectionInfo().getMacAddress();
		String androidid = android.provider.Settings.Secure.getString(
				context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		this.encoder = encoder;
		// nullGuard makes these four fields never null, so their keys always appear in
		// buildHttpQuery output.
		this.iccid = nullGuard(iccid);
		this.imsi = nullGuard(imsi);
		this.macaddr = nullGuard(macaddr);
		this.androidid = nullGuard(androidid);

		model = Build.MODEL;
		version = Build.VERSION.RELEASE;
        // API level 14 and above uses WelteniaDID.get; older levels leave the field empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            gencydid = WelteniaDID.get(context);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            gencydid = "";
        }
    }

	public String getModel() {
		return model;
	}

	public String getVersion() {
		return version;
	}

	private static String nullGuard(String val) {
		return val == null ? "": val;
	}

	/**
	 * p0 comes from the encoder on every call; the other keys reuse the constructor snapshot. If
	 * gencydid is null, org.json's put removes the key, so p5 is absent.
	 */
	public String buildHttpQuery() {
		JSONObject allData = new JSONObject();
		allData = addJson(allData, "p0", encoder.getDummyRandom());
		allData = addJson(allData, "p1", iccid);
		allData = addJson(allData, "p2", imsi);
		allData = addJson(allData, "p3", macaddr);
		allData = addJson(allData, "p4", androidid);
        allData = addJson(allData, "p5", gencydid);

		return allData.toString();
	}

	/**
	 * Returns the same object on success and null on JSONException.
	 */
	public static JSONObject addJson(JSONObject data, String key, String value) {
		try {
			data.put(key, value);
		} catch (JSONException e) {
			data = null;
		}
		return data;
	}
}
