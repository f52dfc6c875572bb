/*
 * Lets the user flip and tone-adjust the shared Const.squareBitmap image, previews each result in
 * an ImageView, and on Done writes the working bitmap back and notifies the host activity.
 * TuneAdapter lists the tools; a tap runs handleTuneViewClick, which clears every mode flag
 * through removeTuneView, sets one, and loads that tool's stored value into the seek bars.
 * Releasing a bar, or lifting a finger on the bottom layout, stores the value and calls
 * applyTunings, which either flips the bitmap or hands off to processTuning. processTuning either
 * sends a config string to the GL surface view and reads its result back, or runs GpuLongOperation
 * in the background; both paths replace filterBitmap. Hue is the exception and is applied on every
 * progress change.
 */
package com.draronor.mensweatshirtphotosuit.vq1.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.gesturedetector.DeviceDimensionsHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.Const;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FilterManager;
import com.draronor.mensweatshirtphotosuit.vq1.utils.GPUImageFilterTools;
import com.draronor.mensweatshirtphotosuit.vq1.views.CustomRelativeLayout;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * The hosting activity must implement OnAdjustmentFragmentListener, or onAttach throws.
 */
public class AdjustmentFragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned in onAttach and cleared in onDetach, so it is null whenever the fragment is
     * detached.
     */
    private OnAdjustmentFragmentListener mListenerAdjustment;

    /**
     * Made fully transparent once its surface exists. It acts only as the engine for config-string
     * filters, and its output is read back with getResultBitmap.
     */
    private ImageGLSurfaceView imageGlSurfaceView;
    /**
     * The preview the user sees. Every path that produces a new bitmap sets it here.
     */
    private ImageView myTouchView1;

    /**
     * The working image. It is replaced by every flip, GL result and background result, and is
     * copied to Const.squareBitmap when Done is pressed.
     */
    private Bitmap filterBitmap;

    private ProgressBar progressBar;

    /**
     * adjustOpacity runs from 0 to 125 and drives the first value of each tool.
     * adjustHighlightOpacity runs from 0 to 50 and is shown only for shadow and vignette.
     */
    private SeekBar adjustOpacity, adjustHighlightOpacity;
    private LinearLayout layoutAdjustOpacity, layoutAdjustHighlightOpacity;
    private TextView txtFunName1, txtFunName2;

    private RecyclerView recyclerViewAdjust;
    private LinearLayoutManager linearLayoutManagerAdjust;

    private FragmentActivity localActivity;

    /**
     * The divisor that scales a touch's Y coordinate into the seek bar range.
     */
    private int screenHeight;

    /**
     * True only after one of the two flip items is tapped. It makes applyTunings flip instead of
     * filter.
     */
    private boolean isFlipping;

    /**
     * Chooses which seek bar the touch layout moves. Every tool except the flips sets it to true.
     */
    private boolean processingAdjustment1;

    private final int flipVertical = 1;
    private final int flipHorizontal = 2;
    /**
     * Starts as horizontal, but it is always reassigned before a flip runs, because only cases 0
     * and 1 set isFlipping.
     */
    private int flipType = flipHorizontal;

    /**
     * At most one of these mode flags is true at a time, because every tool click calls
     * removeTuneView before setting its own flag.
     */
    private boolean processingBrightness;
    private boolean processingSaturation;
    private boolean processingContrast;
    private boolean processingWarmth;
    private boolean processingExposure;
    private boolean processingHue;
    private boolean processingSketch;
    private boolean processingShadow;
    private boolean processingVignette;

    /**
     * Stored in seek bar units. processTuning treats 25 as neutral for brightness, exposure,
     * sketch, shadow and highlight. For example, brightness 62 becomes (62 - 25) / 60 ≈ 0.617.
     */
    private int brightnessValue = 62;
    private int saturationValue = 62;
    private int contrastValue = 25;
    private int warmthValue = 25;
    private int exposureValue = 25;
    private int shadowValue = 1;
    private int highlightValue = 1;
    private int hueValue = 25;
    private int sketchValue = 25;
    private int vignetteStartValue = 25;
    private int vignetteRangeValue = 25;

    /**
     * The filter config string that the GL path passes to setFilterWithConfig. Each tool
     * overwrites it before applying.
     */
    private String finalStrPath = "";

    /**
     * Written on the UI thread just before GpuLongOperation starts. The task reads it from its
     * background thread.
     */
    private int processIntensity;

    /**
     * Icons and labels are matched by index, and that order must match the case numbers in
     * handleTuneViewClick (0 = horizontal flip … 10 = vignette). getItemCount uses the length of
     * tuneIcons.
     */
    private final int[] tuneIcons = new int[]{R.drawable.button_fliph, R.drawable.button_flipv, R.drawable.button_brightness, R.drawable.button_saturation, R.drawable.button_contrast, R.drawable.button_warmth, R.drawable.button_exposure, R.drawable.button_hue2, R.drawable.button_sketch, R.drawable.button_shadow, R.drawable.button_vignette};
    private final int[] tuneTxt = new int[]{R.string.txt_flip_h, R.string.txt_flip_v, R.string.txt_brightness, R.string.txt_saturation, R.string.txt_contrast, R.string.txt_warmth, R.string.txt_exposure, R.string.txt_hue, R.string.txt_sketch, R.string.txt_shadow, R.string.txt_vignette};

    public AdjustmentFragment() {
    }

    @Override
    public void onClick(View v) {
        // Done is the only view that registers this listener.
        if (v.getId() == R.id.imgAdjustDone) {
            // filterBitmap is null if Const.squareBitmap was null, or if a background filter
            // failed, because onPostExecute stores its result unconditionally.
            if (filterBitmap != null) {

                Const.squareBitmap = filterBitmap;

                // The listener is told only after the shared bitmap is updated, so the host reads
                // the adjusted image.
                onButtonPressed();

            } else {
                Toast.makeText(localActivity, "Please Do Adjustment First", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached so that callbacks arriving later, such as the GL surface and the AsyncTask, can
        // reach the activity.
        localActivity = getActivity();

        // Get Device Dimensions
        screenHeight = DeviceDimensionsHelper.getDisplayHeight(localActivity);
    }

    private void setTuneView() {
        // The adapter receives the application context, which it uses for inflation, resources and
        // animations.
        TuneAdapter adapter = new TuneAdapter(localActivity.getApplicationContext(), tuneIcons, tuneTxt);
        recyclerViewAdjust.setAdapter(adapter);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_adjustment, container, false);

        adjustOpacity = view.findViewById(R.id.adjustOpacity);
        // Defaults to 25, the neutral point used by processTuning.
        adjustOpacity.setMax(125);
        adjustOpacity.setProgress(25);

        adjustOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {

                // Hue is the only tool applied while the bar moves. setProgress calls from the
                // touch listener also land here, so hue follows the finger.
                if (processingHue) {
                    hueValue = seekBar.getProgress();
                    // The bar value is divided by 2 and then by 3.97887. For example, 50 becomes
                    // 50 / 2 / 3.97887 ≈ 6.283.
                    float hue = (float) hueValue / 2 / 3.97887f;

                    finalStrPath = "@adjust hue " + hue;
                    // Writes an integer literal instead of letting float concatenation produce
                    // "0.0".
                    if (hueValue == 0)
                        finalStrPath = "@adjust hue 0";

                    applyCustomEffect();
                }

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Tools other than hue commit their value only on release. The else-if chain stops at
            // the first set flag, and removeTuneView keeps at most one set.
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (processingBrightness) {
                    brightnessValue = seekBar.getProgress();

                } else if (processingSaturation) {
                    saturationValue = seekBar.getProgress();

                } else if (processingContrast) {
                    contrastValue = seekBar.getProgress();

                } else if (processingWarmth) {
                    warmthValue = seekBar.getProgress();

                } else if (processingSketch) {
                    sketchValue = seekBar.getProgress();

                } else if (processingExposure) {
                    exposureValue = seekBar.getProgress();

                } else if (processingShadow) {
                    shadowValue = seekBar.getProgress();

                } else if (processingVignette) {
                    vignetteStartValue = seekBar.getProgress();

                }

                // Hue is skipped here because onProgressChanged has already applied it.
                if (!processingHue) {
                    applyTunings();
                }

            }
        });

        adjustHighlightOpacity = view.findViewById(R.id.adjustHighlightOpacity);
        adjustHighlightOpacity.setMax(50);
        adjustHighlightOpacity.setProgress(25);

        adjustHighlightOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The second bar sets highlight in shadow mode and range in vignette mode, and does
            // nothing in any other mode.
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (processingShadow) {
                    highlightValue = seekBar.getProgress();
                    applyTunings();
                } else if (processingVignette) {
                    vignetteRangeValue = seekBar.getProgress();
                    applyTunings();
                }

            }
        });

        CustomRelativeLayout layoutSnakBottom = view.findViewById(R.id.relSnackBar);

        // Maps the vertical touch position onto the seek bar range
        layoutSnakBottom.setOnTouchListener((view1, event) -> {

            // Y is relative to this layout. For example, with screenHeight 2000 and a touch at Y =
            // 800, 800 / 2000 × 125 gives 50. A result of 0 is raised to 1.
            int intensity = (int) (event.getY() / screenHeight * adjustOpacity.getMax());
            if (intensity==0){
                intensity = 1;
            }

            // This runs for every event, including moves, so the bar tracks the finger before the
            // switch below acts on it.
            if (processingAdjustment1) {
                adjustOpacity.setProgress(intensity);
            } else {
                adjustHighlightOpacity.setProgress(intensity);
            }

            // Only DOWN and UP are acted on. Other actions only move the seek bar, as done above.
            switch (event.getAction() & event.getActionMasked()) {

                case MotionEvent.ACTION_DOWN:

                    // Applies hue on the first touch, since setProgress fires onProgressChanged
                    // only when the value actually changes.
                    if (processingAdjustment1 && processingHue) {
                        hueValue = intensity;
                        finalStrPath = "@adjust hue " + (float) hueValue / 2 / 3.97887f;
                        applyCustomEffect();
                    }

                    break;

                case MotionEvent.ACTION_UP:

                    // On lift, the touch value is committed and applied the same way as in
                    // onStopTrackingTouch for the first bar.
                    if (processingAdjustment1) {

                        if (processingBrightness) {
                            brightnessValue = intensity;

                        } else if (processingSaturation) {
                            saturationValue = intensity;

                        } else if (processingContrast) {
                            contrastValue = intensity;

                        } else if (processingWarmth) {
                            warmthValue = intensity;

                        } else if (processingSketch) {
                            sketchValue = intensity;

                        } else if (processingExposure) {
                            exposureValue = intensity;

                        } else if (processingShadow) {
                            shadowValue = intensity;

                        } else if (processingVignette) {
                            vignetteStartValue = intensity;

                        }

                        if (!processingHue) {

                            applyTunings();
                        }

                    } else {
                        if (processingShadow) {
                            highlightValue = intensity;
                            applyTunings();

                        } else if (processingVignette) {
                            vignetteRangeValue = intensity;
                            applyTunings();
                        }
                    }

                    break;
            }
            // Returns true to consume DOWN, so the layout goes on to receive the MOVE and UP
            // events of the same gesture.
            return true;
        });

        // The fragment edits the shared Const.squareBitmap bitmap. It is written back
        // only when Done is pressed.
        filterBitmap = Const.squareBitmap;

        imageGlSurfaceView = view.findViewById(R.id.imageGlSurfaceView);
        // The setup is posted to the UI thread. Alpha 0 hides the GL output, so only myTouchView1
        // shows results.
        imageGlSurfaceView.setSurfaceCreatedCallback(() -> localActivity.runOnUiThread(() -> {
            imageGlSurfaceView.setAlpha(0.0f);
            imageGlSurfaceView.setImageBitmap(filterBitmap);
            imageGlSurfaceView.setFilterWithConfig(FilterManager.EFFECT_CONFIGS[0]);
        }));
        // Aspect fit keeps the image undistorted inside the surface.
        imageGlSurfaceView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        myTouchView1 = view.findViewById(R.id.myTouchView1);
        myTouchView1.setImageBitmap(filterBitmap);
        myTouchView1.setScaleX(1);
        myTouchView1.setScaleY(1);
        myTouchView1.invalidate();

        linearLayoutManagerAdjust = new LinearLayoutManager(localActivity, RecyclerView.HORIZONTAL, false);
        recyclerViewAdjust = view.findViewById(R.id.recyclerViewAdjust);
        recyclerViewAdjust.setLayoutManager(linearLayoutManagerAdjust);

        layoutAdjustOpacity = view.findViewById(R.id.layoutAdjustOpacity);
        layoutAdjustOpacity.setVisibility(View.GONE);

        layoutAdjustHighlightOpacity = view.findViewById(R.id.layoutAdjustHighlightOpacity);
        layoutAdjustHighlightOpacity.setVisibility(View.GONE);

        txtFunName1 = view.findViewById(R.id.txtFunName1);
        txtFunName2 = view.findViewById(R.id.txtFunName2);

        ImageButton imgAdjustDone = view.findViewById(R.id.imgAdjustDone);
        imgAdjustDone.setOnClickListener(this);

        setTuneView();
        // Retaining the instance keeps the stored tool values and filterBitmap across
        // configuration changes.
        setRetainInstance(true);
        return view;
    }

    private void onButtonPressed() {
        // Null after onDetach, so a Done tap that arrives then is ignored.
        if (mListenerAdjustment != null) {
            mListenerAdjustment.onAdjustmentSelection();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is checked, so any host without the interface fails at attach time rather than
        // at the first Done tap.
        if (context instanceof OnAdjustmentFragmentListener) {
            mListenerAdjustment = (OnAdjustmentFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnEffectFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListenerAdjustment = null;
    }

    /**
     * pos comes from the adapter position. Both flip cases apply at once and hide the bars. Every
     * other case only shows the bars and loads the stored value, except hue, where setProgress can
     * apply the effect right away if the bar value changes.
     */
    private void handleTuneViewClick(int pos) {

        switch (pos) {
            case 0:
                removeTuneView();
                flipType = flipHorizontal;
                isFlipping = true;
                processingAdjustment1 = false;

                layoutAdjustOpacity.setVisibility(View.GONE);
                layoutAdjustHighlightOpacity.setVisibility(View.GONE);

                // Each tap flips the current bitmap again, so two taps on the same flip restore
                // the original orientation.
                applyTunings();
                break;
            case 1:
                removeTuneView();
                flipType = flipVertical;
                isFlipping = true;
                processingAdjustment1 = false;

                layoutAdjustOpacity.setVisibility(View.GONE);
                layoutAdjustHighlightOpacity.setVisibility(View.GONE);

                applyTunings();
                break;
            case 2:
                removeTuneView();
                processingBrightness = true;
                adjustOpacity.setProgress(brightnessValue);
                processingAdjustment1 = true;

                txtFunName1.setText(getString(R.string.txt_brightness));
                txtFunName2.setVisibility(View.GONE);

                layoutAdjustOpacity.setVisibility(View.VISIBLE);
                layoutAdjustHighlightOpacity.setVisibility(View.GONE);
                break;
            case 3:
                removeTuneView();
                processingSaturation = true;
                processingAdjustment1 = true;
                adjustOpacity.setProgress(saturationValue);

                txtFunName1.setText(getString(R.string.txt_saturation));
                txtFunName2.setVisibility(View.GONE);

                layoutAdjustOpacity.setVisibility(View.VISIBLE);
                layoutAdjustHighlightOpacity.setVisibility(View.GONE);
                break;
            case 4:
                removeTuneView();
                processingContrast = true;
                processingAdjustment1 = true;
                adjustOpacity.setProgress(contrastValue);

                txtFunName1.setText(getString(R.string.txt_contrast));
                txtFunName2.setVisibility(View.GONE);

                layoutAdjustOpacity.setVisibility(View.VISIBLE);
                layoutAdjustHighlightOpacity.setVisibility(View.GONE);
                break;
            case 5:
                removeTuneView();
                processingWarmth = true;
                processingAdjustment1 = true;
                adjustOpacity.setProgress(warmthValue);

                txtFunName1.setText(getString(R.string.txt_warmth));
                txtFunName2.setVisibility(View.GONE);

                layoutAdjustOpacity.setVisibility(View.VISIBLE);
                layoutAdjustHighlightOpacity.setVisibility(View.GONE);
                break;
            case 6:
                removeTuneView();
                processingExposure = true;
                processingAdjustment1 = true;
                adjustOpacity.setProgress(exposureValue);

                txtFunName1.setText(getString(R.string.txt_exposure));
                txtFunName2.setVisibility(View.GONE);

                layoutAdjustOpacity.setVisibility(View.VISIBLE);
                layoutAdjustHighlightOpacity.setVisibility(View.GONE);
                break;
            case 7:
                removeTuneView();

                processingHue = true;
                processingAdjustment1 = true;
                adjustOpacity.setProgress(hueValue);

                txtFunName1.setText(getString(R.string.txt_hue));
                txtFunName2.setVisibility(View.GONE);

                layoutAdjustOpacity.setVisibility(View.VISIBLE);
                layoutAdjustHighlightOpacity.setVisibility(View.GONE);
                break;
            case 8:
                removeTuneView();
                processingSketch = true;
                processingAdjustment1 = true;
                adjustOpacity.setProgress(sketchValue);

                txtFunName1.setText(getString(R.string.txt_sketch));
                txtFunName2.setVisibility(View.GONE);

                layoutAdjustOpacity.setVisibility(View.VISIBLE);
                layoutAdjustHighlightOpacity.setVisibility(View.GONE);
                break;
            case 9:
                removeTuneView();
                processingShadow = true;
                processingAdjustment1 = true;

                // Shadow and vignette are the only modes that use both bars: the first bar holds
                // shadow or start, the second holds highlight or range.
                adjustOpacity.setProgress(shadowValue);
                adjustHighlightOpacity.setProgress(highlightValue);

                layoutAdjustHighlightOpacity.setVisibility(View.VISIBLE);
                layoutAdjustOpacity.setVisibility(View.VISIBLE);

                txtFunName1.setText(getString(R.string.txt_shadow));
                txtFunName2.setText(getString(R.string.txt_highlight));

                txtFunName2.setVisibility(View.VISIBLE);
                break;
            case 10:
                removeTuneView();
                processingVignette = true;
                processingAdjustment1 = true;

                adjustOpacity.setProgress(vignetteStartValue);
                adjustHighlightOpacity.setProgress(vignetteRangeValue);

                txtFunName1.setText(getString(R.string.txt_vignette));
                txtFunName2.setText(getString(R.string.txt_range));

                layoutAdjustHighlightOpacity.setVisibility(View.VISIBLE);
                txtFunName2.setVisibility(View.VISIBLE);

                layoutAdjustOpacity.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Clears only the mode flags. The stored values and processingAdjustment1 are left unchanged.
     */
    private void removeTuneView() {
        isFlipping = false;
        processingBrightness = false;
        processingSaturation = false;
        processingContrast = false;
        processingWarmth = false;
        processingExposure = false;
        processingHue = false;
        processingSketch = false;
        processingShadow = false;
        processingVignette = false;
    }

    /**
     * Dispatches on isFlipping. Otherwise processTuning picks the action from whichever mode flag
     * is set, and does nothing when none is set.
     */
    private void applyTunings() {

        if (isFlipping) {
            filterBitmap = flipBitmap(filterBitmap, flipType);
            myTouchView1.setImageBitmap(filterBitmap);
            // The flipped bitmap also goes to the GL surface, so later config-string filters start
            // from the flipped image.
            imageGlSurfaceView.setImageBitmap(filterBitmap);
        } else {
            processTuning();
        }
    }

    /**
     * A negative scale on one axis mirrors the image in the new bitmap built by createBitmap.
     * Filtering is off, so pixels are copied without interpolation.
     */
    private Bitmap flipBitmap(Bitmap bitmapImg, int type) {

        Matrix matrix = new Matrix();

        if (type == flipVertical) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == flipHorizontal) {
            matrix.preScale(-1.0f, 1.0f);
        }

        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmapImg, 0, 0, bitmapImg.getWidth(), bitmapImg.getHeight(), matrix, false);

        float densityValue = DeviceDimensionsHelper.getDisplayDensity(localActivity);
        // Android's baseline is 160 dpi. For example, a density of 2.75 gives 440 dpi, so the new
        // bitmap's density matches the screen.
        int dpiValue = (int) (160f * densityValue);
        rotatedBitmap.setDensity(dpiValue);

        return rotatedBitmap;
    }

    /**
     * Used by hue. The progress bar is shown at once, and the filter runs in a later message on
     * the surface view's queue.
     */
    private void applyCustomEffect() {

        progressBar.setVisibility(View.VISIBLE);

        imageGlSurfaceView.post(() -> {
            try {

                imageGlSurfaceView.setFilterWithConfig(finalStrPath);

                // The result callback goes through runOnUiThread, so filterBitmap and the preview
                // change on the main thread. The surface view's own image is not replaced, so the
                // next config filter starts from it again.
                imageGlSurfaceView.getResultBitmap(bitmapGl -> localActivity.runOnUiThread(() -> {
                    filterBitmap = bitmapGl;
                    myTouchView1.setImageBitmap(bitmapGl);

                    progressBar.setVisibility(View.GONE);

                }));

            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Used by processTuning for brightness, exposure, sketch, shadow-highlight and vignette. It
     * follows the same post-then-read-back flow as applyCustomEffect.
     */
    private void applyCustomEffectWithProgress() {

        progressBar.setVisibility(View.VISIBLE);

        imageGlSurfaceView.post(() -> {
            try {

                imageGlSurfaceView.setFilterWithConfig(finalStrPath);

                imageGlSurfaceView.getResultBitmap(bitmapGl -> localActivity.runOnUiThread(() -> {
                    filterBitmap = bitmapGl;
                    myTouchView1.setImageBitmap(bitmapGl);

                    progressBar.setVisibility(View.GONE);

                }));

            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Saturation, contrast and warmth run through GPUImage on a background task, which filters the
     * current filterBitmap. The other tools build a config string for the GL surface view.
     */
    private void processTuning() {

        if (processingBrightness) {

            float finalBrightness;

            // Brightness is mapped to (value - 25) / 60. For example, 0 gives -25/60 ≈ -0.417 and
            // 125 gives 100/60 ≈ 1.667.
            if (brightnessValue > 25) {
                finalBrightness = (float) (brightnessValue - 25) / 60;
            } else {
                finalBrightness = -(float) (25 - brightnessValue) / 60;
            }

            finalStrPath = "@adjust brightness " + finalBrightness;
            applyCustomEffectWithProgress();

        } else if (processingSaturation) {
            // processIntensity must be set before execute, because the task reads the field on its
            // own thread.
            processIntensity = (Math.round(saturationValue));
            GpuLongOperation nTask3 = new GpuLongOperation();
            nTask3.execute("sat");
        } else if (processingContrast) {

            // Contrast moves the bar back to 25 before running. contrastValue keeps the released
            // value, which the task uses. This does not reapply anything because processingHue is
            // false.
            adjustOpacity.setProgress(25);
            processIntensity = (Math.round(contrastValue));
            GpuLongOperation nTask3 = new GpuLongOperation();
            nTask3.execute("contrast");

        } else if (processingWarmth) {
            processIntensity = (Math.round(warmthValue));
            GpuLongOperation nTask3 = new GpuLongOperation();
            nTask3.execute("warmth");
        } else if (processingExposure) {

            float finalExposure;
            // (value - 25) / 25 is doubled. For example, 125 gives 8.0 and 0 gives -2.0.
            if (exposureValue > 25) {
                finalExposure = (float) (exposureValue - 25) / 25;
            } else {
                finalExposure = -(float) (25 - exposureValue) / 25;
            }
            finalExposure = finalExposure * 2;

            finalStrPath = "@adjust exposure " + finalExposure;
            applyCustomEffectWithProgress();

        } else if (processingSketch) {
            float finalSketch;

            // Maps to (value - 25) / 25 without doubling, so the bar range gives -1.0 to 4.0.
            if (sketchValue > 25) {
                finalSketch = (float) (sketchValue - 25) / 25;
            } else {
                finalSketch = -(float) (25 - sketchValue) / 25;
            }

            finalStrPath = "@style sketch " + finalSketch;
            applyCustomEffectWithProgress();
        } else if (processingShadow) {

            float finalShadow;
            float finalHighlight;

            // Shadow uses ×100 above 25 and ×200 below it. Highlight uses the reverse. For
            // example, the initial shadow of 1 gives -(24/25) × 200 = -192, and a highlight of 50
            // (the bar maximum) gives 200.
            if (shadowValue > 25) {
                finalShadow = (float) (shadowValue - 25) / 25;
                finalShadow = finalShadow * 100;
            } else {
                finalShadow = -(float) (25 - shadowValue) / 25;
                finalShadow = finalShadow * 200;
            }

            if (highlightValue > 25) {
                finalHighlight = (float) (highlightValue - 25) / 25;
                finalHighlight = finalHighlight * 200;
            } else {
                finalHighlight = -(float) (25 - highlightValue) / 25;
                finalHighlight = finalHighlight * 100;
            }

            finalStrPath = "@adjust shadowhighlight " + finalShadow + " " + finalHighlight;
            applyCustomEffectWithProgress();
        } else if (processingVignette) {
            // Both values are divided by 50. For example, 25 gives 0.5, start tops out at 125/50 =
            // 2.5, and range at 50/50 = 1.0.
            float finalVignetteStart = (float) vignetteStartValue / 50;
            float finalVignetteRange = (float) vignetteRangeValue / 50;

            finalStrPath = "@vignette " + finalVignetteStart + " " + finalVignetteRange;
            applyCustomEffectWithProgress();
        }

    }

    /**
     * Declared as an inner class so it can reach the fragment's RecyclerView, layout manager and
     * handleTuneViewClick.
     */
    public class TuneAdapter extends RecyclerView.Adapter {

        private final int[] bottomIcons;
        private final int[] bottomTxt;

        /**
         * The position of the last bound item. Its value decides whether the next bound item
         * slides in left-to-right or right-to-left.
         */
        private int lastPosition;
        private final Context context;

        private final int colorClick;
        private final int colorDefault;

        /**
         * The position and views of the highlighted item. They start unset, so no item is
         * highlighted until the first tap.
         */
        private int filterImgId;
        private ImageView mCurrentFilterImg;
        private TextView mCurrentFilterTxt;

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.bottom_adapter_item, parent, false));
        }

        void onBindViewHolder(final ViewHolder holder, final int position) {

            // Moving to a higher position plays left_to_right, and any other move plays
            // right_to_left.
            Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.left_to_right : R.anim.right_to_left);
            holder.itemView.startAnimation(animation);
            lastPosition = holder.getAdapterPosition();

            // The position is stored as the view id, because the click handler reads it back with
            // view.getId().
            holder.layoutBottom.setId(position);

            // Rebinding the selected position tints the saved views rather than this holder's
            // views. Every other position is reset to the default color.
            if (filterImgId == position && mCurrentFilterImg != null && mCurrentFilterTxt != null) {
                mCurrentFilterImg.setColorFilter(colorClick);
                mCurrentFilterTxt.setTextColor(colorClick);

            } else {
                holder.imageView.setColorFilter(colorDefault);
                holder.textView.setTextColor(colorDefault);
            }

            holder.imageView.setImageResource(bottomIcons[position]);
            holder.textView.setText(context.getResources().getText(bottomTxt[position]));

            holder.layoutBottom.setOnClickListener(view -> {

                // The previous highlight is removed before the tapped item becomes the saved
                // selection.
                if (mCurrentFilterImg != null && mCurrentFilterTxt != null) {
                    mCurrentFilterImg.setColorFilter(colorDefault);
                    mCurrentFilterTxt.setTextColor(colorDefault);
                }

                filterImgId = view.getId();
                mCurrentFilterImg = holder.imageView;
                mCurrentFilterTxt = holder.textView;
                mCurrentFilterImg.setColorFilter(colorClick);
                mCurrentFilterTxt.setTextColor(colorClick);

                int pos = holder.getAdapterPosition();

                // Scrolls one step to reveal a neighbor. For example, with positions 2 to 5
                // visible, tapping 5 (more than 4) scrolls to 6, and tapping 2 (less than 3)
                // scrolls to 1.
                if (recyclerViewAdjust.getLayoutManager() != null) {
                    if (pos > (linearLayoutManagerAdjust.findLastVisibleItemPosition() - 1)) {
                        recyclerViewAdjust.getLayoutManager().scrollToPosition(linearLayoutManagerAdjust.findLastVisibleItemPosition() + 1);
                    } else if (pos < linearLayoutManagerAdjust.findFirstVisibleItemPosition() + 1) {
                        recyclerViewAdjust.getLayoutManager().scrollToPosition(linearLayoutManagerAdjust.findFirstVisibleItemPosition() - 1);
                    }
                }

                handleTuneViewClick(pos);

            });

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast is valid because onCreateViewHolder only creates this adapter's ViewHolder.
            onBindViewHolder((ViewHolder) holder, position);

        }

        @Override
        public int getItemCount() {
            // tuneTxt has the same length as tuneIcons.
            return bottomIcons.length;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView imageView;
            private final TextView textView;
            private final LinearLayout layoutBottom;

            ViewHolder(View convertView) {
                super(convertView);
                imageView = convertView.findViewById(R.id.imageView);
                textView = convertView.findViewById(R.id.textView);

                layoutBottom = convertView.findViewById(R.id.layoutBottom);

            }
        }

        /**
         * From API 23 (M), the getColor overload that takes a theme is used. Older versions call
         * the one-argument form.
         */
        TuneAdapter(Context context, int[] filterIcon, int[] filterTxt) {
            this.context = context;
            this.bottomIcons = filterIcon;
            this.bottomTxt = filterTxt;

            // colorClick marks the selected item, and colorDefault is used for every other item.
            colorClick = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? context.getResources().getColor(R.color.black, null) : context.getResources().getColor(R.color.black);
            colorDefault = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? context.getResources().getColor(R.color.text_color, null) : context.getResources().getColor(R.color.text_color);
        }
    }

    /**
     * An inner AsyncTask that reads processIntensity and filterBitmap on its worker thread. The
     * shown code sends only "sat", "warmth" and "contrast".
     */
    @SuppressLint("StaticFieldLeak")
    private class GpuLongOperation extends AsyncTask<String, Void, Bitmap> {
        private Bitmap bitmap = null;

        @Override
        protected void onPreExecute() {

            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Bitmap doInBackground(String... params) {

            // A fresh GPUImage is created for each run, so no filter state carries over from the
            // previous run.
            GPUImage gpuImage = new GPUImage(localActivity);
            GPUImageFilter filter;

            switch (params[0]) {
                case "bright":
                    filter = new GPUImageBrightnessFilter();
                    break;
                case "sat":
                    filter = new GPUImageSaturationFilter();
                    break;
                case "warmth":
                    filter = new GPUImageSepiaFilter();
                    break;
                case "contrast":
                    filter = new GPUImageContrastFilter();
                    break;
                case "blur":
                    filter = new GPUImageGaussianBlurFilter();
                    break;
                default:
                    filter = null;
                    break;
            }
            try {

                gpuImage.setFilter(filter);

                // The adjuster maps processIntensity onto the chosen filter's parameter. That
                // mapping is defined in GPUImageFilterTools.
                GPUImageFilterTools.FilterAdjuster
                        filterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);

                filterAdjuster.adjust(processIntensity);

                gpuImage.requestRender();

                // The filter is applied to the current filterBitmap, so these three tools build on
                // each other and on the latest flip or GPU result.
                bitmap = gpuImage.getBitmapWithFilterApplied(filterBitmap);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Null if any step above threw, because the field starts as null and is assigned only
            // on success.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap resultIMG) {

            progressBar.setVisibility(View.GONE);

            // Both the working bitmap and the GL surface get the result, so later config-string
            // filters start from this image.
            filterBitmap = bitmap;
            myTouchView1.setImageBitmap(resultIMG);
            imageGlSurfaceView.setImageBitmap(filterBitmap);

        }
    }

    /**
     * No arguments are passed, so every instance starts with the default field values.
     */
    public static AdjustmentFragment newInstance() {
        AdjustmentFragment fragment = new AdjustmentFragment();
        return fragment;
    }

    /**
     * onAdjustmentSelection is called only from Done, after Const.squareBitmap has been updated.
     */
    public interface OnAdjustmentFragmentListener {
        void onAdjustmentSelection();
    }
}
