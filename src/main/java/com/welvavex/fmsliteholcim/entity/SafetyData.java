package com.welvavex.fmsliteholcim.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Per-vehicle safety summary parsed by Gson; Serializable and cloneable for passing between
 * components.
 */
public class SafetyData implements Serializable, Comparable, Cloneable {

    @SerializedName("vehicleName")
    @Expose
    private String vehicleName;
    @SerializedName("lrNumber")
    @Expose
    private String lrNumber;
    @SerializedName("totalCount")
    @Expose
    private Integer totalCount;
    @SerializedName("safetyCount")
    @Expose
    private List<SafetyCount> safetyCount = null;

    public SafetyData() {
    }

    public SafetyData(String vehicleName, String lrNumber, Integer totalCount, List<SafetyCount> safetyCount) {
        super();
        this.vehicleName = vehicleName;
        this.lrNumber = lrNumber;
        this.totalCount = totalCount;
        this.safetyCount = safetyCount;
    }

    /**
     * @return The vehicleName
     */
    public String getVehicleName() {
        return vehicleName;
    }

    /**
     * @param vehicleName The vehicleName
     */
    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    /**
     * @return The lrNumber
     */
    public String getLrNumber() {
        return lrNumber;
    }

    /**
     * @param lrNumber The lrNumber
     */
    public void setLrNumber(String lrNumber) {
        this.lrNumber = lrNumber;
    }

    /**
     * @return The totalCount
     */
    public Integer getTotalCount() {
        return totalCount;
    }

    /**
     * @param totalCount The totalCount
     */
    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * @return The safetyCount
     */
    public List<SafetyCount> getSafetyCount() {
        return safetyCount;
    }

    /**
     * @param safetyCount The safetyCount
     */
    public void setSafetyCount(List<SafetyCount> safetyCount) {
        this.safetyCount = safetyCount;
    }


    // Returns 0 only when count, vehicle and LR number all match; otherwise orders by vehicle,
    // then LR number, then count (a null count first)
    @Override
    public int compareTo(Object obtObject) {
        SafetyData safetyData = (SafetyData) obtObject;
        // A null vehicle or LR number on either side can throw NullPointerException; totalCount is
        // compared null-safely.
        if((Objects.equals(safetyData.getTotalCount(), this.totalCount))&&(safetyData.getVehicleName().equals(this.vehicleName)) && safetyData.getLrNumber().equals(this.lrNumber)){
            return 0;
        }
        int order = this.vehicleName.compareTo(safetyData.getVehicleName());
        if (order == 0) {
            order = this.lrNumber.compareTo(safetyData.getLrNumber());
        }
        return order != 0 ? order : this.totalCount == null ? -1 : safetyData.getTotalCount() == null ? 1 : this.totalCount.compareTo(safetyData.getTotalCount());
    }

    /**
     * Shallow copy: the clone shares the same safetyCount list with the original.
     */
    @Override
    public SafetyData clone() {
        try {
            return (SafetyData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
