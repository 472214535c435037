package jp.co.obranix.framework;

import android.content.Intent;
import android.os.Bundle;

/**
 * The game's side of GameActivity: each lifecycle call of the activity is handed on here.
 */
public interface GameController {
    void onCreate(Bundle savedInstanceState);
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    /**
     * Called when the activity is destroyed.
     */
    void onFinished();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onPurchased(String orderId, String SKU, double cost);
}
