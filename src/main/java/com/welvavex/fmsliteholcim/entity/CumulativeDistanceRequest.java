/*
 * Carries the parameters of a cumulative distance query: user, vehicle, date range, exception type
 * and remark. It has only setters, so code elsewhere fills it in and nothing in it reads the
 * values back.
 */
package com.welvavex.fmsliteholcim.entity;

public class CumulativeDistanceRequest {

    private String userId;
    private String vehicleId;
    private String fromDate;
    private String toDate;
    private String exceptionType;
    private String remark;
    /**
     * A plain int with no range check; User, RequestVO and VehicleTrailDetails carry the same
     * field.
     */
    private int isEncrypted;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setExceptionType(String exceptionType) {
        this.exceptionType = exceptionType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setIsEncrypted(int isEncrypted) {
        this.isEncrypted = isEncrypted;
    }
}
