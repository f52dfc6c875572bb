/*
 * Adds one saved JPEG to the media store and then calls back the screen that saved it. scan opens
 * a MediaScannerConnection with this object as its client. Once connected, onMediaScannerConnected
 * asks for the file to be scanned as image/jpeg, and onScanCompleted closes the connection and
 * hands the share and wallpaper flags fixed at construction to the callback. scan has to run
 * first, because both callbacks use the connection it stores.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Scans one saved picture into the media store and then tells the screen that saved it, with the
 * share and wallpaper flags it saved with.
 */
public class MyMediaScannerConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient {

    public interface MediaScannerConnectionMaker {
        void onScanCompleted(boolean isShare, boolean isSetWallpaper);
    }

    private final String path;
    private final MediaScannerConnectionMaker maker;
    private final boolean isShare;
    private final boolean isSetWallpaper;
    /**
     * Set by scan; it stays null until then, and both callbacks read it.
     */
    private MediaScannerConnection connection;

    MyMediaScannerConnectionClient(String path, MediaScannerConnectionMaker maker, boolean isShare, boolean isSetWallpaper) {
        this.path = path;
        this.maker = maker;
        this.isShare = isShare;
        this.isSetWallpaper = isSetWallpaper;
    }

    void scan(Context context) {
        connection = new MediaScannerConnection(context, this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(path, "image/jpeg");
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // The connection serves this one file, so it is closed as soon as that file's scan reports
        // back.
        connection.disconnect();
        // The scanned path and URI are not passed on; the callback gets only the two flags.
        maker.onScanCompleted(isShare, isSetWallpaper);
    }
}
