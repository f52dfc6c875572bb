/*
 * Shows a four-column grid of shape icons for one shape category and applies the shape the user
 * taps. On bind, each cell also requests the frame image through ImageUtils, plus the mask image
 * for every category except 2. A tap opens a confirm dialog, and both answers call
 * loadImageFromServer. That method loads the frame, and the mask when needed, synchronously
 * through ImageLoader. It optionally stores the shape in a table chosen by category and reports
 * the frame and mask URLs to the ShapeSelectedListener. Separately, onStart fills the ad slot
 * through a chain of ad sources while the device is connected, and onStop empties it.
 */
package com.draronor.mensweatshirtphotosuit.vq1.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAdListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.listener.ShapeSelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.receiver.ConnectivityChangeReceiver;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.ShapeData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.BlurShapes;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.BwShapes;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.PhotoShapes;
import com.draronor.mensweatshirtphotosuit.vq1.utils.AlertDialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.DialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.ImageUtils;
import com.twotoasters.jazzylistview.recyclerview.JazzyRecyclerViewScrollListener;

import java.util.ArrayList;

/**
 * The constructor arguments live only in fields, so an instance built through the empty
 * constructor has no listener, no list and category 0.
 */
public class FragmentShape extends Fragment {

    private FragmentActivity localActivity;
    private RelativeLayout adView;
    private ShapeSelectedListener shapeSelectedListener;
    /**
     * Selects both the table and the mask handling. 0 uses BlurShapes and 1 uses BwShapes, and
     * both need a mask. 2 uses PhotoShapes and loads no mask.
     */
    private int shapeCatPos;
    /**
     * A raw list; every element is cast to ShapeData.ShapeSub when it is read, so any other
     * element type throws ClassCastException at bind or save time.
     */
    private ArrayList listImage;
    private boolean isSquareView, isEncrypted;

    @SuppressLint("ValidFragment")
    public FragmentShape(ShapeSelectedListener shapeSelectedListener, boolean isSquareView, int position,
                         ArrayList listImage, boolean isEncrypted) {
        this.shapeSelectedListener = shapeSelectedListener;
        this.shapeCatPos = position;
        this.listImage = listImage;
        this.isSquareView = isSquareView;
        this.isEncrypted = isEncrypted;
    }

