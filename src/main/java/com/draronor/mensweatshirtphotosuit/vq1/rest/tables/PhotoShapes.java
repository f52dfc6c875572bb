/*
 * Keeps photo shape records in the photoShapes SQLite table, where each row is a shape id with
 * icon and frame image strings. It has no mask column, unlike blurShapes and bwShapes, although
 * all three return ShapeData.ShapeSub. insertImagesData appends a row, and getAllImagesData reads
 * every row back, opening and closing its own database through DatabaseHelper on each call.
 */
package com.draronor.mensweatshirtphotosuit.vq1.rest.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draronor.mensweatshirtphotosuit.vq1.rest.model.ShapeData;
import com.draronor.mensweatshirtphotosuit.vq1.utils.DatabaseHelper;

import java.util.ArrayList;

public class PhotoShapes {

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_SHAPE_ID = "photoShapeId";
    private static final String COLUMN_SHAPE_ICON = "photoShapeIcon";
    private static final String COLUMN_SHAPE_FRAME = "photoShapeFrame";

    private static final String TABLE_NAME = "photoShapes";
    /**
     * SQLite assigns id, and photoShapeId may repeat, so reinserting a shape adds another row.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_ID +
            " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_SHAPE_ID + " INTEGER," + COLUMN_SHAPE_ICON + " TEXT," +
            COLUMN_SHAPE_FRAME + " TEXT"+")";

    public void insertImagesData(Context context, int shapeId, String shapeIcon, String shapeFrame){

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();

        // Only shape id, icon and frame are written; a null string argument is stored as SQL NULL.
        values.put(COLUMN_SHAPE_ID, shapeId);
        values.put(COLUMN_SHAPE_ICON, shapeIcon);
        values.put(COLUMN_SHAPE_FRAME, shapeFrame);

        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public ArrayList<ShapeData.ShapeSub> getAllImagesData(Context context){

        ArrayList<ShapeData.ShapeSub> subDataList = new ArrayList<>();

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        // The query has no ORDER BY, so the returned order is not fixed.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        Cursor c = db.rawQuery(selectQuery, null);

        // On an empty table moveToFirst is false, and the method returns an empty list.
        if(c.moveToFirst()){
            do{
                ShapeData.ShapeSub subData = new ShapeData.ShapeSub();

                subData.setTableId(c.getInt(c.getColumnIndex(COLUMN_ID)));
                subData.setShapeId(c.getInt(c.getColumnIndex(COLUMN_SHAPE_ID)));
                subData.setShapeIcon(c.getString(c.getColumnIndex(COLUMN_SHAPE_ICON)));
                // setShapeMask is never called here because this table has no mask column, so the
                // mask on these ShapeSub objects stays at whatever ShapeSub starts with.
                subData.setShapeFrame(c.getString(c.getColumnIndex(COLUMN_SHAPE_FRAME)));

                subDataList.add(subData);
            }while(c.moveToNext());
        }

        db.close();
        c.close();
        return subDataList;
    }
}
