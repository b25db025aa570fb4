/*
 * Gathers CGI call results in memory on a dedicated handler thread and sends them together as one
 * URL-encoded request body once the cache reaches the configured size. ReportHandler passes
 * ReportData to collectReportData (message 1) or forces sendReport (message 2). saveToDatabase
 * either sends or, after repeated attempts, stores the cache in the report database.
 * prepareCgiData puts any stored rows in front of the in-memory items before each send.
 * CgiResponseListener clears the sent items on HTTP 200 and otherwise goes back through
 * saveToDatabase. init must run first, since it creates the list, the thread and the handler.
 */
package report.cgi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import base.device.NetworkInfo;
import base.device.DeviceInfo2;
import app.storage.Logger2;
import app.report.SdkUtils;
import app.module2.BaseModule;
import app.cache.report.ReportDbHelper;
import app.cache.report.ReportTableModel;
import app.report2.ReportHelper;
import app.util.TextHelper;

import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.config.ConfigManager;
import com.tencent.ysdk.shell.framework.http.RawHttpCallback;
import com.tencent.ysdk.shell.framework.http.HttpManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

@Deprecated
public class CgiReportModule extends BaseModule {

	/**
	 * A synchronized list of CgiReportItem, shared by the handler thread and the HTTP callbacks;
	 * it stays null until init runs.
	 */
	public List cgiList = null;

	public HandlerThread workThread = null;

	public ReportHandler handler = null;

    /**
     * Read in init with a default of 5. collectReportData calls saveToDatabase whenever the list
     * size is at or above this value, so with 5 the fifth item and every later one trigger it.
     */
    public int maxCacheCount = 0;

    /**
     * Counts send attempts since the last success or the last time the cache was stored.
     * sendReport raises it, and a 200 response or storing the cache resets it to 1.
     */
    public int reportTimes = 1;

	/**
	 * 构造方法
	 */
	public CgiReportModule() {
		super();
		this.moduleName = "report";
	}

	/**
	 * 初始化
	 */
	@Override
	public void init() {
		Logger2.info("YSDK_Report", "HaboReportModule init start");
		new Random();
		// Synchronized because the handler thread adds items while the response callbacks remove
		// them.
		cgiList = Collections.synchronizedList(new ArrayList());
		workThread = new HandlerThread("YSDK_TEMP");
		workThread.start();
                // Messages to this handler run one at a time on workThread, so collection and the
                // sends it starts never overlap with each other.
                handler = new ReportHandler(workThread.getLooper());
		ConfigManager.getInt("YSDK_REPORT_FREQUENCY_SUCCESS", 100);
                maxCacheCount = ConfigManager.getInt("YSDK_REPORT_CACHE_MAX", 5);
		Logger2.info("YSDK_Report", "HaboReportModule init end");
	}

    public void sendReport() {
        try {
            Logger2.info("YSDK_Report", "reportTimes:" + reportTimes);
            // The counter goes up even when prepareCgiData then finds nothing to send.
            reportTimes++;

            Bundle bundle = prepareCgiData();
            if (bundle == null) {
                return;
            }
            String body = toQueryString(bundle);
            // The query string is sent as UTF-8 bytes in the request body, not in the URL.
            byte[] bytes = SdkUtils.toUtf8Bytes(body);
            CgiRequest request = new CgiRequest(null);
            request.body = bytes;
            // The listener gets a copy taken after prepareCgiData merged the stored rows, so a
            // success removes only those items and keeps anything added while the request was in
            // flight.
            request.callback = new CgiResponseListener(new ArrayList(cgiList));
            HttpManager.getInstance().send(request);
        } catch (Exception e) {
            // Any failure is only logged, and the cache stays as it was for the next trigger.
            Logger2.error("YSDK_Report", e);
        }
    }

