/*
 * SQLite helper for the local guest-user cache. The cache is one table, guest_user_info, with a
 * unique open_id and columns for pf, pf_key, regc, an active flag and two timestamps. getInstance
 * builds one shared helper from the SDK context. onCreate creates the table; onUpgrade and
 * onDowngrade both drop it and call onCreate, so any version change discards stored guest rows.
 * Each schema step catches and prints its own exception instead of throwing it.
 */
package user.guest.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.db.BaseDbHelper;

public class GuestUserDbHelper extends BaseDbHelper {
    // 数据库版本
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "GuestUser";

    public static volatile GuestUserDbHelper instance;

    /**
     * Open数据库的父类构造方法
     *
     * @param context ： 上下文
     * @param name    ：数据库的名字
     * @param version ：数据库版本号
     */
    public GuestUserDbHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    /**
     * Builds the helper on first call using the context from SdkConfig.getInstance().getContext(); later calls return the
     * same object.
     */
    public static GuestUserDbHelper getInstance() {
        // The context is read from SdkConfig only on the first call, so SdkConfig must already
        // hold a context by then.
        if (instance == null) {
            synchronized (GuestUserDbHelper.class) {
                if (instance == null) {
                    instance = new GuestUserDbHelper(SdkConfig.getInstance().getContext(),
                            DATABASE_NAME, DATABASE_VERSION);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // update_at defaults to the current time on insert, but create_at has no default and
            // is written only if the inserting code sets it. IF NOT EXISTS makes a repeat call
            // harmless.
            String SQL_CREATE_ENTRIES = "CREATE TABLE IF NOT EXISTS [guest_user_info] ([open_id] NVARCHAR(128)  UNIQUE NOT NULL,[pf] NVARCHAR(64)  NULL,[pf_key] NVARCHAR(128)  NULL,[regc] NVARCHAR(64)  NULL,[is_active] BOOLEAN  NULL,[create_at] TIMESTAMP  NULL,[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL)";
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
            // The drop has to come first, because CREATE TABLE IF NOT EXISTS would otherwise keep
            // the old table as it was.
            db.execSQL("DROP TABLE IF EXISTS guest_user_info");
            onCreate(db);
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Same drop-and-recreate as a downgrade, so upgrading keeps no guest rows.
            db.execSQL("DROP TABLE IF EXISTS guest_user_info");
            onCreate(db);
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
    }
}
