package com.zalbefen.sdk.core;

/**
 * 防沉迷插件用以下接口进行处理
 */
public interface IAntiAddiction {
    /**
     * 防沉迷实名注册
     */
    public void antiAddictionRegister();

    /**
     * 返回身份信息
     */
    public void antiAddictionQuery();
}
