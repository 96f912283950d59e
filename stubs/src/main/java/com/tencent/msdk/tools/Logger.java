// Stand-in of the sign-in/social SDK (not the real SDK): its log switch.
package com.tencent.msdk.tools;

public class Logger {
    private static boolean logged = true;

    public static void setIsLogged(boolean isLogged) {
        logged = isLogged;
    }

    public static boolean isLogged() {
        return logged;
    }
}
