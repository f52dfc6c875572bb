/*
 * Lists the saved images of one album folder in a two-column grid and offers actions on each
 * image. The album is picked by matching fromWhere against four string resources. On every start,
 * a background task queries the media store for images whose path contains that folder, newest
 * first, and keeps only files that still exist. It then attaches a fresh adapter, or shows the
 * empty-album panel if nothing was found. Each cell shows a thumbnail, name, date and size, opens
 * the viewer on tap, and has a menu to set it as wallpaper, share it or delete it. Deleting
 * removes the media-store row and the file, then updates the list and grid.
 */
package com.draronor.mensweatshirtphotosuit.vq1.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.activity.ImageEditingActivity;
import com.draronor.mensweatshirtphotosuit.vq1.activity.ImageViewActivity;
import com.draronor.mensweatshirtphotosuit.vq1.activity.MainActivity;
import com.draronor.mensweatshirtphotosuit.vq1.activity.PicsSelectActivity;
import com.draronor.mensweatshirtphotosuit.vq1.activity.ViewAlbumActivity;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AppController;
import com.draronor.mensweatshirtphotosuit.vq1.gesturedetector.DeviceDimensionsHelper;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.ImageData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.AlertDialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.DialogHelper;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FileUtil;
import com.draronor.mensweatshirtphotosuit.vq1.utils.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;

/**
 * Uses localActivity as its Context everywhere. It is copied from a static field of
 * ViewAlbumActivity in onStart.
 */
public class FragmentViewAlbum extends Fragment {
    private final int NO_IMAGE = 103;
    private RecyclerView image_recyclerview;
    private ViewAlbumRecyclerAdepter viewAlbumRecyclerAdepter;
    private RelativeLayout relSnackBar, relNoImage;
    /**
     * Label of the screen that opened the album. It selects both the folder to load and the
     * editing mode used by changeImage. Only the two-argument constructor sets it.
     */
    private String fromWhere;
    private int screenWidth, screenHeight;
    /**
     * When true, changeImage finishes any open ImageEditingActivity before going to the picker.
     */
    private boolean fromFrames;
    /**
     * Static handoff to the viewer, set on each thumbnail tap. It points to the same list object
     * as mImageDataList, so it sees later removals made here.
     */
    public static ArrayList<ImageData> mImageDataListCopy;
    private ViewAlbumActivity localActivity;
    /**
     * Replaced by getVideoList on each load. The adapter reads it directly, and DeleteAsync
     * shrinks it in place.
     */
    private ArrayList<ImageData> mImageDataList;

    /**
     * Framework constructor. It leaves fromWhere null and fromFrames false.
     */
    public FragmentViewAlbum() {
    }

    /**
     * The arguments are kept only in fields, not in a Bundle. An instance rebuilt by the framework
     * through the no-arg constructor does not have them.
     */
    @SuppressLint("ValidFragment")
    public FragmentViewAlbum(String fromWhere, boolean fromFrames) {
        this.fromWhere = fromWhere;
        this.fromFrames = fromFrames;
    }


    /**
     * The album is reloaded on every start, not once. Returning to this screen re-queries the
     * media store and builds a new adapter.
     */
    @Override
    public void onStart() {
        super.onStart();
        localActivity = ViewAlbumActivity.localActivity;
        screenWidth = DeviceDimensionsHelper.getDisplayWidth(localActivity);
        screenHeight = DeviceDimensionsHelper.getDisplayHeight(localActivity);
        new AsyncTaskLoadFiles().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_album, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        image_recyclerview = view.findViewById(R.id.image_recyclerview);
        relSnackBar = view.findViewById(R.id.relSnackBar);
        relNoImage = view.findViewById(R.id.relNoImage);
        // Tapping the empty-album panel leads to choosing a new picture through changeImage.
        relNoImage.setOnClickListener(v -> changeImage());
        relNoImage.setVisibility(View.GONE);
        // Two columns, scrolling vertically.
        image_recyclerview.setLayoutManager(new GridLayoutManager(localActivity, 2, RecyclerView.VERTICAL, false));
    }

    /**
     * Redraws all cells after the list changed in place. It runs only after a delete, and a delete
     * can only start from a cell, so the adapter exists by then.
     */
    private void refreshAdapter() {
        viewAlbumRecyclerAdepter.notifyDataSetChanged();
    }


    /**
     * Adapter over mImageDataList with no copy of its own. A new instance is made after each
     * non-empty load.
     */
    public class ViewAlbumRecyclerAdepter extends RecyclerView.Adapter<ViewAlbumRecyclerAdepter.ViewHolder> {

