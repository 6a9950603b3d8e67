package com.elteria.paysdk.old.model;

/**
 * 用户信息
 * <p>
 * Two roles: Gson parses it from the "data" object of the login/register/bind/reset answers, so
 * the field names are the server's JSON keys (uid, account, password, istemp, sessionid,
 * sessiontime, user_ident), and JGdb stores it as a row of the local user table through DbUtils.
 * <ul>
 * <li>id: row id of the local table (auto increment, set by DbUtils.saveBindingId); the server
 * does not send it.</li>
 * <li>uid: user id on the server; the key JGdb looks rows up by.</li>
 * <li>account / password: login name and password. The server sends password only for the
 * assigned default account; otherwise the SDK stores the one the user typed.</li>
 * <li>istemp: account kind; "TmpUser" and "Default" are tourist accounts that are asked to bind a
 * phone, any other value is a normal account.</li>
 * <li>sessionid / sessiontime: session token and its expiry in Unix seconds.</li>
 * <li>user_ident: "no" when the real-name check is still missing.</li>
 * <li>lastLoginTime: local only, milliseconds as text; JGdb lists the latest user first.</li>
 * </ul>
 */
public class UserEntity {
    private int id;
    private String uid;
    private String account;
    private String password;
    private String istemp;
    private String sessionid;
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
