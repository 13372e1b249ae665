/*
 * Shows one vehicle's tracking details in a title-less dialog: a speed gauge, fuel, battery,
 * driver, last-location time and place, and status icons. The data comes from the
 * VehicleTrackingDetails handed to the constructor. onCreate fills the views and uses "1" and "NA"
 * flag strings to decide which buttons are shown, then wires the listeners. The dialog's own
 * onClick handles cancel, the location button, the sensor alert and the city link, then closes the
 * dialog. showMap turns the last position into an intent for the maps app, and the Activity given
 * at construction serves as the Context for assets, toasts and every screen launched.
 */
package com.welvavex.fmsliteholcim.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cardiomood.android.controls.gauge.SpeedometerGauge;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.activities.AnimatedAppCompatActivity;
import com.welvavex.fmsliteholcim.activities.DriverListActivity;
import com.welvavex.fmsliteholcim.activities.TrailRouteActivity;
import com.welvavex.fmsliteholcim.entity.VehicleTrackingDetails;

public class CustomDialogClass extends Dialog implements
        View.OnClickListener {

    public Context c;
    public  Dialog d;

    VehicleTrackingDetails vehicleTrackingDetails;
   public TextView Cancel;
    ImageButton ib_location,ib_share;
    ImageButton ib_call;
    ImageButton img_ontrip_vehicles_info;
    ImageButton img_sensor_info;

    public TextView tv_lastlocation_city;
    Typeface tf;

    /**
     * Keeps the Activity as c so later code can load assets, show toasts and start activities from
     * it. The call button also casts c to AnimatedAppCompatActivity, so it needs an Activity of
     * that type or it throws ClassCastException.
     */
    public CustomDialogClass(Activity a, VehicleTrackingDetails vehicleTrackingDetails) {
        super(a);
        this.c = a;
        this.vehicleTrackingDetails=vehicleTrackingDetails;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_item_driver_map);

        Log.d("vehicleTrackingDetails:",""+vehicleTrackingDetails.getTransporterName());

        // Font path
        String fontPath = "fonts/SFDigitalReadout-Heavy.ttf";

        // createFromAsset throws if the font asset is missing, and the typeface is applied only to
        // the time view further down.
        tf = Typeface.createFromAsset(c.getAssets(), fontPath);

        if(vehicleTrackingDetails != null) {

            ib_location=(ImageButton)findViewById(R.id.ib_location);
            img_sensor_info=(ImageButton)findViewById(R.id.img_sensor_info);
            img_ontrip_vehicles_info=(ImageButton)findViewById(R.id.img_ontrip_vehicles_info);

            TextView vehicle_number = (TextView) findViewById(R.id.tv_vehicle_number);
            TextView driver_name = (TextView) findViewById(R.id.tv_driver_name);
            TextView txt_vehicle_speed = (TextView) findViewById(R.id.tv_vehicle_speed);
            TextView text_view_update_time = (TextView) findViewById(R.id.tv_digital_time);
            TextView stoppage_time = (TextView) findViewById(R.id.tv_stoppage_time);
            ImageButton ib_share=(ImageButton)findViewById(R.id.ib_share);
            TextView lastlocation_date=(TextView)findViewById(R.id.tv_lastlocation_date);
            tv_lastlocation_city=(TextView)findViewById(R.id.tv_lastlocation_city);

            SpeedometerGauge speedometer;
            speedometer = (SpeedometerGauge) findViewById(R.id.speedometer);
            ImageView img_vehicle_type=(ImageView)findViewById(R.id.img_vehicle_type);

            ImageButton img_ontrip_vehicles_info=(ImageButton)findViewById(R.id.img_ontrip_vehicles_info);

            TextView img_battery_type=(TextView)findViewById(R.id.img_battery_type);
            Cancel = (TextView) findViewById(R.id.btnCancel);

            // every tick label shows its speed
            speedometer.setLabelConverter(new SpeedometerGauge.LabelConverter() {
                @Override
                public String getLabelFor(double progress, double maxProgress) {

                    // The tick value is rounded to a whole number, so 29.6 reads "30".
                    return String.valueOf((int) Math.round(progress));
                }
            });

            TextView txt_fuel;
            txt_fuel = (TextView) findViewById(R.id.tv_fuel_value);
            // Fuel is shown only when it is non-null and its intValue is at least 0. intValue
            // truncates, so -0.5 becomes 0 and is still shown, while -1 hides the view.
            if (vehicleTrackingDetails.getFuel() != null) {
                if (vehicleTrackingDetails.getFuel().intValue() >= 0) {
                    txt_fuel.setText("Fuel(Ltrs) : " + vehicleTrackingDetails.getFuel());
                } else {
                    txt_fuel.setVisibility(View.GONE);
                }
            }else{
                txt_fuel.setVisibility(View.GONE);
            }

            ib_share.setVisibility(View.GONE);

            // With a maximum of 120 and a major step of 30, the labels fall at 0, 30, 60, 90 and
            // 120, with four minor ticks between each pair.
            speedometer.setMaxSpeed(120);
            speedometer.setMajorTickStep(30);
            speedometer.setMinorTicks(4);

            // Add color ranges
            speedometer.addColoredRange(0, 40, Color.GREEN);
            speedometer.addColoredRange(40, 80, Color.YELLOW);
            speedometer.addColoredRange(80, 120, Color.RED);

            ib_call = (ImageButton) findViewById(R.id.ib_call);
            ib_location = (ImageButton) findViewById(R.id.ib_location);


            // contains is a substring test, so any flag text holding a "1", such as "10", hides
            // the location button.
            if(vehicleTrackingDetails.getIsUntracked()!=null&&vehicleTrackingDetails.getIsUntracked().contains("1"))
            {
                ib_location.setVisibility(View.GONE);

            }             else{
                ib_location.setVisibility(View.VISIBLE);
                ib_location.setImageResource(R.drawable.last_locationg);
            }

            // The trip-info button appears only for on-trip vehicles, and its listener below shows
            // the trip alert.
            if (vehicleTrackingDetails.getIsVehicleOnTrip().equalsIgnoreCase("1")) {
                img_ontrip_vehicles_info.setVisibility(View.VISIBLE);

            } else {
                img_ontrip_vehicles_info.setVisibility(View.GONE);
            }

            String number = vehicleTrackingDetails.getVehicleNumber()==null?"":vehicleTrackingDetails.getVehicleNumber();

            vehicle_number.setText(number);

            // INVISIBLE keeps the name's space in the layout, so the views around it do not shift
            // when the driver is "NA".
            if(vehicleTrackingDetails.getDriverName().equalsIgnoreCase("NA")){
                driver_name.setVisibility(View.INVISIBLE);

            }else {
                driver_name.setVisibility(View.VISIBLE);
                driver_name.setText(vehicleTrackingDetails.getDriverName());
            }

            // The speed must be a number string, such as "45" or "45.5".
            double speedvalue= vehicleTrackingDetails.getSpeed()!=null?java.lang.Double.parseDouble(vehicleTrackingDetails.getSpeed()):0.0;
            // parseDouble throws NumberFormatException for non-numeric text, and a null speed sets
            // the gauge to 0.0.
            speedometer.setSpeed(speedvalue);
            // The raw speed text gets "kmph" appended, so "45" shows as "45kmph".
            txt_vehicle_speed.setText(vehicleTrackingDetails.getSpeed()!=null?vehicleTrackingDetails.getSpeed() + "kmph" : "0kmph");

            // The time view gets everything from index 10 to the end, and the date view below gets
            // the first ten characters. A non-null value shorter than ten characters throws
            // StringIndexOutOfBoundsException.
            String lastLocationDatetime=vehicleTrackingDetails.getLastLocationDatetime()!=null?vehicleTrackingDetails.getLastLocationDatetime().substring(10, vehicleTrackingDetails.getLastLocationDatetime().length()):"00:00:00";
            text_view_update_time.setText(lastLocationDatetime);
            text_view_update_time.setTypeface(tf);

            lastlocation_date.setText(vehicleTrackingDetails.getLastLocationDatetime()!=null?vehicleTrackingDetails.getLastLocationDatetime().substring(0,10):"NA");

            tv_lastlocation_city.setText(vehicleTrackingDetails.getLastLocation());
            tv_lastlocation_city.setPaintFlags(tv_lastlocation_city.getPaintFlags() |
                    Paint.UNDERLINE_TEXT_FLAG);

            // The IsNRD flag is checked first and picks veh_stopped when it is "1". Otherwise an
            // IsRunning of "1" picks veh_moving, and anything else picks veh_nrd.
            img_vehicle_type.setImageResource(vehicleTrackingDetails.getIsNRD().equalsIgnoreCase("1")?
                    R.drawable.veh_stopped :vehicleTrackingDetails.getIsRunning().equalsIgnoreCase("1")?
                    R.drawable.veh_moving:R.drawable.veh_nrd);

            // parseInt needs a numeric string here and throws NumberFormatException otherwise.
            int internalBattery = Integer.parseInt(vehicleTrackingDetails.getIsInternalBattery());
            // 1 means internal battery; other values pick a low, medium or high battery icon
            if(internalBattery == 1){
                img_battery_type.setText(vehicleTrackingDetails.getBatteryLevel());
                img_battery_type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.internal_battery_icon, 0,0, 0);

            }else{
                img_battery_type.setText("");
                // Value 1 was handled above, so this covers 0 or less as low, 2 to 11 as medium
                // and 12 or more as high. For example, 5 gives battery_medium and 12 gives
                // battery_high.
                img_battery_type.setCompoundDrawablesWithIntrinsicBounds(internalBattery<=0?R.drawable.battery_low:
                        internalBattery>0&&internalBattery<=11?R.drawable.battery_medium:
                                R.drawable.battery_high, 0,0, 0);
            }
            // equals is exact, so only "1" shows the stoppage line, and the duration sits on a
            // second line under the label.
            if (vehicleTrackingDetails.getIsStopped().equals("1")) {
                stoppage_time.setVisibility(View.VISIBLE);
                stoppage_time.setText("Stoppage time - " + "\n" + vehicleTrackingDetails.getStoppageDuration());
            } else {
                stoppage_time.setVisibility(View.GONE);
            }
            final String phone = vehicleTrackingDetails.getDriverMobile();

            // The call button is hidden for null, empty or "null" numbers, or any number
            // containing "NA". INVISIBLE keeps its slot in the layout.
            if (phone == null || phone.equalsIgnoreCase("") || phone.equalsIgnoreCase("null") || phone.contains("NA")) {
                ib_call.setVisibility(View.INVISIBLE);

            }

            // These are final so the anonymous listener below can capture them.
            final Double latitude = vehicleTrackingDetails.getLatitude();
            final Double longitude = vehicleTrackingDetails.getLongitude();

            ib_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Repeats the visibility test so that a click only dials a number that passed
                    // the same checks.
                    if (phone != null && !phone.equalsIgnoreCase("") && !phone.equalsIgnoreCase("null") &&
                            !phone.contains("NA")) {
                        Toast.makeText(c, "Making call to " + phone, Toast.LENGTH_SHORT).show();
                        ((AnimatedAppCompatActivity) c).callDriver(phone);

                    } else {
                        Toast.makeText(c, "Sorry... Driver Number not available", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            ib_location.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {


                    Log.d("***on click",vehicleTrackingDetails.getIsVehicleOnTrip()+"**"+vehicleTrackingDetails.getDispatchDate());
                    if (latitude != null && longitude != null) {

                        // Opens the driver list once both coordinates are present.
                        Intent trailrouteActivity = new Intent(c, DriverListActivity.class);
                        c.startActivity(trailrouteActivity);

                    } else {
                        Toast.makeText(c, "Sorry... Latitude or Longitude is not valid", Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }
        Cancel.setOnClickListener(this);
        // Setting the dialog as listener here replaces the anonymous location listener set above.
        // Location clicks therefore reach onClick, which opens TrailRouteActivity with the vehicle
        // details.
        ib_location.setOnClickListener(this);
        tv_lastlocation_city.setPaintFlags(tv_lastlocation_city.getPaintFlags() |
                Paint.UNDERLINE_TEXT_FLAG);

        img_sensor_info.setOnClickListener(this);
        tv_lastlocation_city.setOnClickListener(this);
        // This listener is not routed through the dialog's onClick, so the details dialog stays
        // open behind the trip alert.
        img_ontrip_vehicles_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Dialog dialog;
                dialog = new Dialog(c);
                // Java string concatenation prints null fields as "null". Only the ETA falls back
                // to "NA".
                String ontrip_vehicle_details="Vehicle Number: "+vehicleTrackingDetails.getVehicleNumber()+"\n"
                        +"LR Number: "+vehicleTrackingDetails.getLrNumber()+"\n"
                        +"Dispatch Date: "+vehicleTrackingDetails.getDispatchDate()+"\n"
                        +"Driver Id: "+vehicleTrackingDetails.getDriverMobile()+"\n"
                        +"Driver Name: "+vehicleTrackingDetails.getDriverName()+"\n"
                        +"Consigner Name: "+vehicleTrackingDetails.getConsignerName()+"\n"
                        +"Consignee Name: "+vehicleTrackingDetails.getConsigneeName()+"\n"
                        +"City: "+vehicleTrackingDetails.getCity()+"\n"
                        +"ETA: "+(vehicleTrackingDetails.getEta()!=null?vehicleTrackingDetails.getEta():"NA")+"\n"
                        +"Route Name: "+vehicleTrackingDetails.getRouteName();

                // The alert is built on the Activity, not on this dialog, so it has its own
                // window.
                AlertDialog.Builder builder = new AlertDialog.Builder(c);

                builder.setMessage(ontrip_vehicle_details).setIcon(R.drawable.app_icon).setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });
                builder.setTitle("Trip details: ");

                builder.show();

            }
        });

    }

    @Override
    public void onClick(View view) {

        // The coordinates are read for every click, but only the city case uses them.
        final Double latitude = vehicleTrackingDetails.getLatitude();
        final Double longitude = vehicleTrackingDetails.getLongitude();

        switch (view.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.ib_location:
                Intent trailrouteActivity = new Intent(c, TrailRouteActivity.class);
                // Passes the whole VehicleTrackingDetails object as an extra, so
                // TrailRouteActivity receives the same vehicle.
                trailrouteActivity.putExtra("vehicle_details", vehicleTrackingDetails);
                c.startActivity(trailrouteActivity);
                break;
            case R.id.img_sensor_info:
                String rpm_value="RPM: "+vehicleTrackingDetails.getRpmvalue()+"\n";
                String temperature="Coolant Temperature: "+vehicleTrackingDetails.getTemperatureStatus()+"\n";
                String left_fuel_Tank="Left Tank Fuel: "+vehicleTrackingDetails.getLeftFuelValue()+"\n";
                String right_fuel_tank="Right Tank Fuel: "+vehicleTrackingDetails.getRightFuelValue()+"\n";
                String cumulative_fuel_tank="Cumulative Fuel: "+vehicleTrackingDetails.getCummulativeFuelValue();

                // When a sensor name is "NA", ignoring case, only the newline is kept, which
                // leaves a blank line at the end of the message.
                String DigitalSensorName1="\n"+(vehicleTrackingDetails.getDigitalSensorName1().equalsIgnoreCase("NA")?"":(vehicleTrackingDetails.getDigitalSensorName1()+": "+vehicleTrackingDetails.getDigitalSensorValue1()));
                String DigitalSensorName2="\n"+(vehicleTrackingDetails.getDigitalSensorName2().equalsIgnoreCase("NA")?"":(vehicleTrackingDetails.getDigitalSensorName2()+": "+vehicleTrackingDetails.getDigitalSensorValue2()));



                String stringBuilder=rpm_value+temperature+left_fuel_Tank+right_fuel_tank+cumulative_fuel_tank+DigitalSensorName1+DigitalSensorName2;

                AlertDialog.Builder builder = new AlertDialog.Builder(c);
                builder.setMessage(stringBuilder).setIcon(R.drawable.app_icon).setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // The alert is titled with the vehicle number, and it still shows after the
                // dismiss below closes this dialog because it is built on the Activity.
                builder.setTitle(vehicleTrackingDetails.getVehicleNumber());

                builder.show();
                break;

            case R.id.tv_lastlocation_city:

                if (latitude != null && longitude != null) {

                    showMap(latitude, longitude, vehicleTrackingDetails.getLastLocation());

                } else {
                    Toast.makeText(c, "Sorry... Latitude or Longitude is not valid", Toast.LENGTH_SHORT).show();
                }
                break;

        }
        // Runs after every case, so the dialog closes whether the click opened another screen, an
        // alert or the map.
        dismiss();

    }

    public void showMap(Double latitude, Double longitude, String last_location) {

        try {
            String label = last_location;
            String uriBegin = "geo:0,0";
            // For latitude 12.5, longitude 77.25 and label "Depot", the result is
            // "geo:0,0?q=12.5,77.25(Depot)". The 0,0 centre is overridden by the query.
            String query = latitude + "," + longitude + "(" + label + ")";
            String uriString = uriBegin + "?q=" + query;
            // When the last location is "Location is unknown", ignoring case, the web maps address
            // with the bare coordinates is used instead of the labelled geo URI.
            Uri uri = Uri.parse(last_location.equalsIgnoreCase("Location is unknown") ? ("http://maps.google.com/maps?q=" + latitude + "," + longitude) : uriString);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
            // Restricting the intent to the maps package makes startActivity throw when that app
            // is absent, and the catch below turns that into a toast.
            mapIntent.setPackage("com.google.android.apps.maps");

            c.startActivity(mapIntent);

        } catch (Exception Ex) {
            // Any failure inside the try, including a null last_location, ends here with the same
            // message.
            Toast.makeText(c, "Google map in your phone is having issue to open", Toast.LENGTH_SHORT).show();
        }
    }

}
