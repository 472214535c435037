/*
 * Base for login plugins, registered under the login type id.
 */
package com.zalbefen.sdk.core;

/**
 * 用户相关基类，用户插件的实现都是继承这个基类进行个性化接口实现
 *
 */
public abstract class UserBase implements IComponent,IUser {
    @Override
    public int getComponentId() {
        return SDKCore.TYPE_LOGIN;
    }
}
