// Stand-in of the native libraries (cocos2dcpp, tersafe, the browser core's): the shadows in this
// package take the place of their native methods and record each call here, in order.
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeHost {
    private static final List<String> calls = new ArrayList<String>();

    public static synchronized void record(String name, Object... args) {
        calls.add(args.length == 0 ? name : name + Arrays.deepToString(args));
    }

    public static synchronized List<String> calls() {
        return new ArrayList<String>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
