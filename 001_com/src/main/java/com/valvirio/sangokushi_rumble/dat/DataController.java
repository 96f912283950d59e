/*
 * Loads the game's fixed data tables from JSON files under the data path into the shared
 * TDDataPool, and answers lookups against them by table name and ID. setup must run first: it
 * stores all.json under "st" and common.json under "df", and, when GlobalConfig.USE_VGTEMPLATE_CPP
 * is set, hands the same two files to the native template engine once per process. Most getters
 * read a table from the pool's fixedData map through getData, which turns the table map's values
 * into a list, and then pick a row by its ID field. The CardData and SpecialSkillData tables
 * instead hold seek offsets, and getfixedDataJsonFromName reads one line at such an offset from a
 * matching .dat file. Each getJsonFrom… method encodes its getter's result with JSONIC.
 */
package com.valvirio.sangokushi_rumble.dat;

import android.content.Context;

import com.valvirio.sangokushi_rumble.connection.TDAppData;
import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.tencent.sgzlw.GlobalConfig;
import com.tencent.vgtemplate.VGTemplateEngineJNI;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.bellatix.VGApplicationManager;
import jp.co.bellatix.utils.VGLog;
import jp.co.bellatix.utils.VGUtils;

import net.arnx.jsonic.JSON;

public class DataController {

	static {
		// Loads the native library when the class is initialised, before any VGTemplateEngineJNI
		// call in initEngineCpp can run.
		System.loadLibrary("cocos2dcpp");
	}

	private static final String TAG = "DataController";

	/**
	 * Table name in fixedData, macro name given to the native engine, and base name of the .dat
	 * file that getfixedDataJsonFromName reads card lines from.
	 */
	public static final String CARD_DATA = "CardData";

	/**
	 * Used the same three ways as CARD_DATA, for special skill rows.
	 */
	public static final String SPECIALSKILL_DATA = "SpecialSkillData";

	private static DataController instance = null;
	/**
	 * Static, so the native engine setup in initEngineCpp runs once per process even if setup is
	 * called again or on a new instance.
	 */
	private static boolean isEngineCreated = false;

    /**
     * 共有インスタンスを返す。
     *
     * @return インスタンス
     */
	public static DataController sharedController() {
		// The instance is created on the first call; later calls return that same object.
		if(instance == null) {
			instance = new DataController();
		}

		return instance;
	}

	/**
	 * 初期化するタイミングで必要。
	 *
	 * @param context
	 */
	public void setup(Context context) {
		VGLog.d(TAG, "setup");
		// all.json and common.json are both read from the data path; their decoded maps go into
		// the pool under "st" and "df" respectively.
		String filePath = com.valvirio.sangokushi_rumble.applicationdata.FilePath.getDataPath(context) + "all.json";
		@SuppressWarnings("unchecked")
		HashMap<String, Object> temp = (HashMap<String, Object>)VGUtils.jsonDecodeWithContentsOfFile(context, filePath);
		TDDataPool.sharedInstance().setData(temp, "st");

		filePath = com.valvirio.sangokushi_rumble.applicationdata.FilePath.getDataPath(context) + "common.json";
		@SuppressWarnings("unchecked")
		HashMap<String, Object> temp1 = (HashMap<String, Object>)VGUtils.jsonDecodeWithContentsOfFile(context, filePath);
		TDDataPool.sharedInstance().setData(temp1, "df");
		// Without the flag only the Java-side pool is filled, and the native engine gets no paths,
		// variables or macros.
		if(GlobalConfig.USE_VGTEMPLATE_CPP) {
			initEngineCpp(context);
		}
	}

