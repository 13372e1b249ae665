/*
 * Shows trips in a ListView and narrows them by a vehicle number search. Two lists are kept:
 * values holds the rows currently shown and filteredList the full set; filter rebuilds values from
 * filteredList, and setVehicleNumber replaces both with fresh copies. getView reuses recycled rows
 * through a ViewHolderItem stored as the row's tag, so findViewById runs only when a row is first
 * inflated.
 */
package com.welvavex.fmsliteholcim.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.entity.Trips;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter of trips, filterable by vehicle number.
 */
public class TripsAdapter extends BaseAdapter {

    /**
     * Used to inflate rows in getView.
     */
    private Context context;
    /**
     * Rows currently shown; getCount, getItem and getView all read this list.
     */
    private List<Trips> values;
    /**
     * Full set of trips that filter searches; it is never changed by filter.
     */
    private List<Trips> filteredList;

    /**
     * Instantiates a new Trips adapter.
     *
     * @param context the context
     * @param values  the values
     */
    public TripsAdapter(Context context, List<Trips> values) {
        this.context = context;
        // The caller's list is kept, not copied, so filter clears and refills that same list
        // object until setVehicleNumber replaces it.
        this.values = values;
        // Copy taken now so that clearing values in filter cannot empty the full set.
        filteredList = new ArrayList<>(values);
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when filtering moves rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolderItem viewHolder;
        // No recycled row, so inflate one and cache its five TextViews in a holder.
        if (convertView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.list_item_trip, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.tv_vehicle_number = (TextView) rowView.findViewById(R.id.tv_vehicle_number);
            viewHolder.tv_customer_name = (TextView) rowView.findViewById(R.id.tv_customer_name);
            viewHolder.tv_route = (TextView) rowView.findViewById(R.id.tv_route);
            viewHolder.tv_departure_time = (TextView) rowView.findViewById(R.id.tv_departure_time);
            viewHolder.tv_end_date = (TextView) rowView.findViewById(R.id.tv_end_date);
            // The holder stored as the tag is what the reuse branch reads back.
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            // A recycled row always carries the holder set when it was inflated, so the cast
            // holds.
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        // Every field is rebound on each call, since a recycled row still shows the previous
        // trip's text.
        Trips trip = values.get(position);
        viewHolder.tv_vehicle_number.setText(trip.getVehicleNumber());
        viewHolder.tv_customer_name.setText("Customer: " + trip.getCustomerName());
        viewHolder.tv_route.setText(trip.getSourceLocation() + " -> " + trip.getDestinationLocation());
        viewHolder.tv_departure_time.setText("Departure: " + trip.getDepartureTime());
        // "N/A" marks a trip that has not ended yet.
        viewHolder.tv_end_date.setText("End: " + trip.getActualEndDate());
        return rowView;
    }

    /**
     * Replaces the trips shown and the unfiltered copy.
     *
     * @param list the trips
     */
    public void setVehicleNumber(List<Trips> list) {
        // Two separate copies, so clearing values in filter never touches filteredList.
        values = new ArrayList<>(list);
        filteredList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /**
     * Shows the trips whose vehicle number contains the text, ignoring case; empty text shows all.
     *
     * @param text the text
     */
    public void filter(String text) {
        // text must be non-null, because toLowerCase is called on it; matching is case-insensitive
        // by lowering both sides.
        text = text.toLowerCase();
        // Rebuilt from scratch on each call, so filters do not stack: "mh" then "mh12" each search
        // the full set.
        values.clear();
        for (Trips trip : filteredList) {
            // Empty text keeps every trip, including ones whose vehicle number is null; otherwise
            // a null number never matches. Example: "12ab" matches "MH12AB1234".
            if (text.length() == 0 || (trip.getVehicleNumber() != null && trip.getVehicleNumber().toLowerCase().contains(text))) {
                values.add(trip);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views.
     */
    static class ViewHolderItem {
        /**
         * Filled once when a row is inflated, then reused for every trip bound to that row.
         */
        TextView tv_vehicle_number, tv_customer_name, tv_route, tv_departure_time, tv_end_date;
    }
}
