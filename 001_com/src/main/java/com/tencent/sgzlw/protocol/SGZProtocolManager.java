/*
 * Converts app-side request URLs into command-numbered protocol requests, and converts JSON
 * protocol responses back into maps the app can use. requestNodeFromUrlString turns a URL into a
 * ProtocolConvertNode whose body is built for a command string, and
 * convertedResponseFromResponseString dispatches on the response head's cmd. Both look up a
 * handler class name by command in cmdToHandlerNameMap. They create that class by reflection under
 * handlerPackagePrifix, and use the shared default handler when no name is registered. One lazily
 * created instance holds the two lookup tables, built in the constructor, and the last "seq" value
 * seen in a successful response head.
 */
package com.tencent.sgzlw.protocol;

import com.tencent.sgzlw.protocol.handler.SGZBaseProtocolHandler;
import com.tencent.sgzlw.protocol.handler.SGZCommonProtocolHandler;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import jp.co.bellatix.utils.VGLog;
import jp.co.bellatix.utils.VGUtils;

/**
 * 协议处理类
 * 负责把请求内容转换为当前需要的协议，并且把响应转换为能够处理的格式
 */
public class SGZProtocolManager {
	/**
	 * Command string to handler class name, relative to handlerPackagePrifix. It is filled once by
	 * the constructor and only read afterwards, by both the request and the response path.
	 */
	private HashMap<String, String> cmdToHandlerNameMap;
	/**
	 * Maps the method string of an old-style address, from getMethodOfAddress, to its request
	 * command string. It is consulted only when the node is not a new-protocol address.
	 */
	private HashMap<String, String> methodToReqCmdMap;

	private final String TAG = "SGZProtocolManager";

	/**
	 * The trailing dot is needed because a name such as "friend.AddFriendProtocolHandler" is
	 * appended directly to form the fully qualified name given to Class.forName.
	 */
	private String handlerPackagePrifix = "com.tencent.sgzlw.protocol.handler.";
	
	/**
	 * One instance is reused across all calls, unlike mapped handlers, which are created fresh per
	 * call. It serves unmapped commands, every error response, and request-side reflection
	 * failures.
	 */
	private SGZBaseProtocolHandler defaultHandler = new SGZCommonProtocolHandler();

	/**
	 * Created on the first getInstance call and never replaced.
	 */
	private static SGZProtocolManager instance = null;

	/**
	 * Starts null and changes only when a response has ecode 0 and a non-null "seq" in its head.
	 * Error responses leave the previous value in place for getSequence.
	 */
	private Object mSequence = null;

	/**
	 * Used both as the key read from the response head and as the name handed out by
	 * getSequenceKey, so the two stay the same key.
	 */
	private final String kSequence = "seq";

	/**
	 * Private so that getInstance is the only way to obtain the tables. The two init calls fill
	 * independent maps, so their order does not matter.
	 */
	private SGZProtocolManager(){
		initMethodToReqCodeMap();
		initCodeToHandlerNameMap();
	}
	
	/**
	 * 请求头里面sequence的key
	 */
	public String getSequenceKey() {
		return kSequence;
	}

	/**
	 * 从响应头里取出并暂时存储的sequence值
	 */
	public Object getSequence(){
		return mSequence;
	}

	/**
	 * The synchronized method means two threads racing on the first call still build only one
	 * instance. Every later call also takes the class lock.
	 */
	public static synchronized SGZProtocolManager getInstance(){
		if (instance == null){
			instance = new SGZProtocolManager();
		}
		return instance;
	}

	/**
	 * Builds a map whose only entry is "location", a dialog page address with the message and type
	 * appended as raw text. For errorResponse(0, "PROTOCOL_HANDLER_ERROR"), the location ends with
	 * "dialog_message_df=PROTOCOL_HANDLER_ERROR&error_type=0".
	 */
	private Map<String, Object> errorResponse(int errorType, String message) {
		Map<String, Object> dict = new HashMap<String, Object>();
		String location = "app-api://otherview/common_dialog.html?dialog_message_df=" + message + "&error_type=" + errorType;
		dict.put("location", location);
		return dict;
	}
	
