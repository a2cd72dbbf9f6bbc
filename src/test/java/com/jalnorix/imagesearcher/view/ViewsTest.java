/*
 * Measures and lays out three custom views under Robolectric and checks the sizes, positions and
 * progress values they reach: the fixed-ratio frame, the three-column grid and the progress bar
 * with its visual modes.
 */
package com.jalnorix.imagesearcher.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;

import com.jalnorix.imagesearcher.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Wraps a size as an EXACTLY spec, so the view must take that size on that side.
     */
    static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    @Test
    public void fixedAspectRatioDerivesOneSideFromTheOther() {
        FixedAspectRatioFrameLayout unset = new FixedAspectRatioFrameLayout(context);
        unset.measure(exactly(800), MeasureSpec.UNSPECIFIED);
        // With no ratio attribute, a width of 800 gives a height of 500, which is a default
        // width-to-height ratio of 1.6.
        assertEquals(500, unset.getMeasuredHeight());

        FixedAspectRatioFrameLayout two = new FixedAspectRatioFrameLayout(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.aspectRatio, "2.0").build());
        two.measure(MeasureSpec.UNSPECIFIED, exactly(100));
        // A ratio of 2.0 is width over height, so a fixed height of 100 gives a width of 200.
        assertEquals(200, two.getMeasuredWidth());
        two.measure(exactly(300), exactly(100));
        // Even with both sides exact, the height is derived from the width: 300 / 2 = 150.
        assertEquals(150, two.getMeasuredHeight());
    }

    @Test
    public void maxGridPutsChildIAtColumnIMod3RowIDiv3() {
        MaxGridLayout grid = new MaxGridLayout(context);
        for (int i = 0; i < 5; i++) {
            grid.addView(new View(context));
        }
        // At 300 by 600, each cell is 100 wide and 200 high. Child 4 sits at column 4 % 3 = 1
        // (left 100) and row 4 / 3 = 1 (top 200), and child 2 sits at column 2 (left 200).
        grid.measure(exactly(300), exactly(600));
        grid.layout(0, 0, 300, 600);
        View fifth = grid.getChildAt(4);
        assertEquals(100, fifth.getLeft());
        assertEquals(200, fifth.getTop());
        assertEquals(100, fifth.getWidth());
        assertEquals(200, fifth.getHeight());
        assertEquals(200, grid.getChildAt(2).getLeft());
    }

    @Test
    public void progressBarResetsAndKeepsThePastLevel() {
        VisualProgressBar bar = new VisualProgressBar(context);
        bar.setProgress(600);
        // Resetting to bottom moves the current progress into the secondary level and sets the
        // progress to 0.
        bar.setProgressVisual(VisualProgressBar.VISUAL_RESET_TO_BOTTOM);
        assertEquals(600, bar.getSecondaryProgress());
        assertEquals(0, bar.getProgress());

        bar.setProgress(40);
        bar.setProgressVisual(VisualProgressBar.VISUAL_RESET_TO_BOTTOM);
        assertEquals(100, bar.getSecondaryProgress());

        bar.setProgress(300);
        bar.setProgressVisual(VisualProgressBar.VISUAL_TOP);
        assertEquals(0, bar.getProgress());
        assertEquals(0, bar.getSecondaryProgress());

        // linear twice, then top: no animation is left to move the bar
        bar.setProgressVisual(VisualProgressBar.VISUAL_LINEAR_TO_90PERSENT);
        bar.setProgressVisual(VisualProgressBar.VISUAL_LINEAR_TO_90PERSENT);
        bar.setProgressVisual(VisualProgressBar.VISUAL_TOP);
        // Advancing the main looper ten seconds would let any pending animation step, yet the
        // progress must still read 0 afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, bar.getProgress());
    }
}
