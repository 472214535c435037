/*
 * Holds constant settings for the app; ContentsId is the code the game controller wraps in
 * Contents and that Http puts in the request path.
 */
package jp.co.obraria.android.magicaldays;

final public class MagicalDaysConfig
{
    public static final boolean isShowingUserPersonalData = false;

    // Adjust用のパラメータ
    public static final String adjustAppToken = "ADJUST_APP_TOKEN_PLACEHOLDER";
    public static final String adjustLaunchEvent = "ADJUST_LAUNCH_EVENT_PLACEHOLDER";
    public static final String adjustSalesEvent = "ADJUST_SALES_EVENT_PLACEHOLDER";
    public static final String adjustCurrencyCode = "JPY";

    public static final String ContentsId = "mag";
}
