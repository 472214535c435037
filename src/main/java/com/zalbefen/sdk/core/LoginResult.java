package com.zalbefen.sdk.core;

/**
 * Passed unchanged from the login plugin through SDKCore to ISDKListener. Nothing is validated, so
 * any field may be null. The getters read the public fields, and callers can change those fields
 * directly.
 */
public class LoginResult {
    /**
     * 渠道id
     */
    public String channelId;

    /**
     * 登陆时返回的ID accessId
     */
    public String accessId;

    /**
     * 用户名
     */
    public String userName;

    /**
     * 票据
     */
    public String token;

    /**
     * 构造函数
     * @param channelId
     * @param accessId
     * @param userName
     * @param token
     */
    public LoginResult(String channelId, String accessId, String userName,String token){
        this.channelId = channelId;
        this.accessId = accessId;
        this.userName = userName;
        this.token = token;
    }

    /**
     * 获取accessid
     * @return
     */
    public String getAccessId(){
        return this.accessId;
    }

    /**
     * 获取用户名
     * @return
     */
    public String getUserName()
    {
        return this.userName;
    }

    /**
     * 获取渠道id
     * @return
     */
    public String getChannelId()
    {
        return this.channelId;
    }

    /**
     * 获取登陆时返回的票据
     * @return
     */
    public String getToken()
    {
        return this.token;
    }

}
