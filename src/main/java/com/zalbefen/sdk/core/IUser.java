package com.zalbefen.sdk.core;

/**
 * 定义用户相关接口方便需要接用户相关插件的游戏端调用
 *
 */
public interface IUser {

    /**
     * 退出
     */
    void exit();

    /**
     * 登陆
     */
    void login();

    /**
     * 注销
     */
    void logout();

    /**
     *  提交角色信息
     */
    void submitRoleData(RoleParams roleParams);
}
