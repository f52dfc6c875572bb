/*
 * Feeds a RecyclerView of sticker thumbnails: the shared FacadeData.listLocalStickers come first,
 * then the saved stickers given at construction. Binding loads a 50 by 50 bitmap per row through
 * Universal Image Loader and tags the row with its path so that late results can be matched. A tap
 * decodes the full sticker synchronously and moves the highlight stroke to the tapped row when
 * that succeeds. It always passes the sticker path to the StickerSelectedListener. Only the tapped
 * view is remembered for highlighting; no position is stored, and bind neither sets nor clears the
 * stroke.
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
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.listener.StickerSelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.FacadeData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.StickerData;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    /**
     * Row currently showing frame_stroke_visible, or null until the first successful tap; it is
     * the only selection state kept.
     */
    private ImageView mCurrentFilterBtn;
    private final DisplayImageOptions options;
    private final Context context;
    private final StickerSelectedListener stickerSelectedListener;
    /**
     * Raw list whose entries are cast to StickerData.NormalStickerSub.SubStickerData wherever they
     * are read.
     */
    private final ArrayList savedStickersList;

    public StickerAdapter(Context context, ArrayList savedStickersList, StickerSelectedListener stickerSelectedListener) {

        this.context = context;
        this.savedStickersList = savedStickersList;
        this.stickerSelectedListener = stickerSelectedListener;
        // Display options: a loading placeholder, no_image for an empty or failed URI, memory and
        // disk caching, EXIF orientation and ARGB_8888.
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

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.imageView.setOnClickListener(v -> {
            String stickerImage;
            // Local stickers take the low positions; with 8 local stickers, position 10 reads
            // saved entry 2.
            if (holder.getAdapterPosition() < FacadeData.listLocalStickers.size()) {
                stickerImage = FacadeData.listLocalStickers.get(holder.getAdapterPosition());
            } else {
                StickerData.NormalStickerSub.SubStickerData sticker = (StickerData.NormalStickerSub.SubStickerData) savedStickersList.get(holder.getAdapterPosition() - FacadeData.listLocalStickers.size());
                stickerImage = sticker.getStickerImage();
            }

            Bitmap bmpSticker = null;

            try {
                // Decoded on the calling thread only to confirm that the sticker loads; the bitmap
                // itself is not passed on.
                bmpSticker = ImageLoader.getInstance().loadImageSync(stickerImage);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On failure the previous highlight is left as it was.
            if (bmpSticker != null) {
                // The old row is reset to stroke_invisible before the new one gets the visible
                // stroke.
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

                // Finding the view by its own id yields the tapped image itself.
                mCurrentFilterBtn = v.findViewById(v.getId());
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
            // Reached whether or not decoding succeeded.
            stickerSelectedListener.onStickerSelected(stickerImage);
        });

        // A wrong element type in the saved list throws ClassCastException here, which the catch
        // below only logs.
        try {
            String stickerImage;
            if (position < FacadeData.listLocalStickers.size()) {
                stickerImage = FacadeData.listLocalStickers.get(position);
            } else {
                StickerData.NormalStickerSub.SubStickerData subStickerData = (StickerData.NormalStickerSub.SubStickerData) savedStickersList.get(position - FacadeData.listLocalStickers.size());
                stickerImage = subStickerData.getStickerImage();
            }

            ImageSize targetSize = new ImageSize(50, 50); // result Bitmap will be fit to this size
            // The tag set here is what the completion callback compares against.
            holder.imageView.setTag(stickerImage);
            // loadImage targets no view, so nothing is shown until the callback sets the bitmap;
            // until then a recycled row keeps its previous image.
            ImageLoader.getInstance().loadImage(stickerImage, targetSize, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        // The callback can arrive after the holder is recycled; a late load is
                        // shown only while the row still holds this sticker.
                        if (stickerImage.equals(holder.imageView.getTag())) holder.imageView.setImageBitmap(loadedImage);
                    } catch (Exception ignored) {

                    }
                }
            });
        } catch (OutOfMemoryError ignored) {

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Total rows are the local stickers plus the saved ones, and both lists are read again on
        // each call.
        return (FacadeData.listLocalStickers.size() + savedStickersList.size());
    }

    /**
     * Holds the single image view from adapter_paint.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);

        }
    }
}
