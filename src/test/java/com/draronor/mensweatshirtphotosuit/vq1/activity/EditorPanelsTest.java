/*
 * Drives the editor's overlay, photo border, background border, paint and shape panels. It also
 * checks that a list's selection stroke follows the picked item through scrolling. Visible area is
 * measured by counting non-transparent pixels on a grid of every second row and column, so the
 * counts compare drawings rather than give exact pixel totals.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.draronor.mensweatshirtphotosuit.vq1.AppRun;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.Paints;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.PhotoBorders;
import com.draronor.mensweatshirtphotosuit.vq1.views.PaintView;

import org.junit.Test;

public class EditorPanelsTest extends EditorTestCase {

    /**
     * Measures the paint view as it draws itself.
     */
    private static int paintedPixels(PaintView paintView) {
        return visiblePixels(drawn(paintView));
    }

    private static int visiblePixels(Bitmap bitmap) {
        int visible = 0;
        // Samples one pixel in four, so a 320x240 bitmap gives 160 x 120 = 19200 samples.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                    visible++;
                }
            }
        }
        return visible;
    }

    @Test
    public void overlayPhotoBorderAndBackgroundBorderArePickedFadedAndRemoved() {
        openEditor();
        tool(6);
        pick(R.id.recyclerViewOverlay, 0);
        ImageView overlay = view(R.id.imgViewOverlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // A new overlay starts at alpha 191, about three quarters of 255.
        assertEquals(191, overlay.getImageAlpha());
        slide(view(R.id.image_effect_Opacity), 100);
        // The slider value becomes the overlay's alpha directly.
        assertEquals(100, overlay.getImageAlpha());
        tap(R.id.noOverlayImageView);
        assertEquals(View.GONE, overlay.getVisibility());
        editor.onBackPressed();

        ImageView photo = view(R.id.myTouchView1);
        tool(8);
        pick(R.id.recyclerViewPhotoBorder, 0);
        // The first photo border paints the photo's left edge yellow at (2, 120). Choosing none
        // leaves that pixel transparent.
        assertEquals(0xFFFFD600, shown(photo).getPixel(2, 120));
        tap(R.id.noFrameImageView);
        assertEquals(0, Color.alpha(shown(photo).getPixel(2, 120)));
        editor.onBackPressed();

        tool(9);
        pick(R.id.recyclerViewBgBorder, 1);
        ImageView frame = view(R.id.imgViewFrame);
        // The second background border darkens the frame's corner at (2, 2).
        assertEquals(0xFF212121, shown(frame).getPixel(2, 2));
        tap(R.id.noBgBorderImageView);
        assertNotEquals(0xFF212121, shown(frame).getPixel(2, 2));
    }

    @Test
    public void paintStampsErasesFadesAndClearsAndAShapeMasksThePhoto() {
        openEditor();
        tool(5);
        pick(R.id.recyclerViewPaint, 0);
        PaintView paint = view(R.id.paintView);
        AppRun.stroke(paint, 40, 40, 80, 60, 120, 80, 160, 100);
        int painted = paintedPixels(paint);
        // The stroke must cover more than 20 sampled pixels.
        assertTrue(painted > 20);
        slide(view(R.id.seekPenOpacity), 51);
        // A slider value of 51 out of 255 gives 0.2, applied to the whole paint view.
        assertEquals(0.2f, paint.getAlpha(), 0.01f);
        tap(R.id.eraserImageView);
        AppRun.stroke(paint, 40, 40, 80, 60, 120, 80, 160, 100);
        // The eraser on the same path removes part of the paint.
        assertTrue(paintedPixels(paint) < painted);
        tap(R.id.noPaintImageView);
        assertEquals(0, paintedPixels(paint));
        editor.onBackPressed();

        ImageView photo = view(R.id.myTouchView1);
        int visible = visiblePixels(shown(photo));
        // The photo's middle is opaque before the shape is applied.
        assertEquals(255, Color.alpha(shown(photo).getPixel(160, 120)));
        tool(4);
        View shapes = editor.getSupportFragmentManager().getFragments().get(0).getView();
        assertNotNull(shapes);
        androidx.recyclerview.widget.RecyclerView list = shapes.findViewById(R.id.recyclerViewShape);
        // The second shape is a ring whose hole is expected over the photo's middle.
        AppRun.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        ((android.view.ViewGroup) list.findViewHolderForAdapterPosition(1).itemView).getChildAt(0).performClick();
        idle();
        shapes.findViewById(R.id.imgShapeDone).performClick();
        idle();
        assertEquals("the ring's hole cuts the photo's middle", 0, Color.alpha(shown(photo).getPixel(160, 120)));
        int masked = visiblePixels(shown(photo));
        // The mask removes part of the photo but not all of it.
        assertTrue(masked > 0 && masked < visible);
    }

    /** Picks the first item of the panel's list, scrolls to its end and back, and checks where the stroke shows. */
    private void strokeFollowsThePick(int tool, int listId) {
        tool(tool);
        pick(listId, 0);
        RecyclerView list = view(listId);
        // Scrolling to the last row and back makes the list reuse row views. A stroke left on a
        // reused view would then show on the wrong row.
        for (int end : new int[]{list.getAdapter().getItemCount() - 1, 0}) {
            list.scrollToPosition(end);
            AppRun.idleUntil(() -> list.findViewHolderForAdapterPosition(end) != null);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i).findViewById(R.id.imageView);
                // A row counts as stroked only when its background was made from
                // frame_stroke_visible.
                boolean stroke = row.getBackground() != null && shadowOf(row.getBackground()).getCreatedFromResId() == R.drawable.frame_stroke_visible;
                // Only position 0, the picked item, may carry the stroke.
                assertEquals("row " + list.getChildAdapterPosition(list.getChildAt(i)), list.getChildAdapterPosition(list.getChildAt(i)) == 0, stroke);
            }
        }
        editor.onBackPressed();
    }

    @Test
    public void theSelectionStrokeOfPaintsAndPhotoBordersStaysWithThePickedItemAsTheListScrolls() {
        for (int i = 0; i < 12; i++) {
            // Twelve extra rows in each table, ids 200 to 211, make both lists long enough to
            // scroll and reuse rows.
            new PhotoBorders().insertImagesData(AppRun.app(), 200 + i, "http://images.example/catalogue/pborder_a.png");
            new Paints().insertImagesData(AppRun.app(), 200 + i, "http://images.example/catalogue/paint_icon_a.png", "http://images.example/catalogue/paint_a.png");
        }
        openEditor();
        strokeFollowsThePick(8, R.id.recyclerViewPhotoBorder);
        strokeFollowsThePick(5, R.id.recyclerViewPaint);
    }
}
