/*
 * Holds the "Frames" array read by Gson. Each element is a SubFrameData with a numeric id, an
 * image path and a thumbnail path. Every accessor is final, and the list getter returns the stored
 * list, not a copy.
 */
package com.draronor.mensweatshirtphotosuit.vq1.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FrameData {

    @SerializedName("Frames")
    private ArrayList<SubFrameData> listFrames;

    public final ArrayList<SubFrameData> getListFrames() {
        return this.listFrames;
    }

    public final void setListFrames(ArrayList<SubFrameData> listFrames) {
        this.listFrames = listFrames;
    }

    public static final class SubFrameData {

        /**
         * Not annotated, so it is not bound to "id"; it starts at 0 until setTableId is called.
         */
        private int tableId;

        public final int getTableId() {
            return this.tableId;
        }

        public final void setTableId(int tableId) {
            this.tableId = tableId;
        }

        @SerializedName("id")
        private int frameId;

        public final int getFrameId() {
            return this.frameId;
        }

        public final void setFrameId(int frameId) {
            this.frameId = frameId;
        }

        @SerializedName("original")
        private String frameImage = "";

        public final String getFrameImage() {
            return this.frameImage;
        }

        public final void setFrameImage(String frameImage) {
            this.frameImage = frameImage;
        }

        @SerializedName("thumb")
        private String frameThumb = "";

        public final String getFrameThumb() {
            return this.frameThumb;
        }

        public final void setFrameThumb(String frameThumb) {
            this.frameThumb = frameThumb;
        }

    }

}
