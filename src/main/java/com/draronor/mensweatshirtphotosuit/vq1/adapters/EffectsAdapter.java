/*
 * Fills a list of effect thumbnails. Each row gets a slide-in animation, a white or
 * Stroke-coloured circular border, a name from FilterManager.SUB_EFFECTS_Name, and a preview made
 * by applying that position's filter config to the shared ImageGLSurfaceView and reading back the
 * result bitmap. A tap restores the white border on the previous button, stores the tapped view in
 * the static mCurrentEffectFilterBtn and passes the adapter position to the listener. Selection is
 * read from EffectFragment.selectedEffect and the static fields, so it is shared by all instances.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.fragment.EffectFragment;
import com.draronor.mensweatshirtphotosuit.vq1.listener.RecyclerItemClickListener;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.FacadeData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FilterManager;
import com.draronor.mensweatshirtphotosuit.vq1.views.CircleImageView;

import org.wysaid.view.ImageGLSurfaceView;

public class EffectsAdapter extends RecyclerView.Adapter {

    private final Activity localActivity;
    private final ImageGLSurfaceView imageGlSurfaceView;
    private final RecyclerItemClickListener.OnItemClickListener effectSelectedListener;
    /**
     * Id of the last tapped view, which bind sets to the row position; static, so it is shared by
     * every adapter instance.
     */
    private static int filterBtnId;
    /**
     * Adapter position of the last bound row; the next bind compares against it to choose the
     * animation direction.
     */
    private int lastPosition;
    /**
     * Button currently carrying the Stroke border; static, and set to null when position 0 is
     * tapped.
     */
    public static CircleImageView mCurrentEffectFilterBtn;
    public static CircleImageView mLastFilterBtn;

    public EffectsAdapter(Activity activity, ImageGLSurfaceView imageGlSurfaceView, RecyclerItemClickListener.OnItemClickListener effectSelectedListener) {
        this.localActivity = activity;
        this.imageGlSurfaceView = imageGlSurfaceView;
        this.effectSelectedListener = effectSelectedListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(localActivity).inflate(R.layout.effects_adapter_item, viewGroup, false));
    }

    private void onBindViewHolder(final ViewHolder holder, final int position) {
        Animation animation;
        // A position after the last bound one slides left-to-right, any other right-to-left; e.g.
        // last 3 and binding 4 uses left_to_right, binding 2 uses right_to_left.
        if (position > lastPosition)
            animation = AnimationUtils.loadAnimation(localActivity, R.anim.left_to_right);
        else
            animation = AnimationUtils.loadAnimation(localActivity, R.anim.right_to_left);

        holder.itemView.startAnimation(animation);
        lastPosition = holder.getAdapterPosition();

        // The id is the position, so confirmItemClickAction reads the tapped index back through
        // view.getId(), where 0 means no highlighted button.
        holder.imageView.setId(position);

        // White is applied first so a recycled view loses any Stroke border left over from its
        // previous position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            holder.imageView.setBorderColor(localActivity.getResources().getColor(android.R.color.white, null));
        else
            holder.imageView.setBorderColor(localActivity.getResources().getColor(android.R.color.white));

        // Highlights only when this row is the selected effect, a current button already exists
        // and the row is not position 0; the rebound view then becomes current so a later tap
        // resets the visible one.
        if (EffectFragment.selectedEffect == position && mCurrentEffectFilterBtn != null && position != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                holder.imageView.setBorderColor(localActivity.getResources().getColor(R.color.Stroke, null));
            else
                holder.imageView.setBorderColor(localActivity.getResources().getColor(R.color.Stroke));
            mCurrentEffectFilterBtn = holder.imageView;
        }

        // The position is read at tap time, so it still matches if items moved after binding.
        holder.imageView.setOnClickListener(view -> confirmItemClickAction(view, holder.getAdapterPosition()));

        // Rendering is queued on the GL view and draws the bound position's filter. If the holder
        // was recycled meanwhile, the result is not shown.
        imageGlSurfaceView.post(() -> {
            try {
                imageGlSurfaceView.setFilterWithConfig(FilterManager.getThumb(position));
                imageGlSurfaceView.getResultBitmap(localBitmap ->
                        localActivity.runOnUiThread(() -> {
                            if (holder.getAdapterPosition() == position) holder.imageView.setImageDrawable(new BitmapDrawable(localActivity.getResources(), localBitmap));
                        }));
            } catch (Exception ignored) {

            }
        });

        holder.textView.setText(FilterManager.SUB_EFFECTS_Name[position]);
    }

    /**
     * The previous button gets white back, then the tapped view becomes current, or nothing if its
     * id is 0. The Stroke border is not drawn here; bind draws it when the row is bound with a
     * matching selectedEffect.
     */
    private void confirmItemClickAction(View view, int position) {

        if (mCurrentEffectFilterBtn != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                mCurrentEffectFilterBtn.setBorderColor(localActivity.getResources().getColor(android.R.color.white, null));
            else
                mCurrentEffectFilterBtn.setBorderColor(localActivity.getResources().getColor(android.R.color.white));
        }
        filterBtnId = view.getId();
        // A view looked up by its own id returns itself.
        mCurrentEffectFilterBtn = view.findViewById(filterBtnId);

        if (filterBtnId == 0)
            mCurrentEffectFilterBtn = null;

        effectSelectedListener.onItemClick(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        onBindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Row count follows FacadeData.EffectIds, while names and thumbs are indexed by the same
        // position, so those arrays must be at least this long.
        return FacadeData.EffectIds.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView imageView;
        private final TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.txt_text);
        }
    }
}
