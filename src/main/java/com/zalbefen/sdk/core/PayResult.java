package com.zalbefen.sdk.core;

/**
 * 支付结果
 *
 */

public class PayResult {
    /**
     * 是否支付成功
     */
    public Boolean isSuccessful = false;

    /**
     * 渠道id
     */
    public String channelId = "";

    /**
     * 用户id
     */
    public String userId = "";

    /**
     * 订单id
     */
    public String orderId = "";

    /**
     * 第三方订单号
     */
    public String tradeId = "";

    /**
     * 构造函数
     * @param isSuccessful
     * @param channelId
     * @param userId
     * @param orderId
     */
    public PayResult(Boolean isSuccessful,String channelId,String userId,String orderId)
    {
        // tradeId is not set here and stays empty unless assigned afterwards. SDKCore builds its
        // failure result with an empty user id and order id.
        this.isSuccessful = isSuccessful;
        this.channelId = channelId;
        this.userId = userId;
        this.orderId = orderId;
    }
}
