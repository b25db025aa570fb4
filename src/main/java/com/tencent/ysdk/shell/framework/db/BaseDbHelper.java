/*
 * Gives the SQLite-backed stores one entry point for reading and writing rows. Each call opens the
 * database on demand through SQLiteOpenHelper and holds the instance's lock, so calls through one
 * helper run one at a time. Subclasses supply onCreate and onUpgrade for their own tables.
 */
package com.tencent.ysdk.shell.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.storage.Logger2;

import com.tencent.ysdk.shell.framework.h.QueryParams;

/**
 * Base of the SDK's SQLite caches (QQ, WX and guest users, CGI reports): opens the named database
 * and runs the queries, inserts, updates and deletes of its subclasses. A failed call is logged
 * and answered like an empty result (null cursor, -1 row id, 0 rows).
 */
public abstract class BaseDbHelper extends SQLiteOpenHelper {

    public BaseDbHelper(Context context, String name, int version) {
        // A null cursor factory gives the default cursors.
        super(context, name, null, version);
    }

    /**
     * Returns all columns (null projection), with no GROUP BY or HAVING. The lock is released once
     * the cursor is returned, and the caller must close it.
     */
    public synchronized Cursor query(QueryParams query) {
        try {
            return getReadableDatabase().query(query.table, null, query.selection, query.selectionArgs,
                    null, null, query.orderBy, query.limit);
        } catch (Exception e) {
            Logger2.error("YSDK_DB", e);
            return null;
        }
    }

    public synchronized long insert(String table, String nullColumnHack, ContentValues values) {
        try {
            // SQLiteDatabase.insert itself returns -1 on a constraint failure without throwing, so
            // -1 covers both cases.
            return getWritableDatabase().insert(table, nullColumnHack, values);
        } catch (Exception e) {
            Logger2.error("YSDK_DB", e);
            return -1L;
        }
    }

    public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            // A null whereClause updates every row; WxLoginModule.logout relies on that.
            return getWritableDatabase().update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            Logger2.error("YSDK_DB", e);
            return 0;
        }
    }

    public synchronized int delete(String table, String whereClause, String[] whereArgs) {
        try {
            return getWritableDatabase().delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            Logger2.error("YSDK_DB", e);
            return 0;
        }
    }
}
