/*
 * Holds a reply status and a Data payload, read-only.
 */
package com.welvavex.fmsliteholcim.entity;

public class SafetyResponse {

    private String status;
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }
}
