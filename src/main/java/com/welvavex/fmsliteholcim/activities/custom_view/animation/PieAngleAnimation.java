/*
 * Grows a PieView's angle from zero up to the angle it had when this animation was built, and
 * requests a new layout on every frame.
 */
package com.welvavex.fmsliteholcim.activities.custom_view.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.welvavex.fmsliteholcim.activities.custom_view.PieView;

/**
 * Animation to animate the Arcview with change in angle
 */

public class PieAngleAnimation extends Animation {

    private PieView arcView;
    private float oldAngle;

    public PieAngleAnimation(PieView arcView) {
        this.oldAngle = arcView.getPieAngle();
        this.arcView = arcView;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // The angle scales linearly with the interpolated time, e.g. a captured 240 at time 0.25
        // gives 60.
        float angle = oldAngle * interpolatedTime;
        arcView.setPieAngle(angle);
        arcView.requestLayout();
    }
}
