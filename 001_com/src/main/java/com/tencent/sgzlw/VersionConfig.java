/*
 * Holds one mutable integer version number, currently 17, for other code to read.
 */
package com.tencent.sgzlw;

public class VersionConfig {
	public static int VERSION_INT = 17;
}