	/**
	 * VGTemplateをCpp側としてセットアップ
	 */
	private void initEngineCpp(Context sContext){
		// The flag is set only after every registration call has returned, so a later call skips
		// all of them.
		if(!isEngineCreated) {
			VGTemplateEngineJNI.setPath(com.valvirio.sangokushi_rumble.applicationdata.FilePath.getViewsPath(sContext), com.valvirio.sangokushi_rumble.applicationdata.FilePath.getDataPath(sContext));
			// The app environment reaches templates as JSON text under the variable name env.
			VGTemplateEngineJNI.setVariableWithJsonStr("env", JSON.encode(TDAppData.sharedInstance().getAppEnv()));

			String filePath = com.valvirio.sangokushi_rumble.applicationdata.FilePath.getDataPath(sContext) + "all.json";
			// Here the engine loads the files itself by path through the AssetManager, rather than
			// receiving the maps decoded in setup.
			VGTemplateEngineJNI.setVariableWithJsonFile("st", filePath, sContext.getAssets());

			filePath = com.valvirio.sangokushi_rumble.applicationdata.FilePath.getDataPath(sContext) + "common.json";
			VGTemplateEngineJNI.setVariableWithJsonFile("df", filePath, sContext.getAssets());

			// Only the two tables that are served from .dat offsets are registered as fixed data
			// macros.
			VGTemplateEngineJNI.addFixedDataMacro(SPECIALSKILL_DATA);
			VGTemplateEngineJNI.addFixedDataMacro(CARD_DATA);
			isEngineCreated = true;
		}
	}

	/**
	 * Returns the UnitData row whose ID field equals ID, or null when no row matches.
	 */
	public HashMap<String, Object> getUnitFromID(int ID){
		@SuppressWarnings("unchecked")
		HashMap<String, Object> unit = getElementFromID("UnitData", ID);
		return unit;
	}

	/**
	 * Returns null instead of encoding when the lookup finds nothing; the other getJsonFrom…FromID
	 * wrappers follow the same pattern.
	 */
	public String getJsonFromUnitFromID(int ID) {
		HashMap<String, Object> unit = getUnitFromID(ID);
		return unit != null ? JSON.encode(unit) : null;
	}

	public HashMap<String, Object> getItemFromID(int ID) {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> item = getElementFromID("ItemData", ID);
		return item;
	}

	public String getJsonFromItemFromID(int ID) {
		HashMap<String, Object> item = getItemFromID(ID);
		return item != null ? JSON.encode(item) : null;
	}

	/**
	 * The ID is looked up as its decimal string, so 105 becomes "105"; the line read from
	 * CardData.dat is decoded, and a null or empty line gives null.
	 */
	public HashMap<String, Object> getCardFromID(int ID) {
		String json = getfixedDataJsonFromName(CARD_DATA, String.valueOf(ID));
		return json != null && json.length() > 0  ? (HashMap<String, Object>)VGUtils.jsonDecode(json) : null;
	}

	/**
	 * Returns the raw line undecoded, so the result is null when the ID has no stored offset.
	 */
	public String getJsonFromCardFromID(int ID) {
		return getfixedDataJsonFromName(CARD_DATA, String.valueOf(ID));
	}

	/**
	 * Works like getCardFromID, but against SpecialSkillData and its .dat file.
	 */
	public HashMap<String, Object> getSpecialSkillFromID(int ID) {
		String json = getfixedDataJsonFromName(SPECIALSKILL_DATA, String.valueOf(ID));
		return json != null && json.length() > 0 ? (HashMap<String, Object>)VGUtils.jsonDecode(json) : null;
	}

	public String getJsonFromSpecialSkillFromID(int ID) {
		return getfixedDataJsonFromName(SPECIALSKILL_DATA, String.valueOf(ID));
	}

	public HashMap<String, Object> getScenarioDataFromID(int ID){
		@SuppressWarnings("unchecked")
		HashMap<String, Object> ScenarioData = getElementFromID("ScenarioData", ID);
		return ScenarioData;
	}

	public String getJsonFromScenarioDataFromID(int ID){
		HashMap<String, Object> ScenarioData = getScenarioDataFromID(ID);
		return ScenarioData != null ? JSON.encode(ScenarioData) : null;
	}

	/**
	 * Returns every ScenarioData row in the order of the table map's values, which a HashMap does
	 * not fix.
	 */
	public ArrayList<Object> getScenarioData(){
		return getData("ScenarioData");
	}

	public String getJsonFromScenarioData(){
		ArrayList<Object> scenarioData = getScenarioData();
		return scenarioData != null ? JSON.encode(scenarioData) : null;
	}

