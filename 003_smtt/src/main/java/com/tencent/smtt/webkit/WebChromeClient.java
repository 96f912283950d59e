/*
 * Supplies the default page-event callbacks for the web view and connects native bus messages to
 * Java-side services. Many interface callbacks do nothing or return a fixed value, while a few
 * answer their request at once, such as the quota handlers and the file chooser. When the class
 * loads, a static block registers shared observers for debug logging, connection type and
 * vibration. Each constructor registers observers that open date, time or color choosers, through
 * a host UI client when one is available and built-in dialogs otherwise. Geolocation start and
 * stop share a broadcast receiver and a pending intent kept in two fields, so stop undoes what
 * start set up.
 */
package com.tencent.smtt.webkit;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.QuotaUpdater;
import com.tencent.smtt.export.internal.QBClient;
import com.tencent.smtt.export.internal.interfaces.IUIClientBase;
import com.tencent.smtt.html5.sdk.SDKConnection;
import com.tencent.smtt.html5.sdk.SDKNotification;
import com.tencent.smtt.ui.dialog.ColorPickerDialog;
import com.tencent.smtt.ui.dialog.DateTimePicker;
import com.tencent.smtt.util.tbus.JNIBundle;
import com.tencent.smtt.util.tbus.JNIBus;
import com.tencent.smtt.util.tbus.JNIObserver;
import com.tencent.smtt.webkit.service.SmttServiceProxy;

import java.lang.ref.WeakReference;

/**
 * 处理网页事件回调，如alert、confirm、页面加载进度等
 * 
 */
public class WebChromeClient implements IX5WebChromeClient {

	/**
	 * Redeclares onCustomViewHidden from the inherited callback type so that the two extra
	 * onShowCustomView overloads can take this narrower type.
	 */
	public interface CustomViewCallback extends IX5WebChromeClient.CustomViewCallback {
		/**
		 * Invoked when the host application dismisses a custom view.
		 */
		public void onCustomViewHidden();
	}

	/**
	 * Like the other three onShowCustomView variants this is empty, so a subclass must override
	 * the exact overload its caller invokes.
	 */
	public void onShowCustomView(View view, CustomViewCallback callback) {
	}

