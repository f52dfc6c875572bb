/*
 * Shows a four-column grid of overlay thumbnails from the overlay group passed to the constructor,
 * and applies the one the user taps. onCreateView keeps the host activity, and onViewCreated
 * attaches the inner adapter only when the group has images. Each tap opens a confirm dialog. Both
 * answers call loadImageFromServer, which loads the full image through ImageUtils and then reports
 * it to the OverlaySelectedListener. Only a positive answer first records the image in the
 * Overlays table.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.listener.OverlaySelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.OverlayData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.Overlays;
import com.draronor.mensweatshirtphotosuit.vq1.utils.AlertDialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.DialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.ImageUtils;
import com.twotoasters.jazzylistview.recyclerview.JazzyRecyclerViewScrollListener;

import java.util.ArrayList;

/**
 * Constructor arguments are kept only in fields. An instance built through the empty constructor
 * therefore has a null group and listener, so the grid stays empty and selections are not
 * reported.
 */
public class FragmentOverlay extends Fragment {

    /**
     * Set in onCreateView and used as the context for the adapter and the confirm dialogs. It must
     * be set before onViewCreated builds the adapter.
     */
    private FragmentActivity localActivity;
    private OverlaySelectedListener overlaySelectedListener;
    private boolean isEncrypted;
    private OverlayData.OverlaySub overlaySub;

    @SuppressLint("ValidFragment")
    public FragmentOverlay(OverlaySelectedListener overlaySelectedListener, OverlayData.OverlaySub overlaySub, boolean isEncrypted) {
        this.overlaySelectedListener = overlaySelectedListener;
        this.overlaySub = overlaySub;
        this.isEncrypted = isEncrypted;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Captured here because onViewCreated runs after this and passes the activity to the
        // adapter.
        localActivity = this.getActivity();
        return inflater.inflate(R.layout.fragment_sticker_grid, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.stickerRecyclerView);
        // The scroll animation is optional: any exception from the scroll listener is swallowed,
        // so the grid still works without it.
        try {
            JazzyRecyclerViewScrollListener jazzyScrollListener = new JazzyRecyclerViewScrollListener();
            jazzyScrollListener.setTransitionEffect(1);
            recyclerView.addOnScrollListener(jazzyScrollListener);
        } catch (Exception e) {

        }
        // Four columns, scrolling vertically, not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false));
        // A null group, a null image list or an empty one leaves the RecyclerView with no adapter,
        // so nothing is drawn.
        if (overlaySub != null) {
            if (overlaySub.getOverlayImages() != null && overlaySub.getOverlayImages().size() != 0) {
                recyclerView.setAdapter(new ViewAlbumRecyclerAdepter(localActivity, overlaySub.getOverlayImages()));
            }
        }
        // This fragment shows no ad, so the ad slot from the layout is always hidden.
        RelativeLayout adView = view.findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
    }

    public FragmentOverlay() {
    }

    /**
     * Binds one cell per SubOverlayData, showing its thumbnail, and turns a tap into the
     * save-and-apply flow.
     */
    public class ViewAlbumRecyclerAdepter extends RecyclerView.Adapter<ViewAlbumRecyclerAdepter.ViewHolder> {

        private final LayoutInflater inflater;
        private final ArrayList<OverlayData.OverlaySub.SubOverlayData> list_image;
        private final DisplayImageOptions options;

        ViewAlbumRecyclerAdepter(Context context, ArrayList<OverlayData.OverlaySub.SubOverlayData> list_image) {
            this.list_image = list_image;
            this.inflater = LayoutInflater.from(context);
            // Shows a loading drawable while fetching and no_image for an empty URI or a failed
            // load. Results are cached in memory and on disk, EXIF orientation is applied, and
            // bitmaps use ARGB_8888.
            this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_loading)
                    .showImageForEmptyUri(R.drawable.no_image)
                    .showImageOnFail(R.drawable.no_image)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        }

        @Override
        @NonNull
        public ViewAlbumRecyclerAdepter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewAlbumRecyclerAdepter.ViewHolder(inflater.inflate(R.layout.adapter_frame, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewAlbumRecyclerAdepter.ViewHolder holder, int position) {

            // Thumbnails use getOverlayThumb while the save path uses getOverlayImage, so the grid
            // and the saved image can come from different files.
            ImageLoader.getInstance().displayImage("http://images.example/" + list_image.get(position).getOverlayThumb(), holder.imageView, options, new SimpleImageLoadingListener() {
                // The spinner is shown at start and hidden on failure or completion, and any error
                // while toggling it is ignored.
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    try {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    try {
                        holder.progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        holder.progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }
                }
            }, null);

            // The position is read when the dialog button is pressed, not when the cell was bound,
            // so it follows the holder's current place in the adapter. A positive answer saves to
            // the table and applies the overlay; a negative answer only applies it; a neutral
            // answer does nothing.
            holder.itemView.setOnClickListener((view) -> DialogHelper.confirmGetDataDialog2(localActivity, getString(R.string.confirm_save_title), new AlertDialogHelper.AlertDialogListener() {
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
            }));
        }

        /**
         * Blocks the screen with a non-cancelable progress dialog and loads the full image, not
         * the thumbnail. On a non-null bitmap it optionally stores the record, dismisses the
         * dialog and reports index 0, the image URL and true to the listener.
         */
        final void loadImageFromServer(int overlayPos, boolean insertImageToDB) {
            ProgressDialog pd = new ProgressDialog(getActivity());
            pd.setCancelable(false);
            pd.setMessage("Saving Image ...");
            pd.show();

            String image_url = "http://images.example/" + list_image.get(overlayPos).getOverlayImage();
            // The item is looked up once here, so the callback uses the entry at overlayPos as of
            // the call.
            final OverlayData.OverlaySub.SubOverlayData saveOverlayData = list_image.get(overlayPos);
            ImageUtils.loadImageSyncDecrypted(image_url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        try {
                            if (insertImageToDB) {
                                // The stored URL is built the same way as image_url, so the table
                                // and the listener get the same address.
                                new Overlays().insertImagesData(getContext(), saveOverlayData.getOverlayId(), "http://images.example/" + saveOverlayData.getOverlayImage());
                            }
                            pd.dismiss();
                            if (overlaySelectedListener != null) {
                                overlaySelectedListener.onOverlaySelected(0, image_url, true);
                            }
                        } catch (Exception e) {
                            // An exception from the insert or from the listener goes to the
                            // failure path, so the dialog is still dismissed and the error toast
                            // shown.
                            onLoadingFailed(imageUri, view, null);
                        }
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // The dialog dismissal and toast are wrapped because the fragment may no
                    // longer be attached when this runs.
                    super.onLoadingFailed(imageUri, view, failReason);
                    try {
                        pd.dismiss();
                        Toast.makeText(getActivity(), getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
            }, true);
        }

        @Override
        public int getItemCount() {
            return list_image.size();
        }

        /**
         * Caches the thumbnail view and its spinner so binding does not search the layout again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView imageView;
            private final ProgressBar progressBar;

            ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                progressBar = itemView.findViewById(R.id.progressBar);
            }
        }
    }
}
