/*
 * Drives the editor's effect and adjust panels, which open as fragments. Thumbnails in their lists
 * are scrolled into view and tapped, sliders are moved, and done closes the panel. Results are
 * read from the photo's shown bitmap, including a blue mark whose position shows whether a flip
 * survives the done button.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.draronor.mensweatshirtphotosuit.vq1.AppRun;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.FacadeData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FilterManager;

import org.junit.Test;

public class EditorEffectsTest extends EditorTestCase {

    private View fragmentView() {
        // Idles first so the panel's fragment transaction has run and its view exists.
        idle();
        return editor.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private static View thumb(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppRun.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // Some rows take the click themselves, others through their first child.
        return item.hasOnClickListeners() ? item : ((ViewGroup) item).getChildAt(0);
    }

    private static void tapItem(RecyclerView list, int position) {
        thumb(list, position).performClick();
        idle();
    }

    /** The x of the leftmost blue pixel on the row through the photo's middle, or -1. */
    private static int blueMark(Bitmap photo) {
        int y = photo.getHeight() / 2;
        for (int x = 0; x < photo.getWidth(); x++) {
            int c = photo.getPixel(x, y);
            // A pixel counts as the mark when it is strongly blue and hardly red.
            if (Color.blue(c) > 200 && Color.red(c) < 60) {
                return x;
            }
        }
        return -1;
    }

    @Test
    public void anEffectIsChosenFromTheMainAndSubListsWithItsIntensityAndDoneHandsItBack() {
        openEditor();
        tool(7);
        View effects = fragmentView();
        RecyclerView main = effects.findViewById(R.id.recyclerViewEffect);
        assertEquals(FacadeData.EffectIds.size(), main.getAdapter().getItemCount());
        // Entry 1 of the main list carries the same name as entry 1 of the sub-effect names.
        assertEquals(FilterManager.SUB_EFFECTS_Name[1], FacadeData.EffectIds.get(1));
        tapItem(main, 1);
        RecyclerView sub = effects.findViewById(R.id.recyclerViewEffectSub);
        assertEquals(View.VISIBLE, effects.findViewById(R.id.layout_effect_sub).getVisibility());
        // Tapping the second main effect opens a sub list sized like EFFECT_CONFIGS_0.
        assertEquals(FilterManager.EFFECT_CONFIGS_0.length, sub.getAdapter().getItemCount());
        tapItem(sub, 1);
        Bitmap chosen = drawn(thumb(sub, 1));
        // The ring is read 2 px below the thumbnail's top edge, in the middle.
        assertEquals("the chosen effect is ringed", editor.getColor(R.color.Stroke), chosen.getPixel(chosen.getWidth() / 2, 2));

        ImageView photo = effects.findViewById(R.id.myTouchView1);
        Bitmap before = shown(photo);
        slide(effects.findViewById(R.id.adjustOpacity), 40);
        // A new bitmap object in the photo shows that the intensity change rendered the photo
        // again.
        assertNotSame("the intensity renders the photo again", before, shown(photo));

        effects.findViewById(R.id.imgEffectDone).performClick();
        idle();
        // Done removes the panel's fragment.
        assertTrue(editor.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void adjustFlipsThePhotoAndALaterToolAndDoneKeepTheFlip() {
        openEditor();
        ImageView photo = view(R.id.myTouchView1);
        int before = blueMark(shown(photo));
        // The mark starts in the left half of the photo.
        assertTrue(before >= 0 && before < shown(photo).getWidth() / 2);

        tool(2);
        View adjust = fragmentView();
        RecyclerView tools = adjust.findViewById(R.id.recyclerViewAdjust);
        // Taps items 0 and 2 of the adjust list and sets the slider. The test then expects the
        // photo mirrored left to right after done.
        tapItem(tools, 0);
        tapItem(tools, 2);
        slide(adjust.findViewById(R.id.adjustOpacity), 85);

        adjust.findViewById(R.id.imgAdjustDone).performClick();
        idle();
        assertTrue(editor.getSupportFragmentManager().getFragments().isEmpty());
        int after = blueMark(shown(photo));
        assertTrue("the mark moved to the right half: " + after, after > shown(photo).getWidth() / 2);
    }
}
