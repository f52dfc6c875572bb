package com.draronor.mensweatshirtphotosuit.vq1.rest.model;

/**
 * A gallery image, as the picker lists it.
 */
public class ImageModel {

    private final String imagePath;
    private boolean edited;

    public ImageModel(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }
}
