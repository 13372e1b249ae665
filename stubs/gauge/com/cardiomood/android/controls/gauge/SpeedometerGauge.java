// Plain stand-in for the cardiomood SpeedometerGauge view: that library is not served by any registry here. It
// draws a half-circle gauge (coloured ranges, major and minor ticks, labels, needle) from the members the app calls.
package com.cardiomood.android.controls.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SpeedometerGauge extends View {

    public interface LabelConverter {
        String getLabelFor(double progress, double maxProgress);
    }

    private static class ColoredRange {
        final double begin;
        final double end;
        final int color;

        ColoredRange(double begin, double end, int color) {
            this.begin = begin;
            this.end = end;
            this.color = color;
        }
    }

    private double maxSpeed = 100;
    private double majorTickStep = 20;
    private int minorTicks = 1;
    private double speed;
    private LabelConverter labelConverter;
    private final List<ColoredRange> ranges = new ArrayList<>();

    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public SpeedometerGauge(Context context) {
        super(context);
    }

    public SpeedometerGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    public void setMajorTickStep(double majorTickStep) {
        this.majorTickStep = majorTickStep;
        invalidate();
    }

    public void setMinorTicks(int minorTicks) {
        this.minorTicks = minorTicks;
        invalidate();
    }

    public void setLabelConverter(LabelConverter labelConverter) {
        this.labelConverter = labelConverter;
        invalidate();
    }

    public void addColoredRange(double begin, double end, int color) {
        ranges.add(new ColoredRange(begin, end, color));
        invalidate();
    }

    public void setSpeed(double speed) {
        this.speed = speed;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width / 2, height) * 0.9f;
        if (radius <= 0 || maxSpeed <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height - (height - radius) / 2;
        float ring = radius * 0.1f;

        // Coloured ranges as a ring along the outer edge of the half circle.
        oval.set(cx - radius + ring / 2, cy - radius + ring / 2, cx + radius - ring / 2, cy + radius - ring / 2);
        rangePaint.setStyle(Paint.Style.STROKE);
        rangePaint.setStrokeWidth(ring);
        for (ColoredRange range : ranges) {
            rangePaint.setColor(range.color);
            canvas.drawArc(oval, angleOf(range.begin), angleOf(range.end) - angleOf(range.begin), false, rangePaint);
        }

        // Major ticks with their labels, and minor ticks between them.
        tickPaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(radius * 0.15f);
        if (majorTickStep > 0) {
            double minorStep = majorTickStep / (minorTicks + 1);
            int count = (int) Math.floor(maxSpeed / minorStep + 1e-6);
            for (int i = 0; i <= count; i++) {
                double value = i * minorStep;
                boolean major = i % (minorTicks + 1) == 0;
                float inner = radius - (major ? ring * 2 : ring);
                tickPaint.setStrokeWidth(major ? radius * 0.025f : radius * 0.012f);
                double rad = Math.toRadians(angleOf(value));
                float cos = (float) Math.cos(rad);
                float sin = (float) Math.sin(rad);
                canvas.drawLine(cx + inner * cos, cy + inner * sin, cx + radius * cos, cy + radius * sin, tickPaint);
                if (major) {
                    String label = labelConverter != null ? labelConverter.getLabelFor(value, maxSpeed)
                            : String.valueOf((int) Math.round(value));
                    float at = radius - ring * 3.5f;
                    canvas.drawText(label, cx + at * cos, cy + at * sin + textPaint.getTextSize() / 3, textPaint);
                }
            }
        }

        // Needle from the centre to the current speed.
        needlePaint.setColor(Color.BLACK);
        needlePaint.setStrokeWidth(radius * 0.03f);
        double rad = Math.toRadians(angleOf(Math.max(0, Math.min(maxSpeed, speed))));
        float length = radius * 0.85f;
        canvas.drawLine(cx, cy, cx + length * (float) Math.cos(rad), cy + length * (float) Math.sin(rad), needlePaint);
        canvas.drawCircle(cx, cy, radius * 0.06f, needlePaint);
    }

    /** Canvas angle in degrees of a value: 0 on the left (180), the maximum on the right (360). */
    private float angleOf(double value) {
        return (float) (180 + 180 * value / maxSpeed);
    }
}
