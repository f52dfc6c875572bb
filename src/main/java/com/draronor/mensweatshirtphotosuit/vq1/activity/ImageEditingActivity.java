/*
 * Runs the photo-editing screen. A cut-out picture from ImageUtils.cut_bitmap is resized into
 * Const.squareBitmap, side-blurred and shown in myTouchView1, with a background frame
 * behind it and overlay, paint, sticker and text layers above it. A bottom button strip opens
 * panels and fragments. Each catalogue (backgrounds, overlays, paints, borders, stickers) is
 * fetched with Retrofit and checked, then opened behind an interstitial chosen by rotating
 * counters in AdsConfig; its selection listener then rebuilds the image. Saving renders the
 * StickerView to a file and passes the path on for sharing, setting the wallpaper or
 * PhotoSaveActivity.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAdListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adapters.BGAdapter;
import com.draronor.mensweatshirtphotosuit.vq1.adapters.BgBorderAdapter;
import com.draronor.mensweatshirtphotosuit.vq1.adapters.OverlaysAdapter;
import com.draronor.mensweatshirtphotosuit.vq1.adapters.PaintAdapter;
import com.draronor.mensweatshirtphotosuit.vq1.adapters.PhotoBorderAdapter;
import com.draronor.mensweatshirtphotosuit.vq1.adapters.ShapesAdapter;
import com.draronor.mensweatshirtphotosuit.vq1.adapters.StickerAdapter;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AppController;
import com.draronor.mensweatshirtphotosuit.vq1.fragment.AdjustmentFragment;
import com.draronor.mensweatshirtphotosuit.vq1.fragment.BGFragment;
import com.draronor.mensweatshirtphotosuit.vq1.fragment.BgBorderFragment;
import com.draronor.mensweatshirtphotosuit.vq1.fragment.EffectFragment;
import com.draronor.mensweatshirtphotosuit.vq1.fragment.Fragment_Text;
import com.draronor.mensweatshirtphotosuit.vq1.fragment.OverlayFragment;
import com.draronor.mensweatshirtphotosuit.vq1.fragment.PaintFragment;
import com.draronor.mensweatshirtphotosuit.vq1.fragment.PhotoBorderFragment;
import com.draronor.mensweatshirtphotosuit.vq1.fragment.ShapeFragment;
import com.draronor.mensweatshirtphotosuit.vq1.fragment.StickerFragment;
import com.draronor.mensweatshirtphotosuit.vq1.gesturedetector.DeviceDimensionsHelper;
import com.draronor.mensweatshirtphotosuit.vq1.listener.BGSelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.listener.BgBorderSelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.listener.MultiTouchListener;
import com.draronor.mensweatshirtphotosuit.vq1.listener.OverlaySelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.listener.PaintSelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.listener.PhotoBorderSelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.listener.StickerSelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.receiver.ConnectivityChangeReceiver;
import com.draronor.mensweatshirtphotosuit.vq1.rest.ApiClient;
import com.draronor.mensweatshirtphotosuit.vq1.rest.ApiInterface;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.BorderData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.FacadeData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.FrameData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.HomeAdsData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.OverlayData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.PaintData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.StickerData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.BGBorders;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.Frames;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.Overlays;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.Paints;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.PhotoBorders;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.Stickers;
import com.draronor.mensweatshirtphotosuit.vq1.sticker.DrawableSticker;
import com.draronor.mensweatshirtphotosuit.vq1.sticker.Sticker;
import com.draronor.mensweatshirtphotosuit.vq1.sticker.StickerView;
import com.draronor.mensweatshirtphotosuit.vq1.sticker.TextSticker;
import com.draronor.mensweatshirtphotosuit.vq1.utils.AlertDialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.Const;
import com.draronor.mensweatshirtphotosuit.vq1.utils.DialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FastBlur;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FileUtil;
import com.draronor.mensweatshirtphotosuit.vq1.utils.ImageUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.MyMediaScannerConnectionClient;
import com.draronor.mensweatshirtphotosuit.vq1.utils.PermissionUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.RequestUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.UpdateUtils;
import com.draronor.mensweatshirtphotosuit.vq1.views.CustomImageView;
import com.draronor.mensweatshirtphotosuit.vq1.views.CustomViewPager;
import com.draronor.mensweatshirtphotosuit.vq1.views.PaintView;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.wysaid.nativePort.CGENativeLibrary;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as the click listener for the toolbar, panels and house banner, and receives completion
 * callbacks from the adjustment, shape and effect fragments and the media scanner. Every rebuild
 * starts again from Const.squareBitmap and reapplies the blur amount, shape mask and
 * border according to the flags kept here. The flags, not the pixels now on screen, are the record
 * of what the user has applied.
 */
