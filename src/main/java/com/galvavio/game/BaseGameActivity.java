/*
 * Base activity for a full-screen, landscape game built around one GameScene. onCreate records the
 * screen size with width as the longer side, builds the scene and makes it the content inside an
 * inflated RelativeLayout, and runs the subclass hooks prepareResource and setBackground around
 * LocalitySkins.init. mHandler adds children when message 0 or 1 arrives, each at most once until
 * onDestroy clears the flags. Most other methods forward to mGameScene or localitySkins, and
 * onDestroy tears both down.
 */
package com.galvavio.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.example.unipay_sdk.R;
import com.galvavio.game.data.skin.BitmapSplitParam;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.data.skin.LocalitySkins;
import com.galvavio.game.effect.EffectInteface;
import com.galvavio.game.gamescene.GameScene;
import com.galvavio.game.layout.LayoutPort;
import com.galvavio.game.listener.WChickMoveListener;
import com.galvavio.game.listener.WClickDownListener;
import com.galvavio.game.listener.WClickUpListener;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.util.LogWawa;
import com.galvavio.imageFactory.ImageFactory;
import com.galvavio.imageFactory.ImageTools;

public abstract class BaseGameActivity extends BActivity implements WClickDownListener, WChickMoveListener,
		WClickUpListener, LayoutPort, ImageTools.ImageUser {

	protected GameScene mGameScene;

	/**
	 * Shared by every instance and overwritten in each onCreate; the defaults describe an 800x480
	 * design.
	 */
	public static int screenWidth = 800, screenHeight = 480;
	public static int BACKGROUND_WIDTH = 800, BACKGROUND_HEIGHT = 480;

	protected Context mContext;

	/**
	 * These guard the two load messages so each add method runs once; onDestroy sets them back to
	 * true.
	 */
	private boolean isGlobalEmpty = true, isLocalityEmpty = true;

	RelativeLayout gameBox;

	/**
	 * Set to this in onDestroy, so mHandler ignores any message that arrives after the activity is
	 * destroyed.
	 */
	BaseGameActivity lastActivity;

	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 0 also calls setCursor_And_Cut after adding global children, what 111 calls
			// spriteFighting every time it arrives, and other values are ignored.
			if (lastActivity != BaseGameActivity.this)
				switch (msg.what) {
				case 0:
					if (isGlobalEmpty) {
						isGlobalEmpty = false;
						addChildsWithGlobalBitmap();
						setCursor_And_Cut();
					}
					break;
				case 1:
					if (isLocalityEmpty) {
						isLocalityEmpty = false;
						addChildsWithLocalityBitmap();
					}
					break;
				case 111:
					spriteFighting();
					break;
				}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WSystem.setGameActivity(this);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to come before any content is set; setContentView is only
		// called later, from setGameScene.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		LogWawa.i();
		mContext = getBaseContext();
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// Landscape is enforced by swapping: a 480x800 display yields screenWidth 800 and
		// screenHeight 480.
		if (screenWidth < screenHeight) {// 动态确定方向，横屏
			int temp = screenHeight;
			screenHeight = screenWidth;
			screenWidth = temp;
		}
		mGameScene = new GameScene(mContext);
		mGameScene.bindActivity(this);
		// setGameScene adds the mGameScene field rather than its argument, so the field must be
		// assigned first.
		setGameScene(mGameScene);
		GlobalSkins.getInstance(getApplicationContext()).registerActivity(this);
		// localitySkins is created before prepareResource so that path setters called from it
		// reach a non-null object, and init runs only after them.
		localitySkins = new LocalitySkins(this);
		prepareResource();
		localitySkins.init();
		setBackground();
	}

	LocalitySkins localitySkins;

	/**
	 * Scale factors from the design size to the screen, e.g. a 1280-pixel-wide screen gives
	 * 1280/800 = 1.6.
	 */
	public static float getDefaultScaleX() {
		return 1.0f * screenWidth / BACKGROUND_WIDTH;
	}

	public static float getScaleXBase800() {
		return 1.0f * screenWidth / 800;
	}

	public static float getScaleYBase480() {
		return 1.0f * screenHeight / 480;
	}

	public static float getDefaultScaleY() {
		return 1.0f * screenHeight / BACKGROUND_HEIGHT;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	public MotionEvent getMotionEvent() {
		return mGameScene.mEvent;
	}

	/**
	 * 设置鼠标和剪刀效果类
	 */
	protected void setCursor_And_Cut() {

	};

	public void excuteEffect(EffectInteface effect) {
		mGameScene.setEffect(effect);
		mGameScene.excuteEffect();
	}

	protected void spriteFighting() {

	};

	/**
	 * gameBox is only assigned in setGameScene, which onCreate calls, so addView and removeView
	 * need onCreate to have run.
	 */
	public void addView(View v, RelativeLayout.LayoutParams params) {
		gameBox.addView(v, params);
	}

	public void removeView(View v) {
		gameBox.removeView(v);
	}

	/***
	 * 设置一张背景图
	 * 
	 * @param bitmap
	 *            ：底图
	 */
	public void setBackground(Bitmap bitmap) {
		mGameScene.setBackground(bitmap);
	}

	@Override
	public void addOneChild(ChildObject obj) {
		mGameScene.addChildObject(obj);
		// The object is woken only after it is in the scene.
		obj.wakeUp();
	}

	public void addOneDialogChild(ChildObject obj) {
		mGameScene.addDialogObject(obj);
		obj.wakeUp();
	}

	@Override
	public void removeOneChild(ChildObject obj) {
		// A null object is skipped instead of being passed to the scene.
		if (obj != null)
			mGameScene.removeChildObject(obj);
	}

	public void removeOneDialogChild(ChildObject obj) {
		if (obj != null)
			mGameScene.removeDialogObject(obj);
	}

	public void addCursorAndCut(ChildObject cursor, ChildObject cut) {
		mGameScene.addCursor_AND_cut(cursor, cut);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both skin holders are notified on each resume, including the first one right after
		// onCreate.
		GlobalSkins.getInstance(mContext).notifyActivitys();
		localitySkins.notifyActivity();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void childClickDown(ChildObject childObject) {

	}

	@Override
	public void clickMove(ChildObject childObject) {

	}

	@Override
	public void childClickUp(ChildObject childObject) {

	}

	protected abstract void prepareResource();

	/**
	 * 设置背景视图
	 * 
	 */
	protected abstract void setBackground();

	/***
	 * 从全局资源栈中添加子对象
	 */
	protected abstract void addChildsWithGlobalBitmap();

	/**
	 * 从本地资源栈中添加子对象
	 */
	protected abstract void addChildsWithLocalityBitmap();

	public void LTouchEvent(MotionEvent event) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks this instance as destroyed for mHandler before releasing the scene and local
		// bitmaps; resetting the flags lets a later load message run the add methods again.
		lastActivity = this;
		LogWawa.i(this);
		mGameScene.destroy();
		localitySkins.recycleAllBitmaps();
		isGlobalEmpty = true;
		isLocalityEmpty = true;
		ImageFactory.notifyDestroy(this);
	}

	public GameScene getGameScene() {
		return mGameScene;
	}

	/**
	 * 设置成自动创建布局
	 */
	public void setGameScene(GameScene scene) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The inflated layout is the one getLayoutId reports, with the scene filling it.
		gameBox = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.upomp_lthj_cardinfo_tip, null);
		gameBox.addView(mGameScene, layoutParams);
		setContentView(gameBox);
	}

	/**
	 * 获取内容view
	 */
	public View getContentView() {
		return gameBox;
	}

	/***
	 * 获取当前layoutId
	 */
	public int getLayoutId() {
		return R.layout.upomp_lthj_cardinfo_tip;
	}

	/**
	 * 设置背景图的路径
	 */
	public void setBackgroundPaths(Object[] paths) {
		localitySkins.setBackgroundPaths(paths);
	}

	/***
	 * 设置单个图的路径
	 */
	public void setSinglePaths(Object[] paths) {
		localitySkins.setSinglePaths(paths);
	}

	/***
	 * 设置批量图的参数
	 */
	public void setSeveralParams(BitmapSplitParam[] params) {
		localitySkins.setSeveralParams(params);
	}

	public Bitmap getOneBackground(Object path) {
		return localitySkins.getOneBackground(path);
	}

	public Bitmap getOneBitmap(Object path) {
		return localitySkins.getOneBitmap(path);
	}

	public Bitmap[] getSeveralBitmaps(Object path) {
		return localitySkins.getSeveralBitmaps(path);
	}

	public ChildObject findChildObjectByTag(Object tag) {
		return mGameScene.findChildObjectByTag(tag);
	}

	/**
	 * 设置鼠标指针是否可见
	 */
	public void setCursorVisble(boolean bl) {
		mGameScene.setCursorVisible(bl);
	}

	/**
	 * 设置剪刀是否可见
	 */
	public void setCutVisible(boolean bl) {
		mGameScene.setCutVisible(bl);
	}
}
