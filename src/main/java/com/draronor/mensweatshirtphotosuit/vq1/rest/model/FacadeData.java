package com.draronor.mensweatshirtphotosuit.vq1.rest.model;

import android.os.AsyncTask;

import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AppController;
import com.draronor.mensweatshirtphotosuit.vq1.rest.model.PaintData.PaintSub;
import com.draronor.mensweatshirtphotosuit.vq1.utils.FilterManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class FacadeData {

    /**
     * Names copied from FilterManager.SUB_EFFECTS_Name, in that array's order.
     */
    public static final ArrayList<String> EffectIds = new ArrayList<>();
    /**
     * After listEffects runs on empty lists, holds one more entry than EffectIds.
     */
    public static final ArrayList<ArrayList<Integer>> subEffectIds = new ArrayList<>();

    public static final ArrayList<String> listLocalStickers = new ArrayList<>();
    public static final ArrayList<String> listLocalBgs = new ArrayList<>();
    public static final ArrayList<String> listLocalPhotoBorders = new ArrayList<>();
    public static final ArrayList<String> listLocalBgBorders = new ArrayList<>();

    public static final ArrayList<PaintSub> listPaints = new ArrayList<>();

    public static final ArrayList<String> listBlurShapeFrame = new ArrayList<>();
    public static final ArrayList<String> listBlurShapeIcon = new ArrayList<>();
    public static final ArrayList<String> listBlurShapeMask = new ArrayList<>();

    public static final ArrayList<String> listBwShapeFrame = new ArrayList<>();
    public static final ArrayList<String> listBwShapeIcon = new ArrayList<>();
    public static final ArrayList<String> listBwShapeMask = new ArrayList<>();

    public static final ArrayList<String> listPhotoShapeFrame = new ArrayList<>();
    public static final ArrayList<String> listPhotoShapeIcon = new ArrayList<>();

    public static final ArrayList<String> listOverlays = new ArrayList<>();


    private static void listEffects() {

        EffectIds.addAll(Arrays.asList(Arrays.copyOf(FilterManager.SUB_EFFECTS_Name, FilterManager.SUB_EFFECTS_Name.length)));

        // leading empty entry, so effect i has its sub effects at index i + 1
        subEffectIds.add(new ArrayList<>());

        int length = EffectIds.size();
        for (int i = 0; i < length; i++) {

            ArrayList<Integer> sub = new ArrayList<>();

            // Index i picks FilterManager.EFFECT_CONFIGS_i for i up to 7. With, say, ten names,
            // indexes 8 and 9 fall to the default and reuse EFFECT_CONFIGS_0.
            int[] effectIds = getSubEffect(i);
            for (int effectId : effectIds) {
                sub.add(effectId);
            }

            subEffectIds.add(sub);
        }

    }




    private static ArrayList<String> listData(ArrayList<String> lists, String path) {

        try {

            String[] data = AppController.getInstance().getApplicationContext().getAssets().list(path);

            int numData = data.length;
            if (numData != 0) {

                for (String item : data) {
                    lists.add("assets://" + path + "/" + item);
                }

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return lists;
    }

    // each paint folder holds the category icon first and the image folder second
    private static void listPaintData(ArrayList<PaintSub> paintList, String path) {

        try {

            String[] files = AppController.getInstance().getApplicationContext().getAssets().list(path);

            int numData = files.length;
            if (numData != 0) {

                for (String file : files) {

                    // Built by hand, so only the icon and the image list are set; tableId and
                    // paintCatId stay at 0.
                    PaintSub paintSub = new PaintSub();

                    String[] subFiles = AppController.getInstance().getApplicationContext().getAssets().list(path + "/" + file);

                    // Indexes 0 and 1 are read without a length check, so every paint folder needs
                    // at least two entries.
                    paintSub.setPaintCatImg("assets://" + path + "/" + file + "/" + subFiles[0]);

                    // The second entry is itself listed through listData, which gives each
                    // category a fresh list of image paths.
                    paintSub.setPaintImages(listData(new ArrayList<>(), path + "/" + file + "/" + subFiles[1]));

                    paintList.add(paintSub);

                }

            }

        } catch (IOException e) {

        }

    }

    /**
     * Maps an effect index to its config array. Each value from 0 through 7 returns the matching
     * EFFECT_CONFIGS array, and any other value, negative ones included, returns EFFECT_CONFIGS_0.
     */
    private static int[] getSubEffect(int x) {

        switch (x) {
            case 0:
                return FilterManager.EFFECT_CONFIGS_0;
            case 1:
                return FilterManager.EFFECT_CONFIGS_1;
            case 2:
                return FilterManager.EFFECT_CONFIGS_2;
            case 3:
                return FilterManager.EFFECT_CONFIGS_3;
            case 4:
                return FilterManager.EFFECT_CONFIGS_4;
            case 5:
                return FilterManager.EFFECT_CONFIGS_5;
            case 6:
                return FilterManager.EFFECT_CONFIGS_6;
            case 7:
                return FilterManager.EFFECT_CONFIGS_7;
            default:
                return FilterManager.EFFECT_CONFIGS_0;
        }

    }

    public static void initializeWith() {
        // Each call starts a new task, and AsyncTask requires execute to be called from the main
        // thread.
        new ListData().execute();
    }

    static class ListData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clears the asset lists before the background fill so a rerun starts them empty.
            // EffectIds and subEffectIds are not cleared here, so listEffects adds to whatever
            // they already hold.
            listLocalStickers.clear();
            listLocalBgs.clear();

            listPaints.clear();

            listBlurShapeFrame.clear();
            listBlurShapeIcon.clear();
            listBlurShapeMask.clear();
            listBwShapeFrame.clear();
            listBwShapeIcon.clear();
            listBwShapeMask.clear();
            listPhotoShapeFrame.clear();
            listPhotoShapeIcon.clear();
            listOverlays.clear();
            listLocalPhotoBorders.clear();
            listLocalBgBorders.clear();

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Fills the effects first, then the asset folders in a fixed order; each call writes
            // into one of the static lists.
            listEffects();

            listData(listLocalStickers, "stickers");
            listData(listLocalBgs, "frames");

            listPaintData(listPaints, "paints");

            listData(listBlurShapeFrame, "shapes/blur_shape/frame");
            listData(listBlurShapeIcon, "shapes/blur_shape/icon");
            listData(listBlurShapeMask, "shapes/blur_shape/mask");

            listData(listBwShapeFrame, "shapes/bw_shape/frame");
            listData(listBwShapeIcon, "shapes/bw_shape/icon");
            listData(listBwShapeMask, "shapes/bw_shape/mask");

            listData(listPhotoShapeFrame, "shapes/photo_shape/frame");
            listData(listPhotoShapeIcon, "shapes/photo_shape/icon");

            listData(listOverlays, "overlays");

            listData(listLocalPhotoBorders, "photo_borders");
            listData(listLocalBgBorders, "bg_borders");

            return null;
        }
    }

}
