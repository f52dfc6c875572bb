/*
 * Shows a four-column grid of border thumbnails from a list supplied at construction, lets the
 * user pick one, and fills a banner slot with ads while the fragment is visible. Creating the view
 * captures the host activity; the grid, the ad calls, the dialogs and the toasts all use it later.
 * A tap opens a confirm dialog. Either answer downloads the full border image, and the positive
 * one also stores the border before the path is passed to the selection listener. The banner slot
 * is filled in onStart and emptied in onStop.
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
import com.draronor.mensweatshirtphotosuit.vq1.listener.PhotoBorderSelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.receiver.ConnectivityChangeReceiver;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.BorderData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.PhotoBorders;
import com.draronor.mensweatshirtphotosuit.vq1.utils.AlertDialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.DialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.ImageUtils;
import com.twotoasters.jazzylistview.recyclerview.JazzyRecyclerViewScrollListener;

import java.util.ArrayList;

/**
 * The lint suppression covers the non-default constructor, which is the one that supplies the
 * listener and the border list.
 */
@SuppressLint("ValidFragment")
public class PhotoBorderFragment extends Fragment {

    /**
     * Told of the chosen border once its full image has loaded. It may be null, and the load path
     * checks for that before calling it.
     */
    private PhotoBorderSelectedListener photoBorderSelectedListener;
    /**
     * Backing data for the grid adapter. Its size sets the number of cells, so an empty list gives
     * an empty grid.
     */
    private ArrayList<BorderData.BorderSub> listBorderSub;
    private boolean isEncrypted;
    private RelativeLayout adView;
    /**
     * Set in onCreateView before any other callback uses it. It is the context for the grid
     * layout, the ads, the dialogs and the toasts.
     */
    private FragmentActivity localActivity;

    /**
     * Leaves every field at its default. Only the three-argument constructor sets the listener and
     * the list.
     */
    public PhotoBorderFragment() {
    }

    /**
     * The list is used as the adapter's backing data.
     */
    public PhotoBorderFragment(PhotoBorderSelectedListener photoBorderSelectedListener, ArrayList<BorderData.BorderSub> listBorderSub, boolean isEncrypted) {
        this.photoBorderSelectedListener = photoBorderSelectedListener;
        this.listBorderSub = listBorderSub;
        this.isEncrypted = isEncrypted;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The activity is stored before inflating, so onViewCreated, onStart and the adapter can
        // use it without calling getActivity again.
        localActivity = getActivity();
        return inflater.inflate(R.layout.fragment_sticker_grid, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adView = view.findViewById(R.id.adView);

        RecyclerView rvAlbum = view.findViewById(R.id.stickerRecyclerView);

        // The scroll effect is optional. Any exception from it is swallowed, so the layout manager
        // and adapter are still attached.
        try {
            JazzyRecyclerViewScrollListener jazzyListener = new JazzyRecyclerViewScrollListener();
            jazzyListener.setTransitionEffect(1);
            rvAlbum.addOnScrollListener(jazzyListener);
        } catch (Exception ignore) {
        }

        // Four cells per row, scrolling vertically in normal order.
        rvAlbum.setLayoutManager(new GridLayoutManager(localActivity, 4, GridLayoutManager.VERTICAL, false));

        ViewAlbumRecyclerAdepter album_data_adepter = new ViewAlbumRecyclerAdepter(localActivity, listBorderSub);
        rvAlbum.setAdapter(album_data_adepter);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // With no connection the slot is hidden and no ad is requested. Any exception, such as
            // a missing slot view, is ignored.
            if (ConnectivityChangeReceiver.isConnected()) {
                adView.setVisibility(View.VISIBLE);
                // Starts the ad chain with the native banner as the first choice.
                loadBannerAd(true, false);
            } else {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception ignore) {
        }
    }

    // Falls back from the native banner to the Facebook banner, then to the StartApp banner.
    private void loadBannerAd(boolean isFacebookNativeBanner, boolean isFacebookBanner) {
        try {

            // On the first call, (true, false), the native banner is requested into the slot.
            // Because isFacebookBanner is false, the else branch below also runs in that same
            // call.
            if (isFacebookNativeBanner) {
                AdsConfig.setFbNativeBanner(localActivity, adView, new NativeAdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // If the native banner fails, the method runs again as (false, true),
                        // which adds the Facebook banner view.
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

                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }
                });
            }

            // Whenever isFacebookBanner is false, the else branch adds the StartApp banner. That
            // covers both the first call and the last fallback.
            if (isFacebookBanner) {
                View fbAdView = AdsConfig.setFbBanner(localActivity, new AdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // If the Facebook banner fails, the method runs again as (false, false),
                        // which reaches only the StartApp branch.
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
                adView.addView(fbAdView);
            } else {
                View mContentView = AdsConfig.setStartAppBanner(localActivity);
                adView.addView(mContentView);
            }
        } catch (Exception e) {
            // If any ad call throws, the whole slot is hidden instead of showing a partial banner.
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Clearing the slot here means the next onStart adds fresh banner views rather than
            // stacking them on top of old ones.
            adView.removeAllViews();
        } catch (Exception e) {
        }
    }

