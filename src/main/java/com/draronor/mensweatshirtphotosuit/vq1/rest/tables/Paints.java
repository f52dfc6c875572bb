/*
 * Stores paint categories in the paints SQLite table. Each row is a category id, one category
 * image, and the category's image list packed into a single comma-joined TEXT value.
 * insertImagesData writes a row with the list already joined by the caller, and getAllImagesData
 * reads every row into a PaintData.PaintSub, splitting that value back into a list. Each call
 * opens its own database through DatabaseHelper and closes it afterwards.
 */
package com.draronor.mensweatshirtphotosuit.vq1.rest.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draronor.mensweatshirtphotosuit.vq1.rest.model.PaintData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class Paints {

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_PAINT_ID = "paint_id";
    private static final String COLUMN_PAINT_IMAGE = "paint_image";
    private static final String COLUMN_PAINT_IMAGES = "paint_images";

    private static final String TABLE_NAME = "paints";
    /**
     * SQLite fills id. paint_id is not unique, so the same category inserted twice gives two rows.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_ID +
            " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_PAINT_ID + " INTEGER," + COLUMN_PAINT_IMAGE + " TEXT,"
            + COLUMN_PAINT_IMAGES + " TEXT"+")";

    /**
     * paintImages must arrive already comma-joined; it is stored as is in one TEXT column and
     * split again on read.
     */
    public void insertImagesData(Context context, int paintId, String paintImage, String paintImages){

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(COLUMN_PAINT_ID, paintId);
        values.put(COLUMN_PAINT_IMAGE, paintImage);
        values.put(COLUMN_PAINT_IMAGES, paintImages);

        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public ArrayList<PaintData.PaintSub> getAllImagesData(Context context){

        ArrayList<PaintData.PaintSub> subDataList = new ArrayList<>();

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        // There is no ORDER BY, so category order depends on SQLite.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        Cursor c = db.rawQuery(selectQuery, null);

        // An empty table makes moveToFirst false, so an empty list is returned.
        if(c.moveToFirst()){
            do{
                PaintData.PaintSub subData = new PaintData.PaintSub();

                subData.setTableId(c.getInt(c.getColumnIndex(COLUMN_ID)));
                subData.setPaintCatId(c.getInt(c.getColumnIndex(COLUMN_PAINT_ID)));
                subData.setPaintCatImg(c.getString(c.getColumnIndex(COLUMN_PAINT_IMAGE)));

                // split(",") turns "a.png,b.png" into two items and "" into one empty item, and it
                // drops trailing empties, so "a.png," gives only a.png. An image name that itself
                // contains a comma is cut in two.
                String[] images = c.getString(c.getColumnIndex(COLUMN_PAINT_IMAGES)).split(",");
                // Arrays.asList returns a fixed-size view, so wrapping it in a new ArrayList gives
                // a list that callers can grow or shrink.
                subData.setPaintImages(new ArrayList<>(Arrays.asList(images)));

                subDataList.add(subData);
            }while(c.moveToNext());
        }

        db.close();
        c.close();
        return subDataList;
    }
}
