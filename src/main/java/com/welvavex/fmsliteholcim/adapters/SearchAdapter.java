/*
 * Shows a list of IntimationViewData entries as RecyclerView rows inflated from
 * list_item_intimation. ItemRowHolder finds the four TextViews once per row and onBindViewHolder
 * fills them from the entry at the position. The constructor keeps the given list by reference and
 * nothing replaces it, so rows follow that list; null gives zero rows.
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
import com.welvavex.fmsliteholcim.entity.IntimationViewData;

import java.util.List;

/**
 * RecyclerView adapter of previous pre-intimations.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ItemRowHolder> {

    /**
     * Kept by reference; null is allowed and shows no rows.
     */
    private List<IntimationViewData> itemsList;

    /**
     * Instantiates a new Search adapter.
     *
     * @param context   the context (not kept)
     * @param itemsList the items list
     */
    public SearchAdapter(Context context, List<IntimationViewData> itemsList) {
        this.itemsList = itemsList;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_intimation, viewGroup, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder holder, int i) {
        IntimationViewData item = itemsList.get(i);
        // The vehicle number is the only unlabelled field, serving as the row's title.
        holder.tv_vehicle_number.setText(item.getVehicleNumber());
        holder.tv_from_date.setText("From: " + item.getFromDate());
        // String.valueOf turns the remark into text whatever its type, so a null remark shows as
        // "null".
        holder.tv_remark.setText("Remark: " + String.valueOf(item.getRemark()));
        holder.tv_reporting_date.setText("Reported: " + item.getReportingDate());
    }

    @Override
    public int getItemCount() {
        // Null-safe count, so a missing list gives an empty view rather than an exception.
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * The row's views.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView tv_vehicle_number, tv_from_date, tv_remark, tv_reporting_date;

        /**
         * Instantiates a new Item row holder.
         *
         * @param view the view
         */
        public ItemRowHolder(View view) {
            super(view);
            tv_vehicle_number = view.findViewById(R.id.tv_vehicle_number);
            tv_from_date = view.findViewById(R.id.tv_from_date);
            tv_remark = view.findViewById(R.id.tv_remark);
            tv_reporting_date = view.findViewById(R.id.tv_reporting_date);
        }
    }
}
