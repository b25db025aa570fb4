/*
 * Converts byte arrays to uppercase hexadecimal text, and hex text back into bytes that are read
 * as a UTF-8 string.
 */
package app.util.hex;

import java.nio.charset.Charset;

public class CodecUtil {
    public static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    public static final byte[] EMPTY_BYTES = new byte[0];

    public static String encode(byte[] bs) {
        // Null or empty input returns null, not an empty string.
        if (bs == null || bs.length == 0) {
            return null;
        }
        char[] buffer = new char[bs.length * 2];
        for (int i = 0; i < bs.length; i++) {
            byte b = bs[i];
            // Each byte becomes two chars, high nibble first. For example, byte 0xAF gives (b >>>
            // 4) & 15 = 10 → 'A' and b & 15 = 15 → 'F'. The mask after >>> drops the sign-extended
            // bits of negative bytes.
            buffer[i * 2 + 1] = HEX_CHARS[b & 15];
            buffer[i * 2 + 0] = HEX_CHARS[(b >>> 4) & 15];
        }
        return new String(buffer);
    }

    public static byte hexCharToByte(char ch) {
        if (ch >= '0' && ch <= '9') {
            return (byte) (ch - '0');
        }
        if (ch >= 'a' && ch <= 'f') {
            return (byte) ((ch - 'a') + 10);
        }
        if (ch >= 'A' && ch <= 'F') {
            return (byte) ((ch - 'A') + 10);
        }
        // Any non-hex character maps to 0 instead of failing.
        return (byte) 0;
    }

    public static String decode(String s) {
        byte[] bytes;
        if (s == null || s.equals("")) {
            bytes = EMPTY_BYTES;
        } else {
            // An odd trailing character is ignored. For example, "4a" gives 4*16 + 10 = 74, a
            // single byte, which is then decoded as UTF-8.
            int len = s.length() / 2;
            bytes = new byte[len];
            for (int i = 0; i < len; i++) {
                char highChar = s.charAt(i * 2);
                char lowChar = s.charAt((i * 2) + 1);
                byte high = (byte) (hexCharToByte(highChar) * 16);
                byte low = hexCharToByte(lowChar);
                bytes[i] = (byte) (high + low);
            }
        }
        Charset charset = Charset.forName("UTF-8");
        return new String(bytes, charset);
    }
}
