/*
 * Calls each TalkingdataSdk method once with fixed values, reads back the messages logged under
 * the TalkingData tag through Robolectric's ShadowLog, and compares them to one exact ordered
 * list.
 */
package com.zalbefen.sdk.talkingdata;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import jp.co.obraria.android.magicaldays.AppActivity;

/**
 * Job 8, and the README's example: TalkingdataSdk's calls as they reach the analytics stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkingdataSdkTest {
    @Test
    public void callsReachAnalytics() {
        TalkingdataSdk.Init(Robolectric.buildActivity(AppActivity.class).setup().get());
        TalkingdataSdk.setAccount("player-1");
        // onLogin logs setAccount again, followed by the account type, level, server and name; the
        // type argument 1 is shown as REGISTERED.
        TalkingdataSdk.onLogin("player-1", 1, 5, "server-a", "Mia");
        // Gender 2 is logged as FEMALE, after another setAccount for the current account.
        TalkingdataSdk.setGender(2);
        // The integer amounts are logged as doubles: 120 appears as 120.0 and 100 as 100.0.
        TalkingdataSdk.onChargeRequest("order-1", "gems", 120, "JPY", 100, "store");
        TalkingdataSdk.onChargeSuccess("order-1");
        TalkingdataSdk.onPurchase("potion", 2, 30);
        TalkingdataSdk.onBegin("stage-1");
        TalkingdataSdk.onCompleted("stage-1");
        TalkingdataSdk.onEvent("open", "{\"lv\":3}");
        // Text that is not JSON logs nothing, so the list ends with the first onEvent, whose JSON
        // is shown as the map {lv=3}.
        TalkingdataSdk.onEvent("open", "not json");

        List<String> sent = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TalkingData")) {
            sent.add(item.msg);
        }
        assertEquals(Arrays.asList("init appId=TD_APP_ID_PLACEHOLDER channelId=TD_CHANNEL_ID_PLACEHOLDER",
                "setAccount player-1",
                "setAccount player-1", "account player-1 accountType=REGISTERED", "account player-1 level=5",
                "account player-1 gameServer=server-a", "account player-1 accountName=Mia",
                "setAccount player-1", "account player-1 gender=FEMALE",
                "onChargeRequest order-1 gems 120.0 JPY 100.0 store", "onChargeSuccess order-1",
                "onPurchase potion x2 for 30.0", "onBegin stage-1", "onCompleted stage-1", "onEvent open {lv=3}"), sent);
    }
}
