// Stand-in for the DropAnimationView library view (not served): startAnimation() drops copies of the given drawables from top to bottom once.
package com.waynell.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class DropAnimationView extends View {
    private static final int COPIES = 8;
    private static final long DURATION = 2000;

    private Drawable[] drawables = new Drawable[0];
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startTime;
    // Fraction of the fall done, or -1 when no fall is running.
    private float progress = -1;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            if (elapsed >= DURATION) {
                progress = -1;
            } else {
                progress = (float) elapsed / DURATION;
                handler.postDelayed(this, 16);
            }
            invalidate();
        }
    };

    public DropAnimationView(Context context) {
        super(context);
    }

    public DropAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawables(int... resIds) {
        drawables = new Drawable[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            drawables[i] = getContext().getDrawable(resIds[i]);
        }
    }

    public void startAnimation() {
        handler.removeCallbacks(frame);
        startTime = SystemClock.uptimeMillis();
        progress = 0;
        handler.post(frame);
    }

    public boolean isAnimating() {
        return progress >= 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(frame);
        progress = -1;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 0 || drawables.length == 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        for (int i = 0; i < COPIES; i++) {
            Drawable d = drawables[i % drawables.length];
            if (d == null) {
                continue;
            }
            int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 48;
            int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 48;
            // Copies start staggered above the view and fall past its bottom edge.
            float start = -h - (i % 3) * h;
            float y = start + progress * (height - start);
            int x = (width - w) * (2 * i + 1) / (2 * COPIES);
            d.setBounds(x, (int) y, x + w, (int) y + h);
            d.draw(canvas);
        }
    }
}
