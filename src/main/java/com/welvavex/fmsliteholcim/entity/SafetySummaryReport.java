/*
 * Holds one summary row as plain text fields that Gson can read from or write to JSON, each field
 * tied to a key of the same spelling through @SerializedName. Beyond the getters, setters and
 * toString there is no logic, and values are stored exactly as given, with no parsing, trimming or
 * null checks. A caller that needs a number or a date from any field must convert the text itself.
 */
package com.welvavex.fmsliteholcim.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The implicit no-argument constructor leaves every field null, and Gson also leaves a field null
 * when its key is absent from the JSON.
 */
public class SafetySummaryReport {

    @SerializedName("doNumber")
    @Expose
    private String doNumber;
    @SerializedName("vehicleNumber")
    @Expose
    private String vehicleNumber;
    @SerializedName("transporter")
    @Expose
    private String transporter;
    @SerializedName("driverName")
    @Expose
    private String driverName;
    @SerializedName("vehicleRunningTime")
    @Expose
    private String vehicleRunningTime;
    @SerializedName("stoppageTime")
    @Expose
    private String stoppageTime;
    /**
     * The count fields are Strings, so a JSON number such as 3 is read as the text "3" and written
     * back as the quoted string "3". Nothing checks that the text is numeric.
     */
    @SerializedName("ovsdCount")
    @Expose
    private String ovsdCount;
    @SerializedName("haCount")
    @Expose
    private String haCount;
    @SerializedName("hbCount")
    @Expose
    private String hbCount;
    @SerializedName("cdCount")
    @Expose
    private String cdCount;
    @SerializedName("hmCount")
    @Expose
    private String hmCount;
    @SerializedName("geofenceOVSDCount")
    @Expose
    private String geofenceOVSDCount;
    @SerializedName("offRoute")
    @Expose
    private String offRoute;
    /**
     * Held as text like the counts, so a value such as "12.5" stays exactly as received and any
     * arithmetic needs an explicit parse by the caller.
     */
    @SerializedName("distance")
    @Expose
    private String distance;
    /**
     * Both dates are opaque text with no enforced format, so comparing or sorting them as Strings
     * follows character order rather than calendar order unless the sender's format sorts that
     * way.
     */
    @SerializedName("dispatchDate")
    @Expose
    private String dispatchDate;
    @SerializedName("podDate")
    @Expose
    private String podDate;

    @SerializedName("consigner")
    @Expose
    private String consigner;
    @SerializedName("consignee")
    @Expose
    private String consignee;

    @SerializedName("podType")
    @Expose
    private String podType;

    /**
     * Returns null when the JSON had no podType key or the setter was never called.
     */
    public String getPodType() {
        return podType;
    }

    public void setPodType(String podType) {
        this.podType = podType;
    }

    @Override
    public String toString() {
        // A null field is still wrapped in quotes here, so it prints as, for example,
        // driverName='null', which cannot be told apart from the literal text "null".
        return "SafetySummaryReport{" +
                "doNumber='" + doNumber + '\'' +
                ", vehicleNumber='" + vehicleNumber + '\'' +
                ", transporter='" + transporter + '\'' +
                ", driverName='" + driverName + '\'' +
                ", vehicleRunningTime='" + vehicleRunningTime + '\'' +
                ", stoppageTime='" + stoppageTime + '\'' +
                ", ovsdCount='" + ovsdCount + '\'' +
                ", haCount='" + haCount + '\'' +
                ", hbCount='" + hbCount + '\'' +
                ", cdCount='" + cdCount + '\'' +
                ", hmCount='" + hmCount + '\'' +
                ", geofenceOVSDCount='" + geofenceOVSDCount + '\'' +
                ", offRoute='" + offRoute + '\'' +
                ", distance='" + distance + '\'' +
                ", dispatchDate='" + dispatchDate + '\'' +
                ", podDate='" + podDate + '\'' +
                ", consigner='" + consigner + '\'' +
                ", consignee='" + consignee + '\'' +
                '}';
    }


    /**
     * Each getter and setter below passes the reference straight through, so null or empty strings
     * are accepted and returned unchanged.
     */
    public String getDoNumber() {
        return doNumber;
    }

    public void setDoNumber(String doNumber) {
        this.doNumber = doNumber;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getTransporter() {
        return transporter;
    }

    public void setTransporter(String transporter) {
        this.transporter = transporter;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getVehicleRunningTime() {
        return vehicleRunningTime;
    }

    public void setVehicleRunningTime(String vehicleRunningTime) {
        this.vehicleRunningTime = vehicleRunningTime;
    }

    public String getStoppageTime() {
        return stoppageTime;
    }

    public void setStoppageTime(String stoppageTime) {
        this.stoppageTime = stoppageTime;
    }

    public String getOvsdCount() {
        return ovsdCount;
    }

    public void setOvsdCount(String ovsdCount) {
        this.ovsdCount = ovsdCount;
    }

    public String getHaCount() {
        return haCount;
    }

    public void setHaCount(String haCount) {
        this.haCount = haCount;
    }

    public String getHbCount() {
        return hbCount;
    }

    public void setHbCount(String hbCount) {
        this.hbCount = hbCount;
    }

    public String getCdCount() {
        return cdCount;
    }

    public void setCdCount(String cdCount) {
        this.cdCount = cdCount;
    }

    public String getHmCount() {
        return hmCount;
    }

    public void setHmCount(String hmCount) {
        this.hmCount = hmCount;
    }

    public String getGeofenceOVSDCount() {
        return geofenceOVSDCount;
    }

    public void setGeofenceOVSDCount(String geofenceOVSDCount) {
        this.geofenceOVSDCount = geofenceOVSDCount;
    }

    public String getOffRoute() {
        return offRoute;
    }

    public void setOffRoute(String offRoute) {
        this.offRoute = offRoute;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDispatchDate() {
        return dispatchDate;
    }

    public void setDispatchDate(String dispatchDate) {
        this.dispatchDate = dispatchDate;
    }

    public String getPodDate() {
        return podDate;
    }

    public void setPodDate(String podDate) {
        this.podDate = podDate;
    }

    public String getConsigner() {
        return consigner;
    }

    public void setConsigner(String consigner) {
        this.consigner = consigner;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }
}
