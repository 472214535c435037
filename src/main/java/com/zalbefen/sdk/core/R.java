package com.zalbefen.sdk.core;

public final class R {
}
