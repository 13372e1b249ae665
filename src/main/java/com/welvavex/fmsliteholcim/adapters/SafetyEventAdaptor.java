/*
 * Feeds a ListView from values, the list currently shown, while filteredList keeps the full set
 * last given to setDistributorList so that filter can rebuild values from it. getView recycles
 * rows through ViewHolderItem, shows the vehicle name, LR number and the counts of the first event
 * entry, and highlights rows flagged as updated. filter and setDistributorList both end with
 * notifyDataSetChanged so the ListView redraws.
 */
package com.welvavex.fmsliteholcim.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.entity.EventName;
import com.welvavex.fmsliteholcim.entity.SafetyEventResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter of the safety events stored on the phone, one row per vehicle.
 */
public class SafetyEventAdaptor extends BaseAdapter {

    private Context context;
    /**
     * The rows on screen. getCount, getItem and getView all read it, and filter rewrites it in
     * place.
     */
    private List<SafetyEventResponse> values;
    /**
     * The full source for filter, refilled on each setDistributorList.
     */
    private List<SafetyEventResponse> filteredList;

    /**
     * Instantiates a new Safety event adaptor.
     *
     * @param context the context
     * @param values  the values
     */
    public SafetyEventAdaptor(Context context, List<SafetyEventResponse> values) {
        this.context = context;
        this.values = values;
        filteredList = new ArrayList<>();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolderItem viewHolder;
        // A new row is inflated and its views cached once; a recycled row reuses the cached
        // holder.
        if (convertView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.list_item_safety_event, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.tv_vehicle_name = (TextView) rowView.findViewById(R.id.tv_vehicle_name);
            viewHolder.tv_lr_number = (TextView) rowView.findViewById(R.id.tv_lr_number);
            viewHolder.tv_event_counts = (TextView) rowView.findViewById(R.id.tv_event_counts);
            viewHolder.tv_new = (TextView) rowView.findViewById(R.id.tv_new);
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        SafetyEventResponse item = values.get(position);
        viewHolder.tv_vehicle_name.setText(item.getVehicleName());
        viewHolder.tv_lr_number.setText("LR No: " + item.getLrNumber());
        List<EventName> events = item.getEventList();
        // Only the first EventName of the list is shown. A null or empty list leaves the counts
        // blank.
        viewHolder.tv_event_counts.setText(events != null && !events.isEmpty() ? eventText(events.get(0)) : "");

        // Rows whose counts changed since the last look are marked and tinted.
        boolean updated = "YES".equalsIgnoreCase(item.getCountUpdated());
        // Both branches set visibility and background because a recycled row may still carry the
        // previous row's look. A null flag counts as not updated.
        viewHolder.tv_new.setVisibility(updated ? View.VISIBLE : View.GONE);
        rowView.setBackgroundColor(updated ? Color.parseColor("#FFF3E0") : Color.TRANSPARENT);
        return rowView;
    }

    /**
     * Builds "HA: n  HB: n ..." from the codes that hold a value.
     */
    private static String eventText(EventName e) {
        // codes and counts are parallel arrays of 11 entries. Example: HA "2" and OVSD "5", with
        // the rest null or empty, give "HA: 2  OVSD: 5".
        String[] codes = {"HA", "HB", "HM", "CD", "PD", "ND", "OVSD", "IB", "GeoFenceOVSD", "OffRoute", "SA"};
        String[] counts = {e.getEventHA(), e.getEventHB(), e.getEventHM(), e.getEventCD(), e.getEventPD(), e.getEventND(),
                e.getEventOVSD(), e.getEventIB(), e.getGeoFenceOVSD(), e.getOffRoute(), e.getEventSA()};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < codes.length; i++) {
            if (counts[i] != null && counts[i].length() > 0) {
                if (text.length() > 0) {
                    text.append("  ");
                }
                text.append(codes[i]).append(": ").append(counts[i]);
            }
        }
        return text.toString();
    }

    /**
     * Sets distributor list.
     *
     * @param asList the as list
     */
    public void setDistributorList(List<SafetyEventResponse> asList) {
        // Clears the list shown until now, then shows asList and copies its entries into
        // filteredList as the source for later filters.
        values.clear();
        filteredList.clear();
        this.values = asList;
        filteredList.addAll(values);
        notifyDataSetChanged();
    }

    /**
     * Shows the rows whose vehicle name contains the text, ignoring case; empty text shows all.
     *
     * @param text the text
     */
    public void filter(String text) {
        // Lowercased with the default locale, as are the names compared below.
        text = text.toLowerCase();
        values.clear();
        if (text.length() == 0) {
            values.addAll(filteredList);
        } else {
            // When there is search text, rows with a null vehicle name are left out.
            for (SafetyEventResponse item : filteredList) {
                if (item.getVehicleName() != null && item.getVehicleName().toLowerCase().contains(text)) {
                    values.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views.
     */
    static class ViewHolderItem {
        TextView tv_vehicle_name, tv_lr_number, tv_event_counts, tv_new;
    }
}
