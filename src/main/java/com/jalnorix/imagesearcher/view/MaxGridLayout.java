/*
 * Frame layout that places children in a grid of three columns and three rows. Measuring gives
 * each child exactly one cell, and layout places children row by row in child order.
 */
package com.jalnorix.imagesearcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class MaxGridLayout extends FrameLayout {

    private int columns = 3;
    private int rows = 3;
    private int maxColumns = 4;
    private int maxRows = 4;

    public MaxGridLayout(Context context) {
        super(context);
    }

    public MaxGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Example: with width 300 and child index 4, the cell width is 100 and the column is 4
            // % 3 = 1, so left is 100. The top uses row 4 / 3 = 1, and a tenth child starts at row
            // 3, below the last cell.
            int left = getMeasuredWidth() / columns * (i % columns);
            int top = getMeasuredHeight() / rows * (i / columns);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The frame is measured first so that getMeasuredWidth and getMeasuredHeight hold its
        // final size before the cell size is derived from them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Integer division drops the remainder, so up to two pixels per axis stay unused at
            // the right and bottom edges.
            measureChild(child, MeasureSpec.makeMeasureSpec(getMeasuredWidth()/columns, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight()/rows, MeasureSpec.EXACTLY));
        }
    }
}
