package jp.co.obranix.framework;

import java.io.InputStream;

public final class Utils {
    /**
     * Returns an empty array when the asset cannot be read, so callers can always take its length.
     */
    public static byte[] loadAssets(String path) {
        try {
            InputStream in = GameActivity.getInstance().getAssets().open(path);
            try {
                return in.readAllBytes();
            } finally {
                in.close();
            }
        } catch (Throwable err) {
            return new byte[0];
        }
    }

    /**
     * A string of the engine's, such as "SYS:fontPath".
     */
    public static native String getSystemString(String key);
}
