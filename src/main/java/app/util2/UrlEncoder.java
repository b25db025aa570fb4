package app.util2;

import app.report.SdkUtils;
import app.util.TextHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * <b>CAUTION:</b>
 * Java's built-in URL encoding does not handle various special cases.
 */
public class UrlEncoder {

    /**
     * Encode string for use in the URL path or query parameters.
     *
     * @param component String to be encoded.
     * @return URL-component-encoded string.
     */
    public static String encodeUrlComponent(String component) {
        // get an encoded string from default UrlEncoder
        String encoded = "";
        try {
            // Java's encoder writes + for a space, leaves * as is and escapes ~ as %7E. The loop
            // maps these to %20, %2A and ~, so "a b*~" becomes "a+b*%7E" here and "a%20b%2A~"
            // after the loop.
            encoded = URLEncoder.encode(component, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // just ignore
        }

        // sb: the string that we will append to and return
        StringBuffer sb = new StringBuffer(encoded.length());

        // loop through until the end of the string
        for (int i = 0; i < encoded.length(); i++) {
            // get the current character in the iterator that we're on
            char currentChar = encoded.charAt(i);

            // handle the special characters one at a time
            // first case is the "*"
            if (currentChar == '*') {
                // replace it to "%2A"
                sb.append("%2A");

                // next case is the "+"
            } else if (currentChar == '+') {
                // replace it to "%20"
                sb.append("%20");

                // next case is the "%"
            } else if (currentChar == '%') {
                // if the next 2 characters are "7E" then we've got a "~" that we took apart
                if (((i + 1) < encoded.length()) && (encoded.charAt(i + 1) == '7') && (encoded.charAt(i + 2) == 'E')) {
                    // append the real thing
                    sb.append('~');
                    // skip the '7' and 'E' now that we've unescaped it
                    i += 2;
                } else {
                    // just paste it because its not one of our target cases
                    sb.append(currentChar);
                }

                // last case is for the normal characters
            } else {
                // put 'em where they want to be
                sb.append(currentChar);
            }
        }

        // finally, return the encoded string back
        return sb.toString();
    }

    /**
     * A blank url returns "" and drops params. Otherwise ? or & is chosen by whether url already
     * has a '?', and it is added even when params are blank.
     */
    public static String appendParams(String url, String params) {
        if (SdkUtils.isBlank(url)) {
            return "";
        }
        String connectorSymbol = url.contains("?") ? "&" : "?";
        String result          = TextHelper.concat(url, connectorSymbol);
        if (!SdkUtils.isBlank(params)) {
            result = TextHelper.concat(result, params);
        }
        return result;
    }

    public static String encode(String value) {
        // Null becomes empty, so encodeUrlComponent always gets a non-null input.
        String safeValue = value == null ? "" : value;
        return encodeUrlComponent(safeValue);
    }

}
