// Stand-in of the sign-in/social SDK (not the real SDK): its log switch; it logs nothing.
package com.tencent.msdk.tools;

public class Logger {
    public static void setIsLogged(boolean isLogged) {
    }
}
