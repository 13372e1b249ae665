/*
 * Groups the customers, vehicle numbers and location names read from one reply. There are only
 * getters, and any list may be null when absent.
 */
package com.welvavex.fmsliteholcim.entity;

import java.util.List;

public class Hub {

    private List<CustomerVO> customers;
    private List<String> vehicles;
    private List<String> locations;

    public List<CustomerVO> getCustomers() {
        return customers;
    }

    public List<String> getVehicles() {
        return vehicles;
    }

    public List<String> getLocations() {
        return locations;
    }
}
