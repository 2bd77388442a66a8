/*
 * Stand-in for net.bohush.geometricprogressview.GeometricProgressView, which no registry serves:
 * a small working View with the members the app calls. It draws a regular polygon with the given
 * number of angles in the given colour, turning once per duration while it is shown.
 */
package net.bohush.geometricprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class GeometricProgressView extends View {

    public enum TYPE { TRIANGLE, KITE }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TYPE type = TYPE.TRIANGLE;
    private int numberOfAngles = 3;
    private int duration = 1000;

    public GeometricProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    public void setType(TYPE type) {
        this.type = type;
        invalidate();
    }

    public void setNumberOfAngles(int numberOfAngles) {
        this.numberOfAngles = Math.max(3, numberOfAngles);
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setDuration(int duration) {
        this.duration = Math.max(1, duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        // a kite stretches the polygon along one axis
        float stretch = type == TYPE.KITE ? 0.6f : 1f;
        Path path = new Path();
        for (int i = 0; i < numberOfAngles; i++) {
            double angle = 2 * Math.PI * i / numberOfAngles - Math.PI / 2;
            float x = cx + (float) (radius * stretch * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        canvas.save();
        canvas.rotate(360f * (SystemClock.uptimeMillis() % duration) / duration, cx, cy);
        canvas.drawPath(path, paint);
        canvas.restore();
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
