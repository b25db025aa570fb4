/*
 * Deletes every report_cgi row whose type column equals the given value, using the shared
 * ReportDbHelper; blank types are ignored, and database errors are logged instead of thrown.
 */
package app.cache.report;

import app.report.SdkUtils;
import app.storage.Logger2;

import com.tencent.ysdk.shell.framework.storage.EncryptedDbHelper;

public class ReportTableModel extends EncryptedDbHelper {

    /**
     * Synchronized on the class, so concurrent calls to this method run one at a time.
     */
    public synchronized static void deleteByType(String type) {
        if (SdkUtils.isBlank(type)) {
            return;
        }
        try {
            ReportDbHelper.getInstance().delete(
                    ReportDbHelper.TABLE_NAME,
                    "type = ?",
                    new String[]{type});
        } catch (Exception e) {
            Logger2.error("YSDK_ReportTableModel", e);
        }
    }
}
