// Stand-in of the tracking SDK's formatter (not the SDK): fills {0}...{n} of a pattern with the
// arguments, through the JDK's MessageFormat.
package jp.co.galterix.android;

import java.text.MessageFormat;

public final class StringFormatter {
    public static String format(String pattern, Object[] args) {
        return MessageFormat.format(pattern, args);
    }
}
