/*
 * Tests the editor's "more" catalogues, which offer items from the server, save a chosen item into
 * that kind's local table, and then stop offering it. Each catalogue test opens the editor,
 * selects a tool by number, taps the panel's more button and waits for the catalogue grid. It then
 * picks row 0, confirms the save dialog, waits for a table row, backs out and reopens the
 * catalogue to find one item left. Further tests cover the ad row going offline and back,
 * rebuilding while a catalogue is open, and the no-data and offline messages.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draronor.mensweatshirtphotosuit.vq1.AppRun;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.fragment.OverlayFragment;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.BGBorders;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.Frames;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.Overlays;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.Paints;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.PhotoBorders;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.PhotoShapes;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.Stickers;
import com.draronor.mensweatshirtphotosuit.vq1.sticker.StickerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Supplier;

public class CatalogueTest extends EditorTestCase {

    /** Opens the panel's "more" catalogue and waits for the server's items. */
    private RecyclerView openCatalogue(int tool, int moreId, int gridId) {
        tool(tool);
        tap(moreId);
        // Each check passes the editor through nextScreen, which closes any house full-screen ad
        // the tap started, and goes on only when nothing else is waiting to start. Row 0 must also
        // be bound, which shows the server's items have arrived.
        AppRun.idleUntil(() -> nextScreen(editor) == null && catalogue(gridId) != null
                && catalogue(gridId).findViewHolderForAdapterPosition(0) != null);
        return catalogue(gridId);
    }

    /** The catalogue's grid in the newest fragment that shows one. */
    private RecyclerView catalogue(int gridId) {
        // Searches from the last fragment backwards, so the most recently added fragment with this
        // grid wins. Returns null when no fragment has the grid, which the wait treats as not
        // ready.
        List<Fragment> fragments = editor.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            View view = fragments.get(i).getView();
            if (view != null && view.findViewById(gridId) != null) {
                return view.findViewById(gridId);
            }
        }
        return null;
    }

    /** Picks the item and answers Yes to saving it, then waits until the table holds one row. */
    private void pickAndSave(RecyclerView grid, int position, Supplier<Integer> rows) {
        // Needs the row to be laid out already; openCatalogue makes sure row 0 is.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        // The item's tap shows an AppCompat confirmation. After Yes, the table's row count is
        // polled until it is above zero.
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idleUntil(() -> rows.get() > 0);
    }

    @Test
    public void framesFromTheServerAreSavedAppliedListedAndNotOfferedAgain() {
        openEditor();
        // Tool 3 is frames, and the server offers two. After one is saved, the frame table's first
        // row has id 101, the background panel is visible with 5 items, and a reopened catalogue
        // offers 1.
        RecyclerView grid = openCatalogue(3, R.id.moreBgImageView, R.id.stickerRecyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());
        pickAndSave(grid, 0, () -> new Frames().getAllImagesData(editor).size());
        assertEquals(101, new Frames().getAllImagesData(editor).get(0).getFrameId());
        idle();
        RecyclerView panel = view(R.id.recyclerViewBG);
        assertEquals(View.VISIBLE, view(R.id.layout_bg).getVisibility());
        assertEquals(5, panel.getAdapter().getItemCount());

        editor.onBackPressed();
        assertEquals(1, openCatalogue(3, R.id.moreBgImageView, R.id.stickerRecyclerView).getAdapter().getItemCount());
    }

    /** Picks the first offered item, then asks again: the saved item is no longer offered. */
    private void savedOnceAndNotOfferedAgain(int tool, int moreId, int gridId, Supplier<Integer> rows) {
        openEditor();
        RecyclerView grid = openCatalogue(tool, moreId, gridId);
        assertEquals(2, grid.getAdapter().getItemCount());
        pickAndSave(grid, 0, rows);
        assertEquals(1, (int) rows.get());
        // Presses back until no fragment is left and the bottom tool bar shows again, since the
        // number of presses needed can differ by kind.
        while (!editor.getSupportFragmentManager().getFragments().isEmpty() || view(R.id.recyclerViewBottom).getVisibility() != View.VISIBLE) {
            editor.onBackPressed();
            idle();
        }
        assertEquals(1, openCatalogue(tool, moreId, gridId).getAdapter().getItemCount());
    }

    @Test
    public void backgroundBordersFromTheServerAreSavedAndNotOfferedAgain() {
        // The kinds differ only in tool number, more button, grid id and the table counted; photo
        // shapes alone use the shape grid.
        savedOnceAndNotOfferedAgain(9, R.id.moreBgBorderImageView, R.id.stickerRecyclerView,
                () -> new BGBorders().getAllImagesData(editor).size());
    }

    @Test
    public void photoBordersFromTheServerAreSavedAndNotOfferedAgain() {
        savedOnceAndNotOfferedAgain(8, R.id.morePhotoBorderImageView, R.id.stickerRecyclerView,
                () -> new PhotoBorders().getAllImagesData(editor).size());
    }

    @Test
    public void overlaysFromTheServerAreSavedAndNotOfferedAgain() {
        savedOnceAndNotOfferedAgain(6, R.id.moreOverlayImageView, R.id.stickerRecyclerView,
                () -> new Overlays().getAllImagesData(editor).size());
    }

    @Test
    public void stickersFromTheServerAreSavedAndNotOfferedAgain() {
        savedOnceAndNotOfferedAgain(10, R.id.moreStickerImageView, R.id.stickerRecyclerView,
                () -> new Stickers().getAllImagesData(editor).size());
    }

    @Test
    public void paintsFromTheServerAreSavedAndNotOfferedAgain() {
        savedOnceAndNotOfferedAgain(5, R.id.morePaintImageView, R.id.stickerRecyclerView,
                () -> new Paints().getAllImagesData(editor).size());
    }

    @Test
    public void photoShapesFromTheServerAreSavedAndNotOfferedAgain() {
        savedOnceAndNotOfferedAgain(4, R.id.moreShapeImageView, R.id.shapeRecyclerView,
                () -> new PhotoShapes().getAllImagesData(editor).size());
    }

    @Test
    public void aBannerRowHiddenOfflineShowsAgainOnceBackOnline() {
        openEditor();
        // The overlay catalogue fragment's last child must be the ad row.
        openCatalogue(6, R.id.moreOverlayImageView, R.id.stickerRecyclerView);
        View row = null;
        for (Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OverlayFragment) {
                ViewGroup root = (ViewGroup) fragment.requireView();
                row = root.getChildAt(root.getChildCount() - 1);
            }
        }
        assertEquals(R.id.adView, row.getId());
        ConnectivityManager connectivity = (ConnectivityManager) AppRun.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Going offline and cycling the editor through pause, stop, restart, start and resume
        // hides the row. Restoring the saved network info and cycling again shows it after idling.
        goOffline();
        editorScreen.pause().stop().restart().start().resume();
        assertEquals(View.GONE, row.getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        editorScreen.pause().stop().restart().start().resume();
        idle();
        assertEquals(View.VISIBLE, row.getVisibility());
    }

    @Test
    public void recreatedWithACatalogueOpenTheEditorBuildsItselfAgain() {
        openEditor();
        // A catalogue open during recreation does not come back; the rebuilt editor has no
        // fragments. The sticker tool still works once the sticker view is laid out, and picking
        // from its panel selects a sticker.
        openCatalogue(10, R.id.moreStickerImageView, R.id.stickerRecyclerView);
        editor = recreate(editorScreen).get();
        AppRun.idleUntil(() -> view(R.id.stickerView).getWidth() > 0);
        assertTrue(editor.getSupportFragmentManager().getFragments().isEmpty());
        tool(10);
        pick(R.id.recyclerViewSticker, 0);
        assertNotNull(((StickerView) view(R.id.stickerView)).getHandlingSticker());
    }

    @Test
    public void offlineTheCatalogueSaysSoAndWithNothingNewItSaysThereIsNoData() {
        openEditor();
        tool(3);
        // Saving ids 101 and 102 first leaves nothing new to offer, so the tap shows a dialog and
        // adds no catalogue fragment.
        new Frames().insertImagesData(editor, 101, "http://images.example/catalogue/frame_a.png");
        new Frames().insertImagesData(editor, 102, "http://images.example/catalogue/frame_b.png");
        tap(R.id.moreBgImageView);
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog noData = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(noData.isShowing());
        assertTrue(editor.getSupportFragmentManager().getFragments().isEmpty());

        // Offline, the same tap only shows the no-internet toast.
        goOffline();
        tap(R.id.moreBgImageView);
        assertEquals(editor.getString(R.string.no_internet_message), ShadowToast.getTextOfLatestToast());
    }
}
