/*
 * Tests that FullScreenPicManager opens its viewer on the activity's decor view, showing every URL
 * as a page with an index label, and that Back removes it. The pictures are three copies of one
 * empty temporary PNG file URI.
 */
package com.tencent.ysdk.shell.framework.web.browser.widget.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetec.app.R;
import com.tencent.ysdk.shell.framework.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FullScreenPicManagerTest {

    @Test
    public void showOpensOnTheGivenPictureAndBackClosesIt() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig.getInstance().init(activity);
        String picture = File.createTempFile("pic", ".png").toURI().toString();
        ArrayList<String> urls = new ArrayList<String>(Arrays.asList(picture, picture, picture));

        // Index 1 is the second picture, so its page's label reads 2/3, the position counted from
        // 1 over the total.
        FullScreenPicManager.getInstance(activity).show(urls, 1);

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View viewer = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(viewer instanceof FullScreenPicView);
        ViewGroup pager = viewer.findViewById(R.id.fullscreenpic_viewpager);
        // The pager holds all three pages as children, so page 1 can be looked up directly.
        assertEquals(3, pager.getChildCount());
        TextView label = pager.getChildAt(1).findViewById(R.id.com_tencent_ysdk_fullscreenpic_textView);
        assertEquals("2/3", label.getText().toString());

        // ACTION_DOWN alone is enough to detach the viewer from the decor view.
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(viewer.getParent());
    }
}