	/**
	 * Expects a JSON object with a "head" map. Responses that fail, or that lack an ecode, go
	 * straight to the default handler. Successful ones are routed by head "cmd" to a reflected
	 * handler, and only that route can produce the dialog error map.
	 */
	public Map<String, Object> convertedResponseFromResponseString(String inputStr){
		Map<String, Object> dict = (Map<String, Object>) VGUtils.jsonDecode(inputStr);
		Map<String, Object> head = (Map<String, Object>) dict.get("head");
		// Read as a Number so any numeric type the decoder yields can be compared through
		// intValue.
		Number ecode = (Number) head.get("ecode");

		Map<String, Object> outMap = null;

		// A missing ecode is treated like a failure. For example, ecode 3 gives error_code 3,
		// while an absent ecode gives error_code 0 and still takes this branch.
		if (ecode == null || ecode.intValue() != 0) {
			head.put("location", "none");
			if (ecode != null) {
				head.put("error_code", ecode);
			} else {
				head.put("error_code", 0);
			}
			// On this branch, only preConvertResponseDict runs on the head-modified dict.
			// convertResponseDict is skipped, and mSequence is not touched.
			outMap = defaultHandler.preConvertResponseDict(dict);
		} else {
			//这里提取出sequence
			if (head.get(kSequence) != null) {
				// Stored before dispatch, so the sequence is kept even if the handler later fails.
				mSequence = head.get(kSequence);
			}

			// On success, head must carry cmd. Its toString text must match a key exactly, so a
			// cmd of 4120 looks up "4120".
			Object code = head.get("cmd");
			String codeStr = code.toString();
			String handlerName = cmdToHandlerNameMap.get(codeStr);
			
			if(handlerName != null){
                try {
                    // A new handler object is created for every response through its public
                    // no-argument constructor, so handlers carry no state from one response to the
                    // next.
                    Class<?> cls = Class.forName(handlerPackagePrifix + handlerName);
                    Constructor<?> cons = cls.getConstructor();
                    SGZBaseProtocolHandler handler = (SGZBaseProtocolHandler) cons.newInstance();
                    // The handler gets the raw string first and must return a non-null string. The
                    // JSON is decoded again only if the text changed; otherwise the dict decoded
                    // above is reused.
                    String result = handler.convertResponseString(inputStr);
                    if(!result.equals(inputStr)){
                        //如果有变化，重新赋值
                        dict = (Map<String, Object>) VGUtils.jsonDecode(result);
                    }

                    // Runs in order: preConvertResponseDict, then convertResponseDict on its
                    // output. The final map is what the caller receives.
                    Map<String, Object> retDict = handler.preConvertResponseDict(dict);
                    retDict = handler.convertResponseDict(retDict);
                    outMap = retDict;
                } catch (Exception e) {
                	// Any exception, such as a missing class, a failed cast, or a throwing handler
                	// step, replaces the handler output with the dialog location map. The failure
                	// is logged with the handler name.
                	outMap = errorResponse(0, "PROTOCOL_HANDLER_ERROR");
                	VGLog.e(TAG, handlerName + ": ProtocolHandler reflact failed!" + e.getMessage());
					e.printStackTrace();
				} catch (Error e) {
					// Errors are caught as well, so linkage or class-initialization failures while
					// loading a handler also end in the dialog map rather than propagating.
					outMap = errorResponse(0, "PROTOCOL_HANDLER_ERROR");
					VGLog.e(TAG, handlerName + ": ProtocolHandler reflact failed!" + e.getMessage());
					e.printStackTrace();
				}
			}else{
				// Commands without a registered handler still get both conversion steps, done by
				// the shared default handler.
				VGLog.d(TAG, "use default handler for resCmd: " + codeStr);

				Map<String, Object> retDict = defaultHandler.preConvertResponseDict(dict);
    			retDict = defaultHandler.convertResponseDict(retDict);
    			outMap = retDict;
			}
		}
		
		// This holds either handler output or the dialog map, depending on which branch ran above.
		return outMap;
	}
	
