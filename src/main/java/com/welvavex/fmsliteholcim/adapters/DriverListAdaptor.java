/*
 * Binds a list of VehicleTrackingDetails to list rows, each with a speed gauge, status icons and
 * buttons for sensor info, trip info, sharing, calling and location. getView inflates a row only
 * when none can be reused and caches its child views in a ViewHolderItem. Then, on every bind, it
 * sets each view's visibility, text and click listeners from the item at that position. Call and
 * map requests go back through the owning DriverListActivity, and the location button opens
 * TrailRouteActivity with the whole item. setDistributorList loads a new list and keeps a master
 * copy of it, and filter then narrows the shown items by vehicle number from that copy.
 */
package com.welvavex.fmsliteholcim.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cardiomood.android.controls.gauge.SpeedometerGauge;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.activities.DriverListActivity;
import com.welvavex.fmsliteholcim.activities.TrailRouteActivity;
import com.welvavex.fmsliteholcim.entity.VehicleTrackingDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Driver list adaptor.
 */
public class DriverListAdaptor extends BaseAdapter {

    /**
     * The owning activity: it is the Context for inflation, dialogs and intents, and it takes the
     * call and map requests from the row buttons.
     */
    private DriverListActivity context;
    /**
     * The items currently shown. getCount and getView read this list, and filter rewrites it in
     * place, so after setDistributorList it is the caller's own list that gets emptied and
     * refilled.
     */
    private List<VehicleTrackingDetails> values;
    public SparseBooleanArray mCheckStates;
    Typeface tf;
    Typeface fontSpeed;
    /**
     * Master copy of the last list given to setDistributorList, from which filter rebuilds values.
     * It starts empty, so filter has nothing to restore until setDistributorList has run.
     */
    private List<VehicleTrackingDetails> filteredList;

