// Stand-in for the device's media store provider, which Robolectric does not have: the images
// table lists the image files on shared storage, read afresh on every query; scan_file answers
// with the scanned file's content Uri, as the media scanner does.
package stubdevice;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class GalleryProvider extends ContentProvider {

    private static final String TABLE = "images";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, title TEXT,"
                + " _display_name TEXT, _size INTEGER, datetaken INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " bucket_id TEXT, bucket_display_name TEXT, mime_type TEXT)");
        return true;
    }

    /** Adds the image files that are not listed yet and drops the rows whose file is gone. */
    private void sync() {
        try (Cursor rows = db.query(TABLE, new String[]{"_data"}, null, null, null, null, null)) {
            while (rows.moveToNext()) {
                if (!new File(rows.getString(0)).exists()) {
                    db.delete(TABLE, "_data = ?", new String[]{rows.getString(0)});
                }
            }
        }
        addImages(Environment.getExternalStoragePublicDirectory(""));
    }

    private void addImages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addImages(file);
            } else if (file.getName().matches("(?i).+\\.(jpe?g|png)")) {
                insertFile(file);
            }
        }
    }

    private void insertFile(File file) {
        ContentValues values = new ContentValues();
        String name = file.getName();
        values.put("_data", file.getAbsolutePath());
        values.put("title", name.substring(0, name.lastIndexOf('.')));
        values.put("_display_name", name);
        values.put("_size", file.length());
        values.put("datetaken", file.lastModified());
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("bucket_id", String.valueOf(file.getParentFile().getAbsolutePath().hashCode()));
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("mime_type", name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        sync();
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return null;
        }
        insertFile(new File(arg));
        Cursor cursor = db.query(TABLE, new String[]{"_id"}, "_data = ?", new String[]{arg}, null, null, null);
        Bundle result = new Bundle();
        if (cursor.moveToFirst()) {
            result.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
        }
        cursor.close();
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the rows go and the files stay on storage, so the next query's sync lists them
        // again, whereas the media store also deletes the files.
        return db.delete(TABLE, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored and the answer is null, where the media store adds the row and returns
        // its content Uri.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
