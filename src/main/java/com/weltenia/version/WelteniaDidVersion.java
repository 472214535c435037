/*
 * Holds the API version string of the did library as a constant.
 */
package com.weltenia.version;

/**
 * did库API版本号
 */

public class WelteniaDidVersion {

    public static final String BUILD = "1.0";
}
