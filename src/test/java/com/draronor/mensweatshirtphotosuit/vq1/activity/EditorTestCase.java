package com.draronor.mensweatshirtphotosuit.vq1.activity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.draronor.mensweatshirtphotosuit.vq1.AppRun;
import com.draronor.mensweatshirtphotosuit.vq1.AppTestCase;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.FacadeData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.ImageUtils;

import org.robolectric.android.controller.ActivityController;

/**
 * Opens the editor as the feather screen does, with a feathered cut-out, and works it as a user
 * would: the bottom strip, the panels' lists, sliders and touches.
 */
public abstract class EditorTestCase extends AppTestCase {

    protected ActivityController<ImageEditingActivity> editorScreen;
    protected ImageEditingActivity editor;

    protected void openEditor() {
        loadFeedOnStartScreen();
        AppRun.idleUntil(() -> FacadeData.listLocalBgBorders.size() > 0);
        ImageUtils.cut_bitmap = FeatherTest.cutOut();
        MainActivity.fragmentType = MainActivity.FragmentType.PHOTO_EDIT;
        editorScreen = launch(ImageEditingActivity.class);
        editor = editorScreen.get();
        AppRun.idleUntil(() -> view(R.id.stickerView).getWidth() > 0);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) editor.findViewById(id);
    }

    protected static void idle() {
        AppRun.idleUntil(() -> true, 0);
    }

    private static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppRun.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a tool of the bottom strip: 0 change, 1 reset, 3 frame, 4 shape, 5 paint, 6 overlay, 8 photo border, 9 background border, 10 sticker, 11 text. */
    protected void tool(int position) {
        item(view(R.id.recyclerViewBottom), position).performClick();
        idle();
    }

    /** Taps the picture at the position in a panel's list. */
    protected void pick(int listId, int position) {
        item(editor.findViewById(listId), position).findViewById(R.id.imageView).performClick();
        idle();
    }

    protected void tap(int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    /** Moves the slider as a finger does and lets go. */
    protected static void slide(SeekBar seekBar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(progress);
        listener.onStopTrackingTouch(seekBar);
        idle();
    }

    /** The view as it draws itself. */
    protected static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    protected static Bitmap shown(ImageView imageView) {
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }
}
