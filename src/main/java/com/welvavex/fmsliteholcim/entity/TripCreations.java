/*
 * Carries the details of a new trip: user, customer, email ids, vehicle, source and destination,
 * departure time and planned turnaround. Every field except userId has both getter and setter, so
 * a form can fill it and read values back for checking before it is sent. All values, including
 * times and the planned figure, are held as plain Strings with no parsing or validation here.
 */
package com.welvavex.fmsliteholcim.entity;

public class TripCreations {

    /**
     * Set only; no getter reads it back.
     */
    private String userId;
    private String customerName;
    /**
     * A single String, unlike CustomerVO's list of ids, so several addresses must be joined into
     * it before setting.
     */
    private String emailIds;
    private String vehicleNumber;
    private String sourceLocation;
    private String destinationLocation;
    /**
     * Stored as text; no date format is enforced here.
     */
    private String departureTime;
    /**
     * Also text rather than a number, so any arithmetic must parse it first.
     */
    private String plannedTat;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getEmailIds() {
        return emailIds;
    }

    public void setEmailIds(String emailIds) {
        this.emailIds = emailIds;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getSourceLocation() {
        return sourceLocation;
    }

    public void setSourceLocation(String sourceLocation) {
        this.sourceLocation = sourceLocation;
    }

    public String getDestinationLocation() {
        return destinationLocation;
    }

    public void setDestinationLocation(String destinationLocation) {
        this.destinationLocation = destinationLocation;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getPlannedTat() {
        return plannedTat;
    }

    public void setPlannedTat(String plannedTat) {
        this.plannedTat = plannedTat;
    }
}
