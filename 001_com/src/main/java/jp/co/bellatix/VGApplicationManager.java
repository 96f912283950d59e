/*
 * Keeps process-wide app state for a game activity: the launch activity class, screen size and a
 * scale derived from it, and a weak reference to the activity currently on top. The indicator and
 * dialog methods all go through that top activity, so setOnTopActivity must be called before them,
 * and setScreenRect must run before setScreenScale because the scale is computed from the stored
 * rectangle. A full-screen overlay with a spinner is built once and then shown or hidden on the UI
 * thread, with Jni variants that block the caller until the request is handled. Alert dialogs map
 * caller-supplied labels to positive, negative and neutral buttons, and the exit dialog uses this
 * to end the game through a native call.
 */
package jp.co.bellatix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.sgz.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;

import jp.co.bellatix.utils.VGLog;
import jp.co.bellatix.utils.VGUtils;

public class VGApplicationManager {
    public static final String TAG = "VGApplication";
	public static final String NATIVE_LIBRARY_NAME = "cocos2dcpp";
    /**
     * MP and WC are shorthands for the layout size constants used when the indicator overlay and
     * its spinner are added.
     */
    public static final int MP = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

    public static final String ACTIVITY_ONCREATE_NOTIFICATION = "onCreate";
    public static final String ACTIVITY_ONPAUSE_NOTIFICATION = "onPause";
    public static final String ACTIVITY_ONRESUME_NOTIFICATION = "onResume";
    public static final String ACTIVITY_ONDESTROY_NOTIFICATION = "onDestroy";
    public static final String ACTIVITY_ONACTIVITYRESULT_NOTIFICATION = "onActivityResult";

    public static final boolean DEBUG_GROWTHPUSH_USE = false;

	/**
	 * Follows the debug flag in VGLog.
	 */
	public static final boolean VANGUARD_IPA = VGLog.VGD_DEBUG;

    private static Class<?> sStartActivityClass = null;
    public static void setStartActivityClass(Class<?> cls) {
    	sStartActivityClass = cls;
    }
    public static Class<?> getStartActivityClass() {
    	return sStartActivityClass;
    }

    private static float sScreenScale = 1.0f;
    private static Rect sScreenRect = null;
    /**
     * Stores the display's full pixel size with its origin at 0,0.
     */
    public static void setScreenRect(Context context) {
    	DisplayMetrics dm = new DisplayMetrics();
    	WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    	wm.getDefaultDisplay().getMetrics(dm);

        // Stays null until this runs, so setScreenScale and getScreenRect depend on it having been
        // called first.
        sScreenRect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
    }
    public static Rect getScreenRect() {
    	return sScreenRect;
    }

	/**
	 * Takes the larger of the two ratios against a 480x320 base. For example, a 1280x720 screen
	 * gives 0.375 and 0.444, so the scale is 0.444, and a 960x640 screen gives 0.5 for both.
	 */
	public static void setScreenScale() {
        Rect winRect = getScreenRect();
        float w_ratio = 480.0f / (float)winRect.width();
        float h_ratio = 320.0f / (float)winRect.height();

        sScreenScale = Math.max(w_ratio, h_ratio);
        VGLog.d("setScreenScale", "screen w=" + winRect.width() + " h=" + winRect.height() + " scale=" + sScreenScale);
    }
    public static float SCREEN_SCALE() {
    	return sScreenScale;
    }

    private static VGApplicationManager instance = null;

    /**
     * Created lazily on the first call and returned unchanged on every later call.
     */
    public static VGApplicationManager sharedInstance() {
		if (instance == null)
			instance = new VGApplicationManager();

		return instance;
	}

    public static native int GROWTHPUSH_APP_ID();
    public static native String GROWTHPUSH_SECRET();
    public static native String PUSH_NOTIFICATION_SENDER_ID(boolean debug);
    public static native void endDirectorJni();

    private WeakReference<Activity> mActivity = null;
    /**
     * Only a weak reference is held, so the activity can still be collected. After collection
     * getOnTopActivity returns null, and every method that uses it without a check will then fail.
     */
    public void setOnTopActivity(Activity act) {
   		if (onTopActivity != null) {
    		onTopActivity.clear();
    		onTopActivity = null;
    	}
   		onTopActivity = new WeakReference<Activity>(act);
    }

    private WeakReference<Activity> onTopActivity = null;
    public final Activity getOnTopActivity() {
    	return onTopActivity != null ? onTopActivity.get() : null;
    }
    public void releaseActivity() {
    	if (mActivity != null) {
    		mActivity.clear();
    		mActivity = null;
    	}
    }
    public void finishActivity() {
    	endDirectorJni();
    }

    public final Context getApplicationContext() {
    	return getOnTopActivity() != null ? getOnTopActivity().getApplicationContext() : null;
    }

