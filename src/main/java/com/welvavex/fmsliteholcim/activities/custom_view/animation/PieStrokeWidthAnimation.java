/*
 * Grows a PieView's inner padding from zero up to the padding it had when this animation was
 * built, and requests a new layout on every frame.
 */
package com.welvavex.fmsliteholcim.activities.custom_view.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.welvavex.fmsliteholcim.activities.custom_view.PieView;

/**
 * Animation to animate the Arcview with change in width
 */

public class PieStrokeWidthAnimation extends Animation {

    private PieView arcView;
    private int oldWidth;

    public PieStrokeWidthAnimation(PieView arcView) {
        this.oldWidth = arcView.getPieInnerPadding();
        this.arcView = arcView;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // The cast truncates, so a captured 25 at time 0.5 gives 12, and the full value is reached
        // only at time 1.
        int width = (int) (oldWidth * interpolatedTime);
        arcView.setPieInnerPadding(width);
        arcView.requestLayout();
    }
}