	/**
	 * @param view
	 *            is the view object to be shown.
	 * @param requestedOrientation
	 *            the orientation desired for the view.
	 * @param callback
	 *            is the callback to be invoked if and when the view is
	 *            dismissed.
	 */
	public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
	}

	public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
	}

	@Override
	public void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback callback) {
	}

	@Override
	public void onHideCustomView() {
	}

	@Override
	public boolean onCreateWindow(IX5WebViewBase view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		return false;
	}

	@Override
	public void onRequestFocus(IX5WebViewBase view) {
	}

	@Override
	public void onCloseWindow(IX5WebViewBase window) {
	}

	@Override
	public boolean onJsAlert(IX5WebViewBase view, String url, String message, JsResult result) {
		return false;
	}

	@Override
	public boolean onJsConfirm(IX5WebViewBase view, String url, String message, JsResult result) {
		return false;
	}

	@Override
	public boolean onJsPrompt(IX5WebViewBase view, String url, String message, String defaultValue, JsPromptResult result) {
		return false;
	}

	@Override
	public boolean onJsBeforeUnload(IX5WebViewBase view, String url, String message, JsResult result) {
		return false;
	}

	@Override
	public void onProgressChanged(IX5WebViewBase view, int newProgress) {
	}

	@Override
	public void onReceivedTitle(IX5WebViewBase view, String title) {
	}

	@Override
	public void onReceivedIcon(IX5WebViewBase view, Bitmap icon) {
	}

	@Override
	public void onReceivedTouchIconUrl(IX5WebViewBase view, String url, boolean precomposed) {
	}

	@Override
	public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, QuotaUpdater quotaUpdater) {
		// Grants the page's estimated size as the new quota whatever currentQuota or
		// totalUsedQuota are; for example, an estimate of 5000000 sets the quota to 5000000 even
		// when the current quota is 1000000.
		quotaUpdater.updateQuota(estimatedSize);
	}

	@Override
	public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, QuotaUpdater quotaUpdater) {
		// Passes 0 rather than spaceNeeded, unlike the database handler above, which grants the
		// size asked for.
		quotaUpdater.updateQuota(0);
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
	}

	@Override
	public void onGeolocationPermissionsHidePrompt() {
	}

	@Override
	public boolean onJsTimeout() {
		return true;
	}

	@Deprecated
	public void onConsoleMessage(String message, int lineNumber, String sourceID) {
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		// Forwards to the deprecated three-argument overload, so a subclass that overrides only
		// the old form still receives console messages.
		onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
		return false;
	}

	@Override
	public Bitmap getDefaultVideoPoster() {
		return null;
	}

	@Override
	public void getVisitedHistory(ValueCallback<String[]> callback) {

	}

	@Override
	public void openFileChooser(ValueCallback<Uri[]> uploadFile, String acceptType, String capture, boolean multiple) {
		// Answers the request at once with null instead of an array of Uris, so an upload request
		// finishes with no file chosen.
		uploadFile.onReceiveValue(null);
	}

	/**
	 * Null means no location updates are registered; start creates it and stop removes updates and
	 * clears it.
	 */
	private PendingIntent gpsIntent = null;
	/**
	 * Registered in start and unregistered in stop; while non-null it is reused, together with the
	 * callback captured when it was created.
	 */
	private BroadcastReceiver gpsReceiver = null;

	/**
	 * Action shared by the receiver's filter and the pending intent, so the broadcasts reach the
	 * receiver only while both use this same string.
	 */
	private static final String GPS_SINGLE = "com.tencent.geolocation.GPS_SINGLE";

	/**
	 * Runs once, from the static block, so these observers exist before any client is constructed
	 * and are not tied to an instance.
	 */
	private static void initStaticObservers() {
		JNIBus.getInstance().on("wk.core.debug.log", new JNIObserver() {
			@Override
			public void notify(JNIBus bus, String name, Object arg) {
				// A null argument is ignored; otherwise the bundle's tag and value go to the debug
				// log.
				if (arg != null) {
					JNIBundle bundle = (JNIBundle) arg;
					String value = bundle.getString("value");
					String tag = bundle.getString("tag");
					Log.d(tag, value);
				}
			}
		});
		JNIBus.getInstance().on("wk.core.debug.blackhole", new JNIObserver() {
			@Override
			public void notify(JNIBus bus, String name, Object arg) {
			}
		});
		JNIBus.getInstance().on("wk.html5.sdk.networkinfo.connection.type", new JNIObserver() {
			@Override
			public void notify(JNIBus bus, String name, Object arg) {
				// If no context is held yet, the bundle is left untouched and the sender gets no
				// value.
				Context ctx = ContextHolder.getInstance().getContext();
				if (ctx != null) {
					String type = SDKConnection.getConnectionType(ctx, "");
					if (type == null) {
						type = "unknown";
					}
					JNIBundle bundle = (JNIBundle) arg;
					// The reply is written back into the sender's bundle under "value" rather than
					// returned.
					bundle.putString("value", type);
				}
			}
		});
		JNIBus.getInstance().on("wk.html5.sdk.vibrate", new JNIObserver() {
			@Override
			public void notify(JNIBus bus, String name, Object arg) {
				Context ctx = ContextHolder.getInstance().getContext();
				if (ctx != null) {
					JNIBundle bundle = (JNIBundle) arg;
					long[] arrPattern = (long[]) bundle.getObject("pattern");
					// Without a pattern the single "time" duration is used; a negative time causes
					// no vibration.
					if (arrPattern == null) {
						int time = bundle.getInteger("time");
						if (time >= 0) {
							SDKNotification.vibrateImpl(ctx, time);
						}
					} else {
						// the vibration pattern starts with a zero delay
						long[] pattern = new long[arrPattern.length + 1];
						// For example, a pattern of 200, 100, 300 becomes 0, 200, 100, 300.
						pattern[0] = 0L;
						for (int i = 0; i < arrPattern.length; i++) {
							pattern[i + 1] = arrPattern[i];
						}
						SDKNotification.vibrateImpl(ctx, pattern);
					}
				}
			}
		});
	}

	/**
	 * The integers 0 to 5 passed here are the chooserType values that openDateTimeChooser later
	 * uses as indices into DateTimePicker.DateTimeType.
	 */
	private void initObservers() {
		JNIBus.getInstance().on("wk.html5.input.date.onCustomButtonClicked", new OpenDateTimeChooserNotifyObserver(this, 0));
		JNIBus.getInstance().on("wk.html5.input.time.onCustomButtonClicked", new OpenDateTimeChooserNotifyObserver(this, 1));
		JNIBus.getInstance().on("wk.html5.input.week.onCustomButtonClicked", new OpenDateTimeChooserNotifyObserver(this, 2));
		JNIBus.getInstance()
				.on("wk.html5.input.datetime.onCustomButtonClicked", new OpenDateTimeChooserNotifyObserver(this, 3));
		JNIBus.getInstance().on("wk.html5.input.datetimelocal.onCustomButtonClicked",
				new OpenDateTimeChooserNotifyObserver(this, 4));
		JNIBus.getInstance()
				.on("wk.html5.input.month.onCustomButtonClicked", new OpenDateTimeChooserNotifyObserver(this, 5));
		JNIBus.getInstance().on("wk.html5.input.color.onCustomButtonClicked", new OpenColorChooserNotifyObserver(this));
	}

	private static class OpenDateTimeChooserNotifyObserver implements JNIObserver {
		private final int chooserType;
		/**
		 * Held weakly so the shared bus does not keep the client alive.
		 */
		private final WeakReference<WebChromeClient> mWebChromeClient;

		private OpenDateTimeChooserNotifyObserver(WebChromeClient client, int chooserType) {
			this.chooserType = chooserType;
			this.mWebChromeClient = new WeakReference<WebChromeClient>(client);
		}

		@Override
		@SuppressWarnings("unchecked")
		public void notify(JNIBus bus, String name, Object arg) {
			JNIBundle bundle = (JNIBundle) arg;
			ValueCallback<String> callback = (ValueCallback<String>) bundle.getObject("valueCallback");
			WebChromeClient c = mWebChromeClient.get();
			// If the client has been collected, the notification is dropped and the page's
			// callback is never called.
			if (c != null) {
				c.openDateTimeChooser(callback, this.chooserType);
			}
		}
	}

	private static class OpenColorChooserNotifyObserver implements JNIObserver {
		private final WeakReference<WebChromeClient> mWebChromeClient;

		public OpenColorChooserNotifyObserver(WebChromeClient client) {
			this.mWebChromeClient = new WeakReference<WebChromeClient>(client);
		}

		@Override
		@SuppressWarnings("unchecked")
		public void notify(JNIBus bus, String name, Object arg) {
			JNIBundle bundle = (JNIBundle) arg;
			int currentValue = bundle.getInteger("currentValue");
			ValueCallback<Integer> callback = (ValueCallback<Integer>) bundle.getObject("valueCallback");
			WebChromeClient c = mWebChromeClient.get();
			if (c != null) {
				c.openColorChooser(callback, currentValue);
			}
		}
	}

	/**
	 * Prefers the host's UI client, queried from QBClient, and falls back to the built-in picker
	 * when there is no QBClient instance or it returns no such interface.
	 */
	public void openDateTimeChooser(ValueCallback<String> callback, int chooserType) {
		IUIClientBase uiClient = null;
		if (QBClient.getInstance() == null) {
			uiClient = null;
		} else {
			uiClient = (IUIClientBase) QBClient.getInstance().queryInterface(IUIClientBase.class);
		}
		if (uiClient != null) {
			uiClient.showDateDialog(callback, chooserType);
		} else {
			DateTimePicker dtPicker = new DateTimePicker();
			// chooserType must be a valid ordinal of DateTimeType; any value outside that range
			// makes the array access throw.
			dtPicker.seteDateTimeType(DateTimePicker.DateTimeType.values()[chooserType]);
			dtPicker.setUploadMessage(callback);
			dtPicker.show(ContextHolder.getInstance().getContext());
		}
	}

	/**
	 * Uses the same host-first choice as the date chooser, with the built-in color dialog as the
	 * fallback.
	 */
	public void openColorChooser(final ValueCallback<Integer> colorCallback, int initialColor) {
		IUIClientBase uiClient = null;
		if (QBClient.getInstance() == null) {
			uiClient = null;
		} else {
			uiClient = (IUIClientBase) QBClient.getInstance().queryInterface(IUIClientBase.class);
		}
		if (uiClient != null) {
			uiClient.showColorDialog(colorCallback, initialColor);
		} else {
			ColorPickerDialog.OnColorChangedListener l = new ColorPickerDialog.OnColorChangedListener() {
				public void colorChanged(int color) {
					// Each color the dialog reports is boxed and passed straight to the page's
					// callback.
					colorCallback.onReceiveValue(Integer.valueOf(color));
				}
			};
			new ColorPickerDialog(getContext(), l, initialColor).show();
		}
	}

	public WebChromeClient() {
		// Each new client registers its seven observers on the shared bus. JNIBus.on keeps one
		// observer per message, so they replace the previous client's. They hold the client
		// weakly, so a discarded client can still be collected, and its observers then do nothing.
		initObservers();
	}

	/**
	 * 获取地理位置信息
	 * 
	 * @param onLocationChangedCallback
	 *            地理信息位置变化回调
	 * @param onErrorCallback
	 *            错误回调
	 */
	public void onGeolocationStartUpdating(final ValueCallback<Location> onLocationChangedCallback, ValueCallback<Bundle> onErrorCallback) {
		// In develop mode the work goes to the service proxy and the local fields stay unused;
		// stop makes the same check, so each branch undoes its own setup.
		if (ContextHolder.getInstance().isSdkDevelopMode()) {
			SmttServiceProxy.getInstance().onGeolocationStartUpdating(onLocationChangedCallback, onErrorCallback);
		} else {
			if (gpsReceiver == null) {
				gpsReceiver = new BroadcastReceiver() {

					@Override
					public void onReceive(Context context, Intent intent) {
						// The location manager delivers each update in this extra when updates are
						// requested with a pending intent; broadcasts without a location are
						// ignored.
						Location loc = (Location) intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
						if (loc != null) {
							onLocationChangedCallback.onReceiveValue(loc);
						}
					}
				};
				IntentFilter filter = new IntentFilter(GPS_SINGLE);
				// From API level 33 the flag-taking overload is used, marking the receiver as not
				// exported.
				if (Build.VERSION.SDK_INT >= 33) {
					getContext().registerReceiver(gpsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					getContext().registerReceiver(gpsReceiver, filter);
				}
			}

			// The pending intent is built once and then reused, so repeated starts register the
			// same intent with the location manager.
			if (gpsIntent == null) {
				Intent locIntent = new Intent(GPS_SINGLE);
				// Limiting the broadcast to this package lets the not-exported receiver get it. It is
				// mutable: the location manager fills in the location.
				locIntent.setPackage(this.getContext().getPackageName());
				// FLAG_UPDATE_CURRENT reuses a matching existing pending intent and replaces its
				// extras.
				gpsIntent = PendingIntent.getBroadcast(this.getContext(), 0, locIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
			}

			LocationManager locMgr = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
			// Counts the providers that were actually registered, so the error below is reported
			// only when none succeeded.
			int providerCount = 0;
			try {
				if (locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					// Asks for updates at most every 2000 ms and only after a move of at least 5
					// metres; both providers send to the same pending intent.
					locMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 5, gpsIntent);
					providerCount++;
				}

				if (locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					locMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 5, gpsIntent);
					providerCount++;
				}
			} catch (Exception e) {
				// An exception stops any further registration but keeps the count; for example, if
				// GPS registers and the network request throws, the count is 1 and no error is
				// reported.
				e.printStackTrace();
			}
			// Reached when neither provider is enabled or the first request throws; the error
			// callback then gets error code 2 and a localized message.
			if (providerCount == 0) {
				Bundle errInfo = new Bundle();
				errInfo.putInt("errCode", 2);
				errInfo.putString("message", SmttResource.getString(SmttResource.loadIdentifierResource("x5_geo_provider_not_found", "string")));
				onErrorCallback.onReceiveValue(errInfo);
			}
		}
	}

	/**
	 * Every Context use in this class goes through ContextHolder instead of a stored reference.
	 */
	private Context getContext() {
		return ContextHolder.getInstance().getContext();
	}

	public void onGeolocationStopUpdating() {
		if (ContextHolder.getInstance().isSdkDevelopMode()) {
			SmttServiceProxy.getInstance().onGeolocationStopUpdating();
		} else {
			LocationManager locMgr = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
			// Removing the updates before clearing the field lets the next start build a fresh
			// pending intent.
			if (locMgr != null && gpsIntent != null) {
				locMgr.removeUpdates(gpsIntent);
				gpsIntent = null;
			}
			if (gpsReceiver != null) {
				// Clearing the field after unregistering means a later start registers a new
				// receiver with the callback of that later call.
				getContext().unregisterReceiver(gpsReceiver);
				gpsReceiver = null;
			}
		}
	}

	static {
		// Runs when the class loads, so the shared observers are registered before the first
		// constructor call.
		initStaticObservers();
	}
}
