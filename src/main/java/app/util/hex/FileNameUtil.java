/*
 * Hashes strings and streams with MD5 into lower-case hex, names a cached file after its URL, and
 * turns hex back into bytes. getFileName falls back to md5(String), so a URL without a usable last
 * segment is named by its hash.
 */
package app.util.hex;

import com.tencent.ysdk.crypto.HexCodec;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests and names for files: MD5 hex of a string or a stream, the file name of a URL, hex to
 * bytes.
 */
public class FileNameUtil {

    /**
     * A new MessageDigest on each call, because one instance holds running state between update
     * and digest. Every Java platform must offer MD5, so the IllegalStateException only marks a
     * broken runtime.
     */
    private static MessageDigest newMd5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case MD5 hex of the UTF-8 bytes of s; "" for null. */
    public static String md5(String s) {
        if (s == null) {
            return "";
        }
        // The hex casing comes from CodecUtil; toLowerCase makes the result lower case whatever it
        // returns.
        return CodecUtil.encode(newMd5().digest(s.getBytes(Charset.forName("UTF-8")))).toLowerCase();
    }

    /** Reads the stream to its end and returns the lower-case MD5 hex of its bytes; "" on a read error. */
    public static String md5(InputStream in) {
        MessageDigest md5 = newMd5();
        // Reading in 8 KB chunks keeps memory flat for large files. The stream is not closed here;
        // the caller owns it.
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
            }
        } catch (IOException e) {
            // A partial read is dropped rather than hashed, so a caller comparing digests gets ""
            // and no match.
            return "";
        }
        return CodecUtil.encode(md5.digest()).toLowerCase();
    }

    /**
     * The last path segment of a URL without query or fragment ("http://h/a/b.png?x=1" gives
     * "b.png"); the MD5 of the URL when that segment is empty.
     */
    public static String getFileName(String url) {
        String path = url;
        // The query is cut before the fragment. For "a/b#c?d", the '?' inside the fragment cuts
        // first, giving "a/b#c", and then the '#' cut gives "a/b".
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        // With no '/', lastIndexOf is -1 and the whole path is the name. A path ending in '/'
        // gives "", and the name falls back to the hash of the full URL, query included.
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? md5(url) : name;
    }

    public static byte[] toByteArray(String hex) {
        return HexCodec.decode(hex);
    }
}
