/*
 * Shows background thumbnails in a RecyclerView. The built-in entries in the shared
 * FacadeData.listLocalBgs fill the first positions and the saved frames passed in follow, and item
 * count, binding and clicks all index with that same split. Each thumbnail loads asynchronously
 * through the Universal Image Loader singleton, with a progress bar shown while it loads. A click
 * loads the full image synchronously and, on success, moves a visible stroke from the ImageView
 * held in mCurrentFilterBtn to the clicked one. The click is then reported to the
 * BGSelectedListener with its position and image URI.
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
import com.draronor.mensweatshirtphotosuit.vq1.listener.BGSelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.FacadeData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.FrameData;

import java.util.ArrayList;

public class BGAdapter extends RecyclerView.Adapter {
    /**
     * Stored by reference, not copied; its entries take the positions after every local
     * background.
     */
    private final ArrayList<FrameData.SubFrameData> savedFramesList;
    private final Context context;
    private final DisplayImageOptions options;
    private final BGSelectedListener bGSelectedListener;

    public BGAdapter(Context context, ArrayList<FrameData.SubFrameData> savedFramesList, BGSelectedListener bGSelectedListener) {
        this.context = context;
        this.savedFramesList = savedFramesList;
        this.bGSelectedListener = bGSelectedListener;
        // Loading and empty-or-failed URIs show placeholder drawables; decoded bitmaps are cached
        // in memory and on disk, rotated by EXIF data and decoded as ARGB_8888.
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
     * ImageView that currently shows the visible stroke; null until the first successful click,
     * and shared by all rows so only one row is highlighted at a time.
     */
    private ImageView mCurrentFilterBtn;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the row gets layout params from the parent while RecyclerView
        // does the attaching itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.frames_adapter_item, parent, false));
    }

    private void onBindViewHolder(final ViewHolder holder, final int position) {
        // Set again on every bind, which replaces the listener left on a recycled view; the lambda
        // captures the position passed to this bind.
        holder.getImageView().setOnClickListener(view -> {
            Bitmap bitmap;
            String entireImageUrl;
            // Local entries come first: with 5 local backgrounds, position 3 reads listLocalBgs[3]
            // and position 7 reads savedFramesList[2].
            if (position < FacadeData.listLocalBgs.size()) {
                entireImageUrl = FacadeData.listLocalBgs.get(position);
            } else {
                entireImageUrl = savedFramesList.get(position - FacadeData.listLocalBgs.size()).getFrameImage();
            }
            try {
                // Blocks until the image is decoded; the result only decides whether the highlight
                // moves. OutOfMemoryError is an Error, not an Exception, so it needs its own
                // catch.
                bitmap = ImageLoader.getInstance().loadImageSync(entireImageUrl);
            } catch (OutOfMemoryError e) {
                bitmap = null;
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            if (bitmap != null) {
                // Clears the previous highlight by giving it the invisible stroke background.
                if (mCurrentFilterBtn != null) {
                    Drawable filterStroke;
                    // The two-argument getDrawable with a null theme exists from API 23; older
                    // devices use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        filterStroke = context.getResources().getDrawable(R.drawable.stroke_invisible, null);
                    } else {
                        filterStroke = context.getResources().getDrawable(R.drawable.stroke_invisible);
                    }
                    // setBackground exists only from API 16, so older devices fall back to
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        //noinspection deprecation
                        mCurrentFilterBtn.setBackgroundDrawable(filterStroke);
                    } else {
                        mCurrentFilterBtn.setBackground(filterStroke);
                    }
                }
                // findViewById matches the view's own id first, so this yields the clicked
                // ImageView itself.
                mCurrentFilterBtn = view.findViewById(view.getId());
                if (mCurrentFilterBtn != null) {
                    Drawable filterStroke;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        filterStroke = context.getResources().getDrawable(R.drawable.frame_stroke_visible, null);
                    } else {
                        filterStroke = context.getResources().getDrawable(R.drawable.frame_stroke_visible);
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        //noinspection deprecation
                        mCurrentFilterBtn.setBackgroundDrawable(filterStroke);
                    } else {
                        mCurrentFilterBtn.setBackground(filterStroke);
                    }
                }
            }
            // Runs even when the bitmap failed to load; it passes the holder's current adapter
            // position rather than the captured one, and false on every click.
            bGSelectedListener.onBGSelected(holder.getAdapterPosition(), entireImageUrl, false);
        });
        try {
            String entireImageUrl;
            // The thumbnail URI uses the same local-then-saved split, indexed by
            // holder.getAdapterPosition().
            if (holder.getAdapterPosition() < FacadeData.listLocalBgs.size()) {
                entireImageUrl = FacadeData.listLocalBgs.get(holder.getAdapterPosition());
            } else {
                entireImageUrl = savedFramesList.get(holder.getAdapterPosition() - FacadeData.listLocalBgs.size()).getFrameImage();
            }
            // Loads asynchronously into the row's ImageView; the listener only toggles the
            // progress bar, and the final null means no byte-progress listener.
            ImageLoader.getInstance().displayImage(entireImageUrl, holder.getImageView(), options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Each callback swallows its own exceptions so a visibility change can never
                    // propagate out of the loader.
                    try {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    try {
                        // On failure the bar hides and the no_image drawable from options stays
                        // visible.
                        holder.progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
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

    /**
     * The adapter uses the raw type, so RecyclerView hands over a generic holder; every holder
     * comes from onCreateViewHolder, so the cast holds.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {

        // Total is local plus saved: 4 local backgrounds and 10 saved frames give 14 rows.
        return FacadeData.listLocalBgs.size() + savedFramesList.size();
    }

    /**
     * Looks up the row's image and progress bar once per inflated view so binds reuse them.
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
