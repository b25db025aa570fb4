/*
 * Lazily creates one process-wide SQLite helper for the database "YSDK_R" at version 1, which
 * holds a single report_cgi table with an integer primary key and key, type and blob columns.
 * getInstance uses double-checked locking on a volatile field, so every caller shares one helper
 * after the first call. A version change in either direction drops the table and recreates it
 * empty, so stored rows do not survive a version change.
 */
package app.cache.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import user.qq.db.QQUserDbHelper;

import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.db.BaseDbHelper;

public class ReportDbHelper extends BaseDbHelper {

    public static final String TABLE_NAME = "report_cgi";

    public ReportDbHelper(Context context, String dbName, int dbVersion) {
        super(context, dbName, dbVersion);
    }

    /**
     * Volatile so that a thread seeing a non-null value also sees a fully constructed helper; the
     * outer null check skips locking after the first call.
     */
    public static volatile ReportDbHelper instance = null;

    public static ReportDbHelper getInstance() {
        if (instance == null) {
            // creation is guarded by the QQ user database's class lock
            synchronized (QQUserDbHelper.class) {
                if (instance == null) {
                    // SdkConfig must already hold a context before the first call, since the
                    // helper is built from it.
                    instance = new ReportDbHelper(SdkConfig.getInstance().getContext(), "YSDK_R", 1);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Errors are printed and swallowed, so a failed create leaves the table missing instead of
        // throwing to the caller.
        try {
            String sql = "CREATE TABLE IF NOT EXISTS " + "[" + TABLE_NAME

                    + "] ([ _id ] INTEGER PRIMARY KEY,"
                    + "key TEXT,"
                    + "type TEXT,"
                    + "blob BLOB"
                    + ");";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("Override")
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Dropping first is required because CREATE TABLE IF NOT EXISTS alone would keep the
            // old table and its rows.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
