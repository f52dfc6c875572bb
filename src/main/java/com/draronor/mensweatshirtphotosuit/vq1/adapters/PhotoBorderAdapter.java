/*
 * Feeds a RecyclerView of photo border thumbnails. Rows come first from the shared
 * FacadeData.listLocalPhotoBorders and then from the saved border list passed in. Binding shows
 * each thumbnail through Universal Image Loader with a progress bar, and puts the highlight stroke
 * back on the row that holds the selected border. A tap loads the full border bitmap synchronously
 * and moves the highlight to the tapped row when that load succeeds. It then always reports the
 * position and path to the PhotoBorderSelectedListener, and the click handler and the bind step
 * share the two highlight fields.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.listener.PhotoBorderSelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.BorderData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.FacadeData;

import java.util.ArrayList;

public class PhotoBorderAdapter extends RecyclerView.Adapter<PhotoBorderAdapter.ViewHolder> {
    private final ArrayList<BorderData.BorderSub> savedBordersList;
    private final Context context;
    /**
     * Row image that currently carries the visible stroke, or null before the first successful
     * tap; the next selection resets its background before it highlights a new row.
     */
    private ImageView mCurrentFilterBtn;
    /**
     * Position of the selected border, written on click and read when a row is bound.
     */
    private int filterBtnId;
    private final DisplayImageOptions options;
    private final PhotoBorderSelectedListener photoBorderSelectedListener;

    public PhotoBorderAdapter(Context context, ArrayList<BorderData.BorderSub> savedBordersList, PhotoBorderSelectedListener photoBorderSelectedListener) {

        this.context = context;
        this.savedBordersList = savedBordersList;
        this.photoBorderSelectedListener = photoBorderSelectedListener;
        // Shared display settings: a loading placeholder, the no_image drawable for an empty or
        // failed URI, memory and disk caching, EXIF orientation, and full ARGB_8888 color.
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

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The handler reads getAdapterPosition at click time instead of capturing position, so it
        // sees moves that happened after the row was bound.
        holder.imageView.setOnClickListener(v -> {
            String borderPath;
            // Positions below the local count map to local borders, and the rest index the saved
            // list after that count is subtracted; with 5 local borders, position 7 reads
            // savedBordersList item 2.
            if (holder.getAdapterPosition() < FacadeData.listLocalPhotoBorders.size()) {
                borderPath = FacadeData.listLocalPhotoBorders.get(holder.getAdapterPosition());
            } else {
                borderPath = savedBordersList.get(holder.getAdapterPosition() - FacadeData.listLocalPhotoBorders.size()).getBorderImage();
            }

            Bitmap bmpForegroundBorder = null;

            try {
                // The full border is decoded on the calling thread; an OutOfMemoryError or any
                // exception just leaves the bitmap null.
                bmpForegroundBorder = ImageLoader.getInstance().loadImageSync(borderPath);// load foreground Border Image
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The highlight moves only when the border actually loaded; otherwise the previous row
            // stays highlighted.
            if (bmpForegroundBorder != null) {
                if (mCurrentFilterBtn != null) {
                    Drawable drawable;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        drawable = context.getResources().getDrawable(R.drawable.stroke_invisible, null);
                    } else {
                        drawable = context.getResources().getDrawable(R.drawable.stroke_invisible);
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mCurrentFilterBtn.setBackgroundDrawable(drawable);
                    } else {
                        mCurrentFilterBtn.setBackground(drawable);
                    }
                }

                // Looking the view up by its own id yields the tapped image, and its position is
                // recorded so bind can restore the stroke on a recycled row.
                mCurrentFilterBtn = v.findViewById(v.getId());
                filterBtnId = holder.getAdapterPosition();
                Drawable drawable;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    drawable = context.getResources().getDrawable(R.drawable.frame_stroke_visible, null);
                } else {
                    drawable = context.getResources().getDrawable(R.drawable.frame_stroke_visible);
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mCurrentFilterBtn.setBackgroundDrawable(drawable);
                } else {
                    mCurrentFilterBtn.setBackground(drawable);
                }
            }
            // Runs whether or not the bitmap loaded, so the listener hears of the tap even when
            // the highlight did not move; the last argument is always false here.
            photoBorderSelectedListener.onPhotoBorderSelected(holder.getAdapterPosition(), borderPath, false);
        });

        // A recycled row shows the stroke only when it now holds the selected border.
        boolean selected = mCurrentFilterBtn != null && filterBtnId == position;
        holder.imageView.setBackground(ContextCompat.getDrawable(context, selected ? R.drawable.frame_stroke_visible : R.drawable.stroke_invisible));
        // Points the field at this holder's view so the next tap clears the stroke on the row that
        // now shows it.
        if (selected) mCurrentFilterBtn = holder.imageView;

        // The bar starts hidden and becomes visible only once the loader reports that loading has
        // started.
        holder.progressBar.setVisibility(View.GONE);
        try {
            String borderImagePath;
            if (position < FacadeData.listLocalPhotoBorders.size()) {
                borderImagePath = FacadeData.listLocalPhotoBorders.get(position);
            } else {
                borderImagePath = savedBordersList.get(position - FacadeData.listLocalPhotoBorders.size()).getBorderImage();
            }

            // The progress bar is shown on start and hidden on failure or completion; the trailing
            // null passes no progress listener.
            ImageLoader.getInstance().displayImage(borderImagePath, holder.imageView, options, new SimpleImageLoadingListener() {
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
    public int getItemCount() {
        // Local borders followed by saved ones; an empty saved list leaves only the local entries.
        return (FacadeData.listLocalPhotoBorders.size() + savedBordersList.size());
    }

    /**
     * Holds the thumbnail and its progress bar, both found in frames_adapter_item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ProgressBar progressBar;
        private final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
