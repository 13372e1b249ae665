/*
 * Keeps a local SQLite table of vehicle safety event rows, with every column TEXT except the
 * autoincrement ID. insertData writes a batch of EventNotification objects in one transaction.
 * getAllData returns a cursor over all rows sorted by COUNT_UPDATE. updateData writes one
 * COUNT_UPDATE value into every row, and deleteData empties the table. insertData, updateData and
 * deleteData close the database when they finish, while getAllData leaves the database and its
 * cursor open for the caller.
 */
package com.welvavex.fmsliteholcim.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvavex.fmsliteholcim.entity.EventNotification;

import java.util.ArrayList;

public class SafetyEventsDatabase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "SafetyEventData.db";
    public static final String TABLE_NAME = "SafetyEventData";
    /**
     * onCreate spells the column names out instead of using these constants, so renaming one here
     * without changing the create statement points inserts and queries at a column that does not
     * exist.
     */
    public static final String COL_1 = "ID";
    public static final String COL_2 = "VEHICLE_NUMBER";
    public static final String COL_3 = "LR_NUMBER";
    public static final String COL_4 = "EVENT_HA";
    public static final String COL_5 = "EVENT_HB";
    public static final String COL_6 = "EVENT_HM";
    public static final String COL_7 = "EVENT_CD";
    public static final String COL_8 = "EVENT_PD";
    public static final String COL_9 = "EVENT_ND";
    public static final String COL_10 = "EVENT_OVSD";
    public static final String COL_11 = "TOTAL_COUNT";
    public static final String COL_12 = "COUNT_UPDATE";
    public static final String COL_13 = "EVENT_IB";
    public static final String COL_14 = "GEOFENCE_OVSD";
    public static final String COL_15 = "OFF_ROUTE";
    public static final String COL_16 = "TIME";
    public static final String COL_17 = "SA";
    /**
     * Each ALTER appends one TEXT column at the end of the table, and rows already there read NULL
     * in it.
     */
    private static final String ALTER_TABLE_ADD_GEOFENCE = "ALTER TABLE " + TABLE_NAME + " ADD " + COL_14 + " TEXT";
    private static final String ALTER_TABLE_ADD_OFFROUTE = "ALTER TABLE " + TABLE_NAME + " ADD " + COL_15 + " TEXT";
    private static final String ALTER_TABLE_ADD_TIME = "ALTER TABLE " + TABLE_NAME + " ADD " + COL_16 + " TEXT";
    private static final String ALTER_TABLE_ADD_SA = "ALTER TABLE " + TABLE_NAME + " ADD " + COL_17 + " TEXT";

    public SafetyEventsDatabase(Context context) {
        // Raising this version makes the helper call onUpgrade on existing databases, and
        // onUpgrade keeps rows only on the step from 1 to 2.
        super(context, DATABASE_NAME, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the version 2 table in full, the four upgrade columns included, so a fresh
        // install never runs onUpgrade.
        db.execSQL("create table " + TABLE_NAME + " (ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "VEHICLE_NUMBER TEXT," +
                "LR_NUMBER TEXT," +
                "EVENT_HA TEXT," +
                "EVENT_HB TEXT, " +
                "EVENT_HM TEXT, " +
                "EVENT_CD TEXT, " +
                "EVENT_PD TEXT, " +
                "EVENT_ND TEXT," +
                "EVENT_OVSD TEXT," +
                "TOTAL_COUNT TEXT," +
                "COUNT_UPDATE TEXT, " +
                "EVENT_IB TEXT," +
                "GEOFENCE_OVSD TEXT," +
                "OFF_ROUTE TEXT," +
                "TIME TEXT," +
                "SA TEXT" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version 1 database gains the four newer columns here, one ALTER per column, and
        // keeps its rows.
        if(oldVersion == 1 && newVersion == 2){
            db.execSQL(ALTER_TABLE_ADD_GEOFENCE);
            db.execSQL(ALTER_TABLE_ADD_OFFROUTE);
            db.execSQL(ALTER_TABLE_ADD_TIME);
            db.execSQL(ALTER_TABLE_ADD_SA);
            return;
        }
        // Any other upgrade path drops the table and creates it again, empty, at the current
        // schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean insertData(ArrayList<EventNotification> eventNotifications) {
        // Holds only the result of the last insert, so the return value reflects the last
        // notification alone. An empty list leaves it at 0, and the method returns true.
        long result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // If an exception escapes the loop, setTransactionSuccessful is skipped and endTransaction
        // rolls back every row of the batch.
        db.beginTransaction();
        try {
            // One ContentValues is reused, but each pass puts all 16 columns again, so no value
            // carries over from the previous notification.
            ContentValues contentValues = new ContentValues();
            for (EventNotification notification : eventNotifications) {
                contentValues.put(COL_2, notification.getVehicleNumber());
                contentValues.put(COL_3, notification.getLrNumber());
                contentValues.put(COL_4, notification.getEventHA());
                contentValues.put(COL_5, notification.getEventHB());
                contentValues.put(COL_6, notification.getEventHM());
                contentValues.put(COL_7, notification.getEventCD());
                contentValues.put(COL_8, notification.getEventPD());
                contentValues.put(COL_9, notification.getEventND());
                contentValues.put(COL_10, notification.getEventOVSD());
                contentValues.put(COL_11, notification.getTotalCount());
                contentValues.put(COL_12, notification.getIsSafetyCountUpdated());
                contentValues.put(COL_13, notification.getEventIB());
                contentValues.put(COL_14, notification.getGeoFenceOVSD());
                contentValues.put(COL_15, notification.getOffRoute());
                contentValues.put(COL_16, notification.getTime());
                contentValues.put(COL_17, notification.getEventSA());
                // insert returns -1 for a failed row instead of throwing, so later rows are still
                // tried and committed with the rest.
                result = db.insert(TABLE_NAME, null, contentValues);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (result == -1) {
            if (db != null)
                db.close();
            return false;
        } else {
            if (db != null)
                db.close();
            return true;
        }
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        // COUNT_UPDATE is TEXT, so rows are ordered as strings: descending order puts "9" before
        // "10".
        Cursor res = db.rawQuery("select * from " + TABLE_NAME + " order by " + COL_12 + " DESC ", null);
        return res;
    }

    public Integer deleteData() {
        Integer result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // With no where clause every row is deleted, and the result is whatever delete reports for
        // that call.
        result = db.delete(TABLE_NAME, null, null);
        if (db != null)
            db.close();
        return result;
    }

    public boolean updateData(final String isCountUpdated) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_12, isCountUpdated);
        // insertData never sets ID and AUTOINCREMENT starts at 1, so ID != 0 matches every row.
        // The method returns true whatever update reports.
        db.update(TABLE_NAME, contentValues, "ID != ?", new String[]{"0"});
        if (db != null)
            db.close();
        return true;
    }
}
