/*
 * Lets the user place the cut-out photo held in ImageUtils.cut_bitmap inside a shape, where each
 * shape is a frame image plus a mask image taken from the FacadeData lists, and shows the result
 * through a MotionImageView drawn with a zero-saturation paint. On create it fills a horizontal
 * shape strip, then loads the first frame and mask, retrying each second until both arrive, and
 * sizes and centers the motion view. Picking a shape, from the strip or from the downloaded
 * FragmentShape, runs shapeSelectedListener, which loads both images synchronously and redraws.
 * Saving renders the view to a file; when the media scan callback arrives, an ad step driven by
 * static AdsConfig counters runs before ImageViewActivity opens. The more-shapes buttons send the
 * IDs of local shapes to a server and show the returned list in a fragment, also behind an ad
 * step.
 */
package com.draronor.mensweatshirtphotosuit.vq1.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adapters.ShapesAdapter;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AppController;
import com.draronor.mensweatshirtphotosuit.vq1.fragment.FragmentShape;
import com.draronor.mensweatshirtphotosuit.vq1.listener.ShapeSelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.receiver.ConnectivityChangeReceiver;
import com.draronor.mensweatshirtphotosuit.vq1.rest.ApiClient;
import com.draronor.mensweatshirtphotosuit.vq1.rest.ApiInterface;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.FacadeData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.ShapeData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.BwShapes;
import com.draronor.mensweatshirtphotosuit.vq1.utils.AlertDialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.DialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FileUtil;
import com.draronor.mensweatshirtphotosuit.vq1.utils.ImageUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.MyMediaScannerConnectionClient;
import com.draronor.mensweatshirtphotosuit.vq1.utils.PermissionUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.UpdateUtils;
import com.draronor.mensweatshirtphotosuit.vq1.views.MotionImageView;
import com.twotoasters.jazzylistview.recyclerview.JazzyRecyclerViewScrollListener;

