/*
 * Holds the current login's strings in seven mutable fields, with no validation on set. clear
 * nulls every field, isLoggedIn requires a non-empty userId and token, and toString reports only
 * part of the data.
 */
package com.pritario.h5game.sdk;

public class UserInfo {
    private String userId;      // 用户ID
    private String userName;    // 用户名/昵称
    private String token;       // 登录令牌
    private String ext_info;   // 扩展信息
    private String channel;
    private String xx_game_secret;
    private String code;

    public String getCode() {
        return code;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getExtInfo() {
        return ext_info;
    }

    public String getChannel() {
        return channel;
    }

    public String getXxGameSecret() {
        return xx_game_secret;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExtInfo(String ext_info) {
        this.ext_info = ext_info;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setXxGameSecret(String xx_game_secret) {
        this.xx_game_secret = xx_game_secret;
    }

    /**
     * Resets all seven fields, including code and xx_game_secret, not only the login fields.
     */
    public void clear() {
        code = null;
        userId = null;
        userName = null;
        token = null;
        ext_info = null;
        channel = null;
        xx_game_secret = null;
    }

    /**
     * 检查用户是否已登录
     */
    public boolean isLoggedIn() {
        // Both values must be non-null and non-empty. For example, userId "42" with token "" gives
        // false.
        return userId != null && !userId.isEmpty() && token != null && !token.isEmpty();
    }

    /**
     * 日志输出用
     */
    @Override
    public String toString() {
        // Leaves out token, ext_info, code and xx_game_secret. Login state appears only through
        // isLoggedIn().
        return "UserInfo{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", channel='" + channel + '\'' +
                ", isLoggedIn=" + isLoggedIn() +
                '}';
    }
}
