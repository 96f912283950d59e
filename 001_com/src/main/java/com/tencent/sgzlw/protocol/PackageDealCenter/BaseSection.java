/*
 * Rewrites a section map in place and returns it. Keys starting with "sh_" or "#" end up
 * "#"-prefixed, and a trailing "_rec" is dropped. A value whose key maps in sectionDic to a class
 * name is converted recursively by a handler of that class, created by reflection. Subclasses fill
 * sectionDic and set the package prefix.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.bellatix.utils.VGLog;

public class BaseSection extends BaseSectionBase {
    private static final String TAG = "BaseSection";
    protected BaseSection()
    {
    }
    /**
     * Joined with a sectionDic type name to form the handler's fully qualified class name, so a
     * subclass must set it before convertSection runs.
     */
    public String handlerPackagePrifix;

    @Override
    public Object convertSection(Object section) {
        Map<String, Object> sectionForChange = (Map)section;
        List<String> ignoreList = Arrays.asList("String", "int", "Array", "Map<String,Object>");

        Set<String> keySetsTemp = sectionForChange.keySet();
        // Keys are copied to an array first because the loop puts and removes map entries, which
        // would break iteration over the live key set; keys added during the loop are not
        // revisited.
        String[] keyArraysTemp = new String[keySetsTemp.size()];
        String[] keyArray = keySetsTemp.toArray(keyArraysTemp);

        for (int i = 0; i < keyArray.length; i++) {
            String key = keyArray[i];

            String secttionKey = key;
            String oldKey = key;
            String newKey = key;

           if (key.indexOf("sh_") == 0) {
                secttionKey = key.substring(3);
                newKey = "#" + secttionKey;
            }
            // Example: "sh_friend_rec" looks up "friend" and becomes "#friend", while "#pc" keeps
            // its name and looks up "pc".
            if (key.length() > 0 && key.charAt(0) == '#') {
                secttionKey = key.substring(1);
                newKey = "#" + secttionKey;
            }

            // strip a trailing "_rec" suffix
            if (-1 != secttionKey.lastIndexOf("_rec") &&
                    secttionKey.length() == (secttionKey.lastIndexOf("_rec") + 4)) {

                secttionKey = secttionKey.substring(0,
                        secttionKey.length() - 4);
                newKey = newKey.substring(0,
                        newKey.length() - 4);
            }

            String keyTpye = sectionDic.get(secttionKey);

            // Types in ignoreList, and keys with no type, are only renamed; a handler class must
            // extend BaseSection and have a no-argument constructor reflection can reach.
            if (keyTpye != null && !ignoreList.contains(keyTpye)) {
                String clsName = this.handlerPackagePrifix + keyTpye;
                try {
                    BaseSection sectionHandler = (BaseSection)Class.forName(clsName).newInstance();

                    Object result = sectionHandler.convertSection(sectionForChange.get(oldKey));
                    // A null result, or a caught Exception or Error, leaves the entry under its
                    // old name, and the loop moves on to the remaining keys.
                    if (result != null) {
                        sectionForChange.put(newKey, result);
                        if(!oldKey.equals(newKey)) {
                            sectionForChange.remove(oldKey);
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();

                    VGLog.e(TAG, clsName + ": Section Handler 错误" + e.getMessage());
                }
                catch (Error e){
                    e.printStackTrace();

                    VGLog.e(TAG, clsName + ": Section Handler 错误" + e.getMessage());
                }
            }
            else {
                if(!newKey.equals(oldKey)) {
                    sectionForChange.put(newKey, sectionForChange.get(oldKey));
                    sectionForChange.remove(oldKey);
                }
            }
        }
        return sectionForChange;
    }
}
