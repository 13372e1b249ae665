/*
 * Holds fleet status totals: all vehicles, running, stopped, nrd, untracked and on trip.
 */
package com.welvavex.fmsliteholcim.entity;

public class VehicleTrackingCounts {

    /**
     * Boxed Integers may be null when a count is missing; unboxing a null into int throws
     * NullPointerException.
     */
    private Integer totalVehicles;
    private Integer running;
    private Integer stopped;
    private Integer nrd;
    private Integer untracked;
    private Integer onTrip;

    public Integer getTotalVehicles() {
        return totalVehicles;
    }

    public Integer getRunning() {
        return running;
    }

    public Integer getStopped() {
        return stopped;
    }

    public Integer getNrd() {
        return nrd;
    }

    public Integer getUntracked() {
        return untracked;
    }

    public Integer getOnTrip() {
        return onTrip;
    }
}
