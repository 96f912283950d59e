/*
 * Shows the share image supplied by ShareWorker above friend, SNS and cancel buttons whose
 * backgrounds also come from ShareWorker, and passes the user's choice to the delegate, which the
 * constructor takes from the ShareWorker singleton. Before sharing, either share button checks
 * available memory and, below the 40 MB threshold, asks for confirmation first. Each path that
 * notifies the delegate finishes the activity before the call.
 */
package com.tencent.sgzlw.share;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.tencent.sgz.R;

import jp.co.bellatix.VGApplicationManager;

public class ShareActivity extends Activity {
	/**
	 * Threshold in whole megabytes for isLowMemory; availability strictly below it counts as low.
	 */
	final long minFreeMemeoryMegaBytesAsLowMemory = 40;
	private Button buttonFrined = null;
	private Button buttonSNS = null;
	private Button buttonCancel = null;
	private ImageView imageView = null;
	/**
	 * Set once at construction; shareWithTarget and cancenShare do nothing, not even finish, while
	 * it is null.
	 */
	ShareActivityDelegate delegate = null;

	public ShareActivity() {
		delegate = ShareWorker.sharedInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		buttonFrined = (Button) findViewById(R.id.ShareActivity_FriendButton);
		buttonSNS = (Button) findViewById(R.id.ShareActivity_SNSButton);
		buttonCancel = (Button) findViewById(R.id.ShareActivity_CancelButton);
		imageView = (ImageView) findViewById(R.id.ShareActivity_ShareImage);

		imageView.setImageBitmap(ShareWorker.sharedInstance().getShareImage());

		buttonFrined.setBackgroundDrawable(ShareWorker.sharedInstance().getFriendButtonDrawable());
		buttonSNS.setBackgroundDrawable(ShareWorker.sharedInstance().getSNSButtonDrawable());
		buttonCancel.setBackgroundDrawable(ShareWorker.sharedInstance().getCancelButtonDrawable());

		buttonFrined.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLowMemory())
				{
					showLowMemoryAlert(ShareConst.ShareTarget.ShareTargetFriend);
				}
				else
				{
					shareWithTarget(ShareConst.ShareTarget.ShareTargetFriend);
				}

			}
		});

		buttonSNS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLowMemory())
				{
					showLowMemoryAlert(ShareConst.ShareTarget.ShareTargetSNS);
				}
				else
				{
					shareWithTarget(ShareConst.ShareTarget.ShareTargetSNS);
				}
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancenShare();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers this screen with VGApplicationManager as the top activity;
		// ShareHandler.handleShareRequest posts its work to the UI thread of the activity that
		// registry returns.
		VGApplicationManager.sharedInstance().setOnTopActivity(this);
	}

	@Override
	public void onBackPressed() {
		// Skips super.onBackPressed so that back goes through cancenShare and the delegate hears
		// shareCanceled; with a null delegate the back key does nothing.
		cancenShare();
	}

	private boolean isLowMemory()
	{
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// Integer division by 1048576 bytes per MB truncates: an availMem of 41,000,000 bytes
		// gives 39, which is below 40, so this returns true.
		long availableMegs = mi.availMem / 1048576L;
		return availableMegs < minFreeMemeoryMegaBytesAsLowMemory;
	}

	private void shareWithTarget(ShareConst.ShareTarget target)
	{
		if (delegate != null) {
			finish();
			// The delegate receives an activity that has already been asked to finish.
			delegate.shareTrigger(this, target);
		}
	}

	private void cancenShare()
	{
		if (delegate != null) {
			finish();
			delegate.shareCanceled(this);
		}
	}

	private void showLowMemoryAlert(final ShareConst.ShareTarget target)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("系统内存不足，使用分享功能可能导致程序崩溃，是否继续分享？");
		builder.setCancelable(true);

		// The negative button continues the share and the positive one cancels it; dismissing with
		// back or an outside touch calls neither, which leaves this screen open.
		builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				shareWithTarget(target);
				dialog.cancel();
			}
		});

		builder.setPositiveButton("取消分享", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancenShare();
			}
		});

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}
}
