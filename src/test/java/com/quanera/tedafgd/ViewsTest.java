/*
 * Checks two custom views and ProtocolConfig: MyTextView must shrink its text to fit its laid-out
 * height, and SquareImageView must measure as tall as it is wide.
 */
package com.quanera.tedafgd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textFitsItsHeightAndSquareIsAsTallAsWide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyTextView label = new MyTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.textSize, "100px").build());
        // 100 px text would be far taller than 30 px, so after layout the text height must fall in
        // (25, 30].
        label.layout(0, 0, 200, 30);
        label.setText("2.5 X");
        float height = label.getPaint().descent() - label.getPaint().ascent();
        assertTrue(height <= 30 && height > 25);
        // Built without attributes, it must still lay out without throwing.
        new MyTextView(activity).layout(0, 0, 200, 30);

        SquareImageView cell = new SquareImageView(activity);
        cell.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(50, cell.getMeasuredHeight());
    }

    @Test
    public void protocolIsHttpAndDisabled() {
        assertEquals("1", ProtocolConfig.getProtocolName());
        assertFalse(ProtocolConfig.isEnabled());
    }
}
