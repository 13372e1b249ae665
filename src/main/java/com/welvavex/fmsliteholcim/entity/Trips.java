/*
 * Holds one trip as read back for display; all six fields are read-only Strings. TripsAdapter
 * shows each of them on a row and filters on the vehicle number.
 */
package com.welvavex.fmsliteholcim.entity;

public class Trips {

    /**
     * May be null; TripsAdapter's filter then skips the trip unless the search text is empty.
     */
    private String vehicleNumber;
    private String customerName;
    private String sourceLocation;
    private String destinationLocation;
    private String departureTime;
    private String actualEndDate;

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getSourceLocation() {
        return sourceLocation;
    }

    public String getDestinationLocation() {
        return destinationLocation;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getActualEndDate() {
        return actualEndDate;
    }
}
