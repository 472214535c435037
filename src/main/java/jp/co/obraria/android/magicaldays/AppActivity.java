/*
 * Entry activity that registers a MagicalDaysGameController with GameActivity before the base
 * RootActivity creation runs, so the controller is already set during that step.
 */
package jp.co.obraria.android.magicaldays;

import android.os.Bundle;

import jp.co.obranix.framework.GameActivity;
import jp.co.obranix.framework.RootActivity;

public class AppActivity extends RootActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        GameActivity.setGameController(new MagicalDaysGameController());

        super.onCreate(savedInstanceState);
    }
}
