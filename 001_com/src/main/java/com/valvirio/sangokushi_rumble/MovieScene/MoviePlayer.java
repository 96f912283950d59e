/*
 * Plays a movie file in a full-screen view over the current top activity, between black fades, and
 * tells the native engine when it ends. init attaches the view; then playWithFilename builds a
 * SurfaceView, a MediaPlayer and a black overlay on the UI thread while the calling thread waits
 * on a latch. Once the surface exists the player is prepared; once prepared (or right away if
 * already prepared), the overlay fades in, then fades out as playback starts. Completion, a tap
 * after the fade-out, a display failure or a missing file all lead to movieEnd, which queues
 * moviePlayBackDidFinishJni on the GL thread, releases the player and resumes sound.
 */
package com.valvirio.sangokushi_rumble.MovieScene;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;

import com.valvirio.sangokushi_rumble.applicationdata.FilePath;
import com.valvirio.sangokushi_rumble.common.comSound.SoundManager;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import jp.co.bellatix.VGApplicationManager;
import jp.co.bellatix.utils.VGLog;
import jp.co.bellatix.utils.VGUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MoviePlayer extends FrameLayout implements SurfaceHolder.Callback {

	private final String TAG = "MovePlayer";
	/**
	 * Set true by onPrepared. It decides whether a fade-in or play request runs at once or is only
	 * stored in isReservation.
	 */
	private boolean isPrepared;
	/**
	 * Records that a fade-in or start was asked for before preparation finished. onPrepared clears
	 * it and starts the 500 ms fade-in.
	 */
	private boolean isReservation;
	private MediaPlayer player;
	private SurfaceView playerView;	// MediaPlayerのViewクラス。この上に、フェイド用のViewをのせる。
	private View blackScreen;
	/**
	 * True only after the fade-out that reveals the movie has ended; each fade-in sets it back to
	 * false, so taps during a fade do nothing.
	 */
	private boolean isTouch;
	private String fileName;

	public MoviePlayer(Context context) {
		super(context);
	}

	public MoviePlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MoviePlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 初期化処理
	public MoviePlayer init() {
		VGLog.d(TAG, "init");
		fileName = null;
		isTouch = false;
		isPrepared = false;

		// UIスレッドの処理完了待ち
		final CountDownLatch Signal = new CountDownLatch(1);

		// The view is added to whichever activity is on top, and the caller blocks on the latch
		// until the UI thread has done so. An interrupt ends the wait early.
		final Activity activity = VGApplicationManager.sharedInstance().getOnTopActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
														LayoutParams.MATCH_PARENT,
														LayoutParams.MATCH_PARENT);

				VGApplicationManager.sharedInstance().getOnTopActivity().addContentView(MoviePlayer.this, params);

				Signal.countDown();
			}
		});
		try {
			Signal.await();
		} catch (InterruptedException e) {}

		return this;
	}

	public void playWithFilename(final String filename) {
		VGLog.d(TAG, "file name=" + filename);
		fileName = filename;

		// UIスレッドの処理完了待ち
		final CountDownLatch Signal = new CountDownLatch(1);

		final Activity activity = VGApplicationManager.sharedInstance().getOnTopActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean isSuccess = true;

				// サウンド停止
				SoundManager.soundSystemSuspend();

				// フェード用Viewの作成
				blackScreen = new View(MoviePlayer.this.getContext());
				blackScreen.setBackgroundColor(Color.BLACK);

				// フェード用View、指定分タッチ処理を無視する為、
				// デフォルトタッチ処理を実装。
				blackScreen.setOnTouchListener(onTouchListener);

				// パスチェック
				if (!FilePath.existsFile(MoviePlayer.this.getContext(), filename)) {
					VGLog.e(TAG, "movie path=" + filename + " 存在しなかった");
					isSuccess = false;
				} else {
					playerView = new SurfaceView(MoviePlayer.this.getContext());
					playerView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

					// Surfaceのコールバックを登録
					playerView.getHolder().addCallback(MoviePlayer.this);

					// Media-overlay Z order puts this surface above other surface views in the
					// window, such as the engine's GL surface, while blackScreen, added later,
					// still draws over it.
					if (!playerView.isInEditMode()) {
						playerView.setZOrderMediaOverlay(true);
					}

					// MediaPlayer初期化
					player = new MediaPlayer();
					// With a data source set but no prepare call yet, preparation starts later in
					// surfaceCreated once the display surface exists.
					player.setOnPreparedListener(onPreparedListener);
					player.setOnCompletionListener(onCompletionListener);
					player.setOnErrorListener(onErrorListener);

					try {
						player.setDataSource(filename);
						// Order matters: playerView goes in first so blackScreen, added second,
						// sits on top and can cover the video during fades.
						addView(playerView, new FrameLayout.LayoutParams(	LayoutParams.MATCH_PARENT,
																			LayoutParams.MATCH_PARENT,
																			Gravity.CENTER));

						// 黒記事のみAdd（フェードIn処理の前）
						addView(blackScreen, new FrameLayout.LayoutParams(	LayoutParams.MATCH_PARENT,
																			LayoutParams.MATCH_PARENT,
																			Gravity.CENTER));
						// 再生準備ができていたらフェードIn
						if (isPrepared) {
							fadeInBlackscreen(500, true);
						} else {
							isReservation = true;
						}

					} catch (IOException e) {
						VGLog.e(TAG, e);
						isSuccess = false;
					}
				}

				// The waiting caller is released before movieEnd runs, so on a missing file or
				// IOException the caller returns while cleanup is still pending on the UI thread.
				Signal.countDown();

				if( !isSuccess) {
					movieEnd();
				}
			}
		});
		try {
			Signal.await();
		} catch (InterruptedException e) {}
	}

	// 背景を開く + Movie再生開始
	private void movieStart() {
		VGLog.d(TAG, "movieStart");
		// The 500 ms fade-out and player start begin together, so the video is already running
		// while the overlay becomes transparent.
		fadeOutBlackscreen(500);	// フェードアウト。
		play();
	}

	private void fadeInBlackscreen(long inTime, final boolean isStart) {
		VGLog.d(TAG, "inTime=" + inTime);
		isTouch = false;

		// Alpha goes from 0 to 1, and fill-after keeps the overlay opaque when done. On animation
		// end isStart picks the path: true starts the movie, false ends it.
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setDuration(inTime);
		aa.setFillAfter(true);
		aa.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				if(isStart) {
					movieStart();
				}
				else {
					movieEnd();
				}
			}
		});
		blackScreen.startAnimation(aa);
	}

	private void fadeOutBlackscreen(long inTime) {
		VGLog.d(TAG, "inTime=" + inTime);
		// Reverse of the fade-in: opaque to transparent, kept transparent by fill-after, and only
		// then are taps allowed to skip.
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
		aa.setDuration(inTime);
		aa.setFillAfter(true);
		aa.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				isTouch = true;
			}
		});
		blackScreen.startAnimation(aa);
	}

	// 再生終了Method
	private void moviePlayBackDidFinish() {
		VGLog.d(TAG, "moviePlayBackDidFinish");

		// movieEnd tells the engine.
		if(player != null) {
			// Removing the listener stops any later completion callback from routing back here.
			player.setOnCompletionListener(null);
		}
		stop();
		movieEnd();
	}

	private void movieEnd() {
		VGLog.d(TAG, "movieEnd");

		// The native callback runs on the GL thread through queueEvent, not on the UI thread that
		// calls this method.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				moviePlayBackDidFinishJni();
			}
		});

		// 一時停止
		stop();
		// 終了処理
		releasePlayer();
		SoundManager.soundSystemResume();	// サウンド再開
	}

	public void stop() {
		VGLog.d(TAG, "stop");
		// Only a playing player is paused; a prepared but not started one, or a null one, is left
		// alone.
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	public void stopJni() {
		VGLog.d(TAG, "stopJni");
		Cocos2dxActivity mainView = (Cocos2dxActivity)VGApplicationManager.sharedInstance().getOnTopActivity();
		if(mainView != null) {
			mainView.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					stop();
				}
			});
		}
	}

	public void play() {
		VGLog.d(TAG, "play");
		// A play request before preparation is only stored. onPrepared then runs the fade-in,
		// which calls play again through movieStart.
		if (isPrepared) {
			if (player != null && !player.isPlaying()) {
				VGLog.d(TAG, "play start");
				player.start();
			}
		} else {
			isReservation = true;
		}
	}

	public void playJni() {
		VGLog.d(TAG, "playJni");
		Activity mainView = VGApplicationManager.sharedInstance().getOnTopActivity();
		mainView.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				play();
			}
		});
	}

	// Player系リリース処理
	private void releasePlayer() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
				// Only a player released mid-movie is still playing here; movieEnd resumes the
				// sound itself, after stop has paused the player.
				SoundManager.soundSystemResume();	// サウンド再開
			}
			// release frees the native player; the null assignment lets stop, play and the touch
			// handler treat it as gone.
			player.release();
			player = null;
		}

		if(playerView !=null) {
			VGUtils.removeFromSuperView(playerView);
			playerView = null;
		}
	}

	// 破棄処理
	public void dealloc() {
		VGLog.d(TAG, "dealloc");
		// UIスレッドの処理完了待ち
		final CountDownLatch Signal = new CountDownLatch(1);

		// Same latch pattern as init: the caller waits until the player, overlay and this view are
		// detached on the UI thread.
		final Activity activity = VGApplicationManager.sharedInstance().getOnTopActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				releasePlayer();
				if (blackScreen != null) {
					VGUtils.removeFromSuperView(blackScreen);
					// Clearing the animation stops a running fade, so its end listener cannot
					// later call movieStart or movieEnd on the released player.
					blackScreen.clearAnimation();
					blackScreen = null;
				}
				VGUtils.removeFromSuperView(MoviePlayer.this);
				Signal.countDown();
			}
		});
		try {
			Signal.await();
		} catch (InterruptedException e) {}
	}

	// 再生準備完了時の通知
	private MediaPlayer.OnPreparedListener onPreparedListener
									= new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			VGLog.d(TAG, "再生準備完了");
			isPrepared = true;

			// 実行予約があった場合
			if (isReservation) {
				isReservation = false;
				fadeInBlackscreen(500, true);	// フェードIn
			}
		}
	};

	// 再生完了時の通知
	private MediaPlayer.OnCompletionListener onCompletionListener
									= new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			VGLog.d(TAG, "再生終了");
			moviePlayBackDidFinish();	// 再生終了
		}
	};

	// 再生中のエラー時
	private MediaPlayer.OnErrorListener onErrorListener
									= new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			VGLog.e(TAG, "再生エラー");
			// The failing file path is passed to VGUtils.deleteDir. Returning false makes
			// MediaPlayer also fire the completion listener, so an error still leads to
			// moviePlayBackDidFinish.
			if(fileName != null && fileName.length()>0) {
				VGUtils.deleteDir(fileName);
			}
			return false;
		}
	};

	@Override
    public void surfaceCreated(SurfaceHolder holder) {
        VGLog.d(TAG, "surfaceCreated");
        if(player != null) {
        	try {
				player.setDisplay(holder);
				// A surface can be created more than once, such as after the app returns to the
				// foreground; preparation runs only until onPrepared has set isPrepared.
				if(!isPrepared) {
					player.prepareAsync();
				}
			}
        	catch (Exception e) {
        		// 表示設定に失敗したらフェードインして終了する。
        		fadeInBlackscreen(1000, false);
        	}
        }
    }
    //SurfaceHolderが変更されるときに呼び出される
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        VGLog.d(TAG, "surfaceDestroyed");
    }

	private native void moviePlayBackDidFinishJni();
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(isTouch) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:{
					VGLog.d(TAG, "down");
					if(player!=null) {
						// The completion listener is cleared first, so the movie ending during
						// this 1000 ms fade cannot call movieEnd a second time before the fade's
						// own end does.
						player.setOnCompletionListener(null);
						fadeInBlackscreen(1000, false);	// フェードIn
					}
					break;
				}
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					break;
				}
			}
			// タッチイベントは抹殺
			return true;
		}
		};
}
