/*
 * Opens the app's single SQLite database and, when it is first created, runs the CREATE_TABLE
 * string of each of nine catalogue table classes. Table classes such as Stickers make a new helper
 * for each read or write.
 */
package com.draronor.mensweatshirtphotosuit.vq1.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.BGBorders;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.BlurShapes;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.BwShapes;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.Frames;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.Overlays;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.Paints;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.PhotoBorders;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.PhotoShapes;
import com.draronor.mensweatshirtphotosuit.vq1.rest.tables.Stickers;

/**
 * Creates the tables that hold the items picked from the server catalogues.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "photo_suit.db";
    /**
     * onUpgrade is empty, so raising this number runs no schema change on existing databases.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the database file does not exist yet, so a
        // table added to this list is not made in an already installed database.
        db.execSQL(Frames.CREATE_TABLE);
        db.execSQL(Paints.CREATE_TABLE);
        db.execSQL(Overlays.CREATE_TABLE);
        db.execSQL(PhotoBorders.CREATE_TABLE);
        db.execSQL(BGBorders.CREATE_TABLE);
        db.execSQL(BlurShapes.CREATE_TABLE);
        db.execSQL(BwShapes.CREATE_TABLE);
        db.execSQL(PhotoShapes.CREATE_TABLE);
        db.execSQL(Stickers.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
