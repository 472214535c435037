package jp.co.obraria.android.ls.round;

public class Settings {
    /**
     * This field is deliberately non-final, so flipping it at runtime switches the URL on the next
     * getApiUrl call.
     */
    public static boolean DEBUG = false; // Turn this param, to switch to test or production

    /**
     * Basic Auth Header
     */
    public static final String BASIC_AUTH_PASSWORD = "USER:PASSWORD_PLACEHOLDER";

    /**
     * ID cached location
     */
    public static final String ID_CACHE_PATH = "lsid_key_20160907_firstcommit";
    public static final String ID_CACHE_STORE = "lsid_store_20160907_firstcommit";


    /**
     * Method to get API url for test or production; the system property ls.round.apiUrl, when set,
     * points it at another server, such as one on this machine.
     *
     * @return api url
     */
    public static String getApiUrl() {
        // The URL is chosen on every call, not cached.
        return System.getProperty("ls.round.apiUrl", DEBUG ? "https://test-api.example/" : "https://api.example");
    }
}
