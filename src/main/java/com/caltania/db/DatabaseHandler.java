package com.caltania.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of the store's modules.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    public DatabaseHandler(Context context) {
        super(context, "modules.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE modules (id INTEGER PRIMARY KEY, name TEXT, description TEXT, type TEXT, link TEXT,"
                + " changelog TEXT, size TEXT, downloads TEXT, version TEXT, package TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The module stored under that name, its columns in the order of the table. */
    public Cursor fetchModuleDetails(String name) {
        return getReadableDatabase().rawQuery("SELECT * FROM modules WHERE name = ?", new String[]{name});
    }
}
