/*
 * Static helpers that native code calls to read and set device identifiers and to receive
 * consent-dialog results. Identifiers come from WelteniaAID and WelteniaDID, with the GameActivity
 * instance as the context. They reach native code as a String, or as a byte[] made by getBytes.
 * The LS identifier lives in two static fields: setCyLSID writes them, and hasCyLSID and getCyLSID
 * read them. Dialog results go back by posting a UIEvent of type TypeUsers whose users Runnable
 * calls the matching native notify method, so that call happens inside the Runnable and not in the
 * posting method. Two theme setters switch the activity between a fullscreen black theme and a
 * light theme chosen by API level.
 */
package jp.co.obranix.cybirdsdk;

import android.os.Build;

import com.weltenia.aid.WelteniaAID;
import com.weltenia.did.WelteniaDID;

import jp.co.obranix.framework.EventQueue;
import jp.co.obranix.framework.GameActivity;
import jp.co.obranix.framework.UIEvent;

/**
 * Static bridge between native code and the Weltenia ID libraries. Every call swallows its failures,
 * so native code gets an empty array or null instead of an exception.
 */
public final class ObrariaSDK {
    
    /**
     * Result codes handed to the native notify methods: agree 0, decline 1, cancel 2. The posting
     * helpers forward the int unchanged.
     */
    public static final int ObrariaSDKAgree = 0;
    public static final int ObrariaSDKDecline = 1;
    public static final int ObrariaSDKCancel = 2;
    
    /**
     * Stays false until setCyLSID runs and is never reset here. If setCyLSID(null) is called,
     * hasCyLSID returns true but getCyLSID hits a NullPointerException inside its try block and
     * returns an empty array.
     */
    private static boolean hasCyLSID_ = false;
    private static String cyLSID_ = "";

