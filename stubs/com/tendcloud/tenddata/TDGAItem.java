package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for TalkingData's item events: each call is logged, nothing is sent.
 */
public class TDGAItem {
    public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
        Log.i(TalkingDataGA.TAG, "onPurchase " + item + " x" + itemNumber + " for " + priceInVirtualCurrency);
    }

    public static void onUse(String item, int itemNumber) {
        Log.i(TalkingDataGA.TAG, "onUse " + item + " x" + itemNumber);
    }
}
