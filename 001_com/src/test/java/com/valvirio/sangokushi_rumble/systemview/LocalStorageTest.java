/*
 * Checks that a sound option and a local storage entry, once written, are read back by new
 * TDOptionInfo and LocalStorage instances, as after a restart. External storage is marked mounted
 * and an on-top activity is set before anything is written, and SE is checked to show that
 * changing BGM leaves the other options alone.
 */
package com.valvirio.sangokushi_rumble.systemview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.valvirio.sangokushi_rumble.applicationdata.TDOptionInfo;

import java.util.HashMap;

import jp.co.bellatix.VGApplicationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

    @Test
    public void optionsAndStorageSurviveARestart() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VGApplicationManager.sharedInstance().setOnTopActivity(Robolectric.setupActivity(Activity.class));
        // Value 0 for OPTION_BGM is read back below as false.
        new TDOptionInfo().updateInfo(0, TDOptionInfo.OPTION_BGM);
        LocalStorage storage = new LocalStorage();
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("deck", "3");
        storage.overwriteData(data);
        // Called after overwriteData and before the new LocalStorage below is made, so the entry
        // it reads back has been written out first.
        storage.output();

        TDOptionInfo options = new TDOptionInfo();
        assertFalse(options.optionInfo(TDOptionInfo.OPTION_BGM));
        assertTrue(options.optionInfo(TDOptionInfo.OPTION_SE));
        assertEquals("3", new LocalStorage().getStorage().get("deck"));
    }
}
