package com.weltenia.did;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * The device's id: derived from the device's ANDROID_ID, so every call on one device gives the same
 * value.
 */
public class WelteniaDID {
    public static String get(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString();
    }
}