        @NonNull
        @Override
        public ViewAlbumRecyclerAdepter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewAlbumRecyclerAdepter.ViewHolder(
                    LayoutInflater.from(localActivity).inflate(R.layout.fragment_item_album, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewAlbumRecyclerAdepter.ViewHolder holder, int position) {
            // If the lookup throws, the error is printed and the path stays empty, so the rest of
            // the bind still runs.
            String imgPath = "";
            try {
                imgPath = mImageDataList.get(holder.getAdapterPosition()).getImagePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Holders are reused, so the cell background is reset on every bind.
            holder.frameLayout.setBackgroundColor(ContextCompat.getColor(localActivity, android.R.color.transparent));
            // Decodes the file as a bitmap, centre-cropped into the square view.
            Glide.with(localActivity).asBitmap().load(imgPath).apply(new RequestOptions().centerCrop()).into(holder.squareImageView);
          holder.viewClick.setOnClickListener(view -> {
              // The viewer gets the list through this static field and gets the index as the
              // mPosition extra.
              mImageDataListCopy = mImageDataList;
              // The viewer is started with request code NO_IMAGE; onActivityResult tests the
              // result code, not the request code, against the same value.
              startActivityForResult(new Intent(localActivity, ImageViewActivity.class).putExtra("orientation", 1)
                      .putExtra("mPosition", position), NO_IMAGE);
          });

            // A failure in any of the three setters skips the ones after it and is silently
            // ignored. DateFormat.format takes the long from getDateTaken as epoch milliseconds
            // and formats it in the default locale.
            try {
                holder.listItemImageTitle.setText(mImageDataList.get(holder.getAdapterPosition()).getImageName());
                holder.listItemImageDate.setText(DateFormat.getDateInstance().format(mImageDataList.get(holder.getAdapterPosition()).getDateTaken()));
                holder.listItemImageSize.setText(FileUtil.formatSize(mImageDataList.get(holder.getAdapterPosition()).getImageSize()));
            } catch (Exception e) {

            }
            // Each bind makes a new listener holding this row's ImageData, so menu actions apply
            // to the row on screen.
            this.setMenu(holder.toolBar, new MenuItemClickListener(mImageDataList.get(position)));

        }

        /**
         * The menu is cleared before inflating so that a reused toolbar does not collect another
         * copy of the menu on each bind.
         */
        private void setMenu(Toolbar toolBar, MenuItemClickListener menuItemClickListener) {
            toolBar.getMenu().clear();
            toolBar.inflateMenu(R.menu.view_album);
            toolBar.setOnMenuItemClickListener(menuItemClickListener);
        }

        @Override
        public int getItemCount() {
            // Reads the live list. onPostExecute attaches the adapter only after the list has been
            // filled.
            return mImageDataList.size();
        }

        /**
         * Looks up the cell's views once per inflated item.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView squareImageView;
            private final FrameLayout frameLayout;
            private final View viewClick;
            private final TextView listItemImageTitle;
            private final TextView listItemImageSize;
            private final TextView listItemImageDate;
            private final Toolbar toolBar;

            ViewHolder(View itemView) {
                super(itemView);
                squareImageView = itemView.findViewById(R.id.squareImageView);
                frameLayout = itemView.findViewById(R.id.frameLayout);
                viewClick = itemView.findViewById(R.id.viewClick);
                listItemImageTitle = itemView.findViewById(R.id.list_item_image_title);
                listItemImageSize = itemView.findViewById(R.id.list_item_image_size);
                listItemImageDate = itemView.findViewById(R.id.list_item_image_date);
                toolBar = itemView.findViewById(R.id.list_item_video_toolbar);
            }
        }

        /**
         * Carries out the per-row menu actions for the ImageData captured at bind time. Every
         * branch returns false.
         */
        private class MenuItemClickListener implements Toolbar.OnMenuItemClickListener {

            private final ImageData imageData;

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_set_wallpaper:
                        // The wallpaper changes only after the user confirms. "No" just closes the
                        // dialog.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(localActivity);
                        dialog.setTitle("Do You Want to Set Image As Wallpaper?");
                        dialog.setPositiveButton("Yes", (dialogInterface, i) -> selectSetWallpaper(imageData));
                        dialog.setNegativeButton("No", (dialogInterface, i) -> dialogInterface.dismiss());
                        dialog.show();
                        break;
                    case R.id.action_share:
                        // Sends the image together with a subject and a promotional text that
                        // includes the app name and the package name.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        String appName = localActivity.getString(R.string.app_name);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey!\nTry this small but powerful photo editing application and create some mesmerising photo with '" + appName + "' at\nhttps://play.google.com/store/apps/details?id=" + localActivity.getPackageName() + "\nThis photo has been shared with you...\n");
                        // The picture goes out as a FileProvider content URI with a read grant, as
                        // the viewer shares it.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(localActivity,
                                localActivity.getPackageName() + ".fileprovider", new File(imageData.getImagePath())));
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        localActivity.startActivity(Intent.createChooser(shareIntent, "Share Via"));
                        break;
                    // Deletion runs only on the positive button. The negative and neutral
                    // callbacks do nothing.
                    case R.id.action_delete:
                        DialogHelper.confirmGetDataDialog2(localActivity, localActivity.getString(R.string.delete_file), new AlertDialogHelper.AlertDialogListener() {
                            @Override
                            public void onPositiveClick() {
                                new DeleteAsync(imageData).execute();
                            }

                            @Override
                            public void onNegativeClick() {
                            }

                            @Override
                            public void onNeutralClick() {
                            }
                        });
                        break;
                }
                return false;
            }

