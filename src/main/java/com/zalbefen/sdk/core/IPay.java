package com.zalbefen.sdk.core;

/**
 * SDKCore.pay looks this up under TYPE_PAY and calls it once per payment.
 */
public interface IPay {
    void pay(PayParams params);
}
