// Replacement for the ColorSeekBar 1.x widget (not served): a horizontal bar of hues; the
// position picks the colour, and every change (also a programmatic one) calls the listener.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private static final int MAX_POSITION = 100;
    private static final int[] COLORS = {
            Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int position;
    private OnColorChangeListener listener;

    /**
     * Unlike the library, no custom XML attributes such as colour seeds, maximum position or alpha
     * bar are read; the stops and the 0 to 100 range are fixed.
     */
    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public void setColorBarPosition(int position) {
        this.position = Math.max(0, Math.min(MAX_POSITION, position));
        invalidate();
        if (listener != null) {
            listener.onColorChangeListener(this.position, 255, getColor());
        }
    }

    public float getColorBarValue() {
        return position;
    }

    /** The colour at the current position, interpolated between the bar's colour stops. */
    public int getColor() {
        float unit = position / (float) MAX_POSITION * (COLORS.length - 1);
        int i = Math.min((int) unit, COLORS.length - 2);
        float p = unit - i;
        int c0 = COLORS[i], c1 = COLORS[i + 1];
        return Color.rgb(mix(Color.red(c0), Color.red(c1), p), mix(Color.green(c0), Color.green(c1), p),
                mix(Color.blue(c0), Color.blue(c1), p));
    }

    private static int mix(int a, int b, float p) {
        return Math.round(a + (b - a) * p);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() > 0) {
            setColorBarPosition(Math.round(event.getX() / getWidth() * MAX_POSITION));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, COLORS, null, Shader.TileMode.CLAMP));
        float top = getHeight() / 3f;
        canvas.drawRect(0, top, getWidth(), getHeight() - top, paint);
        paint.setShader(null);
        paint.setColor(getColor());
        canvas.drawCircle(position / (float) MAX_POSITION * getWidth(), getHeight() / 2f, getHeight() / 2f, paint);
    }
}
