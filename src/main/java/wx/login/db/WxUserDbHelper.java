/*
 * Owns the local SQLite database "WXUser" at schema version 4. Its one table, wx_user_info, keeps
 * a row per WeChat open_id with tokens, expiries, platform keys and profile fields. The singleton
 * is bound to the Context held by SdkConfig at its first getInstance call. Any change of schema
 * version, up or down, drops the table and rebuilds it empty, so stored rows are lost on a version
 * change.
 */
package wx.login.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.db.BaseDbHelper;

public class WxUserDbHelper extends BaseDbHelper {
    public static volatile WxUserDbHelper instance;

    public WxUserDbHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    public static WxUserDbHelper getInstance() {
        // Double-checked locking on the volatile field builds only one helper, even when several
        // threads make the first call together.
        if (instance == null) {
            synchronized (WxUserDbHelper.class) {
                if (instance == null) {
                    instance = new WxUserDbHelper(SdkConfig.getInstance().getContext(),
                            "WXUser", 4);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        try {
            // IF NOT EXISTS lets this statement run again safely, and onUpgrade and onDowngrade do
            // run it again after their drop. open_id is UNIQUE NOT NULL, so an insert that repeats
            // an open_id or leaves it out breaks the constraint.
            sQLiteDatabase.execSQL("CREATE TABLE " + "IF NOT EXISTS" + " [wx_user_info] (" +
                    "[open_id] NVARCHAR(128)  UNIQUE NOT NULL," +
                    "[user_id] NVARCHAR(128)  NULL," +
                    "[access_token_expire] REAL  NULL," +
                    "[access_token] VARCHAR(256)  NULL," +
                    "[refresh_token] VARCHAR(256)  NULL," +
                    "[refresh_token_expire] REAL  NULL," +
                    "[pf] NVARCHAR(64)  NULL," +
                    "[pf_key] NVARCHAR(128)  NULL," +
                    "[regc] NVARCHAR(64)  NULL," +
                    "[nickname] NVARCHAR(64)  NULL," +
                    "[age] INTEGER  NULL," +
                    "[pictureUrl] VARCHAR(256)  NULL," +
                    "[gender] INTEGER DEFAULT '''-1''' NULL," +
                    "[country] NVARCHAR(64)  NULL," +
                    "[province] NVARCHAR(64)  NULL," +
                    "[city] NVARCHAR(64)  NULL," +
                    "[is_active] BOOLEAN  NULL," +
                    "[create_at] TIMESTAMP  NULL," +
                    "[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL" +
                    ")");
        } catch (Exception e) {
            // The exception is printed and swallowed, so a failed create leaves the database
            // without the table and gives the caller no error.
            e.printStackTrace();
        }
    }

    @SuppressLint("Override")
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + "wx_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + "wx_user_info");
            this.onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
