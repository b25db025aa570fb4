/*
 * SQLite helper for the local QQ-user cache, database QQUser at schema version 4. It holds one
 * table, qq_user_info, with a unique open_id plus tokens and their expiries, pf data, profile
 * fields, an active flag and timestamps. getInstance builds one shared helper from the SDK
 * context. onCreate creates the table, and an upgrade or downgrade drops it and recreates it.
 * Schema errors are caught and printed, not thrown.
 */
package user.qq.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.db.BaseDbHelper;

/**
 * 本地缓存数据库
 */
public class QQUserDbHelper extends BaseDbHelper {


    /**
     * A different value here makes the helper run onUpgrade or onDowngrade on an existing
     * database, and both of those wipe qq_user_info.
     */
    public static final int DATABASE_VERSION = 4;  // 数据库版本
    public static final String DATABASE_NAME = "QQUser";  // 数据库名

    public static volatile QQUserDbHelper instance;

    public QQUserDbHelper(Context context, String name, int version) {
        super(context, name, version);
    }


    public static QQUserDbHelper getInstance() {
        if (instance == null) {
            synchronized (QQUserDbHelper.class) {
                if (instance == null) {
                    // The context comes from SdkConfig on the first call only; later calls return
                    // this same helper.
                    instance = new QQUserDbHelper(SdkConfig.getInstance().getContext(),
                            DATABASE_NAME, DATABASE_VERSION);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // The expiries and qq are stored as REAL, while QQUserLoginInfo holds the expiries as
            // long. update_at defaults to the current time, but create_at is set only if the
            // writer supplies it.
            String SQL_CREATE_ENTRIES = "CREATE TABLE IF NOT EXISTS [qq_user_info] ([open_id] NVARCHAR(128)  UNIQUE NOT NULL,[user_id] NVARCHAR(128)  NULL,[access_token_expire] REAL  NULL,[access_token] VARCHAR(256)  NULL,[pay_token] VARCHAR(256)  NULL,[pay_token_expire] REAL  NULL,[pf] NVARCHAR(64)  NULL,[pf_key] NVARCHAR(128)  NULL,[regc] NVARCHAR(64)  NULL,[qq] REAL  NULL,[nickname] NVARCHAR(64)  NULL,[age] INTEGER  NULL,[pictureUrl] VARCHAR(256)  NULL,[gender] NVARCHAR(16)  NULL,[country] NVARCHAR(64)  NULL,[province] NVARCHAR(64)  NULL,[city] NVARCHAR(64)  NULL,[is_active] BOOLEAN  NULL,[create_at] TIMESTAMP  NULL,[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL)";
            db.execSQL(SQL_CREATE_ENTRIES);

        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
    }

    @Override
    @SuppressLint("Override")
    public void onDowngrade(SQLiteDatabase db, int oldVersion,
                            int newVersion) {
        try {
            // The drop must come before onCreate, because IF NOT EXISTS would otherwise leave the
            // old column set in place. Cached QQ users are lost on every version change.
            db.execSQL("DROP TABLE IF EXISTS qq_user_info");
            onCreate(db);
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS qq_user_info");
            onCreate(db);
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
    }
}
