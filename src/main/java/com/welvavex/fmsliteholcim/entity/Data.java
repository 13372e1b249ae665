/*
 * Gson model for a response carrying a vehicle total, a last execution date string and a list of
 * SafetyData entries. Each vehicleSafetyCount element becomes one entry, and the date is kept as
 * text with no parsing.
 */
package com.welvavex.fmsliteholcim.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    @SerializedName("totalVehicles")
    @Expose
    private Integer totalVehicles;
    @SerializedName("lastExecutionDate")
    @Expose
    private String lastExecutionDate;

    public List<SafetyData> getVehicleSafetyCount() {
        return vehicleSafetyCount;
    }

    public void setVehicleSafetyCount(List<SafetyData> vehicleSafetyCount) {
        this.vehicleSafetyCount = vehicleSafetyCount;
    }

    /**
     * Starts as null, so a response without this key makes getVehicleSafetyCount return null
     * rather than an empty list.
     */
    @SerializedName("vehicleSafetyCount")
    @Expose
    private List<SafetyData> vehicleSafetyCount = null;

    /**
     * @return The totalVehicles
     */
    public Integer getTotalVehicles() {
        return totalVehicles;
    }

    /**
     * @param totalVehicles The totalVehicles
     */
    public void setTotalVehicles(Integer totalVehicles) {
        this.totalVehicles = totalVehicles;
    }

    /**
     * @return The lastExecutionDate
     */
    public String getLastExecutionDate() {
        return lastExecutionDate;
    }

    /**
     * @param lastExecutionDate The lastExecutionDate
     */
    public void setLastExecutionDate(String lastExecutionDate) {
        this.lastExecutionDate = lastExecutionDate;
    }

}
