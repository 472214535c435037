package com.weltenia.aid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The app's own id, kept in the app's preferences across starts.
 */
public class WelteniaAID {
    private static final String STORE = "weltenia_aid";
    private static final String KEY = "aid";

    /**
     * Returns null until an id is set or created.
     */
    public static String getWelteniaAID(Context context) {
        return prefs(context).getString(KEY, null);
    }

    public static void setWelteniaAID(Context context, String aid) {
        prefs(context).edit().putString(KEY, aid).apply();
    }

    /**
     * Makes a new random id, keeps it in place of any earlier one and returns it.
     */
    public static String createNewWelteniaAID(Context context) {
        String aid = UUID.randomUUID().toString();
        setWelteniaAID(context, aid);
        return aid;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }
}
