package com.draronor.mensweatshirtphotosuit.vq1.rest.model;

/**
 * A gallery image, as the picker lists it.
 */
public class ImageModel {

    private final long id;
    private final String imagePath;
    private boolean edited;

    public ImageModel(long id, String imagePath) {
        this.id = id;
        this.imagePath = imagePath;
    }

    public long getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }
}
