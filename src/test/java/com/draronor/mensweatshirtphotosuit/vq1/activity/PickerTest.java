/*
 * Walks the photo picker as the home tiles open it. The album list filters the image grid. In the
 * default mode a tapped image goes through the crop screen and ends as a compressed bitmap handed
 * to the cut-out screen, while pencil-sketch mode skips cropping and opens the sketch screen with
 * the picked file. Results pass between screens through static fields on ImageUtils and FileUtil.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draronor.mensweatshirtphotosuit.vq1.AppRun;
import com.draronor.mensweatshirtphotosuit.vq1.AppTestCase;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FileUtil;
import com.draronor.mensweatshirtphotosuit.vq1.utils.ImageUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PickerTest extends AppTestCase {

    /** Taps the home tile, as a user does, and opens the picker it starts. */
    private static PicsSelectActivity openPickerFromTile(int tileId) {
        loadFeedOnStartScreen();
        MainActivity home = launch(MainActivity.class).get();
        home.findViewById(tileId).performClick();
        Intent picker = nextStartedActivity();
        return Robolectric.buildActivity(PicsSelectActivity.class, picker).setup().get();
    }

    /**
     * Waits until the RecyclerView has bound the row at the given position, then returns its
     * holder.
     */
    private static RecyclerView.ViewHolder laidOutItem(RecyclerView list, int position) {
        AppRun.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Taps the grid's image once Glide has shown it, as the adapter only takes shown images. */
    private static void tapImage(PicsSelectActivity picker, int position) {
        View item = laidOutItem(picker.findViewById(R.id.rvImageAlbum), position).itemView;
        ImageView image = item.findViewById(R.id.imageView1);
        AppRun.idleUntil(() -> image.getDrawable() != null);
        item.findViewById(R.id.clickableView).performClick();
    }

    @Test
    public void pickerListsTheGalleryAlbumsAndAPickedImageIsCroppedCompressedAndCutOut() {
        PicsSelectActivity picker = openPickerFromTile(R.id.linearStart);
        RecyclerView albums = picker.findViewById(R.id.rvAlbum);
        RecyclerView images = picker.findViewById(R.id.rvImageAlbum);
        // There are two albums, and the grid starts with one image before an album is chosen.
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals(1, images.getAdapter().getItemCount());

        View camera = null;
        // The album is found by its name prefix rather than by position.
        for (int i = 0; i < 2; i++) {
            View row = laidOutItem(albums, i).itemView;
            if (((TextView) row.findViewById(R.id.txtAlbumName)).getText().toString().startsWith("Camera")) {
                camera = row;
            }
        }
        camera.performClick();
        // Choosing the album shows its two images.
        assertEquals(2, images.getAdapter().getItemCount());

        tapImage(picker, 0);
        // In this mode the tap starts the crop screen for a result.
        Intent crop = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());

        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // Clicks child 1 of the view returned by CropTest.cropScreen to confirm the crop, which
        // must set RESULT_OK.
        CropTest.cropScreen(cropper).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropper's result intent is fed back to the picker under the request that started it.
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        assertNotNull(ImageUtils.compressedPhoto);
        // The compressed photo is also published as ImageUtils.bits, the same object, before the
        // cut-out screen starts.
        assertSame(ImageUtils.compressedPhoto, ImageUtils.bits);
        assertEquals(CutPasteActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inPencilSketchModeThePickedImageGoesToTheSketchScreen() {
        PicsSelectActivity picker = openPickerFromTile(R.id.linearPencilSketch);
        // There is no crop step here. The tap starts the sketch screen directly with a one-entry
        // tool title array and records the picked file's Uri, which ends in photo.jpg.
        tapImage(picker, 0);
        Intent sketch = nextStartedActivity();
        assertEquals(PencilSketchActivity.class.getName(), sketch.getComponent().getClassName());
        assertArrayEquals(new String[]{"CROP"}, sketch.getStringArrayExtra("tool_title"));
        assertTrue(FileUtil.selectedImageUri.getPath().endsWith("photo.jpg"));
        // Pins the crop library's request code at 203.
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, 203);
    }
}
