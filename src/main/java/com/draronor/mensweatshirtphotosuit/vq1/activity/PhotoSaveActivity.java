/*
 * Shows a photo held in ImageUtils.savedImage, lets the user pick an effect category and then a
 * sub-effect, adjusts its strength, and saves the composed result before opening
 * ImageViewActivity. The chosen filter config is applied on a hidden full-size ImageGLSurfaceView.
 * The rendered bitmap is copied into myTouchView1, and photoView's bitmap is what gets written to
 * disk. Selection state is shared through static fields on EffectFragment, EffectsAdapter,
 * SubEffectsAdapter and AdsConfig, so it outlives this screen. The effect list is only attached
 * once the preview GL surface exists, and saving finishes in onScanCompleted, which runs the ad
 * step and then opens the viewer.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adapters.EffectsAdapter;
import com.draronor.mensweatshirtphotosuit.vq1.adapters.SubEffectsAdapter;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.fragment.EffectFragment;
import com.draronor.mensweatshirtphotosuit.vq1.gesturedetector.DeviceDimensionsHelper;
import com.draronor.mensweatshirtphotosuit.vq1.listener.RecyclerItemClickListener;
import com.draronor.mensweatshirtphotosuit.vq1.receiver.ConnectivityChangeReceiver;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.FacadeData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.AlertDialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.DialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FileUtil;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FilterManager;
import com.draronor.mensweatshirtphotosuit.vq1.utils.ImageUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.MyMediaScannerConnectionClient;
import com.draronor.mensweatshirtphotosuit.vq1.utils.UpdateUtils;
import com.draronor.mensweatshirtphotosuit.vq1.views.CustomRelativeLayout;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.File;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * Implements the media-scanner callback interface so that onScanCompleted can carry on after a
 * save, and handles clicks on the save button.
 */
public class PhotoSaveActivity extends AppCompatActivity implements View.OnClickListener, MyMediaScannerConnectionClient.MediaScannerConnectionMaker {

    /**
     * Kept so anonymous listeners and dialog callbacks can reach the activity, because inside them
     * this refers to the listener.
     */
    private PhotoSaveActivity localActivity;

    /**
     * The first view renders the chosen filter on the full-size bitmap with alpha 0, so it is
     * never seen. The second gets a 320-pixel-wide copy and is handed to both adapters.
     */
    private ImageGLSurfaceView imageGlSurfaceView, imageGlSurfaceViewEffect;
    private ProgressBar progressBar;
    /**
     * The unfiltered base image; it is replaced only when effect 0 or sub-effect 0 produces a new
     * result, so filtered renders never become the base.
     */
    private Bitmap shownBitmap;
    /**
     * Filter config string currently applied on imageGlSurfaceView, read again by
     * applyCustomEffectWithProgress when opacity changes.
     */
    private String finalStrPath = "";
    /**
     * tempSelectedEffect is the category position and is copied into EffectFragment.selectedEffect
     * only when a sub-effect is actually applied; selectedSubEffect is the sub position.
     */
    private int screenHeight, tempSelectedEffect, selectedSubEffect;
    /**
     * selectedSubEffectPos stores the tapped sub position while a full-screen ad activity is open,
     * so onActivityResult can apply it afterwards.
     */
    private int filterAlphaVal = 250, selectedSubEffectPos;
    private SeekBar adjustOpacity;
    private ImageView myTouchView1;
    private LinearLayout layoutEffect, layoutEffectSub, layAdjustOpacity;
    private CustomRelativeLayout photoView;
    private String imgFilePath = "";
    private RecyclerView recyclerViewEffect, recyclerViewEffectSub;
    private LinearLayoutManager linearLayoutManagerEffect, linearLayoutManagerEffectSub;
    private RecyclerItemClickListener.OnItemClickListener effectSelectedListener, subEffectSelectedListener;