	/**
	 * Returns null when no command can be found for the URL or when the chosen handler builds no
	 * body. Otherwise it returns the node with its address rewritten for the command and its
	 * content set.
	 */
	public ProtocolConvertNode requestNodeFromUrlString(String inputStr){
		// Splits on every '?', but only the first two pieces are used, so text after a second '?'
		// is dropped. For "/protocol/friend/addFriend?&a=1", the address becomes
		// "/protocol/friend/addFriend" and the query becomes "&a=1".
		String[] splits = inputStr.split("\\?");
		ProtocolConvertNode node = new ProtocolConvertNode();
		node.setAddress(splits[0]);
		node.setQuery((splits.length >= 2) ? splits[1] : "");
		// Strips one leading '&', so the query in the example above becomes "a=1". A URL with no
		// '?' gets an empty query.
		if(splits.length >= 2 && splits[1].length() > 0 && splits[1].charAt(0) == '&'){
			node.setQuery(node.getQuery().substring(1));
		}
		
		String reqCmd;
		String protocolMethod;
		// A new-protocol address carries its command itself. Otherwise the method string is looked
		// up; for example, a method of "/protocol/friend/addFriend" gives "4119".
		if(node.isNewProtocolAddress()){
			reqCmd = node.getCmdOfAddress();
		}else{
			protocolMethod = node.getMethodOfAddress();
			reqCmd = methodToReqCmdMap.get(protocolMethod);
		}
		// An unmapped method, or a missing command, leads to a null node and no request.
		if(reqCmd == null){
			VGLog.e(TAG, "reqCmd not found for url:" + inputStr);
			node = null;
		}else{
			// The address is rewritten from the command before any handler sees the node.
			node.changeAddressMethodByCmd(reqCmd);

			Map<String, Object> endDict;
			String handlerName = cmdToHandlerNameMap.get(reqCmd);
			// Without a registered handler, the default handler only converts the query dict. The
			// node is not adjusted, and no string keys are set.
			if(handlerName == null){
				endDict = node.createQueryDict();
				endDict = defaultHandler.convertRequestDict(endDict);
			}else{
                try {
                    Class<?> cls = Class.forName(handlerPackagePrifix + handlerName);
                    Constructor<?> cons = cls.getConstructor();
                    SGZBaseProtocolHandler handler = (SGZBaseProtocolHandler) cons.newInstance();
                    // The handler may adjust the node, and then supplies its string keys. Both
                    // steps happen before createQueryDict, so the dict is built from the node as
                    // the handler left it.
                    handler.changeProtocolNodeifNeeded(node);
					//设定接口中字符串类型的key
					node.setStringKeys(handler.getStringKeys());

                    /* 根据handler配置生成query */
                    Map<String, Object> dict = node.createQueryDict();
                    Map<String, Object> retDict = handler.convertRequestDict(dict);
                    endDict = retDict;
                } catch (Exception e) {
                	// Unlike the response path, a handler failure here does not abort. The default
                	// handler takes over, so the request is still built. Changes the failed
                	// handler made to the node before throwing remain on it.
                	VGLog.e(TAG, handlerName + ": ProtocolHandler reflact failed!" + e.getMessage());
					e.printStackTrace();
					// The default handler adjusts the node before its query dict is rebuilt.
					defaultHandler.changeProtocolNodeifNeeded(node);

					/* 根据handler配置生成query */
					Map<String, Object> dict = node.createQueryDict();
					Map<String, Object> retDict = defaultHandler.convertRequestDict(dict);
					endDict = retDict;
				} catch (Error e) {
					// Errors thrown while loading or running the handler get the same
					// default-handler fallback as exceptions.
					VGLog.e(TAG, handlerName + ": ProtocolHandler reflact failed!" + e.getMessage());
					e.printStackTrace();
					defaultHandler.changeProtocolNodeifNeeded(node);

					/* 根据handler配置生成query */
					Map<String, Object> dict = node.createQueryDict();
					Map<String, Object> retDict = defaultHandler.convertRequestDict(dict);
					endDict = retDict;
				}
			}
			
			// A handler that cannot build the body gives null (SGZGetHelperListProtocol without
			// leader card data): then no request is made, as for an unknown cmd.
			if (endDict == null) {
				// A null body ends the call here, so setContentByQueryDict is never reached with a
				// null dict.
				VGLog.e(TAG, "no request body for url:" + inputStr);
				return null;
			}
			// The node's content comes from the final converted dict, whichever handler produced
			// it.
			node.setContentByQueryDict(endDict);
		}
		// Null here means the command lookup failed; a non-null node always has its content set.
		return node;
	}
	
