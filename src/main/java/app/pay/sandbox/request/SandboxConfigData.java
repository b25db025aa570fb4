/*
 * Parses the GetMidasOfferid reply into an offer id and a pay key. The key arrives as a hex
 * string. getMidasKeyFromJson turns it into bytes and decrypts them with AES in ECB mode without
 * padding, using a key made from a fixed prefix followed by the server's midasToken. Parsing and
 * decryption errors are logged, and in that case the returned key is an empty string.
 */
package app.pay.sandbox.request;

import app.storage.Logger2;
import app.util.hex.CodecUtil;
import app.util2.JsonWrapper;

import com.tencent.ysdk.shell.framework.http.BaseHttpResponse;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class SandboxConfigData extends BaseHttpResponse {
    public String offerId;
    public String payKey;

    public static String getMidasKeyFromJson(JSONObject midasKeyJson) {
        String midasKey = "";
        Logger2.info("sandbox_pay", "getMidasKeyFromJson");
        try {
            String midasTextHex = midasKeyJson.getString("midasKey");
            String midasToken = midasKeyJson.getString("midasToken");
            byte[] midasText = CodecUtil.EMPTY_BYTES;
            int midasHexLen;
            if (midasTextHex != null && !midasTextHex.equals("")) {
                midasHexLen = midasTextHex.length();
                // Two hex characters make one byte, so "4a3f" gives 2 bytes; integer division
                // drops an odd trailing character.
                midasText = new byte[midasHexLen / 2];

                for (int i_midasText = 0; i_midasText < midasHexLen / 2; ++i_midasText) {
                    char ch1 = midasTextHex.charAt(2 * i_midasText);
                    char ch2 = midasTextHex.charAt(2 * i_midasText + 1);
                    int iB1 = CodecUtil.hexCharToByte(ch1);
                    int iB2 = CodecUtil.hexCharToByte(ch2);
                    // The high digit is multiplied by 16 and added to the low digit; the cast
                    // keeps the low 8 bits.
                    midasText[i_midasText] = (byte) (iB1 * 16 + iB2);
                }
            }

            // the AES key is a fixed prefix followed by the server's token
            String AESKey = "YOUR_KEY_PREFIX" + midasToken;
            try {
                // The prefix plus token must add up to 16, 24 or 32 bytes. Otherwise init throws
                // and the empty key is returned.
                SecretKeySpec key = new SecretKeySpec(AESKey.getBytes(), "AES");
                // With NoPadding, the ciphertext length must be a multiple of 16 bytes or doFinal
                // throws. Any filler bytes in the plaintext stay in the returned string.
                Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, key);
                byte[] byteResult = cipher.doFinal(midasText);
                midasKey = new String(byteResult, "utf-8");
            } catch (Exception e) {
                Logger2.error("sandbox_pay", e);
            }
        } catch (Exception e) {
            Logger2.error("sandbox_pay", e);
        }
        return midasKey;
    }

    public SandboxConfigData() {
    }

    @Override
    public void parse(JsonWrapper jsonWrapper) {
        try {
            Logger2.info("sandbox_pay", "parseJson");
            JSONObject jsonObject = jsonWrapper.getJSONObject("data");
            offerId = jsonObject.getString("offerid");
            // payKey is set only after offerid has been read, so a missing offerid leaves both
            // fields null.
            payKey = getMidasKeyFromJson(jsonObject);
        } catch (JSONException e) {
            Logger2.error("sandbox_pay", e);
        }
    }
}
