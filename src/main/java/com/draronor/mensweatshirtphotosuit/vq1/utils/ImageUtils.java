package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The bitmaps the screens hand on to each other, and the bitmap work they share.
 */
public class ImageUtils {

    /** The compressed pick, and the cut-out editor's source (the same bitmap). */
    public static Bitmap compressedPhoto;
    public static Bitmap bits;
    /** The cut-out, then the feathered cut-out. */
    public static Bitmap edit_bitmap;
    public static Bitmap cut_bitmap;
    /** The last saved picture, cropped to its content. */
    public static Bitmap savedImage;

    /**
     * A copy of the picture whose edges fade out: the picture's own outline is blurred by the
     * amount (1..255) and the picture is kept only where that blurred outline is.
     */
    public static Bitmap sideBlur(Bitmap src, int amount) {
        float radius = Math.max(1f, amount / 10f);
        Bitmap alpha = src.extractAlpha();
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        canvas.drawBitmap(alpha, 0, 0, maskPaint);
        Paint photoPaint = new Paint();
        photoPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, photoPaint);
        // The blur also spreads outwards; only the picture's own area is kept.
        Paint outline = new Paint();
        outline.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(alpha, 0, 0, outline);
        alpha.recycle();
        return result;
    }

    /** The photo kept only where the shape mask, stretched to the photo, is opaque. */
    public static Bitmap processingBitmap(Bitmap photo, Bitmap mask) {
        if (mask == null) {
            return photo;
        }
        Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(mask, null, new Rect(0, 0, photo.getWidth(), photo.getHeight()), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(photo, 0, 0, paint);
        return result;
    }

    /** Scales the picture to fit inside the given size, keeping its proportions. */
    public static Bitmap resize(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static Bitmap resizeBitmapByWidth(Bitmap bitmap, int width) {
        int height = Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap loadBitmapFromUri(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }

    /** Crops to the bounds of the pixels that are not fully transparent. */
    public static Bitmap cropBitmapTransparency(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((pixels[y * width + x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * Writes the picture as a JPEG and scans it into the media store. When the scan is done, the
     * saving screen's onScanCompleted is called with the two flags.
     */
    public static void savePhotoWithFlag(Context context, File file, Bitmap bitmap, boolean isShare, boolean isSetWallpaper) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        new MyMediaScannerConnectionClient(file.getAbsolutePath(),
                (MyMediaScannerConnectionClient.MediaScannerConnectionMaker) context, isShare, isSetWallpaper).scan(context);
    }

    public static boolean deleteDirectory(File path) {
        File[] files = path.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
        return path.delete();
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Loads the image off the main thread and reports the result on the main thread. The flag
     * is passed by callers for images that the loader reads as they are.
     */
    public static void loadImageSyncDecrypted(String uri, ImageLoadingListener listener, boolean isEncrypted) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = ImageLoader.getInstance().loadImageSync(uri);
            } catch (RuntimeException | OutOfMemoryError e) {
                e.printStackTrace();
            }
            Bitmap loaded = bitmap;
            mainHandler.post(() -> {
                if (loaded != null) {
                    listener.onLoadingComplete(uri, null, loaded);
                } else {
                    listener.onLoadingFailed(uri, null, new FailReason(FailReason.FailType.UNKNOWN, null));
                }
            });
        }).start();
    }
}
