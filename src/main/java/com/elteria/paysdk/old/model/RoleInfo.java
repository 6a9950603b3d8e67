/*
 * Holder that the game fills with role id, name, level and server id before the upload; every
 * value is a string, and nothing here checks it.
 */
package com.elteria.paysdk.old.model;

/**
 * 角色信息，由游戏填写后传入 JGSDK.UploadRoleInfo
 */
public class RoleInfo {
    private String role_id;
    private String role_name;
    /**
     * The level is kept as text, so a numeric level has to be turned into a string by the caller.
     */
    private String level;
    private String server_id;

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }
}
