/*
 * Static helpers that build strings and small maps, then pass the results to loggers, a UI
 * listener or caller-owned builders. Most methods append to a StringBuilder the caller supplies,
 * in argument order, and either return nothing or return a toString snapshot, so the caller's
 * builder keeps the appended text. The newBuilder methods start from an empty builder and return
 * it for further appending. The class has no fields, so the methods share no state.
 */
package app.util;

import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_try19.u;

import app.storage.Logger2;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.adapter.util.TTLogUtil;
import com.kwad.sdk.core.e.b_2;
import com.tencent.open.utils.m;
import com.tencent.smtt.utils.TbsLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.tencent.ydkbeacon.pack.a_2;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class TextHelper {
  /**
   * Changes two builders: sb1 gains s1 then s2, and sb2 gains a snapshot of all of sb1, including
   * any earlier text. The returned builder is new and holds only s3. For example, sb1 "a", s1 "b"
   * and s2 "c" leave sb1 as "abc", append "abc" to sb2 and return a builder holding s3.
   */
  public static StringBuilder appendAndCopy(StringBuilder sb1, String s1, String s2, StringBuilder sb2, String s3) {
    sb1.append(s1);
    sb1.append(s2);
    sb2.append(sb1.toString());
    return new StringBuilder().append(s3);
  }

  public static HashMap singleEntryMap(String k1, String v1) {
    HashMap map = new HashMap();
    map.put(k1, v1);
    return map;
  }

  /**
   * k1 is put before k2, so when the two keys are equal only v2 remains.
   */
  public static HashMap twoEntryMap(String k1, String v1, String k2, String v2) {
    HashMap map = new HashMap();
    map.put(k1, v1);
    map.put(k2, v2);
    return map;
  }

  /**
   * Wraps the three values in a UiError and calls the listener's onError directly on the calling
   * thread.
   */
  public static void notifyUiError(int code, String name, String extra, IUiListener listener) {
    listener.onError(new UiError(code, name, extra));
  }

  public static void logExceptionMessage(Exception e, StringBuilder sb, String tag) {
    sb.append(e.getMessage());
    Logger2.logError(tag, sb.toString());
  }

  public static void logInfoWithValue(String prefix, int value, String tag) {
    Logger2.logInfo(tag, prefix + value);
  }

  public static void logDebugValue(String prefix, int value, String tag) {
    Log.d(tag, prefix + value);
  }

  public static a_2.a_3 createPack(a_2 a2) {
    a_2.a_3 result = new a_2.a_3();
    a2.a(result);
    return result;
  }

  /**
   * sbuf receives everything in sb after the encoding step, not just the new Base64 text, so any
   * text already in sb is copied too.
   */
  public static void appendBase64Encoded(String data, int flags, StringBuilder sb, StringBuffer sbuf) {
    sb.append(Base64.encodeToString(m.j(data), flags));
    sbuf.append(sb.toString());
  }

  public static void logVerboseFragment(String prefix, Fragment fragment, String tag) {
    Log.v(tag, prefix + fragment);
  }

  public static void logDebugConcat(String s1, String s2, String tag) {
    b_2.d(tag, s1 + s2);
  }

  public static void appendTagSecondLevel(String arg, StringBuilder sb, String suffix) {
    sb.append(TTLogUtil.getTagSecondLevel(arg));
    sb.append(suffix);
  }

  public static void logErrorWithTag(String arg, StringBuilder sb, String msg, String tag) {
    sb.append(TTLogUtil.getTagSecondLevel(arg));
    sb.append(msg);
    Logger.e(tag, sb.toString());
  }

  public static void logDebugBoolean(String prefix, boolean value, String tag) {
    b_2.d(tag, prefix + value);
  }

  public static void appendWithChar(StringBuilder sb, String s1, char c, String s2) {
    sb.append(s1);
    sb.append(c);
    sb.append(s2);
  }

  public static void appendThree(StringBuilder sb, String s1, String s2, String s3) {
    sb.append(s1);
    sb.append(s2);
    sb.append(s3);
  }

  public static void appendFour(StringBuilder sb, String s1, String s2, String s3, String s4) {
    sb.append(s1);
    sb.append(s2);
    sb.append(s3);
    sb.append(s4);
  }

  public static void logThrowableTrace(Throwable t, StringBuilder sb, String tag) {
    sb.append(Log.getStackTraceString(t));
    TbsLog.i(tag, sb.toString());
  }

  public static String getCallerStackTrace() {
    // The stack is captured inside this helper, so the array also includes this helper's own frame
    // ahead of its caller's.
    return u.a(Thread.currentThread().getStackTrace());
  }

  public static String getStackTraceSummary() {
    return u.b(Thread.currentThread().getStackTrace());
  }

  /**
   * Integer.toHexString treats value as unsigned and writes lowercase digits without leading
   * zeros: 255 appends "ff" and -1 appends "ffffffff".
   */
  public static String appendHex(int value, StringBuilder sb) {
    sb.append(Integer.toHexString(value));
    return sb.toString();
  }

  public static String appendExceptionLabel(RecyclerView rv, StringBuilder sb) {
    sb.append(rv.exceptionLabel());
    return sb.toString();
  }

  public static String appendSimpleName(Class cls, StringBuilder sb, String suffix) {
    sb.append(cls.getSimpleName());
    sb.append(suffix);
    return sb.toString();
  }

  /**
   * Maps value from an axis that starts at base onto one that starts at origin. For example, value
   * 5, base 1, scale 2 and origin 10 give (5 - 1) * 2 + 10 = 18.
   */
  public static float scaleOffset(float value, float base, float scale, float origin) {
    return (value - base) * scale + origin;
  }

  /**
   * String conversion turns a null argument into the text "null", so these concat helpers do not
   * throw on null.
   */
  public static String concatStringInt(String str, int value) {
    return str + value;
  }

  public static String concatStringIntString(String a, int value, String b) {
    return a + value + b;
  }

  public static String concatStringLong(String str, long value) {
    return str + value;
  }

  public static String concatStringUri(String str, Uri uri) {
    return str + uri;
  }

  public static String concatStringFragment(String a, Fragment value, String b) {
    return a + value + b;
  }

  public static String concatStringFile(String str, File file) {
    return str + file;
  }

  public static String concatStringFileString(String a, File value, String b) {
    return a + value + b;
  }

  public static String concat(String a, String b) {
    return a + b;
  }

  public static String concat3(String a, String b, String c) {
    return a + b + c;
  }

  public static String concat4(String a, String b, String c, String d) {
    return a + b + c + d;
  }

  public static int optIntFromJson(String s, JSONObject obj, String key) {
    // The parse runs before the lookup, so a non-numeric or null s throws NumberFormatException
    // even when key is present.
    int num = Integer.parseInt(s);
    // optInt returns the parsed default when key is missing or its value is not numeric. For
    // example, s "7" with key absent yields 7.
    return obj.optInt(key, num);
  }

  public static String concat5(String a, String b, String c, String d, String e) {
    return a + b + c + d + e;
  }

  public static String appendIntToString(StringBuilder sb, int value, String suffix) {
    sb.append(value);
    sb.append(suffix);
    return sb.toString();
  }

  public static String appendLong(StringBuilder sb, long value, String suffix) {
    sb.append(value);
    sb.append(suffix);
    return sb.toString();
  }

  /**
   * c1 and c2 are appended as characters, not as numeric codes: "x" followed by '4' and '2' gives
   * "x42".
   */
  public static String appendCharsToString(StringBuilder sb, String s, char c1, char c2) {
    sb.append(s);
    sb.append(c1);
    sb.append(c2);
    return sb.toString();
  }

  public static String appendTwoToString(StringBuilder sb, String s1, String s2) {
    sb.append(s1);
    sb.append(s2);
    return sb.toString();
  }

  public static String appendThreeToString(StringBuilder sb, String s1, String s2, String s3) {
    sb.append(s1);
    sb.append(s2);
    sb.append(s3);
    return sb.toString();
  }

  /**
   * Each newBuilder variant starts from an empty builder, so its result never shares content with
   * a caller's builder.
   */
  public static StringBuilder newBuilder(String s) {
    return new StringBuilder().append(s);
  }

  public static StringBuilder newBuilderWithInt(String a, int value, String b) {
    return new StringBuilder().append(a).append(value).append(b);
  }

  public static StringBuilder newBuilderWithInts(String a, int v1, String mid, int v2, String end) {
    return new StringBuilder().append(a).append(v1).append(mid).append(v2).append(end);
  }

  public static StringBuilder newBuilderWithLong(String a, long value, String b) {
    return new StringBuilder().append(a).append(value).append(b);
  }

  public static long mixHash(long a, long b, int shift, long prime) {
    // The multiplications wrap on overflow, and rotateLeft uses only the low six bits of shift.
    // For example, a 1, b 1, shift 4 and prime 3 give 16 * 3 = 48.
    return Long.rotateLeft(a * b, shift) * prime;
  }

  public static StringBuilder newBuilderTwo(String a, String b) {
    return new StringBuilder().append(a).append(b);
  }

  public static StringBuilder newBuilderThree(String a, String b, String c) {
    return new StringBuilder().append(a).append(b).append(c);
  }

  public static StringBuilder newBuilderFive(String a, String b, String c, String d, String e) {
    return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
  }
}
