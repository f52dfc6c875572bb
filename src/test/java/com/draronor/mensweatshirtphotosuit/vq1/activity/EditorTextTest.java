/*
 * Drives the editor's text tool end to end on one editor instance. Tool 11 first starts another
 * screen, and its result must come back before the text panel shows. The font, colour and shadow
 * pages of the panel's pager restyle the EditText live. Done turns the text into a TextSticker on
 * the StickerView, and a double tap on that sticker reopens the panel so a second Done edits the
 * same sticker rather than adding one.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.draronor.mensweatshirtphotosuit.vq1.AppRun;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.fragment.Fragment_Text;
import com.draronor.mensweatshirtphotosuit.vq1.sticker.StickerView;
import com.draronor.mensweatshirtphotosuit.vq1.sticker.TextSticker;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Test;

public class EditorTextTest extends EditorTestCase {

    /**
     * Selects the page before reading it, since a ViewPager only builds fragments near its current
     * item; the idle lets the fragment create its view before it is read.
     */
    private View page(int position) {
        androidx.viewpager.widget.ViewPager pager = view(R.id.viewPagerTextSticker2);
        pager.setCurrentItem(position, false);
        idle();
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(position).getView();
    }

    @Test
    public void typedTextWithItsFontColourAndShadowBecomesATextStickerThatADoubleTapEdits() {
        openEditor();
        tool(11);
        // The tool opens another screen first, and handing its result (800) back is what shows the
        // text panel.
        Intent ad = nextStartedActivity();
        shadowOf(editor).receiveResult(ad, 800, null);
        idle();
        assertEquals(View.VISIBLE, view(R.id.textFullLayout2).getVisibility());

        EditText text = view(R.id.addTxtEditText2);
        text.setText("Hello");
        RecyclerView fonts = page(1).findViewById(R.id.recyclerViewFont);
        // The font rows appear after the page does, so wait for a third row before clicking it.
        AppRun.idleUntil(() -> fonts.getChildCount() > 2);
        fonts.getChildAt(2).performClick();
        assertNotEquals(Typeface.DEFAULT, text.getTypeface());
        GridView colours = page(2).findViewById(R.id.gridTextColor);
        colours.performItemClick(null, 2, 2);
        assertEquals(Color.RED, text.getCurrentTextColor());
        SeekBar shadow = page(3).findViewById(R.id.seekShadow);
        // Calls the listener directly with fromUser true, as a drag would; progress 8 becomes
        // shadow radius 8.
        shadowOf(shadow).getOnSeekBarChangeListener().onProgressChanged(shadow, 8, true);
        assertEquals(8f, text.getShadowRadius(), 0f);

        tap(R.id.txtTextDone);
        StickerView stickers = view(R.id.stickerView);
        TextSticker sticker = (TextSticker) stickers.getHandlingSticker();
        assertEquals("Hello", sticker.getText());
        assertEquals(Color.RED, sticker.getTextColor());
        assertSame(Fragment_Text.fontTypeface, sticker.getTypeface());

        // Hidden first so the visibility check below proves that the double tap shows the panel.
        view(R.id.textFullLayout2).setVisibility(View.GONE);
        float[] center = sticker.getMappedCenter();
        // Two strokes at the sticker's mapped centre make a double tap on it.
        AppRun.stroke(stickers, center[0], center[1]);
        AppRun.stroke(stickers, center[0], center[1]);
        assertEquals(View.VISIBLE, view(R.id.textFullLayout2).getVisibility());
        assertEquals("Hello", text.getText().toString());
        text.setText("Bye");
        tap(R.id.txtTextDone);
        assertSame("edited, not added", sticker, stickers.getHandlingSticker());
        assertEquals("Bye", sticker.getText());
        assertTrue(sticker.getWidth() > 0);
    }
}
