/*
 * Checks under Robolectric that a long number in a 20-pixel-wide view shrinks below its starting
 * text size, and that a one-digit text brings back the full size.
 */
package com.lanlador.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanlador.mylibrary.ui.Views.AutoResizeTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoResizeTextViewTest {

    @Test
    public void amountShrinksUntilItFitsOneLineAndGrowsBackWhenShort() {
        AutoResizeTextView amount = new AutoResizeTextView(RuntimeEnvironment.getApplication());
        amount.setSingleLine();
        float full = amount.getTextSize();
        // Laying out first gives the view a width of 20, so the text change below triggers a fit
        // against that width.
        amount.layout(0, 0, 20, 40);
        amount.setText("123456789012345678901234567890");
        assertTrue(amount.getTextSize() < full);
        amount.setText("2");
        assertEquals(full, amount.getTextSize(), 0.01f);
    }
}
