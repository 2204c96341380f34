/*
 * Runs the card-game hall screen and turns server replies into its room pages. onCreate builds the
 * hall entry list from string resources, sends join, notice and room-data requests, and lays out
 * two flipper pages of four room slots each, with index 0 for play type 2 and index 1 for play
 * type 4. Replies reach execute(Message), which decodes each BytesReader payload by message code;
 * room payloads fill allDatas, are sorted against the user's value at index 58, and redraw the
 * slots. Codes it does not finish are passed on to WaWaSystem.execute. State is shared through
 * fields such as allDatas, showInCenter, isFirstPage and dataReceived, and through WaWaSystem
 * statics such as gameRoomInfo and mainhandler, so initGlobalDatas must seed allDatas before any
 * room data is handled.
 */
package com.obreno.wawapak.hall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.testanimation.AnimationActivity;
import com.galvavio.game.util.LogWawa;
import com.galvavio.imageFactory.ImageFactory;
import com.galvavio.imageFactory.ImageTools;
import com.galvavio.imageFactory.PP;
import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.activity.CommonDialog;
import com.obreno.wawapak.activity.GameActivity;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.activity.MainMenuActivity;
import com.obreno.wawapak.activity.PersonInfoActivity;
import com.obreno.wawapak.communication.APNMatchTools;
import com.obreno.wawapak.dialog.DialogHelper;
import com.obreno.wawapak.font.StrokeTextView;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.game.lord.util.RemoteImageUtil;
import com.obreno.wawapak.item.Node;
import com.obreno.wawapak.item.SfmViewFlipper;
import com.obreno.wawapak.location.WaWaLocationManger;
import com.obreno.wawapak.member.MemberManager;
import com.obreno.wawapak.party3.JiaYouInterface;
import com.obreno.wawapak.party3.Party3Util;
import com.obreno.wawapak.party3.QH360PayInterface;
import com.obreno.wawapak.party3.YayaInterface;
import com.obreno.wawapak.party3.ZhiDianInterface;
import com.obreno.wawapak.scene.Component;
import com.obreno.wawapak.scene.HKAuth;
import com.obreno.wawapak.scene.RemoteImage;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;
import com.obreno.wawapak.util.Locale;
import com.obreno.wawapak.util.MobileUtil;
import com.obreno.wawapak.util.PlayerLevelUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself in onCreate as a data-change listener on WaWaSystem.sysUser, and handles server
 * messages through execute(Message), which WaWaSystem reaches via mainhandler.
 */
public class HallActivity extends GameActivity implements Component.DataChange {
	/**
	 * Static, so it outlives a single activity instance; onCreate clears it before
	 * showGameMenuView appends, otherwise entries would pile up on each creation. requestSignUp(0)
	 * and showRuleDialog index into it, so it must hold at least one entry.
	 */
	private static ArrayList<Node> allItems = new ArrayList<Node>();//游戏大厅入口标题UI用;大厅入口菜单名称 

	/**
	 * The order matters: allItems is refilled before requestSignUp reads entry 0, and
	 * initGlobalDatas seeds allDatas before initLayouts builds room slots from it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		LogWawa.i("======onCreate!" + this.toString());
		super.onCreate(savedInstanceState);
		res = getResources();
		// Without a logged-in user the method returns before setContentView, so the screen has no
		// layout; onResume, onPause and onDestroy test the same condition and return early too.
		if (WaWaSystem.sysUser == null) {
			return;
		}
		WaWaSystem.sysUser.registerDataChage(this);
		// awardInfoGot gates the award item of the menu; it can also become true later, when
		// message 131352 arrives.
		awardInfoGot = getIntent().getBooleanExtra("awardInfoGot", false);

		// Cleared here because the list is static and showGameMenuView only appends.
		allItems.clear();
		sendRequestMsgList();
		initGlobalDatas();
		// 初始化数据
		initViewDatas();
		// 设置界面
		initLayouts(this);
		// 发送加入游戏请求
		requestSignUp(0);
		// With this false, the next 262403 reply only refreshes the unread badge instead of
		// opening the notice list.
		isClickedNoticeButton = false;
		initRoomDate();
		
		//jiayou初始化
		if (WaWaSystem.getPlatform().equals(Party3Util.NAME_JIAYOU)) {
			JiaYouInterface jiayou = (JiaYouInterface) Party3Util
					.getMMIAPHelp(Party3Util.TAG_JIAYOU);
			jiayou.initSDK(this, WaWaSystem.sysUser.getIntValue(0)+"");
		}
		//版本更新提示
		if (WaWaSystem.versionStatus == 1 && WaWaSystem.updateVersion != null) {
			WaWaSystem.showVersionUpdateDialog(WaWaSystem.downDesc, WaWaSystem.updateVersion, false);
		}
		
		// Both branches clear any pending wait; only when showFirstTimeLoginInfo is false is a
		// fresh wait shown, presumably covering the room requests just sent.
		if (WaWaSystem.showFirstTimeLoginInfo) {
			WaWaSystem.ignoreWait();
		} else {
			WaWaSystem.ignoreWait();
			WaWaSystem.showWait(mContext, null, null, true);
		}
	}

	/**
	 * For each page whose data has not arrived, the cached payload saved by handleAllGameDatas is
	 * replayed by posting it to mainhandler as code 100738049. execute routes that code to
	 * handleAllGameDatas with needSave false, so the cached copy is drawn but not rewritten. Fresh
	 * data for game 1001 and play type 2 is then requested.
	 */
	private void initRoomDate() {
		for (int i = 0; i < 2; i++) {
			if (!dataReceived[i]) {
				// 先用本地保存的房间数据显示
				BytesReader bytesReader = (BytesReader) GameHelp.getObjectFromFile(roomDataSaveFile[i]);
				if (bytesReader != null) {
					Message message = new Message();
					// Must match the case in execute that handles cached room data.
					message.what = 100738049;
					message.obj = bytesReader;
					// mainhandler was set to this activity's handler in initGlobalDatas, so the
					// message comes back to execute here.
					WaWaSystem.mainhandler.sendMessage(message);
				}
			}
		}
		requestGameDatas(1001, 2);
	}
	/**
	 * Picks the location source from the Wi-Fi state: GPS when Wi-Fi is neither connected nor
	 * connecting, Wi-Fi location otherwise.
	 */
	private void searchLocation() {
		// 网络连接状态
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if ((wifi != NetworkInfo.State.CONNECTED) && (wifi != NetworkInfo.State.CONNECTING)) {
			LogWawa.i("gps===location");
			WaWaLocationManger.do_gps();
		} else {
			LogWawa.i("wifi====location");
			WaWaLocationManger.do_wifi();
		}
	}
	/**
	 * Points WaWaSystem at this activity and its handler so server messages are dispatched here,
	 * then adds two null slots so allDatas.get and allDatas.set work for both page indexes before
	 * any data arrives.
	 */
	private void initGlobalDatas() {
		WaWaSystem.setActivity(this);
		WaWaSystem.mainhandler = mHandler;
		// Exactly two slots, one per page constant; handleAllGameDatas uses set(), which needs the
		// slot to exist already.
		for (int i = 0; i < 2; i++) {
			allDatas.add(null);
		}
	}

	/**
	 * Resets the dialog flag and builds the hall entry list; showGameMenuView also calls
	 * initConfig, which republishes the game ids to WaWaSystem.
	 */
	private void initViewDatas() {
		isDialogShowing = false;
		showGameMenuView();//游戏大厅入口列表
	}

	/**
	 * The flipper is looked up first because initTitleButtons changes its visibility.
	 * initStaticBitmaps runs before initTitleButtons and initSystemButtons because they use
	 * iconsNomal, iconsDark and getBeanDrawable. Both pages are built last, from whatever allDatas
	 * holds, which is still null slots on first creation.
	 */
	private void initLayouts(Activity context) {
		setContentView(R.layout.hall);
		this.flipper = (SfmViewFlipper) mContext
				.findViewById(R.id.flipper_hall_rooms_111);
		initStaticBitmaps(this);
		initTitleButtons(this);// 初始按钮
		initAnimation(this);
		initSystemButtons();
		initUserInfo();//用户信息
		initBackground();
		initRooms(PAGE_HAPPY_LORD_INDEX);
		initRooms(PAGE_LAIZI_LORD_INDEX);
	}

	/**
	 * Sets every static background of the hall, narrows two bars on small screens and starts the
	 * fast-start button's frame animation.
	 */
	private void initBackground() {
		findViewById(R.id.happy_choice_bg).setBackgroundDrawable(
				BitmapUtil.getDrawable(this, com.example.unipay_sdk.R.drawable.upomp_lthj_checkbox_select));
		findViewById(R.id.laizi_choice_bg).setBackgroundDrawable(
				BitmapUtil.getDrawable(this, com.example.unipay_sdk.R.drawable.upomp_lthj_desc_icon));
		View laiziiView = findViewById(R.id.laizi_bottom_star);
		View happyView = findViewById(R.id.happy_bottom_star);
		// Only element 0 of the returned array is used, and the same Drawable instance is set on
		// both star views.
		Drawable[] ds = BitmapUtil.getDrawables(this, R.drawable.room_anim_star, 1, 2, 1.0f, true);
		happyView.setBackgroundDrawable(ds[0]);
		laiziiView.setBackgroundDrawable(ds[0]);
		((ImageView)findViewById(R.id.img_hall_portrait)).setImageDrawable(BitmapUtil.getDrawable(this, R.drawable.public_head_boy));
		findViewById(R.id.btn_hall_return).setBackgroundDrawable(BitmapUtil.getDrawable(this, com.example.unipay_sdk.R.drawable.upomp_lthj_keyboard));
		findViewById(R.id.btn_hall_charge).setBackgroundDrawable(BitmapUtil.getDrawable(this, com.example.unipay_sdk.R.drawable.upomp_lthj_keybtn_enlarge));
		findViewById(R.id.btn_hall_menu).setBackgroundDrawable(BitmapUtil.getDrawable(this, R.drawable.game_icon_menu));
		findViewById(R.id.hall_bg).setBackgroundDrawable(BitmapUtil.getDrawable(this, R.drawable.hall_bg));
		findViewById(R.id.btn_award).setBackgroundDrawable(BitmapUtil.getDrawable(this, com.example.unipay_sdk.R.drawable.upomp_lthj_input_bg));
		findViewById(R.id.img_hall_notice).setBackgroundDrawable(BitmapUtil.getDrawable(this, R.drawable.hall_img_notice));
		findViewById(R.id.hall_linear_nick).setBackgroundDrawable(BitmapUtil.getDrawable(this, R.drawable.nickname_bg));
		findViewById(R.id.hall_money_bg).setBackgroundDrawable(BitmapUtil.getDrawable(this, R.drawable.nickname_bg));
		// On screens 480 pixels wide or less, the nickname and money bars are fixed at 252 pixels
		// wide.
		if (WaWaSystem.screenWidth <= 480) {
			findViewById(R.id.hall_linear_nick).getLayoutParams().width = 252;
			findViewById(R.id.hall_money_bg).getLayoutParams().width = 252;
		}
		// Three frames are built here and played by getFrameAnimation at 300 ms per frame.
		final Drawable[] d = BitmapUtil.getDrawables(this, com.example.unipay_sdk.R.drawable.upomp_lthj_mobile_icon, 1, 3, 1.0f, true);
		View start = findViewById(R.id.btn_hall_fast_start);
		final AnimationDrawable ad = GameHelp.getFrameAnimation(start, d, 300);
		// Started from a posted Runnable so the animation begins after the view is attached and
		// laid out; starting a frame animation during onCreate may show only its first frame.
		start.post(new Runnable() {
			@Override
			public void run() {
				ad.start();
			}
		});
	}

	// 消息数量实时更新
	private void initNoticeNotReadNumView(int messageNum) {
		// 小喇叭上面的数字及背景
		TextView numView = (TextView) findViewById(R.id.textView_hall_notice_num);
		ImageTools.BasePicture basePicture = ImageFactory.getInstance().getPicture(this, PP.NEWS_ICON);
		numView.setBackgroundDrawable(basePicture.getDrawable());
		// 获取已读信息的条数
		int msgHasRead = GameHelp.getSetting(this).getInt(
				"noticeHasRead" + WaWaSystem.sysUser.getIntValue(0), 0);
		// 未读数量
		int notSeenNum = messageNum - msgHasRead;
		if (notSeenNum > 0) {
			numView.setVisibility(View.VISIBLE);
			numView.setText(notSeenNum + "");
		} else {
			numView.setVisibility(View.GONE);
		}
	}

	/**
	 * The reply arrives as code 262403; isClickedNoticeButton decides whether it opens the notice
	 * list or only updates the badge.
	 */
	private void sendRequestMsgList(){
		AllMessage.sendRequestMsgList(1, 1, 0);
	}
	
