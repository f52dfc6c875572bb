/*
 * Shows one circular thumbnail per sub-effect of the effect chosen in the constructor. The rows
 * come from FacadeData.subEffectIds, and each row holds an index into
 * FilterManager.EFFECT_CONFIGS. On bind, a row's preview is rendered by applying its config to the
 * shared ImageGLSurfaceView and reading back the result bitmap. The highlighted row is kept in
 * static fields, so the highlight survives when the adapter is recreated. Clicking a row moves the
 * Stroke-colored border to it and reports the position to the listener. Position 0 is never
 * highlighted.
 */
package com.draronor.mensweatshirtphotosuit.vq1.adapters;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.listener.RecyclerItemClickListener;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.FacadeData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FilterManager;
import com.draronor.mensweatshirtphotosuit.vq1.views.CircleImageView;

import java.util.ArrayList;

import org.wysaid.view.ImageGLSurfaceView;

public class SubEffectsAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private RecyclerItemClickListener.OnItemClickListener subEffectSelectedListener;

    private ImageGLSurfaceView imageGlSurfaceView;

    private ArrayList<Integer> effectsList;
    private int tempSelectedEffect;

    /**
     * Static, so every instance of this adapter shares one selection. filterBtnId is the position
     * of the highlighted row, and lastSelectedEffect is the parent effect it was chosen under.
     * mCurrentSubEffectFilterBtn is the view that currently shows the border.
     */
    public static CircleImageView mCurrentSubEffectFilterBtn;
    public static int filterBtnId, lastSelectedEffect;

    public SubEffectsAdapter(Activity activity, int tempSelectedEffect, ImageGLSurfaceView imageGlSurfaceView, RecyclerItemClickListener.OnItemClickListener subEffectSelectedListener) {
        this.activity = activity;
        this.tempSelectedEffect = tempSelectedEffect;
        this.imageGlSurfaceView = imageGlSurfaceView;
        this.subEffectSelectedListener = subEffectSelectedListener;

        // Both getItemCount and binding read this list, so subEffectIds must hold an entry for
        // tempSelectedEffect.
        effectsList = FacadeData.subEffectIds.get(this.tempSelectedEffect);
    }

    @NonNull
    @Override
    public SubEffectsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SubEffectsAdapter.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.sub_effects_adapter_item, parent, false));
    }

    private void onBindViewHolder(ViewHolder holder, int position) {

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fall_down);
        holder.itemView.startAnimation(animation);

        // Storing the position as the view id lets startItemClickAction recover which row was
        // tapped from the view alone.
        holder.imageView.setId(position);
        // Every row is reset to a white border first, because a recycled holder may still carry
        // the Stroke border from the row it showed before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            holder.imageView.setBorderColor(activity.getResources().getColor(android.R.color.white, null));
        } else {
            holder.imageView.setBorderColor(activity.getResources().getColor(android.R.color.white));
        }

        if (position != 0) {
            // The row is highlighted only when it is the stored position, a button was recorded,
            // and the selection was made under this same parent effect. For example, if row 3 was
            // picked under effect 2, row 3 of an adapter built for effect 5 stays white, because
            // lastSelectedEffect is 2 and tempSelectedEffect is 5.
            if (filterBtnId == position && mCurrentSubEffectFilterBtn != null && lastSelectedEffect == tempSelectedEffect) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.imageView.setBorderColor(activity.getResources().getColor(R.color.Stroke, null));
                } else {
                    holder.imageView.setBorderColor(activity.getResources().getColor(R.color.Stroke));
                }
                // After a rebind the static reference points at the view now showing the selected
                // row, so the next click clears the border on the right view.
                mCurrentSubEffectFilterBtn = holder.imageView;
            }
        }

        holder.imageView.setOnClickListener(v -> confirmItemClickAction(v, holder.getAdapterPosition()));

        // Maps the row to its filter config. With effectsList [4, 7, 9], row 2 uses
        // EFFECT_CONFIGS[9].
        final String effectConfig = FilterManager.EFFECT_CONFIGS[effectsList.get(position)];
        // Render the preview thumbnail on the GL thread, then show it on the UI thread
        imageGlSurfaceView.post(() -> {
            try {
                imageGlSurfaceView.setFilterWithConfig(effectConfig);
                // The bitmap callback can arrive after this holder has been recycled, so the image
                // is shown only while the row still holds this position.
                imageGlSurfaceView.getResultBitmap(bitmap -> {

                    activity.runOnUiThread(() -> {
                        if (holder.getAdapterPosition() == position) holder.imageView.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));
                    });
                });
            } catch (Exception e) {
                // A failed render only logs the error, and the row keeps whatever image it already
                // had.
                e.printStackTrace();
            }
        });
    }

    private void confirmItemClickAction(View v, int adapterPosition) {
        startItemClickAction(v, adapterPosition);
    }

    private void startItemClickAction(View v, int adapterPosition) {
        if (mCurrentSubEffectFilterBtn != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mCurrentSubEffectFilterBtn.setBorderColor(activity.getResources().getColor(android.R.color.white, null));
            } else {
                mCurrentSubEffectFilterBtn.setBorderColor(activity.getResources().getColor(android.R.color.white));
            }
        }

        // The id was set to the row position when the row was bound, so it becomes the new stored
        // selection.
        filterBtnId = v.getId();
        lastSelectedEffect = tempSelectedEffect;
        // The id of v equals filterBtnId, so this lookup returns v itself.
        mCurrentSubEffectFilterBtn = v.findViewById(filterBtnId);

        // Tapping position 0 leaves no border and clears the stored button, so later binds
        // highlight nothing. The listener is still told about position 0.
        if (filterBtnId != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mCurrentSubEffectFilterBtn.setBorderColor(activity.getResources().getColor(R.color.Stroke, null));
            } else {
                mCurrentSubEffectFilterBtn.setBorderColor(activity.getResources().getColor(R.color.Stroke));
            }
        } else {
            mCurrentSubEffectFilterBtn = null;
        }
        subEffectSelectedListener.onItemClick(adapterPosition);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
        onBindViewHolder(((ViewHolder) holder), position);
    }

    @Override
    public int getItemCount() {
        return effectsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView imageView;

        ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
        }
    }
}
