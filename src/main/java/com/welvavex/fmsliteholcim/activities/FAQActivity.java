package com.welvavex.fmsliteholcim.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvavex.fmsliteholcim.R;

/**
 * The FAQ screen, shown in the dashboard's content area from the drawer.
 */
public class FAQActivity extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle("FAQ");
        return inflater.inflate(R.layout.fragment_faq, container, false);
    }
}
