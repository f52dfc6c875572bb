/*
 * Keeps picked stickers as rows of one SQLite table and reads them back as sticker entries.
 * DatabaseHelper.onCreate runs CREATE_TABLE, and each method then opens its own database through a
 * new DatabaseHelper and closes it before returning, so no connection is kept between calls.
 */
package com.draronor.mensweatshirtphotosuit.vq1.rest.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draronor.mensweatshirtphotosuit.vq1.rest.model.StickerData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.DatabaseHelper;

import java.util.ArrayList;

/**
 * Table helper for the stickers picked from the server catalogue.
 */
public class Stickers {

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_STICKER_ID = "sticker_id";
    private static final String COLUMN_STICKER_IMAGE = "sticker_image";

    private static final String TABLE_NAME = "stickers";
    /**
     * SQLite assigns id on insert, and getAllImagesData returns it as the table id; sticker_id is
     * not unique, so the same sticker inserted twice gives two rows.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_ID +
            " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_STICKER_ID + " INTEGER," + COLUMN_STICKER_IMAGE + " TEXT" + ")";

    public void insertImagesData(Context context, int stickerId, String stickerImage) {

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(COLUMN_STICKER_ID, stickerId);
        values.put(COLUMN_STICKER_IMAGE, stickerImage);

        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public ArrayList<StickerData.NormalStickerSub.SubStickerData> getAllImagesData(Context context) {

        ArrayList<StickerData.NormalStickerSub.SubStickerData> subDataList = new ArrayList<>();

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        Cursor c = db.rawQuery("SELECT  * FROM " + TABLE_NAME, null);

        // moveToFirst is false on an empty table, so the loop is skipped and an empty list is
        // returned.
        if (c.moveToFirst()) {
            do {
                StickerData.NormalStickerSub.SubStickerData subData = new StickerData.NormalStickerSub.SubStickerData();

                // Columns are looked up by name, so this does not depend on the column order in
                // CREATE_TABLE.
                subData.setTableId(c.getInt(c.getColumnIndex(COLUMN_ID)));
                subData.setStickerId(c.getInt(c.getColumnIndex(COLUMN_STICKER_ID)));
                subData.setStickerImage(c.getString(c.getColumnIndex(COLUMN_STICKER_IMAGE)));

                subDataList.add(subData);
            } while (c.moveToNext());
        }

        c.close();
        db.close();
        return subDataList;
    }
}
