/*
 * Draws a battery: an outline with a cap on the right, and an inner bar whose length follows the
 * level from setElectric, redrawn at each call.
 */
package com.veltevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery outline filled to the level set with setElectric (0 to 100).
 */
public class BatteryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int electric;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setElectric(int electric) {
        this.electric = electric;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: width 100 and height 40 give stroke 5 and cap 10, so the outline spans 2.5 to
        // 87.5 with its stroke inside the view, and the cap fills 90 to 100.
        float stroke = getHeight() / 8f;
        float cap = getWidth() / 10f;
        float right = getWidth() - cap;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(stroke / 2, stroke / 2, right - stroke / 2, getHeight() - stroke / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(right, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, paint);
        // Levels above 20 take one colour; 20 and below take the other.
        paint.setColor(electric > 20 ? Color.rgb(0x2E, 0x7D, 0x32) : Color.rgb(0xC6, 0x28, 0x28));
        // A full bar ends at right minus stroke, inside the outline; in the example, level 50
        // fills 5 to 45 of 5 to 85.
        float inner = right - 2 * stroke;
        canvas.drawRect(stroke, stroke, stroke + inner * electric / 100f, getHeight() - stroke, paint);
    }
}
