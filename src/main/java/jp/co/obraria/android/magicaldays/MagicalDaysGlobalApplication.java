/*
 * Application subclass that adds nothing to the base onCreate.
 */
package jp.co.obraria.android.magicaldays;

import android.app.Application;

public class MagicalDaysGlobalApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
