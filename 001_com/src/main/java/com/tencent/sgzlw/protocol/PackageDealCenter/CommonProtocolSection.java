/*
 * Merges an update map from the server into the data held by the shared data pool, after first
 * passing the update through the DpSection singleton. Operation codes are read per key, from the
 * key's sibling "_oper_code" entry or from a nested "oper_code" entry. Results are written back
 * into the update map, mostly under a "#"-prefixed key, and the plain key is removed. Lists of
 * maps that carry ids are merged element by element, with appending, removal by id or merging by
 * id, and nested maps are merged recursively. Stored lists taken from the pool are changed in
 * place, so the pool's data changes as well as the returned map.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter;

import com.valvirio.sangokushi_rumble.connection.TDDataPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.bellatix.utils.VGLog;

public class CommonProtocolSection extends BaseSectionBase {
    private static final String TAG = "CommonProtocolSection";
    private static CommonProtocolSection instance;

    public static final String EL_IdKey = "id";
    public static final String EL_Real_IdKey = "real_id";
    public static final String El_OperationKey = "oper_code";

    /**
     * Sibling key suffix: for example, a list under "heroes" takes its operation code from
     * "heroes_oper_code".
     */
    public static final String OperationKeySuffix = "_oper_code";
    public static final String ReplaceKeyPrefix = "#";

    /**
     * OPER_NON (0) means no action, and operationForKeysInSection drops such keys.
     */
    public static final int OPER_NON = 0;
    public static final int OPER_ADD = 1;
    public static final int OPER_SUB = 2;
    public static final int OPER_ALT = 3;
    public static final int OPER_RST = 4;
    public static final int OPER_CLN = 7;

    public String OperationKey(String key) {
        return key + OperationKeySuffix;
    }

    public String ReplaceKey(String key) {
        return ReplaceKeyPrefix + key;
    }

    public static synchronized CommonProtocolSection getInstance()
    {
        if (instance == null) {
            instance = new CommonProtocolSection();
        }
        return instance;
    }

