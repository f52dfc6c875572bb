/*
 * Image view whose height is forced to the measured width plus a truncated quarter of it,
 * discarding the height the normal measurement produced.
 */
package com.draronor.mensweatshirtphotosuit.vq1.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ShapeImageView extends AppCompatImageView {
    public ShapeImageView(Context context) {
        super(context);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measurement runs first so getMeasuredWidth reflects the parent's constraint and
        // the drawable.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height is the measured width plus a quarter of it
        int desiredWidth = getMeasuredWidth();
        // Integer division truncates the quarter, so a width of 402 gives 402 + 100 = 502.
        int desiredHeight = desiredWidth + desiredWidth / 4;

        setMeasuredDimension(desiredWidth, desiredHeight);
    }
}
