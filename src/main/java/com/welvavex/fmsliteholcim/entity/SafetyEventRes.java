/*
 * Groups a vehicle name, an LR number and a total event count with a list of SafetyEventCount
 * entries, all values held as strings.
 */
package com.welvavex.fmsliteholcim.entity;

import java.util.ArrayList;
import java.util.List;

public class SafetyEventRes {
    private String lrNumber;
    /**
     * Set on its own and never computed from eventList, so the total and the list can disagree
     * unless the caller keeps them in step.
     */
    private String totalEventCount;
    private String vehicleName;
    /**
     * SafetyEventCount elements are held as given; nothing here reads them.
     */
    private List<SafetyEventCount> eventList = new ArrayList<>();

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

    public List<SafetyEventCount> getEventList() {
        return eventList;
    }

    /**
     * Replaces the list reference, so passing null makes getEventList return null instead of the
     * initial empty list.
     */
    public void setEventList(List<SafetyEventCount> eventList) {
        this.eventList = eventList;
    }
}
