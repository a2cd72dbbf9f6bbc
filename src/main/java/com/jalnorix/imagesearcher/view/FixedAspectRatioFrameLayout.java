/*
 * Frame layout that forces its measured size to a width-to-height ratio, read from the aspectRatio
 * XML attribute, with 1.6 as the default. During measuring, an exact width is kept and the height
 * is derived from it. An exact height alone, or an exact width of zero beside an exact height,
 * sets the width instead. With neither side exact, the frame measures as a plain FrameLayout.
 */
package com.jalnorix.imagesearcher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalnorix.imagesearcher.R;

public class FixedAspectRatioFrameLayout extends FrameLayout {

    /**
     * Width divided by height, set once during construction.
     */
    private  float aspectRatio;

    public FixedAspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatioFrameLayout);
        aspectRatio = ta.getFloat(R.styleable.FixedAspectRatioFrameLayout_aspectRatio, 1.6f);
        // Recycled after the read, since the typed array goes back to a shared pool.
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        boolean wrapWidth;

        // When both sides are exact and the width is non-zero, the width wins and the given height
        // is replaced. A zero exact width counts as unset.
        if (heightMode == MeasureSpec.EXACTLY) {
            if (widthMode != MeasureSpec.EXACTLY || widthSize == 0) {
                wrapWidth = true;
            } else {
                wrapWidth = false;
            }
        } else {
            if (widthMode == MeasureSpec.EXACTLY) {
                wrapWidth = false;
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
        }

        if (wrapWidth) {
            // Example: exact height 100 at ratio 1.6 gives an exact width of 160; the int cast
            // drops any fraction.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (heightSize * aspectRatio), MeasureSpec.EXACTLY);
        } else {
            // Example: exact width 320 at ratio 1.6 gives an exact height of 200.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSize / aspectRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
