/*
 * Asks the native layer for a malware-scan rule, checks installed package names against its
 * patterns, and shows a blocking dialog when one matches. scan fills the rule through
 * TssSdk.loadMalwareScanInfo and on a hit calls showMsgBox. The two share static flags, so scan
 * does nothing while a dialog is open, and the dialog's dismissal decides whether TssSdk.forceExit
 * runs.
 */
package com.tencent.tp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class TssSdkSafeScan {
    private static boolean m_msgBoxIsShowing = false;
    /**
     * Whether dismissing the current dialog calls TssSdk.forceExit; set from action==2 in scan.
     */
    private static boolean m_forceExit;

    static {
        System.loadLibrary("tersafe");
    }

    public static void scan(final Context context) {
        if (m_msgBoxIsShowing) return;

        TssSdkMalwareInfo malwareInfo = new TssSdkMalwareInfo();
        TssSdk.loadMalwareScanInfo(malwareInfo);
        int action = malwareInfo.action;
        // Action 0 ends the scan here; 2 makes the dialog force an exit when dismissed, and any
        // other nonzero value shows it without exiting.
        if (action == 0) return;

        // Any exception, such as a failed decode or a package manager failure, ends the scan
        // silently with no dialog.
        try {
            String pattern = new String(malwareInfo.findMalwarePattern, "utf-8");
            String tip = new String(malwareInfo.findMalwareTip, "utf-8");
            // Patterns are semicolon-separated, so "abcdefg;xy" gives two entries, and "xy" is
            // later skipped for being too short.
            String[] ap = pattern.split(";");

            List<PackageInfo> pkgList = context.getPackageManager().getInstalledPackages(0);
            if (null == pkgList) return;

            boolean bFindMalware = false;
            for (int i=0;i<pkgList.size();i++)
            {
                PackageInfo pInfo = pkgList.get(i);
                String pkgname = pInfo.packageName;
                if (null == pkgname) continue;

                for (int j=0;j<ap.length;j++)
                {
                    // patterns of five characters or fewer are skipped
                    if (ap[j].length()<=5) continue;

                    // Any substring hit counts, so the pattern "example" matches the package
                    // "com.example.app".
                    int idx = pkgname.indexOf(ap[j]);
                    if (idx>=0)
                    {
                        bFindMalware = true;
                        break;
                    }
                }

                if (bFindMalware) break;
            }

            if (bFindMalware)
            {
				showMsgBox(context, tip, action==2);
            }
        }
        catch (Exception e) {
        }
    }

    private static void showMsgBox(final Context context, final String title, boolean forceExit)
    {
        m_msgBoxIsShowing = true;
        m_forceExit = forceExit;

        final String msg = title;
        final int foreColor = 0xffffffff;

        LinearLayout.LayoutParams vParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(context);
        tv.setText(msg);
        tv.setTextColor(foreColor);
        tv.setLayoutParams(vParam);
        tv.setPadding(20, 10, 20, 10);

        byte[] ok_bytes = new byte[]
        {
                (byte)0xE7, (byte)0xA1, (byte)0xAE, (byte)0xE5, (byte)0xAE, (byte)0x9A
        };
        String ok_name = "OK";
        try
        {
            // The decoded bytes replace the "OK" fallback label; if decoding throws, "OK" stays.
            ok_name = new String(ok_bytes, "utf-8");
        }
        catch (Exception ex)
        {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(tv);
        builder.setPositiveButton(ok_name, null);

        AlertDialog dialog = builder.create();
        // With cancel turned off, the back button can't close it, so the dialog ends through the
        // positive button, whose null listener just dismisses and so reaches onDismiss.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                m_msgBoxIsShowing = false;
                if (m_forceExit) {
                    TssSdk.forceExit();
                }
            }
        });

        dialog.show();
    }
}
