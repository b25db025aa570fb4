/*
 * Opens a URL given as a string in one of two ways, chosen by its scheme. A "tmast" link is handed
 * to the system as a VIEW intent, and if that fails, a toast is shown and a web page is opened
 * instead. An http or https link is loaded into a BrowserWindow built by BrowserFactory. The
 * window size is read first from orientation-specific query parameters in the URL, then from the
 * params map, and can then be overridden by a second set of URL parameters passed through
 * DisplayUtil.dpToPx. The overloads of jumpToUrl only fill in nulls and all lead to
 * jumpToUrlWithCallback.
 */
package com.tencent.ysdk.shell.framework.jump;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import base.device.DeviceInfo2;
import app.image.DisplayUtil;
import app.storage.Logger2;
import app.util.TextHelper;

import com.tencent.ysdk.shell.framework.SdkConfig;
import com.tencent.ysdk.shell.framework.web.browser.BrowserFactory;
import com.tencent.ysdk.shell.framework.web.browser.BrowserWindow;

import java.util.HashMap;

public class UrlJumper {

    private static void showYybDownloadHint(Context context) {
        try {
            String verify_download_yyb = "请下载应用宝后重试";
            Toast.makeText(context, verify_download_yyb,
                    Toast.LENGTH_LONG).show();
            // Tells the user why the jump failed, then opens a web page through a VIEW intent. Any
            // failure, including a missing browser, is only logged.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // The context may not be an Activity, so NEW_TASK is needed for startActivity to be
            // allowed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri
                    .parse("http://app.qq.com/#id=detail&appid=YOUR_APP_ID"));
            context.startActivity(intent);
        } catch (Exception e) {
            TextHelper.logExceptionMessage(e,
                    TextHelper.newBuilder("showInstallYybToast exception= "), "YSDK");
        }
    }

    public static void startViewIntent(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // This throws if no installed app handles the URI's scheme, and that case falls
            // through to the download hint.
            context.startActivity(intent);
        } catch (Exception e) {
            showYybDownloadHint(context);
        }
    }

    public static void jumpToUrl(Context context, String url, int impSectionTag) {
        jumpToUrlWithParams(context, url, null, impSectionTag);
    }

    public static void jumpToUrlWithParams(Context context, String url, HashMap map, int impSectionTag) {
        jumpToUrlWithSize(context, url, map, impSectionTag, null);
    }

    public static void jumpToUrlWithSize(Context context, String url, HashMap map, int impSectionTag, HashMap params) {
        jumpToUrlWithCallback(context, url, map, impSectionTag, params, null);
    }

    public static void jumpToUrlWithCallback(Context context, String url, HashMap map, int impSectionTag, HashMap params, BrowserWindow.BrowserCallback callback) {
        try {
            // A URL with no scheme gives a null scheme here, so the equals call throws and the
            // catch below ends the jump with nothing opened.
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme.equals("tmast")) {
                startViewIntent(context, url);
            } else if (scheme.contains("http")) {
                Context applicationContext = SdkConfig.getInstance().getContext();

                // Sizes come back as {width, height} with 0 meaning "not given". A single zero is
                // enough to fall back to params, so portrait_width=800 with no portrait_height
                // ends up using the params sizes.
                int[] size = parseSizeFromUri(applicationContext, uri);
                int width = size[0];
                int height = size[1];

                // fall back to the size given in the params when the url has none
                if (width == 0 || height == 0) {
                    size = parseSizeFromParams(applicationContext, params);
                    width = size[0];
                    height = size[1];
                }

                Logger2.logDebug("YSDK", "commonJump");

                BrowserWindow browserWindow = BrowserFactory.createBrowser(impSectionTag, SdkConfig.getInstance().getBrowserType(), width, height);
                // Only a complete pair of positive values replaces the size the window was created
                // with.
                int[] pixelSize = parsePixelSizeFromUri(applicationContext, uri);
                if (pixelSize[0] > 0 && pixelSize[1] > 0) {
                    browserWindow.setSize(pixelSize[0], pixelSize[1]);
                }

                // The callback is attached only after loadUrl has been called.
                browserWindow.loadUrl(url, map, params);

                if (callback != null) {
                    browserWindow.setCallback(callback);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private static int[] parsePixelSizeFromUri(Context context, Uri uri) {
        int width = 0;
        int height = 0;
        try {
            String parWidthStr;
            String parHeightStr;
            // Portrait and landscape use separate keys, so a URL can carry a size for each
            // orientation. Only the current one is read.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                parWidthStr = uri.getQueryParameter("portrait_width_pixel");
                parHeightStr = uri.getQueryParameter("portrait_height_pixel");

            } else {
                parWidthStr = uri.getQueryParameter("landscape_width_pixel");
                parHeightStr = uri.getQueryParameter("landscape_height_pixel");
            }
            // If the width fails to parse, the exception skips the height, so the result keeps its
            // zero.
            if (!TextUtils.isEmpty(parWidthStr))
                width = DisplayUtil.dpToPx(context, Float.parseFloat(parWidthStr));
            if (!TextUtils.isEmpty(parHeightStr))
                height = DisplayUtil.dpToPx(context, Float.parseFloat(parHeightStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new int[]{width, height};
    }

    private static int[] parseSizeFromParams(Context context, HashMap params) {
        int width = 0;
        int height = 0;

        if (params != null) {
            String parWidthStr = "";
            String parHeightStr = "";
            // Orientation comes from DeviceInfo2 here, but from the resource configuration in the
            // two URL parsers.
            if (DeviceInfo2.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                // Both the width and the height key must be present, otherwise both stay empty and
                // {0, 0} is returned.
                if (params.containsKey("webview_portrait_width")) {
                    String wTag = "webview_portrait_width";
                    if (params.containsKey("webview_portrait_height")) {
                        String hTag = "webview_portrait_height";

                        parWidthStr = (String) params.get(wTag);
                        parHeightStr = (String) params.get(hTag);
                    }
                }

            } else if (params.containsKey("webview_landscape_width")) {
                String wTag = "webview_landscape_width";
                if (params.containsKey("webview_landscape_height")) {
                    String hTag = "webview_landscape_height";

                    parWidthStr = (String) params.get(wTag);
                    parHeightStr = (String) params.get(hTag);
                }
            }
            // There is no try here. A non-numeric value, or a value that is not a String, throws
            // to jumpToUrlWithCallback's catch and cancels the whole jump.
            if (!TextUtils.isEmpty(parWidthStr))
                width = Integer.parseInt(parWidthStr);
            if (!TextUtils.isEmpty(parHeightStr))
                height = Integer.parseInt(parHeightStr);
        }
        return new int[]{width, height};
    }

    private static int[] parseSizeFromUri(Context context, Uri uri) {
        int width = 0;
        int height = 0;
        try {
            String parWidthStr;
            String parHeightStr;
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                parWidthStr = uri.getQueryParameter("portrait_width");
                parHeightStr = uri.getQueryParameter("portrait_height");

            } else {
                parWidthStr = uri.getQueryParameter("landscape_width");
                parHeightStr = uri.getQueryParameter("landscape_height");
            }
            // Values are plain integers, passed to the browser unconverted. For example,
            // portrait_width=800&portrait_height=abc returns {800, 0}, which then triggers the
            // params fallback.
            if (!TextUtils.isEmpty(parWidthStr))
                width = Integer.parseInt(parWidthStr);
            if (!TextUtils.isEmpty(parHeightStr))
                height = Integer.parseInt(parHeightStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new int[]{width, height};
    }

}
