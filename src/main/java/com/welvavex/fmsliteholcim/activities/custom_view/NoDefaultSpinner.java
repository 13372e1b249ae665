package com.welvavex.fmsliteholcim.activities.custom_view;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.AdapterView;

public class NoDefaultSpinner extends AppCompatSpinner {

    int prevPos = -1;
    AdapterView.OnItemSelectedListener listener;

    public NoDefaultSpinner(Context context) {
        super(context);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    // Re-notifies the listener when the same position is selected again
    @Override
    public void setSelection(int pos) {
       super.setSelection(pos);
        // Spinner skips the selection callback when the position does not change; this repeats the
        // call when the same position is set twice in a row.
        if(pos == getSelectedItemPosition() && prevPos == pos && getOnItemSelectedListener() != null){
            // The listener gets null for parent and view and 0 for the id, and must tolerate them.
            getOnItemSelectedListener().onItemSelected(null,null,pos,0);
        }
        // Tracks only positions given to this method, not ones the user picks in the dropdown.
        prevPos = pos;

    }
}
