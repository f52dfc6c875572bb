/*
 * Shows border thumbnails in a RecyclerView. Built-in entries from the shared
 * FacadeData.listLocalBgBorders come first and the saved borders passed in follow, an offset used
 * by getItemCount, binding and click handling alike. Binding hides the row's progress bar, then
 * loads the thumbnail asynchronously through the Universal Image Loader singleton, showing the bar
 * until loading finishes or fails. A click synchronously loads the full image; if it decodes, the
 * visible stroke moves from the ImageView in mCurrentFilterBtn to the clicked one. Every click is
 * then reported to the BgBorderSelectedListener with a position and the image URI.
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
import com.draronor.mensweatshirtphotosuit.vq1.listener.BgBorderSelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.BorderData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.FacadeData;

import java.util.ArrayList;

public class BgBorderAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference; its borders occupy positions after all local borders.
     */
    private final ArrayList<BorderData.BorderSub> savedBordersList;
    private final Context context;
    private final DisplayImageOptions options;
    private final BgBorderSelectedListener bgBorderSelectedListener;

    public BgBorderAdapter(Context context, ArrayList<BorderData.BorderSub> savedBordersList, BgBorderSelectedListener bgBorderSelectedListener) {
        this.context = context;
        this.savedBordersList = savedBordersList;
        this.bgBorderSelectedListener = bgBorderSelectedListener;
        // Thumbnails show img_loading while loading and no_image for an empty URI or on failure,
        // and are cached in memory and on disk with EXIF rotation applied.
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

    /**
     * Highlighted ImageView, null before the first successful click; one field for the whole
     * adapter keeps a single highlight across rows.
     */
    private ImageView mCurrentFilterBtn;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching; RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.frames_adapter_item, parent, false));
    }

    private void onBindViewHolder(final ViewHolder holder, final int position) {
        // Replaces any listener from the previous bind of a recycled view; the lambda keeps the
        // position given to this bind.
        holder.getImageView().setOnClickListener(view -> {
            Bitmap bitmap;
            String entireImageUrl;
            // With 2 local borders, position 1 reads listLocalBgBorders[1] and position 2 reads
            // savedBordersList[0].
            if (position < FacadeData.listLocalBgBorders.size()) {
                entireImageUrl = FacadeData.listLocalBgBorders.get(position);
            } else {
                entireImageUrl = savedBordersList.get(position - FacadeData.listLocalBgBorders.size()).getBorderImage();
            }
            try {
                // Synchronous decode used only to decide whether to move the highlight; a null
                // bitmap leaves the current highlight in place.
                bitmap = ImageLoader.getInstance().loadImageSync(entireImageUrl);
            } catch (OutOfMemoryError e) {
                bitmap = null;
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            if (bitmap != null) {
                // Removes the stroke from the previously selected view before the new one is
                // marked.
                if (mCurrentFilterBtn != null) {
                    Drawable filterStroke;
                    // Picks the getDrawable overload by API level: the themed form from API 23,
                    // the single-argument form before that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        filterStroke = context.getResources().getDrawable(R.drawable.stroke_invisible, null);
                    } else {
                        filterStroke = context.getResources().getDrawable(R.drawable.stroke_invisible);
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        //noinspection deprecation
                        mCurrentFilterBtn.setBackgroundDrawable(filterStroke);
                    } else {
                        mCurrentFilterBtn.setBackground(filterStroke);
                    }
                }
                // The view's own id matches first in findViewById, so the clicked ImageView
                // becomes the new selection.
                mCurrentFilterBtn = view.findViewById(view.getId());
                Drawable filterStroke;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    filterStroke = context.getResources().getDrawable(R.drawable.frame_stroke_visible, null);
                } else {
                    filterStroke = context.getResources().getDrawable(R.drawable.frame_stroke_visible);
                }
                // setBackgroundDrawable covers devices below API 16, where setBackground is
                // absent.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    mCurrentFilterBtn.setBackgroundDrawable(filterStroke);
                } else {
                    mCurrentFilterBtn.setBackground(filterStroke);
                }
            }
            // Notified whether or not the bitmap loaded; uses the holder's current adapter
            // position and always passes false.
            bgBorderSelectedListener.onBgBorderSelected(holder.getAdapterPosition(), entireImageUrl, false);
        });
        // Resets the bar on each bind so a recycled row does not keep the previous row's spinner
        // before loading starts.
        holder.getProgressBar().setVisibility(View.GONE);
        try {
            String entireImageUrl;
            // The thumbnail resolves its URI by the same local-first split, indexed by
            // getAdapterPosition().
            if (holder.getAdapterPosition() < FacadeData.listLocalBgBorders.size()) {
                entireImageUrl = FacadeData.listLocalBgBorders.get(holder.getAdapterPosition());
            } else {
                entireImageUrl = savedBordersList.get(holder.getAdapterPosition() - FacadeData.listLocalBgBorders.size()).getBorderImage();
            }
            // Asynchronous load; the callbacks only show and hide the progress bar, and no
            // progress listener is passed.
            ImageLoader.getInstance().displayImage(entireImageUrl, holder.getImageView(), options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Exceptions from the visibility change are swallowed inside each callback.
                    try {
                        holder.getProgressBar().setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    try {
                        holder.getProgressBar().setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        // The bar hides on success as well as on failure.
                        holder.getProgressBar().setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }
            }, null);
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The raw adapter type delivers a generic holder; the cast works because
        // onCreateViewHolder creates only this ViewHolder.
        onBindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {

        // Row count is local borders plus saved borders, e.g. 3 + 0 = 3 with nothing saved.
        return FacadeData.listLocalBgBorders.size() + savedBordersList.size();
    }

    /**
     * Holds the row's image and progress bar found once by id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final ProgressBar progressBar;

        ImageView getImageView() {
            return imageView;
        }

        ProgressBar getProgressBar() {
            return progressBar;
        }

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
