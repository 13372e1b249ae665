/*
 * Groups a vehicle name, an LR number, a total event count and a countUpdated string with a list
 * of EventName entries, all values held as strings.
 */
package com.welvavex.fmsliteholcim.entity;

import java.util.ArrayList;
import java.util.List;

public class SafetyEventResponse {
    private String lrNumber;
    /**
     * Set on its own, not derived from eventList, so it stays as given even when the list changes.
     */
    private String totalEventCount;
    private String vehicleName;
    /**
     * Starts as an empty ArrayList, so callers can add to getEventList() before any setter runs.
     * setEventList swaps in the given list, null included.
     */
    private List<EventName> eventList = new ArrayList<>();
    private String countUpdated;

    public String getCountUpdated() {
        return countUpdated;
    }

    public void setCountUpdated(String countUpdated) {
        this.countUpdated = countUpdated;
    }

    public String getTotalEventCount() {
        return totalEventCount;
    }

    public void setTotalEventCount(String totalEventCount) {
        this.totalEventCount = totalEventCount;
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

    public List<EventName> getEventList() {
        return eventList;
    }

    public void setEventList(List<EventName> eventList) {
        this.eventList = eventList;
    }
}
