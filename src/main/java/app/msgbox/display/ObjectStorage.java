/*
 * Persists Java-serialisable objects in shared preferences as uppercase hex strings. saveObject
 * serialises with ObjectOutputStream, hex-encodes with bytesToHex and commits under the key.
 * loadObject reads the string back, decodes it with hexToBytes and deserialises it. Both are
 * synchronized on the class, and failed lookups return null instead of throwing.
 */
package app.msgbox.display;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.storage.Logger2;
import com.tencent.ysdk.shell.framework.SdkConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectStorage
{
    /**
     * Decodes pairs of hex digits and is case-insensitive after upper-casing and trimming; it
     * returns null for an odd length or any non-hex character. For example "0a" becomes "0A",
     * which gives 0*16 + 10, a single byte of value 10.
     */
    public static byte[] hexToBytes( String str )
    {
        String tempStr = str.toUpperCase().trim();
        if( tempStr.length() % 2 != 0 )
        {
            return null;
        }
        byte[] b = new byte[tempStr.length() / 2];
        for ( int i = 0; i < tempStr.length(); i++ )
        {
            Integer v;
            Integer b0;
            if ( tempStr.charAt( i ) >= '0' && tempStr.charAt( i ) <= '9' )
                b0 = ( tempStr.charAt( i ) - '0' ) * 16;
            else if ( tempStr.charAt( i ) >= 'A' && tempStr.charAt( i ) <= 'F' )
                b0 = ( tempStr.charAt( i ) - 'A' + 10 ) * 16;
            else
                b0 = null;

            if( b0 == null ) return null;

            // The pre-increment moves to the low digit, so together with the loop's own increment
            // i advances two characters per byte, and i/2 is the byte index.
            if( tempStr.charAt( ++i ) >= '0' && tempStr.charAt( i ) <= '9' )
                v = tempStr.charAt( i ) - '0';
            else if( tempStr.charAt( i ) >= 'A' && tempStr.charAt( i ) <= 'F' )
                v = tempStr.charAt( i ) - 'A' + 10;
            else
                v = null;

            if( v == null ) return null;

            b0 += v;

            b[i / 2] = (byte) b0.intValue();
        }
        return b;
    }

    /**
     * Returns null, and logs the error, if getting the preferences throws.
     */
    @Nullable
    public static synchronized SharedPreferences getPreferences()
    {
        SharedPreferences preferences = null;
        try
        {
            // Mode 0 is MODE_PRIVATE.
            preferences = SdkConfig.getInstance().getContext().getSharedPreferences( "OBJECT_STORAGE_SP", 0 );
        }
        catch (Exception e)
        {
            Logger2.error( "YSDK.ObjectStorageHelper", e.getLocalizedMessage() );
        }
        return preferences;
    }

    public synchronized static Object loadObject( String key )
    {
        try {
            SharedPreferences preferences = getPreferences();
            if ( preferences == null )
            {
                return null;
            }

            if ( !preferences.contains( key ) ) {
                return null;
            }

            // An empty stored string is treated the same as a missing key.
            String objectString = preferences.getString( key, "" );
            if ( !TextUtils.isEmpty( objectString ) )
            {
                // Serialisierung rückgängig machen
                byte[] bytes = hexToBytes( objectString );
                // If the stored string is not valid hex, bytes is null and the stream constructor
                // throws; the catch below turns that, and any deserialisation failure, into null.
                ByteArrayInputStream bais = new ByteArrayInputStream( bytes );
                ObjectInputStream ois;
                ois = new ObjectInputStream( bais );

                // Gibt das Objekt zurück
                return ois.readObject();
            }
            else
            {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else if (bytes.length == 0) {
            return "";
        } else {
            // Each byte becomes exactly two uppercase digits, and a value below 16 gets a leading
            // 0, so 10 encodes as "0A".
            StringBuffer stringbuffer = new StringBuffer(bytes.length);

            int length;
            for(length = 0; length < bytes.length; ++length) {
                // Masking with 255 keeps negative bytes positive, so -1 becomes "ff" and is not
                // sign-extended.
                String s = Integer.toHexString(255 & bytes[length]);
                if (s.length() < 2) {
                    stringbuffer.append(0);
                }

                stringbuffer.append(s.toUpperCase());
            }

            return stringbuffer.toString();
        }
    }

    public synchronized static void saveObject( String key, Object object ) {
        try {
            SharedPreferences preferences = getPreferences();
            if ( preferences == null ) {
                return;
            }

            SharedPreferences.Editor editor = preferences.edit();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            // 写入字节数组
            ObjectOutputStream oos = new ObjectOutputStream( byteArrayOutputStream );
            // An object that is not Serializable raises NotSerializableException, which is an
            // IOException, so it is logged and nothing is stored.
            oos.writeObject( object );
            byte[] bytes = byteArrayOutputStream.toByteArray();

            // 序列化
            editor.putString( key, bytesToHex( bytes ) );
            editor.commit();
        } catch (IOException e) {
            Logger2.error("YSDK.ObjectStorageHelper", e.getLocalizedMessage());
        }

    }

}
