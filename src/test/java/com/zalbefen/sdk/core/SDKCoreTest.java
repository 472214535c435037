/*
 * Drives SDKCore with two plug-in classes defined here. The login plug-in answers at once, and the
 * pay plug-in answers on a later turn of the main looper; every callback is recorded in the static
 * heard list. The test registers itself as both the SDK listener and the activity callback, so its
 * one-line handlers at the end append the entries the final assertion expects, in order.
 */
package com.zalbefen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.obraria.android.magicaldays.AppActivity;

/**
 * Job 7, and the README's example: a game's login and pay plug-ins, listed in the
 * plugin_config.xml of the test assets, driven through SDKCore.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKCoreTest implements ISDKListener, IActivityListener {
    /**
     * Static so the plug-ins, which this test never constructs, can append to it; nothing in this
     * class clears it, so entries from earlier runs in the same JVM would stay.
     */
    static final List<String> heard = new ArrayList<String>();

    public static class ExampleUser extends UserBase {
        public void login() {
            // The channel id comes from the SDK params that init filled from CHANNEL_ID, so the
            // listener hears login example access-1.
            SDKCore.getInstance().onLoginResult(new LoginResult(SDKCore.getInstance().getSDKParams().getChannelId(),
                    "access-1", "player", "token-1"));
        }
        public void logout() {
            SDKCore.getInstance().onLogout();
        }
        public void exit() {
            heard.add("exit");
        }
        public void submitRoleData(RoleParams roleParams) {
        }
    }

    /** Answers each payment on a later turn of the main thread, as a store's callback would. */
    public static class ExamplePay extends PayBase {
        public void pay(final PayParams params) {
            heard.add("pay " + params.orderId);
            // Posting the result means pay never calls back synchronously; the result arrives only
            // once the main looper is idled.
            SDKCore.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    SDKCore.getInstance().onPayResult(new PayResult(true,
                            SDKCore.getInstance().getSDKParams().getChannelId(), params.userId, params.orderId));
                }
            });
        }
    }

    @Test
    public void pluginsServeLoginExitPayAndActivityEvents() {
        SDKCore sdk = SDKCore.getInstance();
        // The activity is fully set up before init, and the config map supplies
        // CHANNEL_ID=example, which appears in every expected result.
        sdk.init(Robolectric.buildActivity(AppActivity.class).setup().get(),
                new SDKConfigData(Collections.singletonMap("CHANNEL_ID", "example")));
        sdk.setSDKListener(this);
        sdk.setActivityCallback(this);

        ((IUser) ComponentFactory.getInstance().getComponent(SDKCore.TYPE_LOGIN)).login();
        sdk.exit();
        PayParams order = new PayParams();
        order.orderId = "order-1";
        sdk.pay(order);
        // The same order is paid twice, but the expected list holds only one pay entry and one
        // paid entry for it, so this second call adds nothing.
        sdk.pay(order);
        // Runs the posted result, which puts paid true ahead of the entries from the calls that
        // follow.
        shadowOf(Looper.getMainLooper()).idle();
        // A null order yields a failed result with channel example and an empty order id, which is
        // why the expected entry ends in a space; ExamplePay is not called, since no pay entry is
        // added.
        sdk.pay(null);
        // These reach the test through the activity callback set above and add resume and back.
        sdk.onResume();
        sdk.onBackPressed();
        assertEquals(Arrays.asList("login example access-1", "exit", "pay order-1", "paid true example order-1",
                "paid false example ", "resume", "back"), heard);
    }

    public void onLoginResult(LoginResult r) { heard.add("login " + r.getChannelId() + " " + r.getAccessId()); }
    public void onPayResult(PayResult r) { heard.add("paid " + r.isSuccessful + " " + r.channelId + " " + r.orderId); }
    public void onResume() { heard.add("resume"); }
    public void onBackPressed() { heard.add("back"); }
    /**
     * The remaining callbacks add nothing, so a call to any of them leaves the expected list
     * unchanged.
     */
    public void onResult(int code, String result) {}
    public void onLoginResultNoCheck(LoginResult r) {}
    public void onSwithAccountResult(LoginResult r) {}
    public void onLogout() {}
    public void onGoToTitle() {}
    public void onRestartGame(String message) {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void onNewIntent(Intent intent) {}
    public void onDestroy() {}
    public void onPause() {}
    public void onRestart() {}
    public void onStop() {}
    public void onExit() {}
}
