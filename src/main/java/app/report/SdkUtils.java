/*
 * Static helpers for an Android SDK that report events, check manifest setup, store user and token
 * rows, position a floating icon, load OkHttp at runtime and handle events from a pipe. The class
 * holds no instance state; it shares three static fields plus the "sp_data" preference file and
 * ObjectStorage keys with its callers. User rows are saved by checking whether the encrypted open
 * id exists, building ContentValues, then updating or inserting. prepareOkhttp checks the classes
 * with classExists, and for each missing library calls injectDexFile, which reads loader internals
 * through getPathList. The report helpers read the current login result and forward to
 * ReportHelper.
 */
package app.report;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import base.device.DeviceInfo2;
import app.image.DisplayUtil;
import app.storage.Logger2;
import app.util2.ApplyMethodHolder;
import app.config.ConfigManager;
import app.icon.FloatWindow;
import app.sdk.platform.core.module.icon.floating.menu.IconConfig;
import app.msgbox.MsgBoxManager;
import app.msgbox.display.ObjectStorage;
import app.report2.ReportHelper;
import app.report2.StatEventType;
import app.pay.sandbox.SandboxConfig;
import app.pay.sandbox.SandboxPayManager;
import app.user.LoginManager;
import app.user.UserApi;
import app.api.CloudBizInfo;
import app.api.UserInfo;
import app.login.freelogin.CloudManager;
import app.cloud.login.CGInfo;
import app.cloud.login.YybIdentityInfo;
import ysdk.cloudgame.command.AuthLoginCancelOrFailCommand;
import ysdk.cloudgame.command.CGDebugInfoCommand;
import ysdk.cloudgame.command.CGInitCommand;
import ysdk.cloudgame.command.Command;
import ysdk.cloudgame.command.DefaultCommand;
import app.api.qq.QQUserLoginInfo;
import user.qq.db.QQUserDbHelper;
import wx.login.LoginRecord;
import wx.login.db.WxUserDbHelper;
import app.util.TextHelper;

import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.request.APPurchase;
import com.tencent.ysdk.framework.common.KVPair;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.utils.Reflect;
import app.storage.Logger;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.storage.EncryptedDbHelper;
import com.tencent.ysdk.shell.framework.h.QueryParams;

import dalvik.system.DexClassLoader;

