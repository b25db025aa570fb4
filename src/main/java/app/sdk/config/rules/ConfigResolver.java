/*
 * Contract for handlers that each apply one named rule array from the pulled sdk_conf object.
 */
package app.sdk.config.rules;

import androidx.annotation.NonNull;

import org.json.JSONArray;

public interface ConfigResolver {
    void resolve(@NonNull JSONArray ruleArray);
}
