/*
 * Tests SdkShell.canLoadX5 gate by gate with files the test builds itself. One is a zip whose
 * assets hold the package's core conf; the others are the installed core's conf and dex files
 * under the app's share folder. The shell's context answers createPackageContext with a context
 * whose assets come from that zip. Each case is told apart by the ending of the last message
 * logged under the SdkShell tag, and by the services the shell starts.
 */
package com.tencent.mtt.sdk.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkShellTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The core folder sits inside the share folder; the interfaces dex goes in the share folder
     * itself.
     */
    private final File share = app.getDir(SdkShell.X5_SHARE_FOLDER_NAME, 0);
    private final File core = new File(share, SdkShell.X5_CORE_FOLDER_NAME);

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    /** A shell whose package carries assets/webkit/qbx5.conf with the version, and the installed core's files. */
    private SdkShell shell(String assetVersion, String installedVersion, boolean dex, boolean interfacesDex) throws Exception {
        // A fresh archive per shell, so each case sees only its own asset version.
        File apk = File.createTempFile("core", ".apk", app.getCacheDir());
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        // Packed under assets/ so the asset manager serves it at X5_ASSETS_CONF_PATH.
        zip.putNextEntry(new ZipEntry("assets/" + SdkShell.X5_ASSETS_CONF_PATH));
        zip.write((SdkShell.X5_CONF_CORE_VER + "=" + assetVersion).getBytes("UTF-8"));
        zip.close();
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        write(new File(core, SdkShell.X5_FILE_CONF), SdkShell.X5_CONF_CORE_VER + "=" + installedVersion + "\n"
                + SdkShell.X5_CONF_TIMESTAMP + "=20140101");
        write(new File(core, SdkShell.X5_FILE_DEX), "dex");
        write(new File(share, SdkShell.X5_FILE_INTERFACES_DEX), "dex");
        // Both files are written and then deleted, so a false flag leaves the file absent even
        // when an earlier case wrote it.
        if (!dex) new File(core, SdkShell.X5_FILE_DEX).delete();
        if (!interfacesDex) new File(share, SdkShell.X5_FILE_INTERFACES_DEX).delete();
        // Any package name gives the context that carries the built assets.
        return new SdkShell(new ContextWrapper(app) {
            @Override
            public Context createPackageContext(String packageName, int flags) {
                return new ContextWrapper(app) {
                    @Override
                    public AssetManager getAssets() {
                        return assets;
                    }
                };
            }
        });
    }

    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SdkShell");
        // Throws if nothing was logged under the tag.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void installedCoreMatchingThePackageGoesOnToTheCoreFiles() throws Exception {
        // 0250123 against 0250456 gets past the version check and fails later on the .so files,
        // which nothing here writes.
        assertFalse(shell("0250123", "0250456", true, true).canLoadX5());
        assertTrue(lastLog().endsWith("so not exists"));
        // The timestamp comes from the installed conf that shell() writes.
        assertEquals("20140101", SdkShell.getX5CoreTimestamp());
        assertTrue(SdkShell.canOpenMimeFileType("application/pdf"));
        assertTrue(SdkShell.canOpenMimeFileType("text/x-c++hdr"));
        // MIME matching is case-sensitive, and null is refused.
        assertFalse(SdkShell.canOpenMimeFileType("application/PDF"));
        assertFalse(SdkShell.canOpenMimeFileType(null));
    }

    @Test
    public void gates() throws Exception {
        assertFalse(new SdkShell(app).canLoadX5());
        assertTrue(lastLog().endsWith("<canLoadX5>"));

        assertFalse(shell("02", "02", false, true).canLoadX5());
        assertTrue(lastLog().endsWith("webview_dex.jar not exists"));
        assertFalse(shell("0250", "0250", true, false).canLoadX5());
        assertTrue(lastLog().endsWith("webview_interfaces_dex.jar not exists"));

        // Registers a service that answers the install action, so the mismatch below has a service
        // to start.
        ComponentName installer = new ComponentName("com.tencent.mtt", "X5InstallService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(installer, new IntentFilter("com.tencent.mtt.ACTION_INSTALL_X5"));
        // 0251000 against 0250123 differs within the first four digits and fails the match, which
        // also starts the install service.
        assertFalse(shell("0251000", "0250123", true, true).canLoadX5());
        assertTrue(lastLog().endsWith("isX5CoreMatch==false"));
        assertEquals("com.tencent.mtt.ACTION_INSTALL_X5", shadowOf(app).getNextStartedService().getAction());

        // An sdk.conf timestamp one minute in the future makes the check refuse.
        write(new File(share, "sdk.conf"), "timestamp=" + (System.currentTimeMillis() + 60000));
        assertFalse(shell("0250", "0250", true, true).canLoadX5());
        assertTrue(lastLog().endsWith("return false!"));
        write(new File(share, "sdk.conf"), "enabled_v2=false");
        assertFalse(shell("0250", "0250", true, true).canLoadX5());
        assertTrue(lastLog().endsWith("{isSdkEnabled}  return false!"));
        // The sdk.conf refusals start no further service; the one from the mismatch was already
        // taken at the earlier check.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