    /**
     * Returns null when the cache is empty or its first item is null. Otherwise it builds one
     * bundle with shared header fields and ten indexed values per cached item.
     */
    public Bundle prepareCgiData() {
        int dataSize = cgiList.size();
        if (dataSize == 0) {
            return null;
        }
        CgiReportItem item = (CgiReportItem) cgiList.get(0);
        if (item == null) {
            Logger2.info("YSDK_Report", "-->prepareCgiData, the 0th cgireportitem is null.");
            return null;
        }
        // Only the first in-memory item's appid is sent, and it stands for the whole batch.
        String appid = (String) item.params.get("appid");
        List list;
        synchronized (ReportTableModel.class) {
            // The database copy, when loaded, goes in front of the items added since the last save
            // and its rows are deleted (the list is saved again if the sends keep failing); appid is
            // read from the first item before that.
            list = loadCgiListFromDatabase();
        }
        if (list != null && !list.isEmpty()) {
            list.addAll(cgiList);
            ReportTableModel.deleteByType("report_cgi");
            cgiList.clear();
            cgiList.addAll(list);
        }

        Logger2.info("YSDK_Report", "-->prepareCgiData, mCgiList size: " + cgiList.size());
        if (cgiList.size() == 0) {
            return null;
        }
        Bundle bundle = new Bundle();
        try {
            bundle.putString("appid", appid);
            bundle.putString("releaseversion", "YSDK_AND_" + SdkConfig.getInstance().getSdkVersion());
            bundle.putString("device", Build.DEVICE);
            bundle.putString("qua", "YSDK_AND_" + SdkConfig.getInstance().getSdkVersion());
            // The names here give the column order for the numeric suffixes 1 to 10, so column n
            // of item i is stored under "i_n". For example, two items give keys 0_1 to 0_10 and
            // 1_1 to 1_10.
            bundle.putString("key",
                    "apn,frequency,commandid,resultcode,tmcost,reqsize,rspsize,detail,touin,deviceinfo");
            for (int i = 0; i < cgiList.size(); i++) {
                CgiReportItem currentItem = (CgiReportItem) cgiList.get(i);
                bundle.putString(i + "_1", (String) currentItem.params.get("apn"));
                bundle.putString(i + "_2", (String) currentItem.params.get("frequency"));
                bundle.putString(i + "_3", (String) currentItem.params.get("commandid"));
                bundle.putString(i + "_4", (String) currentItem.params.get("resultcode"));
                bundle.putString(i + "_5", (String) currentItem.params.get("tmcost"));
                bundle.putString(i + "_6", (String) currentItem.params.get("reqsize"));
                bundle.putString(i + "_7", (String) currentItem.params.get("rspsize"));
                bundle.putString(i + "_8", (String) currentItem.params.get("detail"));
                bundle.putString(i + "_9", (String) currentItem.params.get("touin"));
                // The device parameters from DeviceInfo2 come first, then the item's own
                // network/sdcard/wifi string, joined by "&".
                String completeDeviceInfo = DeviceInfo2.buildDeviceInfoParam(
                        SdkConfig.getInstance().getContext()) + "&" + (String) currentItem.params.get("deviceinfo");
                bundle.putString(i + "_10", completeDeviceInfo);
            }
            return bundle;
        } catch (Exception e2) {
            Logger2.error("YSDK_Report", e2);
            return null;
        }
    }

    /**
     * Turns one ReportData into a CgiReportItem with fixed frequency, sizes and touin, then
     * appends it to the module's cache. Once the cache reaches maxCacheCount, it hands off to
     * saveToDatabase.
     */
    public static void collectReportData(CgiReportModule module, ReportData data) {
        long currentTimeMillis = System.currentTimeMillis();
        Bundle bundle = new Bundle();
        String apn = NetworkInfo.getApn(SdkConfig.getInstance().getContext());
        bundle.putString("apn", apn);
        bundle.putString("appid", "YOUR_APP_ID");
        bundle.putString("commandid", data.commandid);
        bundle.putString("detail", data.detail);
        // For example, apn "wifi" with mounted external storage gives
        // "network=wifi&sdcard=1&wifi=1".
        bundle.putString("deviceinfo",
                "network=" + apn + "&sdcard=" + (Environment.getExternalStorageState().equals("mounted") ? 1 : 0)
                + "&wifi=" + ("wifi".equalsIgnoreCase(apn) ? 1 : 0));
        bundle.putString("frequency", "1");
        bundle.putString("reqsize", "0");
        bundle.putString("resultcode", String.valueOf(data.resultcode));
        bundle.putString("rspsize", "0");
        // The elapsed time is now minus data.startTime, in milliseconds. A startTime of 1000 read
        // at 1250 gives "250".
        bundle.putString("tmcost", TextHelper.appendLong(new StringBuilder(), currentTimeMillis - data.startTime, ""));
        bundle.putString("touin", "1000");
        CgiReportItem cgiReportItem =
                    new CgiReportItem(bundle);
        module.cgiList.add(cgiReportItem);

        int i = module.cgiList.size();
        TextHelper.logInfoWithValue("dataSize:", i,
                    "YSDK_Report");
        int maxCount = module.maxCacheCount;
        Logger2.info("YSDK_Report",
                    "-->availableCount, | dataSize: " + i + " | maxcount: "
                            + maxCount);
        if (i >= maxCount) {
            module.saveToDatabase();
        }
    }

