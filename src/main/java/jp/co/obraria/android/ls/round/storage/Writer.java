/*
 * Saves an identifier's string form under the same private SharedPreferences entry that Reader
 * loads; apply() updates memory at once, writes to disk in the background and reports no failure.
 */
package jp.co.obraria.android.ls.round.storage;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.obraria.android.ls.round.Settings;
import jp.co.obraria.android.ls.round.id.Identify;

public class Writer {

  public static void write(final Context context, final Identify identify) {
    final SharedPreferences prefs = context.getSharedPreferences(Settings.ID_CACHE_STORE, Context.MODE_PRIVATE);
    final SharedPreferences.Editor editor = prefs.edit();

    editor.putString(Settings.ID_CACHE_PATH, identify.toString());
    editor.apply();
  }

}
