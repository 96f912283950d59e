/*
 * Shows web notifications as Android status-bar notifications for a native object and asks the
 * user for notification permission per origin. promptPermission builds a prompt with the scheme
 * stripped from the origin, hands the request to SmttPermission along with this presenter, and
 * posts the user's answer to native code through WebViewCore.handlerPost; smttRequestPermission
 * shows the accept/refuse dialog that produces that answer. showSimpleNotification lazily
 * registers one broadcast receiver per presenter and builds a custom-layout notification whose
 * click broadcasts its id back to that receiver, which reports the closure to native code.
 * Registered receivers are also kept in a static set so exitCleanUp can unregister whatever deInit
 * has not.
 */
package com.tencent.smtt.webkit;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class HTML5NotificationPresenter {
	
	private static String LOG_TAG = "HTML5NotificationPresenter";
	/**
	 * Handle supplied by native code; the native methods below report permission results and
	 * closures against it.
	 */
	private int m_native_object = 0;
	private Context m_context;
	private NotificationManager m_notification_manager = null;
	
	private SmttPermission mPermission;

	/**
	 * Action carried by the click broadcast; the receiver accepts any action starting with this
	 * string.
	 */
	private static String m_html5_notification_intent_action = "com.tencent.smtt.webkit.action.HTML5NOTIFICATION";
	/**
	 * Extra holding the notification id; the receiver ignores an id of 0, which is also the
	 * default when the extra is missing.
	 */
	private static String m_html5_notification_intent_extra_key = "HTML5NOTIFICATION_ID";
	private static String m_html5_notification_channel_id = "html5notification";

	/**
	 * Static and shared by every presenter: holds receivers that were registered and not yet
	 * removed by deInit.
	 */
	private static Set<BroadcastReceiver> mNotificationReceivers = new HashSet<BroadcastReceiver>();
	
	public HTML5NotificationPresenter(int native_object) {
		m_native_object = native_object;
		m_context = ContextHolder.getInstance().getContext();
		mPermission = new SmttPermission("html5notification");
	}

	/**
	 * Unregisters every tracked receiver through the ContextHolder context, logging and continuing
	 * past any failure, then empties the set.
	 */
	public static void exitCleanUp() {
		Context context = ContextHolder.getInstance().getContext();
		Iterator<BroadcastReceiver> r_it = mNotificationReceivers.iterator();
		for (;r_it.hasNext();) {
			BroadcastReceiver r = r_it.next();
			try {
				context.unregisterReceiver(r);
			}
			catch (Exception e) {
				Log.e(LOG_TAG, "HTML5NotificationPresenter: failed to unregister notification broadcast receiver, " + e.getMessage());				
			}			
		}
		mNotificationReceivers.clear();
	}
	
	public void deInit() {
		
		if (m_context != null) {
			try {
				// The receiver is null until the first notification is shown, in which case
				// nothing was registered.
				if (m_html5_notification_intent_receiver != null) {
					m_context.unregisterReceiver(m_html5_notification_intent_receiver);
					mNotificationReceivers.remove(m_html5_notification_intent_receiver);
				}
			}
			catch (Exception e) {
				Log.e(LOG_TAG, "HTML5NotificationPresenter: failed to unregister notification broadcast receiver, " + e.getMessage());
			}								
		}
		
	}

	public int getNativeObject() {
		return m_native_object;
	}

	public void promptPermission(String origin) {
		
		String str_origin = origin;
		if (str_origin.startsWith("http://"))
			str_origin = str_origin.substring(7);
		else if (str_origin.startsWith("https://"))
			str_origin = str_origin.substring(8);
		
		String tmpmsg = SmttResource.getString(SmttResource.loadIdentifierResource("x5_notification_permission_prompt", "string"));
		// Fills the first "###" placeholder of the resource string; quoteReplacement keeps any '$'
		// or '\' in the origin literal.
		tmpmsg = tmpmsg.replaceFirst("###",  java.util.regex.Matcher.quoteReplacement(str_origin));
		String tmptitle = "网络通知权限请求";
		String tmpchk = "记住选择";
		
		// SmttPermission decides whether to prompt; its callback may arrive later, from the
		// dialog's button handlers.
		mPermission.requestPermission(origin, tmptitle, tmpmsg, tmpchk, this, new SmttPermissionRequestCallback() {
			@Override
			public void onPermissionProvided(String origin, boolean permited, boolean status) {
				// Copied into finals for the Runnable so the native call happens on the
				// WebViewCore handler, not the calling thread.
				final String final_origin = origin;
				final boolean final_allow = permited;
				
				// Provide the permission result to the native WebCore
				WebViewCore.handlerPost(new Runnable() {
		            @Override
		            public void run() {
		            	nativeProvidePermission(final_origin, final_allow);
		            }
		        });
			}
		});

		
	}

	public void smttRequestPermission(String origin, String message, String hint, String extra_hint,
			final SmttPermissionRequestCallback callback) {

		final String str_origin = origin;
		
			// Needs m_context to be able to host a dialog; accept reports (origin, true, true) and
			// refuse reports (origin, false, false).
			AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
			builder.setTitle("网络通知权限请求");
			builder.setMessage(message);
			
			builder.setPositiveButton(SmttResource.getText("x5_accept", "string"), new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.onPermissionProvided(str_origin, true, true);
				}
				
			});
			
			builder.setNegativeButton(SmttResource.getText("x5_refuse", "string"), new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.onPermissionProvided(str_origin, false, false);
					
				}
				
			});
			
			builder.show();
	}

	private NotificationManager getNotificationManager() {
		// Fetched once and cached for later calls.
		if (m_notification_manager == null) {
			m_notification_manager = (NotificationManager) m_context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return m_notification_manager; 
	}

	public void cancelNotification(int notification_id) {
		// Unlike a click on the notification, this reports the closure to native code directly on
		// the calling thread rather than posting it.
		getNotificationManager().cancel(notification_id);
		nativeNotificationClosed(notification_id);
	}
	
	public boolean isPermissionDecided(String origin){
		return mPermission.isPermissionDecided(origin);
	}

	public boolean checkPermission(String origin){
		return mPermission.checkPermission(origin);
	}

	private BroadcastReceiver m_html5_notification_intent_receiver;
	private void initNotificationBroadcastReceiverIfNeed() {

		// Created and registered only once per presenter; later notifications reuse the same
		// receiver.
		if (m_html5_notification_intent_receiver == null) {
			
			m_html5_notification_intent_receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
	
					String action = intent.getAction();
					if (action.startsWith(m_html5_notification_intent_action)) {
						final int notification_id = intent.getIntExtra(m_html5_notification_intent_extra_key, 0);
						if (notification_id != 0) {
							// send cancel msg to webcore 
							WebViewCore.handlerPost(new Runnable() {
								@Override
								public void run() {
									nativeNotificationClosed(notification_id);
								}
							});
						}
					}
					
				}
			};	
			
			// From API 33 the receiver is registered as not exported, so only broadcasts from
			// within the app, such as the PendingIntent below, reach it.
			if (Build.VERSION.SDK_INT >= 33) {
				m_context.registerReceiver(m_html5_notification_intent_receiver, new IntentFilter(m_html5_notification_intent_action), Context.RECEIVER_NOT_EXPORTED);
			} else {
				m_context.registerReceiver(m_html5_notification_intent_receiver, new IntentFilter(m_html5_notification_intent_action));
			}
			
			mNotificationReceivers.add(m_html5_notification_intent_receiver);		
		}
	}
	
	public void showSimpleNotification(int notification_id, String title, String detail, byte[] image_bytes) {
		
		// Only works when the presenter's context is the resource context; otherwise it logs and
		// shows nothing.
		if (m_context != SmttResource.getResourceContext()) {
	
			Log.d("sdkdemo", "sdk don't support this function....");
			
		} else {
		
			initNotificationBroadcastReceiverIfNeed();
			
			Notification notification = new Notification(SmttResource.loadIdentifierResource("x5_notification_update_icon", "drawable"), "HTML5Notification", System.currentTimeMillis());
			notification.defaults = Notification.DEFAULT_SOUND;
			// Auto-cancel removes the entry when tapped; no-clear keeps a bulk clear from removing
			// it.
			notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
			
			RemoteViews remote_view = new RemoteViews(SmttResource.getPackageName(), SmttResource.loadIdentifierResource("x5_status_bar_notification", "layout"));
			// Unreadable bytes decode to null, in which case the layout keeps its own icon.
			Bitmap icon_bitmap = decodeBmpFromBytes(image_bytes);
			if (icon_bitmap!=null) {
				remote_view.setImageViewBitmap(SmttResource.loadIdentifierResource("x5_notifi_icon", "id"), icon_bitmap);
			}
			remote_view.setTextViewText(SmttResource.loadIdentifierResource("x5_notifi_title", "id"), title);
			remote_view.setTextViewText(SmttResource.loadIdentifierResource("x5_notifi_text", "id"), detail);
			notification.contentView = remote_view;
			
			Intent inten = new Intent(m_html5_notification_intent_action);
			inten.putExtra(m_html5_notification_intent_extra_key, notification_id);
			// Using the notification id as the request code gives each notification its own
			// PendingIntent, so one id's extra does not replace another's.
			PendingIntent pend_intent = PendingIntent.getBroadcast(m_context, notification_id, inten, PendingIntent.FLAG_IMMUTABLE);
			notification.contentIntent = pend_intent;
			
			// From API 26 a notification needs a channel; recoverBuilder rebuilds the legacy
			// notification with the channel id set.
			if (Build.VERSION.SDK_INT >= 26) {
				getNotificationManager().createNotificationChannel(new NotificationChannel(m_html5_notification_channel_id, "HTML5Notification", NotificationManager.IMPORTANCE_DEFAULT));
				notification = Notification.Builder.recoverBuilder(m_context, notification).setChannelId(m_html5_notification_channel_id).build();
			}
			// Posting again with an existing id replaces the earlier notification.
			getNotificationManager().notify(notification_id,notification);
			
		}

	}
	
	// decodes the icon, downsampling it when either side exceeds 100 pixels
	private Bitmap decodeBmpFromBytes(byte[] bmp_data) {
		BitmapFactory.Options bmp_option = new BitmapFactory.Options();
		// The first pass reads only the dimensions; unreadable data leaves them at -1, so no
		// sampling is applied and the second decode returns null.
		bmp_option.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bmp_data, 0, bmp_data.length, bmp_option);
		int width = bmp_option.outWidth;
		int height = bmp_option.outHeight;
		
		bmp_option.inJustDecodeBounds = false;
		if (width > 100 || height > 100) {
			// The larger side sets the factor: 450x300 gives 4, decoding to about 112x75, while
			// 150x80 gives 1 and is left at full size.
			bmp_option.inSampleSize = width > height ? width / 100 : height / 100;
		}
		return BitmapFactory.decodeByteArray(bmp_data, 0, bmp_data.length, bmp_option);
	}

	private native void nativeProvidePermission(String origin, boolean allow);
	private native void nativeNotificationClosed(int notification_id);
	
}
