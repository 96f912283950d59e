/*
 * Base for section converters: sectionDic maps section keys to type names, and subclasses
 * implement convertSection.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter;

import com.tencent.sgzlw.util.SGZSectionMap;

import java.util.Map;
import java.util.Vector;

public abstract class BaseSectionBase {
    public Map<String, String> sectionDic = new SGZSectionMap();
    public Vector<Object> fileterKeys = new Vector<>();

    public abstract Object convertSection(Object section);
}
