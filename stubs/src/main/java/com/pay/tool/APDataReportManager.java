// Stand-in of the billing SDK's usage report (not the SDK): it keeps what the billing screens
// report, one entry each, in order, and sends it nowhere.
package com.pay.tool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class APDataReportManager {
    private static final APDataReportManager instance = new APDataReportManager();

    /** Each report: [name, save type, extra, value, result]. */
    public final List<String> reports = new ArrayList<String>();

    public static APDataReportManager getInstance() {
        return instance;
    }

    public synchronized void insertData(String name, int saveType, String extra, String value, String result) {
        reports.add(Arrays.asList(name, saveType, extra, value, result).toString());
    }
}