	public HashMap<String, Object> getMapFromID(int ID) {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = getElementFromID("MapData", ID);
		return map;
	}

	public String getJsonFromMapFromID(int ID) {
		HashMap<String, Object> map = getMapFromID(ID);
		return map != null ? JSON.encode(map) : null;
	}

	public HashMap<String,Object> getGraphicBattleUnitFromID(int ID)	{
		@SuppressWarnings("unchecked")
		HashMap<String, Object> graphic = getElementFromID("GraphicData_battleUnit", ID);
		return graphic;
	}

	public String getJsonFromGraphicBattleUnitFromID(int ID) {
		HashMap<String, Object> graphic = getGraphicBattleUnitFromID(ID);
		return graphic != null ? JSON.encode(graphic) : null;
	}

	/**
	 * Levels above 500 are looked up as 500, so level 650 reads the ExpData row with ID 500. The
	 * exp column is parsed from its string form into an int.
	 */
	private int getPlayerExpFromLevel(int _level){
		@SuppressWarnings("unchecked")
		HashMap<String, Object> element = getElementFromID("ExpData", _level > 500 ? 500 : _level);
		return Integer.valueOf(String.valueOf(element.get("exp"))).intValue();
	}

	/**
	 * Same clamped ExpData row as getPlayerExpFromLevel, reading the ap column.
	 */
	private int getPlayerAPFromLevel(int _level){
		@SuppressWarnings("unchecked")
		HashMap<String, Object> element = getElementFromID("ExpData", _level > 500 ? 500 : _level);
		return Integer.valueOf(String.valueOf(element.get("ap"))).intValue();
	}

	/**
	 * Same clamped ExpData row, reading the cost column.
	 */
	private int getPlayerCostFromLevel(int _level){
		@SuppressWarnings("unchecked")
		HashMap<String, Object> element = getElementFromID("ExpData", _level > 500 ? 500 : _level);
		return Integer.valueOf(String.valueOf(element.get("cost"))).intValue();
	}

	/**
	 * True when the first entry of the row's reward_type list parses to a non-zero int.
	 */
	private boolean getPlayerRewardItemFromLevel(int _level){
		@SuppressWarnings("unchecked")
		HashMap<String, Object> element = getElementFromID("ExpData", _level > 500 ? 500 : _level);
		@SuppressWarnings("unchecked")
		ArrayList<Object> reward_type = (ArrayList<Object>)element.get("reward_type");
		return Integer.valueOf(String.valueOf(reward_type.get(0))).intValue() != 0;
	}

	/**
	 * Returns the exp column for the level, clamped at 500 like every other ExpData lookup here.
	 */
	public int getPlayerTotalNeedExpFromLevel(int _level){
		int ret = 0;
		ret = getPlayerExpFromLevel(_level);
		return ret;
	}

	/**
	 * Difference of the ap columns; with ap 30 at level 4 and 33 at level 6, moving from 4 to 6
	 * gives 3. Both levels are clamped, so two levels above 500 give 0.
	 */
	public int getPlayerLevelUpAddAP(int _old, int _new){
		int _oldAP = getPlayerAPFromLevel(_old);
		int _newAP = getPlayerAPFromLevel(_new);
		return _newAP - _oldAP;
	}

	/**
	 * Same difference as getPlayerLevelUpAddAP, taken over the cost column.
	 */
	public int getPlayerLevelUpAddDeckCost(int _old, int _new){
		int _oldCost = getPlayerCostFromLevel(_old);
		int _newCost = getPlayerCostFromLevel(_new);
		return _newCost - _oldCost;
	}

	/**
	 * Counts the levels from _old+1 up to _new whose row grants a reward item; for _old 3 and _new
	 * 6 it checks 6, 5 and 4. When _new is not above _old the loop never runs and the count is 0.
	 */
	public int getPlayerLevelUpAddItemCount(int _old, int _new){
		int count = 0;

		for(int i = _new; i > _old; i-- ){
			if(getPlayerRewardItemFromLevel(i)){
				count++;
			}
		}

		return count;
	}

