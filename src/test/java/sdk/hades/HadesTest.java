/*
 * Tests that the security library's dex is fetched and handed to HadesManager. The test encrypts a
 * known dex in 1024-byte chunks with AES/CFB, using the plaintext's lowercase MD5 hex as key
 * material, and serves the result from the host. It registers the file's URL, md5 and main class
 * name for the app id, and pulls the cloud settings. It then waits until HadesManager has a loaded
 * path. The loaded file must equal the plain dex, and the recorded class must be the given main
 * class.
 */
package sdk.hades;

import static com.beltetec.app.AppTests.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.api.LoginHost;
import app.util.hex.CodecUtil;
import ysdk.cloud.CloudSettingManager;
import ysdk.cloud.CloudSettingsTest;

import com.tencent.ysdk.hadeslib.HadesManager;
import com.tencent.ysdk.shell.framework.SdkConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The security library's dex: named in the cloud settings, downloaded, decrypted and handed to Hades. */
@RunWith(RobolectricTestRunner.class)
public class HadesTest {
    private LoginHost host;

    @Before
    public void start() throws Exception {
        host = CloudSettingsTest.host();
        // Both the initializer singleton and the last loaded path are cleared, so the wait below
        // sees only this test's load.
        HadesInitializer.instance = null;
        HadesManager.getInstance().loadedPath = null;
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theDexIsDownloadedDecryptedWithItsMd5AndLoadedWithItsMainClass() throws Exception {
        byte[] dex = new byte[2500];
        Arrays.fill(dex, (byte) 'd');
        String md5 = CodecUtil.encode(MessageDigest.getInstance("MD5").digest(dex)).toLowerCase();
        Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
        // The key bytes come from the MD5 hex through FileNameUtil.toByteArray, and the IV is 16
        // bytes.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(app.util.hex.FileNameUtil.toByteArray(md5), "AES"), new IvParameterSpec(new byte[16]));
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        // Each chunk gets its own doFinal, so CFB restarts from the same IV for every chunk. The
        // 2500 bytes become chunks of 1024, 1024 and 452, each the same length as its input
        // because NoPadding adds nothing.
        for (int at = 0; at < dex.length; at += 1024) {
            encrypted.write(cipher.doFinal(Arrays.copyOfRange(dex, at, Math.min(dex.length, at + 1024))));
        }
        JSONObject file = host.server.addFile("hades.dex", encrypted.toByteArray());
        host.server.appDexInfo.put(SdkConfig.getInstance().getAppId(),
                new JSONObject().put("url", file.getString("url")).put("md5", md5).put("main", "com.example.HadesMain"));

        CloudSettingManager.getInstance().pullCloudSettings(0);

        await(() -> HadesManager.getInstance().loadedPath != null);
        // Byte-for-byte equality with the original dex shows the download was decrypted with the
        // same chunking and key.
        assertArrayEquals(dex, Files.readAllBytes(Paths.get(HadesManager.getInstance().loadedPath)));
        assertEquals("com.example.HadesMain", HadesManager.getInstance().loadedName);
    }
}
