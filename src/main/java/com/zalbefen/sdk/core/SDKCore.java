/*
 * Central entry point for the game: init stores the activity and config and has ComponentFactory
 * load the plugins, after which pay and exit look plugins up by type id and call them. Results
 * travel back the other way: plugins call the on... methods here, and each one is forwarded to the
 * ISDKListener if one is set. Activity lifecycle calls are passed on to the IActivityListener. An
 * isPaying flag lets only one payment run at a time.
 */
package com.zalbefen.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * SDKCore相关的初始化
 *
 */

public class SDKCore {

    /**
     * These ids key the factory maps and are what the plugin base classes return from
     * getComponentId.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_PAY = 2;
    public static final int TYPE_ANTI_ADDICTION = 3;
    private static SDKCore instance;
    private Activity context;
    private ISDKListener listener;
    private IActivityListener activityCallback;
    private SDKConfigData developInfo;
    /**
     * Set when pay hands off to a plugin and cleared by onPayResult or onResume; while it is set,
     * pay ignores new calls.
     */
    private Boolean isPaying = false;

    /**
     * Built at construction from the main looper, so it exists even before init.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    private SDKCore() {

    }

    public static SDKCore getInstance() {
        if (instance == null) {
            instance = new SDKCore();
        }
        return instance;
    }

    public SDKConfigData getSDKParams() {
        return developInfo;
    }

    public void setSDKListener(ISDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(IActivityListener callback) {
        this.activityCallback = callback;
    }

    /**
     * Must run before pay or exit can find any plugin; the failure results in pay also read their
     * channel id from this config.
     */
    public void init(Activity context, SDKConfigData config) {
        this.context = context;
        this.developInfo = config;
        ComponentFactory.getInstance().init(context);
    }

    public void exit() {
        // Nothing happens when no login plugin was loaded.
        IUser user = (IUser) ComponentFactory.getInstance().getComponent(TYPE_LOGIN);
        if (user != null) {
            user.exit();
        }
    }

    /**
     * 让Runnable 执行在主线程里面
     *
     * @param runnable
     */
    public void runOnMainThread(Runnable runnable) {
        // The handler is always set at construction, so posting is the path taken; the runnable is
        // queued even when the caller is already on the main thread, and runs after the current
        // message.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else {
            if (this.context != null) {
                this.context.runOnUiThread(runnable);
            }
        }

    }

    public Activity getContext() {
        return this.context;
    }

    /**
     * 返回结果
     *
     * @param code
     * @param result
     */
    public void onResult(int code, String result) {
        // Logs every result at error level, whether or not a listener is set.
        Log.e("SDKCore Action Result:", "code:" + code + ";msg:" + result);
        if (null != listener) {
            listener.onResult(code, result);
        }
    }

    /**
     * 返回登陆结果
     *
     * @param loginResult
     */
    public void onLoginResult(final LoginResult loginResult) {
        if (null != listener) {
            listener.onLoginResult(loginResult);
        }
    }

    /**
     * 返回登陆结果,且SDK无需检测登陆结果
     *
     * @param loginResult
     */
    public void onLoginResultNoCheck(final LoginResult loginResult) {
        if (null != listener) {
            listener.onLoginResultNoCheck(loginResult);
        }
    }

    // 切换账号
    public void onSwithAccountResult(final LoginResult loginResult) {
        if (null != listener) {
            listener.onSwithAccountResult(loginResult);
        }
    }

    /**
     * 重新启动游戏
     *
     * @param message
     */
    public void onRestartGame(String message) {
        if (null != listener) {
            listener.onRestartGame(message);
        }
    }

    /**
     * 返回注销消息
     */
    public void onLogout() {
        if (null != listener) {
            listener.onLogout();
        }
    }

    /**
     * 返回标题画面消息
     */
    public void onGoToTitle() {
        if (null != listener) {
            listener.onGoToTitle();
        }
    }

    /**
     * 支付操作方法
     *
     * @param payParams
     */
    public void pay(PayParams payParams) {
        // While a payment is running, this call returns with no callback at all, so the caller
        // gets no result for it.
        if (!isPaying) {
            if (payParams != null) {
                isPaying = true;
                // isPaying is already set, so the plugin must finish with onPayResult before
                // another payment can start.
                IPay pay = (IPay) ComponentFactory.getInstance().getComponent(TYPE_PAY);
                if (pay != null) {
                    pay.pay(payParams);
                } else {
                    // No pay plugin: the payment fails at once, which also clears isPaying.
                    this.onPayResult(new PayResult(false, SDKCore.getInstance().getSDKParams().getChannelId(), "", ""));
                }
            } else {
                //支付参数为空应立即返回支付失败
                this.onPayResult(new PayResult(false, SDKCore.getInstance().getSDKParams().getChannelId(), "", ""));
            }
        }
    }

    /**
     * 返回支付信息
     *
     * @param payResult
     */
    public void onPayResult(PayResult payResult) {
        // Cleared before notifying, so the listener may start the next payment from inside
        // onPayResult.
        isPaying = false;
        if (null != listener) {
            listener.onPayResult(payResult);
        }
    }

    /**
     * 结果返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != activityCallback) {
            activityCallback.onActivityResult(requestCode, resultCode, data);

        }
    }

    public void onBackPressed() {
        if (null != activityCallback) {
            activityCallback.onBackPressed();
        }
    }

    public void onPause() {
        if (null != activityCallback) {
            activityCallback.onPause();
        }
    }

    public void onResume() {
        // Clearing the flag here means pay is accepted again once the activity resumes, even if
        // the plugin never reported a result.
        isPaying = false;
        if (null != activityCallback) {
            activityCallback.onResume();
        }
    }

    public void onNewIntent(Intent newIntent) {
        if (null != activityCallback) {
            activityCallback.onNewIntent(newIntent);
        }
    }

    public void onStop() {
        if (null != activityCallback) {
            activityCallback.onStop();
        }
    }

    public void onDestroy() {
        if (null != activityCallback) {
            activityCallback.onDestroy();
        }
    }

    public void onRestart() {
        if (null != activityCallback) {
            activityCallback.onRestart();
        }
    }
}
