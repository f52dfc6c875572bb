/*
 * Draws a text block over a background drawable, both moved by the sticker's matrix. The wrapped
 * layout is cached in staticLayout, and setters that change its shape null it. draw then rebuilds
 * it through resizeText, which lays the text out at falling sizes until it fits the drawable less
 * the padding.
 */
package com.draronor.mensweatshirtphotosuit.vq1.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.draronor.mensweatshirtphotosuit.vq1.R;

/**
 * Text drawn centred over a background drawable. The sticker is the drawable's size, and
 * resizeText picks the largest text size at which the text fits into it.
 */
public class TextSticker extends Sticker {

    private static final float MAX_TEXT_SIZE = 200f;
    private static final float MIN_TEXT_SIZE = 8f;
    private static final int PADDING = 8;

    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private String text = "";
    private StaticLayout staticLayout;

    public TextSticker(Context context) {
        drawable = ContextCompat.getDrawable(context, R.drawable.transparent_background);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(MAX_TEXT_SIZE);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        staticLayout = null;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    public void setText(String text) {
        this.text = text;
        staticLayout = null;
    }

    public String getText() {
        return text;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        staticLayout = null;
    }

    public Typeface getTypeface() {
        return textPaint.getTypeface();
    }

    /**
     * setColor replaces the paint's alpha with the colour's own, so the alpha set through setAlpha
     * is saved and put back.
     */
    public void setTextColor(int color) {
        int alpha = textPaint.getAlpha();
        textPaint.setColor(color);
        textPaint.setAlpha(alpha);
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    public void setTextShadowColor(float radius, float dx, float dy, int color) {
        textPaint.setShadowLayer(radius, dx, dy, color);
    }

    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
    }

    public int getAlpha() {
        return textPaint.getAlpha();
    }

    private StaticLayout layout(float textSize) {
        textPaint.setTextSize(textSize);
        // Floored at 1 so that a drawable narrower than twice the padding still gives a valid
        // layout width.
        int width = Math.max(1, getWidth() - 2 * PADDING);
        return StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .build();
    }

    /** Shrinks the text until it fits into the sticker's area. */
    public void resizeText() {
        // With no size or with empty text, staticLayout stays null; draw then shows only the
        // background and retries on each draw.
        if (getWidth() <= 0 || getHeight() <= 0 || text.isEmpty()) {
            return;
        }
        float size = MAX_TEXT_SIZE;
        StaticLayout candidate = layout(size);
        // Steps down by 2 from 200, so at most 96 layouts are built, and at 8 it stops even if the
        // text still does not fit. Example: a 300x100 sticker needs a layout no larger than
        // 284x84.
        while (size > MIN_TEXT_SIZE && (candidate.getHeight() > getHeight() - 2 * PADDING || widest(candidate) > getWidth() - 2 * PADDING)) {
            size -= 2;
            candidate = layout(size);
        }
        // textPaint is left at the chosen size, which this layout draws with.
        staticLayout = candidate;
    }

    private static float widest(StaticLayout layout) {
        float widest = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            widest = Math.max(widest, layout.getLineWidth(i));
        }
        return widest;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        // Bounds are set on every draw, so a drawable swapped in through setDrawable takes the
        // sticker's size.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        if (staticLayout == null) {
            resizeText();
        }
        if (staticLayout != null) {
            // The horizontal offset is the padding that the layout width leaves out; the vertical
            // offset centres the block, so a 100 px sticker with a 60 px layout gives 20.
            canvas.translate(PADDING, (getHeight() - staticLayout.getHeight()) / 2f);
            staticLayout.draw(canvas);
        }
        canvas.restore();
    }
}
