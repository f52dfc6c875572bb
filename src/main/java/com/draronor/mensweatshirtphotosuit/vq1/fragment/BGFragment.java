/*
 * Presents a three-column grid of frame thumbnails taken from a FrameData. When a tile is tapped,
 * it asks whether to save the frame, fetches the full frame image, optionally records it through
 * Frames, and passes its URL to a BGSelectedListener. onCreateView captures the host activity,
 * onViewCreated builds the grid and its adapter, onStart shows a banner ad only while
 * ConnectivityChangeReceiver reports a connection, and onStop clears that banner. The inner
 * adapter reads the fragment's localActivity and listener fields directly, so both must be set
 * before any tile is bound or tapped.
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
import com.facebook.ads.NativeAdListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.listener.BGSelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.receiver.ConnectivityChangeReceiver;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.FrameData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.Frames;
import com.draronor.mensweatshirtphotosuit.vq1.utils.AlertDialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.DialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.ImageUtils;
import com.twotoasters.jazzylistview.recyclerview.JazzyRecyclerViewScrollListener;

import java.util.ArrayList;

public class BGFragment extends Fragment {
    private BGSelectedListener bgSelectedListener;
    /**
     * Host activity captured in onCreateView. The adapter, the save dialog and every ad loader use
     * it, so it is null until the view has been created.
     */
    private FragmentActivity localActivity;
    private boolean isEncrypted;
    /**
     * Banner container looked up in onViewCreated. onStart and onStop reach it only after that,
     * and any exception while touching it is caught there.
     */
    private RelativeLayout adView;
    private FrameData frameData;

    /**
     * Used when the system re-creates the fragment. Every field then keeps its default, so
     * frameData is null, no adapter is set, and tapped frames reach no listener.
     */
    public BGFragment() {
    }

    /**
     * The listener, data and flag are held only in fields, not in the arguments bundle, so they
     * last only as long as this instance does.
     */
    @SuppressLint("ValidFragment")
    public BGFragment(BGSelectedListener bgSelectedListener,
                      FrameData frameData, boolean isEncrypted) {
        this.bgSelectedListener = bgSelectedListener;
        this.frameData = frameData;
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
        // The scroll effect is optional: if building or attaching it throws, the grid still gets
        // its layout manager and adapter below.
        try {
            JazzyRecyclerViewScrollListener jazzyRecyclerViewScrollListener = new JazzyRecyclerViewScrollListener();
            jazzyRecyclerViewScrollListener.setTransitionEffect(1);
            recyclerView.addOnScrollListener(jazzyRecyclerViewScrollListener);
        }catch (Exception ex){
        }


        // Three items per row, scrolling vertically; for example, seven frames fill rows of 3, 3
        // and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false));
        adView = view.findViewById(R.id.adView);
        // An adapter is attached only for a non-null, non-empty frame list; otherwise the grid
        // stays empty instead of binding against a missing list.
        if (  frameData!=null) {
            if ( frameData.getListFrames() != null && frameData.getListFrames().size() != 0) {
                recyclerView.setAdapter(new ViewAlbumRecyclerAdepter(localActivity, frameData.getListFrames()));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Each start loads a new banner into an emptied container, because onStop removes
            // whatever the previous start added.
            if (ConnectivityChangeReceiver.isConnected()) {
                adView.setVisibility(View.VISIBLE);
                loadBannerAd(true, false);
            } else {
                adView.setVisibility(View.GONE);
            }
        }catch (Exception ex){
        }
    }


    // Falls back from the Facebook banner to the Facebook native banner, then to the StartApp banner.
    private void loadBannerAd(boolean fbBanner, boolean fbNativeBanner) {
        // The Facebook banner and StartApp banner views are returned by AdsConfig and added here,
        // while the native banner call receives adView and places its own content. onStart enters
        // with (true, false), each onError re-enters with the next pair of flags, and (false,
        // false) has no further fallback.
        try {
            if (fbBanner){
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
            } else  if (fbNativeBanner){
                AdsConfig.setFbNativeBanner(localActivity, adView, new NativeAdListener() {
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

                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }
                });
            }else {
                adView.addView(AdsConfig.setStartAppBanner(localActivity));
            }
        } catch (Exception ex) {
            // Any exception while building or adding a banner hides the whole container instead of
            // leaving an empty gap.
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Clearing here pairs with onStart adding a banner, so repeated start and stop cycles
            // do not stack ads in the container.
            adView.removeAllViews();
        }catch (Exception ex){
        }
    }

    /**
     * Binds the given SubFrameData list by reference, without copying it. It extends the raw
     * Adapter type, so the framework's onBindViewHolder override casts to the inner ViewHolder and
     * forwards to the typed overload.
     */
    public class ViewAlbumRecyclerAdepter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private final ArrayList<FrameData.SubFrameData> list_image;
        private final DisplayImageOptions options;

        ViewAlbumRecyclerAdepter(Context localActivity,
                                 ArrayList<FrameData.SubFrameData> list) {
            this.list_image = list;
            inflater = LayoutInflater.from(localActivity);
            // One options object shared by every tile: a loading drawable while fetching, no_image
            // for an empty URI or a failed load, caching in memory and on disk, and full 32-bit
            // ARGB_8888 bitmaps.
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
         * The thumbnail URL is the fixed image base followed by getFrameThumb. The progress bar is
         * shown when loading starts and hidden on either completion or failure, so it does not
         * stay visible after a finished request.
         */
        void onBindViewHolder(ViewHolder holder, int position) {
            final ViewHolder finalHolder = holder;
            ImageLoader.getInstance().displayImage("http://images.example/" + list_image.get(position).getFrameThumb(), holder.imageView, options, new SimpleImageLoadingListener() {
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

            // A tap opens a confirmation: positive saves and then selects, negative selects
            // without saving, and neutral does nothing. The position is read when a button is
            // pressed, not captured at bind time, so a recycled or moved holder resolves to the
            // item it currently shows.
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
         * Shows a non-cancelable progress dialog, builds the full image URL from the fixed base
         * and getFrameImage, and hands it to ImageUtils.loadImageSyncDecrypted. The dialog is
         * dismissed only from the listener callbacks below.
         */
        final void loadImageFromServer(int pos,boolean isSave) {
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Saving Image ...");
            progressDialog.show();
            FrameData.SubFrameData saveFrameData = list_image.get(pos);
            String url = "http://images.example/" + saveFrameData.getFrameImage();
            ImageUtils.loadImageSyncDecrypted(url,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            // For a loaded bitmap, the frame id and URL are recorded only when
                            // saving was chosen. The listener then receives the URL, not the
                            // bitmap, with index 0.
                            if (loadedImage != null) {
                                try {
                                    if (isSave){
                                       new Frames().insertImagesData(getContext(),saveFrameData.getFrameId(),url);
                                    }
                                    progressDialog.dismiss();
                                    if (bgSelectedListener!=null) {
                                        bgSelectedListener.onBGSelected(0,url,true);
                                    }
                                } catch (Exception e) {
                                    // Any exception from recording or notifying is treated as a
                                    // failed load, so the dialog is still dismissed and the error
                                    // toast shown.
                                    onLoadingFailed(imageUri, view, null);
                                }
                            }
                        }
                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            // Dismissal and the toast are guarded because the fragment may be
                            // detached by the time the load fails, and getResources throws when it
                            // is not attached.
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
            // The count comes straight from the list; onViewCreated creates this adapter only for
            // a non-empty list.
            return list_image.size();
        }

        /**
         * Looks up the image and progress views once per inflated adapter_frame item, so binding
         * does not search the view tree again.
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
