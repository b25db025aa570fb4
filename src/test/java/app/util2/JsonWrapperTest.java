/*
 * Checks that the JSON wrapper returns defaults for missing keys and still throws for a present
 * key of the wrong type. It also checks that a hex-encoded payload decodes back into readable
 * JSON.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.util.hex.CodecUtil;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonWrapperTest {

    @Test
    public void missingKeysReadAsDefaultsWhilePresentOnesKeepTheirValues() throws JSONException {
        JsonWrapper json = new JsonWrapper("{\"ret\":0,\"msg\":\"ok\",\"data\":{\"flag\":true}}");
        assertEquals(0, json.getInt("ret"));
        // A missing int reads as −1, while the present "ret" keeps its 0.
        assertEquals(-1, json.getInt("code"));
        assertEquals("", json.getString("missing"));
        assertTrue(json.getJSONObject("data").getBoolean("flag"));
        // "flag" exists only inside "data", so the top-level read falls back to false.
        assertFalse(json.getBoolean("flag"));
        assertEquals(0, json.getJSONArray("list").length());
        assertTrue(json.getJSONObject("absent") instanceof JsonWrapper);
    }

    @Test(expected = JSONException.class)
    public void presentKeyOfTheWrongTypeStillThrows() throws JSONException {
        // "ret" is present but holds a string, so the read throws rather than returning the
        // default.
        new JsonWrapper("{\"ret\":\"zero\"}").getInt("ret");
    }

    @Test
    public void cloudGameHexPayloadDecodesToJson() throws JSONException {
        String hex = CodecUtil.encode("{\"mode\":1}".getBytes());
        assertEquals("7B226D6F6465223A317D", hex);
        // The encoder writes uppercase hex, yet decoding the lowercase form gives the same JSON.
        assertEquals(1, new JsonWrapper(CodecUtil.decode(hex.toLowerCase())).getInt("mode"));
        // With an odd length, the trailing digit is dropped and "41" decodes to "A".
        assertEquals("A", CodecUtil.decode("414"));
    }
}
