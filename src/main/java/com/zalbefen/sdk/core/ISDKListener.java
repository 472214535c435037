/*
 * Game-side callbacks; SDKCore forwards each result here and skips the call when no listener is
 * set.
 */
package com.zalbefen.sdk.core;

/**
 * 定义SDK回调
 */

public interface ISDKListener {

    void onResult(int code, String result);

    void onLoginResult(LoginResult loginResult);

    void onLoginResultNoCheck(LoginResult loginResult);

    void onSwithAccountResult(LoginResult loginResult);

    void onLogout();

    void onGoToTitle();

    void onPayResult(PayResult payResult);

    void onRestartGame(String message);
}
