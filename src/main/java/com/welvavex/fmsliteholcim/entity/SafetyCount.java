/*
 * Gson model pairing an event name with its count, both as strings, for the safetyCount list
 * inside SafetyData.
 */
package com.welvavex.fmsliteholcim.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable so that a SafetyData, which is Serializable and holds a list of these, can be
 * serialized whole.
 */
public class SafetyCount implements Serializable{

    @SerializedName("eventName")
    @Expose
    private String eventName;
    @SerializedName("eventCount")
    @Expose
    private String eventCount;

    /**
     * With no no-argument constructor, Gson creates instances without running this one, so keys
     * missing from the JSON leave their fields null.
     */
    public SafetyCount(String eventName, String eventCount) {
        super();
        this.eventName = eventName;
        this.eventCount = eventCount;
    }



    /**
     * @return The eventName
     */
    public String getEventName() {
        return eventName;
    }

    /**
     * @param eventName The eventName
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * @return The eventCount
     */
    public String getEventCount() {
        return eventCount;
    }

    /**
     * @param eventCount The eventCount
     */
    public void setEventCount(String eventCount) {
        this.eventCount = eventCount;
    }

}
