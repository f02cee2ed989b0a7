/*
 * Stores string name/value pairs in a SQLite table named Settings, plus a one-row RATE_SETTINGS
 * table that holds two rating flags. An instance built with a Context acts as the database helper.
 * One built with a name and value also acts as a record whose save, insert and delete write its
 * own fields. That second constructor reuses the static ctx, so a Context-built instance must
 * exist first, and each query closes its cursor before returning.
 */
package com.calledor.ac.remote.Models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AcLgSettingsDBUtils  extends SQLiteOpenHelper {

   public String name;
   public String value;
   /**
    * Row id that save and delete target; no constructor here sets it, so a new instance holds 0.
    */
   int id;

    public static final int DBversion = 1;
    public static final String DBname = " Settings.db";
    public static final String Tablename = "Settings";

    /**
     * Written by the Context constructor and read by the name/value one; until a Context-built
     * instance exists, it is null.
     */
    public static Context ctx;


    public AcLgSettingsDBUtils(Context context)
    {
        super(context, DBname, null, DBversion);
        ctx = context;
    }

    public AcLgSettingsDBUtils( String name, String value) {
        super(ctx, DBname, null, DBversion);
        this.name = name;
        this.value = value;
    }

    /**
     * Runs only when the database file is first created; an exception in any statement is logged
     * and the statements after it are skipped.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE `Settings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`name` TEXT,`value` TEXT);");
            // One row that setIsRate and setIsClickedOk update.
            db.execSQL("CREATE TABLE `RATE_SETTINGS` (`isRated` INTEGER DEFAULT 0,`isClickedOk` INTEGER DEFAULT 0);");
            db.execSQL("INSERT INTO `RATE_SETTINGS` DEFAULT VALUES;");

        } catch (SQLiteException e) {
            Log.e(this.getClass().getName(), e.getMessage());
        }
    }

    /**
     * Empty: at version 1 there are no migrations to run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }

    /**
     * Runs SQL supplied by the caller. A non-null name binds the query's single ? placeholder;
     * when name is null, the query must have no placeholders. Each result row must expose name and
     * value columns, for example "SELECT name, value FROM Settings WHERE name = ?" with name "x".
     */
    public List<AcLgSettingsDB> findWithQuery(String query_string, String name) {
        List<AcLgSettingsDB> dbList = new ArrayList<>();
        Cursor c;
        SQLiteDatabase db = this.getWritableDatabase();
        if (name != null) {
            c = db.rawQuery(query_string, new String[]{name});
        } else {
            c = db.rawQuery(query_string, null);
        }
        try {
            while (c.moveToNext()) {
                dbList.add(new AcLgSettingsDB(c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("value"))));
            }
        } catch (SQLiteException err) {
            err.printStackTrace();
        }
        c.close();
        return dbList;
    }

    // Find by id
    public AcLgSettingsDB findById(int id) {
        AcLgSettingsDB dbItem = null;
        Cursor c;
        SQLiteDatabase db = this.getWritableDatabase();
        c = db.rawQuery("SELECT * FROM `Settings` WHERE id = ?", new String[]{String.valueOf(id)});
        try {
            if (c.moveToFirst()) {
                dbItem = new AcLgSettingsDB(c.getInt(c.getColumnIndex("id")),  c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("value")));
            }
        } catch (SQLiteException err) {
            Log.e(this.getClass().getName(), err.getMessage());
        }
        c.close();
        return dbItem;
    }

    //  Find the first row matching a WHERE clause
    public  List<AcLgSettingsDB>  find(String query, String[] arrayOfString) {
        List<AcLgSettingsDB> dbList = new ArrayList<>();
        Cursor c;
        SQLiteDatabase db = this.getWritableDatabase();
        c = db.rawQuery("SELECT * FROM `Settings` WHERE " + query, arrayOfString);
        try {
            if (c.moveToFirst()) {
                dbList.add(new AcLgSettingsDB(c.getInt(c.getColumnIndex("id")),  c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("value"))));
            }
        } catch (SQLiteException err) {
            Log.e(this.getClass().getName(), err.getMessage());
        }

        c.close();
        return dbList;
    }


    public int getId() {
        return id;
    }



    public  List<AcLgSettingsDB>  listAll() {
        List<AcLgSettingsDB> dbList = new ArrayList<>();
        Cursor c;
        SQLiteDatabase db = this.getWritableDatabase();
        c = db.rawQuery("SELECT * FROM `Settings`", null);
        try {
            while (c.moveToNext()) {
                dbList.add(new AcLgSettingsDB(c.getInt(c.getColumnIndex("id")),  c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("value"))));
            }
        } catch (SQLiteException err) {
            Log.e(this.getClass().getName(), err.getMessage());
        }
        c.close();
        return dbList;
    }

    /**
     * Looks up the row whose id equals this.id. If one exists, it overwrites that row's name and
     * value; if none does, it falls back to insert. The new row's AUTOINCREMENT id is not copied
     * back into this.id.
     */
    public void save() {
        AcLgSettingsDB lookUp = findById(this.id);
        if (lookUp == null) {
            insert();
       } else {
            Log.e(this.getClass().getName(), "update");
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", this.name);
            values.put("value", this.value);
            db.update("Settings", values, "id=?", new String[]{String.valueOf(this.id)});
        }
    }


    public void insert() {
        if ((name == null || value == null)){
            // Both name and value are required
            return;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        db.insert("Settings", null, values);
    }

    /**
     * Removes only the row matching this.id; if no row matches, nothing is deleted and success is
     * still logged.
     */
    public void delete(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from `Settings` where id = ?", new String[]{String.valueOf(this.id)});
        Log.e(this.getClass().getName(), "Delete successfully");
    }

    /**
     * The update has no WHERE clause, so it writes every RATE_SETTINGS row, which is the single
     * row onCreate inserted; true stores 1 and false stores 0. It then closes the database, and
     * the helper's next getWritableDatabase call reopens it.
     */
    public void setIsRate(boolean isRate)
    {
        Log.e(this.getClass().getName(),"setIsRate: " );
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put("isRated", isRate ? 1 : 0);
        db.update("RATE_SETTINGS" , args, null, null);
        db.close();
    }

    /**
     * Same single-row update as setIsRate, but for isClickedOk, leaving isRated unchanged.
     */
    public void setIsClickedOk(boolean isClicked)
    {
        Log.e(this.getClass().getName(),"setIsClickedOk: " );
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put("isClickedOk", isClicked ? 1 : 0);
        db.update("RATE_SETTINGS" , args, null, null);
        db.close();
    }

}
