/*
 * Round-trips a map of MsgItem, keyed by message id, through ObjectStorage.saveObject and
 * loadObject under one key. Title, text, show frequency, end time and the action's type and text
 * must come back unchanged, while the bubble command comes back null. SdkConfig is initialised
 * with the application first.
 */
package app.msgbox.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.ysdk.module.icon.IBubbleCommand;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ObjectStorageTest {

    @Test
    public void cachedMessagesSurviveStoreAndLoadWithoutTheirBubbleCommand() {
        SdkConfig.getInstance().init(RuntimeEnvironment.getApplication());
        MsgItem item = new MsgItem();
        item.setMessageId("m1");
        item.setTitle("Title");
        item.setText("Text");
        item.setShowFrequency(2);
        item.setEndTime(1700000000L);
        MsgItem.MsgAction action = new MsgItem.MsgAction();
        action.setActionType(1);
        action.setText("after close");
        item.setMsgAction(action);
        // The bubble command is an anonymous class; the null it loads as shows it is not carried
        // through storage.
        item.setBubbleCommand(new IBubbleCommand() {
            @Override
            public void execute() {
            }
        });
        HashMap<String, MsgItem> cached = new HashMap<>();
        cached.put(item.getMessageId(), item);

        ObjectStorage.saveObject("YSDK MSGBOXuser1", cached);
        // The stored map comes back as a raw HashMap, and the item is looked up by its id "m1".
        MsgItem loaded = (MsgItem) ((HashMap) ObjectStorage.loadObject("YSDK MSGBOXuser1")).get("m1");

        assertEquals("Title", loaded.getTitle());
        assertEquals("Text", loaded.getText());
        assertEquals(2, loaded.getShowFrequency());
        assertEquals(1700000000L, loaded.getEndTime());
        assertEquals(1, loaded.getMsgAction().getActionType());
        assertEquals("after close", loaded.getMsgAction().getText());
        assertNull(loaded.getBubbleCommand());
    }
}
