/*
 * Hosts a photo-effect picker: a row of main effects opens a row of sub-effects, and the chosen
 * filter config is rendered onto the working bitmap by a hidden GL surface, with the result shown
 * in an ImageView. Some taps first show an interstitial or a full-screen ad activity, chosen by
 * shared counters in AdsConfig, and the selection resumes when the ad closes or when
 * onActivityResult fires. The selection lives partly in static fields of this class and of both
 * adapters, and the Done button snapshots it into static saved* fields, which a later instance
 * restores once its GL surface exists. The finished bitmap is handed over through
 * Const.squareBitmap before the host listener is called.
 */
package com.draronor.mensweatshirtphotosuit.vq1.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.activity.FullScreenAdBasic;
import com.draronor.mensweatshirtphotosuit.vq1.activity.FullScreenAdGradient;
import com.draronor.mensweatshirtphotosuit.vq1.activity.FullScreenAdRoundRect;
import com.draronor.mensweatshirtphotosuit.vq1.adapters.EffectsAdapter;
import com.draronor.mensweatshirtphotosuit.vq1.adapters.SubEffectsAdapter;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.gesturedetector.DeviceDimensionsHelper;
import com.draronor.mensweatshirtphotosuit.vq1.listener.RecyclerItemClickListener;
import com.draronor.mensweatshirtphotosuit.vq1.receiver.ConnectivityChangeReceiver;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.FacadeData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.Const;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FilterManager;
import com.draronor.mensweatshirtphotosuit.vq1.utils.ImageUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.UpdateUtils;
import com.draronor.mensweatshirtphotosuit.vq1.views.CircleImageView;
import com.draronor.mensweatshirtphotosuit.vq1.views.CustomRelativeLayout;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * The host activity must implement OnEffectFragmentListener (checked in onAttach), and that
 * listener is the only route by which a result leaves this fragment.
 */
