package com.zalbefen.sdk.talkingdata;

public final class R {

}
