/*
 * Holds one report entry as a serializable map of the bundle's keys to their string values, so the
 * entry can be stored as a database blob.
 */
package report.cgi;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

public class CgiReportItem implements Serializable {

    public final HashMap params = new HashMap();

    public CgiReportItem(Bundle bundle) {
        // Every key is copied with getString, so a key whose value is not a String is stored with
        // a null value.
        for (String key : bundle.keySet()) {
            params.put(key, bundle.getString(key));
        }
    }
}
