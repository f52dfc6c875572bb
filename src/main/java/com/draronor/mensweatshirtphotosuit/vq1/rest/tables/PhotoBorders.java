/*
 * Saves and loads photo border records in the photoBorders SQLite table, where each row is an
 * integer border id and an image string. insertImagesData appends one row, and getAllImagesData
 * returns all rows as BorderData.BorderSub, the same model type the bgBorders table produces.
 * Every call creates its own DatabaseHelper, opens a writable database, and closes it before
 * returning.
 */
package com.draronor.mensweatshirtphotosuit.vq1.rest.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draronor.mensweatshirtphotosuit.vq1.rest.model.BorderData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.DatabaseHelper;

import java.util.ArrayList;

public class PhotoBorders {

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_BORDER_ID = "photoBorderId";
    private static final String COLUMN_BORDER_IMAGE = "photoBorderImage";

    private static final String TABLE_NAME = "photoBorders";
    /**
     * id is filled by SQLite, and photoBorderId has no unique constraint, so duplicate ids become
     * separate rows.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_ID +
            " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_BORDER_ID + " INTEGER," + COLUMN_BORDER_IMAGE + " TEXT" +")";

    /**
     * The cropId and cropImage arguments are stored in photoBorderId and photoBorderImage; nothing
     * else is written.
     */
    public void insertImagesData(Context context, int cropId, String cropImage){

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(COLUMN_BORDER_ID, cropId);
        values.put(COLUMN_BORDER_IMAGE, cropImage);

        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public ArrayList<BorderData.BorderSub> getAllImagesData(Context context){

        ArrayList<BorderData.BorderSub> subDataList = new ArrayList<>();

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        // Without ORDER BY, rows return in whatever order SQLite produces.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        Cursor c = db.rawQuery(selectQuery, null);

        // For an empty table moveToFirst returns false, so the method returns an empty list rather
        // than null.
        if(c.moveToFirst()){
            do{
                BorderData.BorderSub subData = new BorderData.BorderSub();

                // The autoincrement row id fills tableId, and photoBorderId fills borderId.
                subData.setTableId(c.getInt(c.getColumnIndex(COLUMN_ID)));
                subData.setBorderId(c.getInt(c.getColumnIndex(COLUMN_BORDER_ID)));
                subData.setBorderImage(c.getString(c.getColumnIndex(COLUMN_BORDER_IMAGE)));

                subDataList.add(subData);
            }while(c.moveToNext());
        }

        db.close();
        c.close();
        return subDataList;
    }
}
