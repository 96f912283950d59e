// Stand-in of the core's algorithm library (not part of 003_smtt): Base64 through the JDK's.
package com.tencent.smtt.AlgorithmIdentifier;

public class Base64 {
    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }
}
