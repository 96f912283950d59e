// Stand-in of the browser core engine's plug-in manager (not part of 003_smtt): the Flash
// plug-in's version is that of the installed Adobe Flash Player package.
package com.tencent.smtt.webkit;

import android.content.pm.PackageManager;

public class PluginManager {
    private static final String ADOBE_FLASH_PACKAGE = "com.adobe.flashplayer";

    /** null when no Flash Player is installed. */
    public static String getAdobeFlashVersion() {
        try {
            return ContextHolder.getInstance().getContext().getPackageManager()
                    .getPackageInfo(ADOBE_FLASH_PACKAGE, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
