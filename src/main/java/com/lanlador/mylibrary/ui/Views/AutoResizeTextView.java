/*
 * Keeps single-line text within the view's width by measuring it with a copy of the view's paint
 * and stepping the text size down one pixel at a time from the size the view was built with, never
 * below 8sp. A fit runs whenever the text changes and whenever the width changes. Each fit starts
 * again from the full size, so shorter text grows back.
 */
package com.lanlador.mylibrary.ui.Views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Text view that shrinks its text size, down to 8sp, until the text fits on one line.
 */
public class AutoResizeTextView extends AppCompatTextView {
    /**
     * Upper bound in pixels, read once after the superclass has applied XML and style attributes;
     * each fit starts from this value, so a size set later from outside is replaced on the next
     * fit.
     */
    private float maxTextSize;
    private float minTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
        // 8sp converted to pixels for the current display density: the floor where the loop stops
        // even if the text still overflows.
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change can alter whether the text fits, so height changes are ignored.
        if (w != oldw) {
            fitText(w);
        }
    }

    private void fitText(int width) {
        // Compound padding also covers any drawables beside the text, so this is the width the
        // text itself can use.
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Before layout the width is 0, and maxTextSize is still 0 for any call made while the
        // superclass constructor runs, so both cases leave the size unchanged.
        if (available <= 0 || maxTextSize <= 0) {
            return;
        }
        String text = getText().toString();
        // Measuring on a copy keeps the trial sizes off the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        while (size > minTextSize && paint.measureText(text) > available) {
            // Example: from 14.5px with an 8px floor the sizes tried are 14.5, 13.5, …, 8.5, and
            // then 8 by the clamp, where the loop ends whatever the width.
            size = Math.max(minTextSize, size - 1);
            paint.setTextSize(size);
        }
        // Skipping an unchanged size avoids a needless relayout; the unit is pixels because both
        // bounds are already in pixels.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
