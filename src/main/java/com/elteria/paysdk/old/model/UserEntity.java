/*
 * Plain user record whose field names match the server's JSON keys, so Gson can fill it without
 * any mapping code. Every value except the private id is a string. The getters and setters pass
 * values through unchanged and check nothing.
 */
package com.elteria.paysdk.old.model;

/**
 * 用户信息：登录/注册/绑定/重置的 "data"（Gson），也是本地用户表的一行（DbUtils）
 */
public class UserEntity {
    /**
     * id has no getter or setter, so only reflection-based mapping such as Gson or DbUtils can
     * fill or read it.
     */
    private int id;
    private String uid;
    private String account;
    private String password;
    /**
     * Kept as text; this is the value that JGShareUtils.setUserType stores as the current account
     * type.
     */
    private String istemp;
    private String sessionid;
    /**
     * The session time stays a string here; any parsing or comparison of it happens outside this
     * class.
     */
    private String sessiontime;
    private String user_ident;
    private String lastLoginTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIstemp() {
        return istemp;
    }

    public void setIstemp(String istemp) {
        this.istemp = istemp;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getSessiontime() {
        return sessiontime;
    }

    public void setSessiontime(String sessiontime) {
        this.sessiontime = sessiontime;
    }

    public String getUser_ident() {
        return user_ident;
    }

    public void setUser_ident(String user_ident) {
        this.user_ident = user_ident;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
}
