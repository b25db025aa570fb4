/*
 * Tests that EncryptedDbHelper stores a column in encrypted form and reads it back. decrypt
 * returns its input unchanged when the text is not in encrypted form.
 */
package com.tencent.ysdk.shell.framework.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;

import com.tencent.ysdk.shell.framework.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncryptedDbHelperTest {

    @Test
    public void anEncryptedColumnHidesItsValueAndReadsBack() {
        SdkConfig.getInstance().init(RuntimeEnvironment.getApplication());
        ContentValues values = new ContentValues();
        // putEncryptedString writes the encrypted text into the values under the same column name.
        EncryptedDbHelper.putEncryptedString(values, "open_id", "4F2A9C0B77E1");

        String stored = values.getAsString("open_id");
        assertFalse(stored.contains("4F2A9C0B77E1"));
        assertEquals("4F2A9C0B77E1", EncryptedDbHelper.decrypt(stored));
        // A value written before encryption was used is read back as it is.
        assertEquals("plain open id", EncryptedDbHelper.decrypt("plain open id"));
    }
}