@SuppressWarnings("ALL")
public class ImageEditingActivity extends BaseActivity implements View.OnClickListener, AdjustmentFragment.OnAdjustmentFragmentListener
        , ShapeFragment.OnShapeSelectedListener, EffectFragment.OnEffectFragmentListener, MyMediaScannerConnectionClient.MediaScannerConnectionMaker {
    /**
     * Mask that ImageUtils.processingBitmap combines with the blurred photo whenever shapeSelected
     * is true. Nothing in this class assigns it, and being static it outlives any one instance, so
     * every rebuild reads whatever was last stored here. onShapeSelectionDone does nothing while
     * it is still null.
     */
    public static Bitmap bitmapShape;

    /**
     * Latest instance, assigned in onCreate on a fresh start only. Toasts, dialogs, ad helpers and
     * text-sticker drawables use it as their Context. Other classes can reach the activity through
     * it, and it is not cleared when the activity finishes.
     */
    @SuppressLint("StaticFieldLeak")
    public static ImageEditingActivity localActivity;

    /**
     * Bound in onCreate, then given progress 25 with its change listener removed, so moving it has
     * no effect in this class. Being public and static, it is null until the first onCreate has
     * run.
     */
    public static SeekBar resize_EraseSeek;
    /**
     * Bounds of the pen-size slider. Its max is set to maxPenSize - minPenSize = 6, and each
     * progress p (0 treated as 1) becomes a brush size of 14 - p * stepPen. So p = 1 gives 13, p =
     * 3 gives 11 and p = 6 gives 8: moving the slider right makes the brush smaller.
     */
    private final int maxPenSize = 10;
    private final int minPenSize = 4;
    private final int stepPen = 1;

    /**
     * Brush bitmaps handed to paintView. The paint selection listener clears the list, then
     * setBitmapDraw appends one bitmap at a time and passes the whole list to paintView after each
     * append. The last call therefore carries every bitmap of the current selection.
     */
    private final ArrayList<Bitmap> listBitmapPen = new ArrayList<>();
    /**
     * Public and static, and only ever cleared in this class. When true, releasing
     * image_effect_Opacity re-blurs the frame with FastBlur, and onBackPressed uses it to close
     * the blur panel. resetSelection clears it together with the other processing flags.
     */
    public static boolean processingBlur = false;
    /**
     * Amount passed to ImageUtils.sideBlur for the base photo. It is 150 by default and comes from
     * seekShapeBlur (0..255) on release, with 0 raised to 1. It is reset to 150 whenever a picture
     * is loaded or the no-shape choice is made.
     */
    public static int shapeBlurOpacityVal = 150;
    /**
     * True once a shape mask is in use. Each rebuild then runs ImageUtils.processingBitmap with
     * bitmapShape, and closing a panel does not bring the blur slider back.
     */
    public static boolean shapeSelected = false;
    ImageView backimage;
    TextView doneTextView;
    RelativeLayout textFullLayout;
    private LinearLayoutManager linearLayoutManagerBottom;
    private RecyclerView recyclerViewBottom;
    /**
     * Text sticker being edited. Null makes the next text-done action create a new sticker; a
     * non-null value makes it update this sticker in place. Double-tapping a text sticker sets it,
     * opening the editor for fresh text clears it, and creating a sticker stores the new one here.
     */
    private TextSticker temp_sticker = null;
    /**
     * Icons of the bottom strip, parallel to bottomTxt: entry i of both arrays is button i, and
     * handleBottomViewClick switches on the same index. The order is 0 change image, 1 reset, 2
     * adjust, 3 frame, 4 shape, 5 paint, 6 overlay, 7 effect, 8 photo border, 9 background border,
     * 10 sticker, 11 text, 12 share, 13 wallpaper, 14 album. Inserting or moving a button means
     * changing both arrays and that switch together.
     */
    private final int[] bottomIcons = {R.drawable.ic_action_change, R.drawable.ic_action_reset, R.drawable.ic_action_adjust, R.drawable.ic_action_bg,
            R.drawable.ic_action_shape_white2, R.drawable.ic_action_paint2, R.drawable.ic_action_overlay, R.drawable.ic_action_effect,
            R.drawable.ic_action_pic_border, R.drawable.ic_action_bg_border, R.drawable.ic_action_sticker, R.drawable.ic_action_text,
            R.drawable.ic_action_share, R.drawable.ic_action_wall_up, R.drawable.ic_action_album};

    /**
     * Label string ids for the same fifteen buttons. Its length must equal bottomIcons.length,
     * because ButtonsAdapter counts items from bottomIcons and indexes this array by the same
     * position.
     */
    private final int[] bottomTxt = {R.string.txt_change, R.string.txt_reset, R.string.txt_adjust, R.string.txt_frame,
            R.string.txt_shape2, R.string.txt_paint, R.string.txt_overlay, R.string.txt_effect, R.string.txt_photo_border,
            R.string.txt_bg_border, R.string.txt_sticker, R.string.txt_text,
            R.string.share, R.string.txt_set_wall, R.string.txt_album};

    private RecyclerView recyclerViewBG;
    private RecyclerView recyclerViewSticker;
    private LinearLayout layoutPenSize;
    private LinearLayout layoutPenOpacity;
    private LinearLayout layoutOverlay;
    private LinearLayout layOpacity;
    private LinearLayout layout_sticker;
    private LinearLayout layout_bg;
    private LinearLayout layout_photo_border;
    private RecyclerView recyclerViewPhotoBorder;
    private LinearLayout layout_paint;
    private RecyclerView recyclerViewOverlay;
    /**
     * Main photo view. It shows the blurred copy of the picture, masked or bordered when those are
     * active, at the alpha held in imageOpacity, and receives touch gestures through
     * MultiTouchListener.
     */
    private CustomImageView myTouchView1;
    private PaintView paintView;
    /**
     * Set true only by initImageEffectView. Every editing, sharing and wallpaper button checks it
     * and shows a toast instead of acting while no picture has been loaded.
     */
    private boolean isImageChoose;
    private RecyclerView recyclerViewBgBorder;
    private LinearLayout layout_bg_border;
    private AdjustmentFragment rdxAdjustmentFragment;
    private BGFragment rdxBgFragment;
    private BGSelectedListener rdxBgSelectedListener;
    private StickerFragment rdxStickerFragment;
    private StickerSelectedListener rdxStickerSelectedListener;
    private PhotoBorderFragment rdxPhotoBorderFragment;
    private BgBorderFragment rdxBgBorderFragment;
    private OverlayFragment rdxOverlayFragment;
    private RecyclerView recyclerViewPaint;
    private PaintSelectedListener rdxPaintSelectedListener;
    private PaintFragment rdxPaintFragment;
    private OverlaySelectedListener rdxOverlaySelectedListener;
    private PhotoBorderSelectedListener rdxPhotoBorderSelectedListener;
    private BgBorderSelectedListener rdxBgBorderSelectedListener;
    private ShapeFragment rdxShapeFragment;
    private EffectFragment rdxEffectFragment;
    /**
     * Stops saveImage from running twice. It is set when a render starts and cleared on a failed
     * render, in onScanCompleted, in the error handlers and in onStart.
     */
    private boolean isSaving;
    /**
     * Absolute path of the most recent saved file. saveImage sets it, onScanCompleted builds the
     * share Uri or the wallpaper from it, and startSaveImage passes it to PhotoSaveActivity.
     */
    private String imgFilePath = "";
    /**
     * Image alpha, 0..255, for myTouchView1. The opacity slider stores max minus progress here, so
     * progress 110 on the 255 slider gives 145.
     */
    private int imageOpacity = 110;
    /**
     * Used only to show and hide the soft keyboard for the text editor.
     */
    private InputMethodManager inputMethodManager;
    private EditText addTxtEditText;

    private StickerView stickerView;
    private RelativeLayout relSnackBar;
    private LinearLayout seekShapeLayout;
    private SeekBar seekShapeBlur;
    private ImageView img_opacity;
    private SeekBar seekImgOpacity;
    private LinearLayout seekImgLayout;
    private ImageView imgViewFrame;
    private ImageView imgViewOverlay;
    /**
     * Four-page text editor pager. Page 0 is the only page that shows the soft keyboard, and
     * closing the editor always returns the pager to page 1.
     */
    private CustomViewPager viewPagerText;
    private RelativeLayout layErase;
    /**
     * Photo border and background border exclude each other. Each border listener sets one flag
     * and clears the other, and every rebuild checks photoBorderSelected first and touches the
     * background border only when it is false.
     */
    private boolean bgBorderSelected;
    private boolean photoBorderSelected;
    /**
     * Custom house-ad banner. It is shown when the Facebook banner fails to load and house-ad data
     * exists.
     */
    private RelativeLayout qctbanner;
    private Button btninstall;
    private ImageView imgAd, imgAppIcon2;
    private TextView txtAppName2, txtDescription2, txtRatingbanner, txtInstallsbanner;
    private RelativeLayout adView;
    /**
     * House-ad entry now shown in the custom banner, picked in turn by showQCTBannerAds. Banner
     * taps open the store page for its package when the entry and its package are not null.
     */
    private HomeAdsData.FullAdsSubData fullSubAdData;
    /**
     * Shared slider in the opacity panel. Each selection listener sets its range to 0..255 and
     * gives it a start value, and its release handler reads it according to the processing flags.
     */
    private SeekBar image_effect_Opacity;
    /**
     * Placeholder shown when no picture is loaded; tapping it leads back to picture selection.
     */
    private RelativeLayout relNoImage;
    private Bitmap bitmapBG;
    private Bitmap bitmapOverlay;
    private Bitmap bitmapBorderPhoto;
    private Bitmap bitmapBorderBG;
    /**
     * These flags decide what the shared image_effect_Opacity slider does on release. They are
     * tested in the order background, blur, overlay, border, and the first true one wins. Each
     * selection listener calls resetSelection before setting its own flag, so normally only one is
     * set.
     */
    private boolean processingBG;
    private boolean processingOverlay;
    private boolean processingBorder;
    /**
     * Guards for the 'more' buttons. Each is set before a catalogue request starts and cleared
     * when the request fails, returns no data, or its fragment closes through a selection or back.
     * While one is set, further taps on that button do nothing.
     */
    private boolean showingFragmentBG;
    private boolean showingFragmentSticker;
    private boolean showingFragmentOverlay;
    private boolean showingFragmentPhotoBorder;
    private boolean showingFragmentBGBorder;
    private boolean showingFragmentPaint;

    private int screenWidth, screenHeight;
    private ProgressBar progressBar;
    /**
     * Alpha values (0..255) for the two borders, starting fully opaque. The border listeners reset
     * them to 255, and the shared slider changes them on release.
     */
    private int bgBorderAlpha = 255;
    private int photoBorderAlpha = 255;
    /**
     * Default overlay alpha: 191 of 255, about 75 % opacity. The overlay listener restores this
     * value each time a new overlay is picked.
     */
    private int overlayAlpha = 191;
    /**
     * Amount last passed to FastBlur.doBlur by the shared slider in blur mode.
     */
    private int blurAlphaVal = 16;
    /**
     * Universal Image Loader settings for the default background. They show a placeholder while
     * loading and a fallback image for a missing or failing source, cache in memory and on disk,
     * honour EXIF orientation and decode as ARGB_8888.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.img_loading)
            .showImageForEmptyUri(R.drawable.no_image)
            .showImageOnFail(R.drawable.no_image)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
    /**
     * Set when a paint is chosen and cleared by the no-paint button. The eraser button refuses to
     * open while it is false.
     */
    private boolean isPaintSelected;

    /**
     * Continues after a saved file has been scanned. isShare and isSetWallpaper select the
     * follow-up, and when both are false the save ad sequence runs, which ends in startSaveImage.
     * View work goes through runOnUiThread, so this callback need not arrive on the main thread.
     */
    @Override
    public void onScanCompleted(boolean isShare, boolean isSetWallpaper) {
        if (isShare) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpg");
            String shareSubject = getResources().getString(R.string.app_name);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey!"
                    + "\nTry this small but powerful photo editing application and create some mesmerising photo with '" + shareSubject + "' at"
                    + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName()
                    + "\nThis Photo Frame has been shared with you..\n");

            Uri screenshotUri;
            // On newer releases the file is offered through FileProvider with a temporary read
            // grant for the receiving app. The authority must match the provider declared as the
            // package name plus ".fileprovider". Older releases get a plain file Uri.
            if (Build.VERSION.SDK_INT >= 24) {
                screenshotUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(imgFilePath));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                screenshotUri = Uri.fromFile(new File(imgFilePath));
            }

            shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            // Cleared before the chooser opens, so the guard in saveImage does not block the next
            // save.
            isSaving = false;
            runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
                startActivity(Intent.createChooser(shareIntent, "Share Via"));
            });
        } else if (isSetWallpaper) {
            try {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                // Reads the saved file back from imgFilePath and installs it as the wallpaper,
                // then suggests the screen size measured in onCreate as the wallpaper dimensions.
                myWallpaperManager.setBitmap(ImageUtils.loadBitmapFromUri(imgFilePath));
                myWallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight);
                isSaving = false;
                runOnUiThread(() -> {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.set_wall_msg), Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                });

            } catch (IOException e) {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show());
            }
        } else {
            runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
                confirmSaveAction(true, false);
            });
        }
    }

    /**
     * Rebuilds the photo after the effect fragment reports a choice. The steps are a fresh side
     * blur of the base, then the photo border (or a redraw of the background border into the
     * frame), then the shape mask, which blurs the bordered result once more before masking.
     * Because the border goes on before the mask, the mask clips the border too;
     * onShapeSelectionDone uses the opposite order. The fragment is removed only if it is still
     * visible.
     */
    @Override
    public void onEffectSelection() {
        progressBar.setVisibility(View.VISIBLE);
        Bitmap blurImg = ImageUtils.sideBlur(Const.squareBitmap, shapeBlurOpacityVal);
        if (photoBorderSelected) {
            blurImg = overlayBorder(blurImg, bitmapBorderPhoto, photoBorderAlpha);
        } else if (bgBorderSelected) {
            if (bitmapBG != null) {
                imgViewFrame.setImageBitmap(overlayBorder(bitmapBG, bitmapBorderBG, bgBorderAlpha));
            }
        }
        if (shapeSelected) {
            blurImg = ImageUtils.processingBitmap(ImageUtils.sideBlur(blurImg, shapeBlurOpacityVal), bitmapShape);
        }
        myTouchView1.setImageBitmap(blurImg);
        setImageOpacity(myTouchView1, imageOpacity);


        if (rdxEffectFragment != null && rdxEffectFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(rdxEffectFragment).commitAllowingStateLoss();
        }

        progressBar.setVisibility(View.GONE);
    }

    /**
     * Applies a 0..255 alpha to the view's image rather than to the whole view. From API 16 this
     * is setImageAlpha; below that, the older ImageView.setAlpha(int). 255 is opaque and 0 is
     * invisible.
     */
    private void setImageOpacity(ImageView imageView, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setAlpha(alpha);
        } else {
            imageView.setImageAlpha(alpha);
        }
    }

    /**
     * Applies a newly chosen shape. Nothing happens while bitmapShape is null, so the fragment and
     * the blur slider stay as they are. Otherwise the mask is applied to the fresh blur first and
     * the photo border is drawn over the masked result, so the border keeps its full rectangle.
     * The blur slider is then hidden.
     */
    @Override
    public void onShapeSelectionDone() {
        if (bitmapShape != null) {
            Bitmap blurImg = ImageUtils.sideBlur(Const.squareBitmap, shapeBlurOpacityVal);
            if (shapeSelected) {
                blurImg = ImageUtils.processingBitmap(blurImg, bitmapShape);
            }
            if (photoBorderSelected) {
                blurImg = overlayBorder(blurImg, bitmapBorderPhoto, photoBorderAlpha);
            } else if (bgBorderSelected) {
                if (bitmapBG != null) {
                    imgViewFrame.setImageBitmap(overlayBorder(bitmapBG, bitmapBorderBG, bgBorderAlpha));
                }
            }

            myTouchView1.setImageBitmap(blurImg);
            setImageOpacity(myTouchView1, imageOpacity);


            if (rdxShapeFragment != null && rdxShapeFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().remove(rdxShapeFragment).commitAllowingStateLoss();
            }

            seekShapeLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Returns to the unmasked photo with default values. If the opacity slider's progress actually
     * changes to 110, its listener overwrites imageOpacity with 255 - 110 = 145 before the alpha
     * is applied below; if it was already 110, the field keeps 110. Only the plain blur is drawn,
     * with no border added. Clearing ShapesAdapter.mCurrentFilterBtn drops the highlighted shape
     * button.
     */
    @Override
    public void onNoShapeSelection() {
        seekShapeLayout.setVisibility(View.VISIBLE);
        shapeSelected = false;
        layOpacity.setVisibility(View.GONE);
        imageOpacity = 110;
        seekImgOpacity.setProgress(imageOpacity);

        shapeBlurOpacityVal = 150;
        seekShapeBlur.setProgress(shapeBlurOpacityVal);

        Bitmap blurImg = ImageUtils.sideBlur(Const.squareBitmap, shapeBlurOpacityVal);
        myTouchView1.setImageBitmap(blurImg);
        setImageOpacity(myTouchView1, imageOpacity);
        ShapesAdapter.mCurrentFilterBtn = null;

    }

    /**
     * Runs when the adjustment fragment finishes, with the same rebuild sequence as
     * onEffectSelection but without the progress bar. The steps are blur, then border, then a
     * second blur and the mask when a shape is active, then closing the fragment if it is still
     * visible.
     */
    @Override
    public void onAdjustmentSelection() {


        Bitmap blurImg = ImageUtils.sideBlur(Const.squareBitmap, shapeBlurOpacityVal);
        if (photoBorderSelected) {
            blurImg = overlayBorder(blurImg, bitmapBorderPhoto, photoBorderAlpha);
        } else if (bgBorderSelected) {
            if (bitmapBG != null) {
                imgViewFrame.setImageBitmap(overlayBorder(bitmapBG, bitmapBorderBG, bgBorderAlpha));
            }
        }
        if (shapeSelected) {
            blurImg = ImageUtils.processingBitmap(ImageUtils.sideBlur(blurImg, shapeBlurOpacityVal), bitmapShape);
        }
        myTouchView1.setImageBitmap(blurImg);
        setImageOpacity(myTouchView1, imageOpacity);

        if (rdxAdjustmentFragment != null && rdxAdjustmentFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(rdxAdjustmentFragment).commitAllowingStateLoss();
        }
    }

    /**
     * The selection listeners are created before any panel or fragment that receives them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments take their data and listeners from this screen, so none is restored from
        // saved state: the screen builds them afresh.
        super.onCreate(null);
        setContentView(R.layout.activity_image_editing);
        // Hides the status bar while the editor is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        bindToolbar();
        localActivity = this;
        // Screen size used to resize the picture in initImageEffectView and as the suggested
        // wallpaper size.
        screenWidth = DeviceDimensionsHelper.getDisplayWidth(this);
        screenHeight = DeviceDimensionsHelper.getDisplayHeight(this);
        progressBar = findViewById(R.id.progressBar);
        // Stays visible until initImageEffectView finishes setting up the picture.
        progressBar.setVisibility(View.VISIBLE);
        imgViewOverlay = findViewById(R.id.imgViewOverlay);
        imgViewOverlay.setVisibility(View.GONE);
        findViewById(R.id.eraserImageView).setOnClickListener(this);
        relNoImage = findViewById(R.id.relNoImage);
        relNoImage.setVisibility(View.GONE);
        relNoImage.setOnClickListener(view -> {
            changeImage();
        });

        stickerView = findViewById(R.id.stickerView);
        recyclerViewBottom = findViewById(R.id.recyclerViewBottom);
        recyclerViewOverlay = findViewById(R.id.recyclerViewOverlay);
        recyclerViewPaint = findViewById(R.id.recyclerViewPaint);
        layoutPenSize = findViewById(R.id.layoutPenSize);
        layoutPenOpacity  = findViewById(R.id.layoutPenOpacity);
        imgViewFrame = findViewById(R.id.imgViewFrame);

        myTouchView1 = findViewById(R.id.myTouchView1);
        img_opacity = findViewById(R.id.img_opacity);
        txt_blur = findViewById(R.id.txt_blur);
        relSnackBar = findViewById(R.id.relSnackBar);
        imgAppIcon2 = findViewById(R.id.imgAppIconbanner);
        // Every part of the house banner is wired to onClick, where all of them open the same
        // store page.
        imgAppIcon2.setOnClickListener(this);
        txtAppName2 = findViewById(R.id.txtAppNamebanner);
        txtAppName2.setOnClickListener(this);
        txtDescription2 = findViewById(R.id.txtDescriptionbanner);
        txtDescription2.setOnClickListener(this);
        btninstall = findViewById(R.id.btnInstall2);
        btninstall.setOnClickListener(this);
        txtRatingbanner = findViewById(R.id.txtRatingbanner);
        txtRatingbanner.setOnClickListener(this);
        txtInstallsbanner = findViewById(R.id.txtInstallsbanner);
        txtInstallsbanner.setOnClickListener(this);
        qctbanner = findViewById(R.id.qctbanner);
        qctbanner.setOnClickListener(this);
        image_effect_Opacity = findViewById(R.id.image_effect_Opacity);

        // Loads the third entry of FacadeData.listLocalBgs into the frame view asynchronously.
        // bitmapBG is assigned only when loading completes, so a background-border choice made
        // earlier sees null and is refused.
        ImageLoader.getInstance().displayImage(FacadeData.listLocalBgs.get(2), imgViewFrame, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                try {
                    bitmapBG = loadedImage;
                } catch (Exception ignored) {

                }
            }
        }, null);

        // Adds a chosen sticker. The image is loaded synchronously through the loader and its
        // caches; an OutOfMemoryError or any other failure leaves it null, so nothing is added
        // and the sticker panel stays open. A loaded image is copied onto a canvas 100 px
        // wider and 200 px taller at offset (50, 100). A 300x300 sticker therefore becomes
        // 400x500, with 50 px on each side and 100 px above and below.
        rdxStickerSelectedListener = imagePath -> {
            Bitmap stickerBitmap = null;

            try {
                stickerBitmap = ImageLoader.getInstance().loadImageSync(imagePath);

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (stickerBitmap != null) {
                Bitmap tempBmp = Bitmap.createBitmap(stickerBitmap.getWidth() + 100,
                        stickerBitmap.getHeight() + 200, stickerBitmap.getConfig());
                new Canvas(tempBmp).drawBitmap(stickerBitmap, 50, 100, null);
                BitmapDrawable drawable = new BitmapDrawable(getResources(), tempBmp);
                DrawableSticker sticker = new DrawableSticker(drawable);
                stickerView.addSticker(sticker);
                layout_sticker.setVisibility(View.GONE);
            }

            // Closes the catalogue fragment if it is showing and frees its 'more' button for
            // another request.
            if (rdxStickerFragment != null && rdxStickerFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().remove(rdxStickerFragment).commitAllowingStateLoss();
                showingFragmentSticker = false;
            }


        };
        // Applies an overlay. The shared slider is set to the overlay default of 191/255 and
        // the other processing flags are cleared, so a later slider release changes only the
        // overlay alpha. The overlay is shown in its own view above the photo, and a failed
        // load leaves the previous overlay in place. When showPaintOverlay is true, the
        // overlay panel reopens scrolled to overlayPos.
        rdxOverlaySelectedListener = (overlayPos, imagePath, showPaintOverlay) -> {
            progressBar.setVisibility(View.VISIBLE);
            image_effect_Opacity.setMax(255);
            overlayAlpha = 191;
            image_effect_Opacity.setProgress(overlayAlpha);
            resetSelection();
            processingOverlay = true;
            Bitmap overlayBitmap = null;

            try {
                overlayBitmap = ImageLoader.getInstance().loadImageSync(imagePath);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (overlayBitmap != null) {
                bitmapOverlay = overlayBitmap;
                layOpacity.setVisibility(View.VISIBLE);

                setImageOpacity(imgViewOverlay, overlayAlpha);
                imgViewOverlay.setVisibility(View.VISIBLE);
                imgViewOverlay.setImageBitmap(bitmapOverlay);
            }
            progressBar.setVisibility(View.GONE);
            if (rdxOverlayFragment != null && rdxOverlayFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().remove(rdxOverlayFragment).commitAllowingStateLoss();
                showingFragmentOverlay = false;
            }
            if (showPaintOverlay) {
                showOverlayEditor(overlayPos);
            }


        };
        // Selects a paint brush set. paintView switches to PAINT and receives every non-null
        // bitmap from listPaints; because the list is cleared first, the new set replaces the
        // old one. The fragment closes, the panel optionally reopens at paintPos, and the pen
        // size and opacity sliders take the place of the eraser panel.
        rdxPaintSelectedListener = (paintPos, listPaints, showPaint) -> {
            paintView.selectedMode = PaintView.Mode.PAINT;
            isPaintSelected = true;
            listBitmapPen.clear();
            for (int i = 0; i < listPaints.size(); i++) {
                Bitmap bmpPaint = listPaints.get(i);
                if (bmpPaint != null) {
                    setBitmapDraw(bmpPaint);
                }
            }

            if (rdxPaintFragment != null && rdxPaintFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().remove(rdxPaintFragment).commitAllowingStateLoss();
                showingFragmentPaint = false;
            }
            if (showPaint) {
                showPaintEditor(paintPos);
            }


            layoutPenSize.setVisibility(View.VISIBLE);
            layoutPenOpacity.setVisibility(View.VISIBLE);
            layErase.setVisibility(View.GONE);

        };
        // Applies a background to the frame view behind the photo. The slider is set to its
        // 255 maximum so the new background starts opaque, and processingBG makes later
        // releases set the frame view's alpha to progress / 255. If loading fails, the old
        // background stays but the fragment still closes. showBlur reopens the background
        // panel at bgPos.
        rdxBgSelectedListener = (bgPos, imagePath, showBlur) -> {
            Bitmap loadBG = null;

            try {
                loadBG = ImageLoader.getInstance().loadImageSync(imagePath);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            image_effect_Opacity.setMax(255);
            image_effect_Opacity.setProgress(image_effect_Opacity.getMax());
            resetSelection();
            if (loadBG != null) {
                bitmapBG = loadBG;
                processingBG = true;
                layOpacity.setVisibility(View.VISIBLE);
                imgViewFrame.setVisibility(View.VISIBLE);
                // Undoes any view alpha that an earlier slider release set on the frame view.
                imgViewFrame.setAlpha(1.0f);
                imgViewFrame.setImageBitmap(bitmapBG);

            }

            if (rdxBgFragment != null && rdxBgFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().remove(rdxBgFragment).commitAllowingStateLoss();
                showingFragmentBG = false;
            }
            if (showBlur) {
                showBGEditor(bgPos);

            }


        };
        // Applies a photo border. The composite starts from a fresh blur of the base, masked
        // first when shapeSelected is true, and overlayBorder draws the border on top at the
        // current photoBorderAlpha. The flags then switch to photo-border mode with the
        // background border off, and the field and slider go back to 255 for the next
        // adjustment. A failed load changes nothing but still closes the fragment.
        rdxPhotoBorderSelectedListener = (borderPos, imagePath, showBorder) -> {
            Bitmap loadBorder = null;

            try {
                loadBorder = ImageLoader.getInstance().loadImageSync(imagePath);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            resetSelection();
            if (loadBorder != null) {
                Bitmap blurImg = ImageUtils.sideBlur(Const.squareBitmap, shapeBlurOpacityVal);
                bitmapBorderPhoto = loadBorder;
                blurImg = overlayBorder(shapeSelected ? ImageUtils.processingBitmap(blurImg, bitmapShape) : blurImg, bitmapBorderPhoto, photoBorderAlpha);
                myTouchView1.setImageBitmap(blurImg);
                setImageOpacity(myTouchView1, imageOpacity);
                processingBorder = true;
                photoBorderSelected = true;
                bgBorderSelected = false;
                layOpacity.setVisibility(View.VISIBLE);
                image_effect_Opacity.setMax(255);
                photoBorderAlpha = 255;
                image_effect_Opacity.setProgress(image_effect_Opacity.getMax());

            }
            if (rdxPhotoBorderFragment != null && rdxPhotoBorderFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().remove(rdxPhotoBorderFragment).commitAllowingStateLoss();
                showingFragmentPhotoBorder = false;
            }
            if (showBorder) {
                showPhotoBorderEditor(borderPos);
            }


        };
        // Applies a border to the background rather than to the photo, drawing it over
        // bitmapBG into the frame view. A background is required: when bitmapBG is null it
        // shows a toast and returns before the fragment-closing code, so the catalogue stays
        // open. Otherwise the flags switch to background-border mode, and the slider and
        // bgBorderAlpha return to 255.
        rdxBgBorderSelectedListener = (borderPos, imagePath, showBorder) -> {
            Bitmap loadBorder = null;

            try {
                loadBorder = ImageLoader.getInstance().loadImageSync(imagePath);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            resetSelection();
            if (loadBorder != null) {
                if (bitmapBG == null) {
                    Toast.makeText(ImageEditingActivity.localActivity, "Pl's Select BG First", Toast.LENGTH_SHORT).show();
                    return;
                }
                bitmapBorderBG = loadBorder;
                imgViewFrame.setVisibility(View.VISIBLE);
                imgViewFrame.setImageBitmap(overlayBorder(bitmapBG, bitmapBorderBG, bgBorderAlpha));
                processingBorder = true;
                photoBorderSelected = false;
                bgBorderSelected = true;
                layOpacity.setVisibility(View.VISIBLE);
                image_effect_Opacity.setMax(255);
                bgBorderAlpha = 255;
                image_effect_Opacity.setProgress(image_effect_Opacity.getMax());

            }
            if (rdxBgBorderFragment != null && rdxBgBorderFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().remove(rdxBgBorderFragment).commitAllowingStateLoss();
                showingFragmentBGBorder = false;
            }
            if (showBorder) {
                showBgBorderEditor(borderPos);
            }

        };

        // No file has been saved yet; the share, wallpaper and save steps read this path only
        // after saveImage sets it.
        imgFilePath = null;
        layoutOverlay = findViewById(R.id.layoutOverlay);
        layErase = findViewById(R.id.layErase);
        layout_paint = findViewById(R.id.layout_paint);
        resize_EraseSeek = findViewById(R.id.resize_EraseSeek);
        paintView = findViewById(R.id.paintView);
        // paintView starts in FALSE mode. Only the paint listener sets PAINT, and only the
        // eraser sets ERASE.
        paintView.selectedMode = PaintView.Mode.FALSE;
        layout_photo_border = findViewById(R.id.layout_photo_border);
        layout_bg_border = findViewById(R.id.layout_bg_border);
        layout_bg = findViewById(R.id.layout_bg);
        layout_sticker = findViewById(R.id.layout_sticker);
        layOpacity = findViewById(R.id.layOpacity);
        seekShapeLayout = findViewById(R.id.seekShapeLayout);
        seekImgOpacity = findViewById(R.id.seekImgOpacity);
        seekShapeBlur = findViewById(R.id.seekShapeBlur);
        // Sticker colour and opacity panel. onStickerOpacityClicked shows it, and it is hidden
        // whenever the bottom strip comes back.
        layoutSeekBars = findViewById(R.id.layoutSeekBars);

        // bindTextStickerView assigns addTxtEditText, textFullLayout and viewPagerText, which
        // the double-tap handler installed next relies on.
        bindTextStickerView();
        setStickerListeners();

        // Touches on the photo go to MultiTouchListener, which is also given the frame view.
        myTouchView1.setOnTouchListener(new MultiTouchListener(true, true, true, imgViewFrame));


        findViewById(R.id.noBgImageView).setOnClickListener(this);
        findViewById(R.id.moreStickerImageView).setOnClickListener(this);
        findViewById(R.id.moreStickerTextView).setOnClickListener(this);
        findViewById(R.id.moreStickerView).setOnClickListener(this);
        findViewById(R.id.moreBgImageView).setOnClickListener(this);
        findViewById(R.id.moreBgTextView).setOnClickListener(this);
        findViewById(R.id.moreBgView).setOnClickListener(this);
        findViewById(R.id.morePaintImageView).setOnClickListener(this);
        findViewById(R.id.morePaintTextView).setOnClickListener(this);
        findViewById(R.id.morePaintView).setOnClickListener(this);
        findViewById(R.id.moreOverlayImageView).setOnClickListener(this);
        findViewById(R.id.moreOverlayTextView).setOnClickListener(this);
        findViewById(R.id.moreOverlayView).setOnClickListener(this);
        findViewById(R.id.morePhotoBorderImageView).setOnClickListener(this);
        findViewById(R.id.morePhotoBorderTextView).setOnClickListener(this);
        findViewById(R.id.morePhotoBorderView).setOnClickListener(this);
        findViewById(R.id.moreBgBorderImageView).setOnClickListener(this);
        findViewById(R.id.moreBgBorderTextView).setOnClickListener(this);
        findViewById(R.id.moreBgBorderView).setOnClickListener(this);
        findViewById(R.id.noPaintImageView).setOnClickListener(this);
        findViewById(R.id.noFrameImageView).setOnClickListener(this);
        findViewById(R.id.noBgBorderImageView).setOnClickListener(this);
        findViewById(R.id.noOverlayImageView).setOnClickListener(this);


        // The listener is attached after this call, so the first progress of 110 does not run
        // it and imageOpacity keeps its starting 110.
        seekImgOpacity.setMax(255);
        seekImgOpacity.setProgress(imageOpacity);
        seekImgOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverted: higher progress gives a more transparent image
                imageOpacity = seekBar.getMax() - seekBar.getProgress();

                // Runs on every change, including the setProgress calls made when defaults are
                // restored.
                setImageOpacity(myTouchView1, imageOpacity);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Blur slider for the base photo. Nothing happens during a drag; the blur is
        // recomputed once on release, so each gesture costs one sideBlur pass instead of one
        // per progress step.
        seekShapeBlur.setMax(255);
        seekShapeBlur.setProgress(shapeBlurOpacityVal);
        seekShapeBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                shapeBlurOpacityVal = seekBar.getProgress();
                // Progress 0 is raised to 1, so sideBlur always receives a positive amount.
                if (shapeBlurOpacityVal == 0) {
                    shapeBlurOpacityVal = 1;
                }
                Bitmap ngen = ImageUtils.sideBlur(Const.squareBitmap, shapeBlurOpacityVal);

                // When a photo border is active, it is drawn again over the new blur and the
                // shape mask is applied after it.
                if (photoBorderSelected) {
                    ngen = overlayBorder(ngen, bitmapBorderPhoto, photoBorderAlpha);
                    if (shapeSelected) {
                        ngen = ImageUtils.processingBitmap(ImageUtils.sideBlur(ngen, shapeBlurOpacityVal), bitmapShape);
                    }
                }
                myTouchView1.setImageBitmap(ngen);
                setImageOpacity(myTouchView1, imageOpacity);

            }
        });
        seekImgLayout = findViewById(R.id.seekImgLayout);
        seekImgLayout.setVisibility(View.GONE);
        seekShapeLayout.setVisibility(View.GONE);


        // Held at 25 with no listener.
        resize_EraseSeek.setProgress(25);
        resize_EraseSeek.setOnSeekBarChangeListener(null);

        // Pen size slider; see maxPenSize for how progress maps to brush size. It reacts to
        // every change, not only on release.
        SeekBar eraseSeek = findViewById(R.id.seekPenSize);
        eraseSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                int wid = seekBar.getProgress();
                if (wid == 0) {
                    wid = 1;
                }
                if (wid != maxPenSize) {
                    paintView.setPenBrushSize((14 - (wid * stepPen)));
                }
            }
        });
        // Max = 10 - 4 = 6, so progress runs 0..6 and brush sizes run from 13 down to 8.
        eraseSeek.setMax(maxPenSize - minPenSize);


        // Pen opacity slider. Progress p (0 raised to 1) becomes a view alpha of p / 255: 128
        // gives about 0.50 and 255 gives 1.0. It sets the alpha of the whole paintView, so
        // strokes already drawn fade with it.
        SeekBar seekPenOpacity = findViewById(R.id.seekPenOpacity);
        seekPenOpacity.setMax(255);
        seekPenOpacity.setProgress(255);
        seekPenOpacity
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        int wid = seekBar.getProgress();
                        if (wid == 0) {
                            wid = 1;
                        }

                        paintView.setAlpha(wid / 255f);
                    }
                });

        // Shared effect slider whose meaning depends on the processing flags, and which acts
        // only on release. The flags are tested in the order background, blur, overlay,
        // border, and the first true one decides. It starts at 125.
        image_effect_Opacity.setMax(255);
        image_effect_Opacity.setProgress(125);
        image_effect_Opacity
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        progressBar.setVisibility(View.VISIBLE);
                        if (processingBG && seekBar != null) {
                            // Background mode: the view alpha is progress / 255, so 128 gives
                            // about 0.50 and 255 is fully opaque.
                            imgViewFrame.setAlpha(seekBar.getProgress() / 255f);
                            progressBar.setVisibility(View.GONE);

                        } else if (processingBlur && seekBar != null) {
                            // Blur mode: the base is re-blurred by FastBlur with the progress
                            // as the amount and shown in the frame view. Any exception falls
                            // back to the unblurred original.
                            blurAlphaVal = seekBar.getProgress();
                            try {
                                Bitmap changeBitmap = FastBlur.doBlur(Const.squareBitmap, blurAlphaVal);
                                imgViewFrame.setImageBitmap(changeBitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                                imgViewFrame.setImageBitmap(Const.originalBmp);
                            }
                            progressBar.setVisibility(View.GONE);

                        } else if (processingOverlay && seekBar != null) {
                            // Overlay mode: only the overlay view's image alpha changes; the
                            // same overlay bitmap is set again unchanged.
                            overlayAlpha = seekBar.getProgress();
                            imgViewOverlay.setImageBitmap(bitmapOverlay);
                            setImageOpacity(imgViewOverlay, overlayAlpha);
                            progressBar.setVisibility(View.GONE);

                        } else if (processingBorder && seekBar != null) {
                            // Photo-border mode rebuilds the photo from a fresh blur, masks it
                            // when a shape is active, and draws the border at the new alpha.
                            // Background-border mode redraws the border over bitmapBG into the
                            // frame, but only when a background is loaded.
                            if (photoBorderSelected) {
                                photoBorderAlpha = seekBar.getProgress();
                                Bitmap blur = ImageUtils.sideBlur(Const.squareBitmap, shapeBlurOpacityVal);
                                blur = shapeSelected ? ImageUtils.processingBitmap(blur, bitmapShape) : blur;
                                Bitmap blurBorder = overlayBorder(blur, bitmapBorderPhoto, photoBorderAlpha);
                                myTouchView1.setImageBitmap(blurBorder);
                                setImageOpacity(myTouchView1, imageOpacity);

                            } else if (bgBorderSelected) {
                                bgBorderAlpha = seekBar.getProgress();
                                if (bitmapBG != null) {
                                    imgViewFrame.setImageBitmap(overlayBorder(bitmapBG, bitmapBorderBG, bgBorderAlpha));
                                }
                            }
                            progressBar.setVisibility(View.GONE);

                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }
                });


        // Each list gets its own horizontal LayoutManager, because a RecyclerView
        // LayoutManager can be attached to only one RecyclerView at a time. The bottom one is
        // kept as a field because ButtonsAdapter reads its visible positions.
        linearLayoutManagerBottom = new LinearLayoutManager(ImageEditingActivity.this, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager linearLayoutManagerOverlay = new LinearLayoutManager(ImageEditingActivity.this, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager linearLayoutManagerPaint = new LinearLayoutManager(ImageEditingActivity.this, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager linearLayoutManagerBG = new LinearLayoutManager(ImageEditingActivity.this, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager linearLayoutManagerSticker = new LinearLayoutManager(ImageEditingActivity.this, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager linearLayoutManagerPhotoBorder = new LinearLayoutManager(ImageEditingActivity.this, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager linearLayoutManagerBgBorder = new LinearLayoutManager(ImageEditingActivity.this, LinearLayoutManager.HORIZONTAL, false);

        recyclerViewBottom.setLayoutManager(linearLayoutManagerBottom);
        recyclerViewOverlay.setLayoutManager(linearLayoutManagerOverlay);
        recyclerViewPaint.setLayoutManager(linearLayoutManagerPaint);
        recyclerViewBG = findViewById(R.id.recyclerViewBG);
        recyclerViewBG.setLayoutManager(linearLayoutManagerBG);
        recyclerViewSticker = findViewById(R.id.recyclerViewSticker);
        recyclerViewSticker.setLayoutManager(linearLayoutManagerSticker);
        recyclerViewPhotoBorder = findViewById(R.id.recyclerViewPhotoBorder);
        recyclerViewPhotoBorder.setLayoutManager(linearLayoutManagerPhotoBorder);
        recyclerViewBgBorder = findViewById(R.id.recyclerViewBgBorder);
        recyclerViewBgBorder.setLayoutManager(linearLayoutManagerBgBorder);
        // Editing starts only when ImageUtils.cut_bitmap holds a picture: existing stickers
        // are cleared, the bottom strip is installed and the picture is set up. Otherwise the
        // no-image panel is shown, and tapping it leads back to picture selection; the bottom
        // strip is not installed in that case.
        if (ImageUtils.cut_bitmap != null) {
            stickerView.removeAllStickers();
            stickerView.invalidate();
            setBottomView();
            initImageEffectView(ImageUtils.cut_bitmap);
        } else {
            relNoImage.setVisibility(View.VISIBLE);
        }


        try {

            // Lets the native filter library load images by name through mLoadImageCallback,
            // which reads them from the app's assets. A failure to register is ignored.
            CGENativeLibrary.setLoadImageCallback(mLoadImageCallback, null);

        } catch (Exception ignored) {

        }


    }

    /**
     * Sets the toolbar title and sends the done and back buttons to onClick.
     */
    private void bindToolbar() {
        RelativeLayout toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.app_splash_name2));
        doneTextView = toolbar.findViewById(R.id.donetext);
        doneTextView.setOnClickListener(this);
        backimage = toolbar.findViewById(R.id.backbutton);
        backimage.setOnClickListener(this);
    }

    /**
     * Runs on every start. It clears isSaving so a new save is possible after returning, binds the
     * banner container, and requests a banner when online or hides both banner views when offline.
     * onStop removes every child of adView, so each start adds one fresh banner instead of
     * stacking them.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isSaving = false;
        adView = findViewById(R.id.adView);
        try {
            if (ConnectivityChangeReceiver.isConnected()) {
                adView.setVisibility(View.VISIBLE);
                loadBannerAd(true, false);
            } else {
                adView.setVisibility(View.GONE);
                qctbanner.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Banner fallback chain chosen by the two flags. (true, false) adds a Facebook banner, and its
     * load error retries with (false, true). (false, true) shows the house banner when
     * UpdateUtils.homeAdsData exists, and otherwise retries with (false, false). (false, false)
     * shows a StartApp banner. Any exception hides the banner container.
     */
    private void loadBannerAd(boolean isFbBanner, boolean isQctBanner) {
        try {
            if (isFbBanner) {
                adView.addView(AdsConfig.setFbBanner(localActivity, new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        loadBannerAd(false, true);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                }));
            } else if (isQctBanner) {
                if (UpdateUtils.homeAdsData != null) {
                    qctbanner.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);

                    // The two animations restart each other when they end, so the install button
                    // keeps pulsing between zoom in and zoom out for as long as the banner is
                    // shown.
                    final Animation zoomOutImgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomout_animation);
                    final Animation zoomInImgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomin_animation);

                    btninstall.startAnimation(zoomInImgAnimation);

                    zoomInImgAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btninstall.startAnimation(zoomOutImgAnimation);

                        }
                    });

                    zoomOutImgAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btninstall.startAnimation(zoomInImgAnimation);


                        }
                    });
                } else {
                    loadBannerAd(false, false);
                }


            } else {
                adView.setVisibility(View.VISIBLE);
                adView.addView(AdsConfig.setStartAppBanner(localActivity));
            }
        } catch (Exception e) {
            adView.setVisibility(View.GONE);
        }
    }


    /**
     * Appends one brush bitmap and hands the whole list to paintView again.
     */
    private void setBitmapDraw(Bitmap decodeStream) {
        listBitmapPen.add(decodeStream);
        paintView.setBitmap(listBitmapPen);
    }

    /**
     * Registers the sticker control icons and reacts to sticker events by swapping the bottom
     * strip for the sticker panel and back.
     */
    private void setStickerListeners() {
        stickerView.setStickerIcons(this,
                false, true, true, true);

        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {

            }

            // After a delete, the sticker panel closes and the bottom strip and opacity slider
            // come back. The blur slider returns only when no shape is active, the same rule every
            // panel close follows.
            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                layoutSeekBars.setVisibility(View.GONE);
                recyclerViewBottom.setVisibility(View.VISIBLE);
                seekImgLayout.setVisibility(View.VISIBLE);
                if (!shapeSelected) {
                    seekShapeLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                layoutSeekBars.setVisibility(View.GONE);
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                layoutSeekBars.setVisibility(View.GONE);
            }

            // Opens the colour and opacity panel. Both sliders are first restored from values
            // stored on the clicked sticker, but their listeners act on whichever sticker is being
            // handled at the moment of the change. New listeners replace those set by the previous
            // click. The bottom strip and both image sliders are hidden while the panel shows.
            @Override
            public void onStickerOpacityClicked(@NonNull Sticker sticker) {
                ColorSeekBar colorSeekBar = findViewById(R.id.sticker_seekBar1);
                colorSeekBar.setColorBarPosition(sticker.getColor_bar_pos());
                colorSeekBar.setOnColorChangeListener((position, alphaValue, color) -> {
                    Sticker currentSticker = stickerView.getHandlingSticker();
                    // SRC_ATOP paints the colour only where the sticker has pixels, so its
                    // transparent areas stay transparent. The bar position is saved on the sticker
                    // so that reopening the panel restores it.
                    currentSticker.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    currentSticker.setColor_bar_pos((int) colorSeekBar.getColorBarValue());
                    stickerView.invalidate();

                });

                DiscreteSeekBar discreteSeekBar = findViewById(R.id.sticker_seekBar2);
                discreteSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                        Sticker currentSticker = stickerView.getHandlingSticker();
                        // The alpha is applied to the sticker's drawable and also stored on the
                        // sticker, so the panel shows it the next time it opens.
                        currentSticker.getDrawable().setAlpha(seekBar.getProgress());
                        currentSticker.setOpacity_seek2(seekBar.getProgress());
                        stickerView.invalidate();
                    }

                    @Override
                    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                    }
                });
                discreteSeekBar.setProgress(sticker.getOpacity_seek2());

                recyclerViewBottom.setVisibility(View.GONE);
                layoutSeekBars.setVisibility(View.VISIBLE);
                seekImgLayout.setVisibility(View.GONE);
                seekShapeLayout.setVisibility(View.GONE);
            }

            // Double-tapping a text sticker loads it into the editor: text, typeface, colour, text
            // alpha and background drawable. The background alpha comes from
            // Fragment_Text.opacityBGProgress as a percentage, so 50 becomes round(127.5) = 128.
            // temp_sticker makes the next done action update this sticker, and the pager opens on
            // page 1. Other sticker types are ignored.
            @SuppressLint("NewApi")
            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {

                if (sticker instanceof TextSticker) {
                    temp_sticker = ((TextSticker) sticker);
                    textFullLayout.setVisibility(View.VISIBLE);
                    addTxtEditText.setText(temp_sticker.getText());
                    addTxtEditText.setTypeface(temp_sticker.getTypeface());
                    addTxtEditText.setTextColor(temp_sticker.getTextColor());

                    addTxtEditText.getPaint().setAlpha(temp_sticker.getAlpha());
                    addTxtEditText.setBackground(temp_sticker.getDrawable());
                    addTxtEditText.getBackground().setAlpha(Math.round((Fragment_Text.opacityBGProgress / 100f) * 255f));

                    viewPagerText.setCurrentItem(1, true);
                }

            }
        });
    }

    /**
     * Draws bmpBorder over bmp2 into a new ARGB_8888 bitmap of bmp2's size and returns it, leaving
     * both inputs unchanged. Both layers get the full bounds, so the border is stretched to fit: a
     * 1080x1080 base with a 600x600 border gives a 1080x1080 result with the border scaled up.
     * Only the border layer takes the alpha, and it is the parameter that is used, not the field
     * of the same name.
     */
    private Bitmap overlayBorder(Bitmap bmp2, Bitmap bmpBorder, int photoBorderAlpha) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp2.getWidth(), bmp2.getHeight(), Bitmap.Config.ARGB_8888);
        Drawable[] layers = {new BitmapDrawable(getResources(), bmp2), new BitmapDrawable(getResources(), bmpBorder)};
        layers[1].setAlpha(photoBorderAlpha);
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        Canvas canvas = new Canvas(bmOverlay);
        layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        layerDrawable.draw(canvas);
        return bmOverlay;
    }

    /**
     * Loads a picture into the editor. The source becomes Const.originalBmp, and a screen-sized
     * copy becomes Const.squareBitmap, which every later rebuild starts from. The view's
     * transforms, the blur amount and the sliders are reset, and the blurred copy is shown.
     * Finally the panels close and isImageChoose is set so the tools unlock.
     */
    private void initImageEffectView(Bitmap cut_bitmap) {

        stickerView.setVisibility(View.VISIBLE);
        seekImgLayout.setVisibility(View.VISIBLE);
        seekShapeLayout.setVisibility(View.VISIBLE);
        Const.originalBmp = cut_bitmap;
        Const.squareBitmap = null;
        Const.squareBitmap = ImageUtils.resize(Const.originalBmp, screenWidth, screenHeight);


        // Clears any translation, scale and rotation left by earlier gestures, and moves the pivot
        // to the top-left corner.
        myTouchView1.setTranslationX(0.0f);
        myTouchView1.setTranslationY(0.0f);
        myTouchView1.setScaleX(1.0f);
        myTouchView1.setScaleY(1.0f);
        myTouchView1.setRotation(0.0f);
        myTouchView1.setPivotX(0.0f);
        myTouchView1.setPivotY(0.0f);
        myTouchView1.invalidate();

        shapeBlurOpacityVal = 150;
        Bitmap ngen = ImageUtils.sideBlur(Const.squareBitmap, shapeBlurOpacityVal);
        // If the opacity slider's progress changes to 10, its listener overwrites imageOpacity
        // with 255 - 10 = 245, which is the alpha applied below. If it was already 10, the field
        // stays 10.
        imageOpacity = 10;
        seekImgOpacity.setProgress(imageOpacity);

        shapeBlurOpacityVal = 150;
        seekShapeBlur.setProgress(shapeBlurOpacityVal);

        // Puts the shared effect slider back at its starting 125.
        image_effect_Opacity.setProgress(125);


        myTouchView1.setImageBitmap(ngen);

        setImageOpacity(myTouchView1, imageOpacity);

        relNoImage.setVisibility(View.GONE);
        removeGalleryView();
        isImageChoose = true;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Handles toolbar, panel and house-banner taps. Each group of 'more' views needs a connection,
     * and its showingFragment flag allows only one request of that kind at a time. The request
     * continues in the fetch and verify methods and ends in an ad step that opens the fragment.
     * The 'no …' buttons remove their layer and reopen their panel at position 0.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Removes the background. Clearing bitmapBG also makes later background-border choices
            // refuse with a toast until a new background is picked.
            case R.id.noBgImageView:
                imgViewFrame.setVisibility(View.GONE);
                layOpacity.setVisibility(View.GONE);
                bitmapBG = null;
                showBGEditor(0);
                break;
            case R.id.moreStickerImageView:
            case R.id.moreStickerTextView:
            case R.id.moreStickerView:
                if (!ConnectivityChangeReceiver.isConnected()) {
                    Toast.makeText(ImageEditingActivity.localActivity, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!showingFragmentSticker) {
                    showingFragmentSticker = true;
                    progressBar.setVisibility(View.VISIBLE);
                    fetchStickerData();
                }
                break;

            case R.id.moreOverlayImageView:
            case R.id.moreOverlayTextView:
            case R.id.moreOverlayView:

                if (!ConnectivityChangeReceiver.isConnected()) {
                    Toast.makeText(ImageEditingActivity.localActivity, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!showingFragmentOverlay) {
                    showingFragmentOverlay = true;
                    progressBar.setVisibility(View.VISIBLE);
                    fetchOverlayData();
                }
                break;

            case R.id.morePaintImageView:
            case R.id.morePaintTextView:
            case R.id.morePaintView:
                if (!ConnectivityChangeReceiver.isConnected()) {
                    Toast.makeText(ImageEditingActivity.localActivity, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                    return;
                }
                
                if (!showingFragmentPaint) {
                    showingFragmentPaint = true;
                    progressBar.setVisibility(View.VISIBLE);
                    fetchPaintData();
                }
                break;

            case R.id.moreBgBorderImageView:
            case R.id.moreBgBorderTextView:
            case R.id.moreBgBorderView:
                if (!ConnectivityChangeReceiver.isConnected()) {
                    Toast.makeText(ImageEditingActivity.localActivity, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                    return;
                }
                
                if (!showingFragmentBGBorder) {
                    showingFragmentBGBorder = true;
                    progressBar.setVisibility(View.VISIBLE);
                    fetchBGBorderData();
                }
                break;

            case R.id.moreBgImageView:
            case R.id.moreBgTextView:
            case R.id.moreBgView:
                if (!ConnectivityChangeReceiver.isConnected()) {
                    Toast.makeText(ImageEditingActivity.localActivity, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                    return;
                }
                
                if (!showingFragmentBG) {
                    showingFragmentBG = true;
                    progressBar.setVisibility(View.VISIBLE);
                    fetchBGData();
                }

                break;

            case R.id.morePhotoBorderImageView:
            case R.id.morePhotoBorderTextView:
            case R.id.morePhotoBorderView:
                if (!ConnectivityChangeReceiver.isConnected()) {
                    Toast.makeText(ImageEditingActivity.localActivity, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                    return;
                }
                
                if (!showingFragmentPhotoBorder) {
                    showingFragmentPhotoBorder = true;
                    progressBar.setVisibility(View.VISIBLE);
                    fetchPhotoBorderData();
                }
                break;

            // Removes the photo border by rebuilding from a fresh blur, masked when a shape is
            // active.
            case R.id.noFrameImageView:
                Bitmap ngen = ImageUtils.sideBlur(Const.squareBitmap, shapeBlurOpacityVal);

                photoBorderSelected = false;
                if (shapeSelected) {
                    myTouchView1.setImageBitmap(ImageUtils.processingBitmap(ngen, bitmapShape));
                } else {
                    myTouchView1.setImageBitmap(ngen);
                }

                setImageOpacity(myTouchView1, imageOpacity);
                layOpacity.setVisibility(View.GONE);

                showPhotoBorderEditor(0);
                break;

            // Removes the background border by showing the plain bitmapBG again.
            case R.id.noBgBorderImageView:
                imgViewFrame.setImageBitmap(bitmapBG);
                setImageOpacity(myTouchView1, imageOpacity);
                layOpacity.setVisibility(View.GONE);
                bgBorderSelected = false;

                showBgBorderEditor(0);

                break;

            // Hides the overlay view; bitmapOverlay itself is kept.
            case R.id.noOverlayImageView:

                layOpacity.setVisibility(View.GONE);
                imgViewOverlay.setVisibility(View.GONE);
                showOverlayEditor(0);

                break;

            // Erases all strokes and leaves paint mode, which also locks the eraser again.
            case R.id.noPaintImageView:
                paintView.clearAll();
                layoutPenSize.setVisibility(View.GONE);
                layoutPenOpacity.setVisibility(View.GONE);
                layErase.setVisibility(View.GONE);
                paintView.selectedMode = PaintView.Mode.FALSE;
                isPaintSelected = false;
                showPaintEditor(0);
                break;

            // With a picture loaded, the file is written once storage permission is granted, with
            // no share or wallpaper follow-up. A failure hides the progress bar, clears the save
            // guard and shows a toast. Once the saved file is scanned, onScanCompleted runs the
            // save ad sequence, which ends in startSaveImage.
            case R.id.donetext:
                if (isImageChoose) {
                    PermissionUtils.requestExternalStoragePermission(ImageEditingActivity.this, relSnackBar, getString(R.string.permission_read_external_storage_rationale), () -> {
                        try {
                            saveImage(false, false);

                        } catch (Exception e) {
                            progressBar.setVisibility(View.GONE);
                            isSaving = false;
                            Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
                        }

                    });
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.backbutton:
                onBackPressed();
                break;

            // The eraser opens only after a paint has been chosen.
            case R.id.eraserImageView:
                if (isPaintSelected) {
                    showEraserEditor();
                } else {
                    Toast.makeText(ImageEditingActivity.this, "Pl's Select Paint First", Toast.LENGTH_SHORT).show();
                }
                break;

            // A tap on any part of the house banner opens the store listing of the advertised
            // package.
            case R.id.btnInstall2:
            case R.id.imgAppIconbanner:
            case R.id.txtAppNamebanner:
            case R.id.txtDescriptionbanner:
            case R.id.txtRatingbanner:
            case R.id.txtInstallsbanner:
            case R.id.qctbanner:
                if (fullSubAdData != null && fullSubAdData.getAppPackage() != null) {
                    RequestUtils.selectRateUs(localActivity, fullSubAdData.getAppPackage());

                }
                break;
        }
    }

    /**
     * Continues the step that an ad activity was shown in front of, chosen by its request code.
     * The codes are 200 and 950 photo borders, 300 overlays, 400 saving, 500 backgrounds, 600
     * stickers, 800 the text editor and 900 paints. resultCode and data are not checked, so
     * closing the ad in any way continues the step.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 200:
                startFragmentPhotoBorderData();
                break;

            case 400:
                startSaveImage();
                break;

            case 300:
                startFragmentOverlay();
                break;

            case 500:
                startFragmentBG();
                break;

            case 600:
                startFragmentStickerData();
                break;

            case 800:
                textFullLayout.setVisibility(View.VISIBLE);
                Fragment_Text.setDefaultValues(addTxtEditText, localActivity);
                temp_sticker = null;
                break;

            case 900:
                startFragmentPaint();
                break;

            case 950:
                startFragmentPhotoBorderData();
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the next house ad in the custom banner, cycling through UpdateUtils.fullAdData with
     * AdsConfig.qctbannerAdsCount. The counter wraps to 0 when it reaches the list size, so with
     * three entries the indices run 0, 1, 2, 0. It is called from onResume, so each return to the
     * screen moves on one entry.
     */
    private void showQCTBannerAds() {

        fullSubAdData = UpdateUtils.fullAdData.get(AdsConfig.qctbannerAdsCount);
        AdsConfig.qctbannerAdsCount++;
        if (AdsConfig.qctbannerAdsCount == UpdateUtils.fullAdData.size()) {
            AdsConfig.qctbannerAdsCount = 0;
        }


        // An empty icon name hides the whole banner; otherwise Glide loads the icon from the
        // backend.
        if (!fullSubAdData.getAppIcon().isEmpty()) {
            String appIconUrl = "http://backend.example/" + fullSubAdData.getAppIcon();
            Glide.with(getApplicationContext())
                    .load(appIconUrl)
                    .into(imgAppIcon2);
        } else {
            qctbanner.setVisibility(View.GONE);
        }
        if (!fullSubAdData.getAppName().isEmpty()) {
            txtAppName2.setText(fullSubAdData.getAppName());
        }

        txtRatingbanner.setText(fullSubAdData.getAppRating());
        txtInstallsbanner.setText(fullSubAdData.getAppDownload());

        if (!fullSubAdData.getAppDescription().isEmpty()) {
            // Only the text before the first period is shown, so "Fast editor. Many frames" shows
            // "Fast editor".
            String[] appDesc = fullSubAdData.getAppDescription().split("\\.");
            if (!appDesc[0].isEmpty()) {
                txtDescription2.setText(appDesc[0]);
            }
        }
    }

    /**
     * Shows an interstitial before opening the background-border catalogue, rotating on
     * AdsConfig.fbStCount. 0 shows the Facebook interstitial when one is loaded, 2 shows a
     * StartApp interstitial, and 1 opens the catalogue directly. Every ad outcome (dismiss, error,
     * not displayed) ends in startFragmentBgBorderData. The counter moves on after the switch and
     * wraps from 3 to 0, so calls go 0, 1, 2, 0. Offline, only a toast is shown.
     */
    private void confirmMoreBGBorderAction() {
        if (ConnectivityChangeReceiver.isConnected()) {
            switch (AdsConfig.fbStCount) {
                case 0:
                    if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                        AdsConfig.setFbInterstitial(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                startFragmentBgBorderData();

                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                startFragmentBgBorderData();


                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                    } else {
                        startFragmentBgBorderData();

                    }
                    break;


                case 2:
                    AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                        @Override
                        public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                            startFragmentBgBorderData();
                        }

                        @Override
                        public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                        }

                        @Override
                        public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            startFragmentBgBorderData();

                        }
                    });

                    break;

                default:
                    startFragmentBgBorderData();
                    break;
            }
            AdsConfig.fbStCount++;
            if (AdsConfig.fbStCount > 2) {
                AdsConfig.fbStCount = 0;
            }


        } else {
            Toast.makeText(localActivity, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Rotates on AdsConfig.fbQctCount through 0 (Facebook interstitial if loaded), 1 (open
     * directly) and 2 (full-screen house ad), then wraps to 0. The house ad is an activity started
     * for result with request 950, so the catalogue opens in onActivityResult. Offline, the
     * catalogue opens without an ad.
     */
    private void confirmMorePhotoBorderAction() {
        if (ConnectivityChangeReceiver.isConnected()) {
            switch (AdsConfig.fbQctCount) {
                case 0:
                    if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                        AdsConfig.setFbInterstitial(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                startFragmentPhotoBorderData();

                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                startFragmentPhotoBorderData();


                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                    } else {
                        startFragmentPhotoBorderData();

                    }
                    break;
                case 2:
                    if (UpdateUtils.fullAdData != null) {
                        // AdsConfig.fullqctAdCount picks the house-ad style and is shared by every
                        // ad step: 1 basic, 2 gradient, 3 rounded. At 3 it is set to 0 before the
                        // increment, so it cycles 1, 2, 3, 1.
                        if (AdsConfig.fullqctAdCount == 1) {
                            startActivityForResult(new Intent(ImageEditingActivity.this, FullScreenAdBasic.class).putExtra("resultCode", 950), 950);
                        } else if (AdsConfig.fullqctAdCount == 2) {
                            startActivityForResult(new Intent(ImageEditingActivity.this, FullScreenAdGradient.class).putExtra("resultCode", 950), 950);
                        } else if (AdsConfig.fullqctAdCount == 3) {
                            AdsConfig.fullqctAdCount = 0;
                            startActivityForResult(new Intent(ImageEditingActivity.this, FullScreenAdRoundRect.class).putExtra("resultCode", 950), 950);
                        }
                        AdsConfig.fullqctAdCount++;

                    } else {
                        startFragmentPhotoBorderData();


                    }
                    break;

                default:
                    startFragmentPhotoBorderData();

                    break;

            }


            AdsConfig.fbQctCount++;
            if (AdsConfig.fbQctCount > 2) {
                AdsConfig.fbQctCount = 0;
            }


        } else {
            startFragmentPhotoBorderData();

        }
    }

    /**
     * Rotates on AdsConfig.stqctCount: 0 shows a StartApp interstitial, 1 opens directly, and 2
     * shows a house ad with request 300; it wraps after 2. Offline, the overlay catalogue opens
     * directly.
     */
    private void confirmMoreOverlayAction() {
        if (ConnectivityChangeReceiver.isConnected()) {
            switch (AdsConfig.stqctCount) {
                case 0:
                    AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                        @Override
                        public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                            startFragmentOverlay();
                        }

                        @Override
                        public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                        }

                        @Override
                        public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            startFragmentOverlay();

                        }
                    });
                    break;

                case 2:
                    if (UpdateUtils.fullAdData != null) {
                        if (AdsConfig.fullqctAdCount == 1) {
                            startActivityForResult(new Intent(ImageEditingActivity.this, FullScreenAdBasic.class).putExtra("resultCode", 300), 300);
                        } else if (AdsConfig.fullqctAdCount == 2) {
                            startActivityForResult(new Intent(ImageEditingActivity.this, FullScreenAdGradient.class).putExtra("resultCode", 300), 300);
                        } else if (AdsConfig.fullqctAdCount == 3) {
                            AdsConfig.fullqctAdCount = 0;
                            startActivityForResult(new Intent(ImageEditingActivity.this, FullScreenAdRoundRect.class).putExtra("resultCode", 300), 300);
                        }
                        AdsConfig.fullqctAdCount++;

                    } else {
                        startFragmentOverlay();

                    }
                    break;

                default:
                    startFragmentOverlay();

                    break;
            }
            AdsConfig.stqctCount++;
            if (AdsConfig.stqctCount > 2) {
                AdsConfig.stqctCount = 0;
            }


        } else {
            startFragmentOverlay();

        }

    }

    /**
     * Rotates on AdsConfig.qctfbCount: 0 shows a house ad with request 900, 1 opens directly, and
     * 2 shows the Facebook interstitial if loaded; it wraps after 2. Offline, the paint catalogue
     * opens directly.
     */
    private void confirmMorePaintAction() {
        if (ConnectivityChangeReceiver.isConnected()) {
            switch (AdsConfig.qctfbCount) {
                case 0:
                    if (UpdateUtils.fullAdData != null) {
                        if (AdsConfig.fullqctAdCount == 1) {
                            startActivityForResult(new Intent(ImageEditingActivity.this, FullScreenAdBasic.class).putExtra("resultCode", 900), 900);
                        } else if (AdsConfig.fullqctAdCount == 2) {
                            startActivityForResult(new Intent(ImageEditingActivity.this, FullScreenAdGradient.class).putExtra("resultCode", 900), 900);
                        } else if (AdsConfig.fullqctAdCount == 3) {
                            AdsConfig.fullqctAdCount = 0;
                            startActivityForResult(new Intent(ImageEditingActivity.this, FullScreenAdRoundRect.class).putExtra("resultCode", 900), 900);
                        }
                        AdsConfig.fullqctAdCount++;

                    } else {
                        startFragmentPaint();

                    }
                    break;


                case 2:
                    if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                        AdsConfig.setFbInterstitial(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                startFragmentPaint();

                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                startFragmentPaint();


                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                    } else {
                        startFragmentPaint();

                    }
                    break;

                default:
                    startFragmentPaint();

                    break;

            }


            AdsConfig.qctfbCount++;
            if (AdsConfig.qctfbCount > 2) {
                AdsConfig.qctfbCount = 0;
            }


        } else {
            startFragmentPaint();

        }
    }

    /**
     * Rotates on AdsConfig.FbstqctCount over five steps. 0 shows the Facebook interstitial if
     * loaded, 2 a StartApp interstitial and 4 a house ad with request 500, while 1 and 3 open
     * directly. The counter wraps from 5 to 0. Offline, the background catalogue opens directly.
     */
    private void confirmMoreBGAction() {
        if (ConnectivityChangeReceiver.isConnected()) {
            switch (AdsConfig.FbstqctCount) {
                case 0:
                    if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                        AdsConfig.setFbInterstitial(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                startFragmentBG();

                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                startFragmentBG();


                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                    } else {
                        startFragmentBG();

                    }
                    break;


                case 2:
                    AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                        @Override
                        public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                            startFragmentBG();
                        }

                        @Override
                        public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                        }

                        @Override
                        public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            startFragmentBG();

                        }
                    });

                    break;

                case 4:
                    if (UpdateUtils.fullAdData != null) {
                        if (AdsConfig.fullqctAdCount == 1) {
                            startActivityForResult(new Intent(ImageEditingActivity.this, FullScreenAdBasic.class).putExtra("resultCode", 500), 500);
                        } else if (AdsConfig.fullqctAdCount == 2) {
                            startActivityForResult(new Intent(ImageEditingActivity.this, FullScreenAdGradient.class).putExtra("resultCode", 500), 500);
                        } else if (AdsConfig.fullqctAdCount == 3) {
                            AdsConfig.fullqctAdCount = 0;
                            startActivityForResult(new Intent(ImageEditingActivity.this, FullScreenAdRoundRect.class).putExtra("resultCode", 500), 500);
                        }
                        AdsConfig.fullqctAdCount++;

                    } else {
                        startFragmentBG();


                    }
                    break;

                default:
                    startFragmentBG();

                    break;
            }
            AdsConfig.FbstqctCount++;
            if (AdsConfig.FbstqctCount > 4) {
                AdsConfig.FbstqctCount = 0;
            }


        } else {
            startFragmentBG();

        }
    }

    /**
     * Rotates on AdsConfig.qctfbstCount over five steps. 0 shows a house ad with request 600, 2
     * the Facebook interstitial if loaded and 4 a StartApp interstitial, while 1 and 3 open
     * directly. Offline, only a toast is shown and the sticker catalogue does not open.
     */
    private void confirmMoreStickerAction() {
        if (ConnectivityChangeReceiver.isConnected()) {
            switch (AdsConfig.qctfbstCount) {
                case 0:
                    if (UpdateUtils.fullAdData != null) {

                        if (AdsConfig.fullqctAdCount == 1) {
                            startActivityForResult(new Intent(ImageEditingActivity.this, FullScreenAdBasic.class).putExtra("resultCode", 600), 600);
                        } else if (AdsConfig.fullqctAdCount == 2) {
                            startActivityForResult(new Intent(ImageEditingActivity.this, FullScreenAdGradient.class).putExtra("resultCode", 600), 600);
                        } else if (AdsConfig.fullqctAdCount == 3) {
                            AdsConfig.fullqctAdCount = 0;
                            startActivityForResult(new Intent(ImageEditingActivity.this, FullScreenAdRoundRect.class).putExtra("resultCode", 600), 600);
                        }
                        AdsConfig.fullqctAdCount++;

                    } else {
                        startFragmentStickerData();

                    }
                    break;

                case 2:
                    if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                        AdsConfig.setFbInterstitial(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                startFragmentStickerData();

                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                startFragmentStickerData();


                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                    } else {
                        startFragmentStickerData();

                    }
                    break;


                case 4:
                    AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                        @Override
                        public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                            startFragmentStickerData();
                        }

                        @Override
                        public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                        }

                        @Override
                        public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            startFragmentStickerData();

                        }
                    });

                    break;
                default:
                    startFragmentStickerData();

                    break;

            }


            AdsConfig.qctfbstCount++;
            if (AdsConfig.qctfbstCount > 4) {
                AdsConfig.qctfbstCount = 0;
            }


        } else {
            Toast.makeText(localActivity, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Asks the backend for background frames. The ids of frames already in the local Frames table
     * go into the request under the "Frames" key. The body is parsed with Gson into
     * UpdateUtils.frameData, and verifyBGData continues from there. Every failure path clears
     * showingFragmentBG and hides the progress bar, so the button can be tapped again.
     */
    private void fetchBGData() {
        Gson gson = new Gson();
        Frames sqDbframes = new Frames();
        ArrayList<FrameData.SubFrameData> listFrames = sqDbframes.getAllImagesData(ImageEditingActivity.this);
        ArrayList<Integer> subCats = new ArrayList<>();
        for (int x = 0; x < listFrames.size(); x++) {
            subCats.add(listFrames.get(x).getFrameId());
        }

        JsonObject jsonObject = UpdateUtils.createJsonObject("Frames", subCats);

        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).getUrlData("http://backend.example/api/public/" + getPackageName() + "/Frames", jsonObject);
        // Retrofit delivers enqueue callbacks on the Android main thread, so views are updated
        // directly here.
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String data;
                try {
                    if (response.body() != null) {
                        // The body can be read only once. The catch below covers both read and
                        // parse errors and shows a no-data dialog.
                        data = response.body().string();
                        UpdateUtils.frameData = gson.fromJson(data, FrameData.class);
                        verifyBGData();
                    } else {
                        showingFragmentBG = false;
                        progressBar.setVisibility(View.GONE);


                    }
                } catch (Exception e) {
                    showingFragmentBG = false;
                    try {
                        progressBar.setVisibility(View.GONE);

                        DialogHelper.showNoDataDialog(localActivity, "Frames ", new AlertDialogHelper.AlertDialogListener() {
                            @Override
                            public void onPositiveClick() {

                            }

                            @Override
                            public void onNegativeClick() {

                            }

                            @Override
                            public void onNeutralClick() {

                            }
                        });
                        e.printStackTrace();

                    } catch (Exception ignored) {
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showingFragmentBG = false;

                try {
                    progressBar.setVisibility(View.GONE);
                    DialogHelper.showNoDataDialog(localActivity, "Frames ", new AlertDialogHelper.AlertDialogListener() {
                        @Override
                        public void onPositiveClick() {

                        }

                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onNeutralClick() {

                        }
                    });
                    t.printStackTrace();

                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Same request flow for paints: local paint category ids go under "Paints", the response goes
     * into UpdateUtils.paintData, then verifyPaintData runs. Failures clear showingFragmentPaint.
     */
    private void fetchPaintData() {
        Gson gson = new Gson();
        Paints sqDbPaints = new Paints();
        ArrayList<PaintData.PaintSub> listPaintData = sqDbPaints.getAllImagesData(ImageEditingActivity.this);
        ArrayList<Integer> subCatPaints = new ArrayList<>();
        for (int x = 0; x < listPaintData.size(); x++) {
            subCatPaints.add(listPaintData.get(x).getPaintCatId());
        }

        JsonObject jsonObjectPaints = UpdateUtils.createJsonObject("Paints", subCatPaints);

        Call<ResponseBody> callPaints = ApiClient.getClient().create(ApiInterface.class).getUrlData("http://backend.example/api/public/" + getPackageName() + "/Paint", jsonObjectPaints);
        callPaints.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String data;
                try {
                    if (response.body() != null) {
                        data = response.body().string();
                        UpdateUtils.paintData = gson.fromJson(data, PaintData.class);
                        verifyPaintData();
                    } else {
                        showingFragmentPaint = false;
                        progressBar.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    showingFragmentPaint = false;
                    try {
                        progressBar.setVisibility(View.GONE);

                        DialogHelper.showNoDataDialog(localActivity, "Paints ", new AlertDialogHelper.AlertDialogListener() {
                            @Override
                            public void onPositiveClick() {

                            }

                            @Override
                            public void onNegativeClick() {

                            }

                            @Override
                            public void onNeutralClick() {

                            }
                        });
                        e.printStackTrace();

                    } catch (Exception ignored) {
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showingFragmentPaint = false;
                try {
                    progressBar.setVisibility(View.GONE);

                    DialogHelper.showNoDataDialog(localActivity, "Paints ", new AlertDialogHelper.AlertDialogListener() {
                        @Override
                        public void onPositiveClick() {

                        }

                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onNeutralClick() {

                        }
                    });
                    t.printStackTrace();

                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Same flow for overlays: local overlay ids go under "Overlays", the response goes into
     * UpdateUtils.overlayData, then verifyOverlayData runs.
     */
    private void fetchOverlayData() {
        Gson gson = new Gson();
        Overlays sqDbOverlays = new Overlays();
        ArrayList<OverlayData.OverlaySub.SubOverlayData> listOverlayData = sqDbOverlays.getAllImagesData(ImageEditingActivity.this);
        ArrayList<Integer> subCatOvls = new ArrayList<>();
        for (int x = 0; x < listOverlayData.size(); x++) {
            subCatOvls.add(listOverlayData.get(x).getOverlayId());
        }
        JsonObject jsonObjectOvls = UpdateUtils.createJsonObject("Overlays", subCatOvls);

        Call<ResponseBody> callOvls = ApiClient.getClient().create(ApiInterface.class).getUrlData("http://backend.example/api/public/" + getPackageName() + "/Overlay", jsonObjectOvls);
        callOvls.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String data;
                try {
                    if (response.body() != null) {
                        data = response.body().string();
                        UpdateUtils.overlayData = gson.fromJson(data, OverlayData.class);
                        verifyOverlayData();
                    } else {
                        showingFragmentOverlay = false;
                        progressBar.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    showingFragmentOverlay = false;
                    try {
                        progressBar.setVisibility(View.GONE);
                        e.printStackTrace();

                        DialogHelper.showNoDataDialog(localActivity, "Overlay ", new AlertDialogHelper.AlertDialogListener() {
                            @Override
                            public void onPositiveClick() {

                            }

                            @Override
                            public void onNegativeClick() {

                            }

                            @Override
                            public void onNeutralClick() {

                            }
                        });
                    } catch (Exception ignored) {
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showingFragmentOverlay = false;
                try {
                    progressBar.setVisibility(View.GONE);
                    DialogHelper.showNoDataDialog(localActivity, "Overlay ", new AlertDialogHelper.AlertDialogListener() {
                        @Override
                        public void onPositiveClick() {

                        }

                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onNeutralClick() {

                        }
                    });
                    t.printStackTrace();

                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Same flow for photo borders, sending local border ids under "PhotoBorders".
     */
    private void fetchPhotoBorderData() {
        Gson gson = new Gson();
        PhotoBorders sqDbBorders = new PhotoBorders();
        ArrayList<BorderData.BorderSub> listPhotoBorder = sqDbBorders.getAllImagesData(ImageEditingActivity.this);
        ArrayList<Integer> subCatBorders = new ArrayList<>();
        for (int x = 0; x < listPhotoBorder.size(); x++) {
            subCatBorders.add(listPhotoBorder.get(x).getBorderId());
        }
        JsonObject jsonObjectBorder = UpdateUtils.createJsonObject("PhotoBorders", subCatBorders);

        Call<ResponseBody> callBorders = ApiClient.getClient().create(ApiInterface.class).getUrlData("http://backend.example/api/public/" + getPackageName() + "/PhotoBorder", jsonObjectBorder);
        callBorders.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String data;
                try {
                    if (response.body() != null) {
                        data = response.body().string();
                        // Photo-border and background-border responses both land in
                        // UpdateUtils.borderData. Each verify step reads its own list from it
                        // (getListPhotoBorder or getListBGBorder), so both see the last response
                        // to arrive.
                        UpdateUtils.borderData = gson.fromJson(data, BorderData.class);
                        verifyPhotoBorderData();
                    } else {
                        showingFragmentPhotoBorder = false;
                        progressBar.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    showingFragmentPhotoBorder = false;
                    try {
                        progressBar.setVisibility(View.GONE);
                        e.printStackTrace();

                        DialogHelper.showNoDataDialog(localActivity, "Photo Borders ", new AlertDialogHelper.AlertDialogListener() {
                            @Override
                            public void onPositiveClick() {

                            }

                            @Override
                            public void onNegativeClick() {

                            }

                            @Override
                            public void onNeutralClick() {

                            }
                        });
                    } catch (Exception ignored) {
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showingFragmentPhotoBorder = false;
                try {
                    progressBar.setVisibility(View.GONE);

                    DialogHelper.showNoDataDialog(localActivity, "Photo Borders ", new AlertDialogHelper.AlertDialogListener() {
                        @Override
                        public void onPositiveClick() {

                        }

                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onNeutralClick() {

                        }
                    });
                    t.printStackTrace();

                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Same flow for background borders, sending local border ids under "BGBorders" and continuing
     * with verifyBgBorderData.
     */
    private void fetchBGBorderData() {
        Gson gson = new Gson();
        BGBorders sqDbBGBorders = new BGBorders();
        ArrayList<BorderData.BorderSub> listBGBorder = sqDbBGBorders.getAllImagesData(ImageEditingActivity.this);
        ArrayList<Integer> subCatBorderBGs = new ArrayList<>();
        for (int x = 0; x < listBGBorder.size(); x++) {
            subCatBorderBGs.add(listBGBorder.get(x).getBorderId());
        }
        JsonObject jsonObjectBorderBG = UpdateUtils.createJsonObject("BGBorders", subCatBorderBGs);

        Call<ResponseBody> callBorderBGs = ApiClient.getClient().create(ApiInterface.class).getUrlData("http://backend.example/api/public/" + getPackageName() + "/BGBorder", jsonObjectBorderBG);
        callBorderBGs.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String data;
                try {
                    if (response.body() != null) {
                        data = response.body().string();
                        UpdateUtils.borderData = gson.fromJson(data, BorderData.class);
                        verifyBgBorderData();

                    } else {
                        showingFragmentBGBorder = false;
                        progressBar.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    showingFragmentBGBorder = false;
                    try {
                        progressBar.setVisibility(View.GONE);

                        DialogHelper.showNoDataDialog(localActivity, "BG Borders ", new AlertDialogHelper.AlertDialogListener() {
                            @Override
                            public void onPositiveClick() {

                            }

                            @Override
                            public void onNegativeClick() {

                            }

                            @Override
                            public void onNeutralClick() {

                            }
                        });
                        e.printStackTrace();

                    } catch (Exception ignored) {
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showingFragmentBGBorder = false;
                try {
                    progressBar.setVisibility(View.GONE);

                    DialogHelper.showNoDataDialog(localActivity, "BG Borders ", new AlertDialogHelper.AlertDialogListener() {
                        @Override
                        public void onPositiveClick() {

                        }

                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onNeutralClick() {

                        }
                    });
                    t.printStackTrace();

                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Same flow for stickers, sending local sticker ids under "NormalStickers" and storing the
     * response in UpdateUtils.stickerData.
     */
    private void fetchStickerData() {
        Gson gson = new Gson();
        Stickers sqDbStickers = new Stickers();
        ArrayList<StickerData.NormalStickerSub.SubStickerData> listStickerData = sqDbStickers.getAllImagesData(ImageEditingActivity.this);
        ArrayList<Integer> subCatStickers = new ArrayList<>();
        for (int x = 0; x < listStickerData.size(); x++) {
            subCatStickers.add(listStickerData.get(x).getStickerId());
        }
        JsonObject jsonObjectSticker = UpdateUtils.createJsonObject("NormalStickers", subCatStickers);

        Call<ResponseBody> callStickers = ApiClient.getClient().create(ApiInterface.class).getUrlData("http://backend.example/api/public/" + getPackageName() + "/NormalSticker", jsonObjectSticker);
        callStickers.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String data;
                try {
                    if (response.body() != null) {
                        data = response.body().string();
                        UpdateUtils.stickerData = gson.fromJson(data, StickerData.class);
                        verifyStickerData();

                    } else {
                        showingFragmentSticker = false;
                        progressBar.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    showingFragmentSticker = false;
                    try {
                        progressBar.setVisibility(View.GONE);

                        DialogHelper.showNoDataDialog(localActivity, "Stickers ", new AlertDialogHelper.AlertDialogListener() {
                            @Override
                            public void onPositiveClick() {

                            }

                            @Override
                            public void onNegativeClick() {

                            }

                            @Override
                            public void onNeutralClick() {

                            }
                        });
                        e.printStackTrace();

                    } catch (Exception ignored) {
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showingFragmentSticker = false;
                try {
                    progressBar.setVisibility(View.GONE);

                    DialogHelper.showNoDataDialog(localActivity, "Stickers ", new AlertDialogHelper.AlertDialogListener() {
                        @Override
                        public void onPositiveClick() {

                        }

                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onNeutralClick() {

                        }
                    });
                    t.printStackTrace();

                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Builds the background catalogue fragment only when the response has at least one frame, then
     * runs the ad step that decides when to add it. A null or empty list shows a no-data dialog
     * and frees the button.
     */
    private void verifyBGData() {
        if (UpdateUtils.frameData != null && UpdateUtils.frameData.getListFrames() != null
                && UpdateUtils.frameData.getListFrames().size() != 0) {
            rdxBgFragment = new BGFragment(rdxBgSelectedListener, UpdateUtils.frameData,
                    true);
            progressBar.setVisibility(View.GONE);
            confirmMoreBGAction();

        } else {
            showingFragmentBG = false;
            try {
                progressBar.setVisibility(View.GONE);
                DialogHelper.showNoDataDialog(this, "Frames ", new AlertDialogHelper.AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onNeutralClick() {

                    }
                });
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Adds the prepared fragment over the editor in source_fragment. commitAllowingStateLoss lets
     * this run from ad callbacks or onActivityResult even after state has been saved; the cost is
     * that the transaction is lost if the activity is restored.
     */
    private void startFragmentBG() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, rdxBgFragment).commitAllowingStateLoss();
    }

    /**
     * Same check for paints; the pen sliders are hidden before the catalogue opens.
     */
    private void verifyPaintData() {
        if (UpdateUtils.paintData != null && UpdateUtils.paintData.getListPaint() != null
                && UpdateUtils.paintData.getListPaint().size() != 0) {
            layoutPenSize.setVisibility(View.GONE);
            layoutPenOpacity.setVisibility(View.GONE);
            rdxPaintFragment = new PaintFragment(rdxPaintSelectedListener, UpdateUtils.paintData,
                    false);
            progressBar.setVisibility(View.GONE);
            confirmMorePaintAction();

        } else {
            showingFragmentPaint = false;
            try {
                progressBar.setVisibility(View.GONE);

                DialogHelper.showNoDataDialog(this, "Paints ", new AlertDialogHelper.AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onNeutralClick() {

                    }
                });
            } catch (Exception ignored) {
            }
        }

    }

    private void startFragmentPaint() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, rdxPaintFragment).commitAllowingStateLoss();
    }

    /**
     * Same check for stickers, passing only the normal sticker list to the fragment.
     */
    private void verifyStickerData() {
        if (UpdateUtils.stickerData != null && UpdateUtils.stickerData.getListNormalSticker() != null
                && UpdateUtils.stickerData.getListNormalSticker().size() != 0) {
            rdxStickerFragment = new StickerFragment(rdxStickerSelectedListener,
                    UpdateUtils.stickerData.getListNormalSticker(), false);
            progressBar.setVisibility(View.GONE);
            confirmMoreStickerAction();

        } else {
            showingFragmentSticker = false;
            try {
                progressBar.setVisibility(View.GONE);

                DialogHelper.showNoDataDialog(this, "Stickers ", new AlertDialogHelper.AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onNeutralClick() {

                    }
                });
            } catch (Exception ignored) {
            }
        }
    }

    private void startFragmentStickerData() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, rdxStickerFragment).commitAllowingStateLoss();
    }

    /**
     * Same check for overlays.
     */
    private void verifyOverlayData() {
        if (UpdateUtils.overlayData != null && UpdateUtils.overlayData.getListOverlay() != null
                && UpdateUtils.overlayData.getListOverlay().size() != 0) {
            rdxOverlayFragment = new OverlayFragment(rdxOverlaySelectedListener,
                    UpdateUtils.overlayData.getListOverlay());
            progressBar.setVisibility(View.GONE);
            confirmMoreOverlayAction();

        } else {
            showingFragmentOverlay = false;
            try {
                progressBar.setVisibility(View.GONE);

                DialogHelper.showNoDataDialog(this, "Overlays ", new AlertDialogHelper.AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onNeutralClick() {

                    }
                });
            } catch (Exception ignored) {
            }
        }
    }

    private void startFragmentOverlay() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, rdxOverlayFragment).commitAllowingStateLoss();
    }

    /**
     * Same check for photo borders, reading the photo list from the shared border data.
     */
    private void verifyPhotoBorderData() {
        if (UpdateUtils.borderData != null && UpdateUtils.borderData.getListPhotoBorder() != null
                && UpdateUtils.borderData.getListPhotoBorder().size() != 0) {
            rdxPhotoBorderFragment = new PhotoBorderFragment(rdxPhotoBorderSelectedListener,
                    UpdateUtils.borderData.getListPhotoBorder(), true);
            progressBar.setVisibility(View.GONE);
            confirmMorePhotoBorderAction();

        } else {
            showingFragmentPhotoBorder = false;
            try {
                progressBar.setVisibility(View.GONE);

                DialogHelper.showNoDataDialog(this, "Photo Borders ", new AlertDialogHelper.AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onNeutralClick() {

                    }
                });
            } catch (Exception ignored) {
            }
        }
    }

    private void startFragmentPhotoBorderData() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, rdxPhotoBorderFragment).commitAllowingStateLoss();
    }

    /**
     * Same check for background borders, reading the background list from the shared border data.
     */
    private void verifyBgBorderData() {
        if (UpdateUtils.borderData != null && UpdateUtils.borderData.getListBGBorder() != null
                && UpdateUtils.borderData.getListBGBorder().size() != 0) {
            rdxBgBorderFragment = new BgBorderFragment(rdxBgBorderSelectedListener,
                    UpdateUtils.borderData.getListBGBorder(), true);
            progressBar.setVisibility(View.GONE);
            confirmMoreBGBorderAction();

        } else {
            showingFragmentBGBorder = false;
            try {
                progressBar.setVisibility(View.GONE);

                DialogHelper.showNoDataDialog(this, "BG Borders ", new AlertDialogHelper.AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onNeutralClick() {

                    }
                });
            } catch (Exception ignored) {
            }
        }
    }

    private void startFragmentBgBorderData() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, rdxBgBorderFragment).commitAllowingStateLoss();
    }

    /**
     * Clears editing state for reset and for leaving the screen. It clears the shape and effect
     * highlights held statically in the fragments, the border flags, the overlay view, all paint
     * strokes and paint mode, and the shape flag. The first local background is then loaded
     * synchronously and shown in the frame view.
     */
    private void clearAllView() {
        ShapeFragment.savedShapeFilterBtn = null;
        photoBorderSelected = false;
        bgBorderSelected = false;
        imgViewOverlay.setVisibility(View.GONE);
        paintView.clearAll();
        paintView.selectedMode = PaintView.Mode.FALSE;
        seekShapeLayout.setVisibility(View.VISIBLE);
        shapeSelected = false;
        EffectFragment.savedSubEffectFilterBtn = null;
        EffectFragment.savedEffectFilterBtn = null;
        bitmapBG = ImageLoader.getInstance().loadImageSync(FacadeData.listLocalBgs.get(0));
        imgViewFrame.setImageBitmap(bitmapBG);
        imgViewFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Each back press closes one layer, in this order: the adjustment fragment; the effect or
     * shape fragment, if that fragment allows it; the text editor; any open catalogue fragment,
     * clearing its guard; any open panel; the sticker being handled; and finally a quit dialog.
     * Earlier branches hide later ones, so while a fragment is open the panels beneath it stay as
     * they are.
     */
    @Override
    public void onBackPressed() {
        if (rdxAdjustmentFragment != null && rdxAdjustmentFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(rdxAdjustmentFragment).commitAllowingStateLoss();
        } else if (rdxEffectFragment != null && rdxEffectFragment.isVisible()) {
            if (rdxEffectFragment.canGoBack()) {
                getSupportFragmentManager().beginTransaction().remove(rdxEffectFragment).commitAllowingStateLoss();
            }

        } else if (rdxShapeFragment != null && rdxShapeFragment.isVisible()) {
            if (rdxShapeFragment.canGoBack()) {
                getSupportFragmentManager().beginTransaction().remove(rdxShapeFragment).commitAllowingStateLoss();
            }
        } else if (textFullLayout.getVisibility() == View.VISIBLE) {
            disableTextLayout();
        } else if (rdxBgFragment != null && rdxBgFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(rdxBgFragment).commitAllowingStateLoss();
            showingFragmentBG = false;
        } else if (rdxOverlayFragment != null && rdxOverlayFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(rdxOverlayFragment).commitAllowingStateLoss();
            showingFragmentOverlay = false;
        } else if (rdxPhotoBorderFragment != null && rdxPhotoBorderFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(rdxPhotoBorderFragment).commitAllowingStateLoss();
            showingFragmentPhotoBorder = false;
        } else if (rdxBgBorderFragment != null && rdxBgBorderFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(rdxBgBorderFragment).commitAllowingStateLoss();
            showingFragmentBGBorder = false;
        } else if (rdxPaintFragment != null && rdxPaintFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(rdxPaintFragment).commitAllowingStateLoss();
            showingFragmentPaint = false;
        } else if (rdxStickerFragment != null && rdxStickerFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(rdxStickerFragment).commitAllowingStateLoss();
            showingFragmentSticker = false;
        } else if (layout_paint.getVisibility() == View.VISIBLE || layout_sticker.getVisibility() == View.VISIBLE
                || layErase.getVisibility() == View.VISIBLE || layout_bg.getVisibility() == View.VISIBLE || layout_photo_border.getVisibility() == View.VISIBLE
                || layout_bg_border.getVisibility() == View.VISIBLE || layoutOverlay.getVisibility() == View.VISIBLE
                || layOpacity.getVisibility() == View.VISIBLE) {
            // Closing panels ends drawing. If the eraser panel was open, paint mode comes back,
            // unless the paint panel closes in the same press.
            paintView.selectedMode = PaintView.Mode.FALSE;
            if (layErase.getVisibility() == View.VISIBLE) {
                layoutPenSize.setVisibility(View.GONE);
                layoutPenOpacity.setVisibility(View.GONE);
                layErase.setVisibility(View.GONE);
                paintView.selectedMode = PaintView.Mode.PAINT;
            }
            if (layout_paint.getVisibility() == View.VISIBLE) {
                layout_paint.setVisibility(View.GONE);
                layoutPenSize.setVisibility(View.GONE);
                layoutPenOpacity.setVisibility(View.GONE);
                layErase.setVisibility(View.GONE);
                paintView.selectedMode = PaintView.Mode.FALSE;
                layoutPenSize.setVisibility(View.GONE);
                layoutPenOpacity.setVisibility(View.GONE);
                recyclerViewBottom.setVisibility(View.VISIBLE);
                seekImgLayout.setVisibility(View.VISIBLE);

                if (!shapeSelected) {
                    seekShapeLayout.setVisibility(View.VISIBLE);
                }

            }
            if (layout_bg.getVisibility() == View.VISIBLE) {
                layout_bg.setVisibility(View.GONE);
                recyclerViewBottom.setVisibility(View.VISIBLE);
                layOpacity.setVisibility(View.GONE);
                seekImgLayout.setVisibility(View.VISIBLE);
                if (!shapeSelected) {
                    seekShapeLayout.setVisibility(View.VISIBLE);
                }

            }
            if (layout_sticker.getVisibility() == View.VISIBLE) {
                layout_sticker.setVisibility(View.GONE);
                recyclerViewBottom.setVisibility(View.VISIBLE);
                seekImgLayout.setVisibility(View.VISIBLE);
                if (!shapeSelected) {
                    seekShapeLayout.setVisibility(View.VISIBLE);
                }

            }
            if (layout_photo_border.getVisibility() == View.VISIBLE) {
                layout_photo_border.setVisibility(View.GONE);
                recyclerViewBottom.setVisibility(View.VISIBLE);
                layOpacity.setVisibility(View.GONE);
                seekImgLayout.setVisibility(View.VISIBLE);
                if (!shapeSelected) {
                    seekShapeLayout.setVisibility(View.VISIBLE);
                }

            }
            if (layout_bg_border.getVisibility() == View.VISIBLE) {
                layout_bg_border.setVisibility(View.GONE);
                recyclerViewBottom.setVisibility(View.VISIBLE);
                layOpacity.setVisibility(View.GONE);
                seekImgLayout.setVisibility(View.VISIBLE);
                if (!shapeSelected) {
                    seekShapeLayout.setVisibility(View.VISIBLE);
                }

            }
            if (layoutOverlay.getVisibility() == View.VISIBLE) {
                layoutOverlay.setVisibility(View.GONE);
                recyclerViewBottom.setVisibility(View.VISIBLE);
                layOpacity.setVisibility(View.GONE);
                seekImgLayout.setVisibility(View.VISIBLE);
                if (!shapeSelected) {
                    seekShapeLayout.setVisibility(View.VISIBLE);
                }

            }
            // Closes the blur panel: the opacity icon returns and the blur label is hidden.
            if (layOpacity.getVisibility() == View.VISIBLE && processingBlur) {
                recyclerViewBottom.setVisibility(View.VISIBLE);
                seekImgLayout.setVisibility(View.VISIBLE);

                if (!shapeSelected) {
                    seekShapeLayout.setVisibility(View.VISIBLE);
                }
                img_opacity.setVisibility(View.VISIBLE);
                txt_blur.setVisibility(View.GONE);
                layOpacity.setVisibility(View.GONE);
            }
        } else if (stickerView.getHandlingSticker() != null) {
            removeCurrentWorkingSticker();
            recyclerViewBottom.setVisibility(View.VISIBLE);
            seekImgLayout.setVisibility(View.VISIBLE);
            if (!shapeSelected) {
                seekShapeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            try {
                // Confirming asks for garbage collection, resets the editing state and closes the
                // screen; cancelling keeps editing.
                DialogHelper.confirmGetDataDialog(localActivity, "Do You Wants to Quite Current Page Editor?", new AlertDialogHelper.AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {
                        System.gc();
                        clearAllView();
                        finish();
                    }

                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onNeutralClick() {

                    }
                });

            } catch (Exception e) {
            }


        }
    }

    /**
     * Saves with the share follow-up. Any exception hides the progress bar and clears the save
     * guard.
     */
    private void selectShare() {
        try {
            saveImage(true, false);

        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            isSaving = false;
            Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves with the wallpaper follow-up, handling exceptions the same way.
     */
    private void selectSetWallpaper() {
        try {
            saveImage(false, true);

        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            isSaving = false;
            Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Installs the fifteen-button strip; it is called only when a picture is present.
     */
    private void setBottomView() {
        ButtonsAdapter buttonsAdapter = new ButtonsAdapter(ImageEditingActivity.this, bottomIcons, bottomTxt);
        recyclerViewBottom.setAdapter(buttonsAdapter);
    }

    /**
     * Renders and writes the final picture. Panels close and the handled sticker is deselected
     * first. Nothing happens when no output file can be created or a save is already running.
     * ImageUtils.savedImage gets a copy cropped of transparent edges, while the file is written
     * from the full render with the share and wallpaper flags passed along, and imgFilePath is
     * recorded afterwards. A null render shows an error and frees the guard. The bichooser folder
     * on external storage is deleted on every attempt that passes the guard.
     */
    private void saveImage(boolean isShare, boolean isSetWallpaper) {
        removeGalleryView();
        File outputPhotoFile = FileUtil.getOutputMediaFile(ImageEditingActivity.this);
        if (outputPhotoFile != null) {
            if (!isSaving) {
                isSaving = true;
                Bitmap finalBitmap = stickerView.createBitmap();
                progressBar.setVisibility(View.VISIBLE);
                if (finalBitmap != null) {
                    ImageUtils.savedImage = ImageUtils.cropBitmapTransparency(finalBitmap);
                    ImageUtils.savePhotoWithFlag(ImageEditingActivity.this, outputPhotoFile, finalBitmap, isShare, isSetWallpaper);
                    imgFilePath = outputPhotoFile.getAbsolutePath();

                } else {
                    Toast.makeText(ImageEditingActivity.this, getResources().getString(R.string.save_error),
                            Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    isSaving = false;
                }
                ImageUtils.deleteDirectory(new File(Environment.getExternalStorageDirectory().toString() + "/bichooser"));

            }
        }
    }

    /**
     * Dispatches a bottom-strip tap by its index in bottomIcons. Panels close first, and every
     * tool except the album needs a loaded picture and otherwise shows a toast. Share and
     * wallpaper go through the storage permission request first.
     */
    private void handleBottomViewClick(int position) {
        switch (position) {
            case 0:
                removeGalleryView();
                changeImage();
                break;
            // Reset: restores slider defaults, reloads the editor from Const.originalBmp, clears
            // the layers and removes every sticker. initImageEffectView sets the sliders again, so
            // its values (opacity progress 10, blur 150) are the ones that remain.
            case 1:
                removeGalleryView();
                if (isImageChoose) {
                    imageOpacity = 110;
                    seekImgOpacity.setProgress(imageOpacity);

                    shapeBlurOpacityVal = 150;
                    seekShapeBlur.setProgress(shapeBlurOpacityVal);

                    initImageEffectView(Const.originalBmp);
                    clearAllView();
                    stickerView.removeAllStickers();
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                removeGalleryView();
                if (isImageChoose) {
                    rdxAdjustmentFragment = AdjustmentFragment.newInstance();
                    getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, rdxAdjustmentFragment).commitAllowingStateLoss();
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }

                break;
            case 6:
                removeGalleryView();
                if (isImageChoose) {
                    showOverlayEditor(0);
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                removeGalleryView();
                if (isImageChoose) {
                    showBGEditor(0);
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                removeGalleryView();
                if (isImageChoose) {
                    showShapeEditor();
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
                removeGalleryView();
                if (isImageChoose) {
                    showPaintEditor(0);
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 7:
                removeGalleryView();
                if (isImageChoose) {
                    selectEffect();
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 8:
                removeGalleryView();
                if (isImageChoose) {
                    showPhotoBorderEditor(0);
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 9:
                removeGalleryView();
                if (isImageChoose) {
                    showBgBorderEditor(0);
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 10:
                removeGalleryView();
                if (isImageChoose) {
                    showStickerSelector();
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;

            case 11:
                removeGalleryView();
                if (isImageChoose) {
                    textAdAction();
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;

            case 12:
                removeGalleryView();
                if (isImageChoose) {
                    PermissionUtils.requestExternalStoragePermission(this, relSnackBar, getString(R.string.permission_read_external_storage_rationale), this::selectShare);
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 13:
                removeGalleryView();
                if (isImageChoose) {
                    PermissionUtils.requestExternalStoragePermission(this, relSnackBar, getString(R.string.permission_read_external_storage_rationale), this::showWallpaperDialog);
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image .", Toast.LENGTH_SHORT).show();
                }
                break;
            case 14:
                startActivity(new Intent(this, ViewAlbumActivity.class).putExtra("fromFrames", true));
                break;
        }
    }

    /**
     * Opens the text editor behind an ad that alternates on AdsConfig.isShowAd2. When it is true,
     * a full-screen house ad (request 800) is shown and the flag is cleared; when false, a
     * StartApp interstitial is shown and the flag is set. With no house-ad data, or offline, the
     * editor opens at once. Every path opens it with default values and temp_sticker null, so done
     * creates a new sticker.
     */
    private void textAdAction() {
        if (ConnectivityChangeReceiver.isConnected()) {
            if (AdsConfig.isShowAd2) {
                AdsConfig.isShowAd2 = false;
                if (UpdateUtils.fullAdData != null) {
                    if (AdsConfig.fullqctAdCount == 1) {
                        startActivityForResult(new Intent(ImageEditingActivity.this, FullScreenAdBasic.class).putExtra("resultCode", 800), 800);
                    } else if (AdsConfig.fullqctAdCount == 2) {
                        startActivityForResult(new Intent(ImageEditingActivity.this, FullScreenAdGradient.class).putExtra("resultCode", 800), 800);
                    } else if (AdsConfig.fullqctAdCount == 3) {
                        AdsConfig.fullqctAdCount = 0;
                        startActivityForResult(new Intent(ImageEditingActivity.this, FullScreenAdRoundRect.class).putExtra("resultCode", 800), 800);
                    }
                    AdsConfig.fullqctAdCount++;

                } else {
                    textFullLayout.setVisibility(View.VISIBLE);
                    Fragment_Text.setDefaultValues(addTxtEditText, localActivity);
                    temp_sticker = null;
                }

            } else {
                AdsConfig.isShowAd2 = true;
                AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                        textFullLayout.setVisibility(View.VISIBLE);
                        Fragment_Text.setDefaultValues(addTxtEditText, localActivity);
                        temp_sticker = null;
                    }

                    @Override
                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        textFullLayout.setVisibility(View.VISIBLE);
                        Fragment_Text.setDefaultValues(addTxtEditText, localActivity);
                        temp_sticker = null;
                    }
                });
            }

        } else {
            textFullLayout.setVisibility(View.VISIBLE);
            Fragment_Text.setDefaultValues(addTxtEditText, localActivity);
            temp_sticker = null;
        }
    }

    /**
     * Save ad chain. (true, false) shows the Facebook interstitial when it is loaded and saves on
     * dismiss; if it is not loaded or errors, the chain moves to (false, true). (false, true)
     * shows a full-screen house ad with request 400, and its return saves in onActivityResult;
     * without house-ad data the chain moves to (false, false). (false, false) shows a StartApp
     * interstitial that saves when hidden or not shown. Offline, saving starts at once.
     */
    private void confirmSaveAction(boolean isFbInterstitial, boolean isRandomFullAd) {
        if (ConnectivityChangeReceiver.isConnected()) {
            if (isFbInterstitial) {
                if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                    AdsConfig.setFbInterstitial(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            startSaveImage();

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            confirmSaveAction(false, true);


                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                } else {
                    confirmSaveAction(false, true);

                }


            } else {
                if (isRandomFullAd) {
                    if (UpdateUtils.fullAdData != null) {
                        if (AdsConfig.fullqctAdCount == 1) {
                            startActivityForResult(new Intent(ImageEditingActivity.this, FullScreenAdBasic.class).putExtra("resultCode", 400), 400);
                        } else if (AdsConfig.fullqctAdCount == 2) {
                            startActivityForResult(new Intent(ImageEditingActivity.this, FullScreenAdGradient.class).putExtra("resultCode", 400), 400);
                        } else if (AdsConfig.fullqctAdCount == 3) {
                            AdsConfig.fullqctAdCount = 0;
                            startActivityForResult(new Intent(ImageEditingActivity.this, FullScreenAdRoundRect.class).putExtra("resultCode", 400), 400);
                        }
                        AdsConfig.fullqctAdCount++;

                    } else {
                        confirmSaveAction(false, false);

                    }

                } else {
                    AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                        @Override
                        public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                            startSaveImage();
                        }

                        @Override
                        public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                        }

                        @Override
                        public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            startSaveImage();

                        }
                    });
                }

            }
        } else {
            startSaveImage();
        }
    }

    /**
     * Opens PhotoSaveActivity with the saved path and display options. The toast goes through
     * runOnUiThread because ad callbacks can lead here.
     */
    private void startSaveImage() {
        runOnUiThread(() -> {
            Toast.makeText(ImageEditingActivity.localActivity,
                    getResources().getString(R.string.save_image),
                    Toast.LENGTH_SHORT)
                    .show();
        });


        Intent it = new Intent(getApplicationContext(), PhotoSaveActivity.class);
        it.putExtra("fromFrames", true);
        it.putExtra("imgFilePath", imgFilePath);
        it.putExtra("shareColor", R.color.color_theme_photo_editor);
        it.putExtra("orientation", 0);
        startActivity(it);

    }

    /**
     * Swaps the bottom strip for the sticker panel, listing stickers from the local Stickers
     * table; a pick goes to the sticker listener.
     */
    private void showStickerSelector() {
        seekImgLayout.setVisibility(View.GONE);
        seekShapeLayout.setVisibility(View.GONE);
        recyclerViewBottom.setVisibility(View.GONE);
        layout_sticker.setVisibility(View.VISIBLE);
        Stickers sqDB = new Stickers();
        ArrayList<StickerData.NormalStickerSub.SubStickerData> listSticker = sqDB.getAllImagesData(ImageEditingActivity.this);
        RecyclerView.Adapter adapter = new StickerAdapter(ImageEditingActivity.this, listSticker, rdxStickerSelectedListener);
        recyclerViewSticker.setAdapter(adapter);
    }

    /**
     * Asks before replacing the wallpaper; answering yes starts a save with the wallpaper
     * follow-up.
     */
    private void showWallpaperDialog() {
        DialogHelper.confirmGetDataDialog(ImageEditingActivity.localActivity, "Do You Want to Set Image As " +
                "Wallpaper?", new AlertDialogHelper.AlertDialogListener() {
            @Override
            public void onPositiveClick() {
                selectSetWallpaper();

            }

            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onNeutralClick() {

            }
        });

    }

    /**
     * Adds a new shape fragment over the editor. It reports back through onShapeSelectionDone or
     * onNoShapeSelection.
     */
    private void showShapeEditor() {
        rdxShapeFragment = ShapeFragment.instance();
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, rdxShapeFragment).commitAllowingStateLoss();
    }

    /**
     * Adds a new effect fragment; onEffectSelection rebuilds the photo when the fragment reports a
     * choice.
     */
    private void selectEffect() {
        rdxEffectFragment = EffectFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, rdxEffectFragment).commitAllowingStateLoss();
    }

    /**
     * Swaps the bottom strip for the paint panel and scrolls to paintPosition. The local Paints
     * table is read again each time, so the adapter lists what is stored now. The pen sliders stay
     * hidden until a paint is chosen.
     */
    private void showPaintEditor(int paintPosition) {
        seekImgLayout.setVisibility(View.GONE);
        seekShapeLayout.setVisibility(View.GONE);
        recyclerViewBottom.setVisibility(View.GONE);
        layout_paint.setVisibility(View.VISIBLE);
        layoutPenSize.setVisibility(View.GONE);
        layoutPenOpacity.setVisibility(View.GONE);
        Paints sqDB = new Paints();
        ArrayList<PaintData.PaintSub> listPaints = sqDB.getAllImagesData(ImageEditingActivity.this);
        RecyclerView.Adapter adapter = new PaintAdapter(ImageEditingActivity.this, listPaints, rdxPaintSelectedListener);
        recyclerViewPaint.setAdapter(adapter);
        recyclerViewPaint.smoothScrollToPosition(paintPosition);
    }

    /**
     * Same panel swap for photo borders, from the local PhotoBorders table.
     */
    private void showPhotoBorderEditor(int borderPosition) {
        seekImgLayout.setVisibility(View.GONE);
        seekShapeLayout.setVisibility(View.GONE);
        recyclerViewBottom.setVisibility(View.GONE);
        layout_photo_border.setVisibility(View.VISIBLE);
        PhotoBorders sqDB = new PhotoBorders();
        ArrayList<BorderData.BorderSub> listBorders = sqDB.getAllImagesData(ImageEditingActivity.this);
        RecyclerView.Adapter adapter = new PhotoBorderAdapter(ImageEditingActivity.this, listBorders, rdxPhotoBorderSelectedListener);
        recyclerViewPhotoBorder.setAdapter(adapter);
        recyclerViewPhotoBorder.smoothScrollToPosition(borderPosition);

    }

    /**
     * Same panel swap for background borders, from the local BGBorders table.
     */
    private void showBgBorderEditor(int borderPosition) {
        seekImgLayout.setVisibility(View.GONE);
        seekShapeLayout.setVisibility(View.GONE);
        recyclerViewBottom.setVisibility(View.GONE);
        layout_bg_border.setVisibility(View.VISIBLE);
        BGBorders sqDB = new BGBorders();
        ArrayList<BorderData.BorderSub> listBorders = sqDB.getAllImagesData(ImageEditingActivity.this);
        RecyclerView.Adapter adapter = new BgBorderAdapter(ImageEditingActivity.this, listBorders, rdxBgBorderSelectedListener);
        recyclerViewBgBorder.setAdapter(adapter);
        recyclerViewBgBorder.smoothScrollToPosition(borderPosition);
    }

    /**
     * Same panel swap for overlays, from the local Overlays table.
     */
    private void showOverlayEditor(int overlayPosition) {
        seekImgLayout.setVisibility(View.GONE);
        seekShapeLayout.setVisibility(View.GONE);
        recyclerViewBottom.setVisibility(View.GONE);
        layoutOverlay.setVisibility(View.VISIBLE);
        Overlays sqDB = new Overlays();
        ArrayList<OverlayData.OverlaySub.SubOverlayData> listOverlays = sqDB.getAllImagesData(ImageEditingActivity.this);
        RecyclerView.Adapter adapter = new OverlaysAdapter(ImageEditingActivity.this, listOverlays, rdxOverlaySelectedListener);
        recyclerViewOverlay.setAdapter(adapter);
        recyclerViewOverlay.smoothScrollToPosition(overlayPosition);
    }

    /**
     * Puts paintView into ERASE and shows the eraser panel in place of the pen sliders.
     */
    private void showEraserEditor() {
        paintView.selectedMode = PaintView.Mode.ERASE;
        layErase.setVisibility(View.VISIBLE);
        layoutPenOpacity.setVisibility(View.GONE);
        layoutPenSize.setVisibility(View.GONE);
    }

    /**
     * Same panel swap for backgrounds, from the local Frames table.
     */
    private void showBGEditor(int bgPosition) {
        seekImgLayout.setVisibility(View.GONE);
        seekShapeLayout.setVisibility(View.GONE);
        recyclerViewBottom.setVisibility(View.GONE);
        layout_bg.setVisibility(View.VISIBLE);
        Frames sqDB = new Frames();
        ArrayList<FrameData.SubFrameData> listFrames = sqDB.getAllImagesData(ImageEditingActivity.this);
        RecyclerView.Adapter adapter = new BGAdapter(ImageEditingActivity.this, listFrames, rdxBgSelectedListener);
        recyclerViewBG.setAdapter(adapter);
        recyclerViewBG.smoothScrollToPosition(bgPosition);
    }

    /**
     * Clears every mode of the shared effect slider; each selection listener calls this before
     * setting its own flag.
     */
    private void resetSelection() {
        processingBG = false;
        processingBlur = false;
        processingOverlay = false;
        processingBorder = false;
    }

    /**
     * Goes back to picture selection once storage permission is granted. It sets the photo-edit
     * mode on MainActivity, refreshes the folder list, starts PicsSelectActivity with NEW_TASK and
     * CLEAR_TOP, and finishes this screen. Exceptions are ignored.
     */
    private void changeImage() {
        PermissionUtils.requestExternalStoragePermission(localActivity, relSnackBar, getString(R.string.permission_read_external_storage_rationale), () -> {
            try {
                MainActivity.fragmentType = MainActivity.FragmentType.PHOTO_EDIT;
                AppController.getInstance().getFolderList();
                startActivity(new Intent(localActivity, PicsSelectActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            } catch (Exception e) {
            }
        });
    }

    /**
     * Closes every option panel and the eraser and ends drawing. It brings back the bottom strip
     * and the opacity slider, and the blur slider only when no shape is active, then deselects the
     * current sticker. Called before any bottom-strip action and before saving.
     */
    public void removeGalleryView() {
        layoutOverlay.setVisibility(View.GONE);
        layout_paint.setVisibility(View.GONE);
        layErase.setVisibility(View.GONE);
        paintView.selectedMode = PaintView.Mode.FALSE;
        layout_photo_border.setVisibility(View.GONE);
        layout_bg_border.setVisibility(View.GONE);
        layout_bg.setVisibility(View.GONE);
        layOpacity.setVisibility(View.GONE);
        recyclerViewBottom.setVisibility(View.VISIBLE);
        seekImgLayout.setVisibility(View.VISIBLE);
        if (!shapeSelected) {
            seekShapeLayout.setVisibility(View.VISIBLE);
        }
        layout_sticker.setVisibility(View.GONE);
        removeCurrentWorkingSticker();

    }

    /**
     * Deselects the sticker being handled and hides the sticker colour panel.
     */
    public void removeCurrentWorkingSticker() {

        if (stickerView.getHandlingSticker() != null) {
            stickerView.setHandlingSticker(null);
            stickerView.invalidate();
        }
        if (layoutSeekBars.getVisibility() == View.VISIBLE) {
            layoutSeekBars.setVisibility(View.GONE);
        }
    }


    /**
     * Adapter for the bottom strip. The highlighted button is tracked through the views of the
     * last tapped item (mCurrentFilterImg, mCurrentFilterTxt) and its position (filterImgId). A
     * tap resets the old views to the default colour and colours the new ones.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public class ButtonsAdapter extends RecyclerView.Adapter {
        private final Context context;
        private final int[] bottomIcons;
        private final int[] bottomTxt;

        private int lastPosition;

        private ImageView mCurrentFilterImg;
        private TextView mCurrentFilterTxt;
        private int filterImgId;
        private final int colorDefault;
        private final int colorClick;

        @NonNull
        @Override
        public LocalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.bottom_adapter_item, parent, false);
            return new LocalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            onBindViewHolder((LocalViewHolder) holder, position);
        }

        /**
         * Binds one button. An item bound at a higher position than the last one slides in left to
         * right, and any other slides in right to left, so scrolling forward and back animate in
         * opposite directions.
         */
        void onBindViewHolder(LocalViewHolder holder, int position) {
            Animation animation = AnimationUtils.loadAnimation(context,
                    (position > lastPosition) ? R.anim.left_to_right : R.anim.right_to_left);
            holder.itemView.startAnimation(animation);
            lastPosition = holder.getAdapterPosition();

            // The position is stored as the layout's id so the click handler can read it back into
            // filterImgId.
            holder.layoutBottom.setId(position);
            // Rebinding the highlighted position recolours the stored views; any other position
            // gets the default colours.
            if (filterImgId == position && mCurrentFilterImg != null && mCurrentFilterTxt != null) {
                mCurrentFilterImg.setColorFilter(colorClick);
                mCurrentFilterTxt.setTextColor(colorClick);
            } else {
                holder.imageView.setColorFilter(colorDefault);
                holder.textView.setTextColor(colorDefault);
            }

            holder.imageView.setImageResource(bottomIcons[position]);
            holder.textView.setText(context.getResources().getText(bottomTxt[position]));
            holder.layoutBottom.setOnClickListener(v -> {
                if (mCurrentFilterImg != null && mCurrentFilterTxt != null) {
                    mCurrentFilterImg.setColorFilter(colorDefault);
                    mCurrentFilterTxt.setTextColor(colorDefault);
                }
                filterImgId = v.getId();
                mCurrentFilterImg = holder.imageView;
                mCurrentFilterTxt = holder.textView;

                mCurrentFilterImg.setColorFilter(colorClick);
                mCurrentFilterTxt.setTextColor(colorClick);

                // Nudges the strip so the tapped button does not sit at an edge. With items 3..7
                // visible, tapping 7 (7 > 6) scrolls to 8 and tapping 3 (3 < 4) scrolls to 2; taps
                // on middle items do not scroll.
                int index = holder.getAdapterPosition();
                if (recyclerViewBottom.getLayoutManager() != null) {
                    if (index > linearLayoutManagerBottom.findLastVisibleItemPosition() - 1) {
                        recyclerViewBottom.getLayoutManager().scrollToPosition(linearLayoutManagerBottom.findLastVisibleItemPosition() + 1);
                    } else if (index < linearLayoutManagerBottom.findFirstVisibleItemPosition() + 1) {
                        recyclerViewBottom.getLayoutManager().scrollToPosition(linearLayoutManagerBottom.findFirstVisibleItemPosition() - 1);
                    }
                }

                handleBottomViewClick(index);
            });
        }

        @Override
        public int getItemCount() {
            return bottomIcons.length;
        }

        ButtonsAdapter(Context context, int[] bottomIcons, int[] bottomTxt) {
            this.context = context;
            this.bottomIcons = bottomIcons;
            this.bottomTxt = bottomTxt;
            // Resources.getColor(int, Theme) exists from API 23; older releases use the
            // one-argument form.
            colorDefault = Build.VERSION.SDK_INT >= 23 ? context.getResources().getColor(R.color.text_color, null) : context.getResources().getColor(R.color.text_color);
            colorClick = Build.VERSION.SDK_INT >= 23 ? context.getResources().getColor(R.color.black2, null) : context.getResources().getColor(R.color.black2);
        }

        class LocalViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;
            private final TextView textView;
            private final LinearLayout layoutBottom;

            LocalViewHolder(View root) {
                super(root);

                imageView = root.findViewById(R.id.imageView);
                textView = root.findViewById(R.id.textView);
                layoutBottom = root.findViewById(R.id.layoutBottom);
            }
        }
    }

    /**
     * Draws a view into a new bitmap of its measured size, laying it out again at its current
     * bounds first.
     */
    private Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);
        return b;
    }

    /**
     * Builds the text editor. The pager is inflated into its tab container, swiping between pages
     * is turned off, each tab gets an icon by position, and all four pages are Fragment_Text
     * instances. The pager starts on page 1; selecting page 0 shows the soft keyboard and any
     * other page hides it.
     */
    private void bindTextStickerView() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        addTxtEditText = findViewById(R.id.addTxtEditText2);
        textFullLayout = findViewById(R.id.textFullLayout2);

        ViewGroup tabTextSticker = findViewById(R.id.tabTextSticker2);
        tabTextSticker.addView(LayoutInflater.from(ImageEditingActivity.this).inflate(R.layout.viewpager_text_sticker, tabTextSticker, false));
        viewPagerText = findViewById(R.id.viewPagerTextSticker2);
        SmartTabLayout viewPagerTab = findViewById(R.id.view_pager_text_sticker);

        viewPagerText.setPagingEnabled(false);
        final LayoutInflater inflater = LayoutInflater.from(viewPagerTab.getContext());

        viewPagerTab.setCustomTabView((container, position, adapter) -> {
            ImageView icon = (ImageView) inflater.inflate(R.layout.custom_tab_text_sticker_layout, container, false);
            switch (position) {
                case 0:
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.keyboard_btn));
                    break;
                case 1:
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.font_style_btn));
                    break;
                case 2:
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.font_color_btn));
                    break;
                case 3:
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.adjust_btn));
                    break;
                default:
                    // Only four tabs have icons, so a fifth page would need a case here.
                    throw new IllegalStateException("Invalid imagePosition: " + position);
            }
            return icon;
        });

        FragmentPagerItems itemsText = new FragmentPagerItems(ImageEditingActivity.localActivity);
        itemsText.add(FragmentPagerItem.of("Fragment_Text", Fragment_Text.class));
        itemsText.add(FragmentPagerItem.of("Fragment_Text", Fragment_Text.class));
        itemsText.add(FragmentPagerItem.of("Fragment_Text", Fragment_Text.class));
        itemsText.add(FragmentPagerItem.of("Fragment_Text", Fragment_Text.class));

        FragmentPagerItemAdapter adapterText = new FragmentPagerItemAdapter(getSupportFragmentManager(), itemsText);
        viewPagerText.setAdapter(adapterText);

        viewPagerTab.setViewPager(viewPagerText);
        viewPagerText.setCurrentItem(1, true);

        viewPagerText.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    Fragment_Text.showSoftKeyboard(inputMethodManager, addTxtEditText);
                } else {
                    Fragment_Text.dismissSoftKeyboard(inputMethodManager, addTxtEditText);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Public with a View parameter, the form that a layout onClick attribute calls.
     */
    public void addTextSticker(View v) {
        startTextDoneAction();
    }

    /**
     * Finishes text editing. viewBG is sized to the edit field, and if the text is not empty it
     * either updates temp_sticker or creates a new TextSticker. When Fragment_Text.bgStatus is on,
     * the background is one of two kinds. It is either stroke_rect tinted with bgColor, drawn at
     * its intrinsic size (at least 1x1) and scaled to the field's size, or the drawable whose
     * resource id is Fragment_Text.bgColor, tiled across viewBG and captured at the field's size.
     * Background alpha converts the percentage, so 40 gives 102. The editor closes either way.
     */
    @SuppressLint("NewApi")
    private void startTextDoneAction() {
        View viewBG = findViewById(R.id.viewBG);
        String text = addTxtEditText.getText().toString();
        int width = addTxtEditText.getMeasuredWidth();
        int height = addTxtEditText.getMeasuredHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewBG.getLayoutParams();
        params.height = height;
        params.width = width;
        viewBG.setLayoutParams(params);
        viewBG.requestLayout();

        if (!addTxtEditText.getText().toString().equals("")) {
            if (temp_sticker != null) {
                temp_sticker.setText(text);

                temp_sticker.setTypeface(addTxtEditText.getTypeface());
                temp_sticker.setTextColor(addTxtEditText.getCurrentTextColor());
                Drawable dr = ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);
                if (Fragment_Text.bgStatus) {
                    if (Fragment_Text.currentBg == 0) {
                        Drawable shapeDrawable = localActivity.getResources().getDrawable(R.drawable.stroke_rect);
                        shapeDrawable.setColorFilter(new LightingColorFilter(Fragment_Text.bgColor, Fragment_Text.bgColor));
                        int width1 = shapeDrawable.getIntrinsicWidth();
                        width1 = width1 > 0 ? width1 : 1;
                        int height1 = shapeDrawable.getIntrinsicHeight();
                        height1 = height1 > 0 ? height1 : 1;
                        Bitmap bitmap = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        shapeDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        shapeDrawable.draw(canvas);
                        // Scales the tinted shape to the edit field's measured size; for example,
                        // a 48x48 drawable becomes 600x150.
                        dr = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, width, height, true));
                        dr.setAlpha(Math.round((Fragment_Text.opacityBGProgress / 100f) * 255f));
                    } else {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), Fragment_Text.bgColor));
                        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        viewBG.setBackground(bitmapDrawable);
                        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(b);
                        viewBG.layout(viewBG.getLeft(), viewBG.getTop(), viewBG.getRight(), viewBG.getBottom());
                        viewBG.draw(c);
                        dr = new BitmapDrawable(getResources(), b);
                        dr.setAlpha(Math.round((Fragment_Text.opacityBGProgress / 100f) * 255f));
                    }
                }
                // Existing sticker: text, typeface and colour come from the edit field itself,
                // then background, shadow and text alpha are set; resizeText runs after the
                // content has changed.
                temp_sticker.setDrawable(dr);
                temp_sticker.setTextShadowColor(Fragment_Text.shadowRadius, Fragment_Text.shadowX, Fragment_Text.shadowY, Fragment_Text.shadowColor);
                temp_sticker.setAlpha(addTxtEditText.getPaint().getAlpha());
                temp_sticker.resizeText();
                stickerView.invalidate();
            } else {
                Drawable new_drawable = ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.transparent_background);
                if (Fragment_Text.bgStatus) {
                    if (Fragment_Text.currentBg == 0) {
                        Drawable shapeDrawable = localActivity.getResources().getDrawable(R.drawable.stroke_rect);
                        shapeDrawable.setColorFilter(new LightingColorFilter(Fragment_Text.bgColor, Fragment_Text.bgColor));
                        int width1 = shapeDrawable.getIntrinsicWidth();
                        width1 = width1 > 0 ? width1 : 1;
                        int height1 = shapeDrawable.getIntrinsicHeight();
                        height1 = height1 > 0 ? height1 : 1;
                        Bitmap bitmap = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        shapeDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        shapeDrawable.draw(canvas);
                        new_drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, width, height, true));
                        new_drawable.setAlpha(Math.round((Fragment_Text.opacityBGProgress / 100f) * 255f));
                    } else {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), Fragment_Text.bgColor));
                        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        viewBG.setBackground(bitmapDrawable);
                        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(b);
                        viewBG.layout(viewBG.getLeft(), viewBG.getTop(), viewBG.getRight(), viewBG.getBottom());
                        viewBG.draw(c);
                        new_drawable = new BitmapDrawable(getResources(), b);
                        new_drawable.setAlpha(Math.round((Fragment_Text.opacityBGProgress / 100f) * 255f));
                    }


                }
                // New sticker: the background and text are set and the text resized before the
                // sticker is added. Typeface, shadow, colour and alpha come afterwards from
                // Fragment_Text's static values, and the sticker becomes temp_sticker so the next
                // done updates it. The text colour is applied only when Fragment_Text.currentColor
                // is 0.
                TextSticker sticker = new TextSticker(getApplicationContext());
                sticker.setDrawable(new_drawable);
                sticker.setText(text);
                sticker.resizeText();
                stickerView.addSticker(sticker);
                temp_sticker = sticker;
                if (Fragment_Text.fontTypeface != null) {
                    temp_sticker.setTypeface(Fragment_Text.fontTypeface);
                }
                temp_sticker.setTextShadowColor(Fragment_Text.shadowRadius, Fragment_Text.shadowX, Fragment_Text.shadowY, Fragment_Text.shadowColor);
                if (Fragment_Text.currentColor == 0) {
                    temp_sticker.setTextColor(Fragment_Text.txtColor);
                }
                // Percent to alpha: an opacityTxtProgress of 80 gives round(204.0) = 204.
                temp_sticker.setAlpha(Math.round((Fragment_Text.opacityTxtProgress / 100f) * 255f));
                stickerView.invalidate();
            }
            // viewBG returns to wrap_content, so the next done sizes it afresh.
            viewBG.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            viewBG.requestLayout();
        }
        // Closes the editor, hiding the keyboard only when the keyboard page was showing, and
        // returns to page 1.
        if (textFullLayout.getVisibility() == View.VISIBLE) {
            textFullLayout.setVisibility(View.GONE);
            if (viewPagerText.getCurrentItem() == 0) {
                Fragment_Text.dismissSoftKeyboard(inputMethodManager, addTxtEditText);
            }


            viewPagerText.setCurrentItem(1);
        }
    }

    /**
     * Closes the editor the same way without creating or changing a sticker.
     */
    private void disableTextLayout() {
        if (viewPagerText.getCurrentItem() == 0) {
            Fragment_Text.dismissSoftKeyboard(inputMethodManager, addTxtEditText);
        }
        textFullLayout.setVisibility(View.GONE);
        viewPagerText.setCurrentItem(1, true);
    }

    /**
     * Moves the house banner on one entry at every resume and shows the keyboard again when the
     * editor is open on page 0.
     */
    @Override
    public void onResume() {
        if (UpdateUtils.fullAdData != null) {
            showQCTBannerAds();
        }
        if (textFullLayout.getVisibility() == View.VISIBLE && viewPagerText.getCurrentItem() == 0) {
            Fragment_Text.showSoftKeyboard(inputMethodManager, addTxtEditText);
        }

        super.onResume();
    }

    /**
     * Hides the keyboard when the screen pauses with the editor on page 0.
     */
    @Override
    public void onPause() {
        if (textFullLayout.getVisibility() == View.VISIBLE && viewPagerText.getCurrentItem() == 0) {
            Fragment_Text.dismissSoftKeyboard(inputMethodManager, addTxtEditText);
        }
        super.onPause();
    }

    /**
     * Sticker colour and opacity panel, bound in onCreate.
     */
    private LinearLayout layoutSeekBars;
    /**
     * Blur label in the opacity panel, hidden when the blur panel closes.
     */
    private TextView txt_blur;
    /**
     * Image loader given to CGENativeLibrary. loadImage opens the named file from the app's assets
     * and decodes it, returning null when the asset cannot be opened or decoded. loadImageOK
     * recycles the bitmap once the native side reports it has used it, so a bitmap returned here
     * must not be kept or shared.
     */
    private final CGENativeLibrary.LoadImageCallback mLoadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            Log.i("libCGE_java", "Loading file: " + name);
            AssetManager am = getAssets();
            InputStream is;
            try {
                is = am.open(name);
            } catch (IOException e) {
                return null;
            }
            return BitmapFactory.decodeStream(is);
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            //You can cache the loaded bitmap
            Log.i("libCGE_java", "Loading bitmap over, you can choose to recycle or cache");
            bmp.recycle();
        }
    };

    /**
     * Removes the banner views added in onStart; any failure is ignored.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            adView.removeAllViews();
        } catch (Exception ignored) {

        }
    }
}
