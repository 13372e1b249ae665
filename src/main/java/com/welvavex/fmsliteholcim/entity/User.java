package com.welvavex.fmsliteholcim.entity;

import java.util.List;

/**
 * Serves as both the login request and the login reply. Name, password and isEncrypted are set
 * only, while the id, two flag Strings and the menu list are read only.
 */
public class User {

    private String userId;
    private String userName;
    private String password;
    private int isEncrypted;
    /**
     * A String flag rather than a boolean, so callers compare its text.
     */
    private String isSafetyEventConfigured;
    private String isExceptionRemark;
    /**
     * May be null when the reply has no menus.
     */
    private List<MobileMenuMaster> mobileMenus;

    public String getUserId() {
        return userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setIsEncrypted(int isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    public String getIsSafetyEventConfigured() {
        return isSafetyEventConfigured;
    }

    public String getIsExceptionRemark() {
        return isExceptionRemark;
    }

    public List<MobileMenuMaster> getMobileMenus() {
        return mobileMenus;
    }
}
