/*
 * Declares a single way to open a path as a character reader, which may fail with IOException.
 */
package jp.co.bellatix.vgtemplate;

import java.io.IOException;
import java.io.InputStreamReader;

/**
 * ファイルアクセス
 */
public interface ICachedFileAccess {

    InputStreamReader openCachedFile(String path) throws IOException;
}
