/*
 * Read-only view over the string key-value settings passed to SDKCore.init; values are parsed
 * again on each call.
 */
package com.zalbefen.sdk.core;

import java.util.Map;

/**
 * SDK用到的一些基本参数在这里初始化
 *
 */

@SuppressWarnings("UnusedDeclaration")
public class SDKConfigData {

    private Map<String, String> configParams;

    /**
     * Keeps the given map itself, so later changes to it show through.
     */
    public SDKConfigData(Map<String, String> configs) {
        this.configParams = configs;
    }

    public boolean contains(String name) {
        return configParams.containsKey(name);
    }

    /**
     * A missing key gives an empty string, whereas the named getters below return null.
     */
    public String getString(String name) {
        return (contains(name) ? configParams.get(name) : "");
    }

    /**
     * A missing key gives -1; a value that is present but not numeric throws
     * NumberFormatException.
     */
    public int getInt(String name) {
        return contains(name) ? Integer.parseInt(configParams.get(name)) : -1;
    }

    /**
     * True only when DEBUG holds "true" in any letter case; a missing key gives false.
     */
    public Boolean isDebugMode(){
        return Boolean.valueOf(configParams.get("DEBUG"));
    }

    public String getProjectName(){
        return configParams.get("PROJECT_NAME");
    }

    public String getApplicationId(){
        return configParams.get("APPLICATION_ID");
    }

    public String getChannelId(){
        return configParams.get("CHANNEL_ID");
    }

    public String getCpId(){
        return configParams.get("CP_ID");
    }

    public String getServerId(){
        return configParams.get("SERVER_ID");
    }

    public String getServerName(){
        return configParams.get("SERVER_NAME");
    }

    public String getAppId(){
        return configParams.get("APP_ID");
    }

    public String getAppKey(){
        return configParams.get("APP_KEY");
    }

    public String getPublicKey(){
        return configParams.get("PUBLIC_KEY");
    }

    public String getVersion(){
        return configParams.get("VERSION_NAME");
    }

    /**
     * Parses with no fallback, so a missing or non-numeric VERSION_CODE throws
     * NumberFormatException.
     */
    public int getVersionCode(){
        return Integer.parseInt(configParams.get("VERSION_CODE"));
    }

    public String getNotifyUrl(){
        return configParams.get("NOTIFY_URL");
    }

}
