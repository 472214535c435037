/*
 * Returns the string at user.uuid, throwing JSONException when either key is missing.
 */
package jp.co.obraria.android.ls.round.http;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    public static String parse(JSONObject json) throws JSONException {
        JSONObject user = json.getJSONObject("user");
        return user.getString("uuid");
    }
}
