/*
 * Login plugin contract that adds a login state and back-key handling.
 */
package com.zalbefen.sdk.core;

/**
 * 在IUser上面扩展其他接口
 *
 */
public interface IUserEx2 extends IUserEx{
    int getLoginState();
    void androidBackPressed();
}
