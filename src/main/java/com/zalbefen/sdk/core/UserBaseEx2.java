/*
 * Base for login plugins implementing IUserEx2, registered under the login type.
 */
package com.zalbefen.sdk.core;

/**
 * 用户相关基类，用户插件的实现都是继承这个基类进行个性化接口实现
 *
 */
public abstract class UserBaseEx2 implements IComponent,IUserEx2 {
    @Override
    public int getComponentId() {
        return SDKCore.TYPE_LOGIN;
    }
}
