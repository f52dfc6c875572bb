/*
 * Resolves where the app stores its files. Saved images go to a per-editor album folder under the
 * public Pictures directory when external storage is mounted, and under the app's internal files
 * directory otherwise. Ad and typeface data files sit directly in the internal files directory.
 * getOutputMediaFile picks the album from the static MainActivity.fragmentType and names each
 * image by a timestamp; the class also writes strings to files and formats byte counts for
 * display.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.draronor.mensweatshirtphotosuit.vq1.R;
import com.draronor.mensweatshirtphotosuit.vq1.activity.MainActivity;
import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AppController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.internal.Util;

public class FileUtil {

    public static Uri selectedImageUri = null;

    private static boolean isSDAvailable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    private static String getPicturesDir(String folder) {
        File f = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), folder);
        return checkFolderExists(f);
    }

    private static String getFilesDir(Context context, String folder) {
        File f = new File(context.getFilesDir().getPath(), folder);
        return checkFolderExists(f);
    }

    /**
     * Creates the folder and any missing parents on demand. When creation fails it returns an
     * empty string instead of a path, and getAlbumDir and getFontsFileDir still wrap that string
     * in a File.
     */
    private static String checkFolderExists(File f) {
        if (!f.exists()) {
            if (!f.mkdirs()) {
                return "";
            }
        }
        return f.getAbsolutePath();
    }

    /**
     * Only the mounted state counts as available, so the app falls back to internal storage when
     * external storage is absent or mounted read-only.
     */
    public static File getAlbumDir(Context context, String folderName) {
        if (isSDAvailable()) {
            return new File(getPicturesDir(folderName));
        }else {
            return new File(getFilesDir(context, folderName));
        }
    }

    public static File getFontsFileDir(Context context) {
        return new File(getFilesDir(context, "typefaces"));
    }

    private static String getFilesDir(Context context) {
        return context.getFilesDir().getPath();
    }

    public static File getHomeAdFile(Context context) {
        return new File(getFilesDir(context), "HomeAdData");
    }

    public static File getTypefaceFile(Context context) {
        return new File(getFilesDir(context), "TypefaceData");
    }

    public static File getStoreAdFile(Context context) {
        return new File(getFilesDir(context), "StoreAdData");
    }

    /**
     * Writes toSave as UTF-8 and replaces any existing content. Try-with-resources closes the
     * stream, and failures are only printed, so callers get no signal that a write failed.
     */
    public static void saveFileToSdCard(File file, String toSave) {
        try {
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(toSave.getBytes(Util.UTF_8));
            }
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    public static File getOutputMediaFile(Context context) {
        File root;
        // The folder follows MainActivity.fragmentType: BLUR_3D, BLUR_SHAPE and PENCIL_SKETCH each
        // have their own album, and every other type saves to the photo editor album.
        if (MainActivity.fragmentType == MainActivity.FragmentType.BLUR_3D) {
            root = getAlbumDir(context.getApplicationContext(),
                    getAlbumFolderName(context.getString(R.string.blur_3d)));
        } else if (MainActivity.fragmentType == MainActivity.FragmentType.BLUR_SHAPE) {
            root = getAlbumDir(context.getApplicationContext(),
                    getAlbumFolderName(context.getString(R.string.txt_shape)));
        } else if (MainActivity.fragmentType == MainActivity.FragmentType.PENCIL_SKETCH) {
            root = getAlbumDir(context.getApplicationContext(),
                    getAlbumFolderName(context.getString(R.string.pencil_sketch)));
        } else{
            root = getAlbumDir(context.getApplicationContext(),
                    getAlbumFolderName(context.getString(R.string.photo_editor)));
        }
        // Names have one-second resolution, so two saves within the same second get the same path.
        final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        final String currentTime = format.format(new Date());
        String path = root.getAbsolutePath() + File.separator + currentTime + ".jpg";
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return new File(path);
    }

    /**
     * The album name is the caller's name prefixed with AppController.folderName and an
     * underscore.
     */
    public static String getAlbumFolderName(String appName) {
        return AppController.folderName + "_" + appName;
    }

    /**
     * Divides by 1024 in integer math first, then by 1024 again as a double. For 5,000,000 bytes
     * this gives 4882 KB, then 4.77, so the result is "4.77 MB". For 500,000 bytes it gives 488 KB
     * and 0.48, which is not above 1, so the result is "488.00 KB".
     */
    public static String formatSize(int sizeBytes) {
        sizeBytes /= 1024;
        double size = sizeBytes;
        size /= 1024;
        final DecimalFormat df = new DecimalFormat("0.00");
        return (size > 1) ? df.format(size) + " MB" : df.format(sizeBytes) + " KB";
    }

}
