/*
 * Checks navigation in the editor. Reset removes stickers and overlays while the suit frame stays,
 * and a later overlay sits over the frame without replacing it. Back closes an open panel before
 * asking to quit. The change tool returns to the picture picker and closes the editor.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.sticker.StickerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EditorFlowTest extends EditorTestCase {

    @Test
    public void resetGoesBackToTheUneditedCutOutAndALaterOverlayLeavesTheSuitFrame() {
        openEditor();
        tool(10);
        pick(R.id.recyclerViewSticker, 0);
        StickerView stickers = view(R.id.stickerView);
        float[] sticker = stickers.getHandlingSticker().getMappedCenter();
        // The sticker's centre pixel, kept to tell later whether the sticker is still drawn.
        int shownSticker = drawn(stickers).getPixel((int) sticker[0], (int) sticker[1]);
        tool(6);
        pick(R.id.recyclerViewOverlay, 0);
        editor.onBackPressed();
        ImageView overlay = view(R.id.imgViewOverlay);
        ImageView frame = view(R.id.imgViewFrame);

        editor.onBackPressed();
        // Tool 1 is reset.
        tool(1);
        assertNotEquals(shownSticker, drawn(stickers).getPixel((int) sticker[0], (int) sticker[1]));
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(0xFF1E88E5, shown(frame).getPixel(2, 300));

        tool(6);
        pick(R.id.recyclerViewOverlay, 1);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("the suit frame stays", 0xFF1E88E5, shown(frame).getPixel(2, 300));
        // The overlay shows its own bitmap, not the frame's.
        assertNotEquals(shown(frame), shown(overlay));
    }

    @Test
    public void changeImageGoesBackToThePickerAndBackClosesOneLayerThenAsksToQuit() {
        openEditor();
        tool(3);
        editor.onBackPressed();
        // Back from the frame panel hides it and shows the bottom strip again.
        assertEquals(View.GONE, view(R.id.layout_bg).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.recyclerViewBottom).getVisibility());

        editor.onBackPressed();
        // With no panel open, back shows the quit dialog, and its positive button finishes the
        // editor.
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());

        openEditor();
        // Tool 0, change, starts the picker in photo-edit mode and finishes the editor.
        tool(0);
        Intent picker = nextStartedActivity();
        assertEquals(PicsSelectActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(MainActivity.FragmentType.PHOTO_EDIT, MainActivity.fragmentType);
        assertTrue(editor.isFinishing());
    }
}
