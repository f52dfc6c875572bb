/*
 * Sets up process-wide services when the app starts and keeps the device gallery's albums in
 * memory. onCreate records the singleton, initialises Universal Image Loader with memory and disk
 * caching, and calls FacadeData.initializeWith. getFolderList queries MediaStore and rebuilds two
 * insertion-ordered maps keyed by bucket id, one for names and one for image lists. The album
 * getters, the selected folder id and a list of picked images all read or change this shared
 * state.
 */
package com.draronor.mensweatshirtphotosuit.vq1.adsconfig;

import android.app.Application;
import android.database.Cursor;
import android.provider.MediaStore;

import com.draronor.mensweatshirtphotosuit.vq1.BuildConfig;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.FacadeData;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.ImageModel;
import com.facebook.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: sets up the image loader, the bundled asset lists and the interstitial ad,
 * and holds the device gallery's albums for the picker.
 */
public class AppController extends Application {

    public static String folderName = "MenSweatshirtPhotoSuit";

    /**
     * Set in onCreate; getInstance returns null until the Application object has been created.
     */
    private static AppController mInstance;

    /**
     * LinkedHashMap keeps albums in first-seen order, so with the newest-first query, the album
     * holding the most recent image comes first.
     */
    private final Map<String, String> folderNames = new LinkedHashMap<>();
    private final Map<String, List<ImageModel>> folderImages = new LinkedHashMap<>();
    /**
     * Images picked across albums; this class only adds to the list and clears it.
     */
    private final List<ImageModel> selectedImages = new ArrayList<>();
    private String selectedFolderId;

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Creates the Facebook interstitial that the screens check before they show an ad, and starts
     * its load.
     */
    public static void loadFB() {
        // Each call replaces the interstitial in AdsConfig with a new one and starts its load. It
        // needs mInstance, which is set only in onCreate.
        AdsConfig.mFBInterstitialAd = new InterstitialAd(mInstance, BuildConfig.fB_INTERSTITIAL_KEY);
        AdsConfig.mFBInterstitialAd.loadAd();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build());

        FacadeData.initializeWith();
    }

    /**
     * Reads the gallery's images, newest first, into albums by folder. The first album is
     * selected.
     */
    public void getFolderList() {
        folderNames.clear();
        folderImages.clear();
        // DATA is the path each ImageModel is built from; BUCKET_ID groups images into albums and
        // BUCKET_DISPLAY_NAME names them.
        String[] projection = {MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // query may return null, in which case no albums are read and the selection becomes
            // null.
            while (cursor != null && cursor.moveToNext()) {
                String folderId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                // put runs for every row, so the stored name comes from the last row read for that
                // bucket.
                folderNames.put(folderId, cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                List<ImageModel> images = folderImages.get(folderId);
                if (images == null) {
                    images = new ArrayList<>();
                    folderImages.put(folderId, images);
                }
                images.add(new ImageModel(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))));
            }
        }
        // Example: rows A1, B1, A2 give album A with 2 images, then album B with 1, and A is
        // selected. With no images at all, the selection is null.
        selectedFolderId = folderImages.isEmpty() ? null : folderImages.keySet().iterator().next();
    }

    public List<String> getFolderIds() {
        // Returns a new copy, so callers may change it without touching the map, but each call
        // builds a new list.
        return new ArrayList<>(folderImages.keySet());
    }

    public String getFolderName(String folderId) {
        return folderNames.get(folderId);
    }

    /** The album's images; an unknown album has none. */
    public List<ImageModel> getImageByAlbum(String folderId) {
        List<ImageModel> images = folderImages.get(folderId);
        // Unknown ids get a new empty list. Known ids get the stored list itself, so changes to it
        // change the album.
        return images == null ? new ArrayList<>() : images;
    }

    public String getSelectedFolderId() {
        return selectedFolderId;
    }

    public void setSelectedFolderId(String folderId) {
        selectedFolderId = folderId;
    }

    public void addSelectedImage(ImageModel imageModel) {
        selectedImages.add(imageModel);
    }

    public void clearAllSelection() {
        selectedImages.clear();
    }
}
