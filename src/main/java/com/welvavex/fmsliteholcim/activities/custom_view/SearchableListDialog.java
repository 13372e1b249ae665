/*
 * Shows a filterable list in an AlertDialog built in code. The constructor lays out a search box
 * above a ListView, and every edit re-runs filter, which rebuilds the visible rows and
 * shownPositions together. shownPositions maps each visible row back to its index in items, and
 * that index is what the click listener reports.
 */
package com.welvavex.fmsliteholcim.activities.custom_view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A dialog with a search box over a list of texts. Typing keeps only the texts that contain the
 * typed text (ignoring case); tapping one hands its position in the full list to the listener and
 * closes the dialog.
 */
public class SearchableListDialog extends AlertDialog {

    /** A listener for the typed search text. */
    public interface OnSearchTextChanged {
        void onSearchTextChanged(String strText);
    }

    private final List<String> items;
    /**
     * Matches the adapter's rows in order and length after each filter. With items Alpha, Beta and
     * Gamma and query "ga" it holds [2], so tapping row 0 reports 2.
     */
    private final List<Integer> shownPositions = new ArrayList<>();
    private final ArrayAdapter<String> listAdapter;

    public SearchableListDialog(Context context, String title, List<String> items,
                                final DialogInterface.OnClickListener onItemPicked) {
        super(context);
        this.items = items;
        setTitle(title);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText searchBox = new EditText(context);
        searchBox.setHint("Search");
        searchBox.setSingleLine(true);
        ListView listView = new ListView(context);
        layout.addView(searchBox);
        layout.addView(listView);
        setView(layout);

        listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before calling back. The listener receives this dialog and the index
                // in the full list as its which argument.
                dismiss();
                onItemPicked.onClick(SearchableListDialog.this, shownPositions.get(position));
            }
        });
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        // An empty query is contained in every text, so this first run shows all items.
        filter("");
    }

    private void filter(String strText) {
        // Locale.ROOT keeps the case folding the same whatever the device's locale.
        String query = strText.toLowerCase(Locale.ROOT);
        shownPositions.clear();
        listAdapter.clear();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).toLowerCase(Locale.ROOT).contains(query)) {
                shownPositions.add(i);
                listAdapter.add(items.get(i));
            }
        }
    }
}
