/*
 * Base for pay plugins, registered under the pay type id.
 */
package com.zalbefen.sdk.core;

/**
 * 支付基类，定义相关数据和相关支付接口，方便同一支付接口，兼容多支付实现方
 *
 */
public abstract class PayBase implements IComponent, IPay {
    @Override
    public int getComponentId() {
        return SDKCore.TYPE_PAY;
    }
}
