/*
 * Feeds a RecyclerView of shape thumbnails where each row pairs an icon, a frame and, except in
 * category 2, a mask. Built-in entries come from the given lists and later positions come from the
 * saved shape list. Binding shows the icon through Universal Image Loader and preloads the row's
 * frame and mask with ImageUtils. A tap loads the needed bitmaps synchronously, highlights the row
 * via selectItem only when all of them loaded, and always reports the paths to the
 * ShapeSelectedListener. The highlighted view and its id are static, so all instances share one
 * selection.
 */
package com.draronor.mensweatshirtphotosuit.vq1.adapters;

import android.annotation.SuppressLint;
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
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.listener.ShapeSelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.ShapeData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.ImageUtils;

import java.util.ArrayList;

public class ShapesAdapter extends RecyclerView.Adapter<ShapesAdapter.ViewHolder> {
    /**
     * Static, so it is shared across all instances; it holds the last highlighted row view, or
     * null before any selection.
     */
    @SuppressLint("StaticFieldLeak")
    public static ImageView mCurrentFilterBtn;
    /**
     * Id of the highlighted view, which bind sets to the row's position.
     */
    public static int filterBtnId;
    /**
     * Category value; 2 selects the adapter_paint layout and skips masks entirely.
     */
    private final int shapeCatPos;
    /**
     * Drawable resource id applied as the selected row's background.
     */
    private final int frameStrokeVisibleColor;
    private final ArrayList<ShapeData.ShapeSub> savedShapesList;
    private final DisplayImageOptions options;
    private final Context context;
    private final ShapeSelectedListener shapeSelectedListener;
    private final ArrayList<String> listIcons;
    private final ArrayList<String> listFrames;
    private final ArrayList<String> listMasks;

    public ShapesAdapter(Context context, int frameStrokeVisibleColor, int shapeCatPos, ArrayList<ShapeData.ShapeSub> savedShapesList, ArrayList<String> listIcons, ArrayList<String> listFrames, ArrayList<String> listMasks, ShapeSelectedListener shapeSelectedListener) {

        this.context = context;
        this.frameStrokeVisibleColor = frameStrokeVisibleColor;
        this.shapeCatPos = shapeCatPos;
        this.savedShapesList = savedShapesList;
        this.listIcons = listIcons;
        this.listFrames = listFrames;
        this.listMasks = listMasks;
        this.shapeSelectedListener = shapeSelectedListener;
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
        // The layout depends only on the category fixed at construction, not on viewType.
        if (shapeCatPos != 2) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.shapes_adapter_item, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_paint, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.imageView.setOnClickListener(v -> {
            String frameShape;
            // Stays empty in category 2, where no mask is looked up, so the listener receives an
            // empty mask path.
            String maskImage = "";
            // Each list is offset by its own size: with 10 frames, position 12 reads the frame of
            // saved shape 2.
            if (holder.getAdapterPosition() < listFrames.size()) {
                frameShape = listFrames.get(holder.getAdapterPosition());
            } else {
                frameShape = savedShapesList.get(holder.getAdapterPosition() - listFrames.size()).getShapeFrame();
            }

            Bitmap bmpBorder = null;

            try {
                bmpBorder = ImageLoader.getInstance().loadImageSync(frameShape);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Outside category 2 both frame and mask must decode before the row is highlighted; in
            // category 2 the frame alone decides.
            if (shapeCatPos != 2) {

                if (holder.getAdapterPosition() < listMasks.size()) {
                    maskImage = listMasks.get(holder.getAdapterPosition());
                } else {
                    maskImage = savedShapesList.get(holder.getAdapterPosition() - listMasks.size()).getShapeMask();
                }

                Bitmap bmpMask = null;

                try {
                    bmpMask = ImageLoader.getInstance().loadImageSync(maskImage);
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (bmpBorder != null) {
                    if (bmpMask != null) selectItem(v);
                }
            } else {
                if (bmpBorder != null){
                    selectItem(v);
                }
            }

            // Called even when loading failed and the highlight stayed put; the last argument is
            // always false here.
            shapeSelectedListener.onShapeSelected(holder.getAdapterPosition(), frameShape, maskImage, false);

        });

        // The view id becomes the row position, which selectItem later stores as filterBtnId;
        // holder.imageView was resolved in the constructor, so replacing the layout id does not
        // affect it.
        holder.imageView.setId(position);

        // Bind never resets the row background, so a recycled view keeps whatever stroke it last
        // had.
        try {
            String iconPath;
            if (position < listIcons.size()) {
                iconPath = listIcons.get(position);
            } else {
                iconPath = savedShapesList.get(position - listIcons.size()).getShapeIcon();
            }

            // The empty listener and the trailing null add no callbacks; an error or
            // OutOfMemoryError only skips the icon.
            ImageLoader.getInstance().displayImage(iconPath, holder.imageView, options, new SimpleImageLoadingListener() {
            }, null);

        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The mask and frame are preloaded during bind, so a later click finds
        // them ready.
        if (shapeCatPos != 2) {
            String mask;
            if (position < listMasks.size()) {
                mask = listMasks.get(position);
            } else {
                mask = savedShapesList.get(position - listMasks.size()).getShapeMask();
            }
            ImageUtils.loadImageSyncDecrypted(mask, new SimpleImageLoadingListener() {
            }, false);
        }

        // The frame is preloaded in every category, unlike the mask.
        String frame;
        if (position < listFrames.size()) {
            frame = listFrames.get(position);
        } else {
            frame = savedShapesList.get(position - listFrames.size()).getShapeFrame();
        }

        ImageUtils.loadImageSyncDecrypted(frame, new SimpleImageLoadingListener() {
        }, false);

    }

    /**
     * Resets the previously highlighted view to stroke_invisible, then records the tapped view and
     * its id and gives it the frameStrokeVisibleColor background.
     */
    private void selectItem(View v) {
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

        // Because bind set the id to the position, filterBtnId ends up holding the position the
        // row had when it was bound, and looking that id up on the view returns the view itself.
        filterBtnId = v.getId();
        mCurrentFilterBtn = v.findViewById(filterBtnId);

        Drawable drawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            drawable = context.getResources().getDrawable(frameStrokeVisibleColor, null);
        } else {
            drawable = context.getResources().getDrawable(frameStrokeVisibleColor);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mCurrentFilterBtn.setBackgroundDrawable(drawable);
        } else {
            mCurrentFilterBtn.setBackground(drawable);
        }
    }

    @Override
    public int getItemCount() {
        // Counts icons plus saved shapes; the frame and mask lists are not counted here.
        return (listIcons.size() + savedShapesList.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
