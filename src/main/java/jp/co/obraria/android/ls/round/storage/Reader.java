/*
 * Loads the cached identifier from private SharedPreferences, with Identify.NOT_FOUND (null) as
 * the default, so a missing entry gives an empty Identify.
 */
package jp.co.obraria.android.ls.round.storage;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.obraria.android.ls.round.Settings;
import jp.co.obraria.android.ls.round.id.Identify;

public class Reader {

  public static Identify read(final Context context) {
    final SharedPreferences prefs = context.getSharedPreferences(Settings.ID_CACHE_STORE, Context.MODE_PRIVATE);
    final String id = prefs.getString(Settings.ID_CACHE_PATH, Identify.NOT_FOUND);
    return new Identify(id);
  }

}
