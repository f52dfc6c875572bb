/*
 * Presents a four-column grid of border thumbnails from a list of BorderSub entries. Tapping one
 * asks whether to save it, downloads the full border image, optionally stores it through
 * BGBorders, and hands its URL to a BgBorderSelectedListener. The lifecycle runs onCreateView to
 * capture the activity, onViewCreated to build the grid, onStart to show a banner when connected,
 * and onStop to clear it. The inner adapter relies on the fragment's localActivity and listener
 * fields being set.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.listener.BgBorderSelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.receiver.ConnectivityChangeReceiver;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.BorderData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.BGBorders;
import com.draronor.mensweatshirtphotosuit.vq1.utils.AlertDialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.DialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.ImageUtils;
import com.twotoasters.jazzylistview.recyclerview.JazzyRecyclerViewScrollListener;

import java.util.ArrayList;

public class BgBorderFragment extends Fragment {
    private BgBorderSelectedListener bgBorderSelectedListener;
    /**
     * Captured in onCreateView and shared with the adapter, the save dialog and the ad loaders; it
     * is null before the view exists.
     */
    private FragmentActivity localActivity;
    private boolean isEncrypted;
    /**
     * Banner container found in onViewCreated. onStart and onStop use it afterwards inside try
     * blocks.
     */
    private RelativeLayout adView;
    private ArrayList<BorderData.BorderSub> listBorderSub;

    /**
     * Used when the system re-creates the fragment. The list and listener then stay null, so
     * neither data nor selection callbacks are available.
     */
    public BgBorderFragment() {
    }

    /**
     * The listener, border list and flag are kept only in fields, not in the arguments bundle, so
     * they belong to this instance alone.
     */
    @SuppressLint("ValidFragment")
    public BgBorderFragment(BgBorderSelectedListener bgBorderSelectedListener,
                            ArrayList<BorderData.BorderSub> listBorderSub, boolean isEncrypted) {
        this.bgBorderSelectedListener = bgBorderSelectedListener;
        this.listBorderSub = listBorderSub;
        this.isEncrypted = isEncrypted;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        localActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_sticker_grid, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.stickerRecyclerView);
        // If the scroll effect cannot be built or attached, the grid is still configured by the
        // lines that follow.
        try {
            JazzyRecyclerViewScrollListener jazzyRecyclerViewScrollListener = new JazzyRecyclerViewScrollListener();
            jazzyRecyclerViewScrollListener.setTransitionEffect(1);
            recyclerView.addOnScrollListener(jazzyRecyclerViewScrollListener);
        }catch (Exception ex){
        }
        adView = view.findViewById(R.id.adView);
        // Four items per row, scrolling vertically; for example, ten borders fill rows of 4, 4 and
        // 2.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false));
        // The adapter is attached to whatever list the constructor received, with no null or size
        // check here.
        recyclerView.setAdapter(new ViewAlbumRecyclerAdepter(localActivity,listBorderSub));
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // A fresh banner is requested on every start while connected; otherwise the container
            // is hidden so it takes no space.
            if (ConnectivityChangeReceiver.isConnected()) {
                adView.setVisibility(View.VISIBLE);
                loadBannerAd(true);
            } else {
                adView.setVisibility(View.GONE);
            }
        }catch (Exception ex){
        }
    }

    // Falls back from the Facebook banner to the StartApp banner.
    private void loadBannerAd(boolean fbBanner) {
        // onStart enters with true. A Facebook error re-enters with false, which adds the StartApp
        // banner with no further fallback.
        try {
            if (fbBanner){
                adView.addView(AdsConfig.setFbBanner(localActivity, new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        loadBannerAd(false);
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
            }else {
                adView.addView(AdsConfig.setStartAppBanner(localActivity));
            }
        } catch (Exception ex) {
            // Any exception while building or adding a banner hides the container.
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Pairs with onStart adding a banner, so start and stop cycles do not leave several
            // ads in the container.
            adView.removeAllViews();
        }catch (Exception ex){
        }
    }

    /**
     * Holds the BorderSub list by reference. Because it extends the raw Adapter type, the
     * framework's onBindViewHolder override casts and forwards to the typed overload.
     */
    public class ViewAlbumRecyclerAdepter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private final ArrayList<BorderData.BorderSub> list_image;
        private final DisplayImageOptions options;

        ViewAlbumRecyclerAdepter(Context localActivity,
                                 ArrayList<BorderData.BorderSub> list) {
            this.list_image = list;
            inflater = LayoutInflater.from(localActivity);
            // Shared display options: a loading placeholder, no_image for an empty URI or a
            // failure, memory and disk caching, and ARGB_8888 bitmaps.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_loading)
                    .showImageForEmptyUri(R.drawable.no_image)
                    .showImageOnFail(R.drawable.no_image).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.adapter_frame, viewGroup, false));
        }

        /**
         * Builds the thumbnail URL from the fixed base and getBorderThumb. The progress bar
         * appears when loading starts and is hidden on success or failure.
         */
        void onBindViewHolder(ViewHolder holder, int position) {
            final ViewHolder finalHolder = holder;
            ImageLoader.getInstance().displayImage("http://images.example/" + list_image.get(position).getBorderThumb(), holder.imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    try {
                        finalHolder.progressBar.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    try {
                        finalHolder.progressBar.setVisibility(View.GONE);
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        finalHolder.progressBar.setVisibility(View.GONE);
                    } catch (Exception ex) {
                    }
                }
            }, null);

            // Positive saves and then selects, negative only selects, and neutral does nothing.
            // getAdapterPosition is read at press time, so the choice follows the item the holder
            // currently shows.
            holder.itemView.setOnClickListener((view) -> DialogHelper.confirmGetDataDialog2(localActivity,
                    getString(R.string.confirm_save_title),
                    new AlertDialogHelper.AlertDialogListener() {
                        @Override
                        public void onPositiveClick() {
                            loadImageFromServer(finalHolder.getAdapterPosition(),true);
                        }

                        @Override
                        public void onNegativeClick() {
                            loadImageFromServer(finalHolder.getAdapterPosition(),false);
                        }

                        @Override
                        public void onNeutralClick() {

                        }
                    }));
        }

        /**
         * Blocks the screen with a non-cancelable dialog while the full border image, from the
         * fixed base plus getBorderImage, is loaded through ImageUtils.loadImageSyncDecrypted.
         * Only the callbacks below dismiss it.
         */
        final void loadImageFromServer(int pos,boolean isSave) {
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Saving Image ...");
            progressDialog.show();
            BorderData.BorderSub saveBorderData = list_image.get(pos);
            String url = "http://images.example/" + saveBorderData.getBorderImage();
            ImageUtils.loadImageSyncDecrypted(url,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            // For a loaded bitmap, the border id and URL are stored only when
                            // saving was chosen, and then the listener is given index 0 and the
                            // URL.
                            if (loadedImage != null) {
                                try {
                                    if (isSave){
                                       new BGBorders().insertImagesData(getContext(),saveBorderData.getBorderId(),url);
                                    }
                                    progressDialog.dismiss();
                                    if (bgBorderSelectedListener!=null) {
                                        bgBorderSelectedListener.onBgBorderSelected(0,url,true);
                                    }
                                } catch (Exception e) {
                                    // An exception while storing or notifying reuses the failure
                                    // path, so the dialog is dismissed and the error toast shown.
                                    onLoadingFailed(imageUri, view, null);
                                }
                            }
                        }
                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            // Guarded because getResources throws once the fragment is detached,
                            // which can happen before a slow load fails.
                            try {
                                progressDialog.dismiss();
                                Toast.makeText(getActivity(),getResources().getString(R.string.save_error),Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        }
                    }, true);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            onBindViewHolder((ViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // The count comes straight from the list handed to the constructor.
            return list_image.size();
        }

        /**
         * Resolves the image and progress views once per inflated item so each bind reuses them.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;
            private final ProgressBar progressBar;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                progressBar = itemView.findViewById(R.id.progressBar);
            }
        }
    }
}
