// Small stand-in for the SectorProgressView library (com.timqi.sectorprogressview), written for
// this app, with only the members the app calls.
package com.timqi.sectorprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A circle whose filled sector, starting at 12 o'clock and going clockwise, shows percent of 100. */
public class SectorProgressView extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float percent;

    public SectorProgressView(Context context) {
        this(context, null);
    }

    /**
     * This stub reads no custom attributes from attrs, so colors and a percent set in a layout are
     * ignored, unlike the library, which takes them from the layout.
     */
    public SectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.LTGRAY);
        fgPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        if (size <= 0) {
            return;
        }
        float x = left + (w - size) / 2f;
        float y = top + (h - size) / 2f;
        oval.set(x, y, x + size, y + size);
        canvas.drawOval(oval, bgPaint);
        float clamped = Math.max(0f, Math.min(100f, percent));
        canvas.drawArc(oval, -90f, 360f * clamped / 100f, true, fgPaint);
    }
}
