// Stand-in of the browser core's exported security level of a page (not part of 003_smtt).
package com.tencent.smtt.export.internal.interfaces;

public class SecurityLevelBase {
    public String url;
    public int level;
    public String type;
}
