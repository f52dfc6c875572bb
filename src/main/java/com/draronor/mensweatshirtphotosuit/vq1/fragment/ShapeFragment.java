/*
 * Lets the user pick a shape mask for a square photo, preview it over a side-blurred copy, and
 * confirm it back to the editing activity. Locally stored shapes fill a horizontal list. Tapping
 * "more" fetches a remote shape catalogue, builds a FragmentShape overlay and, depending on
 * rotating counters in AdsConfig, shows a full-screen ad or interstitial before adding that
 * overlay. Picks from either list go through one shared listener that loads the bitmap, redraws
 * the preview and closes the overlay. A confirmed pick is kept in static fields so a recreated
 * fragment restores it in onViewCreated, and the host activity must implement
 * OnShapeSelectedListener.
 */
package com.draronor.mensweatshirtphotosuit.vq1.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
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

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.activity.FullScreenAdBasic;
import com.draronor.mensweatshirtphotosuit.vq1.activity.FullScreenAdGradient;
import com.draronor.mensweatshirtphotosuit.vq1.activity.FullScreenAdRoundRect;
import com.draronor.mensweatshirtphotosuit.vq1.activity.ImageEditingActivity;
import com.draronor.mensweatshirtphotosuit.vq1.adapters.ShapesAdapter;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.listener.ShapeSelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.receiver.ConnectivityChangeReceiver;
import com.draronor.mensweatshirtphotosuit.vq1.rest.ApiClient;
import com.draronor.mensweatshirtphotosuit.vq1.rest.ApiInterface;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.FacadeData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.ShapeData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.PhotoShapes;
import com.draronor.mensweatshirtphotosuit.vq1.utils.AlertDialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.Const;
import com.draronor.mensweatshirtphotosuit.vq1.utils.DialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.ImageUtils;
import com.draronor.mensweatshirtphotosuit.vq1.utils.UpdateUtils;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShapeFragment extends Fragment implements View.OnClickListener {

    /**
     * Host callback, set in onAttach and cleared in onDetach, so it is checked for null before
     * each use.
     */
    private OnShapeSelectedListener mListener;
    private ShapeSelectedListener shapeSelectedListener;
    private RecyclerView recyclerViewShape;
    private ImageView myTouchView1;
    private LinearLayout layAdjustOpacity;
    private Bitmap shownBitmap;
    /**
     * Remote-catalogue overlay: built in verifyShapeData, added by startShapeFragment, and removed
     * either by the selection listener or by canGoBack.
     */
    private FragmentShape fragmentShape;
    /**
     * Guards the "more" button against starting a second fetch while one is in flight; each
     * failure path and each overlay removal resets it to false.
     */
    private boolean showingFragmentShape;
    private FragmentActivity localActivity;
    /**
     * Blur strength passed to ImageUtils.sideBlur, taken from the seek bar and kept in 1..255
     * because a zero reading is raised to 1.
     */
    private int shapeBlurOpacity = 1;
    /**
     * Pending shape for the preview only; it reaches ImageEditingActivity.bitmapShape only when
     * the Done button is tapped.
     */
    private Bitmap shapeBitmap;
    /**
     * Static so they outlive this fragment instance: selectedShapePath tracks the current pick,
     * and savedSelectedShapePath is copied from it only on Done.
     */
    private static String selectedShapePath = "", savedSelectedShapePath = "";
    /**
     * The saved button of the confirmed pick is held statically, together with its id below, so
     * onViewCreated can restore the adapter's highlight after the fragment is recreated.
     */
    @SuppressLint("StaticFieldLeak")

    public static ImageView savedShapeFilterBtn;

    private static int savedShapeFilterBtnId;
    private ProgressBar progressBar;

    /*  Action on button click     */
    @Override
    public void onClick(View v) {
        // Three kinds of action: clearing the shape, opening the remote catalogue, and confirming
        // the pending shape.
        switch (v.getId()) {

            // Clearing resets both the pending and the committed selection, including the static
            // saved button, so a later onViewCreated restores nothing; the local list is rebuilt
            // scrolled to the start.
            case R.id.noShapeImageView:
                shownBitmap = Const.squareBitmap;
                if (myTouchView1 != null) {
                    myTouchView1.setImageBitmap(shownBitmap);
                }
                if (layAdjustOpacity != null) {
                    layAdjustOpacity.setVisibility(View.GONE);
                }

                ShapesAdapter.mCurrentFilterBtn = null;
                ImageEditingActivity.shapeSelected = false;
                ImageEditingActivity.bitmapShape = null;
                shapeBitmap = null;
                savedShapeFilterBtn = null;

                showShapeEditor(0);
                if (mListener != null) {
                    mListener.onNoShapeSelection();
                }
                break;
            case R.id.moreShapeView:
            case R.id.moreShapeTextView:
            case R.id.moreShapeImageView:
                // The fetch needs a connection. The flag is set before the asynchronous call so
                // repeated taps are ignored until the request fails or the overlay is closed.
                if (ConnectivityChangeReceiver.isConnected()) {
                    if (!showingFragmentShape) {
                        showingFragmentShape = true;
                        progressBar.setVisibility(View.VISIBLE);
                        fetchShapeData();
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.imgShapeDone:
                // Confirming copies the pending bitmap first; only when it is non-null are the
                // path, button, button id and opacity snapshotted into the statics and the host
                // notified.
                ImageEditingActivity.bitmapShape = shapeBitmap;
                if (ImageEditingActivity.bitmapShape != null) {
                    ImageEditingActivity.shapeSelected = true;
                    savedSelectedShapePath = selectedShapePath;
                    savedShapeFilterBtn = ShapesAdapter.mCurrentFilterBtn;
                    savedShapeFilterBtnId = ShapesAdapter.filterBtnId;
                    ImageEditingActivity.shapeBlurOpacityVal = shapeBlurOpacity;
                    if (mListener != null) {
                        mListener.onShapeSelectionDone();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please Select Shape First", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_shape, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Cached so the network callbacks and fragment transactions can reach the activity outside
        // lifecycle methods.
        localActivity = getActivity();
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        // The preview starts as the plain square image with no mask applied.
        shownBitmap = Const.squareBitmap;

        myTouchView1 = view.findViewById(R.id.myTouchView1);
        myTouchView1.setImageBitmap(shownBitmap);
        myTouchView1.setScaleX(1f);
        myTouchView1.setScaleY(1f);
        myTouchView1.invalidate();

        SeekBar adjustOpacity = view.findViewById(R.id.adjustOpacity);
        // The range is 0..255, and the starting value of 1 matches the initial shapeBlurOpacity.
        adjustOpacity.setMax(255);
        adjustOpacity.setProgress(1);
        adjustOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The preview is recomputed only when the drag ends, not on every progress step.
                // For example, releasing at 0 blurs with 1, and releasing at 128 blurs with 128.
                shapeBlurOpacity = seekBar.getProgress();
                if (shapeBlurOpacity == 0) {
                    shapeBlurOpacity = 1;
                }
                progressBar.setVisibility(View.VISIBLE);
                Bitmap tempBlurBit;
                // The preview is always rebuilt from the unblurred shownBitmap, so blurs do not
                // accumulate across drags; the blurred copy is then combined with the shape by
                // processingBitmap.
                tempBlurBit = ImageUtils.sideBlur(shownBitmap, shapeBlurOpacity);
                tempBlurBit = ImageUtils.processingBitmap(tempBlurBit, shapeBitmap);
                myTouchView1.setImageBitmap(tempBlurBit);
                progressBar.setVisibility(View.GONE);
            }
        });
        LinearLayoutManager Llayout = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);


        // The list scrolls horizontally and gets a fresh adapter on each showShapeEditor call.
        recyclerViewShape = view.findViewById(R.id.recyclerViewShape);
        recyclerViewShape.setLayoutManager(Llayout);


        layAdjustOpacity = view.findViewById(R.id.layAdjustOpacity);
        layAdjustOpacity.setVisibility(View.GONE);

        view.findViewById(R.id.noShapeImageView).setOnClickListener(this);
        view.findViewById(R.id.imgShapeDone).setOnClickListener(this);
        view.findViewById(R.id.moreShapeImageView).setOnClickListener(this);
        view.findViewById(R.id.moreShapeTextView).setOnClickListener(this);
        view.findViewById(R.id.moreShapeView).setOnClickListener(this);
        view.findViewById(R.id.layoutBottom).setOnClickListener(this);

        /*  Shape Select on click    */
        shapeSelectedListener = (position, path, assetsPath, showShapeEditor) -> {
            progressBar.setVisibility(View.VISIBLE);
            Bitmap localBitmapShape = null;
            try {
                localBitmapShape = ImageLoader.getInstance().loadImageSync(path);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (localBitmapShape != null) {
                // The opacity slider only appears once a shape has actually loaded.
                layAdjustOpacity.setVisibility(View.VISIBLE);
                shapeBitmap = localBitmapShape;
                selectedShapePath = path;
                Bitmap tempBlurBit;
                tempBlurBit = ImageUtils.sideBlur(shownBitmap, shapeBlurOpacity);
                tempBlurBit = ImageUtils.processingBitmap(tempBlurBit, shapeBitmap);
                myTouchView1.setImageBitmap(tempBlurBit);
            }

            // After any pick from the overlay, it is removed and the flag is reset so "more" can
            // be tapped again.
            if (fragmentShape != null && fragmentShape.isVisible()) {
                if (localActivity != null && localActivity.getSupportFragmentManager() != null) {
                    localActivity.getSupportFragmentManager().beginTransaction().remove(fragmentShape).commitAllowingStateLoss();
                    showingFragmentShape = false;
                }
            }
            // The caller decides whether the local list is rebuilt and scrolled to the picked
            // position.
            if (showShapeEditor) {
                showShapeEditor(position);
            }
            progressBar = view.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.GONE);
        };
        // A non-null saved button means a shape was confirmed earlier, possibly in a previous
        // instance. Its highlight state and path are pushed back into ShapesAdapter's statics, and
        // its bitmap is reloaded to redraw the preview.
        if (savedShapeFilterBtn != null) {
            ShapesAdapter.mCurrentFilterBtn = savedShapeFilterBtn;
            ShapesAdapter.filterBtnId = savedShapeFilterBtnId;
            selectedShapePath = savedSelectedShapePath;

            Bitmap localBitmapShape = null;
            try {
                localBitmapShape = ImageLoader.getInstance().loadImageSync(selectedShapePath);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (localBitmapShape != null) {
                shapeBitmap = localBitmapShape;
                Bitmap tempBlurBit;
                tempBlurBit = ImageUtils.sideBlur(shownBitmap, shapeBlurOpacity);
                tempBlurBit = ImageUtils.processingBitmap(tempBlurBit, shapeBitmap);
                myTouchView1.setImageBitmap(tempBlurBit);
            }

        }
        // Built last so the adapter sees the restored static highlight state.
        showShapeEditor(0);
    }

    /**
     * Gates opening the overlay behind ads. qctStCount cycles 0, 1, 2: on 0 it runs an in-app
     * full-screen ad when UpdateUtils.fullAdData exists, on 2 an interstitial, and on 1 it opens
     * the overlay directly. Offline, it always opens directly.
     */
    private void confirmMoreShapeAction() {
        if (ConnectivityChangeReceiver.isConnected()) {
            if (AdsConfig.qctStCount == 0) {
                if (UpdateUtils.fullAdData != null) {
                    // fullqctAdCount rotates the full-screen ad styles. Starting at 1: Basic, then
                    // 2. From 2: Gradient, then 3. From 3: it is reset to 0, RoundRect is shown,
                    // and the count becomes 1 after the increment below.
                    if (AdsConfig.fullqctAdCount == 1) {
                        // Request code 100 makes onActivityResult open the overlay once the ad
                        // activity returns.
                        startActivityForResult(new Intent(localActivity, FullScreenAdBasic.class).putExtra("resultCode", 100), 100);
                    } else if (AdsConfig.fullqctAdCount == 2) {
                        startActivityForResult(new Intent(localActivity, FullScreenAdGradient.class).putExtra("resultCode", 100), 100);
                    } else if (AdsConfig.fullqctAdCount == 3) {
                        AdsConfig.fullqctAdCount = 0;
                        startActivityForResult(new Intent(localActivity, FullScreenAdRoundRect.class).putExtra("resultCode", 100), 100);
                    }
                    AdsConfig.fullqctAdCount++;
                } else {
                    startShapeFragment();
                }

            } else if (AdsConfig.qctStCount == 2) {
                // Both the hidden and the not-displayed callbacks open the overlay, so it appears
                // whether or not the interstitial is shown.
                AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        startShapeFragment();
                    }

                    @Override
                    public void adDisplayed(Ad ad) {

                    }

                    @Override
                    public void adClicked(Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {
                        startShapeFragment();
                    }
                });

            } else {
                startShapeFragment();
            }
            // Trace: 0 becomes 1, 1 becomes 2, and 2 becomes 3, which is reset to 0, giving a
            // three-tap cycle.
            AdsConfig.qctStCount++;
            if (AdsConfig.qctStCount > 2) {
                AdsConfig.qctStCount = 0;
            }
        } else {
            startShapeFragment();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request 100 opens the overlay, whatever resultCode the ad activity
        // returned.
        if (requestCode == 100) {
            startShapeFragment();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Collects the ids of shapes already stored in the PhotoShapes table and posts them, wrapped
     * by UpdateUtils.createJsonObject under "PhotoShapes", to an endpoint built from the package
     * name. The parsed reply is stored in the static UpdateUtils.shapeData before verifyShapeData
     * runs.
     */
    private void fetchShapeData() {
        final Gson gSon = new Gson();
        PhotoShapes photoShape = new PhotoShapes();
        ArrayList<ShapeData.ShapeSub> shapeDatabaseList;
        shapeDatabaseList = photoShape.getAllImagesData(localActivity);
        ArrayList<Integer> jsonArray = new ArrayList<>();
        for (int i = 0; i < shapeDatabaseList.size(); i++) {
            jsonArray.add(shapeDatabaseList.get(i).getShapeId());
        }
        JsonObject jsonObject = UpdateUtils.createJsonObject("PhotoShapes", jsonArray);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        if (localActivity != null) {
            apiInterface.getUrlData("http://shapes.example/api/public/" + localActivity.getPackageName() + "/PhotoShape", jsonObject).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    try {
                        if (response.body() != null) {
                            String json = response.body().string();
                            UpdateUtils.shapeData = gSon.fromJson(json, ShapeData.class);
                            verifyShapeData();
                        } else {
                            // A reply without a body just hides the progress bar and re-enables
                            // the button, with no dialog.
                            showingFragmentShape = false;
                            progressBar.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        showingFragmentShape = false;

                        // Any exception from hiding the progress bar or showing the dialog is
                        // swallowed, so the callback never throws.
                        try {
                            progressBar.setVisibility(View.GONE);
                            DialogHelper.showNoDataDialog(localActivity, "Shapes ", new AlertDialogHelper.AlertDialogListener() {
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
                    // Network failure is handled like a parse error: the button is re-enabled and
                    // the no-data dialog is shown.
                    showingFragmentShape = false;
                    try {
                        progressBar.setVisibility(View.GONE);
                        DialogHelper.showNoDataDialog(localActivity, "Shapes ", new AlertDialogHelper.AlertDialogListener() {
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
    }

    /**
     * A non-empty list builds the overlay around the shared selection listener and passes through
     * the ad gate. The flag stays true until the overlay is removed. A null or empty catalogue
     * re-enables the button and shows the no-data dialog.
     */
    private void verifyShapeData() {

        if (UpdateUtils.shapeData != null) {
            if (UpdateUtils.shapeData.getListPhotoShape() != null && UpdateUtils.shapeData.getListPhotoShape().size() != 0) {
                fragmentShape = new FragmentShape(
                        shapeSelectedListener,
                        true, 2,
                        UpdateUtils.shapeData.getListPhotoShape(),
                        false);
                progressBar.setVisibility(View.GONE);
                confirmMoreShapeAction();
            } else {
                showingFragmentShape = false;
                try {
                    progressBar.setVisibility(View.GONE);
                    DialogHelper.showNoDataDialog(localActivity, "Shapes ", new AlertDialogHelper.AlertDialogListener() {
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
        } else {
            showingFragmentShape = false;
            try {
                progressBar.setVisibility(View.GONE);
                DialogHelper.showNoDataDialog(localActivity, "Shapes ", new AlertDialogHelper.AlertDialogListener() {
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
     * Requires fragmentShape to have been built by verifyShapeData. commitAllowingStateLoss lets
     * the add run even after state has been saved, as can happen when it is called from ad
     * callbacks or onActivityResult.
     */
    private void startShapeFragment() {
        if (localActivity != null && localActivity.getSupportFragmentManager() != null) {
            localActivity.getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, fragmentShape).commitAllowingStateLoss();
        }
    }

    /**
     * Returns false when back was consumed by closing an open overlay, and true when the caller
     * may leave. With no confirmed shape, it also clears ShapesAdapter's static highlight so the
     * next opening starts without a stale selection.
     */
    public boolean canGoBack() {
        if (fragmentShape != null && fragmentShape.isVisible()) {
            if (localActivity != null && localActivity.getSupportFragmentManager() != null) {
                localActivity.getSupportFragmentManager().beginTransaction().remove(fragmentShape).commitAllowingStateLoss();
            }
            showingFragmentShape = false;
            return false;
        } else {
            if (savedShapeFilterBtn == null) {
                ShapesAdapter.mCurrentFilterBtn = null;
                ShapesAdapter.filterBtnId = 0;
            }
            return true;
        }
    }

    /**
     * Rebuilds the adapter from the local PhotoShapes table and FacadeData's icon and frame lists
     * on every call, so shapes stored since the last build appear, then scrolls to the given
     * position.
     */
    private void showShapeEditor(int position) {
        PhotoShapes photoShape = new PhotoShapes();
        ArrayList<ShapeData.ShapeSub> shapeDatabaseList;
        shapeDatabaseList = photoShape.getAllImagesData(localActivity);

        ShapesAdapter shapesAdapter = new ShapesAdapter(
                localActivity,
                R.drawable.frame_stroke_visible,
                2,
                shapeDatabaseList,
                FacadeData.listPhotoShapeIcon,
                FacadeData.listPhotoShapeFrame,
                null,
                shapeSelectedListener);

        recyclerViewShape.setAdapter(shapesAdapter);
        recyclerViewShape.smoothScrollToPosition(position);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement the callback interface; otherwise attaching fails immediately
        // instead of on the first click.
        if (context instanceof OnShapeSelectedListener) {
            mListener = (OnShapeSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnShapeSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnShapeSelectedListener {
        void onNoShapeSelection();

        void onShapeSelectionDone();
    }

    /**
     * No-argument factory; all state comes from statics and the view, not from arguments.
     */
    public static ShapeFragment instance() {
        return new ShapeFragment();
    }
}
