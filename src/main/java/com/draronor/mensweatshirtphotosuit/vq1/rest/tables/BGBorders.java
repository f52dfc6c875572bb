/*
 * Writes and reads rows of the bgBorders SQLite table, where each row pairs an integer background
 * id with an image string. insertImagesData adds one row, and getAllImagesData reads every row
 * back as BorderData.BorderSub objects. Each call opens its own database through a new
 * DatabaseHelper and closes it before returning, so no connection is held between calls.
 */
package com.draronor.mensweatshirtphotosuit.vq1.rest.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draronor.mensweatshirtphotosuit.vq1.rest.model.BorderData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.DatabaseHelper;

import java.util.ArrayList;

public class BGBorders {

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_BG_ID = "photoBGId";
    private static final String COLUMN_BG_IMAGE = "photoBGImage";

    private static final String TABLE_NAME = "bgBorders";
    /**
     * SQLite fills the id column itself, so inserts never supply it. photoBGId has no unique
     * constraint, so inserting the same bgId twice yields two rows with different ids.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_ID +
            " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_BG_ID + " INTEGER," + COLUMN_BG_IMAGE + " TEXT" +")";

    public void insertImagesData(Context context, int bgId, String bgImage){

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(COLUMN_BG_ID, bgId);
        values.put(COLUMN_BG_IMAGE, bgImage);

        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public ArrayList<BorderData.BorderSub> getAllImagesData(Context context){

        ArrayList<BorderData.BorderSub> subDataList = new ArrayList<>();

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        // The query has no ORDER BY, so rows come back in whatever order SQLite returns them.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        Cursor c = db.rawQuery(selectQuery, null);

        // On an empty table moveToFirst returns false, so the loop is skipped and an empty list,
        // not null, is returned.
        if(c.moveToFirst()){
            do{
                BorderData.BorderSub subData = new BorderData.BorderSub();

                // tableId receives the SQLite row id, which is separate from the photoBGId value
                // placed in borderId.
                subData.setTableId(c.getInt(c.getColumnIndex(COLUMN_ID)));
                subData.setBorderId(c.getInt(c.getColumnIndex(COLUMN_BG_ID)));
                subData.setBorderImage(c.getString(c.getColumnIndex(COLUMN_BG_IMAGE)));

                subDataList.add(subData);
            }while(c.moveToNext());
        }

        db.close();
        c.close();
        return subDataList;
    }
}
