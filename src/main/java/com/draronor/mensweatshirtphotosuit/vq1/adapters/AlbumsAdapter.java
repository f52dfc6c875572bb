/*
 * Binds one row per gallery album, showing the album's first image as its cover and its name
 * followed by the image count. Every lookup reads the shared AppController maps, so the list stays
 * empty until getFolderList has filled them, and it shows new data only after it is notified. A
 * tap stores the album as AppController's selected folder and then passes the album id to the
 * optional listener.
 */
package com.draronor.mensweatshirtphotosuit.vq1.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AppController;
import com.draronor.mensweatshirtphotosuit.vq1.listener.OnItemClickListener;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.ImageModel;

import java.util.List;

/**
 * The gallery's albums: cover, name and count. A tap selects the album, so the image grid shows
 * it, and then tells the listener.
 */
public class AlbumsAdapter extends RecyclerView.Adapter<AlbumsAdapter.Holder> {

    private final LayoutInflater inflater;
    private final Context context;
    /**
     * The shared album store. The adapter keeps no copy of its own, so its order and counts follow
     * AppController.
     */
    private final AppController application;
    private OnItemClickListener<Object> clickListener;

    public AlbumsAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.application = AppController.getInstance();
    }

    public void setOnItemClickListener(OnItemClickListener<Object> clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.items_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // getFolderIds copies the key set on every call, so binding each row builds a new list of
        // all album ids.
        String folderId = application.getFolderIds().get(position);
        List<ImageModel> images = application.getImageByAlbum(folderId);
        holder.txtAlbumName.setText(application.getFolderName(folderId) + " (" + images.size() + ")");
        // The cover is the album's first image, which is its newest because the gallery query
        // sorts by date added descending. An album is only created when it gets an image, so index
        // 0 exists.
        Glide.with(context).load(images.get(0).getImagePath()).into(holder.imgAlbum);
        holder.itemView.setOnClickListener(v -> {
            // The selection is stored before the listener runs, so a listener that reads
            // getSelectedFolderId sees the tapped album.
            application.setSelectedFolderId(folderId);
            if (clickListener != null) {
                clickListener.onItemClick(v, folderId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return application.getFolderIds().size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView imgAlbum;
        final TextView txtAlbumName;

        Holder(View itemView) {
            super(itemView);
            imgAlbum = itemView.findViewById(R.id.imgAlbum);
            txtAlbumName = itemView.findViewById(R.id.txtAlbumName);
        }
    }
}
