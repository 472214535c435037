/*
 * Each method only writes its arguments to the Android log under TalkingDataGA.TAG.
 */
package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for TalkingData's charge events: each call is logged, nothing is sent.
 */
public class TDGAVirtualCurrency {
    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
                                       double virtualCurrencyAmount, String paymentType) {
        Log.i(TalkingDataGA.TAG, "onChargeRequest " + orderId + " " + iapId + " " + currencyAmount + " " + currencyType
                + " " + virtualCurrencyAmount + " " + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        Log.i(TalkingDataGA.TAG, "onChargeSuccess " + orderId);
    }

    public static void onReward(double currencyAmount, String reason) {
        Log.i(TalkingDataGA.TAG, "onReward " + currencyAmount + " " + reason);
    }
}