    /**
     * Instantiates a new Driver list adaptor.
     *
     * @param context the context
     * @param values  the values
     */
    public DriverListAdaptor(DriverListActivity context, List<VehicleTrackingDetails> values) {
        mCheckStates = new SparseBooleanArray(values.size());
        this.context = context;
        // tf gives the last-report time view its digital readout font; both typefaces are loaded
        // from assets once here rather than on each bind.
        tf = Typeface.createFromAsset(context.getAssets(), "fonts/SFDigitalReadout-Heavy.ttf");
        fontSpeed = Typeface.createFromAsset(context.getAssets(), "fonts/FasterOne-Regular.ttf");
        this.values = values;

        filteredList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Counts values, so the row count follows filter as it shrinks or restores that list.
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final View rowView;
        final ViewHolderItem viewHolder;
        // With no row to reuse, a row is inflated, each child view is looked up once and the
        // holder is stored as the row's tag; a reused row gets its holder back from that tag.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_item_driver, parent, false);

            viewHolder = new ViewHolderItem();
            viewHolder.tv_stoppage_time = (TextView) rowView.findViewById(R.id.tv_stoppage_time);
            viewHolder.tv_fuel_value = (TextView) rowView.findViewById(R.id.tv_fuel_value);
            viewHolder.tv_vehicle_number = (TextView) rowView.findViewById(R.id.tv_vehicle_number);
            viewHolder.tv_driver_name = (TextView) rowView.findViewById(R.id.tv_driver_name);
            viewHolder.tv_vehicle_speed = (TextView) rowView.findViewById(R.id.tv_vehicle_speed);
            viewHolder.tv_digital_time = (TextView) rowView.findViewById(R.id.tv_digital_time);
            viewHolder.tv_digital_time.setTypeface(tf);
            viewHolder.tv_lastlocation_date = (TextView) rowView.findViewById(R.id.tv_lastlocation_date);
            viewHolder.tv_lastlocation_city = (TextView) rowView.findViewById(R.id.tv_lastlocation_city);
            viewHolder.speedometer = (SpeedometerGauge) rowView.findViewById(R.id.speedometer);
            viewHolder.img_vehicle_type = (ImageView) rowView.findViewById(R.id.img_vehicle_type);
            viewHolder.img_battery_type = (ImageView) rowView.findViewById(R.id.txt_battery_type);

            viewHolder.tv_more_details = (TextView) rowView.findViewById(R.id.tv_more_details);
            viewHolder.ib_share = (ImageButton) rowView.findViewById(R.id.ib_share);
            viewHolder.img_sensor_info = (ImageButton) rowView.findViewById(R.id.img_sensor_info);
            viewHolder.img_ontrip_vehicles_info = (ImageButton) rowView.findViewById(R.id.img_ontrip_vehicles_info);
            viewHolder.speedometer.setLabelConverter(new SpeedometerGauge.LabelConverter() {
                @Override
                public String getLabelFor(double progress, double maxProgress) {
                    // Each tick label reads its speed, rounded to a whole number.
                    return String.valueOf((int) Math.round(progress));
                }
            });
            // The scale runs from 0 to 120 with a major tick every 30, giving labels 0, 30, 60, 90
            // and 120, and 4 minor ticks between each pair.
            viewHolder.speedometer.setMaxSpeed(120);
            viewHolder.speedometer.setMajorTickStep(30);
            viewHolder.speedometer.setMinorTicks(4);
            // Add colored ranges
            viewHolder.speedometer.addColoredRange(0, 40, Color.GREEN);
            // Together with the range above, this splits the dial into equal thirds: 0 to 40
            // green, 40 to 80 yellow, 80 to 120 red.
            viewHolder.speedometer.addColoredRange(40, 80, Color.YELLOW);
            viewHolder.speedometer.addColoredRange(80, 120, Color.RED);
            viewHolder.ib_call = (ImageButton) rowView.findViewById(R.id.ib_call);
            viewHolder.ib_location = (ImageButton) rowView.findViewById(R.id.ib_location);
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolderItem) convertView.getTag();
        }


        // Everything from here runs on every bind, new or reused row alike, and each view is set
        // in both branches of its condition, so nothing from the row's previous item is left
        // showing.
        final VehicleTrackingDetails vehicleTrackingDetails = values.get(position);
        viewHolder.tv_vehicle_number.setText(vehicleTrackingDetails.getVehicleNumber());
        final String phone = vehicleTrackingDetails.getDriverMobile();

        Log.d("Status", "NRD " + vehicleTrackingDetails.getIsNRD());
        Log.d("Status", "Stopped " + vehicleTrackingDetails.getStoppageDateTime());
        Log.d("Status", "Running " + vehicleTrackingDetails.getIsRunning());

        // A driver name equal to "NA" in any case is hidden with INVISIBLE, which keeps its space
        // in the layout; a null name throws here.
        if (vehicleTrackingDetails.getDriverName().equalsIgnoreCase("NA")) {
            viewHolder.tv_driver_name.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tv_driver_name.setVisibility(View.VISIBLE);
            viewHolder.tv_driver_name.setText(vehicleTrackingDetails.getDriverName());
        }

        // Only the exact string "1" shows the stoppage duration, and a null flag throws.
        if (vehicleTrackingDetails.getIsStopped().equals("1")) {

            viewHolder.tv_stoppage_time.setVisibility(View.VISIBLE);
            viewHolder.tv_stoppage_time.setText("Stoppage time - " + "\n" + vehicleTrackingDetails.getStoppageDuration());
        } else {
            viewHolder.tv_stoppage_time.setVisibility(View.GONE);
        }

        // Untracked rows hide the time, date, city, share and location views; the other branch
        // shows them again, as a recycled row may come from an untracked one.
        if (vehicleTrackingDetails.getIsUntracked() != null && vehicleTrackingDetails.getIsUntracked().contains("1")) {
            viewHolder.tv_digital_time.setVisibility(View.GONE);
            viewHolder.tv_lastlocation_date.setVisibility(View.GONE);
            viewHolder.tv_lastlocation_city.setVisibility(View.GONE);
            viewHolder.ib_share.setVisibility(View.GONE);
            viewHolder.ib_share.setVisibility(View.GONE);
            viewHolder.ib_location.setVisibility(View.GONE);
        } else {
            viewHolder.tv_digital_time.setVisibility(View.VISIBLE);
            viewHolder.tv_lastlocation_date.setVisibility(View.VISIBLE);
            viewHolder.tv_lastlocation_city.setVisibility(View.VISIBLE);
            viewHolder.ib_share.setVisibility(View.VISIBLE);
            viewHolder.ib_location.setVisibility(View.VISIBLE);
            // The stored datetime is split at index 10. For a value shaped "YYYY-MM-DD HH:MM:SS"
            // the date view gets the first 10 characters and the time view gets " HH:MM:SS", with
            // its leading space. A non-null value shorter than 10 characters makes substring
            // throw.
            if (vehicleTrackingDetails.getLastLocationDatetime() != null) {
                viewHolder.tv_digital_time.setText(vehicleTrackingDetails.getLastLocationDatetime().substring(10, vehicleTrackingDetails.getLastLocationDatetime().length()));
            } else {
                viewHolder.tv_digital_time.setText("00:00:00");
            }
            viewHolder.tv_lastlocation_date.setText(vehicleTrackingDetails.getLastLocationDatetime() != null ? vehicleTrackingDetails.getLastLocationDatetime().substring(0, 10) : "NA");
            viewHolder.tv_lastlocation_city.setText(vehicleTrackingDetails.getLastLocation());
            // OR-ing in the underline keeps the view's other paint flags; the city text also gets
            // a click listener below that opens the map.
            viewHolder.tv_lastlocation_city.setPaintFlags(viewHolder.tv_lastlocation_city.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        // A null on-trip flag hides the icon, as a recycled row may come from an on-trip one.
        if (vehicleTrackingDetails.getIsVehicleOnTrip() != null) {
            // The flag is parsed as an integer, so "01" also counts as on trip and a non-numeric
            // value throws NumberFormatException.
            if (new Integer(vehicleTrackingDetails.getIsVehicleOnTrip()) == 1) {
                viewHolder.img_ontrip_vehicles_info.setVisibility(View.VISIBLE);
                viewHolder.img_ontrip_vehicles_info.setImageResource(R.drawable.ontrip_vehicle_icon);
            } else {
                viewHolder.img_ontrip_vehicles_info.setVisibility(View.GONE);
            }
        } else {
            viewHolder.img_ontrip_vehicles_info.setVisibility(View.GONE);
        }

        viewHolder.ib_location.setImageResource(R.drawable.last_locationg);

        // Speed must be a number string, such as "42" or "42.5". Null shows as 0.
        viewHolder.speedometer.setSpeed(vehicleTrackingDetails.getSpeed() != null ? Double.parseDouble(vehicleTrackingDetails.getSpeed()) : 0);
        // Shows the raw speed string followed by "kmph", or "0kmph" when it is null, matching the
        // value given to the gauge.
        viewHolder.tv_vehicle_speed.setText(vehicleTrackingDetails.getSpeed() != null ? vehicleTrackingDetails.getSpeed() + "kmph" : 0 + "kmph");
        // Fuel is shown only when present and its integer part is at least 0; a negative value
        // such as -1 hides the view. The text shows the full value, not the truncated one.
        if (vehicleTrackingDetails.getFuel() != null && vehicleTrackingDetails.getFuel().intValue() >= 0) {
            viewHolder.tv_fuel_value.setVisibility(View.VISIBLE);
            viewHolder.tv_fuel_value.setText("Fuel(Ltrs) : " + vehicleTrackingDetails.getFuel());
        } else {
            viewHolder.tv_fuel_value.setVisibility(View.GONE);
        }

        if (vehicleTrackingDetails.getBatteryLevel() != null) {
            // Throws on a non-numeric battery string. A level of 10 or below uses the medium icon
            // and anything above 10 the high icon; a null level shows no icon.
            Double batteryLeveDblValue = Double.parseDouble(vehicleTrackingDetails.getBatteryLevel().trim());
            Log.d("battery", ":" + batteryLeveDblValue);
            if (batteryLeveDblValue <= 10) {
                viewHolder.img_battery_type.setImageResource(R.drawable.battery_medium);

            } else {
                viewHolder.img_battery_type.setImageResource(R.drawable.battery_high);
            }

        } else {
            viewHolder.img_battery_type.setImageDrawable(null);
        }

        // Priority order: NRD flag, then running, then untracked; a null NRD or running flag
        // throws, while a null untracked flag counts as tracked, as above.
        viewHolder.img_vehicle_type.setImageResource(vehicleTrackingDetails.getIsNRD().equalsIgnoreCase("1") ? R.drawable.veh_stopped : (vehicleTrackingDetails.getIsRunning().equalsIgnoreCase("1") ? R.drawable.veh_moving : (vehicleTrackingDetails.getIsUntracked() != null && vehicleTrackingDetails.getIsUntracked().contains("1") ? R.drawable.veh_untrack_icon : R.drawable.veh_nrd)));
        // The underline is OR-ed into the existing paint flags; no click listener is attached to
        // this view in the code here.
        viewHolder.tv_more_details.setPaintFlags(viewHolder.tv_more_details.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Every listener is replaced on each bind so that a click acts on this position's item; a
        // reused row would otherwise still act on the item it showed before.
        viewHolder.img_sensor_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rpm_val = "RPM: " + vehicleTrackingDetails.getRpmvalue();
                String coolent_temp_val = "\nCoolant Temperature: " + vehicleTrackingDetails.getTemperatureStatus();
                String left_tank_fuel_val = "\nLeft Tank Fuel: " + vehicleTrackingDetails.getLeftFuelValue();
                String right_tank_fuel_val = "\nRight Tank Fuel: " + vehicleTrackingDetails.getRightFuelValue();
                String cumulative_tank_fuel_val = "\nCumulative Fuel: " + vehicleTrackingDetails.getCummulativeFuelValue();
                // A sensor named "NA" adds only a blank line to the message, and any other name
                // adds "name: value". Names are read when the dialog is opened, so a null name
                // throws then.
                String digital_sensor_name_1 = "\n" + (vehicleTrackingDetails.getDigitalSensorName1().equalsIgnoreCase("NA") ? "" : vehicleTrackingDetails.getDigitalSensorName1() + ": " + vehicleTrackingDetails.getDigitalSensorValue1());
                String digital_sensor_name_2 = "\n" + (vehicleTrackingDetails.getDigitalSensorName2().equalsIgnoreCase("NA") ? "" : vehicleTrackingDetails.getDigitalSensorName2() + ": " + vehicleTrackingDetails.getDigitalSensorValue2());


                // The dialog uses the activity as its context and is titled with the vehicle
                // number; its Ok button only dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(rpm_val + coolent_temp_val + left_tank_fuel_val + right_tank_fuel_val + cumulative_tank_fuel_val + digital_sensor_name_1 + digital_sensor_name_2).setIcon(R.drawable.app_icon).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                builder.setTitle(vehicleTrackingDetails.getVehicleNumber());
                builder.show();

            }
        });


        viewHolder.ib_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "FMS Lite ");
                // The text gives the vehicle number, the last location and its report time, plus a
                // map query URL built as latitude,longitude.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Vehicle Number " + vehicleTrackingDetails.getVehicleNumber() + " is at Location '" + vehicleTrackingDetails.getLastLocation() + "' at time :" + vehicleTrackingDetails.getLastLocationDatetime() + "\n\nPlease Click below link to see vehicle on the map-   \nhttp://maps.google.com/maps?q=" + vehicleTrackingDetails.getLatitude() + "," + vehicleTrackingDetails.getLongitude() + "\n\nThanks, \n Fleetline Support Team");
                // createChooser lets the user pick which app receives the text.
                context.startActivity(Intent.createChooser(shareIntent, "Share Via:"));
            }
        });

        // A number counts as usable unless it is null, empty, "null" in any case, or contains "NA"
        // (case-sensitive). An unusable number hides the call button with INVISIBLE, keeping its
        // space.
        if (phone != null && !phone.equalsIgnoreCase("") && !phone.equalsIgnoreCase("null") && !phone.contains("NA")) {
            viewHolder.ib_call.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ib_call.setVisibility(View.INVISIBLE);
        }


        viewHolder.img_ontrip_vehicles_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String vehicle_number_val = "Vehicle Number: " + vehicleTrackingDetails.getVehicleNumber();
                String trip_number_val = "\nTrip Number: " + vehicleTrackingDetails.getLrNumber();
                String dispatch_date_val = "\nDispatch Date: " + vehicleTrackingDetails.getDispatchDate();
                String driver_id_val = "\nDriver Id: " + vehicleTrackingDetails.getDriverMobile();
                String driver_name_val = "\nDriver Name: " + vehicleTrackingDetails.getDriverName();
                String consigner_name_val = "\nConsigner Name: " + vehicleTrackingDetails.getConsignerName();
                String consignee_name_val = "\nConsignee Name: " + vehicleTrackingDetails.getConsigneeName();
                String city_val = "\nCity: " + vehicleTrackingDetails.getCity();

                // Only ETA has a fallback, "NA"; the other fields are joined by plain string
                // concatenation, so a null one prints as "null".
                String eta_val = "\nETA: " + (vehicleTrackingDetails.getEta() != null ? vehicleTrackingDetails.getEta() : "NA");
                String route_name_val = "\nRoute Name: " + vehicleTrackingDetails.getRouteName();

                new Dialog(context);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(vehicle_number_val + trip_number_val + dispatch_date_val + driver_id_val + driver_name_val + consigner_name_val + consignee_name_val + city_val + eta_val + route_name_val).setIcon(R.drawable.app_icon).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                builder.setTitle("Trip details: ");
                builder.show();
            }
        });

        // Copied into final locals so the click listeners below can capture them.
        final Double lat = vehicleTrackingDetails.getLatitude();
        final Double lang = vehicleTrackingDetails.getLongitude();


        viewHolder.ib_call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same phone test as at bind time is repeated on click before the number is
                // handed to the activity's callDriver.
                if (phone != null && !phone.equalsIgnoreCase("") && !phone.equalsIgnoreCase("null") && !phone.contains("NA")) {
                    Toast.makeText(context, "Making call to " + phone, Toast.LENGTH_SHORT).show();
                    context.callDriver(phone);
                } else {
                    Toast.makeText(context, "Sorry... Driver Number not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewHolder.tv_lastlocation_city.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both coordinates must be non-null; the activity's showMap then gets them with
                // the location name.
                if (lat != null && lang != null) {
                    context.showMap(lat, lang, vehicleTrackingDetails.getLastLocation());
                } else {
                    Toast.makeText(context, "Sorry... Latitude or Longitude is not valid", Toast.LENGTH_SHORT).show();
                }

            }
        });

        viewHolder.ib_location.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (lat != null && lang != null) {
                    Intent trailRouteIntent = new Intent(context, TrailRouteActivity.class);
                    // The whole item goes into the extra, so VehicleTrackingDetails must be
                    // Serializable or Parcelable for this putExtra overload to apply.
                    trailRouteIntent.putExtra("vehicle_details", vehicleTrackingDetails);
                    context.startActivity(trailRouteIntent);
                } else {
                    Toast.makeText(context, "Sorry... Latitude or Longitude is not valid", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return rowView;
    }

    /**
     * Sets distributor list.
     *
     * @param asList the as list
     */
    public void setDistributorList(List<VehicleTrackingDetails> asList) {
        // values is cleared before it is replaced, so the list it held, the constructor's or the
        // previous call's, is emptied in place. Afterwards values is the caller's asList itself,
        // and filteredList holds a copy of its elements for filter to draw on.
        values.clear();
        filteredList.clear();
        this.values = asList;
        filteredList.addAll(values);
        notifyDataSetChanged();
    }

    /**
     * Filter.
     *
     * @param text the text
     */
    public void filter(String text) {
        // Matching is a case-insensitive substring test on the vehicle number: "ab1" matches
        // "XAB12" because both sides are lower-cased. An empty text restores every item from
        // filteredList. values is emptied and refilled in place, so the list given to
        // setDistributorList changes too.
        text = text.toLowerCase();
        values.clear();
        Log.d("TYPE", text);

        if (text.length() == 0) {
            values.addAll(filteredList);
        } else {
            for (VehicleTrackingDetails prodInfo : filteredList) {
                if (prodInfo.getVehicleNumber().toLowerCase().contains(text)) {
                    values.add(prodInfo);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds a row's child views so they are looked up only once, when the row is inflated, and not
     * again on later binds.
     */
    static class ViewHolderItem {
        TextView tv_vehicle_number, tv_driver_name, tv_digital_time, tv_vehicle_speed, tv_lastlocation_city, tv_lastlocation_date, tv_stoppage_time, tv_fuel_value, tv_temperature, tv_airbreak_pressure, tv_rpm;
        SpeedometerGauge speedometer;
        ImageButton ib_call, ib_location, ib_share, img_sensor_info, img_ontrip_vehicles_info;
        ImageView img_vehicle_type, img_battery_type;
        TextView tv_more_details, tv_engine_oil_pressure, tv_last_reported;
    }
}
