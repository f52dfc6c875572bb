/*
 * Gson model for the "NormalSticker" key, a list of sticker categories. Each category has a name
 * from "Category_Name", an icon path and an "Images" list of SubStickerData, each holding an id
 * and an image path. Unlike the overlay and border models, sticker entries carry no thumbnail
 * field.
 */
package com.draronor.mensweatshirtphotosuit.vq1.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StickerData {

    @SerializedName("NormalSticker")
    private ArrayList<NormalStickerSub> listNormalSticker;

    public ArrayList<NormalStickerSub> getListNormalSticker() {
        return listNormalSticker;
    }

    public void setListNormalSticker(ArrayList<NormalStickerSub> listNormalSticker) {
        this.listNormalSticker = listNormalSticker;
    }

    public static class NormalStickerSub {
        @SerializedName("Category_Name")
        private String stickerCat="";

        public String getStickerCat() {
            return stickerCat;
        }

        public void setStickerCat(String stickerCat) {
            this.stickerCat = stickerCat;
        }




        @SerializedName("Icon")
        private String stickerCatImg="";

        public String getStickerCatImg() {
            return stickerCatImg;
        }

        public void setStickerCatImg(String stickerCatImg) {
            this.stickerCatImg = stickerCatImg;
        }



        @SerializedName("Images")
        private ArrayList<SubStickerData> stickerImages;

        public ArrayList<SubStickerData> getStickerImages() {
            return stickerImages;
        }

        public void setStickerImages(ArrayList<SubStickerData> stickerImages) {
            this.stickerImages = stickerImages;
        }



        public static class SubStickerData {

            /**
             * Not mapped to "id", which goes to stickerId instead; this field stays 0 until
             * setTableId is called.
             */
            private int tableId;

            public int getTableId() {
                return tableId;
            }

            public void setTableId(int tableId) {
                this.tableId = tableId;
            }

            @SerializedName("id")
            private int stickerId;

            public int getStickerId() {
                return stickerId;
            }

            public void setStickerId(int stickerId) {
                this.stickerId = stickerId;
            }


            @SerializedName("original")
            private String stickerImage="";

            public String getStickerImage() {
                return stickerImage;
            }

            public void setStickerImage(String stickerImage) {
                this.stickerImage = stickerImage;
            }

        }

    }

}
