/*
 * Shows Vehicle items as one-line rows of vehicle numbers and offers two ways to narrow them.
 * filter works at once, on the calling thread: it rewrites vehicleList in place from arraylist,
 * the snapshot taken at construction, matching on vehicle number. getFilter returns an AppFilter,
 * which takes its own snapshot on first use and matches on each object's toString on a worker
 * thread. Its results then replace the adapter's contents, and the match count is reported to any
 * FilterListeners set through setFilterListeners.
 */
package com.welvavex.fmsliteholcim.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.entity.Vehicle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The type List view adapter.
 */
@SuppressWarnings("ConstantConditions")
public class ListViewAdapter extends ArrayAdapter<Vehicle> {
    LayoutInflater inflater;
    Integer i;
    Context mContext;
    private List<Vehicle> vehicleList = null;
    /**
     * Snapshot of the constructor's items. filter restores from it, and nothing here updates it
     * later.
     */
    private ArrayList<Vehicle> arraylist;
    private Filter filter;
    private FilterListeners filterListeners;


    /**
     * Instantiates a new List view adapter.
     *
     * @param context    the context
     * @param resourceId the resource id
     * @param objects    the objects
     */
    public ListViewAdapter(Context context, Integer resourceId, List<Vehicle> objects) {
        // The superclass gets a fixed dropdown layout rather than resourceId; getView inflates its
        // own row layout anyway.
        super(context, R.layout.support_simple_spinner_dropdown_item, objects);
        mContext = context;
        i = resourceId;
        // vehicleList is the same list object the ArrayAdapter holds, so filter's in-place edits
        // and AppFilter's clear and add calls both change it.
        this.vehicleList = objects;
        arraylist = new ArrayList<Vehicle>();
        arraylist.addAll(objects);
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Sets filter listeners.
     *
     * @param filterListeners the filter listeners
     */
    public void setFilterListeners(FilterListeners filterListeners) {
        this.filterListeners = filterListeners;
    }

    @Override
    public int getCount() {
        // Count and items come from vehicleList, which filter and AppFilter both change in place.
        return vehicleList.size();
    }

    @Override
    public Vehicle getItem(int position) {
        return vehicleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Rows use the platform's one-line layout, whose TextView has the id text1. Inflating
            // with a null parent means the row's layout params are not taken from the list.
            view = inflater.inflate(android.R.layout.simple_list_item_1, null);
            // Locate the TextView in the row layout
            holder.vehicleNumber = (TextView) view.findViewById(android.R.id.text1);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set the results into TextViews
        holder.vehicleNumber.setText(vehicleList.get(position).getVehicleNumber());
        return view;
    }

    /**
     * Filter.
     *
     * @param charText the char text
     */
    public void filter(String charText) {
        // Both sides are lower-cased with the default locale, giving a case-insensitive substring
        // match on the vehicle number; an empty text restores all of arraylist.
        charText = charText.toLowerCase(Locale.getDefault());
        vehicleList.clear();

        if (charText.length() == 0) {
            vehicleList.addAll(arraylist);
        } else {
            for (Vehicle it : arraylist) {
                if (it.getVehicleNumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                    vehicleList.add(it);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public Filter getFilter() {
        // The AppFilter is built on the first call and copies vehicleList as it is at that moment;
        // later calls reuse it, so items changed afterwards are not in its source.
        if (filter == null) {
            //noinspection unchecked
            filter = new AppFilter(vehicleList);
        }

        return filter;
    }

    /**
     * The type View holder.
     */
    public class ViewHolder {
        /**
         * The Rank.
         */
        TextView vehicleNumber;

    }


    private class AppFilter<T> extends Filter {

        private ArrayList<T> sourceObjects;

        public AppFilter(List<T> objects) {
            sourceObjects = new ArrayList<>();
            synchronized (this) {
                sourceObjects.addAll(objects);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence chars) {
            // Runs on a worker thread. Matching is a case-insensitive test on each object's
            // toString rather than on the vehicle number, so what matches depends on Vehicle's
            // toString.
            String filterSeq = chars.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (filterSeq != null && filterSeq.length() > 0) {
                ArrayList<T> filter = new ArrayList<>();

                for (T object : sourceObjects) {
                    // the filtering itself:
                    if (object.toString().toLowerCase().contains(filterSeq)) {
                        filter.add(object);
                    }
                }
                result.count = filter.size();
                result.values = filter;
            } else {
                // add all objects
                synchronized (this) {
                    // An empty query returns the whole snapshot list itself, not a copy.
                    result.values = sourceObjects;
                    result.count = sourceObjects.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // Runs on the UI thread; the result values are cast back to a list of Vehicle.
            @SuppressWarnings("unchecked") List<Vehicle> filtResults = (ArrayList<Vehicle>) filterResults.values;

            // The listener gets the match count before the adapter's contents change.
            if (filterListeners != null && filtResults != null) {
                filterListeners.filteringFinished(filtResults.size());
                Log.d("s2 size:", "" + filtResults.size());
            }

            // An empty result clears the items, so nothing that fails to match stays shown.
            if (filterResults != null) {

                // clear and add act on the ArrayAdapter's list, which is vehicleList, so getCount
                // and getView see the new contents.
                clear();
                for (Vehicle itemDto : filtResults) {
                    add(itemDto);
                    notifyDataSetChanged();
                }
            }
        }
    }
}
