package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A joystick: XV runs 0..maxX from left to right, YV runs 0..maxY from bottom to top, and both
 * rest at the centre, max / 2. An axis with a range of 0 does not move.
 */
public class RockerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxX, maxY, xV, yV;
    /** Whether the knob springs back to the centre on release. */
    private boolean centre = true;
    /** Whether the finger moves the knob. */
    private boolean manual = true;

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The knob's radius; the pad's is three times it, and the knob's centre stays within two. */
    private float knobRadius() {
        return Math.min(getWidth(), getHeight()) / 6f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = knobRadius(), cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setColor(Color.argb(90, 255, 255, 255));
        canvas.drawCircle(cx, cy, 3 * r, paint);
        paint.setColor(Color.argb(220, 255, 255, 255));
        float dx = maxX == 0 ? 0 : (2f * xV / maxX - 1) * 2 * r;
        float dy = maxY == 0 ? 0 : (2f * yV / maxY - 1) * 2 * r;
        canvas.drawCircle(cx + dx, cy - dy, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!manual) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (centre) {
                xV = maxX / 2;
                yV = maxY / 2;
            }
        } else {
            float travel = 2 * knobRadius();
            float dx = maxX == 0 ? 0 : event.getX() - getWidth() / 2f;
            float dy = maxY == 0 ? 0 : getHeight() / 2f - event.getY();
            float distance = (float) Math.hypot(dx, dy);
            if (distance > travel) {
                dx = dx * travel / distance;
                dy = dy * travel / distance;
            }
            xV = (int) (maxX * (dx / travel + 1) / 2);
            yV = (int) (maxY * (dy / travel + 1) / 2);
        }
        invalidate();
        return true;
    }

    public void Refresh() {
        invalidate();
    }

    public void setMaxX(int maxX) {
        this.maxX = maxX;
        xV = maxX / 2;
    }

    public void setMaxY(int maxY) {
        this.maxY = maxY;
        yV = maxY / 2;
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMaxY() {
        return maxY;
    }

    public int getXV() {
        return xV;
    }

    public int getYV() {
        return yV;
    }

    public void setXV(int xV) {
        this.xV = xV;
    }

    public void setYV(int yV) {
        this.yV = yV;
    }

    public void setCentre(boolean centre) {
        this.centre = centre;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }
}
