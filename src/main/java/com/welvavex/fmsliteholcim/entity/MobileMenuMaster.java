/*
 * Holds a menu id read from User's menu list.
 */
package com.welvavex.fmsliteholcim.entity;

public class MobileMenuMaster {

    private String menuId;

    public String getMenuId() {
        return menuId;
    }
}