public class EffectFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so the chosen main-effect index outlives this fragment instance; it is read when
     * rebuilding the main list and written by the Done snapshot and restore.
     */
    public static int selectedEffect;
    private static int selectedSubEffect;
    /**
     * Main-effect position tapped most recently; it picks the sub-effect list and becomes
     * selectedEffect only after a sub-effect is chosen.
     */
    private static int tempSelectedEffect;
    public static CircleImageView savedSubEffectFilterBtn;
    public static CircleImageView savedEffectFilterBtn;
    /**
     * Static snapshot taken on Done and restored in the main surface callback, so a new instance
     * can reapply the same filter.
     */
    private static int savedSubEffectFilterBtnId;
    private static int savedSubEffectLastSelectedEffect;
    private static int savedSelectedEffect;
    /**
     * Filter config string from the last Done; an empty value means no filter.
     */
    private static String savedFinalStrPath = "";
    private OnEffectFragmentListener mListenerEffect;
    private LinearLayout layoutEffect;
    @SuppressLint("StaticFieldLeak")
    private LinearLayout layoutEffectSub;
    private RecyclerView recyclerViewEffect, recyclerViewEffectSub;
    private LinearLayoutManager linearLayoutManagerEffect, linearLayoutManagerEffectSub;
    private FragmentActivity localActivity;
    private ImageView myTouchView1;
    /**
     * imageGlSurfaceView renders the full-size result while kept at alpha 0;
     * imageGlSurfaceViewEffect is handed to both adapters with a 320-pixel-wide copy of the image.
     */
    private ImageGLSurfaceView imageGlSurfaceView, imageGlSurfaceViewEffect;
    /**
     * Current working image: a screen-sized copy of Const.originalBmp, replaced by each rendered
     * result; Done refuses to proceed while it is null.
     */
    private Bitmap filterBitmap;
    /**
     * Last intensity progress applied (1 to 250 via applyCustomEffectWithProgress, reset to 125
     * when a sub-effect is picked).
     */
    private int filterAlphaVal = 250;
    private SeekBar adjustOpacity;
    private String finalStrPath = "";
    private LinearLayout layAdjustOpacity;
    private ProgressBar progressBar;
    private int screenHeight, screenWidth;
	/**
	 * Built in onCreateView and passed to every EffectsAdapter created in selectEffect, so it must
	 * exist before the effect surface callback runs.
	 */
	private RecyclerItemClickListener.OnItemClickListener effectSelectedListener;
    /**
     * Positions kept while a full-screen ad activity is open, so onActivityResult can resume the
     * selection with them.
     */
    private int selectedMainEffectPos;
    private int selectedSubEffectPos;
    private RecyclerItemClickListener.OnItemClickListener subEffectSelectedListener;

    @Override
    public void onClick(View v) {

        // Snapshot the adapters' static selection before checking filterBitmap, so the saved state
        // is refreshed even when the toast is shown.
        if (v.getId() == R.id.imgEffectDone) {

            savedSubEffectFilterBtn = SubEffectsAdapter.mCurrentSubEffectFilterBtn;
            savedSubEffectFilterBtnId = SubEffectsAdapter.filterBtnId;
            savedSubEffectLastSelectedEffect = SubEffectsAdapter.lastSelectedEffect;
            savedEffectFilterBtn = EffectsAdapter.mCurrentEffectFilterBtn;
            savedSelectedEffect = selectedEffect;
            savedFinalStrPath = finalStrPath;

            if (filterBitmap != null) {
                // Publish the rendered image through the shared static before notifying the host,
                // which reads it from there.
                Const.squareBitmap = filterBitmap;
                onButtonPressed();
            } else {
                Toast.makeText(localActivity, "Please Select Effect First", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Resets the adapters' static highlight and selectedEffect when leaving via back; the saved*
     * snapshot is left as it is, so a later Done-saved state can still be restored.
     */
    private void clearAll() {
        SubEffectsAdapter.mCurrentSubEffectFilterBtn = null;
        SubEffectsAdapter.filterBtnId = 0;
        SubEffectsAdapter.lastSelectedEffect = 0;
        EffectsAdapter.mCurrentEffectFilterBtn = null;
        selectedEffect = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen size is cached here because the touch strip maps touch Y against screenHeight and
        // filterBitmap is resized to it; with no activity both stay 0.
        localActivity = getActivity();

        if (localActivity != null) {
            screenWidth = DeviceDimensionsHelper.getDisplayWidth(localActivity);
            screenHeight = DeviceDimensionsHelper.getDisplayHeight(localActivity);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_effect, container, false);

        adjustOpacity = rootView.findViewById(R.id.adjustOpacity);
        // Progress 0..250 maps to filter intensity progress/100, so the midpoint 125 gives 1.25.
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
                // The filter is re-rendered only when the drag ends, not on each progress change,
                // which avoids a GL render per step.
                try {
                    applyCustomEffectWithProgress(seekBar.getProgress());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        CustomRelativeLayout relSnackBar = rootView.findViewById(R.id.relSnackBar);
        relSnackBar.setOnTouchListener((v, event) -> {

            // Touch Y becomes a fraction of screen height times the max: Y 540 on a 1080-pixel
            // screen gives 0.5 × 250 = 125.
            int progress = (int) ((event.getY() / screenHeight) * adjustOpacity.getMax());
            // Zero is bumped to 1 so the intensity passed on is never 0.
            if (progress == 0) {
                progress = 1;
            }


            adjustOpacity.setProgress(progress);
            int action = event.getAction();
            // The masked action's bits are a subset of the raw action, so the AND yields the
            // masked action and this branch runs when the finger lifts.
            if ((event.getActionMasked() & action) == MotionEvent.ACTION_UP) {
                try {
                    applyCustomEffectWithProgress(progress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Returning true keeps this view receiving the rest of the gesture, including the
            // ACTION_UP that applies the effect.
            return true;
        });

        // for main effects
        effectSelectedListener = position -> {

                // Offline taps always select directly; when online, qctCount2 picks what happens
                // before selection.
                if (ConnectivityChangeReceiver.isConnected()) {
                    // qctCount2 cycles 0 to 4, so across five online taps, case 0 tries one kind
                    // of interstitial, case 2 a full-screen ad activity, case 4 a second
                    // interstitial, and counts 1 and 3 select at once.
                    switch (AdsConfig.qctCount2) {
                        case 0:
                            if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                                // Selection is deferred to the dismiss or error callback, so the
                                // effect is applied only after the ad goes away.
                                AdsConfig.setFbInterstitial(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {
                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        startEffectSelectAction(position);
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                        startEffectSelectAction(position);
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
                                startEffectSelectAction(position);
                            }
                            break;
                        case 2:
                            if (UpdateUtils.fullAdData != null) {
                                // Stored because the selection resumes later in onActivityResult
                                // with request code 200, not in this lambda.
                                selectedMainEffectPos = position;
                                // fullqctAdCount rotates three ad screens: 1 basic, 2 gradient, 3
                                // rounded; at 3 it is set to 0 so the increment below brings it
                                // back to 1.
                                if (AdsConfig.fullqctAdCount == 1) {
                                    Intent intent = new Intent(localActivity, FullScreenAdBasic.class);
                                    startActivityForResult(intent.putExtra("resultCode", 200), 200);
                                } else if (AdsConfig.fullqctAdCount == 2) {
                                    Intent intent = new Intent(localActivity, FullScreenAdGradient.class);
                                    startActivityForResult(intent.putExtra("resultCode", 200), 200);
                                } else if (AdsConfig.fullqctAdCount == 3) {
                                    AdsConfig.fullqctAdCount = 0;
                                    Intent intent = new Intent(localActivity, FullScreenAdRoundRect.class);
                                    startActivityForResult(intent.putExtra("resultCode", 200), 200);
                                }
                                AdsConfig.fullqctAdCount++;

                            } else {
                                startEffectSelectAction(position);
                            }
                            break;
                        case 4:
                            // Both the hidden and not-displayed callbacks continue the selection,
                            // so it proceeds whether or not the ad appears.
                            AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                                @Override
                                public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                    startEffectSelectAction(position);
                                }

                                @Override
                                public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                }

                                @Override
                                public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                                }

                                @Override
                                public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                    startEffectSelectAction(position);
                                }
                            });
                            break;
                        default:
                            startEffectSelectAction(position);
                            break;

                    }

                    // The counter moves on for every online tap, whichever case ran, so the ad
                    // pattern follows the tap count.
                    AdsConfig.qctCount2++;
                    if (AdsConfig.qctCount2 > 4) {
                        AdsConfig.qctCount2 = 0;
                    }
                } else {
                    startEffectSelectAction(position);
                }
        };

        // for sub effects
        subEffectSelectedListener = position -> {

                // Same scheme for sub-effects, but qctCount cycles 0 to 2 and only case 2 can show
                // an ad, i.e. at most one ad screen per three online taps.
                if (ConnectivityChangeReceiver.isConnected()) {

                    switch (AdsConfig.qctCount) {
                        case 2:
                            if (UpdateUtils.fullAdData != null) {
                                // Resumed in onActivityResult under request code 100.
                                selectedSubEffectPos = position;
                                if (AdsConfig.fullqctAdCount == 1) {
                                    Intent intent = new Intent(localActivity, FullScreenAdBasic.class);
                                    startActivityForResult(intent.putExtra("resultCode", 100), 100);
                                } else if (AdsConfig.fullqctAdCount == 2) {
                                    Intent intent = new Intent(localActivity, FullScreenAdGradient.class);
                                    startActivityForResult(intent.putExtra("resultCode", 100), 100);
                                } else if (AdsConfig.fullqctAdCount == 3) {
                                    AdsConfig.fullqctAdCount = 0;
                                    Intent intent = new Intent(localActivity, FullScreenAdRoundRect.class);
                                    startActivityForResult(intent.putExtra("resultCode", 100), 100);
                                }
                                AdsConfig.fullqctAdCount++;
                            } else {
                                startSubEffectSelectionAction(position);
                            }
                            break;

                        default:
                            startSubEffectSelectionAction(position);
                            break;
                    }

                    AdsConfig.qctCount++;
                    if (AdsConfig.qctCount > 2) {
                        AdsConfig.qctCount = 0;
                    }
                } else {
                    startSubEffectSelectionAction(position);
                }
        };

        // The source is resized to screen size once per view creation; this bitmap is what the GL
        // surface first receives.
        if (Const.originalBmp != null) {
            filterBitmap = ImageUtils.resize(Const.originalBmp, screenWidth, screenHeight);
        }

        progressBar = rootView.findViewById(R.id.progressBar);
        // Shown until the main GL surface is ready and its callback hides it.
        progressBar.setVisibility(View.VISIBLE);

        myTouchView1 = rootView.findViewById(R.id.myTouchView1);
        // The view starts with the last published result, which a restored filter later replaces.
        myTouchView1.setImageBitmap(Const.squareBitmap);
        myTouchView1.setScaleX(1);
        myTouchView1.setScaleY(1);
        myTouchView1.invalidate();

        imageGlSurfaceView = rootView.findViewById(R.id.imageGlSurfaceView);
        imageGlSurfaceView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);

        imageGlSurfaceViewEffect = rootView.findViewById(R.id.imageGlSurfaceViewEffect);
        imageGlSurfaceViewEffect.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);

        // GL surface callbacks may arrive off the main thread, so all view work is posted to the
        // UI thread.
        imageGlSurfaceView.setSurfaceCreatedCallback(() -> {
            localActivity.runOnUiThread(() -> {

                // The GL view stays transparent; it works as a renderer whose output is copied
                // into myTouchView1.
                imageGlSurfaceView.setAlpha(0.0f);
                imageGlSurfaceView.setImageBitmap(filterBitmap);

                // A non-null saved button marks an earlier Done, so the whole snapshot is copied
                // back into the adapters and this fragment and the saved filter is rendered again
                // on the fresh bitmap.
                if (savedSubEffectFilterBtn != null) {
                    SubEffectsAdapter.mCurrentSubEffectFilterBtn = savedSubEffectFilterBtn;
                    SubEffectsAdapter.filterBtnId = savedSubEffectFilterBtnId;
                    SubEffectsAdapter.lastSelectedEffect = savedSubEffectLastSelectedEffect;
                    EffectsAdapter.mCurrentEffectFilterBtn = savedEffectFilterBtn;
                    selectedEffect = savedSelectedEffect;
                    finalStrPath = savedFinalStrPath;

                    imageGlSurfaceView.setFilterWithConfig(finalStrPath);
                    // The render result arrives in a callback and is marshalled back to the UI
                    // thread before it replaces filterBitmap and the preview.
                    imageGlSurfaceView.getResultBitmap(bitmap -> localActivity.runOnUiThread(() -> {
                        imageGlSurfaceView.setAlpha(0.0f);
                        filterBitmap = bitmap;
                        myTouchView1.setImageBitmap(bitmap);
                    }));
                }

                progressBar.setVisibility(View.GONE);

            });
        });

        // The main effect list is first built here, since the adapters need this surface ready;
        // before this callback the list has no adapter.
        imageGlSurfaceViewEffect.setSurfaceCreatedCallback(() -> {
            localActivity.runOnUiThread(() -> {
                // A 320-pixel-wide copy keeps this preview surface's renders small, and config 0
                // is set before selectEffect builds the list.
                imageGlSurfaceViewEffect.setImageBitmap(ImageUtils.resizeBitmapByWidth(filterBitmap, 320));
                imageGlSurfaceViewEffect.setFilterWithConfig(FilterManager.EFFECT_CONFIGS[0]);
                imageGlSurfaceViewEffect.setAlpha(0.0f);
                selectEffect();
            });
        });

        layoutEffect = rootView.findViewById(R.id.layout_effect);
        layoutEffectSub = rootView.findViewById(R.id.layout_effect_sub);
        linearLayoutManagerEffect = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        linearLayoutManagerEffectSub = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewEffect = rootView.findViewById(R.id.recyclerViewEffect);
        recyclerViewEffectSub = rootView.findViewById(R.id.recyclerViewEffectSub);
        recyclerViewEffect.setLayoutManager(linearLayoutManagerEffect);
        recyclerViewEffectSub.setLayoutManager(linearLayoutManagerEffectSub);

        layAdjustOpacity = rootView.findViewById(R.id.layAdjustOpacity);
        // The intensity bar stays hidden until a non-zero sub-effect is chosen.
        layAdjustOpacity.setVisibility(View.GONE);

        rootView.findViewById(R.id.imgEffectDone).setOnClickListener(this);

        return rootView;
    }

    /**
     * Shows the progress bar, nudges the list so the tapped item is not at an edge, commits the
     * sub-effect, then renders it asynchronously on the hidden GL view.
     */
    private void startSubEffectSelectionAction(int position) {

        progressBar.setVisibility(View.VISIBLE);

        if (recyclerViewEffectSub.getLayoutManager() != null) {
            // If the tap is at or past the second-to-last visible item, scroll one past the last;
            // if at or before the second visible, scroll one before the first. With items 3 to 7
            // visible, tapping 7 scrolls to 8 and tapping 3 scrolls to 2.
            if (position > linearLayoutManagerEffectSub.findLastVisibleItemPosition() - 1 || position < linearLayoutManagerEffectSub.findFirstVisibleItemPosition() + 1) {

                if (position > linearLayoutManagerEffectSub.findLastVisibleItemPosition() - 1) {
                    recyclerViewEffectSub.getLayoutManager().scrollToPosition(linearLayoutManagerEffectSub.findLastVisibleItemPosition() + 1);
                } else {
                    recyclerViewEffectSub.getLayoutManager().scrollToPosition(linearLayoutManagerEffectSub.findFirstVisibleItemPosition() - 1);
                }
            }
        }

        // The main effect becomes committed only now that a sub-effect is chosen.
        selectedEffect = tempSelectedEffect;
        selectedSubEffect = position;

        // Sub-effect 0 clears the filter and all highlights; the render callback then publishes
        // the unfiltered image and notifies the host at once.
        if (selectedSubEffect == 0) {
            finalStrPath = "";
            layAdjustOpacity.setVisibility(View.GONE);

            // The current main button is parked in mLastFilterBtn so a later non-zero sub-effect
            // can restore it as current.
            EffectsAdapter.mLastFilterBtn = EffectsAdapter.mCurrentEffectFilterBtn;
            EffectsAdapter.mCurrentEffectFilterBtn = null;
            SubEffectsAdapter.mCurrentSubEffectFilterBtn = null;

            savedEffectFilterBtn = null;
            savedSubEffectFilterBtn = null;
        } else {
            layAdjustOpacity.setVisibility(View.VISIBLE);
            // Each new sub-effect resets intensity to the midpoint 125 and moves the bar to match.
            filterAlphaVal = 125;
            adjustOpacity.setProgress(filterAlphaVal);

            if (EffectsAdapter.mLastFilterBtn != null) {
                EffectsAdapter.mCurrentEffectFilterBtn = EffectsAdapter.mLastFilterBtn;
            } else {
                EffectsAdapter.mLastFilterBtn = null;
            }

            // Two-step lookup: subEffectIds maps (main position, sub position) to an index into
            // EFFECT_CONFIGS, whose entry is the filter config string.
            finalStrPath = FilterManager.EFFECT_CONFIGS[FacadeData.subEffectIds.get(tempSelectedEffect).get(selectedSubEffect)];
        }

        // Posting to the view defers the filter call until the view's queued work runs, rather
        // than calling it mid-handler.
        imageGlSurfaceView.post(() -> {
            try {
                imageGlSurfaceView.setFilterWithConfig(finalStrPath);
                imageGlSurfaceView.getResultBitmap(bitmap -> localActivity.runOnUiThread(() -> {
                    myTouchView1.setImageBitmap(bitmap);
                    filterBitmap = bitmap;

                    progressBar.setVisibility(View.GONE);
                    // Only sub-effect 0 ends the screen on its own; other choices wait for the
                    // Done button.
                    if (position == 0) {
                        Const.squareBitmap = filterBitmap;
                        onButtonPressed();
                    }
                }));
            } catch (Exception ignore) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both request codes resume the tap that launched the ad screen, whatever its result code,
        // since only the request code is checked.
        switch (requestCode) {
            case 100:
                startSubEffectSelectionAction(selectedSubEffectPos);
                break;
            case 200:
                startEffectSelectAction(selectedMainEffectPos);
                break;
        }

    }

    /**
     * Shared by direct taps, ad callbacks and onActivityResult: position 0 removes all effects and
     * finishes through the host, while any other position opens that effect's sub-effect list.
     */
    final void startEffectSelectAction(int position) {

        if (recyclerViewEffect.getLayoutManager() != null) {
            if (position > linearLayoutManagerEffect.findLastVisibleItemPosition() - 1 || position < linearLayoutManagerEffect.findFirstVisibleItemPosition() + 1) {
                if (position > linearLayoutManagerEffect.findLastVisibleItemPosition() - 1) {
                    recyclerViewEffect.getLayoutManager().scrollToPosition(linearLayoutManagerEffect.findLastVisibleItemPosition() + 1);
                } else {
                    recyclerViewEffect.getLayoutManager().scrollToPosition(linearLayoutManagerEffect.findFirstVisibleItemPosition() - 1);
                }
            }
        }

        // Held as tentative until a sub-effect is picked; selectEffect zeroes it again if no
        // sub-effect was committed.
        tempSelectedEffect = position;

        // Resets the committed selection, the saved snapshot and both adapters' highlights, so a
        // later instance has nothing to restore.
        if (tempSelectedEffect == 0) {
            selectedEffect = 0;
            selectedSubEffect = 0;
            savedEffectFilterBtn = null;
            savedSubEffectFilterBtn = null;

            EffectsAdapter.mCurrentEffectFilterBtn = null;
            SubEffectsAdapter.mCurrentSubEffectFilterBtn = null;
            layAdjustOpacity.setVisibility(View.GONE);

            finalStrPath = "";
            // Renders with an empty config, then publishes the image and calls the host, so
            // picking "none" also ends the screen.
            imageGlSurfaceView.post(() -> {
                try {
                    imageGlSurfaceView.setFilterWithConfig(finalStrPath);
                    imageGlSurfaceView.getResultBitmap(bitmap -> localActivity.runOnUiThread(() -> {
                        finalStrPath = "";
                        filterBitmap = bitmap;
                        myTouchView1.setImageBitmap(bitmap);
                        Const.squareBitmap = filterBitmap;
                        progressBar.setVisibility(View.GONE);
                        onButtonPressed();
                    }));
                } catch (Exception ignore) {

                }
            });
        } else {
            // The sub-effect list reads tempSelectedEffect, so it must be set before this call.
            selectEffectSub();
        }
    }

    /**
     * Re-renders the current filter config at a new intensity; progress is clamped to at least 1
     * and divided by 100, so 1..250 gives 0.01..2.5.
     */
    private void applyCustomEffectWithProgress(Integer progress) {
        if (progress == null) {
            progress = 0;
        }

        if (progress == 0) {
            progress = 1;
        }

        // Example: progress 75 gives intensity 0.75, and 250 gives 2.5.
        final float alpha = (float) progress / 100;

        filterAlphaVal = progress;

        imageGlSurfaceView.setAlpha(0.0f);

        float finalAlpha = alpha;

        imageGlSurfaceView.post(() -> {
            try {
                imageGlSurfaceView.setAlpha(0.0f);
                // The config is set again before the intensity so the intensity applies to the
                // current filter.
                imageGlSurfaceView.setFilterWithConfig(finalStrPath);
                if (finalAlpha != 0)
                    imageGlSurfaceView.setFilterIntensity(finalAlpha);
                // The result is delivered through a callback; filterBitmap and the preview are
                // updated only on the UI thread.
                imageGlSurfaceView.getResultBitmap(bitmap -> {

                    imageGlSurfaceView.setAlpha(0.0f);

                    localActivity.runOnUiThread(() -> {

                        imageGlSurfaceView.setAlpha(0.0f);

                        filterBitmap = bitmap;
                        myTouchView1.setImageBitmap(bitmap);
                        progressBar.setVisibility(View.GONE);
                    });
                });

            } catch (Exception ignore) {

            }
        });

    }

    /**
     * Back handling for the host: with the sub list open it returns to the main list and returns
     * false so the host stays put; otherwise it clears adapter selection and returns true to let
     * the host go back.
     */
    public boolean canGoBack() {
        if (layoutEffectSub.getVisibility() == View.VISIBLE) {
            layoutEffectSub.setVisibility(View.GONE);
            layAdjustOpacity.setVisibility(View.GONE);
            selectEffect();
            return false;
        } else {
            clearAll();
            return true;
        }
    }

    /**
     * Shows the main list with a new adapter each call, so the adapter reads current static
     * selection state, and scrolls to selectedEffect.
     */
    private void selectEffect() {

        // If no sub-effect was committed or the main choice was 0, everything drops back to 0, so
        // the list never highlights a main effect with no sub-effect applied.
        if (selectedSubEffect == 0 || tempSelectedEffect == 0) {
            selectedEffect = 0;
            tempSelectedEffect = 0;
            selectedSubEffect = 0;
        }

        layoutEffect.setVisibility(View.VISIBLE);

        // The adapter gets the preview surface and the tap listener; taps reach
        // effectSelectedListener, which may show an ad before startEffectSelectAction.
        EffectsAdapter adapter = new EffectsAdapter(
                localActivity,
                imageGlSurfaceViewEffect,
                effectSelectedListener);

        recyclerViewEffect.setAdapter(adapter);
        // Scrolls to the committed effect, not the tentative one, which selectEffect may have
        // reset to 0.
        if (recyclerViewEffect.getLayoutManager() != null)
            recyclerViewEffect.getLayoutManager().scrollToPosition(selectedEffect);

    }

    /**
     * Swaps the main list for the sub list of tempSelectedEffect and scrolls to the last committed
     * sub-effect position.
     */
    private void selectEffectSub() {

        layoutEffect.setVisibility(View.GONE);
        layoutEffectSub.setVisibility(View.VISIBLE);

        SubEffectsAdapter adapter = new SubEffectsAdapter(
                localActivity,
                tempSelectedEffect,
                imageGlSurfaceViewEffect,
                subEffectSelectedListener);

        recyclerViewEffectSub.setAdapter(adapter);
        if (recyclerViewEffectSub.getLayoutManager() != null)
            recyclerViewEffectSub.getLayoutManager().scrollToPosition(selectedSubEffect);

    }

    /**
     * Tolerates a missing listener, which stays null until onAttach assigns it.
     */
    private void onButtonPressed() {
        if (mListenerEffect != null) {
            mListenerEffect.onEffectSelection();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing early here makes it certain a non-null listener is present for the whole
        // attached life of the fragment.
        if (context instanceof OnEffectFragmentListener) {
            mListenerEffect = (OnEffectFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnEffectFragmentListener");
        }
    }

    public static EffectFragment newInstance() {
        return new EffectFragment();
    }

    /**
     * Called after the result has been stored in Const.squareBitmap; the host reads it from there.
     */
    public interface OnEffectFragmentListener {
        void onEffectSelection();
    }

}