	/**
	 * Wires every hall button; several handlers call setClickDelay and the shared press style
	 * before acting.
	 */
	private void initSystemButtons() {
		//欢乐玩法被点击
		findViewById(R.id.happy_choice_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//保存选中的游戏
				GameHelp.getSetting(mContext).edit().putInt(LASTPLAYGAME, 0).commit();
				flipper.setVisibility(View.VISIBLE);
				GameActivity.mContext.findViewById(R.id.first_playtype_choice).setVisibility(View.GONE);
				GameActivity.mContext.findViewById(R.id.layout_hall_title_icons).setVisibility(View.VISIBLE);
				// The flipper moves only when the other page is centred: showPrevious takes it
				// from page 1 back to page 0.
				if (showInCenter == 1) {
					flipper.showPrevious();
					showInCenter = 0;
				}
				isFirstPage = false;
				titleTextViews[1].setVisibility(View.INVISIBLE);
				titleTextViews[0].setVisibility(View.VISIBLE);
				lightHappyIcon();
			}
		});
		//癞子玩法被点击
		findViewById(R.id.laizi_choice_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//保存选中的游戏
				GameHelp.getSetting(mContext).edit().putInt(LASTPLAYGAME, 1).commit();
				flipper.setVisibility(View.VISIBLE);
				GameActivity.mContext.findViewById(R.id.first_playtype_choice).setVisibility(View.GONE);
				GameActivity.mContext.findViewById(R.id.layout_hall_title_icons).setVisibility(View.VISIBLE);
				// Mirror of the happy-play handler: showNext moves from page 0 to page 1 only when
				// page 0 is centred.
				if (showInCenter == 0) {
					flipper.showNext();
					showInCenter = 1;
				}
				isFirstPage = false;
				titleTextViews[1].setVisibility(View.VISIBLE);
				titleTextViews[0].setVisibility(View.INVISIBLE);
				lightLaiziIcon();
			}
		});
		// Fast start enters the first room of a page: page 0 while the chooser is showing,
		// otherwise the centred page. sortRoom puts enterable rooms first, so when any room fits
		// the user's value this is the lowest-sorted enterable one.
		findViewById(R.id.btn_hall_fast_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeImageButtonStyle.setButtonStateChangeListener2(v);
				WaWaSystem.pressEnter = true;
				if (isFirstPage) {
					List<Node> nodes = allDatas.get(PAGE_HAPPY_LORD_INDEX);
					// Guards the null slot left before data arrives, an empty list, and a null
					// first entry.
					if (nodes != null && !nodes.isEmpty() && nodes.get(0) != null) {
						startGameMatch(nodes.get(0));
					}
				} else {
					LogWawa.i("xxxxx showIncenter:"+showInCenter);
					List<Node> nodes = allDatas.get(showInCenter);
					if (nodes != null && !nodes.isEmpty() && nodes.get(0) != null) {
						startGameMatch(nodes.get(0));
					}
				}
			}
		});
		
		findViewById(R.id.btn_award).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick (View v){
					// Opens the user page with id 10 in the in-app web explorer.
					showGameWap();
				}
			});

		findViewById(R.id.img_hall_notice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setClickDelay(v);
				ChangeImageButtonStyle.setButtonStateChangeListener2(v);
				// Set before the request so that the 262403 reply opens NoticeActivity instead of
				// only updating the badge.
				isClickedNoticeButton = true;
				sendRequestMsgList();
			}
		});
		
		getBeanImageView = (ImageView) findViewById(R.id.btn_hall_getbean);
		getBeanImageView.setBackgroundDrawable(getBeanDrawable[0]);
		getBeanImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setClickDelay(v);
				ChangeImageButtonStyle.setButtonStateChangeListener2(v);
				// Asks the server about subtype 35 for game 1001; a case-0 reply with
				// ClientSubType 35 clears the long wait shown on the next line.
				AllMessage.sendRequestInfo(-1, 35, 1001, 0);
				WaWaSystem.showLongWait(GameActivity.mContext, "亲，正在查看您是否可以领豆，", "");
			}
		});
		findViewById(R.id.btn_hall_charge).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setClickDelay(v);
				ChangeImageButtonStyle.setButtonStateChangeListener2(v);
				// Both flags are set here; AfterChargeFastForHall stops execute's subtype-38 path
				// from recommending a room, and that path clears both flags afterwards.
				WaWaSystem.ChargeFastForHall = true;
				WaWaSystem.AfterChargeFastForHall = true;
				AllMessage.sendFullChargeMoneyInfo(13);
				WaWaSystem.showWait(GameActivity.mContext, null, null, true);
			}
		});
		// Three states: if no play type was ever chosen (stored -1) the exit prompt shows; inside
		// a room page it returns to the chooser without a prompt; on the chooser it shows the exit
		// prompt. onKeyDown applies the same rules to the back key.
		findViewById(R.id.btn_hall_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 未选过玩法时直接提示退出大厅
				if (GameHelp.getSetting(mContext).getInt(LASTPLAYGAME, -1) == -1) {
					setClickDelay(v);
					ChangeImageButtonStyle.setButtonStateChangeListener2(v);
					showExitHallDialog();
				} else {
					if (!isFirstPage) {
						flipper.setVisibility(View.INVISIBLE);
						GameActivity.mContext.findViewById(R.id.first_playtype_choice).setVisibility(View.VISIBLE);
						GameActivity.mContext.findViewById(R.id.layout_hall_title_icons).setVisibility(View.INVISIBLE);
						isFirstPage = true;
					} else {
						setClickDelay(v);
						ChangeImageButtonStyle.setButtonStateChangeListener2(v);
						showExitHallDialog();
					}
				}
			}
		});
		// No click delay here, so the menu can be opened and closed in quick succession.
		findViewById(R.id.btn_hall_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 不做重复点击限制
				ChangeImageButtonStyle.setButtonStateChangeListener2(v);
				// Opens when the menu was never built or is not on screen, otherwise closes it.
				if (menu == null || !menu.isShown()) {
					showMenu(v);
				} else {
					checkMenu();
				}
			}
		});
		findViewById(R.id.img_hall_portrait).setOnClickListener(new View.OnClickListener() {// 玩家头像点击
			@Override
			public void onClick(View view) {
				// Ignores taps within 1500 ms of the last accepted one; lastClickTime holds the
				// millisecond time as a double.
				if (System.currentTimeMillis() - lastClickTime < 1500) {
					return;// 只过滤玩家头像误点多次
				}
				lastClickTime = System.currentTimeMillis();
				setClickDelay(view);
				ChangeImageButtonStyle.setButtonStateChangeListener2(view);
				GameHelp.personInfo(GameActivity.mContext, WaWaSystem.sysUser.getIntValue(0));
			}
		});
		// The platform is taken from a string resource and compared with a Party3Util platform
		// constant; buildMenu and anti_addiction_search repeat the same test.
		if (WaWaSystem.getActivity().getResources().getString(com.example.unipay_sdk.R.style.upomp_lthj_scrollview_big)
				.equals(Party3Util.NAME_QH360)) {
			findViewById(R.id.btn_hall_more_suprise).setBackgroundDrawable(
					BitmapUtil.getDrawable(this, com.example.unipay_sdk.R.drawable.upomp_lthj_button_lightblue_noselect));
		}
		findViewById(R.id.btn_hall_more_suprise).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setClickDelay(v);
				ChangeImageButtonStyle.setButtonStateChangeListener2(v);
				// Each platform branch opens its own page; with none matching, the explorer is
				// opened with an empty URL.
				if (WaWaSystem.getPlatform().equals(Party3Util.NAME_SDK3G)) {
					WaWaSystem.openWapExplorer(
							getString(R.string.sdk3G_more_pleasant_surprise_url), null);
				} else if (WaWaSystem.getPlatform().equals(Party3Util.NAME_ZHIDIAN)) {
					ZhiDianInterface zhiDian = (ZhiDianInterface) Party3Util
							.getMMIAPHelp(Party3Util.TAG_ZHIDIAN);
					zhiDian.showWebView(HallActivity.this);
				} else if (WaWaSystem.getActivity().getResources()
						.getString(com.example.unipay_sdk.R.style.upomp_lthj_scrollview_big).equals(Party3Util.NAME_QH360)) {
					QH360PayInterface qh360Pay = (QH360PayInterface) Party3Util
							.getMMIAPHelp(Party3Util.TAG_QH360);
					qh360Pay.qh360Bbs(HallActivity.this);
				} else {
					WaWaSystem.openWapExplorer("", null);
				}

			}
		});
		// Hidden when the string resource reads "false"; the check that follows runs later and
		// makes the button visible again for one platform, so that check wins.
		if (Locale.get(mContext, R.string.duoku_game).equals("false")) {
			findViewById(R.id.btn_hall_more_suprise).setVisibility(View.GONE);
		}
		if (WaWaSystem.getActivity().getResources().getString(com.example.unipay_sdk.R.style.upomp_lthj_scrollview_big)
				.equals(Party3Util.NAME_QH360)) {
			findViewById(R.id.btn_hall_more_suprise).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the member icon for members and plays a five-frame shine at 300 ms per frame on it.
	 * The posted start checks isRunning, so repeated calls from portraitUpdate do not restart an
	 * animation that is already playing.
	 */
	public void initMemberIconAnim() {
		View img = findViewById(R.id.hall_imageView_member_icon);
		img.setBackgroundDrawable(BitmapUtil.getDrawable(this, R.drawable.icon_member));
		if (MemberManager.isMember()) {
			((TextView) findViewById(R.id.txt_hall_nickname)).setTextColor(0xFFDC17FF);
			((ImageView) findViewById(R.id.hall_imageView_member_icon)).setVisibility(View.VISIBLE);
		}
		Drawable[] shineImgs = BitmapUtil.getDrawables(this, com.example.unipay_sdk.R.drawable.upomp_lthj_button_blue_noselect,
				1, 5, 1.0f, true);
		memberIconAnimationDrawable = GameHelp.getFrameAnimation(img, shineImgs, 300);
		img.post(new Runnable() {
			@Override
			public void run() {
				if (memberIconAnimationDrawable != null
						&& !memberIconAnimationDrawable.isRunning()) {
					memberIconAnimationDrawable.start();
				}
			}
		});
	}

	/**
	 * The nickname comes from object index 1 of sysUser. change() then refreshes the money line
	 * and may re-sort rooms. portraitUpdate runs last and sets the nickname colour again, so its
	 * member colour 0xFFDC17FF replaces the 0xFFFF5CFD set here.
	 */
	private void initUserInfo() {
		String nickName = (String) WaWaSystem.sysUser.getObjectValue(1);
		TextView txtName = (TextView) findViewById(R.id.txt_hall_nickname);
		if (txtName != null) {
			txtName.setText(nickName);
			txtName.setTextColor(Color.WHITE);
		}
		if (MemberManager.isMember()) {
			txtName.setTextColor(0xFFFF5CFD);
		}
		change(); // 金钱
		txtName.post(new Runnable() {
			@Override
			public void run() {

			}
		});
		portraitUpdate();// 头像框
	}

	/**
	 * Builds an eight-frame animation at 300 ms per frame on the portrait view and starts it after
	 * layout, only when it is not already running.
	 */
	public void initMemberHeadAnim() {
		Drawable[] headImgs = BitmapUtil.getDrawables(this, com.example.unipay_sdk.R.drawable.upomp_lthj_button_blue_select,
				1, 8, 1.0f, true);
		memberHeadAnimationDrawable = GameHelp.getFrameAnimation(
				(ImageView) findViewById(R.id.img_hall_portrait), headImgs, 300);
		findViewById(R.id.img_hall_portrait).post(new Runnable() {
			@Override
			public void run() {
				if (memberHeadAnimationDrawable != null
						&& !memberHeadAnimationDrawable.isRunning()) {
					memberHeadAnimationDrawable.start();
				}
			}
		});
	}
	
	/**
	 * Styles the portrait by membership, then loads the head picture whose id is at index 31. Ids
	 * 11 and 4 use the bundled default image. Any other id tries remote image size
	 * getImageSize(2), then sizes 6, 5, 4 and 3, stopping at the first non-null bitmap. execute
	 * calls this again when a 16711681 message carries this id.
	 */
	public void portraitUpdate() {
		int headID = WaWaSystem.sysUser.getIntValue(31);
		if (MemberManager.isMember()) {
			initMemberHeadAnim();
			initMemberIconAnim();// 会员icon
			((TextView) findViewById(R.id.txt_hall_nickname)).setTextColor(0xFFDC17FF);
			((ImageView) findViewById(R.id.hall_imageView_member_icon)).setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.txt_hall_nickname)).setTextColor(Color.WHITE);//设置默认昵称颜色
			((ImageView) findViewById(R.id.hall_imageView_member_icon)).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.img_hall_portrait)).setBackgroundDrawable(BitmapUtil.getDrawable(
					this, R.drawable.frame_head_general));
		}
		Bitmap head = null;
		// Both 11 and 4 skip the remote lookup and fall through to the default image below.
		if (headID != 11) {
			if (headID != 4) {
				head = RemoteImage.getRemoteImage(String.valueOf(headID), RemoteImageUtil.getImageSize(2));
				ImageView img = (ImageView) findViewById(R.id.img_hall_portrait);
				if (head != null) {
					img.setImageBitmap(head);
				} else {
					// 依次尝试其他尺寸的头像
					Log.e(TAG, "用户头像为null。");
					head = RemoteImage.getRemoteImage(String.valueOf(headID), 6);
					if (head != null) {
						img.setImageBitmap(head);
					} else {
						head = RemoteImage.getRemoteImage(String.valueOf(headID), 5);
						if (head != null) {
							img.setImageBitmap(head);
						} else {
							head = RemoteImage.getRemoteImage(String.valueOf(headID),
									4);
							if (head != null) {
								img.setImageBitmap(head);
							} else {
								head = RemoteImage.getRemoteImage(String.valueOf(headID),
										3);
								if (head != null) {
									img.setImageBitmap(head);
								}
							}
						}
					}
				}
				// Returns even when every size came back null, so the default image is not applied
				// and the view keeps its previous picture.
				return;
			}
		}
		((ImageView) findViewById(R.id.img_hall_portrait))
				.setImageDrawable(BitmapUtil.getDrawable(this, R.drawable.public_head_boy));
	}

	/**
	 * iconsNomal and iconsDark are filled by two separate calls, and the darkening filter is set
	 * only on the iconsDark elements; lightHappyIcon and lightLaiziIcon pick from the two arrays.
	 */
	private void initStaticBitmaps(Activity context) {
		roomButtonImages[0] = BitmapUtil.getDrawable(mContext, R.drawable.hall_btn_charge, null);
		roomButtonImages[1] = BitmapUtil.getDrawable(mContext, R.drawable.hall_btn_community, null);
		getBeanDrawable = BitmapUtil.getDrawables(mContext, R.drawable.hall_getbean, 1, 2, 1.0f, true);//领豆
		iconsNomal = BitmapUtil.getDrawables(this, com.example.unipay_sdk.R.drawable.upomp_lthj_smalllogo, 1, 2, 1.0f, true);//图标
		iconsDark = BitmapUtil.getDrawables(this, com.example.unipay_sdk.R.drawable.upomp_lthj_smalllogo, 1, 2, 1.0f, true);//图标
		iconsDark[0].setColorFilter(getDarkColorFilter());
		iconsDark[1].setColorFilter(getDarkColorFilter());
	}

	/**
	 * flipPage uses the four left and right animations; each is loaded once here and reused on
	 * every page turn.
	 */
	private void initAnimation(Activity context) {
		enterFromLeft = AnimationUtils.loadAnimation(context, R.anim.push_enter_from_left);
		leaveToLeft = AnimationUtils.loadAnimation(context, R.anim.push_leave_to_left);
		enterFromRight = AnimationUtils.loadAnimation(context, R.anim.push_enter_from_right);
		leaveToRight = AnimationUtils.loadAnimation(context, R.anim.push_leave_to_right);
		enterfromBottom = AnimationUtils.loadAnimation(context, R.anim.push_up1);
		leaveToTop = AnimationUtils.loadAnimation(context, R.anim.push_up);
		enterfromTop = AnimationUtils.loadAnimation(context, R.anim.push_down1);
		leaveToBottom = AnimationUtils.loadAnimation(context, R.anim.push_down);
	}

	/**
	 * Builds a room's entry-range text. Limit and maximum are each reduced by integer division to
	 * a count of ten-thousands or thousands with no unit added: limit 5000 with maximum 200000
	 * gives "5-20" plus the suffix, and 15000 gives "1". The suffix depends on zoneWinType 5. A
	 * zero limit gives the "none" text, but a zero maximum is checked last and yields only the
	 * limit plus the suffix, even when the limit is also zero.
	 */
	private void initNodesResource(Node node) {
		int limination = node.getLimination();
		int max = node.getFortuneMax();
		LogWawa.i("max="+max);
		String limiString;
		String maxString;
		if (limination >= 10000) {
			limiString = limination / 10000 + "";
			maxString = max / 10000 + "";
		} else if (limination >= 1000) {
			limiString = limination / 1000 + "";
			maxString = max / 1000 + "";
		} else {
			limiString = limination + "";
			maxString = max + "";
		}
		// The maximum is reduced again by its own size, which replaces the value picked from the
		// limit's size above.
		if (max >= 10000) {
			maxString = max / 10000 + "";
		} else if (max >= 1000) {
			maxString = max / 1000 + "";
		} else {
			maxString = max + "";
		}
		String strLimination = limiString 
				+ "-" + maxString
				+ res.getString(node.getZoneWinType() == 5 ? R.string.hall_liminaiton_end_wadou
						: R.string.hall_limination_end_wabi);
		if (node.getLimination() == 0) {
			strLimination = getString(R.string.hall_limination_none);
		}
		if (max == 0) {
			strLimination = ""
					+ limiString
					+ "" + res.getString(node.getZoneWinType() == 5 ? R.string.hall_liminaiton_end_wadou
							: R.string.hall_limination_end_wabi) + "";
		}

		node.setLiminationText(strLimination);
	}
	
	/**
	 * Multiplies red, green and blue by 0.7 and leaves alpha unchanged, so an icon drawn with it
	 * looks dimmed.
	 */
	private ColorFilter getDarkColorFilter() {
		ColorMatrix cm = new ColorMatrix();
		cm.setScale(0.7f, 0.7f, 0.7f, 1);
		return new ColorMatrixColorFilter(cm);// 变暗使用
	}

	/**
	 * Doubles red, green and blue; results above 255 are clamped by the colour matrix filter.
	 */
	private ColorFilter getNormalColorFilter() {
		ColorMatrix cm = new ColorMatrix();
		cm.setScale(2, 2, 2, 1);
		return new ColorMatrixColorFilter(cm);// 变亮使用
	}

	/**
	 * Restores the last chosen page from LASTPLAYGAME. 0 opens page 0; 1 also calls
	 * setCurrentChildIndex(1); any other value, including the default -1, shows the chooser with
	 * the flipper hidden, and isFirstPage keeps its initial true. It then installs one shared
	 * click listener on both title buttons.
	 */
	private void initTitleButtons(Activity context) {
		View[] btnTitles = new View[2];
		btnTitles[PAGE_HAPPY_LORD_INDEX] = findViewById(R.id.btn_hall_title_happy);
		btnTitles[PAGE_LAIZI_LORD_INDEX] = findViewById(R.id.btn_hall_title_laizi);
		titleTextViews = new TextView[2];
		titleTextViews[PAGE_HAPPY_LORD_INDEX] = (TextView) findViewById(R.id.hall_txt_happy);
		titleTextViews[PAGE_LAIZI_LORD_INDEX] = (TextView) findViewById(R.id.hall_txt_laizi);
		titleImageViews = new ImageView[2];
		titleImageViews[PAGE_HAPPY_LORD_INDEX] = (ImageView) findViewById(R.id.btn_choice_happy);
		titleImageViews[PAGE_LAIZI_LORD_INDEX] = (ImageView) findViewById(R.id.btn_choice_laizi);
		Drawable[] arrows = BitmapUtil.getDrawables(this, com.example.unipay_sdk.R.drawable.upomp_lthj_shield_icon, 1, 2, 1.0f, true);
		titleTextViews[PAGE_HAPPY_LORD_INDEX].setBackgroundDrawable(arrows[0]);
		titleTextViews[PAGE_LAIZI_LORD_INDEX].setBackgroundDrawable(arrows[1]);

		if (GameHelp.getSetting(mContext).getInt(LASTPLAYGAME, -1) == 0) {
			titleTextViews[1].setVisibility(View.INVISIBLE);
			findViewById(R.id.first_playtype_choice).setVisibility(View.INVISIBLE);
			flipper.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_hall_title_icons).setVisibility(View.VISIBLE);
			showInCenter = 0;
			isFirstPage = false;
			lightHappyIcon();
		} else if (GameHelp.getSetting(mContext).getInt(LASTPLAYGAME, -1) == 1) {
			titleTextViews[0].setVisibility(View.INVISIBLE);
			findViewById(R.id.first_playtype_choice).setVisibility(View.INVISIBLE);
			flipper.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_hall_title_icons).setVisibility(View.VISIBLE);
			showInCenter = 1;
			flipper.setCurrentChildIndex(1);
			isFirstPage = false;
			lightLaiziIcon();
		} else {
			findViewById(R.id.first_playtype_choice).setVisibility(View.VISIBLE);
			flipper.setVisibility(View.INVISIBLE);
			// The chooser case still sets showInCenter to 0 and lights the page-0 icon, so picking
			// a play type later starts from page 0.
			findViewById(R.id.layout_hall_title_icons).setVisibility(View.INVISIBLE);			showInCenter = 0;
			lightHappyIcon();
		}

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 只有一个游戏时忽略滚动按钮的点击事件
				if (allItems.size() == 1) {
					return;
				}
				// The tag is the Integer set in the loop below, equal to the page constant of the
				// button.
				int index = (Integer) v.getTag();
				LogWawa.i(""+index);
				// Tapping the title of the page already centred does nothing.
				if (index == showInCenter) {
					return;
				}
				if (index == PAGE_HAPPY_LORD_INDEX) {
					titleTextViews[0].setVisibility(View.VISIBLE);
					titleTextViews[1].setVisibility(View.INVISIBLE);
					lightHappyIcon();
				} else {
					titleTextViews[0].setVisibility(View.INVISIBLE);
					titleTextViews[1].setVisibility(View.VISIBLE);
					lightLaiziIcon();
				}
				pageChange(index);
			}
		};

		for (int i = 0; i < 2; i++) {
			btnTitles[i].setTag(Integer.valueOf(i));
			btnTitles[i].setOnClickListener(listener);
		}
	}

	/**
	 * The selected play type shows its normal icon and the other one its dimmed copy.
	 */
	private void lightLaiziIcon() {
		titleImageViews[PAGE_LAIZI_LORD_INDEX].setBackgroundDrawable(iconsNomal[1]);
		titleImageViews[PAGE_HAPPY_LORD_INDEX].setBackgroundDrawable(iconsDark[0]);
	}

	private void lightHappyIcon() {
		titleImageViews[PAGE_LAIZI_LORD_INDEX].setBackgroundDrawable(iconsDark[1]);
		titleImageViews[PAGE_HAPPY_LORD_INDEX].setBackgroundDrawable(iconsNomal[0]);
	}

	/**
	 * flipPage already stores the new index in showInCenter; the assignment here repeats it, and
	 * the page sound plays after 200 ms.
	 */
	private void pageChange(int index) {
		flipPage(index);
		showInCenter = index;
		Log.i(TAG, "------currentTab=" + showInCenter);
		SoundManager.playDelay(SoundManager.Sound_page_changed, 200);
	}

	/**
	 * Index 1 slides the next child in from the right; any other index slides the previous one in
	 * from the left. With two children, next from page 0 and previous from page 1 each reach the
	 * other page.
	 */
	private void flipPage(int direction) {
		if (direction == PAGE_LAIZI_LORD_INDEX) {
			flipper.setInAnimation(enterFromRight);
			flipper.setOutAnimation(leaveToLeft);
			flipper.showNext();
			Log.i(TAG, "FORWARD LEFT<<<<<<<---------");
		} else {
			flipper.setInAnimation(enterFromLeft);
			flipper.setOutAnimation(leaveToRight);
			flipper.showPrevious();
			Log.i(TAG, "FORWARD RIGHT---------->>>>>>>>");
		}
		showInCenter = direction;
	}

	/**
	 * Sends one room-data request per hall entry, using each entry's game id and play type.
	 */
	private void requestAllGameDatas() {
		for (int i = 0; i < allItems.size(); i++) {
			Node node = allItems.get(i);
			requestGameDatas(node.getGameID(), node.getPlayType());
		}
	}

	/***
	 * 请求游戏信息
	 * 
	 * @param gameId
	 * @param playType
	 */
	private void requestGameDatas(int gameId, int playType) {
		// Payload layout: an empty header array, short 1, int game id, short play type, short 0,
		// byte 0; 30 is the writer's starting capacity.
		BytesWriter out = new BytesWriter(30);
		out.write(new byte[] {})// header
				.writeShort(1)
				.writeInt(gameId).writeShort(playType)
				.writeShort(0).writeByte(0);
		AllMessage.send(out.toByteArray());
	}

	/**
	 * Height relative to a 480-pixel baseline, so a 720-pixel-high screen gives 1.5.
	 */
	public float getScale() {
		return getScreenHeight() / 480f;
	}

	/**
	 * Width relative to an 854-pixel baseline, so a 1280-pixel-wide screen gives about 1.5.
	 */
	public float getWidthScale() {
		return WaWaSystem.screenWidth / 854f;
	}

	private int getScreenHeight() {
		return WaWaSystem.screenHeight;
	}

	/**
	 * Index 0 holds play-type-2 rooms and index 1 play-type-4 rooms; a slot stays null until
	 * handleAllGameDatas sets it, and sortRoom reorders each list in place so these references
	 * stay valid.
	 */
	private List<List<Node>> allDatas = new ArrayList<List<Node>>(2);
	/**
	 * Keyed by gameID<<8|playType, so game 1001 with play type 2 uses 256258 and with play type 4
	 * uses 256260.
	 */
	private Map<Integer, String> allRules = new HashMap<Integer, String>();

	/**
	 * Rebuilds the four room slots of one page; called after every data arrival, on each resume
	 * and from change().
	 */
	private void initRooms(int index) {
		if (index == PAGE_HAPPY_LORD_INDEX) {
			initRoomView(0, findViewById(R.id.happy_room_1), index);
			initRoomView(1, findViewById(R.id.happy_room_2), index);
			initRoomView(2, findViewById(R.id.happy_room_3), index);
			initRoomView(3, findViewById(R.id.happy_room_4), index);
		}
		if (index == PAGE_LAIZI_LORD_INDEX) {
			initRoomView(0, findViewById(R.id.laizi_room_1), index);
			initRoomView(1, findViewById(R.id.laizi_room_2), index);
			initRoomView(2, findViewById(R.id.laizi_room_3), index);
			initRoomView(3, findViewById(R.id.laizi_room_4), index);
		}
	}

	/**
	 * @param position
	 *            房间列表位置
	 * @param room
	 *            框架界面
	 */
	private void initRoomView(int position, View room, int index) {
		LogWawa.i("getview()########");
		Node node = null;
		if (index < allDatas.size()) {
			List<Node> datas = allDatas.get(index);
			if (datas != null && datas.size() > position) {
				node = datas.get(position);// 房间状态
			}
		}
		// A slot missing from the layout is skipped without building a view.
		if (room != null) {
			// 根据房间的布局获取view
			View v = buildRoomView(position);
			ViewHost host = (ViewHost) v.getTag();
			// 对view内的控件赋值
			resetRoomData(host, node, index);
			((LinearLayout) room).removeAllViews();// 房间入口
			((LinearLayout) room).addView(v);// 房间入口
		}
	}

	/**
	 * Inflates one room entry and wires its three click targets. roomLine is created once and
	 * shared by every room. The entry button starts the Node stored in its tag by resetRoomData,
	 * while the background looks up the room by position in the centred page's list at click time,
	 * so after sortRoom reorders that list it gets whatever room now sits at that position.
	 */
	private View buildRoomView(final int position) {
		View convertView = getLayoutInflater().inflate(R.layout.room_hall, null);
		ViewHost host = new ViewHost();
		if (roomLine == null) {
			roomLine = ImageFactory.getInstance().getPicture(this, PP.SPLIT_LINE);
		}
		//房间入口最底部分割线
		convertView.findViewById(R.id.hall_room_line).setBackgroundDrawable(
				roomLine.getDrawable());
		host.room_bg = convertView.findViewById(R.id.layout_hall_room_domain);
		host.img_left_peach = ((ImageView) convertView.findViewById(R.id.img_left_peach));//垂丝
		host.img_right_peach = ((ImageView) convertView.findViewById(R.id.img_right_peach));//垂丝
		host.txt_activity = (StrokeTextView) convertView.findViewById(R.id.txt_hall_room_activity);
		host.img_bottom_icon = (ImageView) convertView.findViewById(R.id.img_room_bottom_icon);//底部图标
		host.txt_title = (StrokeTextView) convertView.findViewById(R.id.txt_hall_room_title);//标题名字
		host.txt_limination = (TextView) convertView.findViewById(R.id.txt_hall_room_limination);//入场限制
		host.txt_baseFortune = (TextView) convertView.findViewById(R.id.txt_hall_room_base_fortune); //底分
		host.txt_playersNumber = (TextView) convertView
				.findViewById(R.id.txt_hall_room_players_number);//房间人数
		host.btn_introduce = (TextView) convertView.findViewById(R.id.btn_hall_room_introduce);//游戏按钮
		host.btn_introduce.setBackgroundDrawable(BitmapUtil.getDrawable(mContext,
				com.example.unipay_sdk.R.drawable.upomp_lthj_button_select));
		// 超分赛按钮布局
		host.btn_activity = convertView.findViewById(R.id.hall_room_activity);//超分赛标签
		host.activity_text1 = (TextView) convertView.findViewById(R.id.hall_room_activity_text1);// 第一行
		host.activity_text2 = (TextView) convertView.findViewById(R.id.hall_room_activity_text2);// 第二行
		host.img_shine = (ImageView) convertView.findViewById(R.id.room_shine_icon);// 房间掉落图片
		host.img_star = (ImageView) convertView.findViewById(R.id.room_star_icon);// 房间小星星
		host.progress = (ProgressBar) convertView.findViewById(R.id.progress_hall_room);// 进度条
		host.view_empty = convertView.findViewById(R.id.view_hall_room_empty);// 母体empty
		host.view_empty.setVisibility(View.INVISIBLE);
		// Must run after view_empty is assigned, since it looks up the empty texts inside that
		// view.
		initEmptyRoom(host);
		
		convertView.setTag(host);// 填入视图
		host.btn_introduce.setOnClickListener(new View.OnClickListener() {//游戏入口
			@Override
			public void onClick(View v) {
				// resetRoomData clears this tag for a slot without data, so such clicks only log.
				if (v.getTag() == null) {
					Log.e(TAG, "current room data = null");
				} else {
					Node node = (Node) v.getTag();
					setClickDelay(v);
					ChangeImageButtonStyle.setButtonStateChangeListener2(v);
					if (node != null) {
						startGameMatch(node);
					}
				}
			}
		});
		host.room_bg.setOnClickListener(new View.OnClickListener() {//游戏入口
			
			@Override
			public void onClick(View v) {
				// Checks that the centred page has a list and that it is long enough for this
				// position before indexing.
				if ((showInCenter < allDatas.size())
						&& (allDatas.get(showInCenter) != null)
						&& (position < allDatas.get(showInCenter).size())) {
					WaWaSystem.pressEnter = true;
					startGameMatch(allDatas.get(showInCenter).get(position));
				}

			}
		});
		host.btn_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() == null) {
					Log.e(TAG, "current room data = null");
					return;
				} else {
					Node node = (Node) v.getTag();
					setClickDelay(v);
					// Opens the activity page of the room's match id, set from the match section
					// of the room payload.
					WaWaSystem.openWapExplorer(WaWaSystem.getActivityPageURL(node.getMatchID()), null);
				}
			}
		});
		return convertView;
	}

	private void initEmptyRoom(ViewHost host) {
		host.txt_empty_a = (TextView) host.view_empty.findViewById(R.id.txt_hall_empty_a);
		host.txt_empty_b = (TextView) host.view_empty.findViewById(R.id.txt_hall_empty_b);
	}

	/**
	 * With a node, hides the empty placeholder and styles the slot by zoneMulti 1, 2, 4 or 10 and
	 * by play type 2 against any other; for these four multiples the title is blanked both on
	 * screen and in the Node, so later getTitle callers see it blank. Other multiples keep the
	 * layout's default art. Without a node, the placeholder is shown, the button tag cleared and
	 * the empty texts shown only once the page's data has arrived. The progress bar stays visible
	 * until dataReceived is set for the page.
	 */
	private void resetRoomData(ViewHost host, Node node, int index) {
		if (node != null) {
			if (host.view_empty.getVisibility() == View.VISIBLE) {
				host.view_empty.setVisibility(View.INVISIBLE);
			}
			host.txt_title.setText(node.getTitle());
			Drawable[] peachs = BitmapUtil.getDrawables(this, R.drawable.room_peach_heart, 1, 5, 1.0f, true);
			Drawable[] bottomIcon = BitmapUtil.getDrawables(this, R.drawable.hall_room_icon, 1, 4, 1.0f, true);
			LogWawa.i("canEnter="+node.getCanEnter());
			// Art indexes follow the multiple: 1 uses frame 0, 2 frame 1, 4 frame 2; 10 uses frame
			// 3 for play type 2 and frame 4 otherwise.
			if (node.getZoneMulti() == 1) {//初级
				if (node.getPlayType() == 2) {
					host.room_bg.setBackgroundDrawable(BitmapUtil.getDrawable(
							this, com.example.unipay_sdk.R.drawable.upomp_lthj_default_drop));
				} else {
					host.room_bg.setBackgroundDrawable(BitmapUtil.getDrawable(
							this, com.example.unipay_sdk.R.drawable.upomp_lthj_filled_box));
				}
				host.txt_title.setText("");
				node.setTitle("");
				host.txt_title.setStrokeColor(0xFF061354);//字体颜色
				host.img_shine.setBackgroundDrawable(BitmapUtil.getDrawable(
						this, R.drawable.room_newer_shine));//初级的掉落物
				host.img_left_peach.setBackgroundDrawable(peachs[0]);//左边垂丝
				host.img_right_peach.setBackgroundDrawable(peachs[0]);//右边垂丝
				host.img_bottom_icon.setBackgroundDrawable(bottomIcon[0]);//最底部图标
			} else if (node.getZoneMulti() == 2) {//中级
				if (node.getPlayType() == 2) {
					host.room_bg.setBackgroundDrawable(BitmapUtil.getDrawable(
							this, com.example.unipay_sdk.R.drawable.upomp_lthj_checkbox_unselect));
				} else {
					host.room_bg.setBackgroundDrawable(BitmapUtil.getDrawable(
							this, com.example.unipay_sdk.R.drawable.upomp_lthj_fail_icon));
				}
				node.setTitle("");
				host.txt_title.setText("");
				host.txt_title.setStrokeColor(0xFF00628A);
				host.img_shine.setBackgroundDrawable(BitmapUtil.getDrawable(this,
						R.drawable.room_junior_shine));//中级的掉落物
				host.img_left_peach.setBackgroundDrawable(peachs[1]);//同刚才
				host.img_right_peach.setBackgroundDrawable(peachs[1]);
				host.img_bottom_icon.setBackgroundDrawable(bottomIcon[1]);
			} else if (node.getZoneMulti() == 4) {//高级
				if (node.getPlayType() == 2) {
					host.room_bg.setBackgroundDrawable(BitmapUtil.getDrawable(
							this, com.example.unipay_sdk.R.drawable.upomp_lthj_common_drop));
				} else {
					host.room_bg.setBackgroundDrawable(BitmapUtil.getDrawable(
							this, com.example.unipay_sdk.R.drawable.upomp_lthj_faildialog_icon));
				}
				host.txt_title.setText("");
				node.setTitle("");
				host.txt_title.setStrokeColor(0xFF640606);
				host.img_shine.setBackgroundDrawable(BitmapUtil.getDrawable(this,
						R.drawable.room_middle_shine));//高级的掉落物
				host.img_left_peach.setBackgroundDrawable(peachs[2]);
				host.img_right_peach.setBackgroundDrawable(peachs[2]);
				host.img_bottom_icon.setBackgroundDrawable(bottomIcon[2]);
			} else if (node.getZoneMulti() == 10) {
				if (node.getPlayType() == 2) {
					host.room_bg.setBackgroundDrawable(BitmapUtil.getDrawable(
							this, com.example.unipay_sdk.R.drawable.upomp_lthj_default_icon));
					host.img_left_peach.setBackgroundDrawable(peachs[3]);
					host.img_right_peach.setBackgroundDrawable(peachs[3]);
				} else {
					host.room_bg.setBackgroundDrawable(BitmapUtil.getDrawable(
							this, com.example.unipay_sdk.R.drawable.upomp_lthj_gray_line));
					host.img_left_peach.setBackgroundDrawable(peachs[4]);
					host.img_right_peach.setBackgroundDrawable(peachs[4]);
				}
				host.txt_title.setText("");
				node.setTitle("");
				host.txt_title.setStrokeColor(0xFF7D4921);
				host.img_shine.setBackgroundDrawable(BitmapUtil.getDrawable(this,
						R.drawable.room_senior_shine));
				host.img_bottom_icon.setBackgroundDrawable(bottomIcon[3]);
			}
			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) host.room_bg
					.getLayoutParams();
			// Rooms the user can enter, as marked by sortRoom, get a taller background: 220
			// against 200.
			if(node.getCanEnter()){
				lp.height = 220;
			}else{
				lp.height = 200;
			}
			if(node.getPlayType() == 2){
				host.txt_baseFortune.setTextColor(0xFF876108);
				host.txt_limination.setTextColor(0xFF876108);
				host.txt_playersNumber.setTextColor(0xFF876108);
			}else{
				host.txt_baseFortune.setTextColor(0xFF48507B);
				host.txt_limination.setTextColor(0xFF48507B);
				host.txt_playersNumber.setTextColor(0xFF48507B);
			}
			Drawable[] starDrawables = BitmapUtil.getDrawables(this, R.drawable.room_anim_star, 1, 2, 1.0f, true);
			host.img_star.setBackgroundDrawable(starDrawables[0]);
			// Text between the first '[' and the first ']' is shown as the activity label:
			// "abc[Bonus]" gives start 4 and end 9, so "Bonus". When no such pair is found the
			// label is hidden and the base-fortune line moves up, with a 30 or 20 top margin
			// depending on canEnter.
			if (node.getRoomDesc() != null) {
				int start = node.getRoomDesc().indexOf('[');
				if(start<0){
					start = node.getRoomDesc().indexOf("");
				}
				start++;
				int end = node.getRoomDesc().indexOf(']');
				if(end <0){
					end  = node.getRoomDesc().indexOf("");
				}
				if (start > 0 && end > start) {
					host.txt_activity.setText(node.getRoomDesc().substring(start, end));
				} else {
					RelativeLayout.LayoutParams lpBaseFortune = (RelativeLayout.LayoutParams) host.txt_baseFortune
							.getLayoutParams();
					if(node.getCanEnter()){
						lpBaseFortune.topMargin = 30;
					}else{
						lpBaseFortune.topMargin = 20;
					}
					host.txt_activity.setVisibility(View.GONE);
				}
			}
			host.txt_limination.setText(node.getLiminationText());
			// The base shown is fortuneBase times zoneMulti, so base 50 in a multiple-4 room shows
			// 200 followed by the suffix.
			host.txt_baseFortune.setText(node.fortuneBase*node.getZoneMulti() + getResources().getString(R.string.hall_liminaiton_end_wadou));
			host.txt_playersNumber.setText(node.getPeopleNumber());
			if (node.getZoneType() == 2) {// 超分赛
				host.btn_activity.setVisibility(View.VISIBLE);
				String matchName = node.getMatchName();
				if (matchName != null) {
					// The first two characters go on the first line and the rest on the second, so
					// the match name must be at least two characters long.
					host.activity_text1.setText(matchName.subSequence(0, 2));
					host.activity_text2.setText(matchName.substring(2));
				}
			} else {// 普通
				host.btn_activity.setVisibility(View.INVISIBLE);
			}
			host.btn_activity.setVisibility(View.INVISIBLE);

			// Both buttons carry the Node so their click handlers know which room was tapped.
			host.btn_activity.setTag(node);
			host.btn_introduce.setTag(node);
		} else {// 此房间入口不正常,获得不到房间信息
			Log.i(TAG, "Node =null at reset room data");
			host.view_empty.setBackgroundDrawable(BitmapUtil.getDrawable(this,
					com.example.unipay_sdk.R.drawable.upomp_lthj_default_drop));
			GameHelp.setVisiblity(host.view_empty, true);
			host.btn_introduce.setTag(null);
			if (dataReceived[index]) {
				GameHelp.setVisiblity(host.txt_empty_a, true);
				GameHelp.setVisiblity(host.txt_empty_b, true);
			}
		}
		// Shown while the page is still loading and hidden once handleAllGameDatas marks it
		// received.
		GameHelp.setVisiblity(host.progress, !dataReceived[index]);

	}

	/**
	 * Shows the shadow, whose tap closes the menu, builds the menu on first use, and slides it in
	 * from the right with fillAfter so it stays in place. Each opening increments
	 * currentMenuShowIndex and posts a five-second close that runs only if no later opening
	 * happened: open at 0 s (1), close, reopen at 3 s (2), and the first timer sees 1 against 2
	 * and does nothing, while the second closes the menu at 8 s.
	 */
	private void showMenu(View v) {
		View shadow = findViewById(R.id.view_hall_shadow);
		shadow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkMenu();
			}
		});
		shadow.setVisibility(View.VISIBLE);
		if (menu == null) {
			LogWawa.i("ray:  build menu");
			buildMenu();
		}
		if (!menu.isShown()) {
			SoundManager.play(SoundManager.Sound_paper_expended);
			// Brought to the front so the menu button stays above the sliding menu and can close
			// it.
			findViewById(R.id.btn_hall_menu).bringToFront();
			Animation in = AnimationUtils.loadAnimation(this, R.anim.push_enter_from_right);
			in.setFillAfter(true);
			menu.startAnimation(in);
			in.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					menu.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			
			// 5秒后自动收起菜单（仅当期间没有再次打开）
			final int thisMenuIndex = ++currentMenuShowIndex;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (thisMenuIndex == currentMenuShowIndex) {
						checkMenu();
					}
				}
			}, 5 * 1000);
		}
	}

	/**
	 * Builds the menu panel once. For two platforms nine button frames are loaded, otherwise
	 * eight, and the ninth button is hidden. The loop runs to the number of frames, so with eight
	 * frames the ninth button gets no drawable, listener or tag. Button 3 uses its own drawable.
	 * Each tag is the button's index, which onMenuClick maps to an action.
	 */
	private void buildMenu() {
		menu = findViewById(R.id.include_hall_menu_bar);
		menu.setBackgroundResource(R.drawable.hall_menu_bg);
		final Bitmap[] frames ;
		if(WaWaSystem.getActivity().getResources().getString(com.example.unipay_sdk.R.style.upomp_lthj_scrollview_big)
				.equals(Party3Util.NAME_QH360)|| WaWaSystem.getPlatform().equals(Party3Util.NAME_YAYA)){
			frames = BitmapUtil.getBitmaps(this, com.example.unipay_sdk.R.drawable.upomp_lthj_refresh_icon,
					1, 9, 1.0f, false);
		}else {
			frames = BitmapUtil.getBitmaps(this, com.example.unipay_sdk.R.drawable.upomp_lthj_prompt_icon, 1,
					8, 1.0f, false);
		}
		final Drawable[] drawables = new Drawable[frames.length];
		for (int i = 0; i < frames.length; i++) {
			drawables[i] = new BitmapDrawable(res, frames[i]);
		}
		if(!(WaWaSystem.getActivity().getResources().getString(com.example.unipay_sdk.R.style.upomp_lthj_scrollview_big)
				.equals(Party3Util.NAME_QH360)|| WaWaSystem.getPlatform().equals(Party3Util.NAME_YAYA))){//第九个菜单按钮
			menu.findViewById(R.id.btn_hall_menu_i).setVisibility(View.GONE);
		}
		final View[] buttons = new View[] { menu.findViewById(R.id.btn_hall_menu_a),
				menu.findViewById(R.id.btn_hall_menu_b), menu.findViewById(R.id.btn_hall_menu_c),
				menu.findViewById(R.id.btn_hall_menu_d), menu.findViewById(R.id.btn_hall_menu_e),
				menu.findViewById(R.id.btn_hall_menu_f), menu.findViewById(R.id.btn_hall_menu_g),
				menu.findViewById(R.id.btn_hall_menu_h), menu.findViewById(R.id.btn_hall_menu_i) };
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(Tag, "menu item click." + v.getTag().toString());
				// Ignores taps once the menu is gone; it closes the menu first and then runs the
				// action, with a two-second click delay on the button.
				if (menu.getVisibility() != View.GONE) {
					checkMenu();// 菜单向右收缩
					onMenuClick((Integer) v.getTag());
					setClickDelay(v);
				}

			}
		};
		for (int i = 0; i < drawables.length; i++) {
			if (i == 3) {//充值
				buttons[i].setBackgroundDrawable(BitmapUtil.getDrawable(mContext, com.example.unipay_sdk.R.drawable.upomp_lthj_pay_icon));
			} else {
				buttons[i].setBackgroundDrawable(drawables[i]);
			}
			ChangeImageButtonStyle.setButtonStateChangeListener1(buttons[i]);
			buttons[i].setOnClickListener(l);
			buttons[i].setTag(i);
		}
	}

	/**
	 * Hides the shadow at once and slides the menu out; the view is set GONE only when the
	 * animation ends, after checking it is still shown.
	 */
	private void checkMenu() {
		if (menu != null && menu.isShown()) {
			findViewById(R.id.view_hall_shadow).setVisibility(View.INVISIBLE);
			Animation out = AnimationUtils.loadAnimation(this, R.anim.push_leave_to_right);
			out.setFillAfter(true);
			menu.startAnimation(out);
			out.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (menu != null && menu.isShown()) {
						LogWawa.i("ray:   menu gone");
						menu.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * Menu indexes: 0 rank, 1 rules, 2 award, 3 charge, 4 feedback, 5 shop, 6 tasks, 7 settings, 8
	 * the platform centre or the anti-addiction query. Index 2 does nothing until awardInfoGot is
	 * true.
	 */
	private void onMenuClick(int index) {
		switch (index) {
		case 0:// 排行榜
			showRank();
			break;
		case 1:// 规则
			showRuleDialog();
			break;
		case 2:// 奖励
			if (awardInfoGot) {
				WaWaSystem.ClickHallArawd = true;
				showAward(dayAwrads);
			}
			break;
		case 3:// 充值
			GameHelp.showCharge();
			break;
		case 4:// 反馈
			new UserFeedBackDialog(this).showWindow();
			break;
		case 5:// 商店
			showShop();
			break;
		case 6:// 任务
			showTaskList();
			break;
		case 7:// 设置
			GameHelp.gameSetting(this, -1);
			break;
		case 8:// 防沉迷查询
			if(WaWaSystem.getPlatform().equals(Party3Util.NAME_YAYA)){
			YayaInterface yayaInterface = (YayaInterface) Party3Util
			.getMMIAPHelp(Party3Util.TAG_YAYA);
             yayaInterface.personCenter(this);
			}else anti_addiction_search(this);
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens the award dialog with the day-award table that message 131352 may have replaced.
	 */
	private void showAward(int[] dayAwards) {
		AwardDialog awardDialog = new AwardDialog(this, dayAwards);
		awardDialog.show();
	}

	private void showShop() {
		Intent it = new Intent();
		it.setClass(this, ShopActivity.class);
		startActivity(it);
		overridePendingTransition(R.anim.scale_enter_from_right_bottom, R.anim.no_change);
	}

	/*
	 * 防沉迷信息查询
	 */
	private void anti_addiction_search(Context context) {
		if (WaWaSystem.getActivity().getResources().getString(com.example.unipay_sdk.R.style.upomp_lthj_scrollview_big)
				.equals(Party3Util.NAME_QH360)) {
			QH360PayInterface qh360 = (QH360PayInterface) Party3Util
					.getMMIAPHelp(Party3Util.TAG_QH360);
			qh360.qh360_Anti_Addiction(HallActivity.this);
		}
	}

	/**
	 * Passes per-room data for each page to TreasureActivity. Only rooms with boutsNumber of 0 or
	 * more are included, and the type text is the table entry for zoneWinType (1, 2 and 5 have
	 * strings, 0, 3 and 4 are null), or "" outside 0 to 5. The loop stops at the first page
	 * without data. Keys get suffix 1 for page 0 and 0 for page 1, so play-type-2 rounds travel as
	 * "bouts1".
	 */
	private void showTaskList() {
		Intent it = new Intent();
		it.setClass(this, TreasureActivity.class);
		// After initGlobalDatas this is 2, even while both slots are still null.
		it.putExtra("count", allDatas.size());
		String[] types = new String[] { null, getString(R.string.treasure_room_type_power),
				getString(R.string.treasure_room_type_wabi), null, null,
				getString(R.string.treasure_room_type_wadou) };
		for (int i = 0; i < allDatas.size(); i++) {
			List<Node> nodes = allDatas.get(i);
			if (nodes == null) {
				break;
			}
			ArrayList<Integer> mutipleList = new ArrayList<Integer>(nodes.size());
			ArrayList<Integer> boutList = new ArrayList<Integer>(nodes.size());
			ArrayList<String> roomType = new ArrayList<String>(nodes.size());
			ArrayList<String> roomName = new ArrayList<String>(nodes.size());
			ArrayList<Integer> gameZoneID = new ArrayList<Integer>(nodes.size());
			for (Node n : nodes) {
				if (n.getBoutsNumber() >= 0) {// 转盘有数据
					boutList.add(n.getBoutsNumber());
					mutipleList.add(n.getZoneMulti());
					roomName.add(n.getTitle());
					gameZoneID.add(n.getGameZoneID());
					int rtype = n.getZoneWinType();
					if (rtype >= 0 && rtype < types.length) {
						roomType.add(types[n.getZoneWinType()]);
					}else {
						roomType.add("");
					}
				}
			}
			int index = 0;
			if (i == 0) {
				index = 1;
			}
			it.putIntegerArrayListExtra("bouts" + index, boutList);// 各大厅局数
			it.putIntegerArrayListExtra("zoneMutiple" + index, mutipleList);// 各厅倍数
			it.putStringArrayListExtra("zoneWinType" + index, roomType);// 各厅类型
			it.putStringArrayListExtra("txtMultiple" + index, roomName);// 各厅名称
			it.putIntegerArrayListExtra("gameZoneID" + index, gameZoneID);// 各厅gameZoneID
			Log.i(TAG,
					"put bout number:" + it.getIntegerArrayListExtra("bouts" + index));
		}
		startActivity(it);

		overridePendingTransition(R.anim.scale_enter_from_right_bottom, R.anim.no_change);
	}

	/**
	 * Opens the user page with id 10 in the in-app web explorer.
	 */
	private void showGameWap() {
		WaWaSystem.openWapExplorer(WaWaSystem.getUserPageURL(10), null);
	}

	private void showRank() {
		Intent it = new Intent();
		it.setClass(this, RankActivity.class);
		startActivity(it);
		overridePendingTransition(R.anim.scale_enter_from_right_bottom, R.anim.no_change);
	}

	/**
	 * Payload is an empty header followed by the int GAME_MODULEID.
	 */
	public void requestFresh() {
		Log.i(TAG, "requestFresh " + this);
		BytesWriter out = new BytesWriter();
		out.write(new byte[] {}).writeInt(WaWaSystem.GAME_MODULEID);
		AllMessage.send(out.toByteArray());
	}

	/**
	 * Shows a wait only when none is already showing. The payload is an int game id, short play
	 * type, byte language, byte match id and int zone id. A 393491 reply stores the rule text and
	 * calls showRuleDialog again.
	 */
	private void requestRule(int gameID, int playType, int matchID, int zoneID) {
		if(!WaWaSystem.isShowWait()){
		WaWaSystem.showWait(mContext, null, null);}
		System.out.println("requestRule " + this + "gameID=" + gameID + " playType = " + playType);
		BytesWriter out = new BytesWriter();
		out.write(new byte[] {})// header
				.writeInt(gameID)//
				.writeShort(playType)//
				.writeByte(WaWaSystem.GAME_LANGUAGE);//
		out.writeByte(matchID);
		out.writeInt(zoneID);
		AllMessage.send(out.toByteArray());
	}

	// 游戏大厅入口标题，内容
	private void showGameMenuView() {
		initConfig();
		int num = -1;
		for (int i = 0; i < INTER_NAME.length; i++) {
			for (int j = 0; j < INTER_NAME[i].length; j++) {
				num++;
				Node node = new Node(num, INTER_NAME[i][j], false, 0, false);
				node.setMode(1);// 标题
				node.setGameID(GAME_ID[i]);
				node.setPlayType(INTER_TYPE[i][j]);
				node.setZoneWinType(2);
				node.setGamePosition(num);
				allItems.add(node);// 游戏大厅入口菜单
			}
		}

	}

	/**
	 * game_id is split on commas, while the name and play-type resources use '#' between games and
	 * commas within a game. Both must have at least as many '#' groups as there are ids, or the
	 * indexing throws, and every id and type must parse as an integer.
	 */
	private void initConfig() {
		String[] gameIds = getString(R.string.game_id).split(",");
		String[] names = getString(R.string.game_name_ch).split("#");
		String[] gameTypes = getString(R.string.playtype_id).split("#");
		GAME_ID = new int[gameIds.length];
		INTER_NAME = new String[gameIds.length][];
		INTER_TYPE = new int[gameIds.length][];
		for (int i = 0; i < gameIds.length; i++) {
			GAME_ID[i] = Integer.parseInt(gameIds[i]);
			INTER_NAME[i] = names[i].split(",");
			String[] types = gameTypes[i].split(",");
			INTER_TYPE[i] = new int[types.length];
			for (int m = 0; m < types.length; m++) {
				INTER_TYPE[i][m] = Integer.parseInt(types[m]);
			}
		}
		// Publishes the parsed ids and play types so WaWaSystem holds the same configuration.
		WaWaSystem.GameIds = GAME_ID;
		WaWaSystem.GamePlayTypes = INTER_TYPE;
	}

	/**
	 * True while the play-type chooser is showing and false once a page is chosen; the fast-start,
	 * return, back-key and rules handlers all branch on it.
	 */
	private boolean isFirstPage = true;
	public int matchCount = 2;
	public int countWadou = 0;
	/**
	 * Defaults only; initConfig replaces all three during onCreate.
	 */
	private int[]GAME_ID = new int[]{1001};
	private String[][] INTER_NAME = new String[][] { {"", "" },//房间名
	new String[0] };
	private int[][] INTER_TYPE = new int[][] {{ 2, 4}};
	/**
	 * Set by onPause, so only resumes after a pause request missing room pages again.
	 */
	private boolean secondLoading = false;
	public boolean updateFlag;
 
	/**
	 * Returns true for codes finished here. Codes it does not handle, and cases that break, go to
	 * WaWaSystem.execute and return false; case 0 and 65800 reset the reader first so that handler
	 * reads from the start.
	 */
	@Override
	public boolean execute(Message msg) {
		int msgType = msg.what;
		LogWawa.i(WaWaSystem.getCurrentTime()+"msgType = " + Integer.toHexString(msgType));
		final BytesReader reader = (BytesReader) msg.obj;
		Log.i(TAG, ">>execute name = " + Integer.toHexString(msgType));
		switch (msgType) {
		case 0: {
			// Case-0 header: a three-byte int type, four skipped bytes, an error byte, a tip
			// string and a short subtype. Only type 65793 with subtypes 33, 35 and 38 is finished
			// here.
			int headType = reader.readInt3();
			reader.skip(4);
			int errorCode = reader.readByte();
			String tip = reader.readUTF();
			int ClientSubType = reader.readShort();
			if (headType == 65793) {
				// Subtype 33 parses the tip as an award; a non-numeric tip is shown as a dialog
				// and the award stays 0. With the default table and LogonDayCount raised to 3, the
				// day index is 2, so 600 and for members 900 at factor 1.5; an award of 1000 then
				// leaves extraAwardBean at 100. After 500 ms the value at index 58 grows by the
				// award minus that extra, here 900.
				if (ClientSubType == 33) {
					WaWaSystem.ignoreWait();
					int award = 0;
					LogWawa.i("------wadou data=" + tip);
					try {
						award = Integer.valueOf(tip);
					} catch (Exception e) {
						if (tip != null) {
							GameHelp.basicDialog(mContext, tip);
						}
					}
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					if(award>0){
						WaWaSystem.LogonDayCount++;
						// 领取成功 播放音效
						SoundManager.play(SoundManager.get_bean_success);
						int day = 0;
						// The day index is the new count minus one, clamped to 0 to 4 so it stays
						// inside the five-entry table.
						day = WaWaSystem.LogonDayCount - 1 < 0 ? 0
								: WaWaSystem.LogonDayCount - 1;
						day = day > 4 ? 4 : day;
						showAward(dayAwrads);
						float factor = 1f;
						if(MemberManager.isMember()){
							factor = factor * 1.5f;
						}
						WaWaSystem.extraAwardBean = award - (int) (dayAwrads[day] * factor);
						LogWawa.i("WaWaSystem.extraAwardBean="+WaWaSystem.extraAwardBean
								+"; dayAwrads[day]="+dayAwrads[day]*factor);
						final int costly_award = award;
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								WaWaSystem.sysUser.setIntValue(
										58,
										WaWaSystem.sysUser.getIntValue(58)
										+ costly_award
										- WaWaSystem.extraAwardBean);
							}
						}, 500);
					}
					return true;
				} else if (ClientSubType == 35) {
					WaWaSystem.ignoreLongWait();
					return true;
				} else if (ClientSubType == 38) {
					LogWawa.i("------data=" + tip);// 领豆
					if (tip != null) {
						WaWaSystem.beanAwardCount = Integer.valueOf(tip);
					}
					if (WaWaSystem.beanAwardCount > 0) {
						AllMessage.sendRequestInfo(-1, 35, 1001, 0);// 推荐领豆
					} else if (!WaWaSystem.AfterChargeFastForHall
							&& !WaWaSystem.chargeFor5After) {
						int wadou =WaWaSystem.sysUser.getIntValue(58);
						WaWaSystem.gameRoomInfo = WaWaSystem.canEnterBigRoom;
						if(allDatas.get(showInCenter).size()>0){
						for(int i = 0;i<allDatas.get(showInCenter).size();i++){
							if(wadou >= allDatas.get(showInCenter).get(i).getLimination()){
								WaWaSystem.gameRoomInfo = allDatas.get(showInCenter).get(i);
								GameHelp.matchDialog(WaWaSystem.getActivity(), CommonDialog.TYPE_RECOMMEND_ROOM, ""
										+ String.format(
												WaWaSystem.getActivity().getString(
														R.string.recommend_room_tips_1),
														wadou,
														WaWaSystem.gameRoomInfo.getTitle(),
														WaWaSystem.gameRoomInfo.getTitle()),
														new Runnable() {
													@Override
													public void run() {
														startGameMatch(WaWaSystem.gameRoomInfo);
													}
												});
								// Returns before the flag reset below, which this path does not
								// need because both flags were already false to reach it.
								return true;
							}
						}
						}
					}
					WaWaSystem.AfterChargeFastForHall = false;
					WaWaSystem.chargeFor5After = false;
					return true;
				}
			}
			reader.reset();
			break;
		}

		// Only action 8 is finished: it closes both waits, writes NewValue into index 58, clears
		// beanAwardCount and shows the result text.
		case 65800:
			reader.skip(4);
			int Action = reader.read();
			int Result = reader.read();
			String ResultDescribe = reader.readUTF();
			int NewValue = reader.readInt();
			boolean isMember = MemberManager.isMember();
			System.out.println("MsgResultInfo type=" + Action + ",result=" + Result
					+ ",parameter=" + NewValue);
			if (Action == 8) {
				WaWaSystem.ignoreWait();
				WaWaSystem.ignoreLongWait();
				WaWaSystem.sysUser.setIntValue(58, NewValue);
				SoundManager.play(SoundManager.get_bean_success);// 领取成功
				WaWaSystem.beanAwardCount = 0;
				GameHelp.basicDialog(WaWaSystem.getActivity(),CommonDialog.TYPE_SURE,ResultDescribe," ");
					return true;
			}
			reader.reset();
			break;

		case 65802:
			
			// After the user id, a block prefixed by its unsigned-short length is skipped and the
			// rest is read as image bytes.
			int UserID = reader.readInt();
			int DataLen = reader.readUnsignedShort();
			reader.skip(DataLen);
			byte[] UserImage = reader.readBytes();
			Log.i(TAG, "receve wawaShow userid=" + UserID + " Data=" + UserImage);
			Bitmap bitmap = null;
			
			// Decodes only payloads longer than 100 bytes; a failed decode leaves the bitmap null,
			// and null is still handed to setWashow.
			if (UserImage != null && UserImage.length > 100) {
				try {
					bitmap = BitmapFactory.decodeByteArray(UserImage, 0, UserImage.length);
				} catch (Exception e) {
				}
			}
			GameHelp.setWashow(bitmap);	
			Log.i(TAG, "washow=" + bitmap);
			return true;
		case 65821: {// 个人信息
			Intent intent = new Intent();
			intent.putExtra("page", 1);
			// The reader is handed on as the "reader" extra with page 1, positioned at its start.
			intent.putExtra("reader", reader);
			intent.setClass(this, PersonInfoActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.scale_enter_from_left_top, R.anim.no_change);
			return true;
		}
		// Stores the login day count and the last login string, then up to five day awards;
		// entries beyond five are read and dropped so the reader stays aligned. The date checks
		// below run only when the award count is positive. A last login on a previous day, with a
		// gap of more than one day, resets the day count to 0, and then, unless first-time-login
		// info is showing, the subtype-33 award is requested; a login on the same day only clears
		// the wait.
		case 131352: {// 登录奖励信息
			awardInfoGot = true;
			WaWaSystem.LogonDayCount = reader.readInt();
			reader.skip(2);
			lastTimeString = reader.readUTF();
			int count = reader.readUnsignedShort();
			LogWawa.i("------dayCount=" + WaWaSystem.LogonDayCount + "  lastTimeString="
					+ lastTimeString + " count=" + count);
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					// Each entry starts with a byte that is read and discarded.
					reader.readUnsignedByte();
					int dayAward = reader.readInt();
					if (i < dayAwrads.length) {
						dayAwrads[i] = dayAward;
					}
				}
				WaWaSystem.dayAwrads = dayAwrads;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				if (lastTimeString != null) {
					if (!lastTimeString.equals(sdf.format(new Date(System.currentTimeMillis())))) {
						// 超过一天未登录则连续登录天数清零
						if (MobileUtil.getDifferDays(lastTimeString,
								sdf.format(new Date(System.currentTimeMillis()))) > 1) {
							WaWaSystem.LogonDayCount = 0;
						}
						if (!WaWaSystem.showFirstTimeLoginInfo) {
							AllMessage.sendRequestInfo(-1, 33, -1, 10010002);
						}
					} else {
						WaWaSystem.ignoreWait();
					}
				} else if (!WaWaSystem.showFirstTimeLoginInfo) {
					AllMessage.sendRequestInfo(-1, 33, -1, 10010002);
				}
			}
			return true;
		}
		case 16711681:
			final int[] id = msg.getData().getIntArray("ImageIds");
			int userId = WaWaSystem.sysUser.getIntValue(31);
			// Refreshes the portrait only when the first image id equals the user's head id at
			// index 31.
			if (id != null && id.length > 0 && id[0] == userId) {
				Log.i(TAG, "Receive user portrait.");
				portraitUpdate();
			}
			return true;
		case 393508:
			// Live room data is drawn and cached; reset afterwards so the reader can be read again
			// from the start.
			handleAllGameDatas(msgType, reader, true);
			reader.reset();
			return true;
		case 393491:
			try {
				int GameID = reader.readInt();
				int PlayType = reader.readShort();
				String Description = reader.readUTF();
				Log.i(TAG, "Description=" + Description);
				int Count = reader.readShort();
				String[] Subject = new String[Count];
				String[] Content = new String[Count];
				String txtStrContent = "";
				for (int i = 0; i < Count; i++) {
					Subject[i] = reader.readUTF();
					Content[i] = reader.readUTF();
					Log.i(TAG, i + "/" + Count + ": Subject[i]=" + Subject[i]
							+ ",Content[i]=" + Content[i]);
					txtStrContent = txtStrContent + Subject[i] + ""
							+ Content[i] + "";
				}
				// Same key scheme as allRules, so showRuleDialog finds this text under its own
				// game id and play type.
				int key = GameID<<8|PlayType;
				allRules.put(key,replaceColor(Description)+""+replaceColor(txtStrContent));
				WaWaSystem.ignoreWait();
				// Reopens the dialog, which now finds the stored rule instead of sending another
				// request.
				showRuleDialog();
			} catch (ArrayIndexOutOfBoundsException e) {
				Log.e(TAG, "");
			}
			return true;
			
		case 393503:
			// The fields of this reply are read and logged only; no screen state changes.
			int MatchID = reader.readInt();
			int GameID = reader.readInt();
			String Description = reader.readUTF();
			Log.i(TAG, "MatchID=" + MatchID + ",GameID=" + GameID
					+ ",Description=" + Description);
			int Count = reader.readShort();
			String[] Subject = new String[Count];
			String[] Content = new String[Count];
			for (int i = 0; i < Count; i++) {
				Subject[i] = reader.readUTF();
				Content[i] = reader.readUTF();
				Log.i(TAG, i + "/" + Count + ": Subject[i]=" + Subject[i]
						+ ",Content[i]=" + Content[i]);
			}
			return true;
		case 262403:
			// After a notice-button tap, a zero count shows a "no notices" dialog and breaks, so
			// the message also goes to WaWaSystem.execute; a positive count opens NoticeActivity
			// with the reader placed just after the count. Without a tap, the count only updates
			// the unread badge.
			if(isClickedNoticeButton){
				noticemMsgCount = reader.readUnsignedShort();
				LogWawa.i("notice:num="+noticemMsgCount);
				if (noticemMsgCount == 0) {
					GameHelp.basicDialog(mContext,
							mContext.getString(R.string.none_notice_tip));
					WaWaSystem.ignoreWait();
					break;
				}
				Intent intent = new Intent();
				intent.putExtra("noticeReader", reader);
				intent.setClass(this, NoticeActivity.class);
				startActivity(intent);
				isClickedNoticeButton = false;
			}else {
				noticeMsgNum = reader.readUnsignedShort();
				initNoticeNotReadNumView(noticeMsgNum);
			}
			return true;

		case 100738049:
			LogWawa.i("------handle save roomDatas");
			// Cached payload from initRoomDate; needSave is false so it is not written back.
			handleAllGameDatas(msgType, reader, false);
			return true;
		// Builds a Node from the resume payload and sets onResumeGame so startGameMatch skips its
		// room recommendation; startGameMatch clears the flag after launching.
		case 393530:
			int gameId = reader.readInt();
			int gzId = reader.readInt();
			Node node = new Node(gzId, "");
			node.setGameID(gameId);
			// This int is read only to move past it.
			reader.readInt();// 期数
			node.setPlayType(reader.readShort());
			node.setZoneWinType(reader.readByte());
			node.fortuneBase = reader.readInt();// 金钱底分
			node.pointBase = reader.readInt();// 积分底分
			node.setZoneMulti(reader.readShort());
			node.setResume(true);
			node.setHasMoneyBox(reader.readByte() == 1);
			node.setLimination(reader.readInt());// 限制金钱
			LogWawa.i("############gameId:"+gameId+"  node.getGameId:"+node.getGameID());
			onResumeGame = true;
			startGameMatch(node);
			return true;
		// Attaches the reader to the current room as resume data; if no room is set yet it retries
		// once after five seconds and drops the data if there is still none.
		case 459031:
			LogWawa.i("enterHouse");
			if(WaWaSystem.gameRoomInfo != null){
				WaWaSystem.gameRoomInfo.resumeData = reader;
			}else {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						LogWawa.i("enterHouse WaWaSystem.gameRoomInfo:"+WaWaSystem.gameRoomInfo);
						if(WaWaSystem.gameRoomInfo != null){
							WaWaSystem.gameRoomInfo.resumeData = reader;
						}
					}
				}, 5000);
			}
			return true;
		default:
			break;
		}
		WaWaSystem.execute(msgType, reader);
		return false;
	}
	
	/**
	 * Reads five sections in order: games with their rooms, per-room limits and flags, tax
	 * figures, match info, and room maximums. Sections after the first pick their list from the
	 * playType of the last room read in the first section and match entries by position; entries
	 * past the list's end are still read so the stream stays aligned. It finishes by sorting,
	 * drawing and optionally saving the page.
	 */
	private void handleAllGameDatas(int name, BytesReader reader, boolean needSave) {
		Log.w(TAG, "Handle all game datas.");
		String[] ss = new String[] { null, getString(R.string.treasure_room_type_power),
				getString(R.string.treasure_room_type_wabi), null, null,
				getString(R.string.treasure_room_type_wadou) };
		int count = reader.readUnsignedShort();// 游戏个数
		Log.i(TAG, "Game count = " + count);
		int playType = 0;// init
		for (int i = 0; i < count; i++) {
			int gameId = reader.readInt();
			int gameAcount = reader.readInt();
			int gzCount = reader.readUnsignedShort();
			Log.i(TAG, "gameid=" + gameId + " gameAcount=" + gameAcount
					+ " gzCount=" + gzCount + " position=" + reader.position());
			List<Node> list = new ArrayList<Node>(gzCount);
			for (int m = 0; m < gzCount; m++) {// 房间个数
				int gzId = reader.readInt();
				String gameName = reader.readUTF();
				int zoneWin = reader.readByte();
				int status = reader.readByte();
				String des = reader.readUTF();
				int acount = reader.readUnsignedShort();
				int playerCount = reader.readUnsignedShort();
				playType = reader.readUnsignedShort();
				int multiple = reader.readUnsignedShort();
				Log.i(TAG, gzId + " name=" + gameName + " zoneWin=" + zoneWin
						+ " status=" + status + " des=" + des + " acount="
						+ acount + " playerCount=" + playerCount
						+ " playType=" + playType + " multiple=" + multiple
						+ " position=" + reader.position());
				int zoneType = reader.readUnsignedShort();
				int mask = reader.readByte();
				int invite = reader.readByte();
				int fortuneBase = reader.readInt();
				int pointBase = reader.readInt();
				Log.i(TAG, "zoneType=" + zoneType + " mask=" + mask
						+ " fortuneBase=" + fortuneBase 
						+ " pointBase=" + pointBase+ " position=" + reader.position());
				
				
				// Cuts the room name at the first '[' or '(' found after its first character, so
				// "Room(5)" becomes "Room".
				if(gameName != null){
					int n = gameName.indexOf("[");
					if (n > 0) {
						gameName = gameName.substring(0, n);
					}
					n = gameName.indexOf("");
					if (n > 0) {
						gameName = gameName.substring(0, n);
					}
					n = gameName.indexOf("(");
					if (n > 0) {
						gameName = gameName.substring(0, n);
					}
					n = gameName.indexOf("");
					if (n > 0) {
						gameName = gameName.substring(0, n);
					}
					n = gameName.indexOf("");
					if (n > 0) {
						gameName = gameName.substring(0, n);
					}
				}
				
				Node node = new Node(gameId, gameName);
				node.setGameID(gameId);
				node.setGameZoneID(gzId);
				node.setZoneWinType(zoneWin);
				node.setPeopleNumber(acount + "" + "");// 在线人数
				node.setPlayType(playType);// 玩法类型
				node.setZoneMulti(multiple);
				node.setMode(2);// 房间入口，从服务器获取游戏房间列表
				node.setSuperMatch(invite);// 显示超分标签
				node.setTitle(gameName);
				node.setZoneType(zoneType);
				node.fortuneBase = fortuneBase;
				node.pointBase = pointBase;
				node.setRoomDesc(des);
					list.add(node);
				
			}

			// The page is chosen by the play type of the last room read for this game; other play
			// types leave both pages unchanged.
			if (playType == 4) {
				allDatas.set(PAGE_LAIZI_LORD_INDEX, list);
			} else if (playType == 2) {
				allDatas.set(PAGE_HAPPY_LORD_INDEX, list);
			}
		}
		// 大厅刷新数据
		count = reader.readUnsignedShort();// 房间个数
		Log.i(TAG, "count=" + count);
		for (int i = 0; i < count; i++) {
			int gzCount2 = reader.readUnsignedShort();
			Log.i(TAG, "gzCount2=" + gzCount2);
			List<Node> list = getNodeListByType(playType);
			for (int m = 0; m < gzCount2; m++) {
				int fortuneMin = reader.readInt();
				int presentBean = reader.readByte();
				int moneyBox = reader.readByte();
				int boutNumber = reader.readUnsignedShort();
				Log.i(TAG, "fortuneMin=" + fortuneMin + " presentBean="
						+ presentBean + " moneyBox=" + moneyBox + " position="
						+ reader.position() + " 本房间今天打了"+boutNumber+"");
				if (list == null || m >= list.size()) {
					continue;
				}
				Node node = list.get(m);
				node.setLimination(fortuneMin);// 限制
				node.setHasGift(presentBean == 1);
				node.setHasMoneyBox(moneyBox == 1);
				// The bout count is stored only for rooms with a money box; other rooms keep their
				// Node default, and showTaskList lists only rooms whose count is 0 or more.
				if (moneyBox == 1) {
					node.setBoutsNumber(boutNumber);
				}
			}
		}

		// 大厅税收数据
		count = reader.readUnsignedShort();// 大厅个数
		Log.i(TAG, "------count=" + count);
		for (int i = 0; i < count; i++) {
			int gzCount2 = reader.readUnsignedShort();// 房间个数
			Log.i(TAG, "------gzCount2=" + gzCount2);
			List<Node> list = getNodeListByType(playType);
			for (int m = 0; m < gzCount2; m++) {
				// Both tax values are read only to move past them.
				int beanTax = reader.readInt();// 金豆税收
				int beanVipTax = reader.readInt();// 会员（VIP）金豆税收
				Log.i(TAG, beanTax + " beanVipTax=" + beanVipTax);
			}
		}
		
		// 比赛信息
		count = reader.readUnsignedShort();// 大厅个数
		Log.i(TAG, "------count=" + count);
		for (int i = 0; i < count; i++) {
			int gzCount2 = reader.readUnsignedShort();// 房间个数
			Log.i(TAG, "------gzCount2=" + gzCount2);
			List<Node> list = getNodeListByType(playType);
			for (int m = 0; m < gzCount2; m++) {
				int matchID = reader.readInt();
				String matchName = reader.readUTF();
				Log.i(TAG, "matchID=" + matchID + " matchName=" + matchName);
				if (list == null || m >= list.size()) {
					continue;
				}
				Node node = list.get(m);
				node.setMatchID(matchID);
				node.setMatchName(matchName);
			}
		}

		// 房间金钱上限
		count = reader.readUnsignedShort();// 大厅个数
		Log.i(TAG, "------count=" + count);
		for (int i = 0; i < count; i++) {
			int gzCount3 = reader.readUnsignedShort();
			Log.i(TAG, "------gzCount3=" + gzCount3);
			List<Node> list = getNodeListByType(playType);
			for (int m = 0; m < gzCount3; m++) {
				int fortuneMax = reader.readInt();
				int mJBase = reader.readInt();
				LogWawa.i("fortuneMax=" + fortuneMax + ",mJBase=" + mJBase);
				if (list == null || m >= list.size()) {
					continue;
				}
				Node node = list.get(m);
				node.setFortuneMax(fortuneMax);
				node.setMJBase(mJBase);
				// Must run after setFortuneMax, and after the limit set in the earlier section,
				// because the range text uses both.
				initNodesResource(node);// 资源
			}
		}

		if (playType == 4) {
			// Taken from the first room in server order, before sortRoom reorders the list.
			WaWaSystem.LiminationZoneID = getNodeListByType(playType).get(0).getGameZoneID();
			sortRoom(getNodeListByType(playType),WaWaSystem.sysUser.getIntValue(58));
			// Marked before initRooms so the rebuilt slots hide their progress bars.
			dataReceived[PAGE_LAIZI_LORD_INDEX] = true;
			initRooms(PAGE_LAIZI_LORD_INDEX);
			if (needSave) {
				// Reset so the whole payload is saved from its start; initRoomDate reads this file
				// back on a later creation.
				reader.reset();
				GameHelp.saveObjectToFile(reader, roomDataSaveFile[PAGE_LAIZI_LORD_INDEX]);
			}
		} else if (playType == 2) {
			WaWaSystem.LiminationZoneID = getNodeListByType(playType).get(0).getGameZoneID();
			sortRoom(getNodeListByType(playType),WaWaSystem.sysUser.getIntValue(58));
			dataReceived[PAGE_HAPPY_LORD_INDEX] = true;
			initRooms(PAGE_HAPPY_LORD_INDEX);
			if (needSave) {
				reader.reset();
				GameHelp.saveObjectToFile(reader, roomDataSaveFile[PAGE_HAPPY_LORD_INDEX]);
			}
		}
		// WaWaSystem gets the same list object, so later in-place sorts are visible there too.
		WaWaSystem.allRoomDatas = allDatas;
	}

	/**
	 * Maps play type 4 to page 1 and play type 2 to page 0; any other type gives null.
	 */
	private List<Node> getNodeListByType(int playType) {
		if (playType == 4) {
			return allDatas.get(PAGE_LAIZI_LORD_INDEX);
		} else if (playType == 2) {
			return allDatas.get(PAGE_HAPPY_LORD_INDEX);
		}
		return null;
	}
	
	/**
	 * Uses the centred page, or page 0 while the chooser is showing, and looks up the rule text by
	 * gameID<<8|playType. Missing text shows a wait and requests it, with play type 2 forced on
	 * the chooser; the 393491 reply stores it and calls this method again. Stored text opens a
	 * full-screen dialog on half-transparent black (alpha 128) with an 800 by 390 background that
	 * is cleared on dismiss.
	 */
	private void showRuleDialog() {
		if (showInCenter < allItems.size()) {
			Log.i(TAG, "show rule dialog");
			int index = showInCenter;
			if (isFirstPage) {
				index = PAGE_HAPPY_LORD_INDEX;
			}
			Node node = allItems.get(index);
			int key = node.getGameID()<<8|node.getPlayType();
			String content = allRules.get(key);
			if (content == null) {
				WaWaSystem.showWait(mContext, null, null);
				if (isFirstPage) {
					requestRule(node.getGameID(), 2, 0, 0);
				}else {
					requestRule(node.getGameID(),  node.getPlayType(), 0, 0);
				}
			} else {
				View view = getLayoutInflater().inflate(R.layout.hall_game_rule, null);
				final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
				dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.argb(128, 0, 0, 0)));
				dialog.setContentView(view);
				String titleString = "";
				if (node.getPlayType() == 2) {
					titleString = "";
				}else if (node.getPlayType() == 4) {
					titleString = "";
				}
				final ImageTools.BasePicture ruleBgPicture = ImageFactory.getInstance().getTipDialogBg(this, titleString, 800, 390, new Point(20, 4));
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (ruleBgPicture != null) {
							ruleBgPicture.clear();
						}
					}
				});
				view.findViewById(R.id.view_hall_rule_background).setBackgroundDrawable(ruleBgPicture.getDrawable());
				dialog.findViewById(R.id.btn_hall_rule_close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				TextView textView = (TextView) dialog.findViewById(R.id.txt_hall_rule_content);
				if (content != null) {
					textView.setText(GameHelp.getRichString(content.replaceAll("", "")));
				}
				textView.setMovementMethod(ScrollingMovementMethod.getInstance());
				dialog.getWindow().setWindowAnimations(R.style.animFromRightTop);
				dialog.show();
			}
		}
	}

	/***
	 * 按钮响应增加延迟，防止连续点击
	 * @param v 要延迟响应的按钮
	 */
	private void setClickDelay(View v) {
		GameHelp.setClickDelay(v, 2000L);//2000ms
	}

	private Animation enterFromRight;
	private Animation leaveToLeft;
	private Animation enterFromLeft;
	private Animation leaveToRight;
	private Animation enterfromBottom;
	private Animation leaveToTop;
	private Animation enterfromTop;
	private Animation leaveToBottom;
	private ImageView[] titleImageViews;
	private TextView[] titleTextViews;
	private ImageView getBeanImageView;
	public SfmViewFlipper flipper;
	private boolean isDialogShowing = false;
	private boolean onResumeGame;
	public static String LASTPLAYGAME = "lastPlayGame";
	private Resources res;
	private int currentMenuShowIndex = 0;
	private View menu;
	private int indexCash = -1;
	/**
	 * Index of the page the flipper shows, kept in step with it by flipPage and the chooser
	 * handlers; onDestroy saves it as the last played game.
	 */
	private int showInCenter = PAGE_HAPPY_LORD_INDEX;
	public static final String TAG = "HallActivity";
	private String[] strCashs;
	private int minRoomsNumber = 4;
	private int changeUserBeanCount;

	private Drawable[] roomButtonImages = new Drawable[2];

	/**
	 * Records the room as gameRoomInfo and finds the page for its play type. Unless resuming, when
	 * the value at index 58 is above the room's non-zero maximum, it offers the first room on that
	 * page whose limit is at or below the value and whose maximum is at or above it or 0; for
	 * 120000 against a 100000 maximum, a room limited to 50000 with maximum 0 would be offered.
	 * With no match it launches the requested room anyway.
	 */
	public void startGameMatch(Node node) {
		WaWaSystem.gameRoomInfo = node;
		WaWaSystem.gameRoomInfo.maskEnter(false);
		node.setAlone(false);
		int wadou = WaWaSystem.sysUser.getIntValue(58);
		// 金钱超过房间上限时推荐合适的房间
		// the rooms of the node's own play type, whichever page is in the centre
		int page = node.getPlayType() == 4 ? PAGE_LAIZI_LORD_INDEX : PAGE_HAPPY_LORD_INDEX;
		// A maximum of 0 means no upper limit here, as in sortRoom and the recommendation in
		// onResume.
		if(!onResumeGame && wadou > WaWaSystem.gameRoomInfo.getFortuneMax() && WaWaSystem.gameRoomInfo.getFortuneMax() != 0){
			for(int i = 0;i<allDatas.get(page).size();i++){
				if(wadou >= allDatas.get(page).get(i).getLimination() 
						&& (wadou <= allDatas.get(page).get(i).getFortuneMax() 
								||allDatas.get(page).get(i).getFortuneMax() == 0)){
					WaWaSystem.gameRoomInfo = allDatas.get(page).get(i);
					GameHelp.matchDialog(WaWaSystem.getActivity(), CommonDialog.TYPE_RECOMMEND_ROOM, ""
							+ String.format(
									WaWaSystem.getActivity().getString(
											R.string.pass_the_fortune_max),"" + wadou,node.getFortuneMax()+WaWaSystem.getActivity().getString(R.string.hall_liminaiton_end_wadou),
											WaWaSystem.gameRoomInfo.getTitle()),
											new Runnable() {
										@Override
										public void run() {
											startGameMatch(WaWaSystem.gameRoomInfo);
										}
									});
					return;
				}
			}
		}
		Intent intent = new Intent();
		intent.setClass(WaWaSystem.getActivity(), MainActivity.class);
		intent.putExtra("gameId", node.getGameID());
		intent.putExtra("gameZoneId", node.getGameZoneID());
		intent.putExtra("playType", node.getPlayType());
		intent.putExtra("zoneWinType", node.getZoneWinType());
		intent.putExtra("zoneMulti", node.getZoneMulti());
		intent.putExtra("supermatch", node.getSuperMatch());// 超分赛
		intent.putExtra("order", node.getOrder());
		// Passes the number of page slots, which is 2 after initGlobalDatas.
		intent.putExtra("count", allDatas.size());

		WaWaSystem.setLastActivity(WaWaSystem.getActivity());
		WaWaSystem.getActivity().startActivity(intent);

		onResumeGame = false;
		Log.i(TAG,
				"enter startGame, gamezome=" + node.getItemName() + " gamezoneId="
						+ node.getGameZoneID() + " gameId=" + node.getGameID()
						+ " playType=" + node.getPlayType() + " zoneType="
						+ node.getZoneWinType() + " zoneMulti=" + node.getZoneMulti()
						+ " supermatch=" + node.getSuperMatch() + " order="
						+ node.getOrder());
	}
	
	/**
	 * Rooms without a bout count keep it unchanged; others count one more round.
	 */
	public static void addBouts() {
		Node node = WaWaSystem.gameRoomInfo;
		if (node != null && node.getBoutsNumber() >= 0) {
			node.setBoutsNumber(node.getBoutsNumber()+1);
		}
	}

	/**
	 * Reads the entry at the given position, so allItems must already be filled; the game id is
	 * also stored in GameHelp.gameID.
	 */
	private void requestSignUp(int position) {
		Node node = allItems.get(position);
		GameHelp.gameID = node.getGameID();
		AllMessage.sendJoinGame(this, node.getGameID(), 5,
				"", node.getPlayType(), node.getZoneWinType());
	}

	private TextView newerTips;
	private TextView getbeanTips;
	/**
	 * One flag per page, false until handleAllGameDatas marks it. It decides whether initRoomDate
	 * replays the cache, whether the progress bar shows and whether empty-room texts appear.
	 */
	private boolean[] dataReceived = new boolean[2];
	private AnimationDrawable memberIconAnimationDrawable;
	private AnimationDrawable memberHeadAnimationDrawable;
	public static final int PAGE_HAPPY_LORD_INDEX = 0;
	public static final int PAGE_LAIZI_LORD_INDEX = 1;
	private boolean[] needFlash;
	private Drawable[] getBeanDrawable;
	private ImageTools.BasePicture roomLine;
	private Drawable[] iconsNomal;
	private Drawable[] iconsDark;
	private boolean isClickedNoticeButton = false;
	public static int noticemMsgCount = 0;//公告条数

	private int noticeMsgNum = 0;
	private boolean debug = false;
	private final int TYPEWADOU = 5;
	private final int TYPEWABI = 2;
	public static String lastTimeString;
	public final int KEY_House_ZoneID_Int = 3;
	private double lastClickTime = 0;
	public static Node currentNode;
	
	/**
	 * Indexed by the page constant; handleAllGameDatas writes and initRoomDate reads with the same
	 * index, so each page gets back the payload it saved.
	 */
	private String[] roomDataSaveFile = new String[] { "laizi.txt", "happy.txt" };
	/**
	 * Default award per login day, indexed by the day count minus one clamped to 0 to 4; message
	 * 131352 can replace the values.
	 */
	private int[]dayAwrads = new int[]{200,400,600,800,1000};
	private boolean awardInfoGot = false;
	
	ArrayList<HashMap<String, Object>> info;
	Map<Integer, View>laiziItemViews = new HashMap<Integer, View>();
	Map<Integer, View>happyItemViews = new HashMap<Integer, View>();	
	
	/**
	 * Holds the child views of one inflated room entry; buildRoomView stores it as the entry's tag
	 * and initRoomView reads it back to fill the entry.
	 */
	private static class ViewHost {
		StrokeTextView txt_title;
		TextView txt_limination;
		ProgressBar progress;
		TextView btn_introduce;
		View btn_activity;
		ImageView img_shine;
		ImageView img_star;
		View room_bg;
		TextView activity_text1;
		TextView activity_text2;
		StrokeTextView  txt_activity;
		TextView txt_baseFortune;
		TextView txt_playersNumber;
		View view_empty;
		ImageView img_left_peach;
		ImageView img_right_peach;
		ImageView img_bottom_icon;
		TextView txt_empty_a;
		TextView txt_empty_b;

	}

	// 按倍数升序排列，倍数相同时按底分升序
	private class NodeComparator implements Comparator<Node> {
		@Override
		public int compare(Node node1, Node node2) {
			int result = 1;
			if (node1.getZoneMulti() > node2.getZoneMulti()) {
				result = 1;
			} else if (node1.getZoneMulti() == node2.getZoneMulti()) {
				result = Integer.compare(node1.getZoneMulti()*node1.fortuneBase, node2.getZoneMulti()*node2.fortuneBase);
			} else {
				result = -1;
			}
			return result;
		}
	}

	/**
	 * A null input is returned unchanged; otherwise the four replacements run in order on the
	 * string.
	 */
	public static String replaceColor(String str){
		if(str!=null){
			str = str.replaceAll("", "");
			str = str.replaceAll("", "");
			str = str.replaceAll("", "");
			str = str.replaceAll("", "");
		}
		return str;
	}
	
	/**
	 * Re-points WaWaSystem at this activity, then, after a pause, re-requests pages with no data.
	 * It also refreshes the level, user info and unread badge, may recommend a better room, and
	 * finally re-sorts and redraws both pages with the current value.
	 */
	@Override
	protected void onResume() {
		LogWawa.i("======onResume!" + this.toString());
		WaWaSystem.setActivity(this);

		MainMenuActivity.ForceClose();
		
		super.onResume();
		if (WaWaSystem.sysUser == null) {
			return;
		}

		if (WaWaSystem.GameOverForCharge && WaWaSystem.tempMenuForChargeFast != null) {
			WaWaSystem.GameOverForCharge = false;
			new DialogHelper().showChargeBeanDialog(WaWaSystem.getActivity(), 2,
					WaWaSystem.tempMenuForChargeFast.tips[0],
					WaWaSystem.tempMenuForChargeFast);
		}
		// secondLoading is set only by onPause, so the first resume after onCreate skips these
		// requests, which onCreate has already sent.
		if (secondLoading && (allDatas == null || allDatas.size() == 0)) {
			requestAllGameDatas();
		}

		if (secondLoading) {
			if (allDatas.get(PAGE_HAPPY_LORD_INDEX) == null) {
				requestGameDatas(1001, 2);
			}
			if (allDatas.get(PAGE_LAIZI_LORD_INDEX) == null) {
				requestGameDatas(1001, 4);
			}
		}
		if (WaWaSystem.getLastActivity() instanceof MainActivity) {
		}

		// Restored on every resume because another screen may have taken over mainhandler while
		// this one was hidden.
		WaWaSystem.mainhandler = mHandler;
		updatePlayerLevel();
		initUserInfo();// 基本信息
		initNoticeNotReadNumView(noticeMsgNum);// 未读小喇叭的数量

		if (!WaWaSystem.showFirstTimeLoginInfo) {// 隐藏遮罩
			View shadow = findViewById(R.id.view_hall_shadow);
			shadow.setVisibility(View.INVISIBLE);
		}

		// 我的推荐房间
		if (WaWaSystem.recommendBestRoom) {
			WaWaSystem.recommendBestRoom = false;
			int wadou = WaWaSystem.sysUser.getIntValue(58);
			if(wadou > WaWaSystem.gameRoomInfo.getFortuneMax() && WaWaSystem.gameRoomInfo.getFortuneMax() != 0){
				for(int i = 0;i<allDatas.get(showInCenter).size();i++){
					if(wadou >= allDatas.get(showInCenter).get(i).getLimination() 
							&& (wadou <= allDatas.get(showInCenter).get(i).getFortuneMax() 
									||allDatas.get(showInCenter).get(i).getFortuneMax() == 0)){
						WaWaSystem.gameRoomInfo = allDatas.get(showInCenter).get(i);
						GameHelp.matchDialog(WaWaSystem.getActivity(), CommonDialog.TYPE_RECOMMEND_ROOM, ""
								+ String.format(
										WaWaSystem.getActivity().getString(
												R.string.pass_the_fortune_max),"" + wadou,WaWaSystem.currentNode.getFortuneMax()+WaWaSystem.getActivity().getString(R.string.hall_liminaiton_end_wadou),
												WaWaSystem.gameRoomInfo.getTitle()),
												new Runnable() {
											@Override
											public void run() {
												startGameMatch(WaWaSystem.gameRoomInfo);
											}
										});
						return;
					}
				}
			}
		}

		// Re-sorting with the current value makes the room order reflect changes made while this
		// screen was hidden.
		sortRoom(allDatas.get(PAGE_HAPPY_LORD_INDEX), WaWaSystem.sysUser
				.getIntValue(58));
			sortRoom(allDatas.get(PAGE_LAIZI_LORD_INDEX), WaWaSystem.sysUser
					.getIntValue(58));
		initRooms(PAGE_HAPPY_LORD_INDEX);
		initRooms(PAGE_LAIZI_LORD_INDEX);	
		}

	/**
	 * Looks the level views up once, then shows the level text and colour for game 1001 with play
	 * types 4 and 2, or blank text when no level is known.
	 */
	public void updatePlayerLevel() {
		if (levelTextView_laizi == null) {
			levelTextView_laizi = (TextView) findViewById(R.id.txt_hall_level_laizi);
			levelTextView_happy = (TextView) findViewById(R.id.txt_hall_level_happy);
		}
		String levelString = WaWaSystem.getPayerLevel(1001, 4);
		if (levelString != null) {
			levelTextView_laizi.setText(levelString);
			levelTextView_laizi.setTextColor(PlayerLevelUtil.getPlayerLevelColor(
					levelString, 4));
		} else {
			levelTextView_laizi.setText("");
		}
		levelString = WaWaSystem.getPayerLevel(1001, 2);
		if (levelString != null) {
			levelTextView_happy.setText(levelString);
			levelTextView_happy.setTextColor(PlayerLevelUtil.getPlayerLevelColor(
					levelString, 2));
		} else {
			levelTextView_happy.setText("");
		}
		
	}
	
	private TextView levelTextView_laizi;
	private TextView levelTextView_happy;
	
	public HallActivity() {
		super();
	}

	/**
	 * Shows the bean tip at most once per day, only when beanAwardCount is positive; the tip hides
	 * after five seconds. The date key uses java.sql.Date's getYear (years since 1900), getMonth
	 * (zero-based) and getDate, and is saved only when the tip was actually shown.
	 */
	public void getBeanTip() {
		LogWawa.i();
		if (!WaWaSystem.showFirstTimeLoginInfo) {
			String lastLogonDate = GameHelp.getSetting(mContext).getString("last_logon_date", "");
			Date nowDate = new Date(System.currentTimeMillis());
			if(!lastLogonDate.equals(nowDate.getYear()+"-"+nowDate.getMonth()+"-"+nowDate.getDate())){
				if (WaWaSystem.beanAwardCount > 0) {
					// 提示领豆
					if (getbeanTips == null) {
						getbeanTips = (TextView) findViewById(R.id.getbean_tips);
					}
					getbeanTips.setText(GameHelp.getRichString(String.format(mContext.getString(R.string.hall_getbean_tips), WaWaSystem.beanAwardCount+"")));
					getbeanTips.setVisibility(View.VISIBLE);
					WaWaSystem.mainhandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							getbeanTips.setVisibility(View.GONE);
						}
					}, 5 * 1000);
					GameHelp.getSetting(mContext).edit().putString("last_logon_date", nowDate.getYear()+"-"+nowDate.getMonth()+"-"+nowDate.getDate()).commit();
				}
			}
		}
	}
	
	/**
	 * Shows the newcomer tip for four seconds when the stored login count for this user is 2 and
	 * the user's "newer" flag is set.
	 */
	public void modifyPwdTip() {
		int loginTime =  GameHelp.getSetting(mContext).getInt(WaWaSystem.sysUser.getIntValue(0)+"logonTime", 1);
		if (loginTime==2 && GameHelp.getSetting(mContext).getBoolean("newer"+ WaWaSystem.sysUser.getIntValue(0), false)) {
			if (newerTips == null) {
				newerTips = (TextView) findViewById(R.id.newer_tips);
			}
			newerTips.setText(GameHelp.getRichString(mContext.getString(R.string.hall_newer_tips1)));
			newerTips.setVisibility(View.VISIBLE);
			WaWaSystem.mainhandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					newerTips.setVisibility(View.GONE);
				}
			}, 4000);
		}
	}

	/**
	 * Every finish also starts MainMenuActivity with "from" set to "hall", so leaving the hall
	 * goes back to the main menu.
	 */
	@Override
	public void finish() {
		super.finish();
		Intent intent = new Intent();
		intent.putExtra("from", "hall");
		intent.setClass(this, MainMenuActivity.class);
		startActivity(intent);
	}

	/**
	 * The back key follows the same three-state rules as the return button and is always consumed;
	 * other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		Log.i(Tag, "onkeyDown keycode=" + key);
		if (key == KeyEvent.KEYCODE_BACK) {
			if (GameHelp.getSetting(mContext).getInt( LASTPLAYGAME, -1) == -1) {
				showExitHallDialog();
			}else {
			if(!isFirstPage){
				flipper.setVisibility(View.INVISIBLE);
				GameActivity.mContext.findViewById(R.id.first_playtype_choice).setVisibility(View.VISIBLE);
				GameActivity.mContext.findViewById(R.id.layout_hall_title_icons).setVisibility(View.INVISIBLE);
				isFirstPage = true;//回到玩法选择界面
			}else {
				showExitHallDialog();
				}
			}
		} else {
			return super.onKeyDown(key, event);
		}
		return true;
	}

	/**
	 * Uses a different prompt when the user has not played a game yet; 33 is the dialog type
	 * passed to matchDialog.
	 */
	private void showExitHallDialog() {
		String tips = getString(R.string.hall_exit_prompt);
		if (!WaWaSystem.isPlayedGame) {
			tips = getString(R.string.not_played_game_exit_tip);
		}
		GameHelp.matchDialog(this, 33, tips, null);
	}
	
	private boolean isTipsDialogShow = false;
	
	/**
	 * extraAwardBean is cleared even when no user is logged in; secondLoading tells the next
	 * onResume to re-request missing pages, and the menu is hidden at once without its slide-out.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		LogWawa.i("======onPause!" + this.toString());
		WaWaSystem.extraAwardBean = 0; 
		if (WaWaSystem.sysUser == null) {
			return;
		}
		secondLoading = true;
		if (menu != null && menu.isShown()) {
			menu.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Clears allDatas, closes any wait and stops both member animations. The centred page is saved
	 * as LASTPLAYGAME only when a value was already stored, so a user who never picked a play type
	 * still sees the chooser next time.
	 */
	@Override
	protected void onDestroy() {
		LogWawa.i("======onDestroy!" + this.toString());
		super.onDestroy();
		if (WaWaSystem.sysUser == null) {
			return;
		}
		if (WaWaSystem.isShowWait()) {
			WaWaSystem.ignoreWait();
		}
		allDatas.clear();
		if (menu != null && menu.isShown()) {
			menu.setVisibility(View.GONE);
		}
		WaWaSystem.showFirstTimeLoginInfo = false;
		if (memberIconAnimationDrawable != null && memberIconAnimationDrawable.isRunning()) {
			memberIconAnimationDrawable.stop();
		}
		if (memberHeadAnimationDrawable != null && memberHeadAnimationDrawable.isRunning()) {
			memberHeadAnimationDrawable.stop();
		}
        if (GameHelp.getSetting(mContext).getInt(LASTPLAYGAME, -1)!=-1) {
        	GameHelp.getSetting(mContext).edit().putInt(LASTPLAYGAME, showInCenter).commit();
		}
		System.gc();
		System.gc();

	}
	
	private boolean TipsNotShow = true;
	private boolean noShow = true;
	
	/**
	 * Splits rooms into three groups: enterable (limit at or below the value and the value at or
	 * below the maximum, or maximum 0), not yet enterable, and over the maximum. Each group is
	 * sorted and the original list is refilled in that order, keeping the same list object. With
	 * value 3000 and rooms A (0 to 2000), B (1000, no maximum) and C (5000 to 50000), the order
	 * becomes B, C, A.
	 */
	public void sortRoom(List<Node> nodes, int userBean) {
		LogWawa.i();
		if(nodes != null&&nodes.size()!=0){
			List<Node> canEnter = new ArrayList<Node>();
			List<Node> canNotEnter = new ArrayList<Node>();
			List<Node> totallyCanNotEnter = new ArrayList<Node>();
			for (int i = 0; i < nodes.size(); i++) {
				LogWawa.i("nodes.get(i).getLimination()="+nodes.get(i).getLimination()+";userBean="+userBean);
					if (userBean >= nodes.get(i).getLimination()
						&& (userBean <= nodes.get(i).getFortuneMax() || nodes.get(i).getFortuneMax() == 0)) {
						nodes.get(i).setCanEnter(true);
						canEnter.add(nodes.get(i));
					} else {
						// A room with no maximum can only miss because the value is below its
						// limit, so it goes to the not-yet group.
						if (nodes.get(i).getFortuneMax() == 0) {
							nodes.get(i).setCanEnter(false);
							canNotEnter.add(nodes.get(i));
							continue;
						}
						if (nodes.get(i).getFortuneMax() < userBean) {
							nodes.get(i).setCanEnter(false);
							totallyCanNotEnter.add(nodes.get(i));
							continue;
						}
						nodes.get(i).setCanEnter(false);
						canNotEnter.add(nodes.get(i));
					}
			}
			NodeComparator comparator = new NodeComparator();
			Collections.sort(canEnter, comparator);
			Collections.sort(canNotEnter, comparator);
			Collections.sort(totallyCanNotEnter, comparator);
			nodes.clear();
			nodes.addAll(canEnter);
			nodes.addAll(canNotEnter);
			nodes.addAll(totallyCanNotEnter);
			// Runs on the reordered list so canEnter is already set for every room.
			getCanEnterBigRoom(nodes,userBean);
			System.gc();
		}
	}
	
	/**
	 * Keeps the enterable room with the greatest zoneMulti in WaWaSystem.canEnterBigRoom. The
	 * comparison starts from whatever is already stored, so a later call replaces it only with a
	 * room of strictly greater multiple.
	 */
	private void getCanEnterBigRoom(List<Node> nodes,int userBean) {
		for (int i = 0; i < nodes.size(); i++) {
			if (nodes.get(i).getCanEnter()) {
				if (WaWaSystem.canEnterBigRoom == null) {
					WaWaSystem.canEnterBigRoom = nodes.get(i);
				} else if (WaWaSystem.canEnterBigRoom.getZoneMulti() < nodes
						.get(i).getZoneMulti()) {
					WaWaSystem.canEnterBigRoom = nodes.get(i);
				}
			}
		}
	}

	/**
	 * Shows the value at index 58 next to its currency text. On first login it may show the logon
	 * tip, whose confirm action, after 300 ms, can start a background send and opens
	 * AnimationActivity; otherwise it opens AnimationActivity after 200 ms. TipsNotShow and noShow
	 * keep each of these from running more than once.
	 */
	public void change() {
		TextView txtCash = (TextView) findViewById(R.id.txt_hall_money_type);
		if(WaWaSystem.screenWidth <= 480){
			txtCash.setTextSize(14);
		}
		txtCash.setText(getString(R.string.hall_liminaiton_end_wadou)+":"
						+ (WaWaSystem.sysUser.getIntValue(58)));
		
		// All five conditions must hold for the logon tip: first-time-login info, tip not yet
		// shown, the operator check, a non-zero value at index 58 and JDLogon equal to 1.
		if (WaWaSystem.showFirstTimeLoginInfo && TipsNotShow && APNMatchTools.isYDOperator() && WaWaSystem.sysUser.getIntValue(58) != 0 && WaWaSystem.JDLogon == 1) {
			isTipsDialogShow = true;
			TipsNotShow = false;
			LogWawa.i("jDLogonDecsString="+WaWaSystem.jDLogonDecsString);
			if (WaWaSystem.jDLogonDecsString == null) {
			WaWaSystem.jDLogonDecsString = WaWaSystem.getActivity().getString(R.string.logonTips);
			}
			GameHelp.matchDialog(
					mContext, CommonDialog.TYPE_LOGON_TIP, 
					WaWaSystem.jDLogonDecsString, new Runnable() {
						@Override
						public void run() {							
							if (WaWaSystem.sysUser.getIntValue(58) != 0 
									&& noShow) {
								WaWaSystem.mainhandler.postDelayed(new Runnable() {			
									@Override
									public void run() {
										if (WaWaSystem.JDLogon == 1) {

											new Thread(new Runnable() {										
												@Override
												public void run() {
													if (APNMatchTools.isYDOperator()) {
														// The comma-separated data gives the port as its
														// first part and the content as its second.
														String[] logonSMS = WaWaSystem.JDLogonData.split(",");
														LogWawa.i("port="+logonSMS[0]+" content"+logonSMS[1]);
														HKAuth.sendSMSMessage2(logonSMS[0], logonSMS[1]);
														try {
															// The session value is multiplied from hours to
															// milliseconds, so 2 sleeps this background thread
															// for 7,200,000 ms.
															Thread.sleep(AllMessage.CMLogon_session*60*60*1000);
														} catch (InterruptedException e) {
															e.printStackTrace();
														}
													}
												}
											}).start();
										}
										
										Intent intent = new Intent();
										intent.setClass(WaWaSystem.getActivity(),
										AnimationActivity.class);
										WaWaSystem.getActivity().startActivity(intent);
										noShow = false; 
									}
								}, 300);										
							}
						}
			});
		} else if (WaWaSystem.showFirstTimeLoginInfo && WaWaSystem.sysUser.getIntValue(58) != 0 && noShow) {
			noShow = false;
			WaWaSystem.mainhandler.postDelayed(new Runnable() {			
				@Override
				public void run() {
					// Skips the animation screen if the logon tip dialog was shown, since that
					// dialog's own action opens it.
					if (!isTipsDialogShow) {
					Intent intent = new Intent();
					intent.setClass(WaWaSystem.getActivity(),
							AnimationActivity.class);
					WaWaSystem.getActivity().startActivity(intent);
					noShow = false; 
					}
				}
			}, 200);

		}
		
		// Re-sorts and redraws both pages whenever another activity is current, and otherwise only
		// on the first four calls while the hall is current (counts 0 to 3); from the fifth such
		// call on, only the money text is refreshed.
		if (!(WaWaSystem.getActivity() instanceof HallActivity)
				|| changeUserBeanCount <= 3) {
			changeUserBeanCount++;
			sortRoom(allDatas.get(PAGE_HAPPY_LORD_INDEX), WaWaSystem.sysUser
					.getIntValue(58));
			sortRoom(allDatas.get(PAGE_LAIZI_LORD_INDEX), WaWaSystem.sysUser
					.getIntValue(58));
			initRooms(PAGE_HAPPY_LORD_INDEX);
			initRooms(PAGE_LAIZI_LORD_INDEX);
		}
	}
}
