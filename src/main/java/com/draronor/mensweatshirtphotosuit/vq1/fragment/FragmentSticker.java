/*
 * Shows one sticker category as a six-column grid and, when a sticker is tapped, asks whether to
 * save it, fetches the full image, can record it in the local Stickers table, and passes its URL
 * to the listener. The fragment keeps the listener and the category data given to its argument
 * constructor. The inner adapter reads them, along with the activity captured in onCreateView, so
 * the view must exist before any binding or click happens. Each cell loads its thumbnail through
 * the shared ImageLoader singleton. A click goes through a confirm dialog into
 * loadImageFromServer, whose callbacks close the progress dialog.
 */
package com.draronor.mensweatshirtphotosuit.vq1.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.listener.StickerSelectedListener;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.StickerData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.Stickers;
import com.draronor.mensweatshirtphotosuit.vq1.utils.AlertDialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.DialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.ImageUtils;
import com.twotoasters.jazzylistview.recyclerview.JazzyRecyclerViewScrollListener;

import java.util.ArrayList;

public class FragmentSticker extends Fragment {

    private FragmentActivity localActivity;
    private StickerSelectedListener stickerSelectedListener;
    private boolean isEncrypted;
    private StickerData.NormalStickerSub stickerData;
    private boolean isLandScape;

    /**
     * Leaves every field null or false, so onViewCreated attaches no adapter and the grid stays
     * empty.
     */
    public FragmentSticker() {
    }

    /**
     * Listener and data live only in plain fields, not in an argument Bundle, so a fragment
     * rebuilt by the system through the empty constructor comes back without them.
     */
    @SuppressLint("ValidFragment")
    public FragmentSticker(StickerSelectedListener stickerSelectedListener, StickerData.NormalStickerSub stickerData, boolean isEncrypted, boolean isLandScape) {
        this.stickerSelectedListener = stickerSelectedListener;
        this.stickerData = stickerData;
        this.isEncrypted = isEncrypted;
        this.isLandScape = isLandScape;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Captured here because the adapter, its click dialog and the database insert all use this
        // activity.
        localActivity = getActivity();
        return layoutInflater.inflate(R.layout.fragment_sticker_grid, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView stickerRecyclerView = view.findViewById(R.id.stickerRecyclerView);
        // The scroll animation is optional: any exception while attaching it is swallowed, so the
        // grid still gets its layout manager and adapter.
        try {
            JazzyRecyclerViewScrollListener jazzyRecyclerViewScrollListener = new JazzyRecyclerViewScrollListener();
            jazzyRecyclerViewScrollListener.setTransitionEffect(1);
            stickerRecyclerView.addOnScrollListener(jazzyRecyclerViewScrollListener);
        } catch (Exception ignored) {
        }
        stickerRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6, RecyclerView.VERTICAL, false));
        // An adapter is attached only for a non-null, non-empty image list; otherwise the
        // RecyclerView has no adapter and shows nothing.
        if (stickerData != null && stickerData.getStickerImages() != null && stickerData.getStickerImages().size() != 0) {
            stickerRecyclerView.setAdapter(new ViewAlbumRecyclerAdapter(localActivity, stickerData.getStickerImages()));
        }
    }

    public class ViewAlbumRecyclerAdapter extends RecyclerView.Adapter {

        private final ArrayList<StickerData.NormalStickerSub.SubStickerData> list_image;
        private final LayoutInflater inflater;
        private final DisplayImageOptions options;

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView imageView;

            ViewHolder(View view) {
                super(view);

                imageView = view.findViewById(R.id.imageView);
            }
        }

        ViewAlbumRecyclerAdapter(Context context, ArrayList<StickerData.NormalStickerSub.SubStickerData> list_image) {
            this.list_image = list_image;
            inflater = LayoutInflater.from(context);

            // Shows a loading placeholder while a thumbnail arrives and no_image when the URI is
            // empty or the load fails. Caching in memory and on disk lets cells scrolled back into
            // view skip the network.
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
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.adapter_sticker, viewGroup, false));
        }

        void onBindViewHolder(ViewHolder viewHolder, int position) {
            ImageLoader.getInstance().displayImage("http://stickers.example/" + list_image.get(position).getStickerImage(), viewHolder.imageView, options, new SimpleImageLoadingListener() {
            }, null);

            // The dialog's positive choice saves the sticker to the database and then selects it,
            // the negative choice only selects it, and the neutral choice does nothing. The
            // position is read when the click happens, not when the cell was bound, so it follows
            // the item if cells shift.
            viewHolder.itemView.setOnClickListener(v ->
                    DialogHelper.confirmGetDataDialog2(localActivity, getString(R.string.confirm_save_title), new AlertDialogHelper.AlertDialogListener() {
                        @Override
                        public void onPositiveClick() {
                            loadImageFromServer(viewHolder.getAdapterPosition(), true);
                        }

                        @Override
                        public void onNegativeClick() {
                            loadImageFromServer(viewHolder.getAdapterPosition(), false);
                        }

                        @Override
                        public void onNeutralClick() {

                        }
                    }
                    ));
        }

        final void loadImageFromServer(int position, boolean insertImageToDB) {
            // Not cancelable, so it stays up until one of the load callbacks below dismisses it.
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Saving Image ...");
            progressDialog.show();

            StickerData.NormalStickerSub.SubStickerData saveStickerData = list_image.get(position);
            String stickerPath = "http://stickers.example/" + saveStickerData.getStickerImage();
            ImageUtils.loadImageSyncDecrypted(stickerPath, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        // Any exception here, including from the insert, ends as a failed load.
                        try {
                            if (insertImageToDB) {
                                Stickers stickers = new Stickers();
                                stickers.insertImagesData(localActivity, saveStickerData.getStickerId(), stickerPath);
                            }
                            // Dismissing comes after the insert, so a failing insert leaves the
                            // dialog open for onLoadingFailed to close.
                            progressDialog.dismiss();

                            // The listener gets the remote URL, not the loaded bitmap.
                            if (stickerSelectedListener != null)
                                stickerSelectedListener.onStickerSelected(stickerPath);
                        } catch (Exception ignored) {
                            // Sends the failure with a null FailReason, since the error came from
                            // this code and not from the loader.
                            onLoadingFailed(imageUri, view, null);
                        }
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    // getResources throws once the fragment is detached from its activity, and
                    // this try keeps that exception from escaping the callback.
                    try {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {
                    }
                }
            }, false);
        }

        // Raw adapter entry point; delegates to the typed binder above
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates this adapter's
            // ViewHolder.
            onBindViewHolder((FragmentSticker.ViewAlbumRecyclerAdapter.ViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Matches the list that onViewCreated has already checked is non-empty.
            return list_image.size();
        }
    }

}
