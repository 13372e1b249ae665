/*
 * Generic reply of status, message and an untyped data payload.
 */
package com.welvavex.fmsliteholcim.entity;

public class Result {

    private String status;
    private String message;
    private Object data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Typed as Object, so callers must cast or convert it to the type they expect.
     */
    public Object getData() {
        return data;
    }
}
