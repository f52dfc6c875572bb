/*
 * FrameLayout that forces its size to a width:height ratio read from XML attributes. onMeasure
 * derives the height from the offered width and, when that exceeds a height limit the parent
 * actually sets, derives the width from that height instead; the chosen pair is passed on as
 * EXACTLY specs.
 */
package com.draronor.mensweatshirtphotosuit.vq1.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.draronor.mensweatshirtphotosuit.vq1.R;

public class ScaleCardLayout extends FrameLayout {
    private int mAspectRatioWidth = 70;
    private int mAspectRatioHeight = 60;

    public ScaleCardLayout(Context context) {
        super(context);
    }

    public ScaleCardLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public ScaleCardLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    /**
     * Styleable index 1 is read as the width ratio and index 0 as the height ratio, defaulting to
     * 130:120; the 70:60 field values remain only for the code-only constructor.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleCardLayout);
        mAspectRatioWidth = typedArray.getInt(1, 130);
        mAspectRatioHeight = typedArray.getInt(0, 120);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAspectRatioHeight == mAspectRatioWidth) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
        int calculatedHeight = (int) (((float) (originalWidth * mAspectRatioHeight)) / ((float) (mAspectRatioWidth)));
        int finalWidth, finalHeight;
        // With 130:120, width 1000 gives height 923; if the parent limits height to 800, width
        // becomes 800×130/120 = 866 and height 800. An UNSPECIFIED height is never treated as a
        // limit.
        if (calculatedHeight > originalHeight && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            finalWidth = (int) (((float) (originalHeight * mAspectRatioWidth)) / ((float) (mAspectRatioHeight)));
            finalHeight = originalHeight;
        } else {
            finalWidth = originalWidth;
            finalHeight = calculatedHeight;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
    }
}
