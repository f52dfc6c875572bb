/*
 * Saves and loads frame records in the frames SQLite table, each being an integer frame id and an
 * image string. insertImagesData appends one row, and getAllImagesData converts every row into a
 * FrameData.SubFrameData. Both methods open their own database through a new DatabaseHelper and
 * close it before returning, so calls share no connection.
 */
package com.draronor.mensweatshirtphotosuit.vq1.rest.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draronor.mensweatshirtphotosuit.vq1.rest.model.FrameData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.DatabaseHelper;

import java.util.ArrayList;

public class Frames {

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_FRAME_ID = "frameId";
    private static final String COLUMN_FRAME_IMAGE = "frameImage";

    private static final String TABLE_NAME = "frames";
    /**
     * SQLite generates id. frameId is not unique, so inserting the same frame twice leaves two
     * rows.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_ID +
            " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_FRAME_ID + " INTEGER," + COLUMN_FRAME_IMAGE + " TEXT" +")";

    public void insertImagesData(Context context, int frameId, String frameImage){

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(COLUMN_FRAME_ID, frameId);
        values.put(COLUMN_FRAME_IMAGE, frameImage);

        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public ArrayList<FrameData.SubFrameData> getAllImagesData(Context context){

        ArrayList<FrameData.SubFrameData> subDataList = new ArrayList<>();

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        // The query has no ORDER BY, so the list order is whatever SQLite yields.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        Cursor c = db.rawQuery(selectQuery, null);

        // For an empty table moveToFirst fails, so the loop never runs and an empty list is
        // returned.
        if(c.moveToFirst()){
            do{
                FrameData.SubFrameData subData = new FrameData.SubFrameData();

                // The SQLite row id goes into tableId, and the caller's frameId goes into frameId.
                subData.setTableId(c.getInt(c.getColumnIndex(COLUMN_ID)));
                subData.setFrameId(c.getInt(c.getColumnIndex(COLUMN_FRAME_ID)));
                subData.setFrameImage(c.getString(c.getColumnIndex(COLUMN_FRAME_IMAGE)));

                subDataList.add(subData);
            }while(c.moveToNext());
        }

        db.close();
        c.close();
        return subDataList;
    }
}
