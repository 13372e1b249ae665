package com.welvavex.fmsliteholcim.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.entity.SafetyCount;

import java.util.List;

/**
 * The type Safety count inner adapter.
 */
public class SafetyCountInnerAdapter extends RecyclerView.Adapter<SafetyCountInnerAdapter.SingleItemRowHolder> {

    private List<SafetyCount> itemsList;
    private Context mContext;

    /**
     * Instantiates a new Safety count inner adapter.
     *
     * @param context   the context
     * @param itemsList the items list
     */
    public SafetyCountInnerAdapter(Context context, List<SafetyCount> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;

    }

    @NonNull
    @Override
    public SingleItemRowHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the card's root layout params are dropped.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_single_card, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(@NonNull SingleItemRowHolder holder, int i) {

        SafetyCount singleItem = itemsList.get(i);
        // Shows text such as "Overspeed  :  3", with the name and count joined by two spaces, a
        // colon and two spaces.
        holder.txtEvenTName.setText(singleItem.getEventName() + "  :  " + singleItem.getEventCount());
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (null != itemsList ? itemsList.size() : 0);
    }

    /**
     * The type Single item row holder.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        /**
         * The Txt even t count.
         */
        protected TextView txtEvenTCount;
        /**
         * The Txt even t name.
         */
        protected TextView txtEvenTName;


        /**
         * Instantiates a new Single item row holder.
         *
         * @param view the view
         */
        public SingleItemRowHolder(View view) {
            super(view);

            // Only the name view is bound; txtEvenTCount stays null.
            this.txtEvenTName = view.findViewById(R.id.txtEvenetName);

        }

    }

}
