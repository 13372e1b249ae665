/*
 * Acts as the request for a vehicle's trail, with user, vehicle, date range and isEncrypted set
 * only, and also as one trail point, whose number, position, speed and location are read only. The
 * two groups do not overlap, so one class serves both directions.
 */
package com.welvavex.fmsliteholcim.entity;

public class VehicleTrailDetails {

    private String userId;
    private String vehicleId;
    private String fromDate;
    private String toDate;
    private int isEncrypted;
    private String vehicleNumber;
    /**
     * Boxed Doubles; a point without a position returns null, which callers must check before
     * unboxing.
     */
    private Double latitude;
    private Double longitude;
    private String speed;
    private String location;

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

    public void setIsEncrypted(int isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getSpeed() {
        return speed;
    }

    public String getLocation() {
        return location;
    }
}
