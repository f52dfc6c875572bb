/*
 * Works the editor's canvas layers by touch. The photo is dragged, pinched and rotated, and its
 * opacity and edge blur follow sliders. A suit frame is picked, faded and removed. A sticker is
 * moved, scaled, flipped, tinted, faded and deleted through its corner icons. Each check reads a
 * view property, the bitmap an image view shows, or the view as drawn.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.view.View;
import android.widget.ImageView;

import com.draronor.mensweatshirtphotosuit.vq1.AppRun;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.sticker.Sticker;
import com.draronor.mensweatshirtphotosuit.vq1.sticker.StickerView;
import com.draronor.mensweatshirtphotosuit.vq1.views.CustomImageView;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;

public class EditorCanvasTest extends EditorTestCase {

    @Test
    public void thePhotoIsDraggedPinchedAndRotatedAndItsOpacityAndEdgeBlurFollowTheSliders() {
        openEditor();
        CustomImageView photo = view(R.id.myTouchView1);
        // A 40 by 30 px drag moves the photo by the same amounts, within 1 px.
        AppRun.stroke(photo, 100, 100, 140, 130);
        assertEquals(40f, photo.getTranslationX(), 1f);
        assertEquals(30f, photo.getTranslationY(), 1f);

        // Fingers 40 px apart end 80 px apart, so the photo's scale doubles.
        AppRun.twoFingers(photo, new float[]{100, 100, 140, 100}, new float[]{80, 100, 160, 100});
        assertEquals(2f, photo.getScaleX(), 0.2f);
        // The line between the fingers turns from horizontal to vertical, a quarter turn, so
        // either sign of rotation is accepted.
        AppRun.twoFingers(photo, new float[]{100, 100, 140, 100}, new float[]{120, 80, 120, 120});
        assertEquals(90f, Math.abs(photo.getRotation()), 5f);

        // The test expects 55 on the slider to give alpha 200, that is 255 - 55.
        slide(view(R.id.seekImgOpacity), 55);
        assertEquals(200, photo.getImageAlpha());

        Bitmap before = shown(photo);
        slide(view(R.id.seekShapeBlur), 250);
        Bitmap blurred = shown(photo);
        // A column 70 px right of the centre at 160, on the middle row, where the blur must lower
        // the alpha.
        int edgeX = 160 + 70;
        assertTrue(Color.alpha(blurred.getPixel(edgeX, 120)) < Color.alpha(before.getPixel(edgeX, 120)));
    }

    @Test
    public void aSuitFrameIsPickedItsOpacitySetAndRemoved() {
        openEditor();
        tool(3);
        assertEquals(View.VISIBLE, view(R.id.layout_bg).getVisibility());
        pick(R.id.recyclerViewBG, 0);
        ImageView frame = view(R.id.imgViewFrame);
        // The first frame's left edge shows this blue at (2, 300).
        assertEquals(0xFF1E88E5, shown(frame).getPixel(2, 300));

        // A slider value of 102 out of 255 gives 0.4.
        slide(view(R.id.image_effect_Opacity), 102);
        assertEquals(0.4f, frame.getAlpha(), 0.01f);
        AppRun.stroke(view(R.id.myTouchView1), 100, 100, 120, 110);
        assertEquals("moving the photo keeps it", 0.4f, frame.getAlpha(), 0.01f);

        tap(R.id.noBgImageView);
        assertNotEquals(View.VISIBLE, frame.getVisibility());
    }

    @Test
    public void aStickerIsAddedDraggedZoomedFlippedTintedFadedAndDeleted() {
        openEditor();
        tool(10);
        pick(R.id.recyclerViewSticker, 0);
        StickerView stickers = view(R.id.stickerView);
        Sticker sticker = stickers.getHandlingSticker();
        assertNotNull(sticker);

        float[] center = sticker.getMappedCenter();
        // A drag that starts on the sticker's centre moves the sticker by the full 40 px in x.
        AppRun.stroke(stickers, center[0], center[1], center[0] + 20, center[1] + 10, center[0] + 40, center[1] + 20);
        assertEquals(center[0] + 40, sticker.getMappedCenter()[0], 2f);

        // getMappedCorners gives four x, y pairs. The x gap between the first two corners is the
        // width before scaling. Dragging the third corner's icon outward by 40 px each way
        // enlarges the sticker, and hypot allows for any rotation.
        float[] corners = sticker.getMappedCorners();
        float width = corners[2] - corners[0];
        AppRun.stroke(stickers, corners[4], corners[5], corners[4] + 20, corners[5] + 20, corners[4] + 40, corners[5] + 40);
        corners = sticker.getMappedCorners();
        assertTrue(Math.hypot(corners[2] - corners[0], corners[3] - corners[1]) > width * 1.2);

        // A tap on the second corner's icon flips the sticker. Afterwards the red delete icon is
        // drawn just above and to the right of that corner.
        AppRun.stroke(stickers, corners[2], corners[3]);
        assertEquals("flipped, the delete icon is at the top right", Color.rgb(220, 50, 50),
                drawn(stickers).getPixel((int) corners[2] + 8, (int) corners[3] - 8));

        corners = sticker.getMappedCorners();
        // The fourth corner's icon opens the sticker's opacity and colour sliders.
        AppRun.stroke(stickers, corners[6], corners[7]);
        assertEquals(View.VISIBLE, view(R.id.layoutSeekBars).getVisibility());
        ((DiscreteSeekBar) view(R.id.sticker_seekBar2)).setProgress(120);
        assertEquals(120, sticker.getDrawable().getAlpha());
        ((ColorSeekBar) view(R.id.sticker_seekBar1)).setColorBarPosition(30);
        ColorFilter tint = sticker.getDrawable().getColorFilter();
        assertNotNull(tint);
        assertEquals(30, sticker.getColor_bar_pos());

        center = sticker.getMappedCenter();
        int shownSticker = drawn(stickers).getPixel((int) center[0], (int) center[1]);
        corners = sticker.getMappedCorners();
        // The first corner's icon deletes the sticker: its centre pixel changes and no sticker is
        // selected.
        AppRun.stroke(stickers, corners[0], corners[1]);
        assertNotEquals(shownSticker, drawn(stickers).getPixel((int) center[0], (int) center[1]));
        assertNull(stickers.getHandlingSticker());
    }
}
