/*
 * Carries one album picture's path, name, size and capture time as plain mutable properties; the
 * setters store values unchecked, so unset fields read as null or zero.
 */
package com.draronor.mensweatshirtphotosuit.vq1.rest.model;

/**
 * A picture saved in one of the app's albums.
 */
public class ImageData {

    private String imagePath;
    private String imageName;
    private int imageSize;
    /**
     * No unit or epoch is fixed here; this holds whatever long the caller sets.
     */
    private long dateTaken;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }
}
