/*
 * Builds the contents of a Google Map marker's info window from the VehicleTrackingDetails stored
 * as the marker's tag. The map's default frame is kept, and getInfoContents inflates a driver card
 * for each call, filling in the vehicle number, driver, speed gauge, the date and time split from
 * one timestamp, status and battery icons, and stoppage time. It also wires three click handlers:
 * a call button that only shows toasts, an underlined location text that opens the Google Maps
 * app, and a location button that starts TrailRouteActivity. The Activity passed in is used for
 * inflation, assets, toasts and starting activities.
 */
package com.welvavex.fmsliteholcim.activities.custom_view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cardiomood.android.controls.gauge.SpeedometerGauge;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.activities.TrailRouteActivity;
import com.welvavex.fmsliteholcim.entity.VehicleTrackingDetails;

public class CustomInfoWindowGoogleMap implements GoogleMap.InfoWindowAdapter {

    private Activity context;

    public CustomInfoWindowGoogleMap(Activity context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map keep its default window frame and call getInfoContents for
        // the inner view.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // A new card is inflated on every call with no parent, so no state carries over between
        // markers.
        View view = context.getLayoutInflater().inflate(R.layout.list_item_driver, null);
        // The font is loaded from assets on each call and is applied only to the time text.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/SFDigitalReadout-Heavy.ttf");

        // The tag is cast without a type check. When no tag is set, the blank inflated layout is
        // returned as is.
        final VehicleTrackingDetails vehicleTrackingDetails = ((VehicleTrackingDetails) marker.getTag());
        if (null != vehicleTrackingDetails) {

            TextView vehicleNumberText = (TextView) view.findViewById(R.id.tv_vehicle_number);
            TextView driverNameText = (TextView) view.findViewById(R.id.tv_driver_name);
            TextView speedText = (TextView) view.findViewById(R.id.tv_vehicle_speed);
            final TextView digitalTimeText = (TextView) view.findViewById(R.id.tv_digital_time);
            TextView stoppageTimeText = (TextView) view.findViewById(R.id.tv_stoppage_time);
            ImageButton optionsButton = (ImageButton) view.findViewById(R.id.ib_share);
            TextView mLastLocdateText = (TextView) view.findViewById(R.id.tv_lastlocation_date);
            TextView mLastLocText = (TextView) view.findViewById(R.id.tv_lastlocation_city);
            SpeedometerGauge speedometerGauge = (SpeedometerGauge) view.findViewById(R.id.speedometer);
            final ImageView vehicleType = (ImageView) view.findViewById(R.id.img_vehicle_type);
            final ImageView batteryType = (ImageView) view.findViewById(R.id.img_battery_type);

            // Gauge labels are rounded to whole numbers, so a tick at 30.0 is drawn as "30".
            speedometerGauge.setLabelConverter(new SpeedometerGauge.LabelConverter() {
                @Override
                public String getLabelFor(double progress, double maxProgress) {
                    return String.valueOf((int) Math.round(progress));
                }
            });
            optionsButton.setVisibility(View.GONE);
            // The scale runs from 0 to 120 with major ticks at 0, 30, 60, 90 and 120 and four
            // minor ticks between them. It is banded green up to 40, yellow up to 80 and red up to
            // 120.
            speedometerGauge.setMaxSpeed(120);
            speedometerGauge.setMajorTickStep(30);
            speedometerGauge.setMinorTicks(4);
            speedometerGauge.addColoredRange(0, 40, Color.GREEN);
            speedometerGauge.addColoredRange(40, 80, Color.YELLOW);
            speedometerGauge.addColoredRange(80, 120, Color.RED);

            final ImageButton callButton = (ImageButton) view.findViewById(R.id.ib_call);
            final ImageButton locationButton = (ImageButton) view.findViewById(R.id.ib_location);

            vehicleNumberText.setText(vehicleTrackingDetails.getVehicleNumber() == null ? "" : vehicleTrackingDetails.getVehicleNumber());
            // Any case of "NA" hides the name but keeps its space, because INVISIBLE is used
            // rather than GONE. The driver name must be non-null here.
            if (vehicleTrackingDetails.getDriverName().equalsIgnoreCase("NA")) {
                driverNameText.setVisibility(View.INVISIBLE);
            } else {
                driverNameText.setVisibility(View.VISIBLE);
                driverNameText.setText(vehicleTrackingDetails.getDriverName());
            }
            // Speed arrives as text and must parse as a number when present. A null speed shows
            // the needle at 0 and the label "0kmph".
            speedometerGauge.setSpeed(vehicleTrackingDetails.getSpeed() != null ? Double.parseDouble(vehicleTrackingDetails.getSpeed()) : 0.0);
            speedText.setText(vehicleTrackingDetails.getSpeed() != null ? vehicleTrackingDetails.getSpeed() + "kmph" : "0kmph");
            // The timestamp is split at index 10: the remainder from index 10 is shown as the
            // time, and the first ten characters become the date below. A non-null value shorter
            // than ten characters would throw.
            digitalTimeText.setText(vehicleTrackingDetails.getLastLocationDatetime() != null ? vehicleTrackingDetails.getLastLocationDatetime().substring(10, vehicleTrackingDetails.getLastLocationDatetime().length()) : "00:00:00");
            digitalTimeText.setTypeface(font);
            mLastLocdateText.setText(vehicleTrackingDetails.getLastLocationDatetime() != null ? vehicleTrackingDetails.getLastLocationDatetime().substring(0, 10) : "NA");
            mLastLocText.setText(vehicleTrackingDetails.getLastLocation());
            // The existing flags are OR-ed with the underline flag, which marks this text as the
            // tappable link to the maps app.
            mLastLocText.setPaintFlags(mLastLocText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // The flags are tested in order. isNRD "1" wins and shows veh_stopped, then isRunning
            // "1" shows veh_moving, and anything else shows veh_nrd. Both flags must be non-null.
            if (vehicleTrackingDetails.getIsNRD().equalsIgnoreCase("1"))
                vehicleType.setImageResource(R.drawable.veh_stopped);
            else if (vehicleTrackingDetails.getIsRunning().equalsIgnoreCase("1"))
                vehicleType.setImageResource(R.drawable.veh_moving);
            else
                vehicleType.setImageResource(R.drawable.veh_nrd);

            // The value is boxed and then unboxed in the comparisons below. For example, 11 picks
            // medium and 11.5 picks high.
            Double batteryLevel = new Double(vehicleTrackingDetails.getBatteryLevel());

            // Zero or below shows low, above 0 up to 11 shows medium, and above 11 shows high.
            if (batteryLevel <= 0)
                batteryType.setImageResource(R.drawable.battery_low);
            else if (batteryLevel > 0 && batteryLevel <= 11)
                batteryType.setImageResource(R.drawable.battery_medium);
            else
                batteryType.setImageResource(R.drawable.battery_high);

            // This test is case-sensitive, unlike the flag tests above. GONE collapses the
            // stoppage line entirely when the vehicle is not stopped.
            if (vehicleTrackingDetails.getIsStopped().equals("1")) {
                stoppageTimeText.setVisibility(View.VISIBLE);
                stoppageTimeText.setText("Stoppage time - \n" + vehicleTrackingDetails.getStoppageDuration());
            } else {
                stoppageTimeText.setVisibility(View.GONE);
            }

            final String phone = vehicleTrackingDetails.getDriverMobile();
            // The phone counts as missing if it is null, empty, the word "null" in any case, or
            // contains "NA" anywhere. For example, "NA" and "98NA" both hide the button, which
            // still keeps its space.
            if (phone == null || phone.equalsIgnoreCase("") || phone.equalsIgnoreCase("null") || phone.contains("NA")) {
                callButton.setVisibility(View.INVISIBLE);
            }
            // The coordinates are captured as finals for the listeners below, and their null check
            // is deferred until click time.
            final Double lat = vehicleTrackingDetails.getLatitude();
            final Double lang = vehicleTrackingDetails.getLongitude();
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same availability test is repeated at click time, and either outcome is
                    // reported only through a toast.
                    if (phone == null || phone.equalsIgnoreCase("") || phone.equalsIgnoreCase("null") || phone.contains("NA")) {
                        Toast.makeText(context, "Sorry... Driver Number not available", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Making call to " + phone, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            mLastLocText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != lat && null != lang) {

                        try {
                            // The result has the form "geo:0,0?q=12.5,77.25(Depot)", which drops a
                            // pin labelled with the location text at those coordinates.
                            String geoUri = "geo:0,0?q=" + String.valueOf(lat) + "," + String.valueOf(lang)
                                    + "(" + vehicleTrackingDetails.getLastLocation() + ")";
                            // For the literal "Location is unknown", a plain maps URL without a
                            // label is used instead.
                            if (vehicleTrackingDetails.getLastLocation().equalsIgnoreCase("Location is unknown")) {
                                geoUri = "http://maps.google.com/maps?q=" + String.valueOf(lat) + "," + String.valueOf(lang);
                            }
                            Uri gmmIntentUri = Uri.parse(geoUri);
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, gmmIntentUri);
                            // Restricting the intent to the Google Maps app means a device without
                            // it throws on startActivity. That exception lands in the catch and is
                            // shown as a toast.
                            intent.setPackage("com.google.android.apps.maps");
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(context, "Google map in your phone is having issue to open", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Sorry... Latitude or Longitude is not valid", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            locationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != lat && null != lang) {
                        // The whole details object is passed under the key "vehicle_details". This
                        // only happens when both coordinates are present.
                        Intent intent = new Intent(context, TrailRouteActivity.class);
                        intent.putExtra("vehicle_details", vehicleTrackingDetails);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Sorry... Latitude or Longitude is not valid", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // The view is returned whether or not it was populated.
        return view;
    }

}
