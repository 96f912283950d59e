/*
 * Builds a footer menu of eleven image buttons in a horizontal scroll strip, placed at the bottom
 * of the WebViewController's usable screen area. initWithDelegate assembles it in a fixed order:
 * scroll container, name map, button slots, a fixed top button, badge markers, then the arrow.
 * Every tap goes through one shared listener that plays a sound and passes the button's integer
 * tag to a MenuViewDelegate; getDelegateJni supplies a delegate that maps those IDs to server
 * methods or dialogs. Marker visibility and counts come from TDDataPool's data map in
 * updateMarker. The *Jni methods run their work on the top activity's UI thread and block the
 * caller until it has run.
 */
package com.valvirio.sangokushi_rumble.systemview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirio.sangokushi_rumble.applicationdata.Common;
import com.valvirio.sangokushi_rumble.applicationdata.FilePath;
import com.valvirio.sangokushi_rumble.applicationdata.HtmlDefine;
import com.valvirio.sangokushi_rumble.common.comController;
import com.valvirio.sangokushi_rumble.common.comSound.SoundManager;
import com.valvirio.sangokushi_rumble.connection.TDDataPool;
import com.valvirio.sangokushi_rumble.connection.TDLogin;
import com.valvirio.sangokushi_rumble.dat.DataController;
import com.tencent.sgzlw.Utils;
import com.tencent.util.ListenableHorizontalScrollView;
import com.tencent.util.ScrollViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import jp.co.bellatix.VGApplicationManager;
import jp.co.bellatix.utils.VGLog;
import jp.co.bellatix.utils.VGUtils;

public class MenuView extends FrameLayout implements ScrollViewListener  {

	/**
	 * Menu IDs double as indexes into btns and buttonLayouts and as the button tags read back in
	 * the click listener, so they must stay contiguous from 0 to MENU_BTN_ID_MAX - 1.
	 */
	public static final int MENU_BTN_ID_TOP = 0;
	public static final int MENU_BTN_ID_QUEST = 1;
	public static final int MENU_BTN_ID_UNION = 2;
	public static final int MENU_BTN_ID_GACHA = 3;
	public static final int MENU_BTN_ID_CARD = 4;
	public static final int MENU_BTN_ID_TASK = 5;
	public static final int MENU_BTN_ID_FRIEND = 6;
	public static final int MENU_BTN_ID_MALL = 7;
	public static final int MENU_BTN_ID_CHALLENGE = 8;
	public static final int MENU_BTN_ID_RAID = 9;
	public static final int MENU_BTN_ID_SETTING = 10;
	public static final int MENU_BTN_ID_MAX = 11;

	
	/**
	 * All pixel sizes below are divided by this factor; with a scale of 2, a button is 30 by 26.5,
	 * truncated to 30 by 26 where cast to int.
	 */
	private final float SCREEN_SCALE = VGApplicationManager.SCREEN_SCALE();
	
	private final float BTN_SIZE_WITDH = 60/SCREEN_SCALE;
	private final float BTN_SIZE_HEIGHT = 53/SCREEN_SCALE;
	
	private final float MARKER_SIZE_WIDTH = 31/SCREEN_SCALE;
	private final float MARKER_SIZE_HEIGHT = 31/SCREEN_SCALE;
	/**
	 * Markers stick up by half their height above the buttons; at scale 1 this band is 15.5, so
	 * the menu is 53 + 15.5 = 68.5 tall, cast to 68.
	 */
	private final float MARKER_UPPER_OF_MENU = MARKER_SIZE_HEIGHT/2;
	
	/**
	 * Each slot is this tall with its button anchored to the bottom, which leaves the top band
	 * free for markers anchored at the top right.
	 */
	private final float MENU_VIEW_HEIGHT = BTN_SIZE_HEIGHT + MARKER_UPPER_OF_MENU;
	private MenuViewDelegate delegate;
	/**
	 * Holds one button per menu ID in ID order; index 0 is replaced by the fixed top button in
	 * fixTopButtonPosition.
	 */
	private ArrayList<Button> btns = new ArrayList<Button>();
	
	private ImageView dupMarker;
	private ImageView unionBattleMarker;
	private FrameLayout missionMarker;
	private FrameLayout gachaMarker;
	private ImageView raidbossBattleMarker;
	private ImageView newEventMarker;
	private ArrayList<FrameLayout> buttonLayouts = new ArrayList<FrameLayout>();
	private LinearLayout tableContent;
	private ListenableHorizontalScrollView scrollView;
	private ImageView arrowImageView;
	