            MenuItemClickListener(ImageData mImageData) {
                imageData = mImageData;
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of NO_IMAGE switches to the empty-album view without reloading the list.
        if (resultCode == NO_IMAGE){
            relNoImage.setVisibility(View.VISIBLE);
            image_recyclerview.setVisibility(View.GONE);
        }


    }
    /**
     * After storage permission is granted, this sets MainActivity's static mode from fromWhere. If
     * no label matches, the mode keeps its previous value. It then closes any open editor when
     * fromFrames is set, calls getFolderList, starts PicsSelectActivity and finishes the album
     * screen. Any exception is swallowed.
     */
    private void changeImage() {
        PermissionUtils.requestExternalStoragePermission(localActivity, relSnackBar, getString(R.string.permission_read_external_storage_rationale), () -> {
            try {
                if (fromWhere.matches(localActivity.getString(R.string.photo_editor))) {
                    MainActivity.fragmentType = MainActivity.FragmentType.PHOTO_EDIT;
                } else if (fromWhere.matches(localActivity.getString(R.string.blur_3d))) {
                    MainActivity.fragmentType = MainActivity.FragmentType.BLUR_3D;
                } else if (fromWhere.matches(localActivity.getString(R.string.txt_shape))) {
                    MainActivity.fragmentType = MainActivity.FragmentType.BLUR_SHAPE;
                } else if (fromWhere.matches(localActivity.getString(R.string.pencil_sketch))) {
                    MainActivity.fragmentType = MainActivity.FragmentType.PENCIL_SKETCH;
                }

                if (fromFrames) {
                    if (ImageEditingActivity.localActivity != null) {
                        ImageEditingActivity.localActivity.finish();
                    }
                }
                AppController.getInstance().getFolderList();
                // CLEAR_TOP finishes activities above an existing PicsSelectActivity in its task,
                // so the picker comes back to the front rather than being stacked again.
                startActivity(new Intent(localActivity, PicsSelectActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                localActivity.finish();
            } catch (Exception e) {

            }
        });
    }


    // Loads the images stored in the given album folder, newest first.
    private void getVideoList(File targetDirectory) {
       try {
           mImageDataList = new ArrayList<>();
           // Only path, size, title and date taken are read. Their column indexes are looked up
           // once before the loop.
           String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATE_TAKEN};
           final String where =
                   MediaStore.Images.ImageColumns.DATA + " like ?";
           // LIKE with % on both sides matches any path containing the folder path. For example,
           // folder /x/Album matches /x/Album/a.jpg, and also /x/Album2/b.jpg.
           final String[] whereArgs = {"%" + targetDirectory + "%"};
           Cursor audioCursor = localActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                   projection, where, whereArgs, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
           // A null or empty cursor leaves the list empty, which onPostExecute shows as the empty
           // panel.
           if (audioCursor != null && audioCursor.moveToFirst()) {
               int sizeColumn = audioCursor.getColumnIndex(MediaStore.Images.Media.SIZE);
               int dataColumn = audioCursor.getColumnIndex(MediaStore.Images.Media.DATA);
               int titleColumn = audioCursor.getColumnIndex(MediaStore.Images.Media.TITLE);
               int datetakenColumnIndex = audioCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);

               do {
                   ImageData imageData = new ImageData();
                   imageData.setImageSize(audioCursor.getInt(sizeColumn));
                   imageData.setImagePath(audioCursor.getString(dataColumn));
                   imageData.setImageName(audioCursor.getString(titleColumn));
                   imageData.setDateTaken(audioCursor.getLong(datetakenColumnIndex));
                   File file = new File(imageData.getImagePath());
                   // Rows whose file is no longer on disk are skipped, so stale media-store
                   // entries are not listed.
                   if (file.exists()) {
                       mImageDataList.add(imageData);
                   }
               } while (audioCursor.moveToNext());
               audioCursor.close();
           }
       }catch (Exception e){

       }
    }