    // indicator
    private FrameLayout mIndicator = null;
    /**
     * Must run on the UI thread; its callers invoke it from runOnUiThread. The overlay is built
     * once and reused until releaseIndicator drops it.
     */
    private void initIndicator() {
        if (mIndicator == null) {
			mIndicator = new FrameLayout(getOnTopActivity().getApplicationContext());
			mIndicator.setBackgroundColor(Color.TRANSPARENT);
			mIndicator.setFocusable(false);
			mIndicator.setVisibility(View.GONE);
			// Returning true consumes every touch, so views underneath get no input while the
			// overlay is visible.
			mIndicator.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				} });
			getOnTopActivity().addContentView(mIndicator, new ViewGroup.LayoutParams(MP, MP));

			ProgressBar progress = new ProgressBar(getOnTopActivity().getApplicationContext(), null, android.R.attr.progressBarStyle);
			progress.setFocusable(false);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(WC, WC, Gravity.CENTER);
			progress.setLayoutParams(lp);
			mIndicator.addView(progress);
    	}
    }

    private boolean mIsIndicator = false;
    public void startIndicator() {
    	getOnTopActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        // The flag makes repeated starts a no-op and keeps the overlay from being raised
		        // twice.
		        if (!mIsIndicator) {
		        	mIsIndicator = true;
			        initIndicator();
			        mIndicator.setVisibility(View.VISIBLE);
			        // Brings the overlay above any content views added after it.
			        mIndicator.bringToFront();
		        }
			} });
    }
    /**
     * Blocks the calling thread until the posted runnable has run. Because that runnable is
     * already on the UI thread, the nested runOnUiThread inside startIndicator runs inline, so the
     * overlay is visible before the latch opens.
     */
    public void startIndicatorJni() {
    	final CountDownLatch Signal = new CountDownLatch(1);
    	getOnTopActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startIndicator();
				Signal.countDown();
			} });
		try {
			Signal.await();
		} catch(InterruptedException e) {
		}
    }
    public void stopIndicator() {
    	getOnTopActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        // Checks the flag and the view, so a stop before any start, or a repeated stop,
		        // changes nothing.
		        if (mIsIndicator && mIndicator != null) {
   		        	mIndicator.setVisibility(View.GONE);
		        	mIsIndicator = false;
		        }
			} });
    }
    /**
     * Works like startIndicatorJni, but returns once the overlay has been hidden.
     */
    public void stopIndicatorJni() {
    	final CountDownLatch Signal = new CountDownLatch(1);
    	getOnTopActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stopIndicator();
				Signal.countDown();
			} });
		try {
			Signal.await();
		} catch(InterruptedException e) {
		}
    }

    /**
     * Detaches the overlay and drops it, so the next startIndicator builds a new one through
     * initIndicator.
     */
    public void releaseIndicator() {
        if (mIndicator != null) {
    		stopIndicator();
    		VGUtils.removeFromSuperView(mIndicator);
    		mIndicator.removeAllViews();
    		mIndicator = null;
        }
    }
    public boolean isIndicator() {
    	return mIsIndicator;
    }

    // Alert
    public AlertDialog createAlertDialog(String title, String message, View customView, HashMap<String, OnClickListener> listeners) {
    	Activity act = getOnTopActivity();
    	if (act != null) {
        	AlertDialog alertDialog;
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            if (title != null && title.length() > 0) {
                builder.setTitle(title);
            }
            if (message != null && message.length() > 0) {
                builder.setMessage(message);
            }
            if (customView != null) {
                builder.setView(customView);
            }

            if (listeners != null && listeners.size() > 0) {
                // Buttons are assigned counting down from the last key. With three keys, the first
                // becomes neutral, the second negative and the last positive; with one key it is
                // positive. Keys before the last three get no button, and because HashMap order is
                // unspecified, callers pass a LinkedHashMap to fix the order.
                int i = listeners.keySet().size() -1;
                for (String key : listeners.keySet()) {
                	VGLog.d("ADC_DEBUG", "btn title=" + key);
                	if (i == 0) {
                        builder.setPositiveButton(key, listeners.get(key));
                	} else if (i == 1) {
                        builder.setNegativeButton(key, listeners.get(key));
                	} else if (i == 2) {
                		builder.setNeutralButton(key, listeners.get(key));
                	}
                	i--;
                }
            }
            alertDialog = builder.create();
            // Touches outside the dialog do not close it.
            alertDialog.setCanceledOnTouchOutside(false);

        	// ボリュームのコントロールをミュージックに変更
        	alertDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

            return alertDialog;
    	}
    	return null;
    }
    /**
     * Requires a top activity, since the context and the dialog both come from it.
     */
    public void showFinishAppDialog() {
    	HashMap<String, OnClickListener> listeners = new LinkedHashMap<String, OnClickListener>();

    	Context context = getApplicationContext();

        OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				VGLog.d("ADC_DEBUG", "which=" + which);
                // Only the positive button ends the game through endDirectorJni. Every other
                // button just closes the dialog.
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    finishActivity();
                	break;
                case DialogInterface.BUTTON_NEGATIVE:
                default:
                	break;
                }
				dialog.dismiss();
			} };

		String title = context.getString(R.string.app_finish_title);
		String message = context.getString(R.string.app_finish_message);

		// createAlertDialog makes the last key the positive button, which ends the game.
		listeners.put(context.getString(R.string.btn_no_jp), listener);
		// If both labels resolved to the same string, the map would hold a single key, and that
		// one button would end the game.
		listeners.put(context.getString(R.string.btn_yes), listener);

    	AlertDialog dialog = createAlertDialog(title, message, null, listeners);
    	// The back key cannot dismiss the dialog either, so the user must press one of its
    	// buttons.
    	dialog.setCancelable(false);
    	dialog.show();
    }

    // debug
    public int debugNextScene() {
    	final int mDebugNextScene = 3;

		return mDebugNextScene;
    }

}
