/*
 * Fetches a device identifier from a remote API on a background thread and passes it to a
 * callback. makeRestURI encrypts the device query with Encoder, percent-encodes it and puts it in
 * a path under Settings.getApiUrl() with the contents code. doInBackground sends a GET to that URL
 * and collects the body in responseJSON. onPostExecute runs on the main thread: it reads user.uuid
 * through JsonParser, wraps it in an Identify, hands that to the handler, and saves it with Writer
 * only when it is non-null. Any network or parse failure ends with an empty Identify reaching the
 * handler and nothing saved.
 */
package jp.co.obraria.android.ls.round.http;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import jp.co.obraria.android.ls.round.Device;
import jp.co.obraria.android.ls.round.Settings;
import jp.co.obraria.android.ls.round.id.Contents;
import jp.co.obraria.android.ls.round.id.Encoder;
import jp.co.obraria.android.ls.round.id.Identify;
import jp.co.obraria.android.ls.round.id.LsidHandler;
import jp.co.obraria.android.ls.round.storage.Writer;

import org.json.JSONException;
import org.json.JSONObject;

public class Http extends AsyncTask<Uri.Builder, Void, String> {

    private Context context;
    private Device device;
    private Contents contents;
    private LsidHandler handler;
    private Encoder encoder;
    /**
     * Gets the response body line by line without the line breaks, which JSON parsing tolerates;
     * stays empty when the request fails.
     */
    private StringBuffer responseJSON;

    public Http(Context context, Device device, Contents contents, LsidHandler handler, Encoder encoder) {
        this.context = context;
        this.device = device;
        this.contents = contents;
        this.handler = handler;
        this.encoder = encoder;
        responseJSON = new StringBuffer();
    }

    /**
     * Encoder's Base64.DEFAULT text can hold '/', '+', '=' and line breaks, and URLEncoder
     * percent-encodes them all; only the slash then becomes '_'. Example: a 20-byte query gives 16
     * IV bytes plus 32 cipher bytes, 48 bytes, which is 64 Base64 characters.
     */
    private String makeRestURI(Device device) {
        String param = null;
        try {
            // utf-8
            param = URLEncoder.encode(encoder.encrypt(device.buildHttpQuery()), "UTF-8");
            // change percent encode (need Base64)
        } catch (Exception e) {
            e.printStackTrace();
        }

        // change "%2F" to "_" by regexp class
        Pattern p = Pattern.compile("%2F");
        final String resultParam = p.matcher(param).replaceAll("_");

        return String.format("%s/api/v2/user/find/jp/gl/%s/%s",
                Settings.getApiUrl(), contents, resultParam);
    }

    @Override
    protected String doInBackground(Uri.Builder... builder) {
        final String url = makeRestURI(device);

        HttpURLConnection conn = null;
        try {
            URL hp = new URL(url);
            conn = (HttpURLConnection) hp.openConnection();
            // Only connecting is bounded, at 3000 ms; no read timeout is set here.
            conn.setConnectTimeout(3000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("X-DEVICE-MODEL", device.getModel());
            conn.setRequestProperty("X-DEVICE-VERSION", device.getVersion());

            if (Settings.DEBUG) {
                // set basic auth header
                String encodeAuthorization = Base64.encodeToString("PLACEHOLDER_USER:PLACEHOLDER_PASSWORD".getBytes(), Base64.NO_WRAP);
                conn.setRequestProperty("Authorization", "Basic " + encodeAuthorization);
            }

            conn.connect();
            final int status = conn.getResponseCode();
            // Any status but 200 jumps to the catch, so the result is an empty or partial body.
            if ( status != HttpURLConnection.HTTP_OK ) {
                throw (new Exception());
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String inputLine;
            while ((inputLine = reader.readLine()) != null) {
                responseJSON.append(inputLine);
            }
        } catch (Exception e) {
            // nop
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return responseJSON.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        String id = null;
        try {
            // An empty or partial body, or one without user.uuid, throws here and leaves id null.
            JSONObject json = new JSONObject(result);

            id = JsonParser.parse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Identify identify = new Identify(id);
        // Called even when id is null, so the handler must cope with an empty Identify.
        if (handler != null) {
            handler.onGenerateIdentify(identify);
        }
        if (!identify.isEmpty()) {
            Writer.write(this.context, identify);
        }
    }
}
