/*
 * Shows the shared source bitmap from ImageUtils.bits in a drawing view and lets the user cut it
 * out with a set of tools. Each tool button highlights its own icon, shows only the seek-bar rows
 * that tool uses, and sets the drawing view's mode and whether touches clear pixels. Three
 * seek-bar listeners feed the brush radius, offset and threshold into that view. Saving stores the
 * final bitmap in ImageUtils.edit_bitmap, and confirmStartAction then uses counters shared in
 * AdsConfig to decide whether an ad screen comes before FeatherActivity opens. The drawing views
 * exist only after the layout pass runs importImageFromBitmap.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.listener.MultiTouchListener;
import com.draronor.mensweatshirtphotosuit.vq1.receiver.ConnectivityChangeReceiver;
import com.draronor.mensweatshirtphotosuit.vq1.utils.ImageUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.UpdateUtils;
import com.draronor.mensweatshirtphotosuit.vq1.views.CutPasteDrawingView;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class CutPasteActivity extends Activity implements View.OnClickListener {
    private TextView txtInside, txtOutside;
    private SeekBar offsetSeekBar;
    private LinearLayout widthContainer, thresholdContainer, offset_seek, size_seek;
    private ImageView targetAreaBtn, btn_extract, restoreBtn, zoomBtn, eraseBtn;
    /**
     * Display width in pixels; the source bitmap is scaled to this width before it is shown.
     */
    private int screenWidth;
    /**
     * Same object as this; handed to the interstitial ad setup in confirmStartAction.
     */
    private CutPasteActivity localActivity;

    /**
     * The seek bar listeners reach it through this field and guard against it still being null.
     */
    private CutPasteDrawingView dv;
    private SeekBar widthSeekBar;
    private LinearLayout btn_brush;
    private LinearLayout lin_cut_btn;
    /**
     * dv1 is a second drawing view created without a bitmap and stacked under dv. It is shown only
     * while the restore tool is active.
     */
    private ImageView brushShapeBtn, dv1;
    private SeekBar thresholdSeekBar;
    private RelativeLayout main_rel;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cut_paste_activity);
        // Hides the status bar for the whole editing screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        localActivity = this;

        LinearLayout backBtn = findViewById(R.id.btn_back);

        txtInside = findViewById(R.id.txt_inside);
        txtOutside = findViewById(R.id.txt_outside);
        widthContainer = findViewById(R.id.width_container);
        thresholdContainer = findViewById(R.id.threshold_container);

        ImageView resetBtn = findViewById(R.id.resetBtn);
        zoomBtn = findViewById(R.id.zoomBtn);
        LinearLayout undoBtn = findViewById(R.id.undoBtn);
        LinearLayout redoBtn = findViewById(R.id.redoBtn);
        LinearLayout saveBtn = findViewById(R.id.saveBtn);

        brushShapeBtn = findViewById(R.id.imgg);
        btn_brush = findViewById(R.id.btn_brush);
        eraseBtn = findViewById(R.id.eraseBtn);
        targetAreaBtn = findViewById(R.id.targetAreaBtn);

        restoreBtn = findViewById(R.id.restoreBtn);
        btn_extract = findViewById(R.id.btn_extract);

        widthSeekBar = findViewById(R.id.widthSeekBar);
        offsetSeekBar = findViewById(R.id.offsetSeekBar);
        // offsetSeekBar drives dv's offset through SeekLin, shifted by 250 so the bar's
        // non-negative progress can stand for negative offsets.
        offsetSeekBar.setOnSeekBarChangeListener(new SeekLin());
        thresholdSeekBar = findViewById(R.id.thresholdSeekBar);

        // widthSeekBar is paired with the listener named Offset, which sets the brush radius and
        // not the offset.
        widthSeekBar.setOnSeekBarChangeListener(new Offset());
        thresholdSeekBar.setOnSeekBarChangeListener(new Threshold());

        main_rel = findViewById(R.id.main_rel);

        lin_cut_btn = findViewById(R.id.lin_cut_btn);
        size_seek = findViewById(R.id.size_seek);
        offset_seek = findViewById(R.id.offset_seek);

        RelativeLayout outside_cut_lay = findViewById(R.id.outside_cut_lay);
        RelativeLayout inside_cut_lay = findViewById(R.id.inside_cut_lay);
        // Deferred with post so the views are built only after main_rel is attached and laid out.
        // Until then dv and dv1 are null.
        main_rel.post(this::importImageFromBitmap);

        eraseBtn.setOnClickListener(this);
        targetAreaBtn.setOnClickListener(this);
        undoBtn.setOnClickListener(this);
        redoBtn.setOnClickListener(this);

        zoomBtn.setOnClickListener(this);
        restoreBtn.setOnClickListener(this);
        btn_extract.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        btn_brush.setOnClickListener(this);
        brushShapeBtn.setOnClickListener(this);
        outside_cut_lay.setOnClickListener(this);
        inside_cut_lay.setOnClickListener(this);

        // All three tool rows stay hidden until a tool is chosen.
        lin_cut_btn.setVisibility(View.GONE);
        size_seek.setVisibility(View.GONE);
        offset_seek.setVisibility(View.GONE);

        // Reset relaunches this screen with the same intent and drops every edit. The new instance
        // reloads from the unchanged static ImageUtils.bits.
        resetBtn.setOnClickListener(view -> {
            startActivity(getIntent());
            finish();
        });

        backBtn.setOnClickListener(view -> onBackPressed());
    }

    /**
     * Builds both drawing views, loads the scaled bitmap into dv, and starts in mode 0 with touch
     * clearing off. It applies the default seek values and swaps the views into main_rel.
     */
    private void importImageFromBitmap() {
        dv = new CutPasteDrawingView(this);
        dv1 = new CutPasteDrawingView(this);

        // The source bitmap is scaled to the screen width; dv fits it into the drawing area and
        // maps touches back to bitmap pixels.
        dv.setImageBitmap(ImageUtils.resizeBitmapByWidth(ImageUtils.bits, screenWidth));
        dv.enableTouchClear(false);
        dv.setMODE(0);
        dv.invalidate();

        // These settings reach dv through the listeners, since dv is no longer null. 225 gives
        // offset -25, 18 gives radius 20, and 20 gives threshold 30.
        offsetSeekBar.setProgress(225);
        widthSeekBar.setProgress(18);
        thresholdSeekBar.setProgress(20);

        // Clears views from any earlier load and undoes any scaling left by the zoom tool's
        // listener on main_rel.
        main_rel.removeAllViews();
        main_rel.setScaleX(1f);
        main_rel.setScaleY(1f);

        main_rel.addView(dv1);
        // dv is added last, so it sits on top of dv1.
        main_rel.addView(dv);
        dv.invalidate();

        dv1.setVisibility(View.GONE);
    }

    /**
     * Tool buttons map to dv modes: zoom 0, erase 1, target area 2, extract 3 and restore 4.
     * Erase, target area, extract and restore turn touch clearing on and remove main_rel's touch
     * listener. Zoom turns clearing off and installs a MultiTouchListener on the container
     * instead.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_brush:
            case R.id.imgg: {

                // The brush buttons can be tapped before the posted importImageFromBitmap has
                // created dv.
                if (dv == null) return;

                // Toggles between the rectangular and round brush. Enabling the rectangle sets the
                // brush_circle background, and disabling it sets brush_square.
                if (dv.isRectBrushEnable()) {
                    dv.enableRectBrush(false);
                    dv.invalidate();
                    brushShapeBtn.setBackgroundResource(R.drawable.brush_square);

                } else {
                    dv.enableRectBrush(true);
                    dv.invalidate();
                    brushShapeBtn.setBackgroundResource(R.drawable.brush_circle);

                }
            }
            break;
            case R.id.btn_extract: {

                targetAreaBtn.setImageResource(R.drawable.effect_unpressed);
                btn_extract.setImageResource(R.drawable.lasso_tool_pressed);
                eraseBtn.setImageResource(R.drawable.rubber_unpressed);
                restoreBtn.setImageResource(R.drawable.brush_img_unpressed);
                zoomBtn.setImageResource(R.drawable.zoom_unpressed);
                size_seek.setVisibility(View.GONE);
                // Extract shows the offset row and the cut-side buttons, and hides the size row.
                offset_seek.setVisibility(View.VISIBLE);

                dv1.setVisibility(View.GONE);
                widthContainer.setVisibility(View.VISIBLE);

                dv.enableTouchClear(true);
                // Drops the pan and zoom listener that the zoom tool may have installed on
                // main_rel.
                main_rel.setOnTouchListener(null);
                dv.setMODE(3);
                dv.invalidate();

                thresholdContainer.setVisibility(View.GONE);
                lin_cut_btn.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.eraseBtn: {

                btn_extract.setImageResource(R.drawable.lasso_tool_unpressed);
                targetAreaBtn.setImageResource(R.drawable.effect_unpressed);
                eraseBtn.setImageResource(R.drawable.rubber_pressed);
                restoreBtn.setImageResource(R.drawable.brush_img_unpressed);
                zoomBtn.setImageResource(R.drawable.zoom_unpressed);
                lin_cut_btn.setVisibility(View.GONE);
                size_seek.setVisibility(View.VISIBLE);
                offset_seek.setVisibility(View.VISIBLE);

                dv1.setVisibility(View.GONE);
                // Keeps the bar in step with dv, using the inverse of SeekLin's progress - 250. An
                // offset of -25 becomes progress 225.
                int offset = dv.getOffset() + 250;
                offsetSeekBar.setProgress(offset);

                dv.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                dv.setMODE(1);
                dv.invalidate();

                widthContainer.setVisibility(View.VISIBLE);
                thresholdContainer.setVisibility(View.GONE);
            }
            break;
            case R.id.targetAreaBtn: {

                btn_extract.setImageResource(R.drawable.lasso_tool_unpressed);
                targetAreaBtn.setImageResource(R.drawable.effect_pressed);
                eraseBtn.setImageResource(R.drawable.rubber_unpressed);
                restoreBtn.setImageResource(R.drawable.brush_img_unpressed);
                zoomBtn.setImageResource(R.drawable.zoom_unpressed);

                lin_cut_btn.setVisibility(View.GONE);
                size_seek.setVisibility(View.GONE);
                offset_seek.setVisibility(View.VISIBLE);

                dv1.setVisibility(View.GONE);

                widthContainer.setVisibility(View.VISIBLE);
                // The target-area tool is the only mode that shows the threshold row.
                thresholdContainer.setVisibility(View.VISIBLE);

                dv.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                dv.setMODE(2);
                dv.invalidate();
            }
            break;
            case R.id.restoreBtn: {
                targetAreaBtn.setImageResource(R.drawable.effect_unpressed);
                btn_extract.setImageResource(R.drawable.lasso_tool_unpressed);
                eraseBtn.setImageResource(R.drawable.rubber_unpressed);
                restoreBtn.setImageResource(R.drawable.brush_img_pressed);
                zoomBtn.setImageResource(R.drawable.zoom_unpressed);
                lin_cut_btn.setVisibility(View.GONE);
                size_seek.setVisibility(View.VISIBLE);
                offset_seek.setVisibility(View.VISIBLE);

                // Restore is the only mode that makes dv1 visible under dv.
                dv1.setVisibility(View.VISIBLE);
                int offset = dv.getOffset() + 250;
                offsetSeekBar.setProgress(offset);

                widthContainer.setVisibility(View.VISIBLE);
                thresholdContainer.setVisibility(View.GONE);

                dv.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                dv.setMODE(4);
                dv.invalidate();
            }
            break;
            case R.id.saveBtn: {

                // The result is handed over through a static field, not the intent, so the next
                // screen reads it from ImageUtils.
                ImageUtils.edit_bitmap = dv.getFinalBitmap();
                confirmStartAction();

            }
            break;
            case R.id.undoBtn: {
                // The undo runs on the UI thread through runOnUiThread. The background thread only
                // posts it and then sleeps for 500 ms.
                Thread threadd = new Thread(() -> {
                    try {
                        CutPasteActivity.this.runOnUiThread(() -> dv.undoChange());
                        Thread.sleep(500);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });
                threadd.start();
            }
            break;
            case R.id.redoBtn: {
                Thread threadd = new Thread(() -> {
                    try {
                        CutPasteActivity.this.runOnUiThread(() -> dv.redoChange());
                        Thread.sleep(500);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });
                threadd.start();
            }
            break;
            case R.id.zoomBtn: {
                targetAreaBtn.setImageResource(R.drawable.effect_unpressed);
                btn_extract.setImageResource(R.drawable.lasso_tool_unpressed);
                eraseBtn.setImageResource(R.drawable.rubber_unpressed);
                restoreBtn.setImageResource(R.drawable.brush_img_unpressed);
                zoomBtn.setImageResource(R.drawable.zoom_pressed);
                lin_cut_btn.setVisibility(View.GONE);
                size_seek.setVisibility(View.GONE);
                offset_seek.setVisibility(View.GONE);
                widthContainer.setVisibility(View.VISIBLE);
                thresholdContainer.setVisibility(View.GONE);

                dv1.setVisibility(View.GONE);

                dv.enableTouchClear(false);
                // Lets the user pan and zoom the whole container instead of editing pixels. dv is
                // set to mode 0 with touch clearing off.
                main_rel.setOnTouchListener(new MultiTouchListener(false, true, true, view1 -> 0F));
                dv.setMODE(0);
                dv.invalidate();
            }
            break;
            case R.id.inside_cut_lay:
                lin_cut_btn.setVisibility(View.VISIBLE);

                // Picks which side of the extract selection is cut. The chosen side's label is
                // tinted and the other is set to white.
                dv.enableInsideCut(true);

                txtInside.setTextColor(Color.parseColor("#cc3f6d"));
                txtOutside.setTextColor(Color.parseColor("#ffffff"));
                break;

            case R.id.outside_cut_lay:
                lin_cut_btn.setVisibility(View.VISIBLE);

                dv.enableInsideCut(false);

                txtInside.setTextColor(Color.parseColor("#ffffff"));
                txtOutside.setTextColor(Color.parseColor("#cc3f6d"));
                break;

            default:
                break;
        }
    }

    /**
     * Offline, the app goes straight to FeatherActivity. Online, AdsConfig.qctStCount cycles 0, 1,
     * 2, 0. At 0 a full-screen ad activity is shown if fullAdData is loaded, at 2 an interstitial
     * is shown, and at 1 the app continues directly. Each path ends in startSaveImage, either
     * directly, from an ad callback, or through onActivityResult.
     */
    private void confirmStartAction() {
        if (ConnectivityChangeReceiver.isConnected()) {
            switch (AdsConfig.qctStCount) {
                case 0:
                    if (UpdateUtils.fullAdData != null) {
                        // fullqctAdCount picks the ad layout and is advanced after each pick.
                        // Starting from 1 it gives Basic, then 2 Gradient, then 3, which resets to
                        // 0 before RoundRect, and the ++ brings it back to 1.
                        if (AdsConfig.fullqctAdCount == 1)
                            startActivityForResult(new Intent(this, FullScreenAdBasic.class).putExtra("resultCode", 100), 100);
                        else if (AdsConfig.fullqctAdCount == 2)
                            startActivityForResult(new Intent(this, FullScreenAdGradient.class).putExtra("resultCode", 100), 100);
                        else if (AdsConfig.fullqctAdCount == 3) {
                            AdsConfig.fullqctAdCount = 0;
                            startActivityForResult(new Intent(this, FullScreenAdRoundRect.class).putExtra("resultCode", 100), 100);
                        }
                        AdsConfig.fullqctAdCount++;
                    } else startSaveImage();
                    break;

                case 2:
                    // Both hidden and not-displayed lead on to saving, so a failed ad still
                    // continues the flow.
                    AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            startSaveImage();
                        }

                        @Override
                        public void adDisplayed(Ad ad) {

                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            startSaveImage();
                        }
                    });
                    break;

                default:
                    startSaveImage();
                    break;
            }
            // Advanced after every online save whatever branch ran, and wrapped back to 0 once it
            // passes 2.
            AdsConfig.qctStCount++;
            if (AdsConfig.qctStCount > 2) {
                AdsConfig.qctStCount = 0;
            }
        } else startSaveImage();
    }

    /**
     * Opens the next screen. The edited bitmap is read there from ImageUtils.edit_bitmap.
     */
    private void startSaveImage() {
        startActivity(new Intent(getApplicationContext(), FeatherActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 comes only from the full-screen ad activities. Any result from them,
        // including cancel, moves on to FeatherActivity.
        if (requestCode == 100)
            startSaveImage();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Sets dv's threshold to progress + 10, so 20 gives 30. fromUser is ignored, so progress set
     * from code applies too.
     */
    class Threshold implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                dv.setThreshold(seekBar.getProgress() + 10);
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Sets dv's offset to progress - 250, the inverse of the +250 used by the erase and restore
     * tools. Progress 225 gives -25.
     */
    class SeekLin implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                dv.setOffset(progress - 250);
                dv.invalidate();
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Sets the brush radius to progress + 2, so the radius is never below 2 for non-negative
     * progress. 18 gives 20.
     */
    class Offset implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            try {
                dv.setRadius(progress + 2);
                dv.invalidate();
            } catch (Exception ignored) {
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    }
}
