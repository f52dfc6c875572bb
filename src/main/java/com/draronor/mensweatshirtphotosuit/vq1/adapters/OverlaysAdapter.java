/*
 * Shows overlay thumbnails, with built-in URLs from FacadeData.listOverlays first and the passed
 * saved overlays after them. Thumbnails load through Universal Image Loader with caching and a
 * per-row progress bar. A tap loads the full image synchronously. If it loads, the visible stroke
 * background moves from the previous thumbnail to the tapped one. The position and URL go to
 * OverlaySelectedListener either way.
 */
package com.draronor.mensweatshirtphotosuit.vq1.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.listener.OverlaySelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.FacadeData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.OverlayData;

import java.util.ArrayList;

public class OverlaysAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Thumbnail currently showing the visible stroke; held per adapter instance, not static.
     */
    private ImageView mCurrentFilterBtn;
    private ArrayList<OverlayData.OverlaySub.SubOverlayData> savedOverlaysList;
    private DisplayImageOptions options;
    private OverlaySelectedListener overlaySelectedListener;

    public OverlaysAdapter(Context myActivity, ArrayList<OverlayData.OverlaySub.SubOverlayData> overlaysList, OverlaySelectedListener listener) {
        this.context = myActivity;
        this.savedOverlaysList = overlaysList;
        this.overlaySelectedListener = listener;

        // Placeholder images while loading and for empty or failed URIs, results cached in memory
        // and on disk, EXIF orientation applied, bitmaps decoded as ARGB_8888.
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
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.frames_adapter_item, parent, false));
    }

    private void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.imageView.setOnClickListener(view -> {
            Bitmap bitmap = null;
            String imageUrl;
            // Uses the position captured at bind time; indexes past listOverlays map into
            // savedOverlaysList, e.g. with 10 built-ins position 12 is saved overlay 2.
            if (position < FacadeData.listOverlays.size()) {
                imageUrl = FacadeData.listOverlays.get(position);
            } else {
                imageUrl = savedOverlaysList.get((position - FacadeData.listOverlays.size())).getOverlayImage();
            }

            try {
                // Blocking load on the thread handling the click; any error, out-of-memory
                // included, leaves bitmap null.
                bitmap = ImageLoader.getInstance().loadImageSync(imageUrl);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The stroke moves only when the image loaded; on failure the previous thumbnail keeps
            // it.
            if (bitmap != null) {
                // The previous thumbnail's stroke is cleared before the new one is marked.
                if (mCurrentFilterBtn != null) {
                    Drawable strokeDrawable;
                    if (android.os.Build.VERSION.SDK_INT >= 23) {
                        strokeDrawable = context.getResources().getDrawable(R.drawable.stroke_invisible, null);
                    } else {
                        strokeDrawable = context.getResources().getDrawable(R.drawable.stroke_invisible);
                    }
                    // setBackground needs API 16; older versions fall back to
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < 16) {
                        mCurrentFilterBtn.setBackgroundDrawable(strokeDrawable);
                    } else {
                        mCurrentFilterBtn.setBackground(strokeDrawable);
                    }
                }
                // The tapped view carries the layout's imageView id, so looking it up by its own
                // id returns the view itself.
                mCurrentFilterBtn = view.findViewById(view.getId());

                Drawable strokeDrawable;
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    strokeDrawable = context.getResources().getDrawable(R.drawable.frame_stroke_visible, null);
                } else {
                    strokeDrawable = context.getResources().getDrawable(R.drawable.frame_stroke_visible);
                }
                if (Build.VERSION.SDK_INT < 16) {
                    mCurrentFilterBtn.setBackgroundDrawable(strokeDrawable);
                } else {
                    mCurrentFilterBtn.setBackground(strokeDrawable);
                }
            }
            // Reached even when the load failed, so the listener always gets the position and URL.
            overlaySelectedListener.onOverlaySelected(position, imageUrl, false);
        });

        // Hidden on each bind; the loading callbacks show it while this URL loads and hide it
        // again on failure or completion.
        holder.progressBar.setVisibility(View.GONE);

        try {
            String overlayUrl;
            // The same built-in/saved split as the click handler, here driven by the holder's
            // current adapter position.
            if (holder.getAdapterPosition() < FacadeData.listOverlays.size()) {
                overlayUrl = FacadeData.listOverlays.get((holder.getAdapterPosition()));
            } else {
                overlayUrl = savedOverlaysList.get((holder.getAdapterPosition() - FacadeData.listOverlays.size())).getOverlayImage();
            }

            // The final null means no download-progress listener; only start, failure and
            // completion are handled.
            ImageLoader.getInstance().displayImage(overlayUrl, holder.imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    try {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    try {
                        holder.progressBar.setVisibility(View.GONE);
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        holder.progressBar.setVisibility(View.GONE);
                    } catch (Exception ignored) {
                    }
                }
            }, null);
        } catch (OutOfMemoryError ignored) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        onBindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Built-in count plus saved count; both index splits above rely on this layout.
        return FacadeData.listOverlays.size() + savedOverlaysList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ProgressBar progressBar;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
