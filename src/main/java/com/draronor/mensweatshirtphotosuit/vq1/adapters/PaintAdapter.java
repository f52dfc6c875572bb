/*
 * Shows paint category thumbnails, with built-in paints from FacadeData.listPaints first and the
 * passed saved paints after them. Binding displays the category image through Universal Image
 * Loader and preloads each of that paint's images through ImageUtils. A tap loads all of the
 * paint's images synchronously. If every image loads, the visible stroke moves to the tapped
 * thumbnail and the static filterBtnId records its position. The listener always receives the
 * position and whatever bitmaps loaded, so its list can be shorter than the paint's image list.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.listener.PaintSelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.FacadeData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.PaintData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.ImageUtils;

import java.util.ArrayList;

public class PaintAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final DisplayImageOptions options;
    private final PaintSelectedListener paintSelectedListener;
    /**
     * Thumbnail currently drawn with the visible stroke; null until some paint loads fully, which
     * also stops bind from highlighting any row.
     */
    private ImageView mCurrentFilterBtn;
    private final ArrayList<PaintData.PaintSub> savedPaintsList;
    /**
     * Position of the selected paint, written on click and read when a row is bound. Static and
     * shared across instances.
     */
    private static int filterBtnId;

    public PaintAdapter(Context myActivity, ArrayList<PaintData.PaintSub> paintsList, PaintSelectedListener paintSelectedListenerNow) {
        this.context = myActivity;
        this.savedPaintsList = paintsList;
        this.paintSelectedListener = paintSelectedListenerNow;

        // Loading, empty-URI and failure placeholders; images cached in memory and on disk,
        // decoded as ARGB_8888 with EXIF orientation applied.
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
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_paint, parent, false));
    }


    private void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.imageView.setOnClickListener(view -> {

            ArrayList<Bitmap> paintBitmapsList = new ArrayList<>();
            PaintData.PaintSub paint;
            // Position is read at tap time; indexes past listPaints come from savedPaintsList,
            // e.g. with 6 built-ins position 8 is saved paint 2.
            if (holder.getAdapterPosition() < FacadeData.listPaints.size()) {
                paint = FacadeData.listPaints.get((holder.getAdapterPosition()));
            } else {
                paint = savedPaintsList.get((holder.getAdapterPosition() - FacadeData.listPaints.size()));
            }

            boolean isLoaded = true;
            // Each image loads blocking on the click thread; a null result from an error or
            // out-of-memory marks the paint as incomplete, but the loop goes on loading the rest.
            for (int a = 0; a < paint.getPaintImages().size(); a++) {

                String paintURL = paint.getPaintImages().get(a);
                Bitmap bitmap = null;
                try {
                    bitmap = ImageLoader.getInstance().loadImageSync(paintURL);
                } catch (OutOfMemoryError localOutOfMemoryError) {
                    localOutOfMemoryError.printStackTrace();
                } catch (Exception localException) {
                    localException.printStackTrace();
                }

                if (bitmap != null) {
                    paintBitmapsList.add(bitmap);
                } else {
                    isLoaded = false;
                }
            }


            // The stroke moves only when all images loaded, so a partly loaded paint never becomes
            // the highlighted one.
            if (isLoaded) {
                if (mCurrentFilterBtn != null) {
                    Drawable strokeDrawable;
                    if (android.os.Build.VERSION.SDK_INT >= 23) {
                        strokeDrawable = context.getResources().getDrawable(R.drawable.stroke_invisible, null);
                    } else {
                        strokeDrawable = context.getResources().getDrawable(R.drawable.stroke_invisible);
                    }
                    if (Build.VERSION.SDK_INT < 16) {
                        mCurrentFilterBtn.setBackgroundDrawable(strokeDrawable);
                    } else {
                        mCurrentFilterBtn.setBackground(strokeDrawable);
                    }
                }
                // Recording the position lets rows rebound after scrolling restore the stroke.
                filterBtnId = holder.getAdapterPosition();
                // The tapped view is the holder's imageView, so the cast holds.
                mCurrentFilterBtn = (ImageView) view;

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
            // Called whether or not loading succeeded; on partial failure the list holds only the
            // bitmaps that loaded, in image order.
            paintSelectedListener.onPaintSelected(holder.getAdapterPosition(), paintBitmapsList, false);
        });


        // A recycled row shows the stroke only when it now holds the selected paint.
        boolean selected = mCurrentFilterBtn != null && filterBtnId == position;
        holder.imageView.setBackground(ContextCompat.getDrawable(context, selected ? R.drawable.frame_stroke_visible : R.drawable.stroke_invisible));
        // Points the current button at this recycled view, so the next tap clears the stroke on
        // the row that actually shows it.
        if (selected) mCurrentFilterBtn = holder.imageView;

        PaintData.PaintSub paint;
        // The same built-in/saved split as the click handler, indexed with the holder's adapter
        // position, which equals position during a normal bind.
        if (position < FacadeData.listPaints.size()) {
            paint = FacadeData.listPaints.get((holder.getAdapterPosition()));
        } else {
            paint = savedPaintsList.get((holder.getAdapterPosition() - FacadeData.listPaints.size()));
        }

        try {
            // Displays the category image only; an out-of-memory error is swallowed and other
            // exceptions are printed, leaving the row as it was.
            ImageLoader.getInstance().displayImage(paint.getPaintCatImg(), holder.imageView, options, new SimpleImageLoadingListener() {
            }, null);
        } catch (OutOfMemoryError ignored) {
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Preload this paint's images so a later tap can load them synchronously
        for (int a = 0; a < paint.getPaintImages().size(); a++) {
            ImageUtils.loadImageSyncDecrypted(paint.getPaintImages().get(a),new SimpleImageLoadingListener(),false);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        onBindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Built-in paints plus saved ones; every index split in this adapter depends on that
        // order.
        return FacadeData.listPaints.size() + savedPaintsList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
