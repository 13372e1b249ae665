package com.welvavex.fmsliteholcim.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.entity.SafetyData;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of per-vehicle safety data; each card lists its event counts in a nested
 * horizontal list.
 */
public class SafetyEventNewAdapter extends RecyclerView.Adapter<SafetyEventNewAdapter.ItemRowHolder> {

    private Context mContext;
    private List<SafetyData> values;
    private List<SafetyData> filteredList;

    /**
     * Instantiates a new Safety event new adapter.
     *
     * @param context the context
     * @param values  the values
     */
    public SafetyEventNewAdapter(Context context, List<SafetyData> values) {
        this.mContext = context;
        this.values = values;
        filteredList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_safety_event_new, viewGroup, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder holder, int i) {
        SafetyData item = values.get(i);
        holder.tv_vehicle_name.setText(item.getVehicleName());
        holder.tv_lr_number.setText("LR No: " + item.getLrNumber());
        holder.tv_total_count.setText("Total: " + item.getTotalCount());
        holder.rv_safety_count.setAdapter(new SafetyCountInnerAdapter(mContext, item.getSafetyCount()));
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * Sets distributor list.
     *
     * @param asList the as list
     */
    public void setDistributorList(List<SafetyData> asList) {
        values.clear();
        filteredList.clear();
        this.values = asList;
        filteredList.addAll(values);
        notifyDataSetChanged();
    }

    /**
     * Shows the cards whose vehicle name contains the text, ignoring case; empty text shows all.
     *
     * @param text the text
     */
    public void filter(String text) {
        text = text.toLowerCase();
        values.clear();
        if (text.length() == 0) {
            values.addAll(filteredList);
        } else {
            for (SafetyData item : filteredList) {
                if (item.getVehicleName() != null && item.getVehicleName().toLowerCase().contains(text)) {
                    values.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The card's views.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView tv_vehicle_name, tv_lr_number, tv_total_count;
        protected RecyclerView rv_safety_count;

        /**
         * Instantiates a new Item row holder.
         *
         * @param view the view
         */
        public ItemRowHolder(View view) {
            super(view);
            tv_vehicle_name = view.findViewById(R.id.tv_vehicle_name);
            tv_lr_number = view.findViewById(R.id.tv_lr_number);
            tv_total_count = view.findViewById(R.id.tv_total_count);
            rv_safety_count = view.findViewById(R.id.rv_safety_count);
            rv_safety_count.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }
}