	public HashMap<String,Object> getUnitEffectFromID(int ID)	{
		@SuppressWarnings("unchecked")
		HashMap<String, Object> unitEffect = getElementFromID("UnitEffectData", ID);
		return unitEffect;
	}

	public String getJsonFromUnitEffectFromID(int ID)	{
		HashMap<String, Object> unitEffect = getUnitEffectFromID(ID);
		return unitEffect != null ? JSON.encode(unitEffect) : null;
	}

	public HashMap<String,Object> getEventGraphicFromID(int ID){
		@SuppressWarnings("unchecked")
		HashMap<String, Object> eventGraphic = getElementFromID("EventGraphicData", ID);
		return eventGraphic;
	}

	public String getJsonFromEventGraphicFromID(int ID){
		HashMap<String, Object> eventGraphic = getEventGraphicFromID(ID);
		return eventGraphic != null ? JSON.encode(eventGraphic) : null;
	}


	public HashMap<String,Object> getTutorialCardDataFromID(int ID){
		@SuppressWarnings("unchecked")
		HashMap<String, Object> tutorvialCardData = getElementFromID("TutorialCardData", ID);
		return tutorvialCardData;
	}

	public String getJsonFromTutorialCardDataFromID(int ID){
		HashMap<String, Object> tutorialCardData = getTutorialCardDataFromID(ID);
		return tutorialCardData != null ? JSON.encode(tutorialCardData) : null;
	}

	public HashMap<String,Object> getTutorialPlayerDataFromID(int ID){
		@SuppressWarnings("unchecked")
		HashMap<String, Object> tutorvialPlayerData = getElementFromID("TutorialPlayerData", ID);
		return tutorvialPlayerData;
	}

	public String getJsonFromTutorialPlayerDataFromID(int ID){
		HashMap<String, Object> tutorialPlayerData = getTutorialPlayerDataFromID(ID);
		return tutorialPlayerData != null ? JSON.encode(tutorialPlayerData) : null;
	}

	/**
	 * Each map's object list is its own pool entry named MapObjectListData_ plus the ID, such as
	 * MapObjectListData_12, and the whole entry is returned rather than a single row.
	 */
	public HashMap<String,Object> getMapObjectDataListFromID(int ID) {
		String dataname = "MapObjectListData_" + ID;
		@SuppressWarnings("unchecked")
		HashMap<String, Object> mapobjectListData = (HashMap<String, Object>)(TDDataPool.sharedInstance().fixedData().get(dataname));
		return mapobjectListData;
	}

	public String getJsonFromMapObjectDataListFromID(int ID) {
		HashMap<String, Object> mapobjectListData = getMapObjectDataListFromID(ID);
		return mapobjectListData != null ? JSON.encode(mapobjectListData) : null;
	}

	public HashMap<String,Object> getRouteDataListFromID(int ID){
		// Built the same way as the map object list key, with the prefix RouteData_.
		String dataname = "RouteData_" + ID;
		@SuppressWarnings("unchecked")
		HashMap<String, Object> routeDataList = (HashMap<String, Object>)(TDDataPool.sharedInstance().fixedData().get(dataname));
		return routeDataList;
	}

	public String getJsonFromRouteDataListFromID(int ID){
		HashMap<String, Object> routeDataList = getRouteDataListFromID(ID);
		return routeDataList != null ? JSON.encode(routeDataList) : null;
	}

	/**
	 * AdventureData_ plus the ID names a table whose rows come back as a list through getData.
	 */
	public ArrayList<Object> getAdventureDataFromID(int ID){
		String dataname = "AdventureData_" + ID;
		return getData(dataname);
	}

	public String getJsonFromAdventureDataFromID(int ID){
		ArrayList<Object> adventureData = getAdventureDataFromID(ID);
		return adventureData != null ? JSON.encode(adventureData) : null;
	}

	public HashMap<String,Object> getWaveDataFromID(int ID){
		// The pool entry is looked up by the exact key Wavedata_ plus the ID.
		String dataname = "Wavedata_" + ID;
		@SuppressWarnings("unchecked")
		HashMap<String, Object> waveData = (HashMap<String, Object>)(TDDataPool.sharedInstance().fixedData().get(dataname));
		return waveData;
	}