import java.io.File;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShapeBwActivity extends AppCompatActivity implements View.OnClickListener, MyMediaScannerConnectionClient.MediaScannerConnectionMaker {

    /**
     * Built once in onCreate and handed to both the strip adapter and FragmentShape, so a pick
     * from either place goes through the same loading code.
     */
    private ShapeSelectedListener shapeSelectedListener;
    private RecyclerView recyclerViewShape;
    /**
     * relNoImage becomes visible when there is no cut photo to place, and tapping it leads back to
     * photo selection.
     */
    private RelativeLayout relSnackBar, relNoImage;
    /**
     * Read once in onCreate. The width sets the photo's width, and the height is used to center
     * viewMotion vertically.
     */
    private int screenWidth, screenHeight;
    /**
     * The same object as this, kept so that lambdas and anonymous listeners can use it as a
     * context.
     */
    private ShapeBwActivity localActivity;
    private LinearLayout bottomView;
    private ProgressBar progressBar;
    private MotionImageView motionImageView;
    /**
     * mask holds only the alpha channel of the chosen mask image (extractAlpha), while maskShadow
     * is the frame image as loaded.
     */
    private Bitmap mask, maskShadow;
    /**
     * Has a color matrix with saturation 0, so anything drawn with it comes out in shades of grey;
     * it is passed to motionImageView.
     */
    private Paint monoPaint;
    /**
     * Container sized to the resized photo; motionImageView is added to it as a child.
     */
    private RelativeLayout viewMotion;
    /**
     * Set before a more-shapes fetch starts and cleared on a failed or empty fetch or when the
     * fragment is removed. While it is true, further more-shapes taps are ignored.
     */
    private boolean showingFragmentShape;
    /**
     * Null until a fetch succeeds in verifyShapeData; startFragmentShape adds this instance, so it
     * must be set before that call.
     */
    private FragmentShape fragmentShape;
    /**
     * Path of the most recent save, passed on to ImageViewActivity.
     */
    private String imgFilePath;
    /**
     * Blocks repeated save taps. It is cleared on a save error, or 2 seconds after
     * ImageViewActivity is started.
     */
    private boolean isSaving;

    /**
     * Scanner callback that may arrive off the main thread, so the UI work goes through
     * runOnUiThread. Neither flag is read: it hides the spinner, shows the saved toast and then
     * starts the save ad step.
     */
    @Override
    public void onScanCompleted(boolean success, boolean b) {
        runOnUiThread(() -> {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(localActivity, getResources().getString(R.string.save_image), Toast.LENGTH_SHORT).show();
            confirmSaveAction();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments take their data and listeners from this screen, so none is restored from
        // saved state: the screen builds them afresh.
        super.onCreate(null);
        setContentView(R.layout.activity_image_shape);
        // Full-screen window, so the display metrics read below match the visible area.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
        localActivity = this;
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        ImageButton imgSave = findViewById(R.id.imgSave);
        imgSave.setOnClickListener(this);
        TextView txtConnection = findViewById(R.id.txtConnection);
        txtConnection.setText(getResources().getText(R.string.enable_connection));
        txtConnection.setVisibility(View.GONE);

        relNoImage = findViewById(R.id.relNoImage);
        relNoImage.setVisibility(View.GONE);
        relNoImage.setOnClickListener(this);
        relSnackBar = findViewById(R.id.relSnackBar);
        bottomView = findViewById(R.id.bottomView);
        viewMotion = findViewById(R.id.viewMotion);
        // Created in code rather than taken from the layout; processShapeData later adds it to
        // viewMotion.
        motionImageView = new MotionImageView(this);
        monoPaint = new Paint();
        ColorMatrix ma = new ColorMatrix();
        // Saturation 0 removes all color, which makes monoPaint draw in grey.
        ma.setSaturation(0);
        monoPaint.setColorFilter(new ColorMatrixColorFilter(ma));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewShape = findViewById(R.id.recyclerViewShape);
        recyclerViewShape.setLayoutManager(linearLayoutManager);
        // Adds an animated scroll effect to the strip. Any exception is ignored, so the strip
        // still works without the effect.
        try {
            JazzyRecyclerViewScrollListener jazzyScrollListener = new JazzyRecyclerViewScrollListener();
            jazzyScrollListener.setTransitionEffect(5);
            recyclerViewShape.addOnScrollListener(jazzyScrollListener);
        } catch (Exception e) {
        }

        // Loads the mask from url1 and the frame from data with loadImageSync, which blocks the
        // calling thread. An OutOfMemoryError or an exception leaves that bitmap null, and the
        // shape is applied only if both images loaded.
        shapeSelectedListener = (position, data, url1, isHdShapeFree) -> {
            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            Bitmap shadowBitmap = null;
            Bitmap maskBitmap = null;
            try {
                maskBitmap = ImageLoader.getInstance().loadImageSync(url1);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            try {
                shadowBitmap = ImageLoader.getInstance().loadImageSync(data);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            if (shadowBitmap != null && maskBitmap != null) {
                // extractAlpha keeps only transparency, so the mask shapes the photo without
                // adding any color of its own.
                mask = maskBitmap.extractAlpha();
                maskShadow = shadowBitmap;
                // The shape appears at once with the two-argument setImages; showMaskView below
                // runs processShapeData 500 ms later, which sets the images again with the photo
                // and the grey paint.
                motionImageView.setImages(mask, maskShadow);
                motionImageView.invalidate();
                viewMotion.invalidate();
            }
            // A pick made from the downloaded list closes that fragment and clears the flag, so
            // more shapes can be opened again.
            if (fragmentShape != null && fragmentShape.isVisible()) {
                getSupportFragmentManager().beginTransaction().remove(fragmentShape).commitAllowingStateLoss();
                showingFragmentShape = false;
            }
            if (shadowBitmap != null && maskBitmap != null) showMaskView(shadowBitmap, maskBitmap);
            else progressBar.setVisibility(View.GONE);
            // When isHdShapeFree is true, the strip is rebuilt from local data and scrolled to the
            // picked position.
            if (isHdShapeFree)
                showShapeEditor(position);
        };
        // Three views share one action: opening the downloaded shape list.
        findViewById(R.id.moreShapeImageView).setOnClickListener(this);
        findViewById(R.id.moreShapeTextView).setOnClickListener(this);
        findViewById(R.id.moreShapeView).setOnClickListener(this);
        // The strip is built at position 0 before the first shape loads, so the first entry
        // matches what startImageProcess1 shows.
        showShapeEditor(0);
        startImageProcess1();
    }

    /**
     * Loads the first frame of the B/W list. On a null result or any exception, such as an
     * empty listBwShapeFrame, it tries again a second later.
     */
    private void startImageProcess1() {
        try {
            // The spinner stays visible through every retry; only processShapeData hides it, and
            // only once a cut photo exists.
            progressBar.setVisibility(View.VISIBLE);
            Bitmap shadowBitmap = null;
            try {
                shadowBitmap = ImageLoader.getInstance().loadImageSync(FacadeData.listBwShapeFrame.get(0));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            if (shadowBitmap != null) {
                startImageProcess2(shadowBitmap);
            } else {
                progressBar.postDelayed(this::startImageProcess1, 1000);
            }
        } catch (Exception ignored) {
            progressBar.postDelayed(this::startImageProcess1, 1000);
        }
    }

    /**
     * Same retry as startImageProcess1, for the first mask. The frame already loaded is
     * passed along so it is not fetched again.
     */
    private void startImageProcess2(Bitmap shadowBitmap) {
        Bitmap maskBitmap = null;
        try {
            maskBitmap = ImageLoader.getInstance().loadImageSync(FacadeData.listBwShapeMask.get(0));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        try {
            if (maskBitmap != null) {
                // Both bitmaps are present here, so the work moves to showMaskView; a failure
                // inside it is caught and also scheduled for another try.
                showMaskView(shadowBitmap, maskBitmap);
            } else {
                progressBar.postDelayed(() -> startImageProcess2(shadowBitmap), 1000);
            }
        } catch (Exception ignored) {
            progressBar.postDelayed(() -> startImageProcess2(shadowBitmap), 1000);
        }
    }

    /**
     * Needs the static ImageUtils.cut_bitmap. Without it, relNoImage is shown instead so the user
     * can pick a photo.
     */
    private void processShapeData(Bitmap shadowBitmap, Bitmap maskBitmap) {
        if (ImageUtils.cut_bitmap != null) {
            // The photo is resized to the screen width, and the size of the result sets the size
            // of viewMotion.
            Bitmap effectBitmap = ImageUtils.resizeBitmapByWidth(ImageUtils.cut_bitmap, screenWidth);
            viewMotion.measure(0, 0);
            int width = effectBitmap.getWidth();
            int height = effectBitmap.getHeight();
            mask = maskBitmap.extractAlpha();
            maskShadow = shadowBitmap;
            // The five-argument setImages receives the resized photo twice, the alpha mask, the
            // frame and the grey paint.
            motionImageView.setImages(effectBitmap, mask, maskShadow, effectBitmap, monoPaint);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            viewMotion.setLayoutParams(lp);
            viewMotion.setX(0);
            // Centers the view in the space above the bottom bar. For example, with a screen
            // height of 1920, a bar of 320 and an image of 1080: (1920-320-1080)>>1 = 260. If the
            // image were 1800 tall the result would be negative, so the fallback (1920-320)>>1 =
            // 800 is used instead.
            float getY = (screenHeight - bottomView.getHeight() - height) >> 1;
            if (getY < 0) {
                getY = (screenHeight - bottomView.getHeight()) >> 1;
            }
            viewMotion.setY(getY);
            // addView throws if motionImageView already has a parent, which happens on every
            // later shape change. The exception is swallowed, so the existing child is reused and
            // only its images change.
            try {
                viewMotion.addView(motionImageView);
            } catch (Exception e) {
            }
            progressBar.setVisibility(View.GONE);
        } else {
            relNoImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Codes 100 and 200 are the ones passed when the full-screen ad activities are started from
     * the more-shapes and save ad steps. resultCode is not checked, so the flow continues however
     * the ad closes, and any other code does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 100) {
            startFragmentShape();
        } else if (requestCode == 200) {
            startImageViewActivity();
        }
    }

    /**
     * Makes the bottom bar visible first, so that after the 500 ms delay processShapeData reads a
     * laid-out bar height. The Handler is bound to the calling thread's looper.
     */
    private void showMaskView(final Bitmap shadowBitmap, final Bitmap maskBitmap) {
        bottomView.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> processShapeData(shadowBitmap, maskBitmap), 500);
    }

    /**
     * Builds a new adapter on each call from the local BwShapes list and the FacadeData icon,
     * frame and mask lists. Every pick from it goes to shapeSelectedListener.
     */
    private void showShapeEditor(int position) {
        ArrayList<ShapeData.ShapeSub> freeShapeList = new BwShapes().getAllImagesData(this);

        ShapesAdapter birthDayShapesAdapter = new ShapesAdapter(this, R.drawable.shape_blur_stroke_visible, 1, freeShapeList, FacadeData.listBwShapeIcon, FacadeData.listBwShapeFrame, FacadeData.listBwShapeMask, shapeSelectedListener);
        recyclerViewShape.setAdapter(birthDayShapesAdapter);
        recyclerViewShape.smoothScrollToPosition(position);
    }

    /**
     * Runs only after storage permission is granted. It marks the BLUR_SHAPE fragment type on
     * MainActivity, refreshes the folder list, opens photo selection with NEW_TASK and CLEAR_TOP,
     * and finishes this screen; any exception is ignored.
     */
    private void changeImage() {
        PermissionUtils.requestExternalStoragePermission(localActivity, relSnackBar, getString(R.string.permission_read_external_storage_rationale), () -> {
            try {
                MainActivity.fragmentType = MainActivity.FragmentType.BLUR_SHAPE;
                AppController.getInstance().getFolderList();
                startActivity(new Intent(localActivity, PicsSelectActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            } catch (Exception ignored) {}
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSave:
                saveImage();
                break;
            case R.id.relNoImage:
                changeImage();
                break;
            case R.id.moreShapeImageView:
            case R.id.moreShapeTextView:
            case R.id.moreShapeView:
                // A fetch starts only when the device is connected and no fetch is running and no
                // fragment is open; otherwise the tap does nothing, or shows a toast when offline.
                if (ConnectivityChangeReceiver.isConnected()) {
                    if (!showingFragmentShape) {
                        showingFragmentShape = true;
                        progressBar.setVisibility(View.VISIBLE);
                        fetchShapeData();
                    }
                } else {
                    Toast.makeText(localActivity, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * fbQctCount cycles 0, 1, 2, 0 over successive calls. At 0 a loaded interstitial is shown, at
     * 2 a full-screen ad activity is picked from fullqctAdCount, and at 1 the fragment opens at
     * once. fullqctAdCount is shared with confirmSaveAction: 1 gives Basic, 2 gives Gradient, and
     * 3 is reset to 0 and gives RoundRect, and then the increment brings it to 1.
     */
    private void confirmMoreShapeAction() {
        if (ConnectivityChangeReceiver.isConnected()) {
            if (AdsConfig.fbQctCount == 0) {
                if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                    // Dismissing the ad or an ad error both lead to the fragment. The other
                    // callbacks do nothing, so opening the fragment waits for one of those two.
                    AdsConfig.setFbInterstitial(new InterstitialAdListener() {

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            startFragmentShape();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            startFragmentShape();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                } else {
                    startFragmentShape();
                }
            } else if (AdsConfig.fbQctCount == 2) {
                if (UpdateUtils.fullAdData != null) {
                    if (AdsConfig.fullqctAdCount == 1) {
                        // The fragment opens in onActivityResult when the ad activity returns with
                        // request code 100.
                        startActivityForResult(new Intent(this, FullScreenAdBasic.class).putExtra("resultCode", 100), 100);
                    } else if (AdsConfig.fullqctAdCount == 2) {
                        startActivityForResult(new Intent(this, FullScreenAdGradient.class).putExtra("resultCode", 100), 100);
                    } else if (AdsConfig.fullqctAdCount == 3) {
                        AdsConfig.fullqctAdCount = 0;
                        startActivityForResult(new Intent(this, FullScreenAdRoundRect.class).putExtra("resultCode", 100), 100);
                    }
                    AdsConfig.fullqctAdCount++;
                } else {
                    startFragmentShape();
                }
            } else {
                startFragmentShape();
            }
            AdsConfig.fbQctCount++;
            if (AdsConfig.fbQctCount > 2) AdsConfig.fbQctCount = 0;
        } else {
            startFragmentShape();
        }
    }

    /**
     * The same pattern with its own counter qctfbCount, in the reverse order: at 0 a full-screen
     * ad activity returns through request code 200, at 2 a loaded interstitial is shown, and at 1
     * the result screen opens at once.
     */
    private void confirmSaveAction() {
        if (ConnectivityChangeReceiver.isConnected()) {
            if (AdsConfig.qctfbCount == 0) {
                if (UpdateUtils.fullAdData != null) {
                    if (AdsConfig.fullqctAdCount == 1) {
                        startActivityForResult(new Intent(this, FullScreenAdBasic.class).putExtra("resultCode", 200), 200);
                    } else if (AdsConfig.fullqctAdCount == 2) {
                        startActivityForResult(new Intent(this, FullScreenAdGradient.class).putExtra("resultCode", 200), 200);
                    } else if (AdsConfig.fullqctAdCount == 3) {
                        AdsConfig.fullqctAdCount = 0;
                        startActivityForResult(new Intent(this, FullScreenAdRoundRect.class).putExtra("resultCode", 200), 200);
                    }
                    AdsConfig.fullqctAdCount++;
                } else {
                    startImageViewActivity();
                }
            } else if (AdsConfig.qctfbCount == 2) {
                if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                    AdsConfig.setFbInterstitial(new InterstitialAdListener() {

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
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                } else {
                    startImageViewActivity();
                }
            } else {
                startImageViewActivity();
            }
            AdsConfig.qctfbCount++;
            if (AdsConfig.qctfbCount > 2) AdsConfig.qctfbCount = 0;
        } else {
            startImageViewActivity();
        }
    }

    /**
     * Opens the result screen with the saved path and display extras, then clears isSaving 2
     * seconds later so a new save can begin.
     */
    private void startImageViewActivity() {
        Intent imgProcessIntent = new Intent(getApplicationContext(), ImageViewActivity.class);
        imgProcessIntent.putExtra("fromFrames", true);
        imgProcessIntent.putExtra("imgFilePath", imgFilePath);
        imgProcessIntent.putExtra("shareColor", R.color.color_theme);
        imgProcessIntent.putExtra("orientation", 1);
        startActivity(imgProcessIntent);
        new Handler().postDelayed(() -> isSaving = false, 2000);
    }

    /**
     * FileUtil.getOutputMediaFile gives the target file; if it is null the tap does nothing. The
     * finished save is reported through onScanCompleted, which starts the ad step and then the
     * result screen.
     */
    private void saveImage() {
        File imgDirectory = FileUtil.getOutputMediaFile(this);
        if (imgDirectory != null) {
            try {
                if (!isSaving) {
                    isSaving = true;
                    // Renders the current composition from the motion view. A null result ends the
                    // save with an error toast and clears isSaving.
                    Bitmap createdBitmap = motionImageView.createBitmap();
                    progressBar.setVisibility(View.VISIBLE);
                    if (createdBitmap != null) {
                        ImageUtils.savePhotoWithFlag(this, imgDirectory, createdBitmap, false, false);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(this, getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                        isSaving = false;
                    }
                    imgFilePath = imgDirectory.getAbsolutePath();
                }
                // The bichooser folder under external storage is deleted on every tap, even when a
                // save is already running.
                File file = new File(Environment.getExternalStorageDirectory().toString() + "/bichooser");
                ImageUtils.deleteDirectory(file);
            } catch (Exception e) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(this, getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                isSaving = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the IDs of the B/W shapes stored locally, wrapped under the key BWShapes, to a path
     * built from the package name, and receives the shape list as raw text for Gson to parse.
     */
    private void fetchShapeData() {
        Gson gson = new Gson();
        ArrayList<ShapeData.ShapeSub> shapeSubArrayList = new BwShapes().getAllImagesData(this);

        ArrayList<Integer> integerArrayList = new ArrayList<>();
        for (int i = 0; i < shapeSubArrayList.size(); i++) {
            integerArrayList.add(shapeSubArrayList.get(i).getShapeId());
        }
        JsonObject data = UpdateUtils.createJsonObject("BWShapes", integerArrayList);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call;
        call = apiService.getUrlData("http://shapes.example/api/public/" + getPackageName() + "/BWShape", data);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        String strResponse = response.body().string();
                        // The parsed result is stored in the static UpdateUtils.shapeData, so
                        // other screens can read it as well.
                        UpdateUtils.shapeData = gson.fromJson(strResponse, ShapeData.class);
                        verifyShapeData();
                    } else {
                        showingFragmentShape = false;
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    showingFragmentShape = false;
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                    DialogHelper.showNoDataDialog(ShapeBwActivity.this, "Shapes ",
                            new AlertDialogHelper.AlertDialogListener() {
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
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                showingFragmentShape = false;
                try {
                    progressBar.setVisibility(View.GONE);
                    DialogHelper.showNoDataDialog(ShapeBwActivity.this, "Shapes ",
                            new AlertDialogHelper.AlertDialogListener() {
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
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Accepts only a non-null, non-empty B/W list. It builds the fragment with the shared listener
     * and then runs the ad step, which adds the fragment at once, from the interstitial callback
     * or from onActivityResult.
     */
    private void verifyShapeData() {
        if (UpdateUtils.shapeData != null && UpdateUtils.shapeData.getListBWShape() != null && UpdateUtils.shapeData.getListBWShape().size() != 0) {
            fragmentShape = new FragmentShape(shapeSelectedListener, false, 1, UpdateUtils.shapeData.getListBWShape(), false);
            progressBar.setVisibility(View.GONE);
            confirmMoreShapeAction();
        } else {
            showingFragmentShape = false;
            try {
                progressBar.setVisibility(View.GONE);
                DialogHelper.showNoDataDialog(this, "Shapes ",
                        new AlertDialogHelper.AlertDialogListener() {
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

    private void startFragmentShape() {
        // commitAllowingStateLoss lets the add go through after the state is saved, for example on
        // return from an ad activity. The fragment is not put on the back stack, so onBackPressed
        // removes it by hand.
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, fragmentShape).commitAllowingStateLoss();
    }

    /**
     * super is not called, so back never closes the screen directly. The first press removes an
     * open fragment; otherwise a confirm dialog appears, and only its positive button finishes the
     * screen.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        if (fragmentShape != null && fragmentShape.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(fragmentShape).commitAllowingStateLoss();
            showingFragmentShape = false;
        } else {
            try {
                DialogHelper.confirmGetDataDialog(localActivity, "Do You Wants to Quite Current Page Editor?",
                        new AlertDialogHelper.AlertDialogListener() {
                            @Override
                            public void onPositiveClick() {
                                System.gc();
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
}
