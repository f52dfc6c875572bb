/*
 * Exercises the cut-out screen with a picture handed over through a static field. It covers erase
 * and restore brushes with undo and redo, the brush's cursor offset, a flood-style target erase, a
 * lasso that keeps the inside or the outside, pinch zoom, and saving to the feather screen.
 * Strokes are given as finger positions on the drawing view. Results are read as alpha from its
 * final bitmap, so an erased pixel reads 0 and a kept one 255.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.draronor.mensweatshirtphotosuit.vq1.AppRun;
import com.draronor.mensweatshirtphotosuit.vq1.AppTestCase;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.utils.ImageUtils;
import com.draronor.mensweatshirtphotosuit.vq1.views.CutPasteDrawingView;

import org.junit.Test;

import java.io.File;

/**
 * The picture is 400x300, shown 320x240: a light background with a red disc of radius 80 around
 * (160, 120). The brush works 25 px above the finger.
 */
public class CutPasteTest extends AppTestCase {

    private CutPasteActivity screen;
    /**
     * The drawing view, found as the second child of main_rel once the screen has added it.
     */
    private CutPasteDrawingView dv;

    private void open() throws Exception {
        File picture = AppRun.samplePicture(new File(AppRun.app().getCacheDir(), "pick.jpg"), Color.RED);
        open(BitmapFactory.decodeFile(picture.getPath()));
    }

    private void open(Bitmap picture) {
        // Set before launching so the screen finds the picture when it starts.
        ImageUtils.bits = picture;
        screen = launch(CutPasteActivity.class).get();
        RelativeLayout mainRel = screen.findViewById(R.id.main_rel);
        // Waits until the drawing view has been added next to the picture.
        AppRun.idleUntil(() -> mainRel.getChildCount() == 2);
        dv = (CutPasteDrawingView) mainRel.getChildAt(1);
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
        // The condition is already true, so this only lets work posted by the click run before the
        // checks.
        AppRun.idleUntil(() -> true, 0);
    }

    /** A one-finger stroke through the points, given as x, y pairs of finger positions. */
    private void stroke(float... points) {
        AppRun.stroke(dv, points);
    }

    private int alphaAt(int x, int y) {
        return Color.alpha(dv.getFinalBitmap().getPixel(x, y));
    }

    @Test
    public void eraseAndRestoreBrushesWithUndoRedoAndTheirCursorOffset() throws Exception {
        open();
        SeekBar offset = screen.findViewById(R.id.offsetSeekBar);
        // Tapping erase twice must not reset the offset slider. A slider value of 225 goes with a
        // brush 25 px above the finger.
        tap(R.id.eraseBtn);
        tap(R.id.eraseBtn);
        assertEquals("the cursor stays where it was", 225, offset.getProgress());
        assertEquals(-25, dv.getOffset());

        // The finger runs along y 45, so the brush erases along y 20. A point 100 px lower, at y
        // 120, is untouched.
        stroke(20, 45, 120, 45);
        assertEquals(0, alphaAt(70, 20));
        assertEquals(255, alphaAt(70, 120));
        dv.undoChange();
        assertEquals(255, alphaAt(70, 20));
        dv.redoChange();
        assertEquals(0, alphaAt(70, 20));

        // Restore paints back the same line the erase stroke took out.
        tap(R.id.restoreBtn);
        stroke(20, 45, 120, 45);
        assertEquals(255, alphaAt(70, 20));

        // Whatever shape the brush starts with, the brush button switches it.
        boolean square = dv.isRectBrushEnable();
        tap(R.id.btn_brush);
        assertNotEquals(square, dv.isRectBrushEnable());
    }

    @Test
    public void theBrushActsOnThePicturePixelUnderTheFingerOnATallPicture() {
        Bitmap tall = Bitmap.createBitmap(240, 480, Bitmap.Config.ARGB_8888);
        tall.eraseColor(Color.RED);
        open(tall);
        // Erase, then 250 on the offset slider, which puts the brush right under the finger where
        // 225 sets it 25 px above.
        tap(R.id.eraseBtn);
        ((SeekBar) screen.findViewById(R.id.offsetSeekBar)).setProgress(250);
        // The test treats the final bitmap as 640 high for this picture while the view is shorter.
        // For a 480-high view, scale is 0.75.
        float scale = dv.getHeight() / 640f;
        assertTrue("the picture is shown smaller", scale < 1);
        stroke(160, dv.getHeight() - 30);
        // A finger 30 view px above the bottom hits bitmap row 640 - 30 / scale, which is 600 when
        // scale is 0.75. A point 15 view px to the side (20 bitmap px) is still erased; one 25
        // view px away (33 bitmap px) is not.
        int y = Math.round(640 - 30 / scale);
        assertEquals(0, alphaAt(160, y));
        assertEquals("within the radius the user sees", 0, alphaAt(160 + Math.round(15 / scale), y));
        assertEquals(255, alphaAt(160 + Math.round(25 / scale), y));
    }

    @Test
    public void targetAreaErasesTheConnectedSimilarColoursAndKeepsTheSubject() throws Exception {
        open();
        tap(R.id.targetAreaBtn);
        // The finger at y 35 puts the brush at (10, 10) on the background. The whole connected
        // light area goes, corners included, while the red disc's middle stays.
        stroke(10, 35);
        assertEquals(0, alphaAt(10, 10));
        assertEquals(0, alphaAt(310, 230));
        assertEquals(255, alphaAt(160, 120));
    }

    @Test
    public void lassoKeepsTheInsideOrTheOutsideOfTheTracedPath() throws Exception {
        open();
        tap(R.id.btn_extract);
        tap(R.id.inside_cut_lay);
        // A closed square traced with the finger so that the brush, 25 px higher, draws from (60,
        // 20) to (260, 220), around the disc's middle at (160, 120).
        float[] square = {60, 45, 260, 45, 260, 245, 60, 245, 60, 45};
        stroke(square);
        assertEquals(0, alphaAt(10, 10));
        assertEquals(255, alphaAt(160, 120));

        // Undo first so the outside cut starts again from the whole picture.
        dv.undoChange();
        tap(R.id.outside_cut_lay);
        stroke(square);
        assertEquals(255, alphaAt(10, 10));
        assertEquals(0, alphaAt(160, 120));
    }

    @Test
    public void zoomPinchesTheImageAndSaveHandsTheCutOutToFeather() throws Exception {
        open();
        tap(R.id.zoomBtn);
        View mainRel = screen.findViewById(R.id.main_rel);
        // The fingers start 50 px apart and end 150 px apart, a threefold spread, so the layout's
        // scale must pass 1.5.
        AppRun.twoFingers(mainRel, new float[]{75, 100, 125, 100}, new float[]{25, 100, 175, 100});
        assertTrue(mainRel.getScaleX() > 1.5f);

        tap(R.id.saveBtn);
        assertEquals(FeatherActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // The cut-out reaches the feather screen through this static field, at the 320 px shown
        // width with transparency kept.
        Bitmap saved = ImageUtils.edit_bitmap;
        assertEquals(320, saved.getWidth());
        assertTrue("erased parts are transparent", saved.hasAlpha());
        assertEquals(255, Color.alpha(saved.getPixel(160, 120)));
    }
}
