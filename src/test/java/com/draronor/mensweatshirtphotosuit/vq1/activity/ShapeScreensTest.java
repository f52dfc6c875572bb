/*
 * Exercises the two shape screens, ShapeBlurActivity and ShapeBwActivity, on a drawn photo under
 * Robolectric. Each behaviour is written once as a static helper and run for both screens, which
 * differ only in mode, their FacadeData frame, mask and icon lists, and the table that stores
 * extra shapes. The helpers pass the photo and mode through the static fields
 * ImageUtils.cut_bitmap and MainActivity.fragmentType before launch, then wait for the picture
 * view under viewMotion and check pixels of its composite bitmap.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.draronor.mensweatshirtphotosuit.vq1.AppRun;
import com.draronor.mensweatshirtphotosuit.vq1.AppTestCase;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AppController;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.FacadeData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.BlurShapes;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.BwShapes;
import com.draronor.mensweatshirtphotosuit.vq1.utils.ImageUtils;
import com.draronor.mensweatshirtphotosuit.vq1.views.MotionImageView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.function.Supplier;

/**
 * The photo: a light background with a red disc in the middle and a black stripe near the left
 * edge, outside the shape that the screens centre on it.
 */
public class ShapeScreensTest extends AppTestCase {

    /**
     * The tests rely on these numbers: the disc centre (160,120) is pure red, and the stripe
     * covers columns 10 to 13 for the full height.
     */
    private static Bitmap photo() {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(120, 180, 240));
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawCircle(160, 120, 60, paint);
        paint.setColor(Color.BLACK);
        canvas.drawRect(10, 0, 14, 240, paint);
        return bitmap;
    }

    /**
     * Waits until both mask lists have entries so one helper serves either screen; the photo and
     * mode go in through static fields, so they are set before launch.
     */
    private static <T extends FragmentActivity> T openShapeScreen(Class<T> screen, MainActivity.FragmentType mode) {
        loadFeedOnStartScreen();
        AppRun.idleUntil(() -> FacadeData.listBwShapeMask.size() > 0 && FacadeData.listBlurShapeMask.size() > 0);
        ImageUtils.cut_bitmap = photo();
        MainActivity.fragmentType = mode;
        T activity = launch(screen).get();
        RelativeLayout motion = activity.findViewById(R.id.viewMotion);
        // composite() reads child 0 of viewMotion, so returning before a child exists would make
        // it fail.
        AppRun.idleUntil(() -> motion.getChildCount() > 0);
        return activity;
    }

    /**
     * The first child of viewMotion must be a MotionImageView or the cast throws.
     */
    private static Bitmap composite(FragmentActivity activity) {
        return ((MotionImageView) ((RelativeLayout) activity.findViewById(R.id.viewMotion)).getChildAt(0)).createBitmap();
    }

    /** Saves, and returns the picture that the viewer opens. */
    private static File saveAndView(FragmentActivity activity) {
        activity.findViewById(R.id.imgSave).performClick();
        // peekNextStartedActivity leaves the intent in place, so nextScreen can still take it
        // after the wait.
        AppRun.idleUntil(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent viewer = nextScreen(activity);
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        return new File(viewer.getStringExtra("imgFilePath"));
    }

    @Test
    public void shapeBlurKeepsThePhotoSharpInsideTheShapeBlurredOutsideAndSavesIntoItsAlbum() {
        ShapeBlurActivity screen = openShapeScreen(ShapeBlurActivity.class, MainActivity.FragmentType.BLUR_3D);
        Bitmap picture = composite(screen);
        // The centre pixel stays exactly red only if the photo inside the shape is left unchanged.
        assertEquals(Color.RED, picture.getPixel(160, 120));
        // Column 12 is inside the black stripe (red 0); blurring mixes in the background's red of
        // 120, so a value above 40 shows the blur reached it.
        assertTrue("the stripe outside the shape is blurred", Color.red(picture.getPixel(12, 120)) > 40);

        File saved = saveAndView(screen);
        assertTrue(saved.isFile());
        // The album folder is the app folder name, an underscore and the screen's title string.
        assertEquals(AppController.folderName + "_" + screen.getString(R.string.blur_3d), saved.getParentFile().getName());
    }

    @Test
    public void shapeBwKeepsTheColourInsideTheShapeGreyOutsideAndSavesIntoItsAlbum() {
        ShapeBwActivity screen = openShapeScreen(ShapeBwActivity.class, MainActivity.FragmentType.BLUR_SHAPE);
        Bitmap picture = composite(screen);
        assertEquals(Color.RED, picture.getPixel(160, 120));
        // (40,20) is 120 and 100 pixels from the disc centre, beyond the radius of 60, and clear
        // of the stripe, so it shows the background (120,180,240); grey means its three channels
        // agree within 2.
        int outside = picture.getPixel(40, 20);
        assertEquals(Color.red(outside), Color.blue(outside), 2);
        assertEquals(Color.red(outside), Color.green(outside), 2);

        File saved = saveAndView(screen);
        assertEquals(AppController.folderName + "_" + screen.getString(R.string.txt_shape), saved.getParentFile().getName());
    }

    /**
     * Opened before the bundled shape lists are read, the screen shows the first shape once they
     * are; recreated from saved state, it builds itself again; a strip shape whose pictures cannot
     * be read leaves the picture as it was.
     */
    private static <T extends FragmentActivity> void startsAgainAndKeepsThePictureOnAFailedPick(Class<T> screen, MainActivity.FragmentType mode, List<String> frames, List<String> masks, List<String> icons) {
        loadFeedOnStartScreen();
        AppRun.idleUntil(() -> masks.size() > 0);
        // Emptying the frame list before launch makes the screen start without its shapes;
        // initializeWith is called only after launch for that reason.
        frames.clear();
        ImageUtils.cut_bitmap = photo();
        MainActivity.fragmentType = mode;
        ActivityController<T> controller = launch(screen);
        FacadeData.initializeWith();
        AppRun.idleUntil(() -> ((RelativeLayout) controller.get().findViewById(R.id.viewMotion)).getChildCount() > 0);
        assertEquals(Color.RED, composite(controller.get()).getPixel(160, 120));

        // One unreadable entry goes at the end of each of the three lists, so all share the last
        // index (n when the lists held n entries), the item tapped below.
        frames.add("assets://missing/frame.png");
        masks.add("assets://missing/mask.png");
        icons.add("assets://missing/icon.png");
        T recreated = recreate(controller).get();
        RelativeLayout motion = recreated.findViewById(R.id.viewMotion);
        AppRun.idleUntil(() -> motion.getChildCount() > 0);
        RecyclerView strip = recreated.findViewById(R.id.recyclerViewShape);
        // The strip is scrolled to the new last item and the test waits until its holder is bound;
        // the tap goes to the item's first child.
        strip.scrollToPosition(icons.size() - 1);
        AppRun.idleUntil(() -> strip.findViewHolderForAdapterPosition(icons.size() - 1) != null);
        ((ViewGroup) strip.findViewHolderForAdapterPosition(icons.size() - 1).itemView).getChildAt(0).performClick();
        // A condition that never holds lets the failed pick's work run before the checks, bounded
        // by the second argument.
        AppRun.idleUntil(() -> false, 1000);
        assertEquals(View.GONE, recreated.findViewById(R.id.progressBar).getVisibility());
        assertEquals(Color.RED, composite(recreated).getPixel(160, 120));
    }

    @Test
    public void shapeBlurStartsAgainAndKeepsThePictureOnAFailedPick() {
        // Runs the shared case with this screen's own frame, mask and icon lists.
        startsAgainAndKeepsThePictureOnAFailedPick(ShapeBlurActivity.class, MainActivity.FragmentType.BLUR_3D,
                FacadeData.listBlurShapeFrame, FacadeData.listBlurShapeMask, FacadeData.listBlurShapeIcon);
    }

    @Test
    public void shapeBwStartsAgainAndKeepsThePictureOnAFailedPick() {
        startsAgainAndKeepsThePictureOnAFailedPick(ShapeBwActivity.class, MainActivity.FragmentType.BLUR_SHAPE,
                FacadeData.listBwShapeFrame, FacadeData.listBwShapeMask, FacadeData.listBwShapeIcon);
    }

    /** Opens "more shapes" and waits for the offered shapes. */
    private static RecyclerView moreShapes(FragmentActivity screen) {
        screen.findViewById(R.id.moreShapeImageView).performClick();
        // The wait also requires that no other activity was started, so the offer must open inside
        // this screen, and that item 0 is bound so it can be clicked.
        AppRun.idleUntil(() -> nextScreen(screen) == null && screen.findViewById(R.id.shapeRecyclerView) != null
                && ((RecyclerView) screen.findViewById(R.id.shapeRecyclerView)).findViewHolderForAdapterPosition(0) != null);
        return screen.findViewById(R.id.shapeRecyclerView);
    }

    private static void moreShapesAreSavedAndNotOfferedAgain(FragmentActivity screen, Supplier<Integer> rows) {
        RecyclerView offered = moreShapes(screen);
        assertEquals(2, offered.getAdapter().getItemCount());
        offered.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Pending work runs before the latest dialog is read; its positive button confirms saving
        // the shape.
        AppRun.idleUntil(() -> true, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits on the table itself, then requires exactly one row, so a repeated or doubled save
        // fails.
        AppRun.idleUntil(() -> rows.get() > 0);
        assertEquals(1, (int) rows.get());
        // Two visits: back first closes a still-open list, then each reopening must offer one
        // shape, so the saved one stays left out.
        for (int visit = 0; visit < 2; visit++) {
            if (screen.findViewById(R.id.shapeRecyclerView) != null) {
                screen.onBackPressed();
                AppRun.idleUntil(() -> true, 0);
            }
            assertEquals(1, moreShapes(screen).getAdapter().getItemCount());
        }
    }

    @Test
    public void moreBlurShapesAreSavedAndNotOfferedAgain() {
        ShapeBlurActivity screen = openShapeScreen(ShapeBlurActivity.class, MainActivity.FragmentType.BLUR_3D);
        moreShapesAreSavedAndNotOfferedAgain(screen, () -> new BlurShapes().getAllImagesData(screen).size());
    }

    @Test
    public void moreBwShapesAreSavedAndNotOfferedAgain() {
        ShapeBwActivity screen = openShapeScreen(ShapeBwActivity.class, MainActivity.FragmentType.BLUR_SHAPE);
        moreShapesAreSavedAndNotOfferedAgain(screen, () -> new BwShapes().getAllImagesData(screen).size());
    }
}