    /**
     * Runs on the main thread from the dialog button. It decodes the whole file into a bitmap and
     * suggests the screen size recorded in onStart as the desired wallpaper dimensions. Only an
     * IOException produces the error toast.
     */
    private void selectSetWallpaper(ImageData imageData) {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(localActivity);
            wallpaperManager.setBitmap(BitmapFactory.decodeFile(imageData.getImagePath()));
            wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight);
            Toast.makeText(localActivity, localActivity.getResources().getString(R.string.set_wall_msg), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(localActivity, "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onPreExecute runs on the main thread: it shows a non-cancelable dialog, detaches the adapter
     * and resolves the folder. doInBackground fills mImageDataList. onPostExecute chooses between
     * the grid and the empty panel, then closes the dialog.
     */
    @SuppressLint("StaticFieldLeak")
    private class AsyncTaskLoadFiles extends AsyncTask<Void, Void, Void> {

        /**
         * Stays null when fromWhere matches none of the four labels.
         */
        private File targetDirectory;
        private ProgressDialog progressBar;

        @Override
        protected Void doInBackground(Void... params) {
            getVideoList(targetDirectory);
            return null;
        }

        @Override
        protected void onPostExecute(Void nVoid) {
            super.onPostExecute(nVoid);
            try {
                // Each non-empty load gets a new adapter instead of notifying the old one.
                if (mImageDataList.size() != 0) {
                    relNoImage.setVisibility(View.GONE);
                    image_recyclerview.setVisibility(View.VISIBLE);
                    viewAlbumRecyclerAdepter = new ViewAlbumRecyclerAdepter();
                    image_recyclerview.setAdapter(viewAlbumRecyclerAdepter);
                } else {
                    relNoImage.setVisibility(View.VISIBLE);
                    image_recyclerview.setVisibility(View.GONE);
                }
                // The dialog is closed inside the same try as the view switch.
                progressBar.dismiss();
            }catch (Exception e){

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(localActivity);
            progressBar.setCancelable(false);
            progressBar.setMessage("Loading Pl's Wait ...");
            progressBar.show();
            // The list is refilled off the main thread, so the old adapter lets go of it first.
            image_recyclerview.setAdapter(null);
            // String.matches treats the resource string as a regular expression that must match
            // the whole of fromWhere. The four branches differ only in which label's folder they
            // resolve.
            if (fromWhere.matches(localActivity.getString(R.string.photo_editor))) {
                targetDirectory = FileUtil.getAlbumDir(localActivity, FileUtil.getAlbumFolderName(localActivity.getString(R.string.photo_editor)));
            } else if (fromWhere.matches(localActivity.getString(R.string.blur_3d))) {
                targetDirectory = FileUtil.getAlbumDir(localActivity, FileUtil.getAlbumFolderName(localActivity.getString(R.string.blur_3d)));
            } else if (fromWhere.matches(localActivity.getString(R.string.txt_shape))) {
                targetDirectory = FileUtil.getAlbumDir(localActivity, FileUtil.getAlbumFolderName(localActivity.getString(R.string.txt_shape)));
            } else if (fromWhere.matches(localActivity.getString(R.string.pencil_sketch))) {
                targetDirectory = FileUtil.getAlbumDir(localActivity, FileUtil.getAlbumFolderName(localActivity.getString(R.string.pencil_sketch)));
            }

        }
    }

    /**
     * Removes one image from the media store and from disk in the background, then removes it from
     * the list and refreshes the grid on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class DeleteAsync extends AsyncTask<Void, Void, Void> {
        private final ImageData imgData;
        private ProgressDialog progressDialog;

        DeleteAsync(ImageData imageData) {
            this.imgData = imageData;
        }

        @Override
        protected Void doInBackground(Void... params) {
            final File file = new File(imgData.getImagePath());
            progressDialog.dismiss();
            // The media-store row is matched by the file's absolute path before the file itself is
            // deleted. Neither call's result is checked.
            AppController.getInstance().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?",
                    new String[]{file.getAbsolutePath()});
            file.delete();
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(localActivity);
            progressDialog.isIndeterminate();
            progressDialog.setMessage("Pl's Wait");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // remove() uses ImageData equality; unless ImageData overrides equals, only the same
            // instance that was bound is removed. The grid is refreshed after the removal.
            mImageDataList.remove(imgData);
            refreshAdapter();
            // Every completed delete clears ViewAlbumActivity's static multi-select flag.
            ViewAlbumActivity.isMultiSelect = false;
            // Deleting the last image replaces the grid with the empty panel.
            if (mImageDataList.size() == 0) {
                relNoImage.setVisibility(View.VISIBLE);
                image_recyclerview.setVisibility(View.GONE);
            }
        }
    }


}