	public String getJsonFromWaveDataFromID(int ID){
		HashMap<String, Object> waveData = getWaveDataFromID(ID);
		return waveData != null ? JSON.encode(waveData) : null;
	}

	/**
	 * Returns the value column as an int, or 0 when no TuningParameterData row has the ID.
	 */
	public int getTuningParameterFromID(int ID){
		@SuppressWarnings("unchecked")
		HashMap<String, Object> data = getElementFromID("TuningParameterData", ID);
		return (data != null) ? Integer.valueOf(String.valueOf(data.get("value"))).intValue() : 0;
	}

	public HashMap<String,Object> getErrorDataFromID(int ID){
		@SuppressWarnings("unchecked")
		HashMap<String, Object> errorData = getElementFromID("ErrorListData", ID);
		return errorData;
	}

	public String getJsonFromErrorDataFromID(int ID){
		HashMap<String, Object> errorData = getErrorDataFromID(ID);
		return errorData != null ? JSON.encode(errorData) : null;
	}

	public HashMap<String,Object> getHtmlDataFromID(int ID){
		@SuppressWarnings("unchecked")
		HashMap<String, Object> htmlData = getElementFromID("HtmlData", ID);
		return htmlData;
	}

	public String getJsonFromHtmlDataFromID(int ID){
		HashMap<String, Object> htmlData = getHtmlDataFromID(ID);
		return htmlData != null ? JSON.encode(htmlData) : null;
	}

	/**
	 * Returns an empty string rather than null when no HtmlData row matches.
	 */
	public String getHtmlFileNameFromID(int ID){
		HashMap<String, Object> dic = getHtmlDataFromID(ID);
		return dic != null ? (String)dic.get("html_file_name") : "";
	}

	/**
	 * Scans HtmlData for the first row whose html_file_name equals htmlName; null entries are
	 * skipped and null is returned when nothing matches. Rows come from a HashMap, so the row
	 * found among duplicates is not fixed.
	 */
	public HashMap<String,Object> getHtmlDataFromHtmlName(String htmlName){
		HashMap<String, Object> map = null;

		ArrayList<Object> temp = getData("HtmlData");

		for (int i=0; i < temp.size(); i++) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> value = (HashMap<String, Object>)temp.get(i);
			if(value != null) {
				String _htmlName = (String)value.get("html_file_name");

				if(_htmlName.equals(htmlName)) {
					map = value;
					break;
				}
			}
		}

