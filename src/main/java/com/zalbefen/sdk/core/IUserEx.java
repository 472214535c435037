package com.zalbefen.sdk.core;

/**
 * 在IUser上面扩展其他接口
 *
 */
public interface IUserEx extends IUser{
    /**
     * 游戏逻辑暂停
     */
    void pause();
}
