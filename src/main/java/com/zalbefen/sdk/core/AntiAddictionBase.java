/*
 * Base for anti-addiction plugins, which the factory files under the anti-addiction type id.
 */
package com.zalbefen.sdk.core;

/**
 * 防沉迷所有防沉迷插件都需要继承这个基类进行一些个性化实现
 *
 */
public abstract class AntiAddictionBase implements IComponent,IAntiAddiction{
    @Override
    public int getComponentId() {
        return SDKCore.TYPE_ANTI_ADDICTION;
    }

}
