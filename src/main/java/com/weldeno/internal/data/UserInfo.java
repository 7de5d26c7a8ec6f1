/*
 * Plain mutable holder for one stored account's identity, password, auto-login token, login count
 * and login type.
 */
package com.weldeno.internal.data;

/**
 * 用户信息
 */
public class UserInfo {
    public String userId;
    public String userName;
    public String passwd;
    public String autoToken;
    public int loginCount;
    public int loginType;
}