    /**
     * Adapter over the fragment's border list. As an inner class it reaches the fragment's
     * activity, listener and getString.
     */
    public class ViewAlbumRecyclerAdepter extends RecyclerView.Adapter {

        private final ArrayList<BorderData.BorderSub> list_image;
        private final LayoutInflater inflater;
        private final DisplayImageOptions options;

        ViewAlbumRecyclerAdepter(Context context, ArrayList<BorderData.BorderSub> list_image) {

            this.list_image = list_image;
            inflater = LayoutInflater.from(context);

            // Loading and failure placeholders, with memory and disk caching. The same options are
            // reused for every cell.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_loading)
                    .showImageForEmptyUri(R.drawable.no_image)
                    .showImageOnFail(R.drawable.no_image)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = inflater.inflate(R.layout.adapter_frame, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Typed bind, reached through the override below. It loads the thumbnail and sets the tap
         * handler for one cell.
         */
        void onBindViewHolder(ViewHolder holder, int position) {

            // The thumbnail URL is the fixed base address plus the item's thumbnail name. The full
            // image uses getBorderImage instead.
            String imageUrl = "http://images.borders.example/" + list_image.get(position).getBorderThumb();

            // The progress bar is shown when loading starts and hidden when loading either
            // completes or fails.
            ImageLoader.getInstance().displayImage(imageUrl, holder.imageView, options, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    try {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    } catch (Exception ignore) {
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    try {
                        holder.progressBar.setVisibility(View.GONE);
                    } catch (Exception ignore) {
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        holder.progressBar.setVisibility(View.GONE);
                    } catch (Exception ignore) {
                    }
                }
            }, null);

            holder.itemView.setOnClickListener(view -> {

                // The dialog's answer decides whether the border is stored before it is used. The
                // neutral button does nothing.
                DialogHelper.confirmGetDataDialog2(localActivity, getString(R.string.confirm_save_title), new AlertDialogHelper.AlertDialogListener() {
                            @Override
                            public void onPositiveClick() {
                                // The position is read at click time through getAdapterPosition,
                                // so it reflects the cell's current place rather than the
                                // bind-time position.
                                loadImageFromServer(holder.getAdapterPosition(), true);
                            }

                            @Override
                            public void onNegativeClick() {
                                // The same load as the positive answer, but without storing the
                                // border.
                                loadImageFromServer(holder.getAdapterPosition(), false);
                            }

                            @Override
                            public void onNeutralClick() {

                            }
                        }
                );
            });
        }

        final void loadImageFromServer(int position, boolean isSaveImage) {

            // The dialog cannot be cancelled. It stays up until the success path or the failure
            // path dismisses it.
            ProgressDialog progressDialog = new ProgressDialog(localActivity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Saving Image ...");
            progressDialog.show();

            // The item is captured before the async load starts, and the callbacks use this
            // captured value.
            BorderData.BorderSub saveBorderData = list_image.get(position);

            String photoBorderPath = "http://images.borders.example/" + saveBorderData.getBorderImage();

            // The full border image is loaded through ImageUtils with the listener below. The
            // final argument is passed as true.
            ImageUtils.loadImageSyncDecrypted(photoBorderPath, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A null bitmap takes neither path, so the dialog is not dismissed here.
                    if (loadedImage != null) {
                        try {
                            if (isSaveImage) {
                                // Storing the border happens before the dialog closes and the
                                // listener is notified. An exception here ends as a failed load.
                                new PhotoBorders().insertImagesData(localActivity,
                                        saveBorderData.getBorderId(),
                                        photoBorderPath);
                            }

                            progressDialog.dismiss();
                            if (photoBorderSelectedListener != null) {
                                // The listener receives the border URL, not the decoded bitmap,
                                // with the fixed arguments 0 and true.
                                photoBorderSelectedListener.onPhotoBorderSelected(0, photoBorderPath, true);
                            }

                        } catch (Exception ignore) {
                            // Sends any exception from storing or notifying through the failure
                            // path, with a null reason, so the user sees the same toast.
                            onLoadingFailed(imageUri, view, null);
                        }
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Dismisses the dialog and shows the save-error toast. Exceptions from either
                    // step are ignored.
                    super.onLoadingFailed(imageUri, view, failReason);
                    try {
                        progressDialog.dismiss();
                        Toast.makeText(localActivity, getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception ignore) {
                    }
                }
            },true);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
            onBindViewHolder((ViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {

            // Reads the list's size on each call, so the count follows the list passed in.
            return list_image.size();
        }

        /**
         * Looks up the image and progress views once per inflated cell, so bind calls do not
         * search the layout again.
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
