/*
 * Single contract: given a Context, report notch presence and bounds as a NotchInfo.
 */
package app.notch;

import android.content.Context;

public interface IconNotchHelper {
    NotchInfo getNotchInfo(Context context);
}
