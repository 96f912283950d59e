/*
 * Checks that an intent naming the callback activity by class name resolves through the manifest
 * to WXEntryActivity, and that the activity built from that intent is finishing right after
 * create.
 */
package com.tencent.sgz.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat app's callback activity. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void weChatsAnswerStartsTheEntryActivityThroughTheManifestAndItCloses() {
        Application app = RuntimeEnvironment.getApplication();
        Intent answer = new Intent().setClassName(app, "com.tencent.sgz.wxapi.WXEntryActivity");
        // Without the manifest entry, resolveActivity gives null, and reading activityInfo then
        // throws instead of failing the assertion.
        assertEquals(WXEntryActivity.class.getName(), app.getPackageManager().resolveActivity(answer, 0).activityInfo.name);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).create().get().isFinishing());
    }
}
