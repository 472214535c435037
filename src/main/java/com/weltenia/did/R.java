package com.weltenia.did;

/**
 * auto generate
 */
public final class R {
}
