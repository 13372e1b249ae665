/*
 * Holds a vehicle's id and number, with no setters after construction.
 */
package com.welvavex.fmsliteholcim.entity;

import java.io.Serializable;

/**
 * Serializable, so a Vehicle can be put in an Intent extra or a Bundle.
 */
public class Vehicle implements Serializable {

    private String vehicleId;
    private String vehicleNumber;

    public String getVehicleId() {
        return vehicleId;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public Vehicle(String vehicleId, String vehicleNumber) {
        this.vehicleId = vehicleId;
        this.vehicleNumber = vehicleNumber;
    }

    /**
     * Shows the vehicle number wherever the object is rendered as text.
     */
    @Override
    public String toString() {
        return vehicleNumber;
    }
}
