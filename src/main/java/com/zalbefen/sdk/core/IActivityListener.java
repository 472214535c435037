/*
 * Activity lifecycle callbacks that SDKCore forwards to whichever listener was registered with
 * setActivityCallback.
 */
package com.zalbefen.sdk.core;

import android.content.Intent;

/**
 * Activity生命周期处理
 *
 */

public interface IActivityListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void onNewIntent(Intent intent);

    void onDestroy();

    void onPause();

    void onRestart();

    void onStop();

    void onExit();

    void onBackPressed();
}
