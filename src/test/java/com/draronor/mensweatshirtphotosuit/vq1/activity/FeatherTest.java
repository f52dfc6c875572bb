/*
 * Checks the feathering screen that follows the cut-out step. It reads its source from the static
 * ImageUtils.edit_bitmap, and its slider softens the cut-out's edge. Save stores the result in
 * ImageUtils.cut_bitmap and opens the next editor chosen by MainActivity.fragmentType, sometimes
 * behind a full-screen ad. The second test repeats Save after the activity is rebuilt from saved
 * state.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.draronor.mensweatshirtphotosuit.vq1.AppRun;
import com.draronor.mensweatshirtphotosuit.vq1.AppTestCase;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.utils.ImageUtils;

import org.junit.Test;

public class FeatherTest extends AppTestCase {

    /**
     * A cut-out as the cut-out screen leaves it: an opaque red disc on transparency, with a blue
     * mark left of its centre.
     */
    static Bitmap cutOut() {
        // ARGB_8888 keeps an alpha channel, so pixels outside the disc stay transparent. The disc
        // at (160,120) with radius 80 spans x 80 to 240, and the blue square, x 95 to 115, lies
        // inside it left of centre.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(160, 120, 80, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(95, 110, 115, 130, paint);
        return bitmap;
    }

    @Test
    public void theSliderFeathersTheEdgesAndSaveOpensTheEditorOfTheMode() {
        loadFeedOnStartScreen();
        ImageUtils.edit_bitmap = cutOut();
        // Entry i is the screen expected for FragmentType.values()[i], so this order depends on
        // the enum's declaration order.
        String[] next = {ImageEditingActivity.class.getName(), ShapeBlurActivity.class.getName(), ShapeBwActivity.class.getName()};
        for (int mode = 0; mode < next.length; mode++) {
            MainActivity.fragmentType = MainActivity.FragmentType.values()[mode];
            FeatherActivity feather = launch(FeatherActivity.class).get();
            ImageView image = feather.findViewById(R.id.main_img);
            AppRun.idleUntil(() -> image.getWidth() > 0);
            if (mode == 0) {
                ((SeekBar) feather.findViewById(R.id.seek_bar)).setProgress(10);
                // Feathering shows a new bitmap, so wait until the drawable no longer holds the
                // source.
                AppRun.idleUntil(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != ImageUtils.edit_bitmap);
                Bitmap feathered = ((BitmapDrawable) image.getDrawable()).getBitmap();
                // x = 238 is two pixels inside the disc's right edge at 240: feathering should
                // leave it partly transparent, while the centre stays fully opaque.
                int edge = Color.alpha(feathered.getPixel(160 + 78, 120));
                assertTrue("edge alpha " + edge, edge > 0 && edge < 255);
                assertEquals(255, Color.alpha(feathered.getPixel(160, 120)));
            }
            feather.findViewById(R.id.save_layout).performClick();
            assertNotNull(ImageUtils.cut_bitmap);
            // The saved bitmap takes the view's width, not the source's 320.
            assertEquals(image.getWidth(), ImageUtils.cut_bitmap.getWidth());
            Intent started = nextStartedActivity();
            // An ad screen may come first; returning its result (100) lets the feather screen go
            // on to start the editor.
            if (started.getComponent().getClassName().equals(FullScreenAdBasic.class.getName())) {
                shadowOf(feather).receiveResult(started, 100, null);
                started = nextStartedActivity();
            }
            assertEquals(next[mode], started.getComponent().getClassName());
        }
    }

    @Test
    public void recreatedFromSavedStateTheScreenStillSaves() {
        loadFeedOnStartScreen();
        ImageUtils.edit_bitmap = cutOut();
        // Cleared so that the check after Save proves this run set it.
        ImageUtils.cut_bitmap = null;
        MainActivity.fragmentType = MainActivity.FragmentType.BLUR_3D;
        // The activity is rebuilt from its saved state before the screen is used.
        FeatherActivity feather = recreate(launch(FeatherActivity.class)).get();
        AppRun.idleUntil(() -> feather.findViewById(R.id.main_img).getWidth() > 0);
        feather.findViewById(R.id.save_layout).performClick();
        assertNotNull(ImageUtils.cut_bitmap);
        assertEquals(ShapeBlurActivity.class.getName(), nextScreen(feather).getComponent().getClassName());
    }
}
