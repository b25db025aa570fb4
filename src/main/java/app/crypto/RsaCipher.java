/*
 * Encrypts and decrypts byte arrays with an RSA public key given as a Base64 X.509 string, using
 * PKCS#1 v1.5 padding. Both methods build the key and cipher the same way, then cut the input into
 * fixed-size chunks, pass each chunk through doFinal and join the outputs in order. The chunk
 * sizes fit a 1024-bit key: 128 bytes is one ciphertext block, and 117 is that minus the 11 bytes
 * the padding needs.
 */
package app.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher {


    /**
     * Expects the input to be whole 128-byte ciphertext blocks and returns the joined plaintexts;
     * an empty input skips the loop and returns an empty array.
     */
    public static byte[] decryptWithPublicKey(byte[] srcBytes, String strPublicKey)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(Base64.decode(strPublicKey, Base64.DEFAULT));
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(x509KeySpec);
        Cipher clipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        clipher.init(Cipher.DECRYPT_MODE, key);

        // Decrypt block by block
        int blockSize = 128;
        int totalSize = srcBytes.length;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Offset is recomputed from the chunk index; for 256 input bytes the offsets are 0 and
        // 128, and the loop ends when the offset reaches 256.
        for (int offset = 0, i = 0; totalSize - offset > 0; i++, offset = i * blockSize) {
            // doFinal resets the cipher after each call, so one initialized cipher serves every
            // chunk.
            byte[] temp = totalSize - offset > blockSize ? clipher.doFinal(srcBytes, offset, blockSize)
                    : clipher.doFinal(srcBytes, offset, totalSize - offset);
            bos.write(temp, 0, temp.length);
        }
        byte[] hexStrings = bos.toByteArray();
        bos.close();
        return hexStrings;
    }


    /**
     * Each chunk becomes one ciphertext block; for 300 input bytes the chunks are 117, 117 and 66
     * bytes, giving three blocks.
     */
    public static byte[] encryptWithPublicKey(byte[] srcBytes, String strPublicKey)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(Base64.decode(strPublicKey, Base64.DEFAULT));
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(x509KeySpec);
        Cipher clipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        clipher.init(Cipher.ENCRYPT_MODE, key);

        // Encrypt block by block, leaving room for the PKCS#1 padding
        int blockSize = 117;
        int totalSize = srcBytes.length;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (int offset = 0, i = 0; totalSize - offset > 0; i++, offset = i * blockSize) {
            byte[] temp = totalSize - offset > blockSize ? clipher.doFinal(srcBytes, offset, blockSize)
                    : clipher.doFinal(srcBytes, offset, totalSize - offset);
            bos.write(temp, 0, temp.length);
        }
        byte[] hexStrings = bos.toByteArray();
        bos.close();
        return hexStrings;
    }
}
