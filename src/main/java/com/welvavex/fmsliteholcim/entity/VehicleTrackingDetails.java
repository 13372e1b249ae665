/*
 * Holds the live status of one vehicle: position, speed, fuel and sensor readings, state flags,
 * driver, and the current consignment's consigner, consignee and route. All fields are read-only.
 * To pass it between screens it implements Parcelable by turning the whole object into one JSON
 * string with Gson in writeToParcel and parsing that string back in CREATOR, so the parcel always
 * holds exactly one value. Gson reads the private fields by reflection, which means any new
 * non-transient field travels with no change to the parceling code.
 */
package com.welvavex.fmsliteholcim.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class VehicleTrackingDetails implements Parcelable {

    private String vehicleId;
    private String vehicleNumber;
    private String transporterName;
    private String driverName;
    private String driverMobile;
    /**
     * Boxed Doubles, so latitude and longitude can be null and must be checked before unboxing.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Speed is text while fuel is a Double; convert speed before any arithmetic.
     */
    private String speed;
    private Double fuel;
    private String lastLocation;
    private String lastLocationDatetime;
    /**
     * The state flags from here to isVehicleOnTrip are Strings, compared by their text, not
     * booleans.
     */
    private String isRunning;
    private String isStopped;
    private String isNRD;
    private String isUntracked;
    private String isVehicleOnTrip;
    private String stoppageDuration;
    private String stoppageDateTime;
    /**
     * Battery, rpm, temperature and the three fuel readings are kept as text.
     */
    private String isInternalBattery;
    private String batteryLevel;
    private String rpmvalue;
    private String temperatureStatus;
    private String leftFuelValue;
    private String rightFuelValue;
    private String cummulativeFuelValue;
    /**
     * Two fixed name/value pairs for digital sensors; adding more needs new fields.
     */
    private String digitalSensorName1;
    private String digitalSensorValue1;
    private String digitalSensorName2;
    private String digitalSensorValue2;
    private String lrNumber;
    private String dispatchDate;
    private String consignerName;
    /**
     * Consigner and consignee coordinates are Strings, unlike the vehicle's Double position, so
     * they must be parsed before use on a map.
     */
    private String consignerLat;
    private String consignerLong;
    private String consigneeName;
    private String consigneeLat;
    private String consigneeLong;
    private String city;
    private String eta;
    private String routeName;

    public String getVehicleId() {
        return vehicleId;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getTransporterName() {
        return transporterName;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverMobile() {
        return driverMobile;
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

    public Double getFuel() {
        return fuel;
    }

    public String getLastLocation() {
        return lastLocation;
    }

    public String getLastLocationDatetime() {
        return lastLocationDatetime;
    }

    public String getIsRunning() {
        return isRunning;
    }

    public String getIsStopped() {
        return isStopped;
    }

    public String getIsNRD() {
        return isNRD;
    }

    public String getIsUntracked() {
        return isUntracked;
    }

    public String getIsVehicleOnTrip() {
        return isVehicleOnTrip;
    }

    public String getStoppageDuration() {
        return stoppageDuration;
    }

    public String getStoppageDateTime() {
        return stoppageDateTime;
    }

    public String getIsInternalBattery() {
        return isInternalBattery;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public String getRpmvalue() {
        return rpmvalue;
    }

    public String getTemperatureStatus() {
        return temperatureStatus;
    }

    public String getLeftFuelValue() {
        return leftFuelValue;
    }

    public String getRightFuelValue() {
        return rightFuelValue;
    }

    public String getCummulativeFuelValue() {
        return cummulativeFuelValue;
    }

    public String getDigitalSensorName1() {
        return digitalSensorName1;
    }

    public String getDigitalSensorValue1() {
        return digitalSensorValue1;
    }

    public String getDigitalSensorName2() {
        return digitalSensorName2;
    }

    public String getDigitalSensorValue2() {
        return digitalSensorValue2;
    }

    public String getLrNumber() {
        return lrNumber;
    }

    public String getDispatchDate() {
        return dispatchDate;
    }

    public String getConsignerName() {
        return consignerName;
    }

    public String getConsignerLat() {
        return consignerLat;
    }

    public String getConsignerLong() {
        return consignerLong;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneeLat() {
        return consigneeLat;
    }

    public String getConsigneeLong() {
        return consigneeLong;
    }

    public String getCity() {
        return city;
    }

    public String getEta() {
        return eta;
    }

    public String getRouteName() {
        return routeName;
    }

    /**
     * Parcelable looks for a public static field named CREATOR; Gson skips static fields, so it is
     * never written into the JSON.
     */
    public static final Creator<VehicleTrackingDetails> CREATOR = new Creator<VehicleTrackingDetails>() {
        @Override
        public VehicleTrackingDetails createFromParcel(Parcel in) {
            // Reads the single string written by writeToParcel and rebuilds every field from it;
            // the read must stay one string to match the write.
            return new Gson().fromJson(in.readString(), VehicleTrackingDetails.class);
        }

        @Override
        public VehicleTrackingDetails[] newArray(int size) {
            // Returns an empty array of the requested size for the framework to fill.
            return new VehicleTrackingDetails[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because the parcel holds only a string and no file descriptors.
        return 0;
    }

    /**
     * The vehicle travels between screens as its JSON text, the same form the server sends.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new Gson instance with default settings each time; the same defaults must be used on
        // the reading side for the round trip to match.
        dest.writeString(new Gson().toJson(this));
    }
}
