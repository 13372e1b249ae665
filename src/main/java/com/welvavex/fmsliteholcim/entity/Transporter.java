/*
 * Pairs a transporter id with a display name; the id is only read and the name only set.
 */
package com.welvavex.fmsliteholcim.entity;

public class Transporter {

    private String transporterId;
    private String transporterName;

    public String getTransporterId() {
        return transporterId;
    }

    public void setTransporterName(String transporterName) {
        this.transporterName = transporterName;
    }

    /**
     * Returns the name, so the object shows as that text anywhere it is rendered; it is null until
     * setTransporterName runs.
     */
    @Override
    public String toString() {
        return transporterName;
    }
}
