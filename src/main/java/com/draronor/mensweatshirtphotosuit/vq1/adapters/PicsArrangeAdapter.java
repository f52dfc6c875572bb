/*
 * Lists the images of the folder currently selected in AppController as Glide thumbnails. Every
 * count and item lookup asks AppController again for the selected folder, so a change of selection
 * there changes what the adapter reports on the next call. A tap on a row whose image has loaded
 * clears the item's edited flag and adds it to the application's selected images. It then
 * refreshes the row and forwards the item to the optional click listener.
 */
package com.draronor.mensweatshirtphotosuit.vq1.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AppController;
import com.draronor.mensweatshirtphotosuit.vq1.listener.OnItemClickListener;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.ImageModel;

public class PicsArrangeAdapter extends RecyclerView.Adapter<PicsArrangeAdapter.Holder> {

    private final LayoutInflater inflater;
    private final RequestManager glide;
    private final AppController application;
    private OnItemClickListener<Object> clickListener;

    public PicsArrangeAdapter(Context context) {
        this.application = AppController.getInstance();
        this.inflater = LayoutInflater.from(context);
        this.glide = Glide.with(context);
    }

    public void setOnItemClickListener(OnItemClickListener<Object> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return application.getImageByAlbum(application.getSelectedFolderId()).size();
    }

    /**
     * Casts the album entry to ImageModel, so the album list must hold ImageModel objects at every
     * position shown.
     */
    private ImageModel getItem(int position) {
        return (ImageModel) application.getImageByAlbum(application.getSelectedFolderId()).get(position);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final ImageModel item = getItem(position);
        glide.load(item.getImagePath()).into(holder.imageView);
        holder.clickableView.setOnClickListener(v -> {
            // A null drawable means Glide has put no image on the view, so the tap shows the
            // corrupted-image message and selects nothing.
            if (holder.imageView.getDrawable() == null) {
                Toast.makeText(application, R.string.image_corrupted, Toast.LENGTH_LONG).show();
            } else {
                item.setEdited(false);
                application.addSelectedImage(item);
                // Rebinds the tapped row once it has been added to the selection.
                notifyItemChanged(holder.getAdapterPosition());
                // The click listener is optional; without one the selection is still recorded.
                if (clickListener != null) {
                    clickListener.onItemClick(v, item);
                }
            }

        });
    }


    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.items_by_folder, parent, false));
    }

    class Holder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final View clickableView;

        Holder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.imageView1);
            this.clickableView = itemView.findViewById(R.id.clickableView);
        }

    }
}
