/*
 * Follows the picture out of the editor. Done writes the canvas to an album folder and opens the
 * save screen, whose effect list and save button lead to the full-screen viewer. Editor tools 12
 * and 13 share through the app's FileProvider and set the wallpaper. The viewer is also opened
 * directly, once on a single file and once in album mode, where the page shown decides which file
 * is shared and must survive a pause and resume. Saving finishes after the click, so each step
 * waits for a started activity before reading it.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.draronor.mensweatshirtphotosuit.vq1.AppRun;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AppController;
import com.draronor.mensweatshirtphotosuit.vq1.fragment.FragmentViewAlbum;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.ImageData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

public class SaveShareTest extends EditorTestCase {

    /**
     * Alpha is ignored, and each of red, green and blue may differ by up to 23, so a slightly
     * altered save still passes. For example, 0xFFFF0000 against 0xFFEA0505 differs by 21, 5 and
     * 5.
     */
    private static void assertSameColour(int expected, int actual) {
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 24
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    /**
     * Peeking waits without taking the intent, which is left for nextScreen.
     */
    private Intent saveFromEditor() {
        tap(R.id.donetext);
        AppRun.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        return nextScreen(editor);
    }

    @Test
    public void saveWritesTheCanvasIntoTheAlbumAndTheSaveScreenAppliesAnEffectAndOpensTheViewer() {
        openEditor();
        // Captured before saving so the file can be compared with what was on screen.
        Bitmap shown = drawn(view(R.id.stickerView));

        Intent save = saveFromEditor();
        assertEquals(PhotoSaveActivity.class.getName(), save.getComponent().getClassName());
        File saved = new File(save.getStringExtra("imgFilePath"));
        // The folder name is AppController.folderName, an underscore and the photo_editor string.
        assertEquals(AppController.folderName + "_" + editor.getString(R.string.photo_editor), saved.getParentFile().getName());
        Bitmap file = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(shown.getWidth(), file.getWidth());
        // The centre and two corners five pixels in check both the middle and the edges of the
        // canvas.
        for (int[] p : new int[][]{{shown.getWidth() / 2, shown.getHeight() / 2}, {5, 5}, {shown.getWidth() - 5, shown.getHeight() - 5}}) {
            assertSameColour(shown.getPixel(p[0], p[1]), file.getPixel(p[0], p[1]));
        }

        PhotoSaveActivity photoSave = Robolectric.buildActivity(PhotoSaveActivity.class, save).setup().get();
        RecyclerView effects = photoSave.findViewById(R.id.recyclerViewEffect);
        // Clicks the first child of the item at position 1 once it is bound, after which the
        // effect sub-panel must show.
        AppRun.idleUntil(() -> effects.findViewHolderForAdapterPosition(1) != null);
        ((android.view.ViewGroup) effects.findViewHolderForAdapterPosition(1).itemView).getChildAt(0).performClick();
        idle();
        assertEquals(View.VISIBLE, photoSave.findViewById(R.id.layoutEffectSub).getVisibility());

        // Saving from this screen writes a file and opens the viewer with its path.
        photoSave.findViewById(R.id.imgSave).performClick();
        AppRun.idleUntil(() -> shadowOf(photoSave).peekNextStartedActivity() != null);
        Intent viewer = nextScreen(photoSave);
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(new File(viewer.getStringExtra("imgFilePath")).isFile());
    }

    @Test
    public void shareSendsTheSavedPictureThroughTheFileProviderAndWallpaperSetsIt() {
        openEditor();
        tool(12);
        // Wait for the chooser; the shared item must be a content Uri from this package's
        // FileProvider authority.
        AppRun.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(editor.getPackageName() + ".fileprovider", stream.getAuthority());

        // Tool 13 asks first, and confirming sets a wallpaper as wide as the sticker view and then
        // shows the confirmation toast.
        tool(13);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WallpaperManager wallpaper = WallpaperManager.getInstance(AppRun.app());
        AppRun.idleUntil(() -> wallpaper.getBitmap() != null);
        assertEquals(view(R.id.stickerView).getWidth(), wallpaper.getBitmap().getWidth());
        AppRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(editor.getString(R.string.set_wall_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theViewerShowsThePictureAndSharesItOrAsksToInstallTheApp() throws Exception {
        // The picture is written straight into the photo_editor album; with fromFrames and a file
        // path, the viewer shows that one file as a single page.
        File album = FileUtil.getAlbumDir(AppRun.app(), FileUtil.getAlbumFolderName(AppRun.app().getString(R.string.photo_editor)));
        File picture = AppRun.samplePicture(new File(album, "saved.jpg"), Color.RED);
        Intent open = new Intent(AppRun.app(), ImageViewActivity.class)
                .putExtra("fromFrames", true).putExtra("imgFilePath", picture.getPath());
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, open).setup().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.view_pager_album)).getAdapter().getCount());

        // With no app to receive it, this button only shows a toast.
        viewer.findViewById(R.id.imgWhatsApp).performClick();
        assertEquals("Please Install Whatsapp", ShadowToast.getTextOfLatestToast());
        viewer.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith("saved.jpg"));

        // Album mode reads the static list in FragmentViewAlbum instead of a path, and both files
        // are rewritten blue, saved.jpg included.
        FragmentViewAlbum.mImageDataListCopy = new ArrayList<>();
        for (String name : new String[]{"saved.jpg", "second.jpg"}) {
            ImageData entry = new ImageData();
            entry.setImagePath(AppRun.samplePicture(new File(album, name), Color.BLUE).getPath());
            FragmentViewAlbum.mImageDataListCopy.add(entry);
        }
        ActivityController<ImageViewActivity> albumPages = Robolectric.buildActivity(ImageViewActivity.class,
                new Intent(AppRun.app(), ImageViewActivity.class).putExtra("mPosition", 0)).setup();
        ViewPager pages = albumPages.get().findViewById(R.id.view_pager_album);
        idle();
        // Sharing must follow the page on screen, so page 1 sends second.jpg.
        pages.setCurrentItem(1);
        idle();
        albumPages.get().findViewById(R.id.imgShare).performClick();
        send = shadowOf(albumPages.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue("the page shown is shared", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("second.jpg"));
        pages.setCurrentItem(0);
        idle();
        // After going back to page 0, a pause and resume must not move the pager.
        albumPages.pause().resume();
        idle();
        assertEquals("a return stays on the page", 0, pages.getCurrentItem());
    }
}