    /**
     * Blocks a second save while one is running; it is cleared on a save exception or 2000 ms
     * after the viewer is started.
     */
    private boolean isSaving;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_save);
        // Puts the window into full-screen mode, which also makes screenHeight below match the
        // drawable area used by the vertical touch mapping.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        screenHeight = DeviceDimensionsHelper.getDisplayHeight(this);

        // Extras are read defensively; if there is no bundle, imgFilePath stays at its initial
        // value and the image setup below is skipped.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                imgFilePath = bundle.getString("imgFilePath");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        localActivity = this;
        layAdjustOpacity = findViewById(R.id.layAdjustOpacity);
        photoView = findViewById(R.id.photoView);

        recyclerViewEffect = findViewById(R.id.recyclerViewEffect);
        recyclerViewEffectSub = findViewById(R.id.recyclerViewEffectSub);

        imageGlSurfaceView = findViewById(R.id.imageGlSurfaceView);
        imageGlSurfaceViewEffect = findViewById(R.id.imageGlSurfaceViewEffect);
        myTouchView1 = findViewById(R.id.myTouchView1);
        progressBar = findViewById(R.id.progressBar);
        layoutEffect = findViewById(R.id.layoutEffect);
        layoutEffectSub = findViewById(R.id.layoutEffectSub);

        adjustOpacity = findViewById(R.id.adjustOpacity);
        // The opacity range is 0 to 250 and starts at the midpoint 125, which
        // applyCustomEffectWithProgress turns into an intensity of 1.25.
        adjustOpacity.setMax(250);
        adjustOpacity.setProgress(125);

        adjustOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Re-rendering only when the thumb is released avoids a GL render for every
                // intermediate value while dragging.
                applyCustomEffectWithProgress(seekBar.getProgress());
            }
        });

        // Vertical touch position on the bar maps to the opacity progress
        findViewById(R.id.relSnackBar).setOnTouchListener((v, event) -> {
            // For example, a touch at y=540 with screenHeight 1080 gives 0.5 * 250 = 125. A result
            // of 0 is raised to 1 so the bar never reaches zero.
            int progress = (int) ((event.getY() / screenHeight) * adjustOpacity.getMax());
            progress = progress == 0 ? 1 : progress;
            adjustOpacity.setProgress(progress);
            int action = event.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            // Moves only update the bar; the filter is rendered once, when the finger lifts.
            if (actionCode == MotionEvent.ACTION_UP) {
                applyCustomEffectWithProgress(adjustOpacity.getProgress());
            }
            return true;
        });

        // Tapping an item near either edge of the visible row scrolls one item further. For
        // example, if the last visible position is 5 and position 5 is tapped, the list scrolls to
        // 6.
        effectSelectedListener = position -> {
            if (null != recyclerViewEffect.getLayoutManager()) {
                if (position > linearLayoutManagerEffect.findLastVisibleItemPosition() - 1) {
                    recyclerViewEffect.getLayoutManager().scrollToPosition(linearLayoutManagerEffect.findLastVisibleItemPosition() + 1);
                } else if (position < linearLayoutManagerEffect.findFirstVisibleItemPosition() + 1) {
                    recyclerViewEffect.getLayoutManager().scrollToPosition(linearLayoutManagerEffect.findFirstVisibleItemPosition() - 1);
                }
            }
            tempSelectedEffect = position;
            // Position 0 clears every static selection and renders the bitmap again with the
            // cleared config, making that output the new base image. Any other position opens the
            // sub-effect list.
            if (tempSelectedEffect == 0) {
                EffectFragment.selectedEffect = 0;
                selectedSubEffect = 0;
                EffectsAdapter.mCurrentEffectFilterBtn = null;
                SubEffectsAdapter.mCurrentSubEffectFilterBtn = null;
                finalStrPath = "";
                imageGlSurfaceView.post(() -> {
                    try {
                        imageGlSurfaceView.setFilterWithConfig(finalStrPath);
                        // The result callback switches to the UI thread before touching views or
                        // shownBitmap.
                        imageGlSurfaceView.getResultBitmap(bmp -> runOnUiThread(() -> {
                            finalStrPath = "";
                            shownBitmap = bmp;
                            myTouchView1.setImageBitmap(shownBitmap);
                            progressBar.setVisibility(View.GONE);
                        }));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                });
            } else {
                selectEffectSub();
            }
        };

        // While online, qctCount cycles 0, 1, 2: the first two taps apply directly, and the third
        // opens a full-screen ad with request code 206 when ad data exists. The tap is then
        // deferred to onActivityResult. When offline, the tap applies at once and the counter does
        // not advance.
        subEffectSelectedListener = position -> {
            if (ConnectivityChangeReceiver.isConnected()) {
                if (AdsConfig.qctCount != 2) {
                    startSubEffectSelectionAction(position);
                } else {
                    if (UpdateUtils.fullAdData != null) {
                        selectedSubEffectPos = position;
                        // fullqctAdCount rotates the ad style through 1, 2, 3; at 3 it is set to 0
                        // so that the increment below brings it back to 1.
                        if (AdsConfig.fullqctAdCount == 1) {
                            startActivityForResult(new Intent(this, FullScreenAdBasic.class).putExtra("resultCode", 206), 206);
                        } else if (AdsConfig.fullqctAdCount == 2) {
                            startActivityForResult(new Intent(this, FullScreenAdGradient.class).putExtra("resultCode", 206), 206);
                        } else if (AdsConfig.fullqctAdCount == 3) {
                            AdsConfig.fullqctAdCount = 0;
                            startActivityForResult(new Intent(this, FullScreenAdRoundRect.class).putExtra("resultCode", 206), 206);
                        }
                        AdsConfig.fullqctAdCount++;
                    } else {
                        startSubEffectSelectionAction(position);
                    }
                }
                AdsConfig.qctCount++;
                if (AdsConfig.qctCount > 2) {
                    AdsConfig.qctCount = 0;
                }
            } else {
                startSubEffectSelectionAction(position);
            }
        };

        progressBar.setVisibility(View.GONE);

        // The image is taken from ImageUtils.savedImage, not loaded from the path; the path only
        // gates whether the GL setup runs.
        if (imgFilePath.length() != 0) {
            shownBitmap = ImageUtils.savedImage;
            myTouchView1.setImageBitmap(shownBitmap);
            myTouchView1.setScaleX(1);
            myTouchView1.setScaleY(1);
            myTouchView1.invalidate();


            imageGlSurfaceView
                    .setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);

            imageGlSurfaceViewEffect
                    .setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
            // GL calls can only be made once the surface exists. This view is kept at alpha 0
            // because its output is shown through myTouchView1 instead.
            imageGlSurfaceView.setSurfaceCreatedCallback(() -> {
                try {
                    runOnUiThread(() -> imageGlSurfaceView.setAlpha(0.0f));
                    imageGlSurfaceView.setImageBitmap(shownBitmap);
                    imageGlSurfaceView
                            .setFilterWithConfig(FilterManager.EFFECT_CONFIGS[0]);
                } catch (Exception ignored) {

                }
            });
            // The preview view gets a copy shrunk to width 320. selectEffect runs here so the
            // effect adapter only receives this view after its surface and image are ready.
            imageGlSurfaceViewEffect.setSurfaceCreatedCallback(() -> runOnUiThread(() -> {
                try {
                    imageGlSurfaceViewEffect.setImageBitmap(ImageUtils
                            .resizeBitmapByWidth(shownBitmap, 320));
                    imageGlSurfaceViewEffect
                            .setFilterWithConfig(FilterManager.EFFECT_CONFIGS[0]);

                    imageGlSurfaceViewEffect.setAlpha(0.0f);
                    selectEffect();
                } catch (Exception ignored) {

                }
            }));
        }

        // The listeners above read these managers lazily. They only fire after an adapter is
        // attached, which happens after these lines run.
        linearLayoutManagerEffect = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        linearLayoutManagerEffectSub = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerViewEffect.setLayoutManager(linearLayoutManagerEffect);
        recyclerViewEffectSub.setLayoutManager(linearLayoutManagerEffectSub);

        layAdjustOpacity.setVisibility(View.GONE);
        findViewById(R.id.imgSave).setOnClickListener(PhotoSaveActivity.this);
    }

    /**
     * Both flags are ignored: a toast is always shown and the ad and viewer step always follows.
     */
    @Override
    public void onScanCompleted(boolean success, boolean isValid) {
        runOnUiThread(() -> {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(localActivity, getResources().getString(R.string.save_image), Toast.LENGTH_SHORT).show();
            confirmSaveAction();
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgSave) {
            saveImage();
        }
    }

    /**
     * While online, ads alternate between networks through the isShowAd toggle. When it is true,
     * it flips to false and a loaded Facebook interstitial is used; when it is false, it flips to
     * true and a StartApp ad is used. Offline, the viewer opens directly and the toggle is left as
     * it is.
     */
    private void confirmSaveAction() {
        if (ConnectivityChangeReceiver.isConnected()) {
            if (AdsConfig.isShowAd) {
                AdsConfig.isShowAd = false;
                if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                    // The viewer opens from either the dismiss or the error callback, so a failed
                    // ad does not strand the user.
                    AdsConfig.setFbInterstitial(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            startImageViewActivity();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            startImageViewActivity();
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
                    startImageViewActivity();
                }
            } else {
                AdsConfig.isShowAd = true;
                // Both adHidden and adNotDisplayed continue to the viewer, so the flow proceeds
                // whether or not the ad appears.
                AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                        startImageViewActivity();
                    }

                    @Override
                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        startImageViewActivity();
                    }
                });
            }
        } else {
            startImageViewActivity();
        }
    }

    /**
     * If no output file can be created, an error is shown and isSaving is not touched. A repeated
     * tap during a save is ignored.
     */
    private void saveImage() {
        layAdjustOpacity.setVisibility(View.GONE);
        File file = FileUtil.getOutputMediaFile(this);
        if (file != null) {
            if (!isSaving) {
                isSaving = true;
                saveImageFinal(file);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void saveImageFinal(File file) {
        // Captures the composed photoView, crops away transparent borders, and stores the result
        // back into the static ImageUtils.savedImage before writing it.
        Bitmap bitmap = photoView.createBitmap();
        progressBar.setVisibility(View.VISIBLE);
        ImageUtils.savedImage = ImageUtils.cropBitmapTransparency(bitmap);
        try {
            ImageUtils.savePhotoWithFlag(this, file, ImageUtils.savedImage, false, false);
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
            isSaving = false;
            e.printStackTrace();
        }
        // Records the written file's path so startImageViewActivity can pass it on.
        imgFilePath = file.getAbsolutePath();
        // Recursively removes a "bichooser" directory under external storage after each save.
        File delete = new File(Environment.getExternalStorageDirectory().toString() + "/" + "bichooser");
        ImageUtils.deleteDirectory(delete);
    }


    private void startImageViewActivity() {
        Intent intent = new Intent(getApplicationContext(), ImageViewActivity.class);
        intent.putExtra("fromFrames", true);
        intent.putExtra("imgFilePath", imgFilePath);
        intent.putExtra("shareColor", R.color.color_theme_photo_editor);
        intent.putExtra("orientation", 0);
        intent.putExtra("fromPhotoFrames", true);
        startActivity(intent);
        // Allows a new save only 2000 ms after the viewer has been started.
        new Handler().postDelayed(() -> isSaving = false, 2000);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Applies a sub-effect: it commits the category to EffectFragment.selectedEffect, chooses the
     * config, and renders it on the hidden GL view. The result is shown in myTouchView1, and the
     * progress bar stays visible until rendering finishes.
     */
    private void startSubEffectSelectionAction(int position) {
        progressBar.setVisibility(View.VISIBLE);
        if (null != recyclerViewEffectSub.getLayoutManager()) {
            if (position > linearLayoutManagerEffectSub.findLastVisibleItemPosition() - 1) {
                recyclerViewEffectSub.getLayoutManager().scrollToPosition(linearLayoutManagerEffectSub.findLastVisibleItemPosition() + 1);
            } else if (position < linearLayoutManagerEffectSub.findFirstVisibleItemPosition() + 1) {
                recyclerViewEffectSub.getLayoutManager().scrollToPosition(linearLayoutManagerEffectSub.findFirstVisibleItemPosition() - 1);
            }
        }
        EffectFragment.selectedEffect = tempSelectedEffect;
        selectedSubEffect = position;
        // Sub-effect 0 clears the filter and hides the opacity bar. It keeps the current category
        // button in mLastFilterBtn so that a later non-zero pick can restore it.
        if (position == 0) {
            finalStrPath = "";
            layAdjustOpacity.setVisibility(View.GONE);
            EffectsAdapter.mLastFilterBtn = EffectsAdapter.mCurrentEffectFilterBtn;
            EffectsAdapter.mCurrentEffectFilterBtn = null;
            SubEffectsAdapter.mCurrentSubEffectFilterBtn = null;
        } else {
            layAdjustOpacity.setVisibility(View.VISIBLE);
            // Each new sub-effect resets opacity to 125; the bar alone does not re-render until
            // the user adjusts it.
            filterAlphaVal = 125;
            adjustOpacity.setProgress(filterAlphaVal);
            if (null != EffectsAdapter.mLastFilterBtn) {
                EffectsAdapter.mCurrentEffectFilterBtn = EffectsAdapter.mLastFilterBtn;
            } else {
                EffectsAdapter.mLastFilterBtn = null;
            }
            // Looks up the category's list of filter indices. For example, category 2 and sub
            // position 3 use subEffectIds.get(2).get(3) as the index into EFFECT_CONFIGS.
            finalStrPath = FilterManager.EFFECT_CONFIGS[FacadeData.subEffectIds.get(tempSelectedEffect).get(position)];
        }
        imageGlSurfaceView.post(() -> {
            try {
                imageGlSurfaceView.setFilterWithConfig(finalStrPath);
                imageGlSurfaceView.getResultBitmap(bmp -> runOnUiThread(() -> {
                    myTouchView1.setImageBitmap(bmp);
                    // Only the no-filter result replaces shownBitmap, so filtered output is never
                    // used as the base.
                    if (position == 0) {
                        shownBitmap = bmp;
                    }
                    progressBar.setVisibility(View.GONE);
                }));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request 206, including a cancelled one, applies the sub-effect deferred
        // by the ad.
        if (requestCode == 206) {
            startSubEffectSelectionAction(selectedSubEffectPos);
        }
    }

    /**
     * If either position is 0, all three selection values reset so the list starts clean. A new
     * adapter is built on every call, including when returning from the sub list.
     */
    private void selectEffect() {
        if (selectedSubEffect == 0 || tempSelectedEffect == 0) {
            EffectFragment.selectedEffect = 0;
            tempSelectedEffect = 0;
            selectedSubEffect = 0;
        }

        layoutEffect.setVisibility(View.VISIBLE);

        EffectsAdapter effectsAdapter = new EffectsAdapter(this, imageGlSurfaceViewEffect, effectSelectedListener);

        recyclerViewEffect.setAdapter(effectsAdapter);
    }

    /**
     * Swaps the category row for the sub-effect row, using an adapter built for the current
     * tempSelectedEffect.
     */
    private void selectEffectSub() {
        layoutEffect.setVisibility(View.GONE);
        layoutEffectSub.setVisibility(View.VISIBLE);

        SubEffectsAdapter subEffectsAdapter = new SubEffectsAdapter(this, tempSelectedEffect, imageGlSurfaceViewEffect, subEffectSelectedListener);

        recyclerViewEffectSub.setAdapter(subEffectsAdapter);
    }

    /**
     * Progress 0 becomes 1. Intensity is progress / 100, so the range 1 to 250 maps to 0.01 to
     * 2.5, and the default 125 gives 1.25. The GL view's alpha is set back to 0 at each stage so
     * it stays hidden.
     */
    private void applyCustomEffectWithProgress(int progress) {
        if (progress == 0) {
            progress = 1;
        }
        float intensity = progress / 100F;
        filterAlphaVal = progress;
        imageGlSurfaceView.setAlpha(0.0f);
        imageGlSurfaceView.post(() -> {
            try {
                imageGlSurfaceView.setAlpha(0.0f);
                imageGlSurfaceView.setFilterWithConfig(finalStrPath);

                if (intensity != 0) {
                    imageGlSurfaceView.setFilterIntensity(intensity);
                }

                // The rendered bitmap goes only to myTouchView1; shownBitmap keeps the unfiltered
                // base.
                imageGlSurfaceView.getResultBitmap(bmp -> {
                    imageGlSurfaceView.setAlpha(0.0f);
                    runOnUiThread(() -> {
                        imageGlSurfaceView.setAlpha(0.0f);
                        myTouchView1.setImageBitmap(bmp);
                        progressBar.setVisibility(View.GONE);
                    });
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back from the sub-effect row returns to the category row instead of leaving the screen.
        if (layoutEffectSub.getVisibility() == View.VISIBLE) {
            layoutEffectSub.setVisibility(View.GONE);
            layAdjustOpacity.setVisibility(View.GONE);


            selectEffect();
        } else {
            try {
                // Leaving requires confirmation; only the positive answer clears the static
                // selection and finishes.
                DialogHelper.confirmGetDataDialog(localActivity, "Do You Wants to Quite Current Page Editor?", new AlertDialogHelper.AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {
                        System.gc();
                        clearAll();
                        finish();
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
     * These static fields live for the whole process, so they are reset here to stop the adapters
     * from carrying this screen's selection into the next editor session.
     */
    private void clearAll() {
        SubEffectsAdapter.mCurrentSubEffectFilterBtn = null;
        SubEffectsAdapter.filterBtnId = 0;
        SubEffectsAdapter.lastSelectedEffect = 0;
        EffectsAdapter.mCurrentEffectFilterBtn = null;
    }
}
