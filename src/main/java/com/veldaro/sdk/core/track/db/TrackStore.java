/*
 * Persists TrackRecords in one SQLite table so tracked events survive until they are read back and
 * cleared. getInstance hands out one instance per application context. save and saveAll append
 * rows, getAll returns them in insertion order and clear empties the table. Every public data
 * method is synchronized on the instance, so calls on the same store run one at a time.
 */
package com.veldaro.sdk.core.track.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veldaro.sdk.core.APCore;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the tracked events waiting to be reported, in the order they were saved.
 */
public class TrackStore extends SQLiteOpenHelper {

    private static final String DB_NAME = "veldaro_track.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "track_record";
    private static final String COL_ID = "id";
    private static final String COL_TYPE = "type";
    private static final String COL_CODE = "code";
    private static final String COL_MSG = "msg";
    private static final String COL_TAG = "tag";
    private static final String COL_INFO = "info";
    private static final String COL_TS = "ts";

    /**
     * The current helper and the context it was built for; both are replaced together under the
     * class lock in getInstance.
     */
    private static TrackStore instance;
    private static Context instanceContext;

    private TrackStore(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The store of APCore.getContext(); null while APCore has no context.
     */
    public static synchronized TrackStore getInstance() {
        Context context = APCore.getContext();
        if (context == null) {
            return null;
        }
        // A context from APCore that differs from the stored one closes the previous helper's
        // database before a new helper is opened.
        if (instance == null || instanceContext != context) {
            if (instance != null) {
                instance.close();
            }
            instance = new TrackStore(context);
            instanceContext = context;
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_TYPE + " TEXT, "
                + COL_CODE + " TEXT, "
                + COL_MSG + " TEXT, "
                + COL_TAG + " TEXT, "
                + COL_INFO + " TEXT, "
                + COL_TS + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards every stored record and recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void save(TrackRecord record) {
        getWritableDatabase().insert(TABLE, null, toValues(record));
    }

    public synchronized void saveAll(List<TrackRecord> records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // One transaction for the batch: if the loop throws (a null record, for one),
        // endTransaction runs without setTransactionSuccessful and the whole batch is rolled back.
        db.beginTransaction();
        try {
            for (TrackRecord record : records) {
                db.insert(TABLE, null, toValues(record));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Every stored record, oldest first.
     */
    public synchronized List<TrackRecord> getAll() {
        List<TrackRecord> records = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{COL_TYPE, COL_CODE, COL_MSG, COL_TAG, COL_INFO, COL_TS},
                null, null, null, null, COL_ID + " ASC");
        try {
            while (cursor.moveToNext()) {
                TrackRecord record = new TrackRecord();
                // Column indexes follow the projection order above, not the table's.
                record.setType(cursor.getString(0));
                record.setCode(cursor.getString(1));
                record.setMsg(cursor.getString(2));
                record.setTag(cursor.getString(3));
                record.setInfo(cursor.getString(4));
                record.setTimestamp(cursor.getString(5));
                records.add(record);
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    public synchronized void clear() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    /**
     * Null fields are stored as SQL NULL and come back as null from getAll.
     */
    private static ContentValues toValues(TrackRecord record) {
        ContentValues values = new ContentValues();
        values.put(COL_TYPE, record.getType());
        values.put(COL_CODE, record.getCode());
        values.put(COL_MSG, record.getMsg());
        values.put(COL_TAG, record.getTag());
        values.put(COL_INFO, record.getInfo());
        values.put(COL_TS, record.getTimestamp());
        return values;
    }
}
