/*
 * Re-keys a chapter list into a map whose keys are the decimal strings of list positions.
 * getInstance supplies one shared instance under a class lock.
 */
package com.tencent.sgzlw.protocol.PackageDealCenter.dp.pc;

import com.tencent.sgzlw.protocol.PackageDealCenter.BaseSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DpPcChapterlistSection extends BaseSection {
	private static DpPcChapterlistSection instance = null;
    public static synchronized BaseSection getInstance() {
        if (instance == null) {
        	instance = new DpPcChapterlistSection();
        }
        return instance;
    }
    
	@Override
	public Object convertSection(Object source) {
		// The source must be an ArrayList of maps; another type throws ClassCastException, and
		// null throws NullPointerException at size().
		ArrayList<Object> sh_chapter_list = (ArrayList<Object>)source;
		Map<String,Object> sh_outChapter_list = new HashMap<String,Object>();
		for (int i=0;i<sh_chapter_list.size();i++) {
			Map<String,Object> midDic = (Map<String,Object>)sh_chapter_list.get(i);
			Map<String,Object> midOutDic = new HashMap<String,Object>();
			midOutDic.put("gerira_flag", midDic.get("gerira_flag"));
			midOutDic.put("chapter_id", midDic.get("chapter_id"));
			midOutDic.put("chapter_gra_id", midDic.get("chapter_gra_id"));
			midOutDic.put("new_fg", midDic.get("new_fg"));
			midOutDic.put("open_fg", midDic.get("open_fg"));
			// A list [a, b] yields {"0": a, "1": b}, with the original chapter maps as values; an
			// empty list yields an empty map.
			String keyIndex = String.valueOf(i);
			sh_outChapter_list.put(keyIndex, sh_chapter_list.get(i));
		}
		
		return sh_outChapter_list;
	}
}