    /**
     * Sends while reportTimes is 3 or less, and stores the cache once it exceeds 3. Starting from
     * 1, three sends in a row fail (reportTimes becomes 2, 3, then 4), and the fourth call stores
     * the cache.
     */
    public final void saveToDatabase() {
        // too many send attempts: persist the cached items instead of sending
        if (reportTimes > 3) {
            Logger2.info("YSDK_Report", "reportTimes more, save");
            // Only the first 20 items are stored, but the whole cache is cleared right after.
            saveCgiListToDatabase(cgiList);
            cgiList.clear();
            reportTimes = 1;
        } else {
            sendReport();
        }
    }

    /**
     * Writes each String value as key=value& and each String[] as one key followed by all its
     * elements. Values of any other type are left out. Every part goes through URLEncoder, and key
     * order follows the bundle's keySet.
     */
    public static String toQueryString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            Object obj = bundle.get(key);
            if (obj instanceof String) {
                sb.append(URLEncoder.encode(key));
                sb.append("=");
                sb.append(URLEncoder.encode(bundle.getString(key)));
                sb.append("&");
            } else if (obj instanceof String[]) {
                String[] arrayOfStrings = (String[]) obj;
                int n = arrayOfStrings.length;
                int i = 0;
                while (i < n) {
                    String str = arrayOfStrings[i];

                    // Only the first element gets the key. Each later element is built by
                    // TextHelper.newBuilder(",") plus the element, then encoded and appended to
                    // the same value.
                    if (i == 0) {
                        sb.append(URLEncoder.encode(key));
                        sb.append("=");
                        sb.append(URLEncoder.encode(str));
                    } else {
                        sb.append(URLEncoder.encode(TextHelper.newBuilder(
                                ",").append(str).toString()));
                    }
                    i++;
                }
                sb.append("&");
            }
        }

        // An empty bundle, or one with no String or String[] values, gives an empty string.
        if (sb.length() == 0) {
            return "";
        } else {
            // trim tail '&'
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
    }

    /**
     * Reads every row of type report_cgi and deserializes its blob column. A row that fails to
     * deserialize is skipped, and the list read so far is returned even if the query throws.
     */
    private List loadCgiListFromDatabase() {
        List list = Collections.synchronizedList(new ArrayList());
        if (SdkUtils.isBlank("report_cgi"))
            return list;
        Cursor cursor = null;
        try {
            com.tencent.ysdk.shell.framework.h.QueryParams queryParams =
                            new com.tencent.ysdk.shell.framework.h.QueryParams();
            queryParams.setTable("report_cgi");
            queryParams.setSelection("type = ?");
            queryParams.setSelectionArgs(new String[] { "report_cgi" });
            cursor = ReportDbHelper.getInstance()
                    .query(queryParams);
            if (cursor != null && cursor.getCount() > 0) {
                // The loop runs only when the cursor has at least one row, and it ends when
                // moveToNext finds no further row.
                for (cursor.moveToFirst(); ; ) {
                    byte[] blob = cursor.getBlob(cursor
                            .getColumnIndex("blob"));
                    ByteArrayInputStream bais = new ByteArrayInputStream(
                            blob);
                    ObjectInputStream ois = null;
                    Serializable obj = null;
                    try {
                        ois = new ObjectInputStream(bais);
                        obj = (Serializable) ois.readObject();
                    } catch (Exception e2) {
                    } finally {
                        SdkUtils.closeQuietly(ois);
                    }
                    SdkUtils.closeQuietly(bais);

                    if (obj != null) {
                        list.add(obj);
                    }
                    if (!cursor.moveToNext())
                        break;
                }

            }

            return list;
        } catch (Exception e) {
            Logger2.error("YSDK_ReportTableModel", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Replaces the stored rows of type report_cgi with up to the first 20 non-null items of the
     * list. An empty list returns before anything is deleted.
     */
    private void saveCgiListToDatabase(List list) {
        synchronized (ReportTableModel.class) {
            int size = 20;
            if (list.size() == 0) {
                return;
            }
            if (list.size() <= 20) {
                size = list.size();
            }

            if (SdkUtils.isBlank("report_cgi")) {
                return;
            }

            // Old rows are deleted before the transaction starts, so they stay deleted even if the
            // inserts are rolled back.
            ReportTableModel.deleteByType("report_cgi");

            SQLiteDatabase sqldb = ReportDbHelper.getInstance()
                    .getWritableDatabase();
            sqldb.beginTransaction();
                ContentValues values = new ContentValues();
            try {
                for (int i2 = 0; i2 < size; i2++) {
                    Serializable localSerializable = (Serializable) list
                            .get(i2);
                    if (null != localSerializable) {
                        values.put("type",
                                "report_cgi");
                        ByteArrayOutputStream baos = new ByteArrayOutputStream(
                                512);
                        ObjectOutputStream oos = null;
                        try {
                            oos = new ObjectOutputStream(baos);
                            oos.writeObject(localSerializable);
                        } catch (IOException e1) {
                            // ignored; whatever was written is stored
                        } finally {
                            SdkUtils.closeQuietly(oos);
                            SdkUtils.closeQuietly(baos);
                        }

                        // If writeObject failed, the blob holds only the bytes written before the
                        // failure.
                        values.put("blob", baos.toByteArray());
                        sqldb.insert("report_cgi", null,
                                values);
                    }
                    // Cleared for every item so that no column carries over into the next insert.
                    values.clear();
                }
                // Only reached when every insert returned without throwing. Otherwise
                // endTransaction rolls back the inserted rows.
                sqldb.setTransactionSuccessful();
            } catch (Exception e) {
                Logger2.error("YSDK_ReportTableModel", e);
            } finally {
                sqldb.endTransaction();
            }
        }
    }

    /** One CGI call to report: its command, result code, detail and start time (ms). */
    public class ReportData {
        public String commandid;
        public int resultcode;
        public String detail;
        public long startTime;
    }

    public class ReportHandler extends Handler {

        public ReportHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                Object obj = msg.obj;
                // Anything other than a ReportData in obj is logged and dropped.
                if (obj == null || !(obj instanceof ReportData)) {
                    Logger2.warn("YSDK_Report",
                            "doReportCgi para is bad");
                    return;
                }
                try {
                    Logger2.info("YSDK_Report", "doReportCgi");
                    ReportData data = (ReportData) msg.obj;
                    collectReportData(CgiReportModule.this, data);
                } catch (Exception error) {
                    // A failure while collecting is sent to ReportHelper and does not stop the
                    // handler thread.
                    ReportHelper.reportFailure(null, error);
                }
                break;
            case 2:
                // Sends whatever is cached right away, without waiting for maxCacheCount.
                sendReport();
                break;
            }
        }
    }

    public class CgiResponseListener extends RawHttpCallback {
        @Override
        public void onResponse(int reson, String msg) {
            // Only status 200 clears the stored rows and the sent items from the in-memory cache;
            // any other status goes through the save-or-resend path again.
            if (200 == reson) {
                Logger2.info("YSDK_Report", "succ:" + reson);
                ReportTableModel.deleteByType("report_cgi");
                // Removes only the snapshot's items, so items added after the request was built
                // stay cached.
                cgiList.removeAll(sent);
                reportTimes = 1;
            } else {
                TextHelper.logInfoWithValue("succ:",
                        reson, "YSDK_Report");
                saveToDatabase();
            }
        }

        @Override
        public void onError(int reson, String msg) {
            Logger2.info("YSDK_Report", "fail:"
                    + reson + ";error:" + msg);
            // Transport errors follow the same send-or-store path as responses with a status other
            // than 200.
            saveToDatabase();
        }

        /**
         * The copy of cgiList taken when the request was built.
         */
        private final List sent;

        private CgiResponseListener(List sent) {
            this.sent = sent;
        }
    }
}
