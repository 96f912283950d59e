/*
 * Takes a geolocation permission answer, saves remembered ones through a task posted via
 * WebViewCore, and posts this callback on JNIBus under the constructor's message.
 */
package com.tencent.smtt.webkit.tbus;

import com.tencent.smtt.util.tbus.JNIBus;
import com.tencent.smtt.webkit.GeolocationPermissions;
import com.tencent.smtt.webkit.SmttPermission;
import com.tencent.smtt.webkit.WebViewCore;

public class TBusGeolocationPermissionsCallback implements GeolocationPermissions.Callback {
	private String msg;
	private String orgin;
	private boolean allow;
	private boolean remember;

	public TBusGeolocationPermissionsCallback(String m) {
		msg = m;
	}

	public void invoke(final String origin, final boolean allow, final boolean remember) {
		// Answers that are not remembered are not saved, only posted.
		if (remember) {
			WebViewCore.handlerPost(new Runnable() {
				public void run() {
					SmttPermission geoPermission = new SmttPermission("geolocation");
					geoPermission.providePermission(origin, allow, remember);
				}
			});
		}
		// These are set before the post so the posted object carries this answer.
		orgin = origin;
		this.allow = allow;
		this.remember = remember;
		JNIBus.getInstance().post(msg, this);
	}
}
