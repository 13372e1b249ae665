/*
 * Gson model for one entry holding a reporting date, a vehicle number, a from date and a remark.
 * The dates stay as the strings received, and nothing here parses them.
 */
package com.welvavex.fmsliteholcim.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IntimationViewData {

    @SerializedName("reportingDate")
    @Expose
    private String reportingDate;
    @SerializedName("vehicleNumber")
    @Expose
    private String vehicleNumber;
    @SerializedName("fromDate")
    @Expose
    private String fromDate;
    /**
     * Typed Object, so Gson fills it with whatever JSON arrives: a String, a Double for a number,
     * a Boolean, a map for an object, a list for an array, or null.
     */
    @SerializedName("remark")
    @Expose
    private Object remark;

    /**
     * @return The reportingDate
     */
    public String getReportingDate() {
        return reportingDate;
    }

    /**
     * @param reportingDate The reportingDate
     */
    public void setReportingDate(String reportingDate) {
        this.reportingDate = reportingDate;
    }

    /**
     * @return The vehicleNumber
     */
    public String getVehicleNumber() {
        return vehicleNumber;
    }

    /**
     * @param vehicleNumber The vehicleNumber
     */
    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    /**
     * @return The fromDate
     */
    public String getFromDate() {
        return fromDate;
    }

    /**
     * @param fromDate The fromDate
     */
    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    /**
     * @return The remark
     */
    public Object getRemark() {
        return remark;
    }

    /**
     * @param remark The remark
     */
    public void setRemark(Object remark) {
        this.remark = remark;
    }

}
