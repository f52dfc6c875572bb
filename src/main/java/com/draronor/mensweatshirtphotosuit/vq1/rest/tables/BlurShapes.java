/*
 * Keeps blur shape records in the blurShapes SQLite table, where each row holds a shape id and
 * three image strings for icon, frame and mask. insertImagesData writes one row, and
 * getAllImagesData reads all rows into ShapeData.ShapeSub objects. The column list in
 * CREATE_TABLE, the insert and the read must therefore stay in step. Every call opens a fresh
 * writable database through DatabaseHelper and closes it when done.
 */
package com.draronor.mensweatshirtphotosuit.vq1.rest.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draronor.mensweatshirtphotosuit.vq1.rest.model.ShapeData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.DatabaseHelper;

import java.util.ArrayList;

public class BlurShapes {

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_SHAPE_ID = "blurShapeId";
    private static final String COLUMN_SHAPE_ICON = "blurShapeIcon";
    private static final String COLUMN_SHAPE_FRAME = "blurShapeFrame";
    private static final String COLUMN_SHAPE_MASK = "blurShapeMask";

    private static final String TABLE_NAME = "blurShapes";
    /**
     * SQLite assigns id. blurShapeId is not unique, so repeated inserts with one shape id give
     * separate rows, and all of them are returned later.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_ID +
            " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_SHAPE_ID + " INTEGER," + COLUMN_SHAPE_ICON + " TEXT," +
            COLUMN_SHAPE_FRAME + " TEXT," + COLUMN_SHAPE_MASK + " TEXT"+")";

    public void insertImagesData(Context context, int shapeId, String shapeIcon, String shapeFrame, String shapeMask){

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();

        // The mask column is what this table adds over photoShapes. A null string argument is
        // stored as SQL NULL and read back as null.
        values.put(COLUMN_SHAPE_ID, shapeId);
        values.put(COLUMN_SHAPE_ICON, shapeIcon);
        values.put(COLUMN_SHAPE_FRAME, shapeFrame);
        values.put(COLUMN_SHAPE_MASK, shapeMask);

        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public ArrayList<ShapeData.ShapeSub> getAllImagesData(Context context){

        ArrayList<ShapeData.ShapeSub> subDataList = new ArrayList<>();

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        // Without ORDER BY, the row order is whatever SQLite returns.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        Cursor c = db.rawQuery(selectQuery, null);

        // With no rows, moveToFirst is false and the method returns an empty list.
        if(c.moveToFirst()){
            do{
                ShapeData.ShapeSub subData = new ShapeData.ShapeSub();

                // tableId carries the autoincrement row id, while shapeId carries the caller's
                // blurShapeId value.
                subData.setTableId(c.getInt(c.getColumnIndex(COLUMN_ID)));
                subData.setShapeId(c.getInt(c.getColumnIndex(COLUMN_SHAPE_ID)));
                subData.setShapeIcon(c.getString(c.getColumnIndex(COLUMN_SHAPE_ICON)));
                subData.setShapeFrame(c.getString(c.getColumnIndex(COLUMN_SHAPE_FRAME)));
                subData.setShapeMask(c.getString(c.getColumnIndex(COLUMN_SHAPE_MASK)));

                subDataList.add(subData);
            }while(c.moveToNext());
        }

        db.close();
        c.close();
        return subDataList;
    }
}
