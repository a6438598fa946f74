/*
 * Checks VisibleAreaCalUtil's percentages for a 200x100 view laid out at given spots in a 400x400
 * parent. It covers the visible share of the whole view, of its width and of its height, and a
 * result of 0 when the view is hidden or wholly off screen.
 */
package com.huawei.appgallery.agd.pageframe.exposure;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VisibleAreaCalUtilTest {

    /** A 200x100 view placed at (left, top) inside a 400x400 screen. */
    private static View placed(int left, int top) {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout screen = new FrameLayout(context);
        View card = new View(context);
        screen.addView(card);
        // The parent's 400x400 bounds are the screen the view's visible share is measured against.
        screen.layout(0, 0, 400, 400);
        card.layout(left, top, left + 200, top + 100);
        return card;
    }

    @Test
    public void partlyOffScreenViewGivesItsVisibleShare() {
        // Wholly inside the parent, the view gives 100.
        assertEquals(100, VisibleAreaCalUtil.getVisibilityPercents(placed(100, 200)));
        // half of the width lies past the right edge
        assertEquals(50, VisibleAreaCalUtil.getVisibilityPercents(placed(300, 200)));
        // a corner: 100 of 200 wide and 25 of 100 high are on screen
        assertEquals(12, VisibleAreaCalUtil.getVisibilityPercents(placed(300, 375)));
        assertEquals(50, VisibleAreaCalUtil.getHorizonVisibilityPercents(placed(300, 200)));
        // At top 375, only 25 of the 100 rows fall inside the 400 px height.
        assertEquals(25, VisibleAreaCalUtil.getVerticalVisibilityPercents(placed(100, 375)));
    }

    @Test
    public void hiddenOrOffScreenViewIsNotVisible() {
        View gone = placed(100, 200);
        // INVISIBLE alone gives 0, though the view lies wholly inside the parent.
        gone.setVisibility(View.INVISIBLE);
        assertEquals(0, VisibleAreaCalUtil.getVisibilityPercents(gone));
        // Left 500 starts past the 400 px width, so nothing of the view is on screen.
        assertEquals(0, VisibleAreaCalUtil.getVisibilityPercents(placed(500, 200)));
    }
}
