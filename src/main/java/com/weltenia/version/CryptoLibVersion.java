package com.weltenia.version;

/**
 * 密码库API版本号
 */

public class CryptoLibVersion {
}
