/*
 * Holds a customer name and its list of email ids, read through getters only.
 */
package com.welvavex.fmsliteholcim.entity;

import java.util.List;

public class CustomerVO {

    private String customerName;
    private List<String> emailId;

    public String getCustomerName() {
        return customerName;
    }

    public List<String> getEmailId() {
        return emailId;
    }

    /**
     * Returns the name, so anything that renders the object as text shows the customer name; that
     * may be null.
     */
    @Override
    public String toString() {
        return customerName;
    }
}