	/**
	 * Lookups are exact string matches. Several paths share one command, so they end up in the
	 * same handler.
	 */
	private void initMethodToReqCodeMap(){
		methodToReqCmdMap = new HashMap<String, String>();
		
		methodToReqCmdMap.put("/protocol/login/login", "4099");
		methodToReqCmdMap.put("/protocol/login/createPcData", "4101");
		methodToReqCmdMap.put("/protocol/login/checkInviteCode", "4105");
		methodToReqCmdMap.put("/protocol/exchange/doExchange", "4115");
		methodToReqCmdMap.put("/protocol/exchange/doExchangeMedal", "4117");
		methodToReqCmdMap.put("/protocol/friend/addFriend", "4119");
		methodToReqCmdMap.put("/protocol/friend/delFriend", "4121");
		methodToReqCmdMap.put("/protocol/friend/checkFriend", "4123");
		methodToReqCmdMap.put("/protocol/friend/getFriendList", "4125");
		methodToReqCmdMap.put("/protocol/friend/getFriendProfile", "4127");
		methodToReqCmdMap.put("/protocol/friend/getFriendCard", "4129");
		methodToReqCmdMap.put("/protocol/friend/getFriendProfileByInviteCode", "4131");
		methodToReqCmdMap.put("/protocol/friend/getRecommend", "4133");
		methodToReqCmdMap.put("/protocol/exchange/getExchageList", "4113");
		methodToReqCmdMap.put("/protocol/charge/getProductList", "4161");
		methodToReqCmdMap.put("/protocol/card/delCard", "4145");
		methodToReqCmdMap.put("/protocol/card/setDeck", "4147");
		methodToReqCmdMap.put("/protocol/card/mixCardNormal", "4149");
		methodToReqCmdMap.put("/protocol/card/mixCardEvolution", "4151");
		methodToReqCmdMap.put("/protocol/card/setFavorite", "4155");
		methodToReqCmdMap.put("/protocol/card/buyCardLimit", "4157");
		methodToReqCmdMap.put("/protocol/card/buyDeckLimit", "4159");
		methodToReqCmdMap.put("/protocol/helper/getHelperList", "4176");
		methodToReqCmdMap.put("/protocol/helper/getHelperProfile", "4178");
		methodToReqCmdMap.put("/protocol/quest/getQuestList", "4192");
		methodToReqCmdMap.put("/protocol/present/getPresentList", "4208");
		methodToReqCmdMap.put("/protocol/present/getPresent", "4212");
		methodToReqCmdMap.put("/protocol/present/getAllPresent", "4214");
		methodToReqCmdMap.put("/protocol/present/getPresentLog", "4216");
		methodToReqCmdMap.put("/protocol/zukan/createZukanList", "4240");
		methodToReqCmdMap.put("/protocol/shop/buyBpRepair", "4258");
		methodToReqCmdMap.put("/protocol/shop/buyContinue", "4260");
		methodToReqCmdMap.put("/protocol/quest/startQuest", "4194");
		methodToReqCmdMap.put("/protocol/quest/endQuest", "4196");
		methodToReqCmdMap.put("/protocol/quest/nextQuestList", "4198");
		methodToReqCmdMap.put("/protocol/quest/getQuestList", "4192");
		methodToReqCmdMap.put("/protocol/gacha/playGacha", "4274");
		methodToReqCmdMap.put("/protocol/gacha/catalogList", "4278");
		methodToReqCmdMap.put("/protocol/gacha/changeSheet", "4280");
		methodToReqCmdMap.put("/protocol/gacha/statsRarity", "4276");
		methodToReqCmdMap.put("/protocol/tutorial/progress", "4224");
		methodToReqCmdMap.put("/protocol/tutorial/startTutorialQuest", "4226");
		methodToReqCmdMap.put("/protocol/tutorial/endTutorialQuest", "4228");
		methodToReqCmdMap.put("/protocol/shop/buyApRepair", "4256");
		methodToReqCmdMap.put("/protocol/gacha/getGachaInfo", "4272");
        // Both spellings are listed because a trailing slash produces a different key.
        methodToReqCmdMap.put("/protocol/top/login", "4286");
        methodToReqCmdMap.put("/protocol/top/login/", "4286");
        methodToReqCmdMap.put("/protocol/top/index", "4288");
        methodToReqCmdMap.put("/protocol/guild/index", "4305");
        methodToReqCmdMap.put("/protocol/guild/search", "4307");
        // Some guild paths are registered only with a trailing slash, so a URL for them without
        // the slash finds no command and yields a null node.
        methodToReqCmdMap.put("/protocol/guild/requestJoin/", "4309");
        methodToReqCmdMap.put("/protocol/guild/autoJoin", "4311");
        methodToReqCmdMap.put("/protocol/guild/leave/", "4313");
        methodToReqCmdMap.put("/protocol/guild/listRequest", "4315");
        methodToReqCmdMap.put("/protocol/guild/submitRequest/", "4317");
        methodToReqCmdMap.put("/protocol/guild/removeRequest/", "4321");
        methodToReqCmdMap.put("/protocol/guild/removeAllRequest/", "4323");
        methodToReqCmdMap.put("/protocol/guild/ShowMemberProfile/", "4325");
        methodToReqCmdMap.put("/protocol/guild/removeMember/", "4327");
        methodToReqCmdMap.put("/protocol/guild/changeRole/", "4329");
        methodToReqCmdMap.put("/protocol/guild/showGuild", "4331");
        methodToReqCmdMap.put("/protocol/guild/findRecommendedGuild/", "4319");
        methodToReqCmdMap.put("/protocol/guild/joinRecommendedGuild", "4333");
        methodToReqCmdMap.put("/protocol/guild/showRecommendedGuild/", "4331");
        methodToReqCmdMap.put("/protocol/guild/addBbs", "4335");
        methodToReqCmdMap.put("/protocol/guild/getBbs", "4337");
        methodToReqCmdMap.put("/protocol/guild/rankList", "4339");
        methodToReqCmdMap.put("/protocol/guild/changeSetting", "4341");
        // Reuses the guild search command, so both search paths use the same handler.
        methodToReqCmdMap.put("/protocol/search/guild/", "4307");

        methodToReqCmdMap.put("/protocol/guild/changeSettingInTutorial", "4355");
        methodToReqCmdMap.put("/protocol/mall/getMallList", "4349");
        methodToReqCmdMap.put("/protocol/mall/doMallBuy", "4351");
        methodToReqCmdMap.put("/protocol/quest/fullStarScenarioBonusToFriend", "4353");
        //union
        methodToReqCmdMap.put("/protocol/union/battle", "4357");
        methodToReqCmdMap.put("/protocol/union/rankingMogi", "4369");
        methodToReqCmdMap.put("/protocol/union/seasonResult", "4373");
        methodToReqCmdMap.put("/protocol/union/rankingUnion", "4365");
        methodToReqCmdMap.put("/protocol/union/rankingPlayer", "4367");
        methodToReqCmdMap.put("/protocol/union/members", "4371");
        // The union board paths reuse the guild board commands 4337 and 4335, so they go through
        // the guild board handlers.
        methodToReqCmdMap.put("/protocol/union/getBbs", "4337");
        methodToReqCmdMap.put("/protocol/union/addBbs", "4335");
        methodToReqCmdMap.put("/protocol/union/log", "4363");
        methodToReqCmdMap.put("/protocol/union/rule", "0000");
        methodToReqCmdMap.put("/protocol/union/schedule", "4377");
        methodToReqCmdMap.put("/protocol/union/battleConfirm", "4359");
        methodToReqCmdMap.put("/protocol/union/battleExec", "4361");
        methodToReqCmdMap.put("/protocol/union/battleResult", "4375");

        methodToReqCmdMap.put("/protocol/tutorial/finishUnionTutorial", "4231");

        //tersafe
        methodToReqCmdMap.put("/protocol/tersafe/report", "4432");

        //report
        methodToReqCmdMap.put("/protocol/report/reportShareSucc", "4400");
        methodToReqCmdMap.put("/protocol/report/reportMessageShareSucc", "4450");
	}
	
