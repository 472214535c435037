package com.zalbefen.sdk.core;

/**
 * 支付参数
 *
 */
public class PayParams {
    /**
     * cp订单id
     */
    public String orderId = "";

    /**
     * 用户id(这个参数不要使用登陆返回的用户信息自己填写否则bug可能出在这里)
     */
    public String userId = "";

    /**
     * 商品id
     */
    public String productId = "";

    /**
     * 商品名称
     */
    public String productName = "";

    /**
     * 商品描述
     */
    public String productDesc = "";

    /**
     * 价格 单位：分
     */
    public int price = 0;

    /**
     * 购买游戏币个数
     */
    public int buyNum = 1;

    /**
     * 游戏币个数
     */
    public int coinNum = 0;

    /**
     * 服务器Id
     */
    public String serverId = "";

    /**
     * 角色ID
     */
    public String roleId = "";

    /**
     * 角色名
     */
    public String roleName = "";

    /**
     * 角色等级
     */
    public int roleLevel = 0;

    /**
     * 货币汇率
     */
    public int changeRate = 1;

    /**
     * 游戏货币名
     */
    public String gameMoneyName = "钻石";

    /**
     * 游戏剩余货币
     */
    public int balance = 0;

    /**
     * 玩家vip等级
     */
    public int vip = 0;

    /**
     * 玩家所属联盟或所属家族名
     */
    public String partyName = "";

    /**
     * 拓展域
     */
    public String extension = "";

}
