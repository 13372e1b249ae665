/*
 * Draws a percentage pie sized from its width. onMeasure picks a diameter that fits both the width
 * and the height left after the title band, and onDraw repeats that fit from the laid-out size.
 * Setters that change only appearance call invalidate; those that change the title band's height
 * also call requestLayout. setPercentage converts to a sweep angle stored in pieAngle, and onDraw
 * uses only that angle.
 */
package com.welvavex.fmsliteholcim.activities.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A round pie: a background circle, the percentage as a wedge starting at the top, an inner circle
 * with a text in its centre, and a title below the circle.
 */
public class PieView extends View {

    private final Paint mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint percentagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    /**
     * Kept only for getPercentage; drawing uses pieAngle.
     */
    private float percentage;
    private float pieAngle;
    /**
     * Width of the coloured ring between the outer and inner circles. It is 10dp by default, for
     * example 20 px at density 2.
     */
    private int pieInnerPadding;
    private String innerText = "";
    private String titleText = "";
    private int innerTextVisibility = View.VISIBLE;
    private int titleTextVisibility = View.VISIBLE;

    public PieView(Context context) {
        this(context, null);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        pieInnerPadding = (int) (10 * density);
        mainPaint.setColor(Color.LTGRAY);
        percentagePaint.setColor(Color.BLUE);
        innerPaint.setColor(Color.WHITE);
        innerTextPaint.setColor(Color.DKGRAY);
        innerTextPaint.setTextAlign(Paint.Align.CENTER);
        innerTextPaint.setFakeBoldText(true);
        titlePaint.setColor(Color.DKGRAY);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        setTitleTextSize(12);
    }

    public void setMainBackgroundColor(int color) {
        mainPaint.setColor(color);
        invalidate();
    }

    public void setPercentageBackgroundColor(int color) {
        percentagePaint.setColor(color);
        invalidate();
    }

    /**
     * Example: 25 gives a sweep of 90 degrees, a quarter, and values above 100 sweep more than a
     * full turn. setPieAngle sets the sweep directly without updating percentage.
     */
    public void setPercentage(float percentage) {
        this.percentage = percentage;
        setPieAngle(percentage * 360 / 100);
    }

    public float getPercentage() {
        return percentage;
    }

    public float getPieAngle() {
        return pieAngle;
    }

    public void setPieAngle(float pieAngle) {
        this.pieAngle = pieAngle;
        invalidate();
    }

    public int getPieInnerPadding() {
        return pieInnerPadding;
    }

    public void setPieInnerPadding(int pieInnerPadding) {
        this.pieInnerPadding = pieInnerPadding;
        invalidate();
    }

    public String getInnerText() {
        return innerText;
    }

    public void setInnerText(String innerText) {
        this.innerText = innerText;
        invalidate();
    }

    public void setInnerTextVisibility(int visibility) {
        innerTextVisibility = visibility;
        invalidate();
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        invalidate();
    }

    public void setTitleTextVisibility(int visibility) {
        titleTextVisibility = visibility;
        // Layout is requested because the title band's height, and so the measured height, depends
        // on this visibility.
        requestLayout();
        invalidate();
    }

    /** Size in sp. */
    public void setTitleTextSize(float size) {
        // Converted from sp, so the title follows the user's font-size setting.
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    private int titleHeight() {
        // A visible title reserves one and a half lines, for example 24 px for a spacing of 16 px.
        // A title that is INVISIBLE or GONE reserves nothing.
        return titleTextVisibility == View.VISIBLE ? (int) Math.ceil(titlePaint.getFontSpacing() * 1.5f) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = (int) (100 * getResources().getDisplayMetrics().density);
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int diameter = width;
        // With a bounded height, the circle shrinks to fit above the title. Width 300, height at
        // most 400 and a title of 24 give diameter min(300, 376) = 300 and a measured height of
        // 324.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            diameter = Math.max(0, Math.min(width, MeasureSpec.getSize(heightMeasureSpec) - titleHeight()));
        }
        setMeasuredDimension(width, resolveSize(diameter + titleHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Same fit as onMeasure, taken from the actual size, since the parent may assign a size
        // other than the measured one.
        float diameter = Math.min(getWidth(), getHeight() - titleHeight());
        if (diameter <= 0) {
            return;
        }
        float radius = diameter / 2;
        float cx = getWidth() / 2f;
        float cy = radius;
        // The circle is top-aligned and centred horizontally; the title band lies below it.
        oval.set(cx - radius, 0, cx + radius, diameter);
        canvas.drawCircle(cx, cy, radius, mainPaint);
        // Starts at -90 degrees, the top, and sweeps clockwise by pieAngle. The inner circle drawn
        // next covers the middle and leaves a ring.
        canvas.drawArc(oval, -90, pieAngle, true, percentagePaint);

        float innerRadius = Math.max(0, radius - pieInnerPadding);
        canvas.drawCircle(cx, cy, innerRadius, innerPaint);
        if (innerTextVisibility == View.VISIBLE && innerText != null) {
            // Text height scales with the inner circle, at 0.6 of its radius and never below 1 px.
            innerTextPaint.setTextSize(Math.max(1, innerRadius * 0.6f));
            // Centres the text vertically. Ascent is negative, so with ascent -30 and descent 8
            // the baseline sits 11 px below the centre.
            float textY = cy - (innerTextPaint.ascent() + innerTextPaint.descent()) / 2;
            canvas.drawText(innerText, cx, textY, innerTextPaint);
        }
        if (titleTextVisibility == View.VISIBLE && titleText != null) {
            // The baseline sits a quarter line below the circle plus the ascent height, so the
            // tops of the glyphs start just under the circle.
            float titleY = diameter + titlePaint.getFontSpacing() * 0.25f - titlePaint.ascent();
            canvas.drawText(titleText, cx, titleY, titlePaint);
        }
    }
}