		return map;
	}

	public String getJsonFromHtmlDataFromHtmlName(String htmlName){
		HashMap<String, Object> htmlData = getHtmlDataFromHtmlName(htmlName);
		return htmlData != null ? JSON.encode(htmlData) : null;
	}

	/**
	 * Collects every CommentHelpMessage row whose html equals _currentpage and whose page_type
	 * equals _pagetype. The result is an empty list, never null, when nothing matches.
	 */
	public ArrayList<Object> getHelpMessageDataFromCurrentPage(String _currentpage, String _pagetype){
		HashMap<String, Object> map = null;
		ArrayList<Object> result = new ArrayList<Object>();

		ArrayList<Object> temp = getData("CommentHelpMessage");
		for (int i=0; i < temp.size(); i++) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> value = (HashMap<String, Object>)temp.get(i);
			if(value != null) {
				String _htmlName = (String)value.get("html");
				String _page_type = (String)value.get("page_type");

				// A row without page_type counts as the empty string, so passing "" as _pagetype
				// matches those rows.
				if(_page_type== null){
					_page_type = "";
				}

				if(_htmlName.equals(_currentpage) && _page_type.equals(_pagetype)) {
					map = value;
					result.add(map);
				}
			}
		}

		return result;
	}

	public String getJsonFromHelpMessageDataFromCurrentPage(String _currentpage, String _pagetype){
		ArrayList<Object> helpMessageData = getHelpMessageDataFromCurrentPage(_currentpage, _pagetype);
		return helpMessageData != null ? JSON.encode(helpMessageData) : null;
	}

	/**
	 * IDとKeyNameからデータを取得
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, Object> getElementFromID(String keyName, int ID)
	{
		// Walks the table's rows and compares each row's ID field, parsed from its string form,
		// with ID, returning the first equal row. A missing table gives an empty list from
		// getData, so the result is null.
		HashMap<String, Object> map = null;
		ArrayList<Object> temp = getData(keyName);
		for (int i=0; i < temp.size(); i++) {
			map = (HashMap<String, Object>)temp.get(i);
			int _ID = Integer.valueOf(String.valueOf(map.get("ID"))).intValue();
			if(_ID == ID) {
				return map;
			}
		}

		return null;
	}

	public String getJsonFromElementFromID(String keyName, int ID){
		HashMap<String, Object> data = getElementFromID(keyName, ID);
		return data != null ? JSON.encode(data) : null;
	}

	/**
	 * キーネームからデータを取得
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<Object> getData(String keyName){

		// Starts as an empty list, so callers get an empty list rather than null when the pool or
		// the table is missing; both of those cases are logged as errors.
		ArrayList<Object> list = new ArrayList<Object>();

		HashMap<String,Object> fixedData = TDDataPool.sharedInstance().fixedData();
		if(fixedData == null){
			VGLog.e(TAG, "getData: fixedData == null");
		}else{

			HashMap<String,Object> temp = (HashMap<String, Object>)(fixedData.get(keyName));
			if(temp == null){
				VGLog.e(TAG, "getData: temp == null");
			}else{
				// Copies the table map's values into a new list and drops the keys, so a row's key
				// is not part of the result.
				list = new ArrayList<Object>(temp.values());
			}
		}
		return list;
	}

	public String getJsonFromData(String keyName){
		ArrayList<Object> data = getData(keyName);
		return data != null ? JSON.encode(data) : null;
	}


	/**
	 * Reads and decodes a JSON file from the data path using the caller's context.
	 */
	public HashMap<String,Object> jsonDataLoad(Context context, String fileName){
		String filePath =  com.valvirio.sangokushi_rumble.applicationdata.FilePath.getDataPath(context) + fileName;
		HashMap<String, Object> result = (HashMap<String, Object>)VGUtils.jsonDecodeWithContentsOfFile(context, filePath);
		return result;
	}

	/**
	 * Resolves the same data path through the application context but returns the file's text
	 * without decoding it.
	 */
	public String jsonDataLoad(String fileName){
		Context context =	VGApplicationManager.sharedInstance().getApplicationContext();
		String filePath =  com.valvirio.sangokushi_rumble.applicationdata.FilePath.getDataPath(context) + fileName;
		return VGUtils.stringWithContentsOfFile(context, filePath);
	}

	/**
	 * 指定されたdatファイルの指定されたindex行の中身を取得
	 * @param fixedDataName
	 * @param index
	 * @return
	 */
	public String getfixedDataJsonFromName(String fixedDataName, String index){
		// Returns null unless both arguments are non-empty and the named table holds index as a
		// key. The table maps each index string to a seek offset into <fixedDataName>.dat under
		// the data path; for CardData and index "7" it returns the line of CardData.dat found at
		// the offset stored under "7".
		String s = null;
		if( fixedDataName != null && 0 < fixedDataName.length()
		&& index != null && 0 < index.length() ){
			HashMap<String, Object> st = TDDataPool.sharedInstance().fixedData();
			if( st != null ){
				@SuppressWarnings("unchecked")
				HashMap<String, Object> ssd = (HashMap<String, Object>)st.get(fixedDataName);
				if( ssd != null && ssd.containsKey(index) ){
					// 指定のファイルとインデックスがあれば取ってくる
					Context context =	VGApplicationManager.sharedInstance().getApplicationContext();
					// The stored offset is parsed from its string form into a long.
					long seek = Long.valueOf(String.valueOf(ssd.get(index)));
					String filePath = com.valvirio.sangokushi_rumble.applicationdata.FilePath.getDataPath(context) + fixedDataName  + ".dat";
					s = VGUtils.stringLineWithContentsOfFile(context, filePath, seek);
				}
			}
		}
		return s;
	}

}
