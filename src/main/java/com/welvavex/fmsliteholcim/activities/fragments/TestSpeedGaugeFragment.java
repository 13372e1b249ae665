/*
 * Shows a speedometer gauge from an external gauge library with fixed settings: a 0 to 120 scale
 * with major ticks every 30, four minor ticks, green, yellow and red bands, and the needle set to
 * 80. Everything is set once in onCreateView, and tick labels come from a converter that rounds
 * each value.
 */
package com.welvavex.fmsliteholcim.activities.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cardiomood.android.controls.gauge.SpeedometerGauge;
import com.welvavex.fmsliteholcim.R;
import com.welvavex.fmsliteholcim.entity.VehicleTrackingCounts;

public class TestSpeedGaugeFragment extends Fragment {


    /**
     * Set in onCreateView; only valid while the view exists.
     */
    private SpeedometerGauge speedometer;


    public TestSpeedGaugeFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_speedometer, container, false);



        speedometer = (SpeedometerGauge) view.findViewById(R.id.img_speedometer);
// Add label converter
        speedometer.setLabelConverter(new SpeedometerGauge.LabelConverter() {
            @Override
            public String getLabelFor(double progress, double maxProgress) {
                // Each tick label is its speed value, rounded.
                return String.valueOf(Math.round(progress));
            }
        });

// configure value range and ticks
        speedometer.setMaxSpeed(120);
        speedometer.setMajorTickStep(30);
        speedometer.setMinorTicks(4);

// Configure value range colors
        speedometer.setSpeed(80.0);
        speedometer.addColoredRange(0, 40, Color.GREEN);
        speedometer.addColoredRange(40, 80, Color.YELLOW);
        speedometer.addColoredRange(80, 120, Color.RED);


        return view;
    }
    public void setDashboardData(VehicleTrackingCounts vehicleTrackingCounts) {

    }
}