import java.io.Closeable;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtils
{
  /**
   * Filled on the first successful lookup in getQqDownloaderPackageInfo and returned as is on
   * every later call; a failed lookup leaves it null, so the next call queries again.
   */
  public static PackageInfo cachedPackageInfo;
  public static String lastString;
  /**
   * These two flags are set by both checkOkhttpExists and prepareOkhttp, so each call overwrites
   * the other's last result.
   */
  public static boolean okhttpExists;
  public static boolean okioExists;
  
  /**
   * Logs and shows a long toast in the SDK config context, so it needs SdkConfig's context to be
   * set. The Chinese toast text asks the developer to check the log.
   */
  public static void showConfigError(String paramString)
  {
    Logger2.logError("YSDK_CHECK", "YSDK Error: " + paramString);
    Toast.makeText(SdkConfig.getInstance().getContext(), "YSDK配置自检发现配置错误,请结合日志进一步分析 \nYSDK Error: " + paramString, 1).show();
  }
  
  /**
   * Returns false for a null context. Below API 29 it also returns false unless both storage
   * permissions are granted; from API 29 on the permission check is skipped and only the storage
   * state counts.
   */
  public static boolean isExternalStorageAvailable(Context paramContext)
  {
    if (paramContext == null) {
      return false;
    }
    if ((Build.VERSION.SDK_INT < 29) && (!hasPermissions(paramContext, new String[] { "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" }))) {
      return false;
    }
    // Storage counts as available only when its state is "mounted" and the root directory exists
    // and can be both read and written.
    String str = Environment.getExternalStorageState();
    File localFile = Environment.getExternalStorageDirectory();
    return ("mounted".equals(str)) && (localFile.exists()) && (localFile.canWrite()) && (localFile.canRead());
  }
  
  /**
   * Reports with the current login's platform and open id and a time in milliseconds. A caller's
   * map is changed in place, since icon_version is added to it; a null map is replaced with a new
   * one.
   */
  public static void reportWithIconVersion(String paramString1, int paramInt, String paramString2, Map paramMap)
  {
    UserLoginRet localUserLoginRet = LoginManager.getInstance().getLoginRet();
    int i = localUserLoginRet.platform;
    String str = localUserLoginRet.open_id;
    Object localObject = paramMap;
    if (paramMap == null) {
      localObject = new HashMap();
    }
    ((Map)localObject).put("icon_version", ConfigManager.getInstance().getIconVersion());
    ReportHelper.reportEvent(paramString1, paramInt, paramString2, i, str, (Map)localObject, System.currentTimeMillis(), true);
  }
  
  /**
   * Falls back to "yybcloudgame" both when there is no cloud business info and when its platform
   * id is null or empty. The id is logged before the fallback, so the log may show an empty value.
   */
  public static String getCloudPlatformId()
  {
    CloudBizInfo localCloudBizInfo = CloudManager.getInstance().getCloudBizInfo();
    String str;
    if (localCloudBizInfo == null) {
      str = "";
    } else {
      str = localCloudBizInfo.getCloudPlatformId();
    }
    Logger2.logDebug("YSDK", "cloudPlatformId= " + str);
    if (TextUtils.isEmpty(str)) {
      str = "yybcloudgame";
    }
    return str;
  }
  
  /**
   * Unlike reportWithIconVersion, the map must not be null, because msg_version is put into it
   * directly, and the caller's map is changed.
   */
  public static void reportMsgBox(String paramString1, int paramInt, String paramString2, Map paramMap)
  {
    UserLoginRet localUserLoginRet = LoginManager.getInstance().getLoginRet();
    int i = localUserLoginRet.platform;
    String str = localUserLoginRet.open_id;
    // Throws NullPointerException if MsgBoxManager has no instance, so no report is sent in that
    // case.
    Objects.requireNonNull(MsgBoxManager.getInstance());
    paramMap.put("msg_version", "YSDK_MSGBOX_1");
    ReportHelper.reportEvent(paramString1, paramInt, paramString2, i, str, paramMap, System.currentTimeMillis(), true);
  }
  
  /**
   * Reads the private pathList field declared on BaseDexClassLoader by reflection. The argument
   * must be an instance of that class or a subclass, otherwise Field.get throws.
   */
  public static Object getPathList(Object paramObject)
    throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException
  {
    Object localObject = Class.forName("dalvik.system.BaseDexClassLoader");
    localObject = ((Class)localObject).getDeclaredField("pathList");
    ((Field)localObject).setAccessible(true);
    return ((Field)localObject).get(paramObject);
  }
  
  /**
   * Writes one value into the private "sp_data" file, choosing the typed setter from the value's
   * runtime class. getSpValue reads from the same file, and the default passed there must have the
   * same type to read the value back.
   */
  public static void putSharedPreference(String paramString, Object paramObject)
  {
    SharedPreferences.Editor localEditor = SdkConfig.getInstance().getContext().getSharedPreferences("sp_data", 0).edit();
    if ((paramObject instanceof String)) {
      localEditor.putString(paramString, (String)paramObject);
    } else if ((paramObject instanceof Integer)) {
      localEditor.putInt(paramString, ((Integer)paramObject).intValue());
    } else if ((paramObject instanceof Boolean)) {
      localEditor.putBoolean(paramString, ((Boolean)paramObject).booleanValue());
    } else if ((paramObject instanceof Float)) {
      localEditor.putFloat(paramString, ((Float)paramObject).floatValue());
    } else if ((paramObject instanceof Long)) {
      localEditor.putLong(paramString, ((Long)paramObject).longValue());
    } else {
      // Any other type, such as Double, is stored as its toString text, so it reads back as a
      // String. A null value throws NullPointerException here.
      localEditor.putString(paramString, paramObject.toString());
    }
    // prefer apply() when available, fall back to commit()
    try
    {
      Method localMethod = ApplyMethodHolder.applyMethod;
      if (localMethod != null)
      {
        localMethod.invoke(localEditor);
        return;
      }
    }
    catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException localException) {}
    // Reached when no apply method is held or when invoking it threw one of the three caught
    // exceptions; other unchecked exceptions are not caught and skip the commit.
    localEditor.commit();
  }
  
  // Returns the screen edge the icon docks to: 0 left, 1 right, 2 top, 3 bottom.
  public static int computeIconDockSide(View paramView, int paramInt1, int paramInt2, Rect paramRect)
  {
    int i = DisplayUtil.getScreenWidth(SdkConfig.getInstance().getActivity());
    int j = DisplayUtil.getScreenHeight(SdkConfig.getInstance().getActivity());
    int k = DeviceInfo2.getRotation(SdkConfig.getInstance().getActivity());
    // With no screen rect, exact edge positions are checked first: x of 0 gives left, x of screen
    // width minus view width gives right, y of 0 or less gives top, y of screen height minus view
    // height gives bottom. Only after these does the rotation decide.
    if (paramRect == null)
    {
      Logger2.logDebug("YSDK.IconViewUtils", "screenRect is null");
      if (paramInt1 == 0) {
        return 0;
      }
      if (paramInt1 == i - paramView.getMeasuredWidth()) {
        return 1;
      }
      if (paramInt2 <= 0) {
        return 2;
      }
      if (paramInt2 == j - paramView.getMeasuredHeight()) {
        return 3;
      }
      // For rotation value 1, m is half the screen width. Example with width 1080 and height 1920:
      // m is 540; y 1500 is past 1920 - 540 = 1380, so bottom (3); y 800 with x 700 over 540 gives
      // right (1); any y below 540 falls through to top (2).
      if (k == 1)
      {
        int m = i / 2;
        if (paramInt2 >= m)
        {
          if (paramInt2 > j - m) {
            return 3;
          }
          if (paramInt1 > m) {
            return 1;
          }
          return 0;
        }
      }
      else
      {
        // Rotations other than 1 and 2 dock left. For rotation 2, m is half the screen height: x
        // below m is left, x past width minus m is right, otherwise y at or past m is bottom and
        // the rest top.
        if (k != 2) {
          return 0;
        }
        int m = j / 2;
        if (paramInt1 < m) {
          return 0;
        }
        if (paramInt1 > i - m) {
          return 1;
        }
        if (paramInt2 >= m) {
          return 3;
        }
      }
      return 2;
    }
    // With a rect, n is the icon's gap to the right edge and i1 its gap to the bottom edge, while
    // x and y are the gaps to the left and top.
    int n = Math.abs(i - paramInt1 - paramView.getMeasuredWidth());
    int i1 = Math.abs(j - paramInt2 - paramView.getMeasuredHeight());
    // The icon docks to a side edge when its left or right gap is no larger than both the top and
    // bottom gaps; then half the width picks the side. Example 1080x1920 screen, 100x100 view, x
    // 50, y 900: n 930, i1 920, 50 is smallest, so left (0). At x 500, y 30, y is smallest, so top
    // (2).
    if (((paramInt1 <= paramInt2) && (paramInt1 <= i1)) || ((n <= paramInt2) && (n <= i1)))
    {
      if (paramInt1 <= i / 2) {
        return 0;
      }
      return 1;
    }
    if (paramInt2 <= j / 2) {
      return 2;
    }
    return 3;
  }
  
  /**
   * Looks the name up in the SDK resource context's package; getLayoutId and getStringId do the
   * same for other resource types. All return what getResourceId returns.
   */
  public static int getDrawableId(String paramString)
  {
    return getResourceId(SdkConfig.getInstance().getResourceContext().getResources(), "drawable", paramString, SdkConfig.getInstance().getResourceContext().getPackageName());
  }
  
  public static int getLayoutId(String paramString)
  {
    return getResourceId(SdkConfig.getInstance().getResourceContext().getResources(), "layout", paramString, SdkConfig.getInstance().getResourceContext().getPackageName());
  }
  
  /**
   * In a cloud environment it returns "yybcloudgame" without looking at the argument. Otherwise it
   * joins the pfStr of the requested platform and of the given platform with "_". If the user API
   * is not ready, it logs the init message and uses ePlatform.None as the first part.
   */
  public static String getPlatformPair(ePlatform paramePlatform)
  {
    if (CloudManager.getInstance().isCloudEnv()) {
      return "yybcloudgame";
    }
    StringBuilder localStringBuilder = new StringBuilder();
    UserApi localUserApi = LoginManager.getInstance().getUserApi();
    ePlatform localePlatform;
    if (localUserApi != null)
    {
      localePlatform = localUserApi.getRequestedPlatform();
    }
    else
    {
      Logger2.logError(" YSDK_LOGIN_QQ", getNotInitMessage("getStartPlatform"));
      localePlatform = ePlatform.None;
    }
    return localStringBuilder.append(localePlatform.pfStr()).append("_").append(paramePlatform.pfStr()).toString();
  }
  
  /**
   * Saves a QQ user profile as an upsert keyed on the encrypted open id. It returns false for a
   * null user or open id, when the update touches zero rows, or when the insert returns -1;
   * otherwise true.
   */
  public static boolean handleUserInfo(UserInfo paramUserInfo)
  {
    Logger2.logDebug("QQUserTableModel", "savePersonInfo:");
    if ((paramUserInfo == null) || (paramUserInfo.openId == null)) {
      return false;
    }
    // The lookup and the update's WHERE both compare against EncryptedDbHelper.encrypt(openId), so
    // a row matches only if encrypt gives the same text for the same id each time.
    if (qqUserExists(paramUserInfo.openId))
    {
      Logger2.logDebug("QQUserTableModel", "updateUserPersonInfo:");
      ContentValues localContentValues = buildQqUserValues(paramUserInfo);
      // buildQqUserValues stamps create_at with the current time as well, so an update also
      // overwrites create_at; blank profile fields are left out and keep their stored values.
      if (QQUserDbHelper.getInstance().update("qq_user_info", localContentValues, " `open_id` = ? ", new String[] { EncryptedDbHelper.encrypt(paramUserInfo.openId) }) == 0) {
        return false;
      }
    }
    else
    {
      Logger2.logDebug("QQUserTableModel", "insertUserPersonInfo:");
      ContentValues localContentValues = buildQqUserValues(paramUserInfo);
      if (QQUserDbHelper.getInstance().insert("qq_user_info", null, localContentValues) == -1L) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Reads the saved x under the key "YSDK_ICON_VIEW_X" plus the id, which saveIconViewPosition
   * writes. It returns -1 when nothing is stored or the stored object is not an Integer.
   */
  public static int getIconViewX(String paramString)
  {
    Object localObject = ObjectStorage.loadObject("YSDK_ICON_VIEW_X" + paramString);
    if ((localObject instanceof Integer)) {
      return ((Integer)localObject).intValue();
    }
    return -1;
  }
  
  /**
   * Handles events 1, 16, 302 and 402. The checks are separate ifs, but an int equals only one of
   * them, so at most one branch runs, and any other id does nothing. The result is always null.
   */
  public static Map handlePipeEvent(int paramInt, Map paramMap)
  {
    TextHelper.logInfoWithValue("dispatchEvent: ", paramInt, "pipe_handler");
    if (paramInt == 1)
    {
      Logger2.logDebug("pipe_handler", "handle EVENT_MARK_SANDBOX event");
      String str = (String)paramMap.get("packageName");
      // The sandbox is marked only when packageName is non-empty; it then sets the sandbox flag
      // and package and clears the icon config's sandboxEnabled.
      if (!TextUtils.isEmpty(str))
      {
        SandboxConfig.enabled = true;
        SandboxConfig.packageName = str;
        ((Boolean)paramMap.get("isLogin")).booleanValue();
        IconConfig.getInstance().sandboxEnabled = false;
      }
    }
    if (paramInt == 16)
    {
      Logger2.logDebug("pipe_handler", "handle EVENT_FREE_LOGIN event");
      String str = (String)paramMap.get("loginInfo");
      // Session type and id are stored even when loginInfo is empty; only the cloud login hand-off
      // is skipped in that case.
      SandboxConfig.sessionType = (String)paramMap.get("sessionType");
      SandboxConfig.sessionId = (String)paramMap.get("sessionId");
      if (TextUtils.isEmpty(str)) {
        Logger2.logError("pipe_handler", "loginInfo is null");
      } else {
        CloudManager.getInstance().setLoginInfo(str);
      }
    }
    if (paramInt == 302)
    {
      Logger2.logDebug("pipe_handler", "handle EVENT_PAY_CALLBACK event");
      Objects.requireNonNull(SandboxPayManager.getInstance());
      String str = (String)paramMap.get("callback_cmd");
      // callback_cmd picks the pay callback: empty is logged, "MidasPayNeedLogin" and
      // "MidasPayCallBack" call the matching method on SandboxPayManager.payCallback, and any
      // other text is ignored.
      if (TextUtils.isEmpty(str))
      {
        Logger2.logError("sandbox_pay", "cmd is null ,please check your params");
      }
      else if ("MidasPayNeedLogin".equals(str))
      {
        SandboxPayManager.payCallback.MidasPayNeedLogin();
      }
      else if ("MidasPayCallBack".equals(str))
      {
        try
        {
          // The response is rebuilt field by field from JSON. optInt and optString give 0 and ""
          // for missing keys, so an absent field never stops parsing.
          Object localObject1 = (String)paramMap.get("APMidasResponse");
          APMidasResponse localAPMidasResponse = new APMidasResponse();
          localObject1 = new JSONObject((String)localObject1);
          localAPMidasResponse.setResultCode(((JSONObject)localObject1).optInt("resultCode"));
          localAPMidasResponse.setResultInerCode(((JSONObject)localObject1).optInt("resultInerCode"));
          localAPMidasResponse.setRealSaveNum(((JSONObject)localObject1).optInt("realSaveNum"));
          localAPMidasResponse.setPayChannel(((JSONObject)localObject1).optInt("payChannel"));
          localAPMidasResponse.setPayState(((JSONObject)localObject1).optInt("payState"));
          localAPMidasResponse.setProvideState(((JSONObject)localObject1).optInt("provideState"));
          localAPMidasResponse.setResultMsg(((JSONObject)localObject1).optString("resultMsg"));
          localAPMidasResponse.setExtendInfo(((JSONObject)localObject1).optString("extendInfo"));
          localAPMidasResponse.setPayReserve1(((JSONObject)localObject1).optString("payReserve1"));
          localAPMidasResponse.setPayReserve2(((JSONObject)localObject1).optString("payReserve2"));
          localAPMidasResponse.setPayReserve3(((JSONObject)localObject1).optString("payReserve3"));
          // getJSONObject throws when mAPPurchase is missing; the JSONException is caught and
          // logged, and then the pay callback is not called at all.
          localObject1 = ((JSONObject)localObject1).getJSONObject("mAPPurchase");
          APPurchase localAPPurchase = new APPurchase();
          localAPPurchase.mSku = ((JSONObject)localObject1).optString("mSku");
          localAPPurchase.mOriginalJson = ((JSONObject)localObject1).optString("mOriginalJson");
          localAPPurchase.mSignature = ((JSONObject)localObject1).optString("mSignature");
          localAPMidasResponse.setReceipt(localAPPurchase);
          SandboxPayManager.payCallback.MidasPayCallBack(localAPMidasResponse);
        }
        catch (JSONException localJSONException)
        {
          Logger2.logException("sandbox_pay", localJSONException);
        }
      }
    }
    // Starts a QQ platform login through LoginManager; the map is not read for this event.
    if (paramInt == 402)
    {
      Logger2.logDebug("pipe_handler", "handle EVENT_PLUGIN_QQ_LOGIN event");
      LoginManager.getInstance().startPlatformLogin(ePlatform.QQ);
    }
    return null;
  }
  
  /**
   * Same upsert as handleUserInfo, but on the WX user table with its own helper and existence
   * check, and with the same return rules.
   */
  public static boolean saveWxUserInfo(UserInfo paramUserInfo)
  {
    Logger2.logDebug("WXUserTableModel", "savePersonInfo:");
    if ((paramUserInfo == null) || (paramUserInfo.openId == null)) {
      return false;
    }
    if (wxUserExists(paramUserInfo.openId))
    {
      Logger2.logDebug("WXUserTableModel", "updateUserPersonInfo:");
      ContentValues localContentValues = buildWxUserValues(paramUserInfo);
      if (WxUserDbHelper.getInstance().update("wx_user_info", localContentValues, " `open_id` = ? ", new String[] { EncryptedDbHelper.encrypt(paramUserInfo.openId) }) == 0) {
        return false;
      }
    }
    else
    {
      Logger2.logDebug("WXUserTableModel", "insertUserPersonInfo:");
      ContentValues localContentValues = buildWxUserValues(paramUserInfo);
      if (WxUserDbHelper.getInstance().insert("wx_user_info", null, localContentValues) == -1L) {
        return false;
      }
    }
    return true;
  }
  
  public static void reportUserLoginRequest(int paramInt, String paramString, ePlatform paramePlatform)
  {
    HashMap localHashMap = new HashMap();
    // A new UserLoginRet is filled by LoginManager so the report carries the current open id. The
    // platform value sent is the platform argument's val(), not the filled one.
    UserLoginRet localUserLoginRet = new UserLoginRet();
    LoginManager.getInstance().fillLoginRet(localUserLoginRet);
    localHashMap.put("loginType", paramString);
    localHashMap.put("offerid", SdkConfig.getInstance().getOfferId());
    localHashMap.put("channel", SdkConfig.getInstance().getChannel());
    CGInfo localCGInfo = CloudManager.getInstance().getCGInfo();
    localHashMap.put("isCloudEnv", boolToString(CloudManager.getInstance().isCloudEnv()));
    // getCGInfo's result is read without a null check, so cloud info must be present before this
    // report.
    localHashMap.put("cloudLoginMode", String.valueOf(localCGInfo.loginMode));
    localHashMap.put("cloudLoginChannel", paramePlatform.pfStr());
    ReportHelper.reportEventWithTarget("YSDK_User_Login_Request", paramInt, "user login request", paramePlatform.val(), localUserLoginRet.open_id, localHashMap, System.currentTimeMillis(), true, StatEventType.Default, "");
  }
  
  public static int getStringId(String paramString)
  {
    return getResourceId(SdkConfig.getInstance().getResourceContext().getResources(), "string", paramString, SdkConfig.getInstance().getResourceContext().getPackageName());
  }
  
  /**
   * Reads its event fields from the FloatWindow. A null params map is replaced on the object
   * itself, so icon_version stays in the window's map after the call.
   */
  public static void reportWithFullParams(FloatWindow paramFloatWindow)
  {
    if (paramFloatWindow.params == null) {
      paramFloatWindow.params = new HashMap();
    }
    paramFloatWindow.params.put("icon_version", ConfigManager.getInstance().getIconVersion());
    // The time is passed in seconds (milliseconds divided by 1000), unlike reportWithIconVersion
    // and reportWithLogin, which pass milliseconds.
    ReportHelper.reportPageEvent(paramFloatWindow.errorCode, paramFloatWindow.type, paramFloatWindow.action, paramFloatWindow.params, System.currentTimeMillis() / 1000L, true, paramFloatWindow.level, paramFloatWindow.value, null, paramFloatWindow.eventType, paramFloatWindow.target);
  }
  
  // Puts the dex elements of the given file in front of the app class loader's own.
  public static void injectDexFile(File paramFile)
    throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException
  {
    // The app's own class loader must be a BaseDexClassLoader subclass, since its pathList is read
    // and written below.
    ClassLoader localClassLoader = SdkConfig.getInstance().getContext().getClassLoader();
    // The temporary loader opens the file with the app loader as parent. It is used only to get
    // the file's dex elements, which are then moved into the app loader's list.
    Object localObject1 = new DexClassLoader(paramFile.getAbsolutePath(), null, null, localClassLoader);
    localObject1 = getPathList(localObject1);
    Object localObject2 = getPathList(localClassLoader);
    // The dexElements field is looked up on each path list's runtime class, and setAccessible is
    // called each time because it is private.
    Field localField = localObject1.getClass().getDeclaredField("dexElements");
    localField.setAccessible(true);
    Object localObject3 = localField.get(localObject1);
    localField = localObject2.getClass().getDeclaredField("dexElements");
    localField.setAccessible(true);
    localObject2 = localField.get(localObject2);
    // The merged array must have the same element type as the arrays it joins, so its component
    // type is taken from the new file's array.
    Class localClass = localObject3.getClass().getComponentType();
    int j = Array.getLength(localObject3);
    int k = Array.getLength(localObject2);
    int i = 0;
    localObject1 = Array.newInstance(localClass, j + k);
    // Copies the j new elements to positions 0 to j-1 and the k old ones after them. Example with
    // j 1 and k 3: index 0 gets the new element, indexes 1 to 3 get old 0 to 2. Classes are looked
    // up in array order, so the new file's classes come first.
    while (i < j + k)
    {
      if (i < j) {
        Array.set(localObject1, i, Array.get(localObject3, i));
      } else {
        Array.set(localObject1, i, Array.get(localObject2, i - j));
      }
      i += 1;
    }
    // The path list is read again from the app loader and the merged array replaces its
    // dexElements, so later loads through the app loader also search the new file.
    localObject2 = getPathList(localClassLoader);
    localField = localObject2.getClass().getDeclaredField("dexElements");
    localField.setAccessible(true);
    localField.set(localObject2, localObject1);
  }
  
  /**
   * Stores x and y under separate keys made from a fixed prefix and the id; getIconViewX reads the
   * x key.
   */
  public static void saveIconViewPosition(String paramString, int paramInt1, int paramInt2)
  {
    ObjectStorage.saveObject(TextHelper.concat("YSDK_ICON_VIEW_X", paramString), paramInt1);
    ObjectStorage.saveObject("YSDK_ICON_VIEW_Y" + paramString, paramInt2);
  }
  
  /**
   * Same as reportWithIconVersion but without adding icon_version; a null map is replaced with an
   * empty one.
   */
  public static void reportWithLogin(String paramString1, int paramInt, String paramString2, Map paramMap)
  {
    UserLoginRet localUserLoginRet = LoginManager.getInstance().getLoginRet();
    int i = localUserLoginRet.platform;
    String str = localUserLoginRet.open_id;
    Object localObject = paramMap;
    if (paramMap == null) {
      localObject = new HashMap();
    }
    ReportHelper.reportEvent(paramString1, paramInt, paramString2, i, str, (Map)localObject, System.currentTimeMillis(), true);
  }
  
  /**
   * The identity info must not be null, since its toString is called for the log. isCloudEnv is
   * sent as "1" or "0", and the source string is added both to the map and to the event message.
   */
  public static void reportYybInfo(@NonNull String paramString, YybIdentityInfo paramYybIdentityInfo)
  {
    Logger2.logDebug("YSDK_CG_LOGIN", TextHelper.newBuilder("reportYybInfo ").append(paramYybIdentityInfo.toString()).toString());
    HashMap localHashMap = new HashMap();
    String str;
    if (CloudManager.getInstance().isCloudEnv()) {
      str = "1";
    } else {
      str = "0";
    }
    localHashMap.put("isCloudEnv", str);
    localHashMap.put("cloudYybGuid", paramYybIdentityInfo.sourceGuid);
    localHashMap.put("cloudYybOpenId", paramYybIdentityInfo.openId);
    localHashMap.put("cloudYybInfoFrom", paramString);
    localHashMap.put("cloudYybInfoJson", paramYybIdentityInfo.infoJson);
    UserLoginRet localUserLoginRet = new UserLoginRet();
    LoginManager.getInstance().fillLoginRet(localUserLoginRet);
    ReportHelper.reportEventWithTarget("YSDK_Cloud_Yyb_Info", 0, "report yyb info from " + paramString, localUserLoginRet.platform, localUserLoginRet.open_id, localHashMap, System.currentTimeMillis(), true, StatEventType.Default, "");
  }
  
  /**
   * Builds a map of msg_id and business_id, adds the click type as text and report_element "msg",
   * then sends it through reportMsgBox with event code 0.
   */
  public static void reportMsgBarClick(String paramString1, String paramString2, int paramInt)
  {
    HashMap localHashMap = TextHelper.twoEntryMap("msg_id", paramString1, "business_id", paramString2);
    localHashMap.put("click_type", String.valueOf(paramInt));
    localHashMap.put("report_element", "msg");
    reportMsgBox("YSDK_MsgBar_ClickToExit", 0, "MsgBarClickToExit", localHashMap);
  }
  
  /**
   * Needs an owner activity set on the dialog. Returns false and logs the reason when it is
   * missing, when the activity is finishing, or when posting throws.
   */
  public static boolean showDialogSafely(final Dialog paramDialog)
  {
    Activity localActivity = paramDialog.getOwnerActivity();
    String str;
    if (localActivity == null)
    {
      str = "act is null";
    }
    else if (!localActivity.isFinishing())
    {
      try
      {
        // show() is posted to the decor view's queue rather than called here, so it runs later on
        // the UI thread. A true result means only that the task was posted, not that the dialog
        // appeared.
        localActivity.getWindow().getDecorView().post(new Runnable()
        {
          @Override
          public void run()
          {
            paramDialog.show();
          }
        });
        return true;
      }
      catch (Throwable localThrowable)
      {
        str = TextHelper.newBuilder("showSelf error ").append(localThrowable.getLocalizedMessage()).toString();
      }
    }
    else
    {
      str = "activity is finishing";
    }
    Logger2.logError("YSDK.DialogUtils", str);
    return false;
  }
  
  /**
   * Returns true only when at least one permission is given and every one is non-empty and
   * granted. An empty list and any empty name both give false.
   */
  public static boolean hasPermissions(Context paramContext, String... paramVarArgs)
  {
    if (paramVarArgs.length == 0) {
      return false;
    }
    int j = paramVarArgs.length;
    int i = 0;
    while (i < j)
    {
      String str = paramVarArgs[i];
      if (TextUtils.isEmpty(str)) {
        return false;
      }
      // checkCallingOrSelfPermission returns 0 (PERMISSION_GRANTED) when the permission is
      // granted, so any other value fails the whole check.
      if (paramContext.checkCallingOrSelfPermission(str) != 0) {
        return false;
      }
      i += 1;
    }
    return true;
  }
  
  public static boolean checkActivityIntentFilter(Intent paramIntent, String paramString)
  {
    PackageManager localPackageManager = SdkConfig.getInstance().getContext().getPackageManager();
    boolean bool = false;
    if (localPackageManager == null)
    {
      Logger2.logError("YSDK_CHECK", "PackageManager is null, check fail.");
      return false;
    }
    // The caller's intent is changed: its package is set to this app, so only this app's
    // activities are resolved.
    paramIntent.setPackage(SdkConfig.getInstance().getContext().getPackageName());
    // Flag 65536 is MATCH_DEFAULT_ONLY, so only activities whose filter also has the DEFAULT
    // category match. The result is true when one of them has this package and exactly the given
    // class name.
    List<ResolveInfo> localList = localPackageManager.queryIntentActivities(paramIntent, 65536);
    String str = SdkConfig.getInstance().getContext().getPackageName();
    for (ResolveInfo localResolveInfo : localList)
    {
      if ((str.equals(localResolveInfo.activityInfo.packageName)) && (paramString.equals(localResolveInfo.activityInfo.name)))
      {
        bool = true;
        break;
      }
    }
    if (!bool) {
      Logger2.logError("YSDK_CHECK", "the intent-filter of " + paramString + " has not be configured correctly");
    }
    return bool;
  }
  
  /**
   * The manifest theme must be exactly the platform's Theme_Translucent_NoTitleBar resource id, so
   * a custom theme that inherits from it still fails and shows the config error.
   */
  public static boolean checkActivityTheme(ActivityInfo paramActivityInfo, String paramString)
  {
    if (paramActivityInfo.theme != android.R.style.Theme_Translucent_NoTitleBar)
    {
      showConfigError("AndroidMainfest: the theme of " + paramString + " must be Theme.Translucent.NoTitleBar");
      return false;
    }
    return true;
  }
  
  /**
   * True only for the four URL share types; a null result or any other share type gives false.
   */
  public static boolean isUrlShareType(ShareRet paramShareRet)
  {
    if (paramShareRet == null) {
      return false;
    }
    ShareRet.ShareType localShareType = paramShareRet.shareType;
    return (localShareType == ShareRet.ShareType.WXTimeLineURL) || (localShareType == ShareRet.ShareType.WXFriendURL) || (localShareType == ShareRet.ShareType.QQFriendURL) || (localShareType == ShareRet.ShareType.QZoneURL);
  }
  
  /**
   * Treats null, all-whitespace text, and text that trims to the word "null" as blank. Example: "
   * null " gives true and " a " gives false. The build helpers below use this to leave fields out.
   */
  public static boolean isBlank(String paramString)
  {
    return (paramString == null) || (paramString.trim().equals("")) || (paramString.trim().equals("null"));
  }
  
  public static byte[] hmacSha256(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
  {
    // A null or zero-length key skips the MAC and returns an empty array, as does a missing
    // algorithm or a rejected key.
    if ((paramArrayOfByte2 != null) && (paramArrayOfByte2.length != 0))
    {
      String str = "No HmacSHA256 Algorithm Exception";
      try
      {
        SecretKeySpec localSecretKeySpec = new SecretKeySpec(paramArrayOfByte2, "HmacSHA256");
        Mac localMac = Mac.getInstance(localSecretKeySpec.getAlgorithm());
        localMac.init(localSecretKeySpec);
        return localMac.doFinal(paramArrayOfByte1);
      }
      catch (InvalidKeyException localInvalidKeyException)
      {
        str = "InvalidKeyException";
      }
      catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {}
      // The message stays at its default for a missing algorithm and is changed only for
      // InvalidKeyException.
      Logger.e("CipherUtils", str);
    }
    return new byte[0];
  }
  
  /**
   * Reads the count under "YSDK_ICON_CLOSE_COUNT" plus the id, giving 0 when nothing is stored or
   * the value is not an Integer.
   */
  public static int getIconCloseCount(String paramString)
  {
    Object localObject = ObjectStorage.loadObject("YSDK_ICON_CLOSE_COUNT" + paramString);
    if (!(localObject instanceof Integer)) {
      return 0;
    }
    return ((Integer)localObject).intValue();
  }
  
  /**
   * Picks the test or production command URL template from shell config, each with a built-in
   * default, and substitutes the command into its %s.
   */
  public static String buildCmdUrl(String paramString)
  {
    String str;
    if (SdkConfig.getInstance().isTestEnv()) {
      str = com.tencent.ysdk.shell.framework.config.ConfigManager.getString("YSDK_TEST_CMD_URL", "http://cloudgame-test.example/cmd/%s?");
    } else {
      str = com.tencent.ysdk.shell.framework.config.ConfigManager.getString("YSDK_CMD_URL", "https://ysdk.qq.com/cmd/%s?");
    }
    return String.format(str, new Object[] { paramString });
  }
  
  /**
   * Only refreshes the two shared flags and logs them; unlike prepareOkhttp it never loads
   * anything.
   */
  public static void checkOkhttpExists()
  {
    try
    {
      okhttpExists = classExists("okhttp3.OkHttpClient");
      okioExists = classExists("okio.Okio");
      Logger2.logDebug("YSDK_CG_LOGIN", "checkOkhttp isOkhttpExists= " + okhttpExists + " , isOkioExists= " + okioExists);
    }
    catch (Exception localException)
    {
      Logger2.logWarn("YSDK_CG_LOGIN", TextHelper.newBuilder("checkOkhttp ").append(localException.getMessage()).toString());
    }
  }
  
  /**
   * Reads the first row, so the cursor must hold at least one row; moveToFirst's result is not
   * checked. open_id is decrypted, the other columns are read as stored, and null columns become
   * empty strings.
   */
  public static void readUserInfo(Cursor paramCursor, UserInfo paramUserInfo)
  {
    paramCursor.moveToFirst();
    String str = EncryptedDbHelper.getDecryptedString(paramCursor, "open_id");
    paramUserInfo.openId = (str == null) ? "" : str;
    str = EncryptedDbHelper.getString(paramCursor, "user_id");
    paramUserInfo.userId = (str == null) ? "" : str;
    str = EncryptedDbHelper.getString(paramCursor, "nickname");
    paramUserInfo.nickName = (str == null) ? "" : str;
    str = EncryptedDbHelper.getString(paramCursor, "gender");
    paramUserInfo.gender = (str == null) ? "" : str;
    str = EncryptedDbHelper.getString(paramCursor, "pictureUrl");
    // The picture URL is stored under the WX platform. fillUserInfo stores it under QQ instead.
    paramUserInfo.setPictureUrl(ePlatform.WX, (str == null) ? "" : str);
    str = EncryptedDbHelper.getString(paramCursor, "country");
    paramUserInfo.country = (str == null) ? "" : str;
    str = EncryptedDbHelper.getString(paramCursor, "province");
    paramUserInfo.province = (str == null) ? "" : str;
    str = EncryptedDbHelper.getString(paramCursor, "city");
    paramUserInfo.city = (str == null) ? "" : str;
  }
  
  /**
   * Class.forName also initializes the class it finds. Only Exception is caught, so a LinkageError
   * raised while loading would propagate.
   */
  public static boolean classExists(String paramString)
  {
    try
    {
      Class.forName(paramString);
      return true;
    }
    catch (Exception localException) {}
    return false;
  }
  
  /**
   * Null or empty messages are dropped instead of logged.
   */
  public static void logCgInfo(String paramString)
  {
    if (TextUtils.isEmpty(paramString)) {
      return;
    }
    Logger2.logDebug("YSDK_CG", paramString);
  }
  
  /**
   * Returns 103115 when both libraries are already loaded, 103116 or 103117 when a needed dex file
   * is missing from the app cache, 0 after loading, and 103118 on any exception. The 0 and 103118
   * paths also show a long toast through the SDK activity.
   */
  public static int prepareOkhttp()
  {
    try
    {
      okhttpExists = classExists("okhttp3.OkHttpClient");
      okioExists = classExists("okio.Okio");
      if ((okhttpExists) && (okioExists))
      {
        Logger2.logDebug("YSDK_CG_LOGIN", "prepareOkhttpIfNeed isOkhttpExists true isOkIoExists true");
        return 103115;
      }
      // The dex files are looked for in the app's cache directory, built from a fixed /data/data
      // path and the package name rather than from the context.
      String str = "/data/data/" + SdkConfig.getInstance().getContext().getPackageName() + "/cache";
      Logger2.logDebug("YSDK_CG_LOGIN", "prepareOkhttpIfNeed cachePath= " + str);
      File localFile1 = new File(str, "okhttp-3.10.0.dex");
      File localFile2 = new File(str, "okio-1.14.0.dex");
      // Both files are checked before anything is injected, so a missing okio file stops the call
      // before okhttp is loaded.
      if ((!okhttpExists) && (!localFile1.exists()))
      {
        Logger2.logDebug("YSDK_CG_LOGIN", "okhttpDexFile not exists " + localFile1.toString());
        return 103116;
      }
      if ((!okioExists) && (!localFile2.exists()))
      {
        Logger2.logDebug("YSDK_CG_LOGIN", "okioDexFile not exists " + localFile2.toString());
        return 103117;
      }
      // Each library is injected only if its class was not found, so a library that is already
      // loaded is never added again.
      if (!okhttpExists)
      {
        Logger2.logDebug("YSDK_CG_LOGIN", "fill okioDexFile");
        injectDexFile(localFile1);
      }
      if (!okioExists)
      {
        Logger2.logDebug("YSDK_CG_LOGIN", "fill okioDexFile");
        injectDexFile(localFile2);
      }
      // Calls okhttp3.internal.Version.userAgent by reflection to confirm the injected classes can
      // be loaded; a failure here goes to the catch and returns 103118.
      String str2 = (String)Reflect.on("okhttp3.internal.Version").call("userAgent").get();
      Logger2.logDebug("YSDK_CG_LOGIN", "okHttpVersion= " + str2);
      Toast.makeText(SdkConfig.getInstance().getActivity(), "finish load!okhttpVersion= " + str2, 1).show();
      return 0;
    }
    catch (Exception localException)
    {
      Toast.makeText(SdkConfig.getInstance().getActivity(), TextHelper.newBuilder("finish fail!").append(localException.getMessage()).toString(), 1).show();
      Logger2.logDebug("YSDK_CG_LOGIN", "prepareOkhttpIfNeed exception= " + localException.getMessage());
      return 103118;
    }
  }
  
  /**
   * Looks up a resource of type "id" in the given package.
   */
  public static int getIdResId(Resources paramResources, String paramString1, String paramString2)
  {
    return getResourceId(paramResources, "id", paramString1, paramString2);
  }
  
  public static int getIdResIdDefault(String paramString)
  {
    return getIdResId(SdkConfig.getInstance().getResourceContext().getResources(), paramString, SdkConfig.getInstance().getResourceContext().getPackageName());
  }
  
  /**
   * open_id is always written, encrypted; the other profile fields are written only when not
   * blank. Both timestamps are set to now, so an update with these values also replaces create_at.
   */
  public static ContentValues buildQqUserValues(UserInfo paramUserInfo)
  {
    ContentValues localContentValues = new ContentValues();
    EncryptedDbHelper.putEncryptedString(localContentValues, "open_id", paramUserInfo.openId);
    if (!isBlank(paramUserInfo.userId)) {
      EncryptedDbHelper.putString(localContentValues, "user_id", paramUserInfo.userId);
    }
    if (!isBlank(paramUserInfo.gender)) {
      EncryptedDbHelper.putString(localContentValues, "gender", paramUserInfo.gender);
    }
    if (!isBlank(paramUserInfo.nickName)) {
      EncryptedDbHelper.putString(localContentValues, "nickname", paramUserInfo.nickName);
    }
    if (!isBlank(paramUserInfo.pictureUrl)) {
      EncryptedDbHelper.putString(localContentValues, "pictureUrl", paramUserInfo.pictureUrl);
    }
    if (!isBlank(paramUserInfo.country)) {
      EncryptedDbHelper.putString(localContentValues, "country", paramUserInfo.country);
    }
    if (!isBlank(paramUserInfo.province)) {
      EncryptedDbHelper.putString(localContentValues, "province", paramUserInfo.province);
    }
    if (!isBlank(paramUserInfo.city)) {
      EncryptedDbHelper.putString(localContentValues, "city", paramUserInfo.city);
    }
    EncryptedDbHelper.putLong(localContentValues, "create_at", System.currentTimeMillis());
    EncryptedDbHelper.putLong(localContentValues, "update_at", System.currentTimeMillis());
    return localContentValues;
  }
  
  public static void reportH5ShareChannelClick(int paramInt, String paramString1, ShareRet.ShareType paramShareType, String paramString2, String paramString3)
  {
    reportShareEvent("YSDK_H5_SHARE_URL_NATIVE_CHANNEL_CLICK", paramInt, paramString1, paramShareType, paramString2, paramString3);
  }
  
  public static void setIconCloseNoMoreTips(String paramString, int paramInt)
  {
    ObjectStorage.saveObject(TextHelper.concat("YSDK_ICON_CLOSE_NO_MORE_TIPS", paramString), paramInt);
  }
  
  /**
   * getIdentifier returns 0 when no resource matches, so a missing name yields 0. -1 is returned
   * only for a null name or when the lookup throws.
   */
  public static int getResourceId(Resources paramResources, String paramString1, String paramString2, String paramString3)
  {
    String str;
    if (paramString2 != null)
    {
      try
      {
        return paramResources.getIdentifier(paramString2, paramString1, paramString3);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        str = "getIdentifier exception";
      }
    }
    else
    {
      str = "type || name null";
    }
    Logger2.logInfo(str);
    return -1;
  }
  
  public static boolean checkActivityConfigChanges(ActivityInfo paramActivityInfo, String paramString)
  {
    // 0x4A0 combines the orientation (0x80), keyboardHidden (0x20) and screenSize (0x400) flags.
    // Masking then XORing with it is non-zero when any of the three is missing. Example:
    // configChanges 0xA0 gives 0xA0 ^ 0x4A0 = 0x400, so it fails.
    if (((paramActivityInfo.configChanges & 0x4A0) ^ 0x4A0) != 0)
    {
      showConfigError("AndroidMainfest: the configChanges of " + paramString + " must be orientation|screenSize|keyboardHidden");
      return false;
    }
    return true;
  }
  
  /**
   * A null string throws NullPointerException; the catch only covers an unsupported charset and
   * then returns null.
   */
  public static byte[] toUtf8Bytes(String paramString)
  {
    try
    {
      return paramString.getBytes("UTF-8");
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException) {}
    return null;
  }
  
  /**
   * Returns the default for blank text or text Integer.parseInt rejects. Example: "42" gives 42,
   * while " 42" is not blank but fails to parse, so the default comes back.
   */
  public static int parseIntOr(String paramString, int paramInt)
  {
    if (!isBlank(paramString)) {
      try
      {
        paramInt = Integer.parseInt(paramString);
      }
      catch (Exception localException) {}
    }
    return paramInt;
  }
  
  /**
   * Same rules as buildQqUserValues: encrypted open_id always, blank fields left out, both
   * timestamps set to now.
   */
  public static ContentValues buildWxUserValues(UserInfo paramUserInfo)
  {
    ContentValues localContentValues = new ContentValues();
    EncryptedDbHelper.putEncryptedString(localContentValues, "open_id", paramUserInfo.openId);
    if (!isBlank(paramUserInfo.userId)) {
      EncryptedDbHelper.putString(localContentValues, "user_id", paramUserInfo.userId);
    }
    if (!isBlank(paramUserInfo.nickName)) {
      EncryptedDbHelper.putString(localContentValues, "nickname", paramUserInfo.nickName);
    }
    if (!isBlank(paramUserInfo.gender)) {
      EncryptedDbHelper.putString(localContentValues, "gender", paramUserInfo.gender);
    }
    if (!isBlank(paramUserInfo.pictureUrl)) {
      EncryptedDbHelper.putString(localContentValues, "pictureUrl", paramUserInfo.pictureUrl);
    }
    if (!isBlank(paramUserInfo.country)) {
      EncryptedDbHelper.putString(localContentValues, "country", paramUserInfo.country);
    }
    if (!isBlank(paramUserInfo.province)) {
      EncryptedDbHelper.putString(localContentValues, "province", paramUserInfo.province);
    }
    if (!isBlank(paramUserInfo.city)) {
      EncryptedDbHelper.putString(localContentValues, "city", paramUserInfo.city);
    }
    EncryptedDbHelper.putLong(localContentValues, "create_at", System.currentTimeMillis());
    EncryptedDbHelper.putLong(localContentValues, "update_at", System.currentTimeMillis());
    return localContentValues;
  }
  
  /**
   * A null or empty event returns DefaultCommand.DEFAULT before the switch, which also avoids a
   * NullPointerException from switching on null. The second argument is handed to the chosen
   * command's constructor.
   */
  public static Command createCgClientCommand(String paramString1, String paramString2)
  {
    if (TextUtils.isEmpty(paramString1))
    {
      Logger2.logDebug("YSDK_CG_LOGIN", "createCGClientCommand empty event");
      return DefaultCommand.DEFAULT;
    }
    Logger2.logDebug("YSDK_CG_LOGIN", "createCGClientCommand event= " + paramString1);
    // PLATFORM_REMOTE_EVENT and any unknown event both fall to DEFAULT.
    switch (paramString1)
    {
    case "SHOW_CG_DEBUG_VIEW": 
      return new CGDebugInfoCommand(paramString2);
    case "AUTH_LOGIN_CANCEL_FAIL": 
      return new AuthLoginCancelOrFailCommand(paramString2);
    case "CG_INIT_YSDK_EVENT": 
      return new CGInitCommand(paramString2);
    case "PLATFORM_REMOTE_EVENT": 
    default: 
      return DefaultCommand.DEFAULT;
    }
  }
  
  /**
   * Logs a fixed two-line notice under YSDK_CHECK; unlike logWxConfigError it shows no toast.
   */
  public static void showLoginConfigWarning()
  {
    Logger2.logError("YSDK_CHECK", "* 注意：YSDK配置检测模块检测到您QQ接入相关配置错误,请通过下面的链接检查确认：");
    Logger2.logError("YSDK_CHECK", "* http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#3.1_.E6.89.8BQ.E6.8E.A5.E5.85.A5AndroidMainfest.E4.BF.AE.E6.94.B9");
  }
  
  /**
   * Returns the animator without starting it; the caller must call start.
   */
  public static Animator createAlphaAnimator(View paramView, float paramFloat1, float paramFloat2)
  {
    return ObjectAnimator.ofFloat(paramView, View.ALPHA, new float[] { paramFloat1, paramFloat2 });
  }
  
  /**
   * Returns true only when a non-null cursor reports at least one row for the encrypted open id. A
   * null cursor, zero rows or an exception from getCount give false.
   */
  public static boolean qqUserExists(String paramString)
  {
    QueryParams localQuery = new QueryParams();
    localQuery.setTable("qq_user_info");
    localQuery.setSelection(" open_id = ? ");
    boolean bool = true;
    localQuery.setSelectionArgs(new String[] { EncryptedDbHelper.encrypt(paramString) });
    Cursor localCursor = QQUserDbHelper.getInstance().query(localQuery);
    if (localCursor != null) {
      try
      {
        if (localCursor.getCount() <= 0) {
          bool = false;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        bool = false;
      }
    } else {
      bool = false;
    }
    // The cursor is closed on every path where one was returned, including after an exception from
    // getCount.
    if (localCursor != null) {
      localCursor.close();
    }
    return bool;
  }
  
  /**
   * Returns an unstarted animator that moves a window-managed view. The flag picks the axis: true
   * moves x, false moves y.
   */
  public static Animator createSlideAnimator(final View paramView, final WindowManager.LayoutParams paramLayoutParams, final WindowManager paramWindowManager, final boolean paramBoolean, float paramFloat1, float paramFloat2)
  {
    ValueAnimator localValueAnimator = ValueAnimator.ofFloat(new float[] { paramFloat1, paramFloat2 });
    localValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
    {
      @Override
      public void onAnimationUpdate(ValueAnimator paramAnonymousValueAnimator)
      {
        if ((paramAnonymousValueAnimator.getAnimatedValue() instanceof Float))
        {
          // Each frame's value is cast to int, dropping the fraction. Example: animating 0 to 300
          // writes x values such as 0, 37 and 300 into the shared layout params.
          float f = ((Float)paramAnonymousValueAnimator.getAnimatedValue()).floatValue();
          if (paramBoolean) {
            paramLayoutParams.x = ((int)f);
          } else {
            paramLayoutParams.y = ((int)f);
          }
          try
          {
            // updateViewLayout throws IllegalArgumentException when the view is no longer attached
            // to the window manager; that frame is skipped and the animation keeps running.
            paramWindowManager.updateViewLayout(paramView, paramLayoutParams);
          }
          catch (IllegalArgumentException localIllegalArgumentException) {}
        }
      }
    });
    return localValueAnimator;
  }
  
  /**
   * Same existence check as qqUserExists, run against the WX user table through its own helper.
   */
  public static boolean wxUserExists(String paramString)
  {
    QueryParams localQuery = new QueryParams();
    localQuery.setTable("wx_user_info");
    localQuery.setSelection(" open_id = ? ");
    boolean bool = true;
    localQuery.setSelectionArgs(new String[] { EncryptedDbHelper.encrypt(paramString) });
    Cursor localCursor = WxUserDbHelper.getInstance().query(localQuery);
    if (localCursor != null) {
      try
      {
        if (localCursor.getCount() <= 0) {
          bool = false;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        bool = false;
      }
    } else {
      bool = false;
    }
    if (localCursor != null) {
      localCursor.close();
    }
    return bool;
  }
  
  /**
   * Looks up a fixed package name with flags 0. It returns null when that package is not installed
   * and caches only a successful result.
   */
  public static PackageInfo getQqDownloaderPackageInfo()
  {
    if (cachedPackageInfo != null) {
      return cachedPackageInfo;
    }
    PackageManager localPackageManager = SdkConfig.getInstance().getContext().getPackageManager();
    try
    {
      PackageInfo localPackageInfo = localPackageManager.getPackageInfo("com.tencent.android.qqdownloader", 0);
      cachedPackageInfo = localPackageInfo;
      return localPackageInfo;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException) {}
    return null;
  }
  
  /**
   * Shows the toast through showConfigError and then logs a fixed two-line notice under
   * YSDK_CHECK.
   */
  public static void logWxConfigError(String paramString)
  {
    showConfigError(paramString);
    Logger.e("YSDK_CHECK", "* 注意：YSDK配置检测模块检测到您微信接入相关配置错误,请通过下面的链接检查确认：");
    Logger.e("YSDK_CHECK", "* http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#3.2_.E5.BE.AE.E4.BF.A1.E6.8E.A5.E5.85.A5AndroidMainfest.E4.BF.AE.E6.94.B9");
  }
  
  /**
   * The default's type picks the getter and is returned when the key is missing. A null default or
   * an unsupported type returns null without reading. If the key was stored with another type,
   * SharedPreferences throws ClassCastException.
   */
  public static Object getSpValue(String paramString, Object paramObject)
  {
    SharedPreferences localSharedPreferences = SdkConfig.getInstance().getContext().getSharedPreferences("sp_data", 0);
    if ((paramObject instanceof String)) {
      return localSharedPreferences.getString(paramString, (String)paramObject);
    }
    if ((paramObject instanceof Integer)) {
      return Integer.valueOf(localSharedPreferences.getInt(paramString, ((Integer)paramObject).intValue()));
    }
    if ((paramObject instanceof Boolean)) {
      return Boolean.valueOf(localSharedPreferences.getBoolean(paramString, ((Boolean)paramObject).booleanValue()));
    }
    if ((paramObject instanceof Float)) {
      return Float.valueOf(localSharedPreferences.getFloat(paramString, ((Float)paramObject).floatValue()));
    }
    if ((paramObject instanceof Long)) {
      return Long.valueOf(localSharedPreferences.getLong(paramString, ((Long)paramObject).longValue()));
    }
    return null;
  }
  
  /**
   * Logs a fixed two-line notice under YSDK_CHECK without showing a toast.
   */
  public static void showPayConfigWarning()
  {
    Logger2.logError("YSDK_CHECK", "* 注意：YSDK配置检测模块检测到您支付接入相关配置错误,请通过下面的链接检查确认：");
    Logger2.logError("YSDK_CHECK", "* http://wiki.open.qq.com/wiki/%E6%94%AF%E4%BB%98%EF%BC%88Midas%EF%BC%89%E6%8E%A5%E5%85%A5#2.1_Midas.E6.8E.A5.E5.85.A5AndroidMainfest.E4.BF.AE.E6.94.B9");
  }
  
  /**
   * Puts the method name into the %1$s slot of a Chinese message saying YSDKApi.init must be
   * called first.
   */
  public static String getNotInitMessage(String paramString)
  {
    return String.format("调用%1$s方法之前需要先调用YSDKApi.init方法进行初始化", new Object[] { paramString });
  }
  
  public static void logCgWarning(String paramString)
  {
    if (TextUtils.isEmpty(paramString)) {
      return;
    }
    Logger2.logWarn("YSDK_CG", paramString);
  }
  
  /**
   * Adds the separator between items but not after the last one. Example: "," with "a", "b", "c"
   * gives "a,b,c". No items give "", and a null item is appended as "null".
   */
  public static String joinWithSeparator(String paramString, CharSequence... paramVarArgs)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    int i = 0;
    while (i < paramVarArgs.length)
    {
      localStringBuffer.append(paramVarArgs[i]);
      if (i != paramVarArgs.length - 1) {
        localStringBuffer.append(paramString);
      }
      i += 1;
    }
    return new String(localStringBuffer);
  }
  
  /**
   * Gives "1" for true and "0" for false, the form the report maps use for isCloudEnv.
   */
  public static String boolToString(boolean paramBoolean)
  {
    if (paramBoolean) {
      return "1";
    }
    return "0";
  }
  
  /**
   * Each non-null value becomes a KVPair holding its toString; keys with null values are dropped.
   * The order follows the bundle's key set iteration.
   */
  public static Vector bundleToKvPairs(Bundle paramBundle)
  {
    Vector localVector = new Vector();
    for (String str : paramBundle.keySet())
    {
      KVPair localKVPair = new KVPair();
      localKVPair.key = str;
      Object localObject = paramBundle.get(str);
      if (localObject != null)
      {
        localKVPair.value = localObject.toString();
        localVector.add(localKVPair);
      }
    }
    return localVector;
  }
  
  /**
   * Throws IllegalArgumentException with the given message when the condition is false.
   */
  public static void checkArgument(boolean paramBoolean, @NonNull String paramString)
  {
    if (!paramBoolean) {
      throw new IllegalArgumentException(paramString);
    }
  }
  
  /**
   * Sends the share status under its own event name; reportH5ShareChannelClick uses the same path
   * for channel clicks.
   */
  public static void reportShareStatus(int paramInt, String paramString1, ShareRet.ShareType paramShareType, String paramString2, String paramString3)
  {
    reportShareEvent("YSDK_H5_SHARE_URL_NATIVE_SHARE_STATUS", paramInt, paramString1, paramShareType, paramString2, paramString3);
  }
  
  /**
   * The open id is always written, encrypted; pf, pf_key and the registration channel only when
   * not blank. The row is stored as active.
   */
  public static ContentValues buildRegValues(UserLoginRet paramPfLoginInfo)
  {
    ContentValues localContentValues = new ContentValues();
    EncryptedDbHelper.putEncryptedString(localContentValues, "open_id", paramPfLoginInfo.open_id);
    if (!isBlank(paramPfLoginInfo.pf)) {
      EncryptedDbHelper.putString(localContentValues, "pf", paramPfLoginInfo.pf);
    }
    if (!isBlank(paramPfLoginInfo.pf_key)) {
      EncryptedDbHelper.putString(localContentValues, "pf_key", paramPfLoginInfo.pf_key);
    }
    if (!isBlank(paramPfLoginInfo.getRegChannel())) {
      EncryptedDbHelper.putString(localContentValues, "regc", paramPfLoginInfo.getRegChannel());
    }
    // A create timestamp of 0 counts as unset and is replaced with the current time, so an
    // existing creation time is kept on later saves.
    long l = paramPfLoginInfo.create_timestamp;
    if (l == 0L) {
      l = System.currentTimeMillis();
    }
    EncryptedDbHelper.putLong(localContentValues, "create_at", l);
    EncryptedDbHelper.putLong(localContentValues, "update_at", System.currentTimeMillis());
    EncryptedDbHelper.putInt(localContentValues, "is_active", 1);
    return localContentValues;
  }
  
  public static ContentValues buildQqTokenValues(QQUserLoginInfo paramQQUserLoginInfo)
  {
    ContentValues localContentValues = new ContentValues();
    EncryptedDbHelper.putEncryptedString(localContentValues, "open_id", paramQQUserLoginInfo.open_id);
    // A token and its expiry are written together and only when the token is not blank, so a blank
    // token also leaves the stored expiry unchanged.
    if (!isBlank(paramQQUserLoginInfo.accessToken))
    {
      EncryptedDbHelper.putString(localContentValues, "access_token", paramQQUserLoginInfo.accessToken);
      EncryptedDbHelper.putLong(localContentValues, "access_token_expire", paramQQUserLoginInfo.accessTokenExpire);
    }
    if (!isBlank(paramQQUserLoginInfo.payToken))
    {
      EncryptedDbHelper.putString(localContentValues, "pay_token", paramQQUserLoginInfo.payToken);
      EncryptedDbHelper.putLong(localContentValues, "pay_token_expire", paramQQUserLoginInfo.payTokenExpire);
    }
    if (!isBlank(paramQQUserLoginInfo.pf)) {
      EncryptedDbHelper.putString(localContentValues, "pf", paramQQUserLoginInfo.pf);
    }
    if (!isBlank(paramQQUserLoginInfo.pf_key)) {
      EncryptedDbHelper.putString(localContentValues, "pf_key", paramQQUserLoginInfo.pf_key);
    }
    if (!isBlank(paramQQUserLoginInfo.getRegChannel())) {
      EncryptedDbHelper.putString(localContentValues, "regc", paramQQUserLoginInfo.getRegChannel());
    }
    long l = paramQQUserLoginInfo.create_timestamp;
    if (l == 0L) {
      l = System.currentTimeMillis();
    }
    EncryptedDbHelper.putLong(localContentValues, "create_at", l);
    EncryptedDbHelper.putLong(localContentValues, "update_at", System.currentTimeMillis());
    EncryptedDbHelper.putInt(localContentValues, "is_active", 1);
    return localContentValues;
  }
  
  /**
   * Same column reads and empty-string defaults as readUserInfo, including the requirement for at
   * least one row in the cursor.
   */
  public static void fillUserInfo(Cursor paramCursor, UserInfo paramUserInfo)
  {
    paramCursor.moveToFirst();
    String str = EncryptedDbHelper.getDecryptedString(paramCursor, "open_id");
    paramUserInfo.openId = (str == null) ? "" : str;
    str = EncryptedDbHelper.getString(paramCursor, "user_id");
    paramUserInfo.userId = (str == null) ? "" : str;
    str = EncryptedDbHelper.getString(paramCursor, "nickname");
    paramUserInfo.nickName = (str == null) ? "" : str;
    str = EncryptedDbHelper.getString(paramCursor, "gender");
    paramUserInfo.gender = (str == null) ? "" : str;
    str = EncryptedDbHelper.getString(paramCursor, "pictureUrl");
    paramUserInfo.setPictureUrl(ePlatform.QQ, (str == null) ? "" : str);
    str = EncryptedDbHelper.getString(paramCursor, "country");
    paramUserInfo.country = (str == null) ? "" : str;
    str = EncryptedDbHelper.getString(paramCursor, "province");
    paramUserInfo.province = (str == null) ? "" : str;
    str = EncryptedDbHelper.getString(paramCursor, "city");
    paramUserInfo.city = (str == null) ? "" : str;
  }
  
  /**
   * Same layout as buildQqTokenValues, with a refresh token and its expiry in place of the pay
   * token; each token is written with its expiry only when not blank.
   */
  public static ContentValues buildWxTokenValues(LoginRecord paramLoginRecord)
  {
    ContentValues localContentValues = new ContentValues();
    EncryptedDbHelper.putEncryptedString(localContentValues, "open_id", paramLoginRecord.open_id);
    if (!isBlank(paramLoginRecord.accessToken))
    {
      EncryptedDbHelper.putString(localContentValues, "access_token", paramLoginRecord.accessToken);
      EncryptedDbHelper.putLong(localContentValues, "access_token_expire", paramLoginRecord.accessTokenExpire);
    }
    if (!isBlank(paramLoginRecord.refreshToken))
    {
      EncryptedDbHelper.putString(localContentValues, "refresh_token", paramLoginRecord.refreshToken);
      EncryptedDbHelper.putLong(localContentValues, "refresh_token_expire", paramLoginRecord.refreshTokenExpire);
    }
    if (!isBlank(paramLoginRecord.pf)) {
      EncryptedDbHelper.putString(localContentValues, "pf", paramLoginRecord.pf);
    }
    if (!isBlank(paramLoginRecord.pf_key)) {
      EncryptedDbHelper.putString(localContentValues, "pf_key", paramLoginRecord.pf_key);
    }
    if (!isBlank(paramLoginRecord.getRegChannel())) {
      EncryptedDbHelper.putString(localContentValues, "regc", paramLoginRecord.getRegChannel());
    }
    long l = paramLoginRecord.create_timestamp;
    if (l == 0L) {
      l = System.currentTimeMillis();
    }
    EncryptedDbHelper.putLong(localContentValues, "create_at", l);
    EncryptedDbHelper.putLong(localContentValues, "update_at", System.currentTimeMillis());
    EncryptedDbHelper.putInt(localContentValues, "is_active", 1);
    return localContentValues;
  }
  
  /**
   * Ignores null and drops any Exception thrown by close.
   */
  public static void closeQuietly(Closeable paramCloseable)
  {
    if (paramCloseable == null) {
      return;
    }
    try
    {
      paramCloseable.close();
    }
    catch (Exception localException) {}
  }
  
  public static boolean isStatusOne(int paramInt)
  {
    return paramInt == 1;
  }
  
  public static boolean isStatusSeven(int paramInt)
  {
    return paramInt == 7;
  }
  
  /**
   * True only for a non-null URI whose scheme is "content" and whose authority is "media".
   */
  public static boolean isMediaContentUri(Uri paramUri)
  {
    return (paramUri != null) && ("content".equals(paramUri.getScheme())) && ("media".equals(paramUri.getAuthority()));
  }
  
  /**
   * Sends share channel, URL, error code and message with an empty event message, using the
   * current login's platform and open id and a time in milliseconds.
   */
  public static void reportShareEvent(String paramString1, int paramInt, String paramString2, ShareRet.ShareType paramShareType, String paramString3, String paramString4)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("shareChannel", paramShareType.name());
    localHashMap.put("shareURL", paramString2);
    localHashMap.put("errCode", paramString3);
    localHashMap.put("errMsg", paramString4);
    UserLoginRet localUserLoginRet = LoginManager.getInstance().getLoginRet();
    ReportHelper.reportEvent(paramString1, paramInt, "", localUserLoginRet.platform, localUserLoginRet.open_id, localHashMap, System.currentTimeMillis(), true);
  }
  
  /**
   * Integer.MIN_VALUE in either value is rejected, along with a width above 512 or a height above
   * 384. There is no lower bound, so 0 or negative sizes pass. Example: 512 by 384 passes, 513 by
   * 10 fails.
   */
  public static boolean isValidSize(int paramInt1, int paramInt2)
  {
    return (paramInt1 != Integer.MIN_VALUE) && (paramInt2 != Integer.MIN_VALUE) && (paramInt1 <= 512) && (paramInt2 <= 384);
  }
  
  /**
   * A null map is replaced and icon_version is added. The report goes through
   * reportEventWithUserTarget with the time in seconds, so no login platform or open id is passed
   * from here.
   */
  public static void reportWithDefaultChannel(String paramString1, int paramInt, String paramString2, Map paramMap, StatEventType paramStatEventType, String paramString3)
  {
    if (paramMap == null) {
      paramMap = new HashMap();
    }
    paramMap.put("icon_version", ConfigManager.getInstance().getIconVersion());
    ReportHelper.reportEventWithUserTarget(paramString1, paramInt, paramString2, paramMap, System.currentTimeMillis() / 1000L, true, paramStatEventType, paramString3);
  }
}
