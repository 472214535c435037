package com.zalbefen.sdk.core;

/**
 * SDKCore.pay looks this up under type 2 and calls it once per payment.
 */
public interface IPay {
    void pay(PayParams params);
}
