/*
 * Plain string holder for one row of the SafetyEventData table. SafetyEventsDatabase.insertData
 * reads each getter and writes it to the matching column, from VEHICLE_NUMBER through SA. Every
 * value, the counts and the update flag included, is a String to match the TEXT columns, so
 * nothing is parsed on the way in. Fields start null, and a null getter result is stored as SQL
 * NULL.
 */
package com.welvavex.fmsliteholcim.entity;

public class EventNotification {
    private String vehicleNumber;
    private String lrNumber;
    private String eventHA;
    private String eventHB;
    private String eventHM;
    private String eventCD;
    private String eventPD;
    private String eventND;
    private String eventOVSD;
    /**
     * Written to TOTAL_COUNT as text, so any caller that needs a number must parse it.
     */
    private String totalCount;
    /**
     * Written to COUNT_UPDATE, the column getAllData sorts by and updateData overwrites on every
     * row at once.
     */
    private String isSafetyCountUpdated;
    private String eventIB;
    /**
     * GeoFenceOVSD, OffRoute, time and eventSA map to the four columns the version 2 upgrade adds.
     * Rows written before that upgrade hold NULL there.
     */
    private String GeoFenceOVSD;
    private String OffRoute;
    private String time;
    private String eventSA;

    public String getEventSA() {
        return eventSA;
    }

    public void setEventSA(String eventSA) {
        this.eventSA = eventSA;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOffRoute() {
        return OffRoute;
    }

    public void setOffRoute(String offRoute) {
        OffRoute = offRoute;
    }

    public String getGeoFenceOVSD() {
        return GeoFenceOVSD;
    }

    public void setGeoFenceOVSD(String geoFenceOVSD) {
        GeoFenceOVSD = geoFenceOVSD;
    }

    public String getEventIB() {
        return eventIB;
    }

    public void setEventIB(String eventIB) {
        this.eventIB = eventIB;
    }

    public String getIsSafetyCountUpdated() {
        return isSafetyCountUpdated;
    }

    public void setIsSafetyCountUpdated(String isSafetyCountUpdated) {
        this.isSafetyCountUpdated = isSafetyCountUpdated;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getLrNumber() {
        return lrNumber;
    }

    public void setLrNumber(String lrNumber) {
        this.lrNumber = lrNumber;
    }

    public String getEventHA() {
        return eventHA;
    }

    public void setEventHA(String eventHA) {
        this.eventHA = eventHA;
    }

    public String getEventHB() {
        return eventHB;
    }

    public void setEventHB(String eventHB) {
        this.eventHB = eventHB;
    }

    public String getEventHM() {
        return eventHM;
    }

    public void setEventHM(String eventHM) {
        this.eventHM = eventHM;
    }

    public String getEventCD() {
        return eventCD;
    }

    public void setEventCD(String eventCD) {
        this.eventCD = eventCD;
    }

    public String getEventPD() {
        return eventPD;
    }

    public void setEventPD(String eventPD) {
        this.eventPD = eventPD;
    }

    public String getEventND() {
        return eventND;
    }

    public void setEventND(String eventND) {
        this.eventND = eventND;
    }

    public String getEventOVSD() {
        return eventOVSD;
    }

    public void setEventOVSD(String eventOVSD) {
        this.eventOVSD = eventOVSD;
    }
}
