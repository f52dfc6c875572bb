/*
 * Gson model for the "Overlay" key, read in two levels. The first level is a list of categories,
 * each with a name, an icon path and an "Images" list. The second level is that list of
 * SubOverlayData entries, each holding an id, an image path and a thumbnail path. Every getter
 * returns the stored object itself rather than a copy.
 */
package com.draronor.mensweatshirtphotosuit.vq1.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OverlayData {

    @SerializedName("Overlay")
    private ArrayList<OverlaySub> listOverlay;

    public ArrayList<OverlaySub> getListOverlay() {
        return listOverlay;
    }

    public void setListOverlay(ArrayList<OverlaySub> listOverlay) {
        this.listOverlay = listOverlay;
    }

    public static class OverlaySub {
        @SerializedName("Overlay_Category")
        private String overlayCat="";

        public String getOverlayCat() {
            return overlayCat;
        }

        public void setOverlayCat(String overlayCat) {
            this.overlayCat = overlayCat;
        }



        @SerializedName("Icon")
        private String overlayCatImg="";

        public String getOverlayCatImg() {
            return overlayCatImg;
        }

        public void setOverlayCatImg(String overlayCatImg) {
            this.overlayCatImg = overlayCatImg;
        }



        @SerializedName("Images")
        private ArrayList<SubOverlayData> overlayImages;

        public ArrayList<SubOverlayData> getOverlayImages() {
            return overlayImages;
        }

        public void setOverlayImages(ArrayList<SubOverlayData> overlayImages) {
            this.overlayImages = overlayImages;
        }



        public static class SubOverlayData {

            /**
             * Not mapped to "id"; it stays 0 unless setTableId is called.
             */
            private int tableId;

            public int getTableId() {
                return tableId;
            }

            public void setTableId(int tableId) {
                this.tableId = tableId;
            }


            @SerializedName("id")
            private int overlayId;

            public int getOverlayId() {
                return overlayId;
            }

            public void setOverlayId(int overlayId) {
                this.overlayId = overlayId;
            }


            @SerializedName("original")
            private String overlayImage = "";

            public String getOverlayImage() {
                return overlayImage;
            }

            public void setOverlayImage(String overlayImage) {
                this.overlayImage = overlayImage;
            }


            @SerializedName("thumb")
            private String overlayThumb = "";

            public String getOverlayThumb() {
                return overlayThumb;
            }

            public void setOverlayThumb(String overlayThumb) {
                this.overlayThumb = overlayThumb;
            }


        }

    }

}