// 1、dictFinal : Dp section database 的数据
// 2、dictTemp : Dp section database 数据更新内容
    @Override
    public Object convertSection(Object section) {
        if (section instanceof Map) {
            Map<String, Object> dictTemp = (Map)section;
            // dictFinal is the pool's live map. Its values are read as the current state, and list
            // values are modified directly during merging.
            Map<String, Object> dictFinal = TDDataPool.sharedInstance().data();

            // Without pool data nothing is merged, and the caller gets null instead of the
            // section.
            if (dictFinal == null) return null;

            int dataver = 0;
            if (dictTemp.get("dataver") == null) {
                dataver = 0;
            }
            else {
                // The value goes through toString, so it may be a number or a string; a
                // non-numeric value throws NumberFormatException, which is not caught here.
                dataver = Integer.parseInt(dictTemp.get("dataver").toString());
            }

            // DpSection renames and converts keys first, so the operation pass below sees
            // "#"-prefixed keys and handler output.
            Map<String, Object> convertedDictTemp = (Map)DpSection.getInstance().convertSection(section);
            //dataver 是指定采用合并方式，还是直接替换方式
            if (dataver < 10000) {
                Map<String, Object> mergedDict = this.convertDictByOperationData(dictFinal, convertedDictTemp,
                        DpSection.getInstance().sectionDic);

                convertedDictTemp.putAll(mergedDict);
                section = convertedDictTemp;
            }
            else {
                section = this.convertDictByOperationData(dictFinal, convertedDictTemp);
            }
        }
        return section;
    }

    /**
     * No filter map is passed, so every key of dictOfAction is checked for an operation.
     */
    public Map<String, Object> convertDictByOperationData(Map<String, Object> dictFinal, Map<String, Object> dictOfAction) {
        return convertDictByOperationData(dictFinal, dictOfAction, null);
    }

    public Map<String, Object> convertDictByOperationData(Map<String, Object> dictFinal, Map<String, Object> dictTemp, Map<?, ?> orgSectionDict) {
        // operations are read from the filtered keys, while changes go to dictTemp itself
        Map<String, Object> filteredTemp = this.filteredAdditionalDataInSource(dictTemp, orgSectionDict);
        Map<String, Object> keyOperationDict = this.operationForKeysInSection(filteredTemp);
        Set<String> actionKeys = keyOperationDict.keySet();
        for (String keyFinal : actionKeys) {
            Integer operation = (Integer) keyOperationDict.get(keyFinal);
            // dictFinal is null in a nested merge that has no stored counterpart, and the update
            // then merges against nothing.
            Object subObjectFinal = ((dictFinal == null) ? null : dictFinal.get(keyFinal));
            Object subObjectTemp = dictTemp.get(keyFinal);
            Object mergeResult = null;
            // Results go under "#key" and the plain key is removed at the end of the loop, except
            // for nested maps, which keep their key.
            String newKey = this.ReplaceKey(keyFinal);
            switch (operation){
                // A value that is neither a list nor a map leaves mergeResult null and is logged,
                // and its plain key is still removed below.
                case OPER_ALT :
                    if (subObjectTemp instanceof List) {
                        mergeResult = this.convertArrByOperationData((List) subObjectFinal, (List) subObjectTemp);
                    }
                    else if (subObjectTemp instanceof Map) {
                        newKey = keyFinal;
                        mergeResult = this.convertDictByOperationData((Map) subObjectFinal, (Map) subObjectTemp);
                    }
                    if (mergeResult != null) {
                        dictTemp.put(newKey, mergeResult);
                    }
                    else {
                        VGLog.e(TAG, "converted failed: " + keyFinal);
                    }
                    break;

                // Puts the update value under "#key" as it is, with no per-element merging.
                case OPER_RST : { // 直接替换
                                    if (subObjectTemp != null) {
                                        dictTemp.put(newKey, subObjectTemp);
                                    }
                                    else {
                                        VGLog.e(TAG, "no data: " + keyFinal);
                                    }
                                }
                                break;

                // Writes an empty list or map that matches the type of the stored value; if the
                // stored value is neither, nothing is written but the plain key is still removed.
                case OPER_CLN : {
                                    if (subObjectFinal instanceof List) {
                                        dictTemp.put(newKey, new ArrayList());
                                    }
                                    else if (subObjectFinal instanceof Map) {
                                        dictTemp.put(newKey, new HashMap());
                                    }
                                    break;
                                }
            }

            // Codes with no case above, such as OPER_ADD at map level, likewise end with only the
            // plain key removed.
            if (!newKey.equals(keyFinal)) {
                dictTemp.remove(keyFinal);
            }
        }

        return dictTemp;
    }

    /**
     * Walks the update elements in order. Each must be a map with "real_id" or "id", or the whole
     * update list is returned unmerged, even if earlier elements already changed listFinal.
     */
    public List<Object> convertArrByOperationData(List<Object> listFinal, List<Object> listTemp) {
        if (listFinal == null) {
            listFinal = new ArrayList<Object>();
        }

        int operation = 0;
        for (Object o : listTemp) {

            if ((o instanceof Map) == false) {
                return listTemp;
            }
            Map<String, Object> modelTemp = (Map)o;

            // "real_id" takes precedence over "id" for matching.
            Object objectID = modelTemp.get(EL_Real_IdKey);
            if (objectID == null) {
                objectID = modelTemp.get(EL_IdKey);
            }

            if (objectID == null) {
                return listTemp;
            }

            Object oper = modelTemp.get(El_OperationKey);
            // An element without "oper_code" merges into its match, as with OPER_ALT.
            if (oper == null) {
                operation = OPER_ALT;
            }
            else {
                operation = Integer.parseInt(oper.toString());
            }
            switch (operation) {
                case OPER_ADD :
                    // Appends without checking for an existing element with the same id.
                    listFinal.add(modelTemp);
                    break;
                case OPER_SUB:
                    // Removes every element whose "real_id" or "id" equals this id.
                    listFinal = this.arrayRemovedObjectByIdInArr(objectID, listFinal);
                    break;
                // OPER_RST on an element merges like OPER_ALT rather than replacing the element.
                case OPER_RST:
                case OPER_ALT:
                    Map<String, Object> modelFinal = (Map)this.objectForIdInArr(objectID, listFinal);
                    // indexOf gives -1 when nothing matched, and the index is used only in the
                    // matched branch.
                    int index = listFinal.indexOf(modelFinal);
                    if (modelFinal == null) {
                        listFinal.add(modelTemp);
                    }
                    else {
                        // Example: stored {id:5, hp:10} and update {id:5, hp:7} give {id:5, hp:7}
                        // at the same index. Scalar entries pass through unchanged, so an
                        // "oper_code" entry is copied into the result too.
                        Map<String, Object> convertedTemp = this.convertDictByOperationData(modelFinal, modelTemp);
                        if (convertedTemp != null) {
                            // A fresh map replaces the stored element, so the old element object
                            // is not modified.
                            Map<String, Object> mergeResult = new HashMap<String, Object>(modelFinal);
                            mergeResult.putAll(convertedTemp);
                            listFinal.set(index, mergeResult);
                        }
                        else {
                            VGLog.e(TAG, "convert failed: " + modelTemp);
                        }
                    }
                    break;
            }
        }
        return listFinal;
    }

    /**
     * Returns the first map whose "real_id" or "id" equals the id, and returns null as soon as an
     * element is not a map.
     */
    private Object objectForIdInArr(Object objectID, List<Object> arr) {
        for (Object obj : arr) {
            if ((obj instanceof Map) == false) {
                return null;
            }

            Map<String, Object> dic = (Map)obj;
            if ((objectID != null && objectID.equals(dic.get(EL_Real_IdKey))) ||
                (objectID != null && objectID.equals(dic.get(EL_IdKey)))) {
                return dic;
            }
        }
        return null;
    }

    /**
     * Collects matches first and removes them afterwards, so the list is not changed while it is
     * iterated. Returns the same list instance, or null with nothing removed if any element is not
     * a map.
     */
    public List<Object> arrayRemovedObjectByIdInArr(Object objectID, List<Object> arr) {
        List<Object> arrList = new ArrayList<Object>();
        for (Object obj : arr) {
            if ((obj instanceof Map) == false) {
                return null;
            }

            Map<String, Object> dic = (Map)obj;
            if (objectID != null && objectID.equals(dic.get(EL_Real_IdKey)))
            {
                arrList.add(dic);
            } else if (objectID != null && objectID.equals(dic.get(EL_IdKey))) {
                arrList.add(dic);
            }
        }
        arr.removeAll(arrList);
        return arr;
    }

    /**
     * Example: with DpSection's dictionary, "pc" and "#pc" entries are dropped while a key the
     * dictionary does not list is kept. A null dicExist returns source itself, not a copy.
     */
    public Map<String, Object> filteredAdditionalDataInSource(Map<String, Object> source, Map<?, ?> dicExist) {
        if (dicExist != null) {
            Map<String, Object> nd = new HashMap<String, Object>();

            Set<String> keys = source.keySet();
            for (String key : keys) {
                if (key.startsWith(ReplaceKeyPrefix)) {
                    continue;
                }

                if (dicExist.get(key) == null) {
                    nd.put(key, source.get(key));
                }
            }
            return nd;
        }
        return source;
    }

    public Map<String, Object> operationForKeysInSection(Map<String, Object> section) {
        Map<String, Object> dictOfAction = new HashMap<String, Object>();
        Set<String> keys = section.keySet();
        // Only one operation is produced per key; scalar values give OPER_NON and are skipped.
        for (String keyTemp: keys) {
            String keyFinal = keyTemp;
            Object objActionCode = section.get(keyTemp);
            Integer operation = 0;
            if (keyTemp.startsWith(OperationKeySuffix)) {
                keyFinal = keyTemp.replaceAll(OperationKeySuffix, "");
                operation = (Integer)objActionCode;
            }
            else if (objActionCode instanceof List) {
                objActionCode = section.get(OperationKey(keyTemp));
                if (objActionCode == null) {
                    operation = OPER_ALT;
                }
                else {
                    operation = Integer.parseInt(objActionCode.toString());
                }
            }
            else if (objActionCode instanceof Map) {
                // A map value carries its own "oper_code", defaulting to OPER_ALT when absent.
                objActionCode = ((Map)objActionCode).get(El_OperationKey);
                if (objActionCode == null) {
                    operation = OPER_ALT;
                }
                else {
                    operation = Integer.parseInt(objActionCode.toString());
                }
            }

            // The first non-zero code found for a key wins.
            if (dictOfAction.get(keyFinal) == null && operation != OPER_NON) {
                dictOfAction.put(keyFinal, operation);
            }
        }
        return dictOfAction;
    }
}
