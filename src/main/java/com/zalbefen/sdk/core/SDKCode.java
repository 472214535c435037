package com.zalbefen.sdk.core;

/**
 * SDK回调生成的code的定义
 *
 */

public class SDKCode {

    //初始化失败
    public static final int CODE_INIT_FAIL = 1;

    //初始化成功
    public static final int CODE_INIT_SUCCESS = 2;

    //无网络
    public static final int CODE_NO_NETWORK = 3;

    //登陆成功
    public static final int CODE_LOGIN_SUCCESS = 4;

    //登陆失败
    public static final int CODE_LOGIN_FAIL = 5;

    //支付成功
    public static final int CODE_PAY_SUCCESS = 6;

    //支付失败
    public static final int CODE_PAY_FAIL = 7;

}
