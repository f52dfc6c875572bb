/*
 * Gson model for the "Paint" key, a list of PaintSub categories, each holding an id, a category
 * icon path and a list of image paths. FacadeData also builds PaintSub objects by hand from
 * bundled assets, setting only the icon and the image list.
 */
package com.draronor.mensweatshirtphotosuit.vq1.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PaintData {

    @SerializedName("Paint")
    private ArrayList<PaintSub> listPaint;

    public ArrayList<PaintSub> getListPaint() {
        return listPaint;
    }

    public void setListPaint(ArrayList<PaintSub> listPaint) {
        this.listPaint = listPaint;
    }

    public static class PaintSub {

        /**
         * Has no SerializedName, so it starts at 0; the asset-built entries in FacadeData leave it
         * there.
         */
        private int tableId;

        public int getTableId() {
            return tableId;
        }

        public void setTableId(int tableId) {
            this.tableId = tableId;
        }


        @SerializedName("Id")
        private int paintCatId;

        public int getPaintCatId() {
            return paintCatId;
        }

        public void setPaintCatId(int paintCatId) {
            this.paintCatId = paintCatId;
        }


        @SerializedName("Category_icon")
        private String paintCatImg="";

        public String getPaintCatImg() {
            return paintCatImg;
        }

        public void setPaintCatImg(String paintCatImg) {
            this.paintCatImg = paintCatImg;
        }


        @SerializedName("Images")
        private ArrayList<String> paintImages;

        public ArrayList<String> getPaintImages() {
            return paintImages;
        }

        public void setPaintImages(ArrayList<String> paintImages) {
            this.paintImages = paintImages;
        }

    }


}
