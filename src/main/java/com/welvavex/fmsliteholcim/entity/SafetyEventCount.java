/*
 * Plain string holder tying one event name and its count to a vehicle name and LR number.
 * SafetyEventRes keeps a list of these.
 */
package com.welvavex.fmsliteholcim.entity;

public class SafetyEventCount {
    /**
     * No constructor sets these fields, so each one stays null until its setter runs, and the
     * count is compared as text unless a caller parses it.
     */
    private String eventCount;
    private String eventName;
    private String vehicleName;
    private String lrNumber;

    public String getEventCount() {
        return eventCount;
    }

    public void setEventCount(String eventCount) {
        this.eventCount = eventCount;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getLrNumber() {
        return lrNumber;
    }

    public void setLrNumber(String lrNumber) {
        this.lrNumber = lrNumber;
    }
}
