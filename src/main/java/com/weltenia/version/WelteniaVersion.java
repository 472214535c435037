/*
 * Package-private holder of the core library's API version string constant.
 */
package com.weltenia.version;

/**
 * 核心库API版本号
 */
final class WelteniaVersion {

    public static final String BUILD = "2.2.2";
}
