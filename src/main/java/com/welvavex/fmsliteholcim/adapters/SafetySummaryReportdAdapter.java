/*
 * Shows a list of SafetySummaryReport entries as RecyclerView cards, one card per entry.
 * onCreateViewHolder inflates list_item_safety_summary and ItemRowHolder looks up the nine
 * TextViews once per card, so onBindViewHolder only formats the entry at the given position into
 * labelled text. The list passed to the constructor is kept by reference and is never replaced, so
 * the rows always follow that list's current contents; a null list gives zero rows.
 */
package com.welvavex.fmsliteholcim.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.entity.SafetySummaryReport;

import java.util.List;

/**
 * RecyclerView adapter of safety summary report rows, one card per trip.
 */
public class SafetySummaryReportdAdapter extends RecyclerView.Adapter<SafetySummaryReportdAdapter.ItemRowHolder> {

    /**
     * Kept by reference; may be null, which getItemCount reports as zero rows.
     */
    private List<SafetySummaryReport> itemsList;

    /**
     * Instantiates a new Safety summary report adapter.
     *
     * @param context   the context (not kept)
     * @param itemsList the items list
     */
    public SafetySummaryReportdAdapter(Context context, List<SafetySummaryReport> itemsList) {
        this.itemsList = itemsList;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the view itself; the parent still
        // provides the layout params.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_safety_summary, viewGroup, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder holder, int i) {
        SafetySummaryReport item = itemsList.get(i);
        // String concatenation prints a null getter result as the text "null" instead of throwing.
        holder.tv_do_number.setText("DO No: " + item.getDoNumber());
        holder.tv_vehicle_number.setText("Vehicle: " + item.getVehicleNumber());
        holder.tv_transporter.setText("Transporter: " + item.getTransporter());
        holder.tv_driver_name.setText("Driver: " + item.getDriverName());
        // For example, consigner "Plant A" and consignee "Depot B" give "Plant A -> Depot B".
        holder.tv_route.setText(item.getConsigner() + " -> " + item.getConsignee());
        // Dispatch date on the first line; POD date on the second, followed by the POD type in
        // brackets, such as "POD: 12-03 (Soft)".
        holder.tv_dates.setText("Dispatch: " + item.getDispatchDate() + "\nPOD: " + item.getPodDate() + " (" + item.getPodType() + ")");
        holder.tv_distance.setText("Distance: " + item.getDistance());
        holder.tv_times.setText("Running: " + item.getVehicleRunningTime() + "  Stoppage: " + item.getStoppageTime());
        // Seven event counts packed into one TextView on two lines: five short codes first, then
        // geofence overspeed and off-route.
        holder.tv_event_counts.setText("HA: " + item.getHaCount() + "  HB: " + item.getHbCount() + "  HM: " + item.getHmCount()
                + "  CD: " + item.getCdCount() + "  OVSD: " + item.getOvsdCount()
                + "\nGeoFence OVSD: " + item.getGeofenceOVSDCount() + "  Off Route: " + item.getOffRoute());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never calls onBindViewHolder against it.
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * The card's views.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView tv_do_number, tv_vehicle_number, tv_transporter, tv_driver_name, tv_route, tv_dates,
                tv_distance, tv_times, tv_event_counts;

        /**
         * Instantiates a new Item row holder.
         *
         * @param view the view
         */
        public ItemRowHolder(View view) {
            super(view);
            tv_do_number = view.findViewById(R.id.tv_do_number);
            tv_vehicle_number = view.findViewById(R.id.tv_vehicle_number);
            tv_transporter = view.findViewById(R.id.tv_transporter);
            tv_driver_name = view.findViewById(R.id.tv_driver_name);
            tv_route = view.findViewById(R.id.tv_route);
            tv_dates = view.findViewById(R.id.tv_dates);
            tv_distance = view.findViewById(R.id.tv_distance);
            tv_times = view.findViewById(R.id.tv_times);
            tv_event_counts = view.findViewById(R.id.tv_event_counts);
        }
    }
}
