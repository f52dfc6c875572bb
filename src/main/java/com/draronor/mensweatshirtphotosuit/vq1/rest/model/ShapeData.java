/*
 * Gson model holding three shape lists, read from the "PhotoShape", "BWShape" and "BlurShape"
 * keys. All three share the ShapeSub type, which has an id and icon, frame and mask paths. Each
 * list is null when its key is missing, and the getters return the stored lists.
 */
package com.draronor.mensweatshirtphotosuit.vq1.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShapeData {

    @SerializedName("PhotoShape")
    private ArrayList<ShapeSub> listPhotoShape;

    public ArrayList<ShapeSub> getListPhotoShape() {
        return listPhotoShape;
    }

    public void setListPhotoShape(ArrayList<ShapeSub> listPhotoShape) {
        this.listPhotoShape = listPhotoShape;
    }


    @SerializedName("BWShape")
    private ArrayList<ShapeSub> listBWShape;

    public ArrayList<ShapeSub> getListBWShape() {
        return listBWShape;
    }

    public void setListBWShape(ArrayList<ShapeSub> listBWShape) {
        this.listBWShape = listBWShape;
    }


    @SerializedName("BlurShape")
    public ArrayList<ShapeSub> listBlurShape;

    public ArrayList<ShapeSub> getListBlurShape() {
        return listBlurShape;
    }

    public void setListBlurShape(ArrayList<ShapeSub> listBlurShape) {
        this.listBlurShape = listBlurShape;
    }


    public static class ShapeSub {

        /**
         * Not bound to any JSON key here; it starts at 0 until setTableId is called.
         */
        private int tableId;

        public int getTableId() {
            return tableId;
        }

        public void setTableId(int tableId) {
            this.tableId = tableId;
        }


        @SerializedName("id")
        private int shapeId;

        public int getShapeId() {
            return shapeId;
        }

        public void setShapeId(int shapeId) {
            this.shapeId = shapeId;
        }


        @SerializedName("icon")
        private String shapeIcon = "";

        public String getShapeIcon() {
            return shapeIcon;
        }

        public void setShapeIcon(String shapeIcon) {
            this.shapeIcon = shapeIcon;
        }


        @SerializedName("frames")
        private String shapeFrame = "";

        public String getShapeFrame() {
            return shapeFrame;
        }

        public void setShapeFrame(String shapeFrame) {
            this.shapeFrame = shapeFrame;
        }


        @SerializedName("mask")
        private String shapeMask = "";

        public String getShapeMask() {
            return shapeMask;
        }

        public void setShapeMask(String shapeMask) {
            this.shapeMask = shapeMask;
        }


    }

}