	/**
	 * Names are resolved only when a request or response uses them, so a misspelled name shows up
	 * as a reflection failure in the catch blocks, not at startup. Most classes are registered
	 * under two consecutive codes, so either code resolves to the same class.
	 */
	private void initCodeToHandlerNameMap(){
		cmdToHandlerNameMap = new HashMap<String, String>();
		
		// For example, both 4119, the command that "/protocol/friend/addFriend" maps to, and 4120
		// select friend.AddFriendProtocolHandler.
		cmdToHandlerNameMap.put("4119", "friend.AddFriendProtocolHandler");
		cmdToHandlerNameMap.put("4120", "friend.AddFriendProtocolHandler");
		cmdToHandlerNameMap.put("4121", "friend.DeleteFriendProtocolHandler");
		cmdToHandlerNameMap.put("4122", "friend.DeleteFriendProtocolHandler");
		cmdToHandlerNameMap.put("4123", "friend.CheckFriendProtocolHandler");
		cmdToHandlerNameMap.put("4124", "friend.CheckFriendProtocolHandler");
		cmdToHandlerNameMap.put("4125", "friend.GetFriendListProtocolHandler");
		cmdToHandlerNameMap.put("4126", "friend.GetFriendListProtocolHandler");
		cmdToHandlerNameMap.put("4127", "friend.GetFriendProfileProtocolHandler");
		cmdToHandlerNameMap.put("4128", "friend.GetFriendProfileProtocolHandler");
		cmdToHandlerNameMap.put("4129", "friend.GetFriendCardProtocolHandler");
		cmdToHandlerNameMap.put("4130", "friend.GetFriendCardProtocolHandler");
		cmdToHandlerNameMap.put("4131", "friend.GetFriendProfileByInviteCodeProtocolHandler");
		cmdToHandlerNameMap.put("4132", "friend.GetFriendProfileByInviteCodeProtocolHandler");
		cmdToHandlerNameMap.put("4133", "friend.GetRecommendProtocolHandler");
		cmdToHandlerNameMap.put("4134", "friend.GetRecommendProtocolHandler");
		cmdToHandlerNameMap.put("4196", "battle.SGZEndQuestProtocol");
		cmdToHandlerNameMap.put("4197", "battle.SGZEndQuestProtocol");
		cmdToHandlerNameMap.put("4176", "battle.SGZGetHelperListProtocol");
		cmdToHandlerNameMap.put("4177", "battle.SGZGetHelperListProtocol");
		cmdToHandlerNameMap.put("4178", "battle.SGZGetHelperProfileProtocol");
		cmdToHandlerNameMap.put("4179", "battle.SGZGetHelperProfileProtocol");
		cmdToHandlerNameMap.put("4192", "battle.SGZGetQuestListProtocol");
		cmdToHandlerNameMap.put("4193", "battle.SGZGetQuestListProtocol");
		cmdToHandlerNameMap.put("4198", "battle.SGZNextQuestListProtocol");
		cmdToHandlerNameMap.put("4199", "battle.SGZNextQuestListProtocol");
		cmdToHandlerNameMap.put("4194", "battle.SGZStartQuestProtocol");
		cmdToHandlerNameMap.put("4195", "battle.SGZStartQuestProtocol");
		cmdToHandlerNameMap.put("4256", "buy.SGZBuyApRepairProtocol");
		cmdToHandlerNameMap.put("4257", "buy.SGZBuyApRepairProtocol");
		cmdToHandlerNameMap.put("4258", "buy.SGZBuyBPRepairProtocol");
		cmdToHandlerNameMap.put("4259", "buy.SGZBuyBPRepairProtocol");
		cmdToHandlerNameMap.put("4157", "buy.SGZBuyCardLimitProtocol");
		cmdToHandlerNameMap.put("4158", "buy.SGZBuyCardLimitProtocol");
		cmdToHandlerNameMap.put("4260", "buy.SGZBuyContinueProtocol");
		cmdToHandlerNameMap.put("4261", "buy.SGZBuyContinueProtocol");
		cmdToHandlerNameMap.put("4159", "buy.SGZBuyDeckLimitProtocol");
		cmdToHandlerNameMap.put("4160", "buy.SGZBuyDeckLimitProtocol");
		cmdToHandlerNameMap.put("4161", "buy.SGZProductListProtocol");
		cmdToHandlerNameMap.put("4162", "buy.SGZProductListProtocol");
		cmdToHandlerNameMap.put("4145", "card.SGZDeleteCardProtocol");
		cmdToHandlerNameMap.put("4146", "card.SGZDeleteCardProtocol");
		cmdToHandlerNameMap.put("4153", "card.SGZMixCardEnvolutionPlanProtocol");
		cmdToHandlerNameMap.put("4154", "card.SGZMixCardEnvolutionPlanProtocol");
		cmdToHandlerNameMap.put("4151", "card.SGZMixCardEnvolutionProtocol");
		cmdToHandlerNameMap.put("4152", "card.SGZMixCardEnvolutionProtocol");
		cmdToHandlerNameMap.put("4149", "card.SGZMixCardNormalProtocol");
		cmdToHandlerNameMap.put("4150", "card.SGZMixCardNormalProtocol");
		cmdToHandlerNameMap.put("4147", "card.SGZSetDeckProtocol");
		cmdToHandlerNameMap.put("4148", "card.SGZSetDeckProtocol");
		cmdToHandlerNameMap.put("4155", "card.SGZSetFavoriteProtocol");
		cmdToHandlerNameMap.put("4156", "card.SGZSetFavoriteProtocol");
		cmdToHandlerNameMap.put("4240", "card.SGZZukanProtocol");
		cmdToHandlerNameMap.put("4241", "card.SGZZukanProtocol");
		cmdToHandlerNameMap.put("4113", "exchange.SGZExchangeListProtocol");
		cmdToHandlerNameMap.put("4114", "exchange.SGZExchangeListProtocol");
		cmdToHandlerNameMap.put("4115", "exchange.SGZExchangeProtocol");
		cmdToHandlerNameMap.put("4116", "exchange.SGZExchangeProtocol");
		cmdToHandlerNameMap.put("4117", "exchange.SGZExchangeMetalProtocol");
		cmdToHandlerNameMap.put("4118", "exchange.SGZExchangeMetalProtocol");
		cmdToHandlerNameMap.put("4214", "present.SGZGetAllPresentProtocol");
		cmdToHandlerNameMap.put("4215", "present.SGZGetAllPresentProtocol");
		cmdToHandlerNameMap.put("4208", "present.SGZGetPresentListProtocol");
		cmdToHandlerNameMap.put("4209", "present.SGZGetPresentListProtocol");
		cmdToHandlerNameMap.put("4212", "present.SGZGetPresentProtocol");
		cmdToHandlerNameMap.put("4213", "present.SGZGetPresentProtocol");
		cmdToHandlerNameMap.put("4216", "present.SGZGetPresentProtocolLog");
		cmdToHandlerNameMap.put("4217", "present.SGZGetPresentProtocolLog");
		cmdToHandlerNameMap.put("4355", "guild.SGZDealGuildChangeSettingProtocol");
		cmdToHandlerNameMap.put("4356", "guild.SGZDealGuildChangeSettingProtocol");
		cmdToHandlerNameMap.put("4101", "tutorial.SGZDealCreatePCDataProtocol");
		cmdToHandlerNameMap.put("4102", "tutorial.SGZDealCreatePCDataProtocol");
		cmdToHandlerNameMap.put("4351", "mall.DoMallBuyProtocolHandler");
		cmdToHandlerNameMap.put("4352", "mall.DoMallBuyProtocolHandler");
		cmdToHandlerNameMap.put("4228", "tutorial.SGZDealEndTutorialQuestProtocol");
		cmdToHandlerNameMap.put("4229", "tutorial.SGZDealEndTutorialQuestProtocol");
		cmdToHandlerNameMap.put("4319", "tutorial.SGZDealFindRecommendGuildProtocol");
		cmdToHandlerNameMap.put("4320", "tutorial.SGZDealFindRecommendGuildProtocol");
		cmdToHandlerNameMap.put("4349", "mall.GetMallListProtocolHandler");
		cmdToHandlerNameMap.put("4350", "mall.GetMallListProtocolHandler");
		cmdToHandlerNameMap.put("4335", "guild.SGZDealGuildAddBbsProtocol");
		cmdToHandlerNameMap.put("4336", "guild.SGZDealGuildAddBbsProtocol");
		cmdToHandlerNameMap.put("4329", "guild.SGZDealGuildChangeRoleProtocol");
		cmdToHandlerNameMap.put("4330", "guild.SGZDealGuildChangeRoleProtocol");
		cmdToHandlerNameMap.put("4341", "guild.SGZDealGuildChangeSettingProtocol");
		cmdToHandlerNameMap.put("4342", "guild.SGZDealGuildChangeSettingProtocol");
		cmdToHandlerNameMap.put("4337", "guild.SGZDealGuildGetBbsProtocol");
		cmdToHandlerNameMap.put("4338", "guild.SGZDealGuildGetBbsProtocol");
		cmdToHandlerNameMap.put("4305", "guild.SGZDealGuildIndexProtocol");
		cmdToHandlerNameMap.put("4306", "guild.SGZDealGuildIndexProtocol");
		cmdToHandlerNameMap.put("4333", "guild.SGZDealGuildJoinRecommendedProtocol");
		cmdToHandlerNameMap.put("4334", "guild.SGZDealGuildJoinRecommendedProtocol");
		cmdToHandlerNameMap.put("4313", "guild.SGZDealGuildLeaveProtocol");
		cmdToHandlerNameMap.put("4314", "guild.SGZDealGuildLeaveProtocol");
		cmdToHandlerNameMap.put("4339", "guild.SGZDealGuildRanklistProtocol");
		cmdToHandlerNameMap.put("4340", "guild.SGZDealGuildRanklistProtocol");
		cmdToHandlerNameMap.put("4323", "guild.SGZDealGuildRemoveAllRequestProtocol");
		cmdToHandlerNameMap.put("4324", "guild.SGZDealGuildRemoveAllRequestProtocol");
		cmdToHandlerNameMap.put("4327", "guild.SGZDealGuildRemoveMemberProtocol");
		cmdToHandlerNameMap.put("4328", "guild.SGZDealGuildRemoveMemberProtocol");
		cmdToHandlerNameMap.put("4321", "guild.SGZDealGuildRemoveRequestProtocol");
		cmdToHandlerNameMap.put("4322", "guild.SGZDealGuildRemoveRequestProtocol");
		cmdToHandlerNameMap.put("4309", "guild.SGZDealGuildRequestJoinProtocol");
		cmdToHandlerNameMap.put("4310", "guild.SGZDealGuildRequestJoinProtocol");
		cmdToHandlerNameMap.put("4315", "guild.SGZDealGuildRequestListProtocol");
		cmdToHandlerNameMap.put("4316", "guild.SGZDealGuildRequestListProtocol");
		cmdToHandlerNameMap.put("4307", "guild.SGZDealGuildSearchGuildProtocol");
		cmdToHandlerNameMap.put("4308", "guild.SGZDealGuildSearchGuildProtocol");
		cmdToHandlerNameMap.put("4307", "guild.SGZDealGuildSearchProtocol");
		cmdToHandlerNameMap.put("4308", "guild.SGZDealGuildSearchProtocol");
		cmdToHandlerNameMap.put("4331", "guild.SGZDealGuildShowProtocol");
		cmdToHandlerNameMap.put("4332", "guild.SGZDealGuildShowProtocol");
		cmdToHandlerNameMap.put("4317", "guild.SGZDealGuildSubmitRequestProtocol");
		cmdToHandlerNameMap.put("4318", "guild.SGZDealGuildSubmitRequestProtocol");
		cmdToHandlerNameMap.put("4099", "login.SGZDealLoginProtocol");
		cmdToHandlerNameMap.put("4100", "login.SGZDealLoginProtocol");
		cmdToHandlerNameMap.put("4105", "login.SGZDealSetNameProtocol");
		cmdToHandlerNameMap.put("4106", "login.SGZDealSetNameProtocol");
		cmdToHandlerNameMap.put("4226", "tutorial.SGZDealStartTutorialQuestProtocol");
		cmdToHandlerNameMap.put("4227", "tutorial.SGZDealStartTutorialQuestProtocol");
		cmdToHandlerNameMap.put("4288", "login.SGZDealTopIndexProtocol");
		cmdToHandlerNameMap.put("4289", "login.SGZDealTopIndexProtocol");
		cmdToHandlerNameMap.put("4286", "login.SGZDealTopLoginProtocol");
		cmdToHandlerNameMap.put("4287", "login.SGZDealTopLoginProtocol");
		cmdToHandlerNameMap.put("4224", "tutorial.SGZDealTutorialProgressProtocol");
		cmdToHandlerNameMap.put("4225", "tutorial.SGZDealTutorialProgressProtocol");
		cmdToHandlerNameMap.put("4278", "gacha.GachaCatalogListProtocolHandler");
		cmdToHandlerNameMap.put("4279", "gacha.GachaCatalogListProtocolHandler");
		cmdToHandlerNameMap.put("4280", "gacha.GachaChangeSheetProtocolHandler");
		cmdToHandlerNameMap.put("4281", "gacha.GachaChangeSheetProtocolHandler");
		cmdToHandlerNameMap.put("4276", "gacha.GachaStatsRarityProtocolHandler");
		cmdToHandlerNameMap.put("4277", "gacha.GachaStatsRarityProtocolHandler");
		cmdToHandlerNameMap.put("4272", "gacha.GetGachaInfoProtocolHandler");
		cmdToHandlerNameMap.put("4273", "gacha.GetGachaInfoProtocolHandler");
		cmdToHandlerNameMap.put("4274", "gacha.PlayGachaProtocolHandler");
		cmdToHandlerNameMap.put("4275", "gacha.PlayGachaProtocolHandler");
		cmdToHandlerNameMap.put("4354", "friend.SendBonusToFriendProtocolHandler");
		cmdToHandlerNameMap.put("4354", "friend.SendBonusToFriendProtocolHandler");

        //union
        cmdToHandlerNameMap.put("4357", "union.SGZUnionBattleProtocol");
        cmdToHandlerNameMap.put("4358", "union.SGZUnionBattleProtocol");
        cmdToHandlerNameMap.put("4369", "union.SGZUnionRankingMogiProtocol");
        cmdToHandlerNameMap.put("4370", "union.SGZUnionRankingMogiProtocol");
        cmdToHandlerNameMap.put("4373", "union.SGZUnionSeasonResultProtocol");
        cmdToHandlerNameMap.put("4374", "union.SGZUnionSeasonResultProtocol");
        cmdToHandlerNameMap.put("4365", "union.SGZUnionRankingUnionProtocol");
        cmdToHandlerNameMap.put("4366", "union.SGZUnionRankingUnionProtocol");
        cmdToHandlerNameMap.put("4367", "union.SGZUnionRankingPlayerProtocol");
        cmdToHandlerNameMap.put("4368", "union.SGZUnionRankingPlayerProtocol");
        cmdToHandlerNameMap.put("4371", "union.SGZUnionMemberProtocol");
        cmdToHandlerNameMap.put("4372", "union.SGZUnionMemberProtocol");

        cmdToHandlerNameMap.put("0000", "union.SGZUnionGetBBSProtocol");
        cmdToHandlerNameMap.put("0000", "union.SGZUnionGetBBSProtocol");
        cmdToHandlerNameMap.put("0000", "union.SGZUnionRuleProtocol");
        cmdToHandlerNameMap.put("0000", "union.SGZUnionRuleProtocol");
        cmdToHandlerNameMap.put("4363", "union.SGZUnionLogProtocol");
        cmdToHandlerNameMap.put("4364", "union.SGZUnionLogProtocol");
        cmdToHandlerNameMap.put("4377", "union.SGZUnionScheduleProtocol");
        cmdToHandlerNameMap.put("4378", "union.SGZUnionScheduleProtocol");
        cmdToHandlerNameMap.put("4359", "union.SGZUnionBattleConfirmProtocol");
        cmdToHandlerNameMap.put("4360", "union.SGZUnionBattleConfirmProtocol");
        cmdToHandlerNameMap.put("4361", "union.SGZUnionBattleExecProtocol");
        cmdToHandlerNameMap.put("4362", "union.SGZUnionBattleExecProtocol");
        cmdToHandlerNameMap.put("4375", "union.SGZUnionBattleResultProtocol");
        cmdToHandlerNameMap.put("4376", "union.SGZUnionBattleResultProtocol");

        // The union tutorial command 4231, and 4232, reuse the union battle-confirm handler that
        // also serves 4359 and 4360.
        cmdToHandlerNameMap.put("4231", "union.SGZUnionBattleConfirmProtocol");
        cmdToHandlerNameMap.put("4232", "union.SGZUnionBattleConfirmProtocol");

        //quest
        cmdToHandlerNameMap.put("4353", "friend.SendBonusToFriendProtocolHandler");
	}
}