    static private void setGameTheme(){
        try {
            GameActivity.getInstance().setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        } catch (Throwable err) {
        }
    }
    /**
     * Checks run from the newest API level down, so the first match wins. API 14 and above gets
     * Theme_Holo_Light_DarkActionBar, API 11 to 13 gets Theme_Holo_Light, and anything older keeps
     * Theme_Light.
     */
    static private void setObrariaTheme(){
        try {
            int themeID = android.R.style.Theme_Light;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                themeID = android.R.style.Theme_Holo_Light_DarkActionBar;
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                themeID = android.R.style.Theme_Holo_Light;
            }
            GameActivity.getInstance().setTheme(themeID);
        } catch (Throwable err) {
        }
    }

    /**
     * Does not call native code directly. It wraps the result in a Runnable stored in the event's
     * users field, and the native call happens when that Runnable is run.
     */
    static private void postObrariaSDKAgreementResult(final int result){
        try {
            final UIEvent e = new UIEvent(UIEvent.TypeUsers);
            // The local class copies result into its own field, so run() uses the value given at
            // post time.
            class Order implements Runnable {
                private int result_ = 0;
                Order(int result){
                    result_ = result;
                }
                public void run() {
                    try {
                        notifyObrariaAgreementDialogResultNDK(result_);
                    } catch (Throwable err) {
                    }
                }
            }
            e.users = new Order(result);
            EventQueue.postUIEvent(e);
        } catch (Throwable err) {
        }
    }
    /**
     * Same scheme as the agreement result, with year and month carried alongside the result code.
     */
    static private void postObrariaSDKMinorsDialogManagerResult(final int result, final int year, final int month){
        try {
            final UIEvent e = new UIEvent(UIEvent.TypeUsers);
            class Order implements Runnable {
                private int result_ = 0;
                private int year_ = 0;
                private int month_ = 0;
                Order(int result, int year, int month){
                    result_ = result;
                    year_ = year;
                    month_ = month;
                }
                public void run() {
                    try {
                        notifyObrariaMinorsDialogManagerResultNDK(result_, year_, month_);
                    } catch (Throwable err) {
                    }
                }
            }
            e.users = new Order(result, year, month);
            EventQueue.postUIEvent(e);
        } catch (Throwable err) {
        }
    }
    
    static void resetObrariaAgreement(){
    }
    
    // Order は定義のみで実行されない
    static void showObrariaAgreementDialog(final int eulaVersion, final String eulaUrl){
        class Order implements Runnable {
            private int eulaVersion_;
            private String eulaUrl_;
            Order(int eulaVersion, String eulaUrl){
                eulaVersion_ = eulaVersion;
                eulaUrl_ = eulaUrl;
            }
            public void run() {
                boolean ok = true;
                if(ok == false){
                    postObrariaSDKAgreementResult(ObrariaSDKAgree);
                }
            }
        }
    }

    // Order は定義のみで実行されない
    static void showMinorsDialogManager(final int eulaVersion){
        class Order implements Runnable {
            private int eulaVersion_;
            Order(int eulaVersion){
                eulaVersion_ = eulaVersion;
            }
            public void run() {
                boolean ok = true;
                if(ok == false){
                    postObrariaSDKMinorsDialogManagerResult(ObrariaSDKAgree, 1980, 1);
                }
            }
        }
    }

    public static void adjustTrackEvent( String event_token ){

    }
    
    public static void setCyLSID(String lsid){
        hasCyLSID_ = true;
        cyLSID_ = lsid;
    }

    /**
     * getAUUID returns null when the lookup throws, and calling getBytes on null is caught here,
     * so either failure yields a zero-length array. Bytes use the platform default charset.
     */
    static byte[] getCyUUID(){
        byte[] ret = new byte[0];
        try {
            ret = getAUUID().getBytes();
        } catch (Throwable err) {
        }
        return ret;
    }

    static void setCyUUID(String uuid){
        try {
            WelteniaAID.setWelteniaAID(GameActivity.getInstance(), uuid);
        } catch (Throwable err) {
        }
    }

    /**
     * Asks WelteniaAID for a fresh identifier and returns its bytes, or an empty array on any
     * Throwable.
     */
    static byte[] createNewCyUUID(){
        byte[] ret = new byte[0];
        try {
            ret = WelteniaAID.createNewWelteniaAID(GameActivity.getInstance()).getBytes();
        } catch (Throwable err) {
        }
        return ret;
    }

    static boolean hasCyLSID(){
        return hasCyLSID_;
    }
    
    static byte[] getCyLSID(){
        byte[] ret = new byte[0];
        try {
            ret = cyLSID_.getBytes();
        } catch (Throwable err) {
        }
        return ret;
    }
    
    /**
     * Catches Exception rather than Throwable, so an Error from the library propagates to the
     * caller, unlike in the byte[] methods.
     */
    public static String getAUUID(){
        String ret = null;
        try {
            ret = WelteniaAID.getWelteniaAID(GameActivity.getInstance());
        } catch (Exception err) {
        }
        return ret;
    }

    /**
     * Same lookup as getAUUID, but private.
     */
    private static String getUUID(){
    	 String ret = null;
         try {
             ret = WelteniaAID.getWelteniaAID(GameActivity.getInstance());
         } catch (Exception err) {
         }
         return ret;
    }

    /**
     * Reads the identifier from WelteniaDID rather than WelteniaAID, and returns null if that
     * throws an Exception.
     */
    public static String getDUUID(){
        String ret = null;
        try {
            ret = WelteniaDID.get(GameActivity.getInstance());
        } catch (Exception err) {
        }
        return ret;
    }

    public static void startGCM(){
    }

    static void showNotificationSettings(){
    }

    public static void resetGooglePlayInstallFlag(){
    }

    
    /**
     * Both methods are implemented in native code and are called from the Order.run methods above.
     */
    static native void notifyObrariaAgreementDialogResultNDK(int result);
    static native void notifyObrariaMinorsDialogManagerResultNDK(int result, int year, int month);
}
