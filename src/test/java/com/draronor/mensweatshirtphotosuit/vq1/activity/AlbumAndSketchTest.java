/*
 * Tests the album screen and the pencil-sketch editor by driving the real screens in Robolectric.
 * The album test writes pictures straight into the folder the app lists. It then opens the album
 * screen from the home screen and waits until each of the four tab fragments shows either a filled
 * grid or its empty view. The row, menu and dialog helpers act on a single grid row and then run
 * the main looper. The sketch test sets the static picked image and fragment type, starts the
 * sketch screen directly, and follows the save and share path into the result screen. Both tests
 * first load the house-ad feed on the start screen.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.draronor.mensweatshirtphotosuit.vq1.AppRun;
import com.draronor.mensweatshirtphotosuit.vq1.AppTestCase;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class AlbumAndSketchTest extends AppTestCase {

    /**
     * Builds the folder path with the app's own folder-name and album-dir helpers, from the
     * album's display string, so pictures written here land where the album tab looks.
     */
    private static File album(int nameId) {
        return FileUtil.getAlbumDir(AppRun.app(), FileUtil.getAlbumFolderName(AppRun.app().getString(nameId)));
    }

    /**
     * The album screen is built from the intent that the home screen's album button started, so it
     * receives whatever extras the home screen adds.
     */
    private static ViewAlbumActivity openAlbum() {
        loadFeedOnStartScreen();
        MainActivity home = launch(MainActivity.class).get();
        home.findViewById(R.id.linearMyAlbum).performClick();
        ViewAlbumActivity albums = Robolectric.buildActivity(ViewAlbumActivity.class, nextStartedActivity()).setup().get();
        // Counts a tab as ready when its grid has an adapter or its no-image view is visible, so
        // an empty tab does not stall the wait; all four fragments must exist first.
        AppRun.idleUntil(() -> albums.getSupportFragmentManager().getFragments().size() == 4
                && albums.getSupportFragmentManager().getFragments().stream().allMatch(album -> album.getView() != null
                && (((RecyclerView) album.getView().findViewById(R.id.image_recyclerview)).getAdapter() != null
                || album.getView().findViewById(R.id.relNoImage).getVisibility() == View.VISIBLE)));
        return albums;
    }

    /** The grid of the album tab at the position: 0 photo editor, 1 3D blur, 2 shape, 3 pencil sketch. */
    private static View tab(ViewAlbumActivity albums, int position) {
        // Relies on the fragment manager holding just the four tab fragments in tab order, which
        // openAlbum waits for; any extra fragment would shift the positions.
        return albums.getSupportFragmentManager().getFragments().get(position).getView();
    }

    private static View item(View tab, int position) {
        // A view holder exists only once the grid has laid out that row. If it never does, the
        // one-minute wait ends and the next line throws a NullPointerException.
        RecyclerView grid = tab.findViewById(R.id.image_recyclerview);
        AppRun.idleUntil(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fires the action through the row's toolbar menu, as a tap on that menu item would.
     */
    private static void menu(View item, int action) {
        ((Toolbar) item.findViewById(R.id.list_item_video_toolbar)).getMenu().performIdentifierAction(action, 0);
        // With a condition that is already true and a zero timeout, idleUntil runs exactly one 16
        // ms looper step, enough to show a queued dialog or start an intent.
        AppRun.idleUntil(() -> true, 0);
    }

    /**
     * Assumes the last action showed an AppCompat AlertDialog; any other dialog fails the cast.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idleUntil(() -> true, 0);
    }

    @Test
    public void anAlbumListsItsPicturesWhichOpenShareBecomeWallpaperAndAreDeleted() throws Exception {
        // Two pictures in the 3D-blur album (tab 1) give a grid of two. The test does not assume
        // their order, so the title of row 0 is checked against both names and kept for the delete
        // check.
        File first = AppRun.samplePicture(new File(album(R.string.blur_3d), "first.jpg"), Color.RED);
        File second = AppRun.samplePicture(new File(album(R.string.blur_3d), "second.jpg"), Color.BLUE);
        ViewAlbumActivity albums = openAlbum();
        View blur = tab(albums, 1);
        RecyclerView grid = blur.findViewById(R.id.image_recyclerview);
        assertEquals(2, grid.getAdapter().getItemCount());
        View item = item(blur, 0);
        String title = ((TextView) item.findViewById(R.id.list_item_image_title)).getText().toString();
        assertTrue(title.equals("first") || title.equals("second"));
        assertTrue(((TextView) item.findViewById(R.id.list_item_image_size)).getText().toString().endsWith("KB"));

        // The viewer is started with the row's adapter position, 0 here.
        item.findViewById(R.id.viewClick).performClick();
        Intent viewer = nextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(0, viewer.getIntExtra("mPosition", -1));

        menu(item, R.id.action_share);
        // Sharing starts a chooser that carries the send intent as EXTRA_INTENT. Its stream must
        // come from the app's file provider, whose authority is the package name plus
        // ".fileprovider".
        Intent send = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(albums.getPackageName() + ".fileprovider", stream.getAuthority());

        // Confirming the wallpaper dialog must leave a bitmap in the wallpaper manager.
        menu(item, R.id.action_set_wallpaper);
        confirm();
        assertNotNull(WallpaperManager.getInstance(AppRun.app()).getBitmap());

        // Deletion is confirmed, then awaited rather than read once. The file behind the deleted
        // title must be gone, and a second wait lets the grid's child views catch up with the
        // adapter count.
        menu(item, R.id.action_delete);
        confirm();
        AppRun.idleUntil(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertFalse(new File(title.equals("first") ? first.getPath() : second.getPath()).exists());
        AppRun.idleUntil(() -> grid.getChildCount() == 1);
        assertEquals(1, grid.getChildCount());

        // The pencil-sketch album (tab 3) has no pictures, so its empty view shows. Tapping that
        // view starts picture selection and sets the static fragment type to pencil sketch.
        View pencil = tab(albums, 3);
        assertEquals(View.VISIBLE, pencil.findViewById(R.id.relNoImage).getVisibility());
        pencil.findViewById(R.id.relNoImage).performClick();
        assertEquals(PicsSelectActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.FragmentType.PENCIL_SKETCH, MainActivity.fragmentType);
    }

    @Test
    public void aPencilSketchIsDrawnInTheChosenStyleSavedIntoItsAlbumAndShared() throws Exception {
        loadFeedOnStartScreen();
        // The picked image and the fragment type are static, so they are set before the screen
        // starts. The intent carries only the tool-title list, whose "CROP" entry must label the
        // crop button.
        MainActivity.fragmentType = MainActivity.FragmentType.PENCIL_SKETCH;
        FileUtil.selectedImageUri = Uri.fromFile(AppRun.samplePicture(new File(AppRun.app().getCacheDir(), "pick.jpg"), Color.RED));
        Intent open = new Intent(AppRun.app(), PencilSketchActivity.class).putExtra("isFromMain", true)
                .putExtra("tool_title", new String[]{"CROP"});
        PencilSketchActivity sketch = Robolectric.buildActivity(PencilSketchActivity.class, open).setup().get();
        assertEquals("CROP", ((TextView) sketch.findViewById(R.id.txtCrop)).getText().toString());
        ImageView shown = sketch.findViewById(R.id.imgSketch);
        // The sketch appears some time after setup, so the test waits for a drawable. The sixth
        // style (index 5) must then replace it with a different bitmap instance, compared by
        // identity.
        AppRun.idleUntil(() -> shown.getDrawable() != null);
        android.graphics.Bitmap firstStyle = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        android.view.ViewGroup styles = sketch.findViewById(R.id.layoutStyles);
        styles.getChildAt(5).performClick();
        AppRun.idleUntil(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap() != firstStyle);

        // Saving starts the save screen and publishes the very bitmap shown through a static
        // field. It also writes exactly one file into the pencil-sketch album and records a
        // content URI for sharing.
        sketch.findViewById(R.id.btnSave).performClick();
        Intent saved = nextStartedActivity();
        assertEquals(SavePencilSketchActivity.class.getName(), saved.getComponent().getClassName());
        assertSame(((BitmapDrawable) shown.getDrawable()).getBitmap(), PencilSketchActivity.finalEditedImage);
        assertEquals(1, album(R.string.pencil_sketch).listFiles().length);
        assertEquals("content", Uri.parse(PencilSketchActivity.urlForShareImage).getScheme());

        // The save screen is built from the intent that was started. Its share button wraps a send
        // intent whose stream is the recorded URI, and its home button starts the main screen.
        SavePencilSketchActivity done = Robolectric.buildActivity(SavePencilSketchActivity.class, saved).setup().get();
        done.findViewById(R.id.imgShare).performClick();
        Intent send = shadowOf(done).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(PencilSketchActivity.urlForShareImage, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        done.findViewById(R.id.home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }
}
