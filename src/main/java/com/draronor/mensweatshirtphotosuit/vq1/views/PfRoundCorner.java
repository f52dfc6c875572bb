/*
 * Round-cornered image view: each draw renders the normal image-view content into an offscreen
 * bitmap of the canvas size, draws an alpha mask over that copy with a clearing paint, and only
 * then copies the result to the real canvas. The mask is opaque only in the four corners outside a
 * rounded rectangle of radius 150 pixels, and it is cached and rebuilt only when the canvas size
 * differs from it.
 */
package com.draronor.mensweatshirtphotosuit.vq1.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PfRoundCorner extends AppCompatImageView {
    private Paint paint;
    private Paint maskPaint;
    private Bitmap maskBitmap;

    public PfRoundCorner(Context context) {
        super(context);
        init();
    }

    public PfRoundCorner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PfRoundCorner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * setWillNotDraw(false) keeps the view's drawing pass enabled so the overridden draw runs.
     */
    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // A new full-size bitmap is allocated on every draw, and super.draw paints into it rather
        // than onto the screen.
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(bitmap);
        super.draw(canvas2);

        // The mask is built at the first drawn size and again whenever the drawn size changes.
        if (maskBitmap == null || maskBitmap.getWidth() != canvas.getWidth() || maskBitmap.getHeight() != canvas.getHeight()) {
            maskBitmap = createMask(canvas.getWidth(), canvas.getHeight());
        }

        canvas2.drawBitmap(maskBitmap, 0f, 0f, maskPaint);
        canvas.drawBitmap(bitmap, 0f, 0f, paint);
    }

    private Bitmap createMask(int width, int height) {
        // ALPHA_8 stores only alpha: the mask starts fully opaque, then the CLEAR paint empties
        // the rounded rectangle, leaving only the corners opaque.
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        maskPaint.setColor(0XFFFFFFFF);
        canvas.drawRect(0, 0, width, height, maskPaint);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Raw pixels, not dp, so the same corner covers a smaller share of the view on denser
        // screens.
        float cornerRadius = 150;
        canvas.drawRoundRect(
                new RectF(0, 0, width, height),
                cornerRadius,
                cornerRadius,
                maskPaint
        );
        return mask;
    }
}
