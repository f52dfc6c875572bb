/*
 * FrameLayout that forces its size to a width:height ratio from XML attributes, by default taller
 * than wide. onMeasure derives the height from the offered width, falls back to deriving the width
 * when that height exceeds a limit the parent sets, and passes the pair on as EXACTLY specs.
 */
package com.draronor.mensweatshirtphotosuit.vq1.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.draronor.mensweatshirtphotosuit.vq1.R;

public class ScaleCardLayout2 extends FrameLayout {
    private int mAspectRatioWidth = 60;
    private int mAspectRatioHeight = 60;

    public ScaleCardLayout2(Context context) {
        super(context);
    }

    public ScaleCardLayout2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public ScaleCardLayout2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    /**
     * Styleable index 1 is read as the width ratio and index 0 as the height ratio, defaulting to
     * 100:130; the 60:60 field values remain only for the code-only constructor.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleCardLayout2);
        mAspectRatioWidth = typedArray.getInt(1, 100);
        mAspectRatioHeight = typedArray.getInt(0, 130);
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
        // With 100:130, width 1000 gives height 1300; if the parent limits height to 900, width
        // becomes 900×100/130 = 692 and height 900. An UNSPECIFIED height is never treated as a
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
