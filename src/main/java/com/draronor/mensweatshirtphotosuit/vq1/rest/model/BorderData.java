/*
 * Holds border lists that Gson fills from JSON. The "PhotoBorder" and "BGBorder" keys each fill a
 * list of BorderSub, whose entries carry a numeric id, an image path and a thumbnail path. The
 * getters return the stored lists themselves, so changes a caller makes show up in this object.
 */
package com.draronor.mensweatshirtphotosuit.vq1.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BorderData {

    @SerializedName("PhotoBorder")
    private ArrayList<BorderSub> listPhotoBorder;

    public ArrayList<BorderSub> getListPhotoBorder() {
        return listPhotoBorder;
    }

    public void setListPhotoBorder(ArrayList<BorderSub> listPhotoBorder) {
        this.listPhotoBorder = listPhotoBorder;
    }


    @SerializedName("BGBorder")
    private ArrayList<BorderSub> listBGBorder;

    public ArrayList<BorderSub> getListBGBorder() {
        return listBGBorder;
    }

    public void setListBGBorder(ArrayList<BorderSub> listBGBorder) {
        this.listBGBorder = listBGBorder;
    }



    public static class BorderSub {

        /**
         * Has no SerializedName and no initializer, so it starts at 0; setTableId is how this code
         * fills it.
         */
        private int tableId;

        public int getTableId() {
            return tableId;
        }

        public void setTableId(int tableId) {
            this.tableId = tableId;
        }


        @SerializedName("id")
        private int borderId;

        public int getBorderId() {
            return borderId;
        }

        public void setBorderId(int borderId) {
            this.borderId = borderId;
        }

        @SerializedName("original")
        private String borderImage = "";

        public String getBorderImage() {
            return borderImage;
        }

        public void setBorderImage(String borderImage) {
            this.borderImage = borderImage;
        }


        @SerializedName("thumb")
        private String borderThumb = "";

        public String getBorderThumb() {
            return borderThumb;
        }

        public void setBorderThumb(String borderThumb) {
            this.borderThumb = borderThumb;
        }


    }


}
