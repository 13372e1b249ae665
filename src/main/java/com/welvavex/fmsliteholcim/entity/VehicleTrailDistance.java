/*
 * Holds one boxed distance value, which may be null if missing.
 */
package com.welvavex.fmsliteholcim.entity;

public class VehicleTrailDistance {

    private Double distance;

    public Double getDistance() {
        return distance;
    }
}