    public FragmentShape() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Captured before onViewCreated so the adapter and the ad loaders have an activity
        // context.
        localActivity = this.getActivity();
        return inflater.inflate(R.layout.fragment_shape_grid, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.shapeRecyclerView);
        // Any failure setting up the scroll animation is ignored and the grid is shown without it.
        try {
            JazzyRecyclerViewScrollListener jazzyScrollListener = new JazzyRecyclerViewScrollListener();
            jazzyScrollListener.setTransitionEffect(1);
            recyclerView.addOnScrollListener(jazzyScrollListener);
        } catch (Exception e) {

        }
        // Kept in a field because onStart, loadBannerAd and onStop all use this slot after the
        // view exists.
        adView = view.findViewById(R.id.adView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new ViewAlbumRecyclerAdepter(localActivity, isSquareView, listImage));
    }


    @Override
    public void onStart() {
        super.onStart();
        try {
            // With no connection the slot is hidden and no ad is requested. Exceptions here, for
            // example if the slot is null, are swallowed.
            if (ConnectivityChangeReceiver.isConnected()) {
                adView.setVisibility(View.VISIBLE);
                loadBannerAd(true, false);
            } else {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Tries ad sources in a fixed order. Called as (true, false), it adds a Facebook banner. That
     * banner's onError calls (false, true), which loads a Facebook native banner into the slot,
     * and that banner's onError calls (false, false), which adds a StartApp banner. An exception
     * at any step hides the slot instead.
     */
    private void loadBannerAd(boolean isFbBanner, boolean isFbNativeBanner) {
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
            } else {
                if (isFbNativeBanner) {
                    AdsConfig.setFbNativeBanner(localActivity, adView, new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            loadBannerAd(false, false);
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
                    adView.addView(AdsConfig.setStartAppBanner(localActivity));
                }
            }
        } catch (Exception e) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Clearing the slot on stop means the next onStart adds a fresh ad instead of stacking
            // another view on the old one.
            adView.removeAllViews();
        } catch (Exception e) {

        }
    }

    /**
     * Binds one cell per ShapeSub, shows its icon, requests its frame and mask images, and runs
     * the save-and-apply flow on tap.
     */
    public class ViewAlbumRecyclerAdepter extends RecyclerView.Adapter<ViewAlbumRecyclerAdepter.ViewHolder> {

        private final LayoutInflater inflater;
        private final boolean isSquareView;
        private final ArrayList list_image;
        private final DisplayImageOptions options;

        ViewAlbumRecyclerAdepter(Context context, boolean isSquareView, ArrayList list_image) {
            this.isSquareView = isSquareView;
            this.list_image = list_image;
            this.inflater = LayoutInflater.from(context);
            // Uses the same display settings as the overlay grid: loading and no_image
            // placeholders, memory and disk cache, EXIF-aware decoding and ARGB_8888.
            this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_loading)
                    .showImageForEmptyUri(R.drawable.no_image)
                    .showImageOnFail(R.drawable.no_image)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.adapter_shape2, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

            // The position is read when a dialog button is pressed, so it follows the holder's
            // current place. A positive answer stores and applies the shape, a negative answer
            // only applies it, and a neutral answer does nothing.
            holder.itemView.setOnClickListener((view -> DialogHelper.confirmGetDataDialog2(localActivity, getString(R.string.confirm_save_title), new AlertDialogHelper.AlertDialogListener() {
                @Override
                public void onPositiveClick() {
                    loadImageFromServer(holder.getAdapterPosition(), true);
                }

                @Override
                public void onNegativeClick() {
                    loadImageFromServer(holder.getAdapterPosition(), false);
                }

                @Override
                public void onNeutralClick() {

                }
            })));

            // The empty listener adds no behavior; it only fills the argument slot before the
            // progress listener.
            ImageLoader.getInstance().displayImage("http://images.example/" + ((ShapeData.ShapeSub) list_image.get(position)).getShapeIcon(), holder.imageView, options, new SimpleImageLoadingListener() {
            }, null);

            // Photo shapes (category 2) have no mask
            if (shapeCatPos != 2) {
                // Mask and frame requests go to empty listeners, so this adapter keeps neither
                // bitmap. Unlike the icon, the item is looked up through getAdapterPosition rather
                // than position.
                String shapeMaskUrl = "http://images.example/" + ((ShapeData.ShapeSub) list_image.get(holder.getAdapterPosition())).getShapeMask();
                ImageUtils.loadImageSyncDecrypted(shapeMaskUrl, new SimpleImageLoadingListener(), isEncrypted);
            }
            String shapeFrameUrl = "http://images.example/" + ((ShapeData.ShapeSub) list_image.get(holder.getAdapterPosition())).getShapeFrame();
            ImageUtils.loadImageSyncDecrypted(shapeFrameUrl, new SimpleImageLoadingListener(), isEncrypted);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView imageView;

            ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
            }
        }

        /**
         * Runs every step on the calling thread between showing and dismissing a non-cancelable
         * progress dialog. It loads the frame, then the mask for categories 0 and 1. It then saves
         * and reports the shape only if the images that category needs came back non-null, and
         * otherwise shows the save error toast.
         */
        final void loadImageFromServer(int overlayPos, boolean insertImageToDB) {
            ProgressDialog pd = new ProgressDialog(getActivity());
            pd.setCancelable(false);
            pd.setMessage("Saving Image ...");
            pd.show();
            ShapeData.ShapeSub shapeData = ((ShapeData.ShapeSub) list_image.get(overlayPos));
            String shapeFrameUrl = "http://images.example/" + shapeData.getShapeFrame();
            Bitmap shapeFrame = null;
            try {
                // Both OutOfMemoryError and other exceptions are caught and printed, leaving
                // shapeFrame null, which later leads to the error toast.
                shapeFrame = ImageLoader.getInstance().loadImageSync(shapeFrameUrl);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stays empty for category 2, and this empty string is what the listener receives as
            // the mask URL for photo shapes.
            String shapeMask = "";
            Bitmap bitmapShapeMask = null;
            if (shapeCatPos != 2) {
                shapeMask = "http://images.example/" + shapeData.getShapeMask();
                try {
                    bitmapShapeMask = ImageLoader.getInstance().loadImageSync(shapeMask);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String shapeIcon = "http://images.example/" + shapeData.getShapeIcon();
            // Trace for category 1 with both images loaded and a positive answer: the shape goes
            // into BwShapes with icon, frame and mask URLs. The listener then gets 0, the frame
            // URL, the mask URL and true. With a null mask only the toast appears.
            if (shapeFrame != null) {
                switch (shapeCatPos) {
                    case 0:
                        if (bitmapShapeMask != null) {
                            if (insertImageToDB) {
                                new BlurShapes().insertImagesData(localActivity, shapeData.getShapeId(), shapeIcon, shapeFrameUrl, shapeMask);
                            }
                            if (shapeSelectedListener != null) {
                                shapeSelectedListener.onShapeSelected(0, shapeFrameUrl, shapeMask, true);
                            }
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        if (bitmapShapeMask != null) {
                            if (insertImageToDB) {
                                new BwShapes().insertImagesData(localActivity, shapeData.getShapeId(), shapeIcon, shapeFrameUrl, shapeMask);
                            }
                            if (shapeSelectedListener != null) {
                                shapeSelectedListener.onShapeSelected(0, shapeFrameUrl, shapeMask, true);
                            }
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Photo shapes do not check the mask bitmap and store no mask URL in the
                    // table.
                    case 2:
                        if (insertImageToDB) {
                            new PhotoShapes().insertImagesData(localActivity, shapeData.getShapeId(), shapeIcon, shapeFrameUrl);
                        }
                        if (shapeSelectedListener != null) {
                            shapeSelectedListener.onShapeSelected(0, shapeFrameUrl, shapeMask, true);
                        }
                        break;
                }

            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
            }
            // Reached after every branch, including a category outside 0 to 2 where nothing is
            // saved or reported, so the dialog is always closed here.
            pd.dismiss();
        }

        @Override
        public int getItemCount() {
            return list_image.size();
        }
    }
}
