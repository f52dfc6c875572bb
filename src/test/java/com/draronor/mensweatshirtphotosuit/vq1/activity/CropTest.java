/*
 * Drives the crop screen under Robolectric. A caller activity starts a crop for a sample picture,
 * and the test builds the crop activity from the captured intent and waits for layout. It then
 * drags the crop window and presses done or back. The first test maps picture pixels of the
 * 400x300 sample onto view pixels, then checks the crop rectangle and the size of the returned
 * file. The second checks that back cancels.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.view.ViewGroup;

import com.draronor.mensweatshirtphotosuit.vq1.AppRun;
import com.draronor.mensweatshirtphotosuit.vq1.AppTestCase;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class CropTest extends AppTestCase {

    /** The crop screen as it shows: the crop view, then the done button. */
    static ViewGroup cropScreen(Activity cropper) {
        return (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static CropImageActivity openCropper(Activity caller) throws Exception {
        File picture = AppRun.samplePicture(new File(caller.getCacheDir(), "pick.jpg"), 0xFFFF0000);
        CropImage.activity(Uri.fromFile(picture)).setGuidelines(CropImageView.Guidelines.ON).start(caller);
        // Robolectric records a started activity instead of launching it, so the crop intent is
        // read from the caller's shadow and the crop activity is built from it by hand.
        Intent crop = shadowOf(caller).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // Touch coordinates are computed from the view's size, so this waits until the crop view
        // has been laid out.
        AppRun.idleUntil(() -> cropScreen(cropper).getChildAt(0).getWidth() > 0);
        return cropper;
    }

    @Test
    public void theCropWindowIsResizedAndMovedAndDoneReturnsTheCroppedFile() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CropImageActivity cropper = openCropper(caller);
        CropImageView view = (CropImageView) cropScreen(cropper).getChildAt(0);
        // Fits the 400x300 picture inside the view, keeping its shape, and centres it. For an
        // 800x300 view, scale is min(2, 1) = 1, left is 200 and top is 0.
        float scale = Math.min(view.getWidth() / 400f, view.getHeight() / 300f);
        float left = (view.getWidth() - 400 * scale) / 2, top = (view.getHeight() - 300 * scale) / 2;

        // Drags the window's bottom-right corner, which starts over the whole picture, to the
        // picture's middle, so the window shrinks to (0, 0, 200, 150).
        AppRun.stroke(view, left + 400 * scale, top + 300 * scale, left + 200 * scale, top + 150 * scale);
        Rect resized = view.getCropRect();
        assertEquals(new Rect(0, 0, 200, 150), resized);
        // Grabs inside the window and moves it 50 picture pixels each way. Its size stays 200x150
        // and it becomes (50, 50, 250, 200).
        AppRun.stroke(view, left + 100 * scale, top + 75 * scale, left + 150 * scale, top + 125 * scale);
        assertEquals(new Rect(50, 50, 250, 200), view.getCropRect());

        cropScreen(cropper).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Uri result = CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getUri();
        // The returned file holds only the cropped area, so it decodes at 200x150.
        Bitmap cropped = BitmapFactory.decodeFile(result.getPath());
        assertEquals(200, cropped.getWidth());
        assertEquals(150, cropped.getHeight());
    }

    @Test
    public void backCancelsTheCrop() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CropImageActivity cropper = openCropper(caller);
        // Back finishes the crop screen with RESULT_CANCELED.
        cropper.onBackPressed();
        assertTrue(cropper.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
    }
}
