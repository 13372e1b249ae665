package com.welvavex.fmsliteholcim.activities.custom_view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner that, when tapped, opens a SearchableListDialog of its items instead of the dropdown;
 * the picked item becomes the selection, so the OnItemSelectedListener is told as usual.
 */
public class SearchableSpinner extends AppCompatSpinner {

    private String title;

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Handled here so the dropdown's own touch handling never opens it.
        if (isEnabled() && event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        if (adapter == null) {
            return true;
        }
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
        }
        new SearchableListDialog(getContext(), title, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                setSelection(position);
            }
        }).show();
        return true;
    }
}
