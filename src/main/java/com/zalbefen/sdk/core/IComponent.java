/*
 * Lets the factory learn each reflected plugin's type id.
 */
package com.zalbefen.sdk.core;

/**
 * 各个插件组件都继承这个组件基本接口,方便工厂进行反射创建组件
 *
 */

public interface IComponent {
    int getComponentId();
}
