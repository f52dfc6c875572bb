/*
 * Stores black-and-white shape records in the bwShapes SQLite table, with the same column layout
 * as blurShapes: a shape id plus icon, frame and mask strings. insertImagesData appends one row,
 * and getAllImagesData returns every row as a ShapeData.ShapeSub, so both tables feed the same
 * model type. Each method builds its own DatabaseHelper, opens a writable database, and closes it
 * before returning.
 */
package com.draronor.mensweatshirtphotosuit.vq1.rest.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draronor.mensweatshirtphotosuit.vq1.rest.model.ShapeData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.DatabaseHelper;

import java.util.ArrayList;

public class BwShapes {

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_SHAPE_ID = "bwShapeId";
    private static final String COLUMN_SHAPE_ICON = "bwShapeIcon";
    private static final String COLUMN_SHAPE_FRAME = "bwShapeFrame";
    private static final String COLUMN_SHAPE_MASK = "bwShapeMask";

    private static final String TABLE_NAME = "bwShapes";
    /**
     * The id column is filled by SQLite on insert. bwShapeId carries no unique constraint, so
     * duplicate shape ids become separate rows.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_ID +
            " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_SHAPE_ID + " INTEGER," + COLUMN_SHAPE_ICON + " TEXT," +
            COLUMN_SHAPE_FRAME + " TEXT," + COLUMN_SHAPE_MASK + " TEXT"+")";

    public void insertImagesData(Context context, int shapeId, String shapeIcon, String shapeFrame, String shapeMask){

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();

        // Only the four caller columns are put, and id is left for SQLite; a null string argument
        // is stored as SQL NULL.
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
        // No ORDER BY is given, so callers should not rely on the order of the returned list.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        Cursor c = db.rawQuery(selectQuery, null);

        // An empty table makes moveToFirst return false, and the method returns an empty list.
        if(c.moveToFirst()){
            do{
                ShapeData.ShapeSub subData = new ShapeData.ShapeSub();

                // Each row is copied field by field, with the row id in tableId and bwShapeId in
                // shapeId.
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