	private TextView gachaNumLabel;
	private TextView missionNumLabel;

	/**
	 * Maps a menu ID to the base name of its image files, read as footer_buttons/<name>.png and
	 * footer_buttons/<name>Pressed.png.
	 */
	Map<Integer,String> footerImageNames = new HashMap<Integer,String>();
	
	private final String TAG = "MenuView";
	public MenuView(Context context) {
		super(context);
		// Each constructor builds the shared listener, because menuButtonWithImages attaches
		// whatever buttonAction holds when a button is made, so it must exist before
		// initWithDelegate runs.
		buttonAction = new OnClickListener() {
			public void onClick(View v) {
				VGLog.d(TAG,"buttonAction");
				SoundManager.playSE(SoundManager.SE_COMMONTAP);
				// The tag is the int set by menuButtonWithImages and is unboxed here; the
				// transparent placeholder slot has tag -1.
				int id = (Integer) v.getTag();
				if(delegate != null){
					delegate.onMenu(MenuView.this, id);
				}
			}
		};
	}
	

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		buttonAction = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VGLog.d(TAG,"buttonAction");
				SoundManager.playSE(SoundManager.SE_COMMONTAP);
				int id = (Integer) v.getTag();
				if(delegate != null){
					delegate.onMenu(MenuView.this, id);
				}
			}
		};
		
	}

	public MenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		buttonAction = new OnClickListener() {
			public void onClick(View v) {
				VGLog.d(TAG,"buttonAction");
				SoundManager.playSE(SoundManager.SE_COMMONTAP);
				int id = (Integer) v.getTag();
				if(delegate != null){
					delegate.onMenu(MenuView.this, id);
				}
			}
		};
	}

	/**
	 * The order matters: createScroll must create tableContent before layoutButtons uses it, the
	 * name map must be filled before any button loads its images, and the markers must exist
	 * before they are attached and updated. Views added directly to this FrameLayout later are
	 * drawn over earlier ones, so the top button and the arrow sit above the scroll view.
	 */
	public MenuView initWithDelegate(MenuViewDelegate _delegate) {
		VGLog.d(TAG,"initWithDelegate scale="+SCREEN_SCALE);
		this.delegate = _delegate;
		
		createScroll();
		
		initializeFooterOrderNameMap();
		
		createAndAddButtonLayouts();
		
		layoutButtons();
		
		fixTopButtonPosition();
		
		createUnionMarker();
		createDupMarker();
		
		createGachaMarker();
		createMissionMarker();
		
		addMarkerToButtons();
		updateMarker();

		createArrow();
		// The arrow starts rotated 180 degrees, the same state onScrollChanged keeps whenever the
		// strip is not scrolled near its right end.
		setArrowToLeft(true);

		addMenuViewToWebViewController();
		
		bringToFront();

		return this;
	}


	private void addMenuViewToWebViewController() {
		FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)MENU_VIEW_HEIGHT, Gravity.TOP);
		// The left and right margins both use the usable area's x offset, and the top margin is
		// usable height minus menu height, which puts the view flush with the bottom of the usable
		// area.
		parentParams.setMargins(comController.getUsableScreenOffset().x, comController.getUsableScreenSize().height()-(int)MENU_VIEW_HEIGHT, comController.getUsableScreenOffset().x, 0);
		
		WebViewController.sharedInstance().addView(this, parentParams);
	}



	private void fixTopButtonPosition() {
		// Slot 0 in the scroll strip holds only a transparent placeholder; the real top button is
		// added straight to this view at left-bottom, so it stays still while the other buttons
		// scroll under it.
		Bitmap normalImg = VGUtils.imageWithFilePath(FilePath.getFilePathDirectoryFooterParts(this.getContext()) + "footer_buttons/" + footerImageNames.get(MENU_BTN_ID_TOP)  +".png",1.0f);
		Bitmap pressedImg = VGUtils.imageWithFilePath(FilePath.getFilePathDirectoryFooterParts(this.getContext()) + "footer_buttons/" + footerImageNames.get(MENU_BTN_ID_TOP)  +"Pressed.png",1.0f);
		
		// top
		Button topButton = this.menuButtonWithImages(normalImg,pressedImg,MENU_BTN_ID_TOP);
		FrameLayout.LayoutParams topButtonParams = new FrameLayout.LayoutParams((int) BTN_SIZE_WITDH,(int)BTN_SIZE_HEIGHT,Gravity.LEFT|Gravity.BOTTOM);
		addView(topButton,topButtonParams);
		// Replacing index 0 means releaseBtns releases this fixed button; the placeholder stays in
		// its slot and is no longer tracked in btns.
		btns.set(0, topButton);
	}



	private void createScroll() {
		tableContent = new LinearLayout(getContext());
		tableContent.setBackgroundColor(Color.TRANSPARENT);
		tableContent.setOrientation(LinearLayout.HORIZONTAL);
		// The content starts as wide as the usable screen; the eleven fixed-width slots added by
		// layoutButtons decide its real width and so the scroll range.
		FrameLayout.LayoutParams tableContentLayoutParams = new FrameLayout.LayoutParams(comController.getUsableScreenSize().width(), (int)MENU_VIEW_HEIGHT, Gravity.BOTTOM);
		scrollView = new ListenableHorizontalScrollView(getContext());
		scrollView.setScrollViewListener(this);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setBackgroundColor(Color.TRANSPARENT);
		scrollView.addView(tableContent,tableContentLayoutParams);
		addView(scrollView,comController.getUsableScreenSize().width(),(int)MENU_VIEW_HEIGHT);
	}

	private void layoutButtons() {
		// Slots are appended in ID order, so a button's position in the strip equals its menu ID.
		for (int i = 0; i < MENU_BTN_ID_MAX; i++) {
			FrameLayout buttonLayout = buttonLayouts.get(i);
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams((int)BTN_SIZE_WITDH,(int)MENU_VIEW_HEIGHT,Gravity.LEFT);
			p.setMargins(0, 0, 0, 0);
			tableContent.addView(buttonLayout,p);
		}
	}

	private void createAndAddButtonLayouts() {
		for(int i = 0;i < MENU_BTN_ID_MAX;i++){
			Button btn;
			if(i==MENU_BTN_ID_TOP){
				// A blank bitmap the size of a button keeps slot 0 as wide as the others without
				// showing anything.
				Bitmap transparentBitmap = Bitmap.createBitmap((int)BTN_SIZE_WITDH,(int)BTN_SIZE_HEIGHT,Bitmap.Config.ARGB_4444);
				transparentBitmap.eraseColor(Color.TRANSPARENT);
				// Tag -1 matches no case in the delegate's switch, so tapping the placeholder
				// reaches the default branch.
				btn = this.menuButtonWithImages(transparentBitmap,transparentBitmap,-1);//タップ無効化
			}else{
				Bitmap normalImg = VGUtils.imageWithFilePath(FilePath.getFilePathDirectoryFooterParts(this.getContext()) + "footer_buttons/" + footerImageNames.get(i)  +".png",1.0f);
				Bitmap pressedImg = VGUtils.imageWithFilePath(FilePath.getFilePathDirectoryFooterParts(this.getContext()) + "footer_buttons/" + footerImageNames.get(i)  +"Pressed.png",1.0f);
				btn = this.menuButtonWithImages(normalImg,pressedImg,i);
			}
			btns.add(btn);
			// Buttons use the button height inside a slot of MENU_VIEW_HEIGHT, so bottom gravity
			// leaves the marker band empty above them.
			FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams((int)BTN_SIZE_WITDH,(int)BTN_SIZE_HEIGHT,Gravity.CENTER_VERTICAL|Gravity.BOTTOM);
			FrameLayout buttonFrameLayout = new FrameLayout(getContext());
			buttonFrameLayout.addView(btn,buttonLayoutParams);
			
			buttonLayouts.add(buttonFrameLayout);
		}
	}

	/**
	 * Union, gacha and task markers use the common marker size at the slot's top right; the quest
	 * marker has its own 40 by 13 size, pushed down 13 units from the top.
	 */
	private void addMarkerToButtons() {
		// union
		FrameLayout unionButtonLayout = buttonLayouts.get(MENU_BTN_ID_UNION);
		this.addMarkerToLayout(unionBattleMarker,unionButtonLayout);
		// gacha
		FrameLayout gachaButtonLayout = buttonLayouts.get(MENU_BTN_ID_GACHA);
		this.addMarkerToLayout(gachaMarker,gachaButtonLayout);
		// mission
		FrameLayout missionButtonLayout = buttonLayouts.get(MENU_BTN_ID_TASK);
		this.addMarkerToLayout(missionMarker,missionButtonLayout);
		// dup
		FrameLayout dupButtonLayout = buttonLayouts.get(MENU_BTN_ID_QUEST);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams((int)(40/SCREEN_SCALE),(int)(13/SCREEN_SCALE),Gravity.RIGHT|Gravity.TOP);
		p.topMargin = (int) (13/SCREEN_SCALE);
		dupButtonLayout.addView(dupMarker,p);
	}
	
	private void createArrow(){
		Bitmap arrowBitmap = VGUtils.imageWithFilePath(FilePath.getFilePathDirectoryFooterParts(this.getContext()) + "footer_buttons/arrow.png",1.0f);
		
		arrowImageView = new ImageView(this.getContext());
		
		FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams((int)(16/SCREEN_SCALE),(int)(25/SCREEN_SCALE),Gravity.RIGHT);

		// Centres the arrow on the button band, which starts MENU_VIEW_HEIGHT - BTN_SIZE_HEIGHT
		// below the top; at scale 1 this is (26.5 - 12) + (68.5 - 53) = 30, since height/2 is
		// integer division (25 / 2 = 12).
		int topMargin = (int) ((BTN_SIZE_HEIGHT/2 - arrowParams.height/2) + MENU_VIEW_HEIGHT - BTN_SIZE_HEIGHT);
		arrowParams.setMargins(0, topMargin, 0, 0);
		
		arrowImageView.setBackgroundColor(Color.TRANSPARENT);
		arrowImageView.setImageBitmap(arrowBitmap);
		this.addView(arrowImageView,arrowParams);
	}

	
	private void initializeFooterOrderNameMap() {
		footerImageNames.put(MENU_BTN_ID_TOP, "top");
		footerImageNames.put(MENU_BTN_ID_QUEST, "quest");
		footerImageNames.put(MENU_BTN_ID_UNION, "union");
		footerImageNames.put(MENU_BTN_ID_GACHA, "gacha");
		footerImageNames.put(MENU_BTN_ID_CARD, "card");
		footerImageNames.put(MENU_BTN_ID_CHALLENGE, "challenge");
		footerImageNames.put(MENU_BTN_ID_RAID, "raid");
		footerImageNames.put(MENU_BTN_ID_FRIEND, "friend");
		footerImageNames.put(MENU_BTN_ID_MALL, "mall");
		footerImageNames.put(MENU_BTN_ID_TASK, "task");
		footerImageNames.put(MENU_BTN_ID_SETTING, "setting");
	}
	
	private void addMarkerToLayout(View marker,FrameLayout layout){
		// Right-top gravity in a slot of width BTN_SIZE_WITDH makes the marker overlap the
		// button's top right corner by half its height.
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams((int)MARKER_SIZE_WIDTH,(int)MARKER_SIZE_HEIGHT,Gravity.RIGHT|Gravity.TOP);
		layout.addView(marker,p);
	}
	
	private void createGachaMarker(){
		Rect markerRect = new Rect(0,0,(int)MARKER_SIZE_WIDTH,(int)MARKER_SIZE_HEIGHT);
		Bitmap gachaMarkerImage = this.createImageFromFilePath(FilePath.getFilePathDirectoryIconParts(this.getContext()) + "batch.png",markerRect);

		// The gacha and mission markers are FrameLayouts so a centred count label can be drawn
		// over the badge image; the label text is set in updateMarker.
		this.gachaMarker = new FrameLayout(getContext());
		this.gachaMarker.setBackgroundDrawable(new BitmapDrawable(getResources(), gachaMarkerImage));
		
		gachaNumLabel = new TextView(getContext());
		gachaNumLabel.setBackgroundColor(Color.TRANSPARENT);
		gachaNumLabel.setTextColor(Color.WHITE);
		gachaNumLabel.setSingleLine(true);
		gachaNumLabel.setGravity(Gravity.CENTER);
		gachaNumLabel.setText("");

		this.gachaMarker.addView(gachaNumLabel);
	}
	
	private void createMissionMarker(){
		Rect markerRect = new Rect(0,0,(int)MARKER_SIZE_WIDTH,(int)MARKER_SIZE_HEIGHT);
		Bitmap missionMarkerImage = this.createImageFromFilePath(FilePath.getFilePathDirectoryIconParts(this.getContext()) + "batch.png",markerRect);
		
		this.missionMarker = new FrameLayout(getContext());
		this.missionMarker.setBackgroundDrawable(new BitmapDrawable(getResources(), missionMarkerImage));
		
		missionNumLabel = new TextView(getContext());
		missionNumLabel.setBackgroundColor(Color.TRANSPARENT);
		missionNumLabel.setTextColor(Color.WHITE);
		missionNumLabel.setSingleLine(true);
		missionNumLabel.setGravity(Gravity.CENTER);
		missionNumLabel.setText("");

		this.missionMarker.addView(missionNumLabel);
	}
	
	private void createUnionMarker(){
		Rect markerRect = new Rect(0,0,(int)MARKER_SIZE_WIDTH,(int)MARKER_SIZE_HEIGHT);
		Bitmap unionMarkerImage = this.createImageFromFilePath(FilePath.getFilePathDirectoryIconParts(getContext()) + "batch_union.png",markerRect);
		
		unionBattleMarker = new ImageView(getContext());
		unionBattleMarker.setBackgroundColor(Color.TRANSPARENT);
		unionBattleMarker.setImageBitmap(unionMarkerImage);
	}
	
	
	private void createDupMarker(){
		Rect markerRect = new Rect(0,0,(int)(40/SCREEN_SCALE),(int)(13/SCREEN_SCALE));
		Bitmap markerImage = this.createImageFromFilePath(FilePath.getFilePathDirectoryIconParts(getContext()) + "new_old.png",markerRect);
		dupMarker = new ImageView(getContext());
		dupMarker.setBackgroundColor(Color.TRANSPARENT);
		dupMarker.setImageBitmap(markerImage);
	}
	/**
	 * Assigned in every constructor; see the note on the first constructor.
	 */
	private OnClickListener buttonAction;

	Button menuButtonWithImages(Bitmap normalImg, Bitmap pressedImg, int tag){
		StateListDrawable btnDrawable = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, so the negated pressed state
		// gives the normal image and the pressed state the other image.
		btnDrawable.addState(new int[]{-android.R.attr.state_pressed}, new BitmapDrawable(getResources(), normalImg));
		btnDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(getResources(), pressedImg));
		
		Button btn = new Button(getContext());
		btn.setBackgroundDrawable(btnDrawable);
		btn.setOnClickListener(buttonAction);
		
		btn.setTag(tag);
		
		btn.setPadding(0, 0, 0, 0);
		return btn;
	}
	
	private native void onMenuJni(int menuId);
	/**
	 * Runs initWithDelegate on the top activity's UI thread and waits on a one-count latch; if
	 * this is already the UI thread, runOnUiThread runs the task at once and the wait returns
	 * straight away. If the wait is interrupted, this returns without waiting further.
	 */
	public MenuView initWithDelegateJni(final MenuViewDelegate _delegate) {
		VGLog.d(TAG,"");
		final CountDownLatch signal = new CountDownLatch(1);
		VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread(new Runnable() {
			public void run() {
				initWithDelegate(_delegate);
				signal.countDown();
			}
		});
		try {
			signal.await();
		} catch (InterruptedException e) {}
		return this;
	}
	
	private Bitmap createImageFromFilePath(String _filepath,Rect rect){
		Bitmap temp;
		temp = VGUtils.imageWithFilePath(_filepath,1.0f);
		// If the image cannot be loaded, a blank 30 by 30 bitmap is used, so the marker view still
		// gets a bitmap of the requested size after scaling.
		if(temp == null){
			temp = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		}
		Bitmap markerImage = VGUtils.scaleImageWithImage(temp,rect.width(),rect.height(),2);
		return markerImage;
	}
	
	private Bitmap rotatedBitmap(Bitmap source){
		return this.rotatedBitmap(source,-90.0f);
	}

	private Bitmap rotatedBitmap(Bitmap source,final float degree){
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Bitmap.createBitmap with a matrix returns a new bitmap; for 180 degrees the width and
		// height stay the same.
		Bitmap rotatedBitmap = Bitmap.createBitmap(source,0,0,source.getWidth(),source.getHeight(),matrix,true);
		return rotatedBitmap;
	}
	
	/**
	 * Needs the markers and labels built by initWithDelegate; dealloc sets them to null.
	 */
	public void updateMarker() {
		VGLog.d(TAG,"updateMarker");
		if (isUnionBattleMarkerDisp())
			unionBattleMarker.setVisibility(View.VISIBLE);
		else
			unionBattleMarker.setVisibility(View.INVISIBLE);

		// The quest marker is hidden while TDDataPool reports the tutorial and shown otherwise.
		if (TDDataPool.sharedInstance().isTutorial())
			dupMarker.setVisibility(View.INVISIBLE);
		else
			dupMarker.setVisibility(View.VISIBLE);
		
		// The badge shows friendship gachas plus at most one free gacha, capped at 99 to fit the
		// label; for example 350 friendship points with the free flag set gives 3 + 1 = 4.
		int gachanum = friendshipGachaNum()+freeGacheNum();
		if(gachanum > 99){
			gachanum = 99;
		}
		// A zero count hides the whole badge; the old label text is left as it is, since it cannot
		// be seen.
		if (gachanum != 0) {
			gachaNumLabel.setText(String.valueOf(gachanum));
			gachaMarker.setVisibility(View.VISIBLE);
		} else {
			gachaMarker.setVisibility(View.INVISIBLE);
		}

		// Same cap and zero rule as the gacha badge, using the finished task count.
		int missionnum = finishedMissionNum();
		if(missionnum > 99){
			missionnum = 99;
		}
		if (missionnum != 0) {
			missionNumLabel.setText(String.valueOf(missionnum));
			missionMarker.setVisibility(View.VISIBLE);
		} else {
			missionMarker.setVisibility(View.INVISIBLE);
		}
	}
	
	public void updateMarkerJni() {
		VGLog.d(TAG,"updateMarkerJni");
		// If there is no top activity, this returns at once and the markers are not updated.
		final CountDownLatch Signal = new CountDownLatch(1);
		final Activity activity = VGApplicationManager.sharedInstance().getOnTopActivity();
		if(activity == null){
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				updateMarker();
				Signal.countDown();
			}
		});
		try {
			Signal.await();
		} catch (InterruptedException e) {
		}
	}
	
	//共闘戦の開催時間内ならtrue
	@SuppressWarnings("unchecked")
	private boolean isUnionBattleMarkerDisp() {
		// True only strictly between begin_time and end_time as compared with
		// TDDataPool.serverTime(), so exactly at either bound it is false. Values go through
		// String.valueOf, so numbers and numeric strings both parse; anything else throws
		// NumberFormatException.
		boolean result = false;
		HashMap<String, Object> dp = TDDataPool.sharedInstance().data();
		if (dp != null) {
			HashMap<String, Object> union_battle = (HashMap<String, Object>) dp
					.get("union_battle");
			if (union_battle != null && union_battle.containsKey("begin_time")
					&& union_battle.containsKey("end_time")) {
				long beginTime = Long.valueOf(String.valueOf(union_battle
						.get("begin_time")));
				long endTime = Long.valueOf(String.valueOf(union_battle
						.get("end_time")));
				long serverTime = TDDataPool.serverTime();
				if (beginTime < serverTime && serverTime < endTime) {
					result = true;
				}
			}
		}
		return result;
	}
	
	//レイドボスの開催数が0でなければtrue
	@SuppressWarnings("unchecked")
	private boolean isRaidBossBattleMarkerDisp() {
		// True when pc.raid_open_count is any non-zero value, including negative ones.
		boolean result = false;
		HashMap<String, Object> dp = TDDataPool.sharedInstance().data();
		if (dp != null) {
			HashMap<String, Object> pc = (HashMap<String, Object>) dp.get("pc");
			if ( pc != null && pc.containsKey("raid_open_count") ){
				int _raidboss = Integer.valueOf(String.valueOf(pc.get("raid_open_count")));
				if (_raidboss != 0){
					result = true;
				}
			}
		}
		return result;
	}
	
	//フレンドポイントから友好ガチャ回数を返す
	@SuppressWarnings("unchecked")
	private int friendshipGachaNum() {
		// Integer division truncates, so 250 friendship points give 2; Math.floor of an int
		// returns the same value.
		int count=0;
		HashMap<String, Object> dp = TDDataPool.sharedInstance().data();
		if (dp != null) {
			HashMap<String, Object> pc = (HashMap<String, Object>) dp.get("pc");
			if ( pc != null && pc.containsKey("friendship_point") ){
				int fp = Integer.valueOf(String.valueOf(pc.get("friendship_point")));
				count = (int)Math.floor(fp/100);
			}
		}
		//ガチャ数を渡す
		return count;
	}
	
	//完了済みミッション数を返す
	@SuppressWarnings("unchecked")
	private int finishedMissionNum() {
		// Reads finished_task from the top level of the data map, not from pc, and returns 0 when
		// the key is absent.
		int count=0;
		HashMap<String, Object> dp = TDDataPool.sharedInstance().data();
		if (dp != null) {
			//getUserDataで受け取ったMissionタイプその数
			Object finished_task =  dp.get("finished_task");
			if(finished_task!=null) count = Integer.valueOf(String.valueOf(finished_task));
		}
		return count;
	}
	
	public int freeGacheNum(){
		// Returns 1 only when pc.free_gacha_fg parses to exactly 1; other values give 0.
		int result = 0;
		HashMap<String, Object> dp = TDDataPool.sharedInstance().data();
		if (dp != null) {
			HashMap<String, Object> pc = (HashMap<String, Object>) dp.get("pc");
			if (pc != null && pc.containsKey("free_gacha_fg")) {
				int _freegacha = Integer.valueOf(String.valueOf(pc.get("free_gacha_fg")));
				if( _freegacha == 1 ){
					result = 1;
				}
			}
		}
		return result;	
	}
	
	public int newEventMark(){
		// Same rule as freeGacheNum, applied to pc.info_event_new_fg.
		int result = 0;
		HashMap<String, Object> dp = TDDataPool.sharedInstance().data();
		if (dp != null) {
			HashMap<String, Object> pc = (HashMap<String, Object>) dp.get("pc");
			if (pc != null && pc.containsKey("info_event_new_fg")) {
				int _new_event = Integer.valueOf(String.valueOf(pc.get("info_event_new_fg")));
				if( _new_event == 1 ){
					result = 1;
				}
			}
		}
		return result;	
	}
	
	/**
	 * When a login bonus is pending, this opens top/login and returns true, which makes the
	 * delegate drop the tapped menu action.
	 */
	boolean loginBonus() {
		if (TDLogin.sharedInstance().checkLoginBonus()) {
			String method="top/login";
			WebViewController controller = WebViewController.sharedInstance();
			controller.execWithMethod(method);
			return true;
		}
		
		return false;
	}
	
	public MenuViewDelegate getDelegateJni() {
		return new MenuViewDelegate() {
			@Override
			public void onMenu(MenuView _menuView, int _menuID) {
				// Taps are ignored when there is no data or no pc.level, and also while the
				// controller reports a wall or another view, or the app manager shows an
				// indicator.
				HashMap<String, Object> data = TDDataPool.sharedInstance().data();
				if (data != null) {
					Object levelObj = Utils.getObjectWithKeyPath(data, "pc.level");
					if(levelObj == null){
						return;
					}
					int level	= Integer.parseInt(levelObj.toString());
					WebViewController controller = WebViewController.sharedInstance();
					VGApplicationManager appManager = VGApplicationManager.sharedInstance();

					if(controller.isWall() || appManager.isIndicator() || controller.checkOtherView()){
						return;
					}

					if(loginBonus()){
						return;
					}

					String notOpenUrl = null;
					switch (_menuID) {
					case MENU_BTN_ID_TOP:{
						controller.execWithMethod("top/index");
					}
						break;
					case MENU_BTN_ID_QUEST:
						controller.execWithMethod("quest/getQuestList");
						break;
					case MENU_BTN_ID_UNION:
						controller.execWithMethod("union/battle");
						break;
					case MENU_BTN_ID_GACHA:
						controller.execWithMethod("gacha/getGachaInfo");
						break;
					case MENU_BTN_ID_CARD:
						controller.execWithMethod("cmd/4242");
						break;
					case MENU_BTN_ID_CHALLENGE:{
						// Challenge needs level 13 or higher; below that a dialog with the level
						// message opens instead of the command.
						if(Integer.valueOf(level) >= 13){
							controller.execWithMethod("cmd/4404");
						}else{
							notOpenUrl = "app-api://otherview/common_dialog.html?dialog_message_df=MSG_LEVEL_TOWER&tower_level=13";
							controller.doApiMethod("otherview", notOpenUrl);
						}
					}
						break;
					case MENU_BTN_ID_RAID:
						// Raid always opens the not-open dialog whatever the player's level.
						notOpenUrl = "app-api://otherview/common_dialog.html?dialog_message_df=ERR_NOT_OPEN";
						controller.doApiMethod("otherview", notOpenUrl);
						break;
					case MENU_BTN_ID_FRIEND:
						controller.execWithMethod("friend/getFriendList?_append=page_type.return_url&page_type=friend&return_url=top_index.html");
						break;
					case MENU_BTN_ID_MALL:
						controller.execWithMethod("mall/getMallList");
						break;
					case MENU_BTN_ID_TASK:
						// Task is gated by Common.TASK_AVAILABLE_LEVEL; below it a dialog is shown
						// instead.
						if(Integer.valueOf(level) >= Common.TASK_AVAILABLE_LEVEL){
							controller.execWithMethod("cmd/4384");
						}else{
							notOpenUrl = "app-api://otherview/common_dialog.html?dialog_message_df=MSG_LEVEL_TASK&task_level=8";
							controller.doApiMethod("otherview", notOpenUrl);
						}
						break;
					case MENU_BTN_ID_SETTING:
						// Setting loads a local HTML page looked up by ID instead of running a
						// server method.
						controller.loadURL(DataController.sharedController().getHtmlFileNameFromID(HtmlDefine.VIEW_PAGE_SUBMENU));
						break;
					default:
						break;
					}
				}
			}
		};
	}
	private void releaseBtns(){
		VGLog.d(TAG,"btns="+btns);
		if(btns!=null){
			for(Button btn : btns){
				// Clearing the drawable callback detaches the StateListDrawable from the button
				// before it is removed from its parent.
				btn.getBackground().setCallback(null);
				btn.setBackgroundDrawable(null);
				VGUtils.removeFromSuperView(btn);
			}
			btns.clear();
			// Setting the list to null makes later calls skip the loop, so a second release does
			// nothing.
			btns = null;
		}
	}
	
	/**
	 * Detaches and clears each marker, releases the buttons, drops the delegate and finally
	 * removes this view from its parent. Each marker is null-checked and then set to null, so
	 * repeated calls skip work already done.
	 */
	public void dealloc() {
		VGLog.d(TAG,"dealloc");
		if(gachaNumLabel != null){
			VGUtils.removeFromSuperView(gachaNumLabel);
			gachaNumLabel = null;
		}
		
		if(gachaMarker != null){
			VGUtils.removeFromSuperView(gachaMarker);
			gachaMarker.setBackgroundDrawable(null);
			gachaMarker = null;
		}
				
		if(unionBattleMarker != null){
			VGUtils.removeFromSuperView(unionBattleMarker);
			unionBattleMarker.getDrawable().setCallback(null);
			unionBattleMarker.setImageDrawable(null);
			unionBattleMarker = null;
		}
		
		if(dupMarker != null){
			VGUtils.removeFromSuperView(dupMarker);
			dupMarker.getDrawable().setCallback(null);
			dupMarker.setImageDrawable(null);
			dupMarker = null;
		}
		
		if(raidbossBattleMarker != null){
			VGUtils.removeFromSuperView(raidbossBattleMarker);
			raidbossBattleMarker.getDrawable().setCallback(null);
			raidbossBattleMarker.setImageDrawable(null);
			raidbossBattleMarker = null;
		}
		
		if(newEventMarker != null){
			VGUtils.removeFromSuperView(newEventMarker);
			newEventMarker.getDrawable().setCallback(null);
			newEventMarker.setImageDrawable(null);
			newEventMarker = null;
		}
		
		releaseBtns();
		
		delegate = null;
		
		VGUtils.removeFromSuperView(this);
	}
	
	/**
	 * Same threading and latch pattern as initWithDelegateJni, applied to dealloc.
	 */
	public void deallocJni() {
		VGLog.d(TAG,"deallocJni");
		final CountDownLatch Signal = new CountDownLatch(1);
		VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread(new Runnable() {
			public void run() {
				dealloc();
				Signal.countDown();
			}
		});
		
		try {
			Signal.await();
		} catch (InterruptedException e) {
		}
	}
	
	private void setArrowToLeft(boolean left){
		if(arrowImageView != null){
			// Reloads arrow.png on every call, then shows it turned 180 degrees when left is true
			// and as loaded otherwise.
			Bitmap arrowBitmap = VGUtils.imageWithFilePath(FilePath.getFilePathDirectoryFooterParts(this.getContext()) + "footer_buttons/arrow.png",1.0f);
			if(left){
				arrowImageView.setImageBitmap(rotatedBitmap(arrowBitmap,180.0f));
			}else{
				arrowImageView.setImageBitmap(arrowBitmap);
			}
		}
	}


	@Override
	public void onScrollChanged(ListenableHorizontalScrollView scrollView,
			int x, int y, int oldx, int oldy) {
		VGLog.w("carmelo", "x="+x + ",y=" + y + "oldx=" + oldx + "oldy="+ oldy);
		// The furthest scroll x is content width minus viewport width; within 10 pixels of it the
		// arrow switches to the unrotated image. For example, with 660 of content in a 480
		// viewport, any x from 170 on counts as the right end.
		int scrollMaxright = tableContent.getWidth();
		int scrollViewWidth = this.scrollView.getWidth();

		if(x >= (scrollMaxright-scrollViewWidth) - 10){
			setArrowToLeft(false);
		}else{
			setArrowToLeft(true);
		}
	}
}
