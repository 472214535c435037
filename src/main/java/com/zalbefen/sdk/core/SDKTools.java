package com.zalbefen.sdk.core;

import android.content.Context;

import java.io.InputStream;

public class SDKTools {
    /**
     * Returns the text of an asset of the app, or null when it cannot be read.
     */
    public static String getAssetConfigs(Context context, String assetsFileName) {
        try {
            InputStream in = context.getAssets().open(assetsFileName);
            try {
                return new String(in.readAllBytes(), "UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
