/*
 * Holds the status and message of a reply; both are read-only.
 */
package com.welvavex.fmsliteholcim.entity;

public class IntimationReqResponse {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
