/*
 * Persists overlay records in the overlays SQLite table, each an integer overlay id and an image
 * string. insertImagesData adds a row, and getAllImagesData reads all rows into
 * OverlayData.OverlaySub.SubOverlayData objects. These are created with new and no enclosing
 * instance, so that class is a static nested type. Each call opens and closes its own database
 * through DatabaseHelper.
 */
package com.draronor.mensweatshirtphotosuit.vq1.rest.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draronor.mensweatshirtphotosuit.vq1.rest.model.OverlayData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.DatabaseHelper;

import java.util.ArrayList;

public class Overlays {

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_OVERLAY_ID = "overlay_id";
    private static final String COLUMN_OVERLAY_IMAGE = "overlay_image";

    private static final String TABLE_NAME = "overlays";
    /**
     * Unlike the camel-case column names in the other tables, these use underscores. id is
     * assigned by SQLite, and overlay_id may repeat across rows.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_ID +
            " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_OVERLAY_ID + " INTEGER," + COLUMN_OVERLAY_IMAGE + " TEXT" +")";

    public void insertImagesData(Context context, int overlayId, String overlayImage){

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(COLUMN_OVERLAY_ID, overlayId);
        values.put(COLUMN_OVERLAY_IMAGE, overlayImage);

        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public ArrayList<OverlayData.OverlaySub.SubOverlayData> getAllImagesData(Context context){

        ArrayList<OverlayData.OverlaySub.SubOverlayData> subDataList = new ArrayList<>();

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        // No ORDER BY is used, so the order of returned overlays is not fixed here.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        Cursor c = db.rawQuery(selectQuery, null);

        // When the table is empty, moveToFirst is false and the result is an empty list.
        if(c.moveToFirst()){
            do{
                OverlayData.OverlaySub.SubOverlayData subData = new OverlayData.OverlaySub.SubOverlayData();

                // tableId takes the autoincrement row id, and overlayId takes the stored
                // overlay_id.
                subData.setTableId(c.getInt(c.getColumnIndex(COLUMN_ID)));
                subData.setOverlayId(c.getInt(c.getColumnIndex(COLUMN_OVERLAY_ID)));
                subData.setOverlayImage(c.getString(c.getColumnIndex(COLUMN_OVERLAY_IMAGE)));

                subDataList.add(subData);
            }while(c.moveToNext());
        }

        db.close();
        c.close();
        return subDataList;
    }
}
