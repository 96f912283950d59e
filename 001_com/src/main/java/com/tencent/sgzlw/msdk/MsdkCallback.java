/*
 * Receives MSDK platform notifications and passes them to the app's singletons. Login results go
 * through MsdkSingleInstance, which stores credentials and decides whether TDLogin is told login
 * finished. A one-person relation result sets and saves the nickname, and share results go to
 * Share. A wake-up with flag 0 whose open ID differs from the stored one shows a relogin alert.
 */
package com.tencent.sgzlw.msdk;

import com.valvirio.sangokushi_rumble.connection.TDLogin;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.sgzlw.UserInfo;

public class MsdkCallback implements WGPlatformObserver {

	@Override
	public void OnLoginNotify(LoginRet loginRet) {
		boolean needPostLoginComplete = MsdkSingleInstance.getInstance().retrieveInfoFromLoginRetAndCheckIfNeedPerformLogin(loginRet);
		if(needPostLoginComplete){
			TDLogin.sharedInstance().msdkCallback();	
		}
	}

	@Override
	public String OnCrashExtMessageNotify() {   /*没有用的*/
		return null;
	}

	@Override
	public void OnFeedbackNotify(int arg0, String arg1) {     /*没有用的*/
	}

	@Override
	public void OnLocationNotify(RelationRet arg0) {    /*没有用的*/
	}

	@Override
	public void OnRelationNotify(RelationRet relationRet) {
		// Only a result with exactly one person updates the nickname; any other count is ignored.
		if(relationRet.persons.size() == 1){
			PersonInfo person = relationRet.persons.get(0);
			UserInfo.getInstance().setNickname(person.nickName);			
			UserInfo.getInstance().saveUserInfoToDp();
		}
	}

	@Override
	public void OnShareNotify(ShareRet ret) {
		Share.sharedInstance().returnedFromShare(ret);
	}

	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		if(ret.flag == 0){
			String wakeUpOpenID = ret.open_id;
			String currentUserQQOpenID = UserInfo.getInstance().getOpenID();
			if(currentUserQQOpenID != null){//说明玩家已经曾经登陆过
				// equals is called on the wake-up open ID, so that ID must be non-null whenever a
				// stored ID exists.
				boolean needAlert = !wakeUpOpenID.equals(currentUserQQOpenID);
				
				if(needAlert){
	                MsdkSingleInstance.getInstance().showNeedReloginAlert("温馨提示","您当前登录的账号不对，请重新登录");
				}
			}
		}
	}

}
