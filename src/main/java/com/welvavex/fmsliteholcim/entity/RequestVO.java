/*
 * Request body that identifies a user, transporter and vehicle. User and transporter ids can be
 * read back, but vehicle id, vehicle number and isEncrypted are set only, so the object is mainly
 * written to before sending.
 */
package com.welvavex.fmsliteholcim.entity;

public class RequestVO {

    private String userId;
    private String transporterId;
    private String vehicleId;
    private String vehicleNumber;
    private int isEncrypted;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTransporterId() {
        return transporterId;
    }

    public void setTransporterId(String transporterId) {
        this.transporterId = transporterId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    /**
     * A plain int with no range check, written into the request as given.
     */
    public void setIsEncrypted(int isEncrypted) {
        this.isEncrypted = isEncrypted;
    }
}
