/*
 * Plain holder for one set of safety event values, all kept as strings, with no vehicle or LR
 * number of its own. SafetyEventResponse holds a list of these beside those fields. An instance
 * can be built empty and filled through setters, or filled at once through the twelve-argument
 * constructor.
 */
package com.welvavex.fmsliteholcim.entity;

public class EventName {
    /**
     * Time, GeoFenceOVSD and OffRoute start with a capital letter, and their setters assign
     * without "this." because the lower-case parameter names do not shadow them.
     */
    private String Time;
    private String eventHA;
    private String eventHB;
    private String eventHM;
    private String eventCD;
    private String eventPD;
    private String eventND;
    private String eventOVSD;
    private String eventIB;
    private String GeoFenceOVSD;
    private String OffRoute;
    private String eventSA;

    public String getEventSA() {
        return eventSA;
    }

    public void setEventSA(String eventSA) {
        this.eventSA = eventSA;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getOffRoute() {
        return OffRoute;
    }

    public void setOffRoute(String offRoute) {
        OffRoute = offRoute;
    }

    /**
     * Leaves every field null until its setter runs.
     */
    public EventName() {
    }

    public String getGeoFenceOVSD() {
        return GeoFenceOVSD;
    }

    public void setGeoFenceOVSD(String geoFenceOVSD) {
        GeoFenceOVSD = geoFenceOVSD;
    }

    /**
     * Fills every field from the arguments, the time included.
     */
    public EventName(String eventHA, String eventHB, String eventHM, String eventCD, String eventPD, String eventND, String eventOVSD, String eventIB, String geoFenceOVSD, String offRoute, String time, String eventSA) {
        // Arguments do not follow field declaration order: time comes eleventh after offRoute, and
        // eventSA comes last. Callers must follow the parameter list, and swapping two String
        // arguments compiles without complaint.
        this.eventHA = eventHA;
        this.eventHB = eventHB;
        this.eventHM = eventHM;
        this.eventCD = eventCD;
        this.eventPD = eventPD;
        this.eventND = eventND;
        this.eventOVSD = eventOVSD;
        this.eventIB = eventIB;
        this.GeoFenceOVSD = geoFenceOVSD;
        this.OffRoute = offRoute;
        this.Time = time;
        this.eventSA = eventSA;
    }

    public String getEventIB() {
        return eventIB;
    }

    public void setEventIB(String eventIB) {
        this.eventIB = eventIB;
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
