/*
 * Shows the paint categories of paintData as a four-column grid and turns a tap on a category into
 * a list of bitmaps passed to paintSelectedListener. Binding a cell shows the category thumbnail
 * and also starts caching every paint image of that category. Tapping a cell opens a confirm
 * dialog. Its positive and negative answers both download all images of the tapped category, and
 * the positive answer also records the category through Paints before the images reach the
 * listener. A banner ad is added in onStart and removed in onStop, in the same way as in the
 * overlay fragment.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AdsConfig;
import com.draronor.mensweatshirtphotosuit.vq1.listener.PaintSelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.receiver.ConnectivityChangeReceiver;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.PaintData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.Paints;
import com.draronor.mensweatshirtphotosuit.vq1.utils.AlertDialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.DialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.ImageUtils;
import com.twotoasters.jazzylistview.recyclerview.JazzyRecyclerViewScrollListener;

import java.util.ArrayList;

public class PaintFragment extends Fragment {

    private FragmentActivity localActivity;
    private PaintSelectedListener paintSelectedListener;
    private PaintData paintData;
    private boolean isEncrypted;
    private RelativeLayout adView;

    public PaintFragment() {
    }

    @SuppressLint("ValidFragment")
    public PaintFragment(PaintSelectedListener paintSelectedListener, PaintData paintData, boolean isEncrypted) {
        this.paintSelectedListener = paintSelectedListener;
        this.paintData = paintData;
        this.isEncrypted = isEncrypted;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        localActivity = getActivity();
        return inflater.inflate(R.layout.fragment_sticker_grid, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView stickerRecyclerView = view.findViewById(R.id.stickerRecyclerView);

        // The scroll animation is optional: if setting it up throws, the grid still works without
        // it.
        try {
            JazzyRecyclerViewScrollListener listener = new JazzyRecyclerViewScrollListener();
            listener.setTransitionEffect(1);
            stickerRecyclerView.addOnScrollListener(listener);
        } catch (Exception ignored) {
        }

        adView = view.findViewById(R.id.adView);

        // Four columns per row, scrolling vertically and not reversed.
        stickerRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false));

        // The adapter is attached only when there is at least one category, so a null or empty
        // paint list leaves the grid empty.
        if (paintData != null && paintData.getListPaint() != null && paintData.getListPaint().size() != 0) {
            ViewAlbumRecyclerAdepter viewAlbumRecyclerAdepter = new ViewAlbumRecyclerAdepter(localActivity, paintData.getListPaint());
            stickerRecyclerView.setAdapter(viewAlbumRecyclerAdepter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // With no connection the banner container is collapsed; any exception here is
            // swallowed so that the fragment still starts.
            if (ConnectivityChangeReceiver.isConnected()) {
                adView.setVisibility(View.VISIBLE);
                loadBannerAd(true);
            } else {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds a Facebook banner first; its onError falls back to the AdsConfig.setStartAppBanner view
     * in the same container. If creating a banner throws, the container is hidden.
     */
    private void loadBannerAd(boolean isFacebook) {
        try {
            if (isFacebook) {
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
            } else {
                adView.addView(AdsConfig.setStartAppBanner(localActivity));
            }
        } catch (Exception e) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Clears this start cycle's banners so that the next onStart does not add a second one
            // on top.
            adView.removeAllViews();
        } catch (Exception ignored) {
        }
    }

    /**
     * Inner (non-static) adapter, so it can use localActivity, getString and paintSelectedListener
     * from the enclosing fragment.
     */
    public class ViewAlbumRecyclerAdepter extends RecyclerView.Adapter {

        private ArrayList<PaintData.PaintSub> list_image;
        private LayoutInflater inflater;
        private DisplayImageOptions options;

        ViewAlbumRecyclerAdepter(Context context, ArrayList<PaintData.PaintSub> list_image) {
            this.list_image = list_image;
            inflater = LayoutInflater.from(context);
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
            return new ViewHolder(inflater.inflate(R.layout.adapter_paint2, parent, false));
        }

        /**
         * Package-private typed overload. The RecyclerView override below casts the holder and
         * delegates here.
         */
        void onBindViewHolder(final ViewHolder holder, int position) {
            // The position is read through getAdapterPosition when the button is clicked, not when
            // the cell is bound, so the cell's current position is used. The neutral button does
            // nothing.
            holder.itemView.setOnClickListener(v -> DialogHelper.confirmGetDataDialog2(localActivity, getString(R.string.confirm_save_title), new AlertDialogHelper.AlertDialogListener() {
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

            ImageLoader.getInstance().displayImage("http://assets.example/" + list_image.get(holder.getAdapterPosition()).getPaintCatImg(), holder.imageView, options, new SimpleImageLoadingListener(), null);

            // Pre-cache the paint images of this category
            for (int j = 0; j < list_image.get(position).getPaintImages().size(); j++) {
                ImageUtils.loadImageSyncDecrypted("http://assets.example/" + list_image.get(position).getPaintImages().get(j), new SimpleImageLoadingListener(), false);
            }
        }

        /**
         * Loads every image of one category synchronously while a non-cancelable progress dialog
         * is shown. If any image comes back null or throws, a save-error toast is shown and
         * nothing is stored or sent. Otherwise the URLs are joined and stored (only when isSave is
         * true), and the bitmaps go to the listener. The dialog is dismissed in both cases.
         */
        final void loadImageFromServer(int position, boolean isSave) {
            ProgressDialog pDialog = new ProgressDialog(localActivity);
            pDialog.setCancelable(false);
            pDialog.setMessage("Saving Image ...");
            pDialog.show();
            Bitmap myBitmap;
            // Holds only the bitmaps that loaded, while list_imageNames gets every URL. They are
            // used only when isError is false, and then the two lists have equal length and order.
            ArrayList<Bitmap> list_images = new ArrayList<>();
            boolean isError = false;
            ArrayList<String> list_imageNames = new ArrayList<>();
            for (int j = 0; j < list_image.get(position).getPaintImages().size(); j++) {
                String filePath = list_image.get(position).getPaintImages().get(j);
                myBitmap = null;

                String path = "http://assets.example/" + filePath;
                list_imageNames.add(path);

                try {
                    myBitmap = ImageLoader.getInstance().loadImageSync(path);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (myBitmap != null) {
                    list_images.add(myBitmap);
                } else {
                    isError = true;
                }
            }
            if (isError) {
                Toast.makeText(localActivity, getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
            } else {
                StringBuilder imagePaths = new StringBuilder();
                for (int i = 0; i < list_imageNames.size(); i++) {
                    // A comma is added after every element except the last; for URLs a, b and c
                    // the result is "a,b,c", and a single URL gets no comma.
                    imagePaths.append((list_imageNames.size() - 1) == i ?
                            list_imageNames.get(i) : list_imageNames.get(i) + ",");
                }
                int catId = list_image.get(position).getPaintCatId();
                String catImage = "http://assets.example/" + list_image.get(position).getPaintCatImg();
                if (isSave) {
                    // Only the positive dialog answer stores the category id, the full thumbnail
                    // URL and the joined image URLs.
                    new Paints().insertImagesData(localActivity, catId, catImage, imagePaths.toString());
                }
                // Reached only when every image loaded, so the listener gets the complete ordered
                // bitmap list.
                paintSelectedListener.onPaintSelected(0, list_images, true);
            }
            pDialog.dismiss();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            onBindViewHolder((ViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return list_image.size();
        }

        /**
         * Holds the single thumbnail view of a grid cell, looked up once when the holder is
         * created.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView imageView;

            ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
            }
        }
    }
}
