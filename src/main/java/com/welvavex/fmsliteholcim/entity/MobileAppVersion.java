/*
 * Holds an app name and a boxed Android version number, which may be null.
 */
package com.welvavex.fmsliteholcim.entity;

public class MobileAppVersion {

    private Integer androidVersion;
    private String app_Name;

    public Integer getAndroidVersion() {
        return androidVersion;
    }

    public String getApp_Name() {
        return app_Name;
    }
}
