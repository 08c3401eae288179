/*
 * Checks that EnterDef.getRelativeLayoutFromScreenSize returns a scaled copy of RelativeLayout
 * params. Positive sizes and margins are multiplied, MATCH_PARENT and the layout rules carry over,
 * and the params passed in stay as they were.
 */
package com.test.enter;

import static org.junit.Assert.assertEquals;

import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The entry screens scale their 1280x720 layouts with these copies. */
@RunWith(RobolectricTestRunner.class)
public class EnterDefTest {
    @Test
    public void relativeParamsScalePositiveSizesAndMarginsAndKeepRules() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, 42);
        params.topMargin = 10;
        params.leftMargin = 4;

        // The first factor applies to width and left margin, and the second to height and top
        // margin. Width becomes 200*1.5=300, leftMargin becomes 4*1.5=6, and topMargin becomes
        // 10*2=20.
        RelativeLayout.LayoutParams scaled = EnterDef.getRelativeLayoutFromScreenSize(params, 1.5f, 2f);

        assertEquals(300, scaled.width);
        // MATCH_PARENT is a negative constant, so it passes through unscaled.
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, scaled.height);
        assertEquals(20, scaled.topMargin);
        assertEquals(6, scaled.leftMargin);
        assertEquals(42, scaled.getRules()[RelativeLayout.BELOW]);
        // The source still has width 200, so the result is a separate object and not the input
        // changed in place.
        assertEquals(200, params.width);
    }
}
