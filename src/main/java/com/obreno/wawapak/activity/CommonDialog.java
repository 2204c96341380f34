/*
 * A modal game dialog whose layout, size, background, button labels and click actions are all
 * chosen from the integer dialogType given to a constructor. The constructors store the tip text,
 * a per-type payload in object, and an optional title, extra type or success flag. If the given
 * activity is null or finishing, they use WaWaSystem.getActivity() instead. onCreate runs
 * initDialog, which calls initWindow, initButton and initTextView in that order and then one
 * type-specific init method that attaches click handlers to the btnYes, btnCancel and btnClose
 * fields found earlier. Many handlers read or reset static WaWaSystem charge and navigation flags,
 * run a Runnable payload, or start HallActivity or MainMenuActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.obreno.wawapak.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.unipay_sdk.R;
import com.galvavio.game.BActivity;
import com.galvavio.game.util.LogWawa;
import com.galvavio.imageFactory.ImageFactory;
import com.galvavio.imageFactory.ImageTools;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.communication.APNMatchTools;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.hall.HallActivity;
import com.obreno.wawapak.member.MemberManager;
import com.obreno.wawapak.party3.Party3Util;
import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.scene.HKAuth;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.ChargeManager;
import com.obreno.wawapak.util.DisplayAdapter;
import com.obreno.wawapak.util.ExitApplication;
import com.obreno.wawapak.util.Locale;

/**
 * 通用对话框
 */
public class CommonDialog extends Dialog implements ImageTools.ImageUser {

	/**
	 * Negative types pick the shared Runnable handlers at the end of initDialog. They match no
	 * case in the layout or button switches, so they get the default layout and the "确定" button.
	 */
	public static final int TYPE_BTN_YES_RUNNABLE = -1;
	public static final int TYPE_BTN_CLOSE_RUNNABLE = -2;
	public static final int TYPE_BTN_BOTH_RUNNABLE = -3;
	public static final int TYPE_NOTICE = 100;
	public static final int TYPE_LOGON_TIP = 70;
	public static final int TYPE_SURE = 80;
	public static final int TYPE_GET_BEAN = 77;
	public static final int TYPE_INFO = 111;
	public static final int TYPE_INFO_EXTRA_AWARD = 112;
	public static final int TYPE_FIND_PASS = 222;
	public static final int TYPE_ACHIEVEMENT = 444;
	public static final int TYPE_CANCELWAIT = 999;
	public static final int TYPE_MATCHGAME = 888;
	public static final int TYPE_WAITCONTINUE = 777;
	public static final int TYPE_KNOWN = 666;
	public static final int TYPE_RECIVIED_JINDOU = 88;
	public static final int TYPE_DOUBLE_CONFIRM = 333;
	public static final int TYPE_REGISTER = 555;
	public static final int TYPE_RECIVIED_JINDOU_REDMEMBER = 99;
	public static final int TYPE_RECOMMEND_ROOM = 1111;
	public static final int TYPE_RECIVIED_GIFT = 90;
	public static final int TYPE_NEW_GET_BEAN = 1122;
	public static final int TYPE_CHARGE_ERROR_ALIPAY =113;
	/**
	 * Checkbox state for the TYPE_NOTICE dialog. It is loaded from the "FLAG_NOTICE" preference,
	 * toggled by the check button and written back on confirm.
	 */
	private boolean flag_notice = false;
	/**
	 * Set only by the boolean constructor. The two received-jindou types use it to choose image 0
	 * (true) or image 1 (false) from the smile_face drawables.
	 */
	private boolean success;//是否成功返回

	/**
	 * Activity the dialog works against. The constructors replace a null or finishing activity
	 * with WaWaSystem.getActivity(), and show() may replace it again before a delayed show.
	 */
	Activity mContext;
	Button btnCancel;
	Button btnYes;
	FrameLayout btnClose;
	int dialogType;
	/**
	 * Type forwarded to GameHelp.matchDialog when a TYPE_DOUBLE_CONFIRM dialog is confirmed. Only
	 * the five-argument constructor sets it, so it is 0 otherwise.
	 */
	int doubleConfirmDialogType;
	String tips = "";
	String title = null;
	TextView tvInfo;
	ChargeMenu menu;
	Bundle bundle;
	DisplayAdapter adapter;
	ImageView recejindouImg;
	/**
	 * Per-type payload. Depending on dialogType it is read as a Runnable, a ChargeMenu, a Bundle
	 * holding a "menu" entry and a "point" int, a comma-separated String, or an Object[] of one
	 * Drawable and three Strings.
	 */
	Object object;
	float heightScale = 0.598f;
	ImageView imvTitle;

	/**
	 * Base constructor and the only one that also installs a cancel listener. The dialog is built
	 * later, in onCreate, so field values set here are what initDialog sees.
	 */
	public CommonDialog(Activity context,int dialogType,String tips,Object object) {
		super(context);
		this.tips = tips;
		this.object = object;
		this.dialogType = dialogType;
		this.mContext = context;

		// A finishing activity can no longer host a window, so the dialog falls back to the
		// system's current activity. Note that super(context) has already run with the original
		// argument.
		if (context == null || context.isFinishing()){
			mContext = WaWaSystem.getActivity();
		}

		System.out.println("----------------commondialog--------------");
		System.out.println("----------------tips="+tips);
		System.out.println("----------------dialogType="+dialogType);
		System.out.println(mContext);
		// Routes the hardware volume keys to the music stream while the dialog has focus.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC); 
		// Each constructor registers the dialog with ImageFactory as an ImageUser, through
		// getTipDialogBg in initWindow. notifyDestroy on dismiss tells ImageFactory the images
		// created for this dialog are no longer needed.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ImageFactory.notifyDestroy(CommonDialog.this);
				switch (dialogType) {
				case TYPE_CHARGE_ERROR_ALIPAY:
					
					break;
				}
			}
		});

		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				switch (dialogType) {
				case TYPE_CHARGE_ERROR_ALIPAY:
					break;
				}
			}
		});
	}


	/**
	 * Unlike the other constructors, this one sets no cancel listener. doubleConfirmDialogType is
	 * forwarded by initChargeDoubleConfirmDialog.
	 */
	public CommonDialog(Activity context,int dialogType,String tips,Object object,int doubleConfirmDialogType) {
		super(context);
		this.tips = tips;
		this.object = object;
		this.dialogType = dialogType;
		this.doubleConfirmDialogType = doubleConfirmDialogType;
		this.mContext = context;

		if (context == null || context.isFinishing()){
			mContext = WaWaSystem.getActivity();
		}

		System.out.println("----------------commondialog--------------");
		System.out.println("----------------tips="+tips);
		System.out.println("----------------dialogType="+dialogType);
		System.out.println(mContext);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ImageFactory.notifyDestroy(CommonDialog.this);
			}
		});
	}
	
	/**
	 * A non-null title replaces the default "提示" title drawn into the generated background, but
	 * only for types that reach the default or TYPE_GET_BEAN/TYPE_RECOMMEND_ROOM background cases.
	 */
	public CommonDialog(Activity context,int dialogType,String tips,Object object,String title) {
		super(context);
		this.tips = tips;
		this.object = object;
		this.dialogType = dialogType;
		this.title = title;
		this.mContext = context;

		if (context == null || context.isFinishing()){
			mContext = WaWaSystem.getActivity();
		}

		System.out.println("----------------commondialog--------------");
		System.out.println("----------------tips="+tips);
		System.out.println("----------------dialogType="+dialogType);
		System.out.println(mContext);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC); 
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ImageFactory.notifyDestroy(CommonDialog.this);
				switch (dialogType) {
				case TYPE_CHARGE_ERROR_ALIPAY:
					
					break;
				}
			}
		});

	}

	/**
	 * isSuccess chooses the face image shown by TYPE_RECIVIED_JINDOU and
	 * TYPE_RECIVIED_JINDOU_REDMEMBER dialogs.
	 */
	public CommonDialog(Activity context,int dialogType,String tips,Object object,boolean isSuccess) {
		super(context);
		this.tips = tips;
		this.object = object;
		this.dialogType = dialogType;
		this.mContext = context;
		this.success = isSuccess;

		if (context == null || context.isFinishing()){
			mContext = WaWaSystem.getActivity();
		}

		System.out.println("----------------commondialog--------------");
		System.out.println("----------------tips="+tips);
		System.out.println("----------------dialogType="+dialogType);
		System.out.println(mContext);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC); 
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ImageFactory.notifyDestroy(CommonDialog.this);
			}
		});
	}



	/**
	 * The whole view tree is built here rather than in a constructor, so everything initDialog
	 * reads (tips, object, title, success) must be set before the dialog is first shown.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		initDialog();
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Inflates the layout for the type, sizes the window from the screen and the number of tip
	 * lines, runs the DisplayAdapter text scaling, and paints a generated title background.
	 * findViewById in the later init methods works only after this has called setContentView.
	 */
	protected void initWindow(){
		View commonDialogView = null;
		LayoutInflater layoutInflater = getLayoutInflater();
		// Several types share a layout. Any type not listed, including the negative Runnable types
		// and TYPE_INFO, gets the upomp_lthj_myinfo layout.
		switch (dialogType) {
		case TYPE_RECIVIED_JINDOU:
			commonDialogView = layoutInflater.inflate(com.obreno.wawagame.jjlord3TH.R.layout.hall_recevied_jindou, null);
			break;
		case TYPE_RECIVIED_JINDOU_REDMEMBER:
			commonDialogView = layoutInflater.inflate(com.obreno.wawagame.jjlord3TH.R.layout.hall_recevied_jindou, null);
			break;
		case 2://充值中心
		case 4://网络连接中断
		case TYPE_REGISTER:
		case 26://没有斗数
		case TYPE_GET_BEAN://直接充值
		case TYPE_RECOMMEND_ROOM:
		case TYPE_DOUBLE_CONFIRM://二次确认的充值
			commonDialogView = layoutInflater.inflate(R.layout.upomp_lthj_quick_reg_result, null);
			break;
		case 20:
			commonDialogView = layoutInflater.inflate(R.layout.upomp_lthj_quick_bind_result, null);
			break;
		case TYPE_RECIVIED_GIFT://道具
			commonDialogView = layoutInflater.inflate(R.layout.upomp_lthj_quick_bindcard, null);
			break;
			
		case TYPE_CHARGE_ERROR_ALIPAY:
			commonDialogView = layoutInflater.inflate(R.layout.upomp_lthj_quick_reg_result, null);
			break;
		case 33://退出游戏点击退出
		case TYPE_NOTICE:
			commonDialogView = layoutInflater.inflate(R.layout.upomp_lthj_quick_reg_confirm, null);
			break;
		case 3://exit current game
			commonDialogView = layoutInflater.inflate(R.layout.upomp_lthj_myinfo, null);
			break;

		default:
			commonDialogView = layoutInflater.inflate(R.layout.upomp_lthj_myinfo, null);
			break;
		}
		// requestWindowFeature must come before setContentView, which is why it sits between
		// inflation and the setContentView calls below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		// Taking the larger side as width and the smaller as height gives landscape dimensions
		// whatever the current orientation reports.
		int scrWidth = Math.max(getWindow().getWindowManager().getDefaultDisplay().
				getWidth(), getWindow().getWindowManager().getDefaultDisplay().getHeight());
		int scrHeight = Math.min(getWindow().getWindowManager().getDefaultDisplay().
				getWidth(), getWindow().getWindowManager().getDefaultDisplay().getHeight());
		float heightScale;
		// The local heightScale grows with the estimated line count of tips. A single-line tip of
		// 45 characters counts as 3 lines, which gives 0.54. A null tip uses 0.598.
		if (tips != null) {
			int currentLineCont = caculateLine(tips);
			if (currentLineCont < 3){
				heightScale = 0.451f;
			}else if(currentLineCont >= 3 && currentLineCont <5){
				heightScale = 0.54f;
			}else if(currentLineCont == 5){
				heightScale = 0.6f;
			}else{
				heightScale = 0.742f;
				
			}
		}else{
			heightScale = 0.598f;
		}
		// Sizes are fractions of the landscape screen. On an 854x480 screen with a 3-line tip, the
		// default case gives 854*0.555 = 473 by 480*0.54 = 259 pixels, truncated by the int cast.
		switch (this.dialogType) {
		case TYPE_NEW_GET_BEAN:
		case TYPE_RECOMMEND_ROOM:
			setContentView(commonDialogView, new ViewGroup.LayoutParams((int)(scrWidth*0.555f), (int)(scrHeight*heightScale)));
			break;
		case TYPE_RECIVIED_JINDOU:
			setContentView(commonDialogView, new ViewGroup.LayoutParams((int)(scrWidth*0.85f), (int)(scrHeight*0.85f)));
			break;
		case TYPE_RECIVIED_JINDOU_REDMEMBER:
			setContentView(commonDialogView, new ViewGroup.LayoutParams((int)(scrWidth*0.85f), (int)(scrHeight*0.85f)));
			break;
		case 33:
		case TYPE_RECIVIED_GIFT:
			// 礼包
			setContentView(commonDialogView, new ViewGroup.LayoutParams((int)(scrWidth*0.7f), (int)(scrHeight*0.7f)));
			break;
		default:
			setContentView(commonDialogView, new ViewGroup.LayoutParams((int)(scrWidth*0.555f), (int)(scrHeight*heightScale)));

			break;
		}

		// Text and view sizes are scaled against a reference of 240 dpi and 854x480. btnClose is
		// registered under view type 15 before adapt() runs. initAchievementDialog and the
		// countdown thread later read textSizeScalePX from this adapter.
		adapter = new DisplayAdapter(commonDialogView, mContext);// 创建文字大小适配对象
		adapter.setStandardDPI(240)
				.setStandardSize(854, 480)
				.addViewType(com.obreno.wawagame.jjlord3TH.R.id.btnClose, 15)// 设置ImageView为按钮形状
				.adapt();// 开始填容

		// The background is generated at the same 854x480 reference scale: 444 wide and
		// 480*heightScale tall for the default title. This keeps the drawn frame in proportion
		// with the window size chosen above.
		RelativeLayout v = (RelativeLayout) findViewById(com.obreno.wawagame.jjlord3TH.R.id.relativelayout_commondialog);
		Drawable vD = null;
		String titleString = "提示";
		int titleStringWidth = 444;
		if (title != null){
			titleString = title;
		}
		switch (dialogType) {
		case TYPE_GET_BEAN://充值详情界面
		case TYPE_RECOMMEND_ROOM:
			// getTipDialogBg receives this dialog as the ImageUser, which is what the
			// notifyDestroy call in the dismiss listener pairs with.
			vD = ImageFactory.getInstance().getTipDialogBg(this, titleString, 444, (int) (480 * heightScale), new Point(10,5)).getDrawable();
			v.setBackgroundDrawable(vD);
			break;
		case TYPE_RECIVIED_GIFT://道具
			vD = ImageFactory.getInstance().getTipDialogBg(this, "新手礼包", 380+300, (int) (480 * 0.85f), new Point(10,5)).getDrawable();
			v.setBackgroundDrawable(vD);
			break;
		case TYPE_RECIVIED_JINDOU:
			vD = ImageFactory.getInstance().getTipDialogBg(this, "提示", 680, (int) (480 * 0.85f), new Point(10,5)).getDrawable();
			v.setBackgroundDrawable(vD);
			break;
		case TYPE_RECIVIED_JINDOU_REDMEMBER:
			vD = ImageFactory.getInstance().getTipDialogBg(this, "提示", 680, (int) (480 * 0.85f), new Point(10,5)).getDrawable();
			v.setBackgroundDrawable(vD);
			break;
		case 33://退出游戏
			vD = ImageFactory.getInstance().getTipDialogBg(this, "提示", 560, 336, new Point(10,5)).getDrawable();
			v.setBackgroundDrawable(vD);
			break;
		default:
			vD = ImageFactory.getInstance().getTipDialogBg(this, titleString, titleStringWidth, (int) (480 * heightScale), new Point(10,5)).getDrawable();
			v.setBackgroundDrawable(vD);
			break;
		}
		// Making the window background transparent leaves only the generated frame visible around
		// the content.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Estimates how many display lines a tip needs, as input to the window height in initWindow.
	 * Text after "[meta font" tags is partly discounted, 30 characters per tag.
	 */
	public int caculateLine(String tips){
		int currentLineCont = 0;
		int cureentTipsLen= 0;
		if (tips != null){
			// split drops trailing empty strings, so a tip ending in a single newline with no
			// other newline yields one element and falls through to the single-line rule of 20
			// characters per line.
			String[] lines = tips.split("\n");
			if (lines!=null&&lines.length>1){
				for (int i=0;i<lines.length;++i){
					String[] metaParts=lines[i].split("\\[meta font");
					// Each line's length is reduced by 30 per "[meta font" tag and divided by 25.
					// One more is added when the length is not a multiple of 25. A 50-character
					// line with one tag gives (50 - 30) / 25 = 0, and 50 % 25 = 0 adds none.
					cureentTipsLen=(lines[i].length()-(metaParts.length-1)*30)/25;
					// The remainder check uses the raw line length rather than the tag-reduced
					// length, so a tagged line can gain one extra line even when the reduced
					// length divides evenly.
					if(lines[i].length()%25!=0)
						cureentTipsLen=cureentTipsLen+1;
					currentLineCont = currentLineCont+cureentTipsLen;
				}
			}else{
				String[] metaParts=tips.split("\\[meta font");
				// A single line uses 20: divide by 20, then add one when the length is not a
				// multiple of 20. A 45-character tip with no tags gives 45 / 20 = 2, plus 1 since
				// 45 % 20 = 5, so 3 lines. An empty tip gives 0.
				cureentTipsLen=(tips.length()-(metaParts.length-1)*30)/20;
				if(tips.length()%20!=0)
					cureentTipsLen=cureentTipsLen+1;
				currentLineCont = currentLineCont+cureentTipsLen;
			}
		}
		return currentLineCont;
	}
	/**
	 * Finds btnYes, btnCancel and btnClose for the type, labels and styles them, and installs
	 * default close handlers. The type-specific init methods called afterwards assume the fields
	 * they use were set here, and they may replace these listeners.
	 */
	protected void initButton(){
		// The image view exists only in the hall_recevied_jindou layout. In other layouts this
		// lookup gives null, and only the two jindou cases use it.
		recejindouImg = (ImageView)findViewById(com.obreno.wawagame.jjlord3TH.R.id.hall_recevied_jindou_imageview);
		switch (dialogType) {
		// Button labels depend on connectivity at creation time: "设置"/"退出" when offline, "重试"/"取消"
		// when online. initNetWorkExceptionDialog repeats the same check to attach matching
		// handlers.
		case 4://网络连接中断
			btnYes = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnYes);
			btnYes.setTextColor(Color.WHITE);
			btnYes.setBackgroundDrawable(BitmapUtil.getDrawable(WaWaSystem.getActivity(), 
					R.drawable.upomp_lthj_button_select));
			ChangeImageButtonStyle.setButtonStateChangeListener(btnYes);

			btnCancel = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnCancel);
			btnCancel.setTextColor(Color.WHITE);
			btnCancel.setBackgroundDrawable(BitmapUtil.getDrawable(WaWaSystem.getActivity(), 
					R.drawable.upomp_lthj_button_select));
			ChangeImageButtonStyle.setButtonStateChangeListener(btnCancel);

			if(!WaWaSystem.isNetworkConnected()){
				btnYes.setText("设置");
				btnCancel.setText("退出");
			}else{
				btnYes.setText("重试");
				btnCancel.setText("取消");
			}
			btnClose = (FrameLayout)findViewById(com.obreno.wawagame.jjlord3TH.R.id.btnClose);
			btnClose.setVisibility(View.GONE);
			findViewById(com.obreno.wawagame.jjlord3TH.R.id.img_btnClose).setVisibility(View.GONE);
			break;
		// The member banner is shown only when MemberManager.canBuyMember() is true. The button
		// row is hidden, so the close control is the only way out apart from the apply view wired
		// in initReceviedjindouDialog.
		case TYPE_RECIVIED_JINDOU:
			//领取斗币
			if (MemberManager.canBuyMember()){
				findViewById(com.obreno.wawagame.jjlord3TH.R.id.hall_recevied_jindou_is_yidong_bg).setVisibility(View.VISIBLE);
			}else{
				findViewById(com.obreno.wawagame.jjlord3TH.R.id.hall_recevied_jindou_is_yidong_bg).setVisibility(View.GONE);
			}
			findViewById(com.obreno.wawagame.jjlord3TH.R.id.linear_buttons).setVisibility(View.GONE);
			if (this.success){
				recejindouImg.setImageDrawable(BitmapUtil.getDrawables(mContext, 
						com.obreno.wawagame.jjlord3TH.R.drawable.smile_face, 1, 2, 1f, true)[0]);
			}else{
				recejindouImg.setImageDrawable(BitmapUtil.getDrawables(mContext, 
						com.obreno.wawagame.jjlord3TH.R.drawable.smile_face, 1, 2, 1f, true)[1]);
			}
			btnClose = (FrameLayout)findViewById(com.obreno.wawagame.jjlord3TH.R.id.btnClose);
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			break;

		// Shows the button row with only the confirm button. initMemberReceviedjindouDialog later
		// sets its click handler and hides the close control again.
		case TYPE_RECIVIED_JINDOU_REDMEMBER:
			//领取斗币
			findViewById(com.obreno.wawagame.jjlord3TH.R.id.hall_recevied_jindou_is_yidong_bg).setVisibility(View.GONE);
			findViewById(com.obreno.wawagame.jjlord3TH.R.id.linear_buttons).setVisibility(View.VISIBLE);
			findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnCancel).setVisibility(View.GONE);
			btnClose = (FrameLayout)findViewById(com.obreno.wawagame.jjlord3TH.R.id.btnClose);
			
			btnClose.setVisibility(View.GONE);
			findViewById(com.obreno.wawagame.jjlord3TH.R.id.img_btnClose).setVisibility(View.GONE);
			if (this.success){
				recejindouImg.setImageDrawable(BitmapUtil.getDrawables(mContext, 
						com.obreno.wawagame.jjlord3TH.R.drawable.smile_face, 1, 2, 1f, true)[0]);
			}else{
				recejindouImg.setImageDrawable(BitmapUtil.getDrawables(mContext, 
						com.obreno.wawagame.jjlord3TH.R.drawable.smile_face, 1, 2, 1f, true)[1]);
			}
			btnYes = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnYes);
			btnYes.setText("我知道了");
			ChangeImageButtonStyle.setButtonStateChangeListener(btnYes);
			btnYes.setBackgroundDrawable(BitmapUtil.getDrawable(mContext, 
					R.drawable.upomp_lthj_button_select));
			btnYes.setTextColor(Color.WHITE);
			break;
		case TYPE_KNOWN:
			btnYes = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnYes);
			btnYes.setText("知道了");
			btnYes.setTextColor(Color.WHITE);
			System.out.println("padding btnYes="+btnYes.getPaddingBottom());
			ChangeImageButtonStyle.setButtonStateChangeListener(btnYes);
			btnClose = (FrameLayout)findViewById(com.obreno.wawagame.jjlord3TH.R.id.btnClose);
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundManager.play(SoundManager.Sound_move_leave);
					v.setEnabled(false);
					dismiss();
				}
			});
			break;
		// The close control runs a Runnable payload before dismissing. initInfoDialog gives the
		// confirm button the same behaviour.
		case TYPE_LOGON_TIP:
			btnYes = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnYes);
			btnYes.setText("确定");
			btnYes.setTextColor(Color.WHITE);
			System.out.println("padding btnYes="+btnYes.getPaddingBottom());
			ChangeImageButtonStyle.setButtonStateChangeListener(btnYes);
			btnClose = (FrameLayout)findViewById(com.obreno.wawagame.jjlord3TH.R.id.btnClose);
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundManager.play(SoundManager.Sound_move_leave);
					v.setEnabled(false);
					if (object != null && object instanceof Runnable){
						((Runnable)object).run();
					}
					dismiss();
				}
			});
			break;
		// Shared by the charge-prompt types. Their close control also calls
		// WaWaSystem.ignoreWait() before dismissing.
		case 2://充值中心
		case TYPE_REGISTER:
		case TYPE_DOUBLE_CONFIRM:
		case 26://没有斗数
			btnYes = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnYes);
			btnYes.setText("充值");
			btnYes.setTextColor(Color.WHITE);
			ChangeImageButtonStyle.setButtonStateChangeListener(btnYes);
			btnCancel = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnCancel);
			btnCancel.setText("取消");
			btnCancel.setTextColor(Color.WHITE);
			ChangeImageButtonStyle.setButtonStateChangeListener(btnCancel);
			btnClose = (FrameLayout)findViewById(com.obreno.wawagame.jjlord3TH.R.id.btnClose);
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WaWaSystem.ignoreWait();
					SoundManager.play(SoundManager.Sound_move_leave);
					v.setEnabled(false);
					dismiss();
				}
			});
			break;
		// Uses cancel() rather than dismiss(), so any OnCancelListener set by the constructor runs
		// before the dialog closes.
		case 20:
			btnYes = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnYes);
			btnYes.setText("充值");
			btnYes.setTextColor(Color.WHITE);
			ChangeImageButtonStyle.setButtonStateChangeListener(btnYes);
			btnCancel = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnCancel);
			btnCancel.setText("取消");
			btnCancel.setTextColor(Color.WHITE);
			ChangeImageButtonStyle.setButtonStateChangeListener(btnCancel);
			btnClose = (FrameLayout)findViewById(com.obreno.wawagame.jjlord3TH.R.id.btnClose);
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundManager.play(SoundManager.Sound_move_leave);
					v.setEnabled(false);
					cancel();
				}
			});
			break;
		// Close control is hidden, so the two buttons wired by initGetBeanDialog are the only
		// exits.
		case TYPE_GET_BEAN:
			btnYes = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnYes);
			btnYes.setTextColor(Color.WHITE);
			btnYes.setBackgroundDrawable(BitmapUtil.getDrawable(mContext, 
					R.drawable.upomp_lthj_button_lightblue_select));
			ChangeImageButtonStyle.setButtonStateChangeListener(btnYes);
			btnCancel = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnCancel);
			btnCancel.setTextColor(Color.WHITE);
			ChangeImageButtonStyle.setButtonStateChangeListener(btnCancel);
			btnYes.setText(WaWaSystem.getActivity().getResources().getString(com.obreno.wawagame.jjlord3TH.R.string.btn_charge_wadou));
			btnCancel.setText("关闭");
			btnClose = (FrameLayout)findViewById(com.obreno.wawagame.jjlord3TH.R.id.btnClose);
			btnClose.setVisibility(View.GONE);
			findViewById(com.obreno.wawagame.jjlord3TH.R.id.img_btnClose).setVisibility(View.GONE);
			break;
		case TYPE_INFO_EXTRA_AWARD:
			btnYes = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnYes);
			btnYes.setText("知道了");
			btnYes.setTextColor(Color.WHITE);
			ChangeImageButtonStyle.setButtonStateChangeListener(btnYes);
			btnClose = (FrameLayout)findViewById(com.obreno.wawagame.jjlord3TH.R.id.btnClose);
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundManager.play(SoundManager.Sound_move_leave);
					v.setEnabled(false);
					dismiss();
				}
			});
			break;
		// Close handling for this type is done in initChargeErrorForAlipay, which hides the close
		// control.
		case TYPE_CHARGE_ERROR_ALIPAY:
			btnYes = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnYes);
			btnYes.setTextColor(Color.WHITE);
			btnYes.setBackgroundDrawable(BitmapUtil.getDrawable(WaWaSystem.getActivity(), 
					R.drawable.upomp_lthj_button_select));
			ChangeImageButtonStyle.setButtonStateChangeListener(btnYes);

			btnCancel = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnCancel);
			btnCancel.setTextColor(Color.WHITE);
			btnCancel.setBackgroundDrawable(BitmapUtil.getDrawable(WaWaSystem.getActivity(), 
					R.drawable.upomp_lthj_button_select));
			ChangeImageButtonStyle.setButtonStateChangeListener(btnCancel);
			btnYes.setText("支付宝充值");
			btnCancel.setText("取消");
			break;
		// The countdown thread sets the button's label and enabled state, so no text is set here.
		// Both wait types hide the close control, and onKeyDown consumes keys for them.
		case TYPE_WAITCONTINUE:
			btnYes = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnYes);
			mRefreshThread.startMyThread();
			btnClose = (FrameLayout)findViewById(com.obreno.wawagame.jjlord3TH.R.id.btnClose);
			btnClose.setVisibility(View.GONE);
			findViewById(com.obreno.wawagame.jjlord3TH.R.id.img_btnClose).setVisibility(View.GONE);
			break;
		case TYPE_CANCELWAIT:
			btnYes = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnYes);
			mRefreshThread.startMyThread();
			btnClose = (FrameLayout)findViewById(com.obreno.wawagame.jjlord3TH.R.id.btnClose);
			btnClose.setVisibility(View.GONE);
			findViewById(com.obreno.wawagame.jjlord3TH.R.id.img_btnClose).setVisibility(View.GONE);
			break;
		// Type 1122 has no case in initDialog, so initDefaultDialog runs afterwards and its btnYes
		// listener replaces the one set here.
		case TYPE_NEW_GET_BEAN://领取的道具
			btnYes = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnYes);
			btnYes.setText("领取");
			btnYes.setTextColor(Color.WHITE);
			btnClose = (FrameLayout)findViewById(com.obreno.wawagame.jjlord3TH.R.id.btnClose);
			btnClose.setVisibility(View.GONE);
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundManager.play(SoundManager.Sound_move_leave);
					v.setEnabled(false);
					dismiss();
				}
			});
			btnYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setEnabled(false);
					dismiss();
				}
			});
			break;
		case TYPE_RECOMMEND_ROOM:
			btnYes = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnYes);
			btnYes.setTextColor(Color.WHITE);
			btnYes.setBackgroundDrawable(BitmapUtil.getDrawable(WaWaSystem.getActivity(), 
					R.drawable.upomp_lthj_button_select));
			ChangeImageButtonStyle.setButtonStateChangeListener(btnYes);
			btnCancel = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnCancel);
			btnCancel.setTextColor(Color.WHITE);
			btnCancel.setBackgroundDrawable(BitmapUtil.getDrawable(WaWaSystem.getActivity(), 
					R.drawable.upomp_lthj_button_select));
			ChangeImageButtonStyle.setButtonStateChangeListener(btnCancel);
			btnYes.setText("前往");
			btnCancel.setText("取消");
			break;
		// Reached by every type without its own case, including the negative Runnable types, whose
		// handlers initDialog may replace at the end.
		default:
			btnYes = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnYes);
			btnYes.setText("确定");
			btnYes.setTextColor(Color.WHITE);
			System.out.println("padding btnYes="+btnYes.getPaddingBottom());
			ChangeImageButtonStyle.setButtonStateChangeListener(btnYes);
			btnClose = (FrameLayout)findViewById(com.obreno.wawagame.jjlord3TH.R.id.btnClose);
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundManager.play(SoundManager.Sound_move_leave);
					v.setEnabled(false);
					dismiss();
				}
			});
			break;
		}
	}

	/**
	 * Puts the rich-text tips into the shared text view. Tips shorter than 25 characters are
	 * centred, and longer ones scroll inside the view.
	 */
	protected void initTextView(){
		tvInfo = (TextView)findViewById(com.obreno.wawagame.jjlord3TH.R.id.textView);
		if(tvInfo != null){
			if(tips != null){
				tvInfo.setText(GameHelp.getRichString(tips));
			}
			if (tips !=null && tips.length() < 25){
				tvInfo.setGravity(Gravity.CENTER);
			}
			tvInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
			WaWaSystem.softKeyAction(-1, true, null);
			// The received-jindou layout has a second text view, filled from a string resource and
			// not from tips.
			if (dialogType == TYPE_RECIVIED_JINDOU){
				TextView textView = (TextView)findViewById(com.obreno.wawagame.jjlord3TH.R.id.hall_recevied_jindou_apply_yidong_vip_txt);
				String oldString = WaWaSystem.getActivity().getResources().getString(com.obreno.wawagame.jjlord3TH.R.string.award_vip_award_jindou_tip);
				textView.setText(GameHelp.getRichString(oldString));
			}
		}
	}
	/**
	 * Builds the dialog in a fixed order: window and layout, then buttons, then text, then
	 * type-specific handlers, then the shared Runnable handlers. Each stage relies on views or
	 * fields set by the one before.
	 */
	protected void initDialog(){
		System.out.println("--initDialog");
		initWindow();
		initButton();
		initTextView();
		// Wrapped so that an exception from the animation manager does not stop the dialog from
		// being built.
		try {
			if (null != GameManager.mainActivity)
				GameManager.mainActivity.mAnimalManager.egnoreWait();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		// Types without a case here, including the negative Runnable types and TYPE_NEW_GET_BEAN,
		// get initDefaultDialog. TYPE_INFO, TYPE_LOGON_TIP, TYPE_SURE and TYPE_KNOWN all share
		// initInfoDialog.
		switch (dialogType) {
		case 2://充值中心
			initOpenChargeCenterDialog();
			break;
		case 25://找回密码
			if (WaWaSystem.getRegion().equals("hk")){
				initHKFindAccountAndPassword();
			}else{
				initFindPassWordDialog();
			}
			break;
		case 24:
			initHKChargeDialog();
			break;
		case 3://退出游戏
			initQuitGameDialog();
			break;
		case 22://退出
			initExitDialog();
			break;
		case TYPE_NOTICE:
			initNoticeDialog() ;
			break;
		case TYPE_INFO:
			initInfoDialog();
			break;
		case TYPE_LOGON_TIP:
			initInfoDialog();
			break;
		case TYPE_SURE:
			initInfoDialog();
			break;
		case TYPE_KNOWN:
			initInfoDialog();
			break;
		case TYPE_REGISTER:
			initRegisterDialog();
			break;
		case 26:
			initNoWADOUDialog();
			break;
		case 20:
			initFullDialog();
			break;
		case TYPE_GET_BEAN:
			initGetBeanDialog();
			break;
		case TYPE_CHARGE_ERROR_ALIPAY:
			initChargeErrorForAlipay();
			break;
		case 4:
			initNetWorkExceptionDialog();
			break;
		case 30:
			initPointChargeDialog();
			break;
		case 34:
			initConfirm_SendSMSDialog();
			break;
		case 35:
			initDefault2Dialog();
			break;
		case TYPE_DOUBLE_CONFIRM:
			initChargeDoubleConfirmDialog();
			break;
		case TYPE_RECIVIED_JINDOU:
			initReceviedjindouDialog();
			break;
		case TYPE_RECIVIED_JINDOU_REDMEMBER:
			initMemberReceviedjindouDialog();
			break;
		case TYPE_RECIVIED_GIFT:
			initReceiveGiftDialog();
			break;
		case 33:
			initOutGameChoiceDialog();
			break;
		case TYPE_ACHIEVEMENT://成就动画达成
			initAchievementDialog();
			break;
		case TYPE_CANCELWAIT:
			initCancelWaitDialog();
			break;
		case TYPE_WAITCONTINUE:
			initWaitContinue();
			break;	
		case TYPE_INFO_EXTRA_AWARD:
			initInfoAwardDialog();
			break;
		case TYPE_RECOMMEND_ROOM:
			initRecommendRoom();
			break;
		default:
			initDefaultDialog();
			break;
		}
		//统一添加上关闭逻辑
		if ((dialogType == TYPE_BTN_YES_RUNNABLE || dialogType == TYPE_BTN_BOTH_RUNNABLE)&& btnYes != null ){
			// For TYPE_BTN_YES_RUNNABLE and TYPE_BTN_BOTH_RUNNABLE this replaces the listener that
			// initDefaultDialog just set. Confirm then plays a sound, runs the Runnable payload
			// and dismisses.
			btnYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundManager.play(SoundManager.Sound_move_near);
					v.setEnabled(false);
					if (null != object && object instanceof Runnable)
					((Runnable)object).run();
					CommonDialog.this.dismiss();
				}
			});
		}
		
		// For TYPE_BTN_CLOSE_RUNNABLE and TYPE_BTN_BOTH_RUNNABLE this replaces the dismiss-only
		// close handler from initButton's default case with one that runs the payload first.
		if ((dialogType == TYPE_BTN_CLOSE_RUNNABLE || dialogType == TYPE_BTN_BOTH_RUNNABLE)&& btnClose != null ){
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundManager.play(SoundManager.Sound_move_near);
					v.setEnabled(false);
					if (null != object && object instanceof Runnable)
					((Runnable)object).run();
					CommonDialog.this.dismiss();
				}
			});
		}
		
	}
	/**
	 * Confirm sets WaWaSystem.chargeErrorForAlipay, runs the Runnable payload and dismisses.
	 * Cancel moves WaWaSystem.currentNode into gameRoomInfo and clears it.
	 */
	private void initRecommendRoom() {
		FrameLayout btnClose = (FrameLayout)findViewById(com.obreno.wawagame.jjlord3TH.R.id.btnClose);
		btnClose.setVisibility(View.GONE);
		findViewById(com.obreno.wawagame.jjlord3TH.R.id.img_btnClose).setVisibility(View.GONE);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WaWaSystem.chargeErrorForAlipay = true;
				// The dialog closes on confirm only when object is a Runnable. With any other
				// payload, the click just sets the flag.
				if (object instanceof Runnable){
				((Runnable)object).run();
				dismiss();
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (WaWaSystem.currentNode != null){
					WaWaSystem.gameRoomInfo = WaWaSystem.currentNode;
					WaWaSystem.currentNode = null;
				}
				 dismiss();
				
			}
		});
	
	}
	/**
	 * The apply view dismisses the dialog first and then starts the member application through
	 * MemberManager.
	 */
	private void initReceviedjindouDialog() {
		View applyBtn = findViewById(com.obreno.wawagame.jjlord3TH.R.id.hall_recevied_jindou_apply_yidong_vip_view);
		applyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeImageButtonStyle.setButtonStateChangeListener(v);
				dismiss();
				MemberManager.applyForMember();
			}
		});
	}

	/**
	 * Relies on initButton having set btnClose and btnYes for this type.
	 */
	private void initMemberReceviedjindouDialog() {
		btnClose.setVisibility(View.GONE);
		findViewById(com.obreno.wawagame.jjlord3TH.R.id.img_btnClose).setVisibility(View.GONE);
		btnYes.setText("知道了");
		if (null != GameManager.mainActivity)
			GameManager.mainActivity.mAnimalManager.egnoreWait();	
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				if (object != null && object instanceof Runnable){
					((Runnable)object).run();
				}
				dismiss();
			}
		});
	}
	private void initReceiveGiftDialog() {
		
	}
	/**
	 * Shared by four types. The Runnable payload runs before dismiss, so it executes while the
	 * dialog is still showing.
	 */
	protected void initInfoDialog(){
		if (null != GameManager.mainActivity)
			GameManager.mainActivity.mAnimalManager.egnoreWait();	
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				if (object != null && object instanceof Runnable){
					((Runnable)object).run();
				}
				dismiss();
			}
		});
	}
	protected void initInfoAwardDialog(){
		btnYes.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	protected void initFindPassWordDialog(){
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				dismiss();
			}
		});
	}
	/**
	 * Direct-charge dialog for type 20. The payload is either a Bundle with a serialized "menu"
	 * entry, which is also kept in the bundle field for cardCharge, or a ChargeMenu itself, in
	 * which case the bundle field stays null.
	 */
	protected void initFullDialog(){
		if (null != GameManager.mainActivity)
			GameManager.mainActivity.mAnimalManager.egnoreWait();
		if (this.object instanceof Bundle){
			bundle = (Bundle)object;
			menu = (ChargeMenu)bundle.getSerializable("menu"); //充值信息
		}
		else{
			menu = (ChargeMenu)object; 
		}

		Button btnCancel = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnCancel);
		btnCancel.setBackgroundDrawable(BitmapUtil.getDrawable(mContext, 
				R.drawable.upomp_lthj_button_select));
		ChangeImageButtonStyle.setButtonStateChangeListener(btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Uses WaWaSystem.getActivity() for the type check but casts mContext to
				// MainActivity further down, so mContext must be the game activity whenever this
				// branch runs.
				if (WaWaSystem.getRegion().equals("hk")&&WaWaSystem.getActivity() instanceof MainActivity 
						&& (WaWaSystem.sysUser.getIntValue(58) < WaWaSystem.gameRoomInfo.getLimination())){
					Intent info = new Intent(WaWaSystem.getActivity(),HallActivity.class);
					info.putExtra("awardInfoGot", true);
					info.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					WaWaSystem.getActivity().startActivity(info);
					dismiss();
				}else{
					LogWawa.i("dev01:ChargeForAlpayDialog="+WaWaSystem.ChargeForAlpayDialog+"ChargeForAlpayContinue="+WaWaSystem.ChargeForAlpayContinue);
					// If a charge dialog flag is set and no continue was requested, both flags are
					// reset and the dialog simply closes.
					if (WaWaSystem.ChargeForAlpayDialog&&!WaWaSystem.ChargeForAlpayContinue){
						WaWaSystem.ChargeForAlpayDialog = false;
						WaWaSystem.ChargeisShowWaitDialog = false;	
						dismiss();
					}else {	
						WaWaSystem.ChargeForAlpayContinue = false;
						WaWaSystem.ChargeisShowWaitDialog = false;
						if (WaWaSystem.getActivity() instanceof MainActivity){
							System.out.println("当前直充显示在游戏界面内");
							// If the player is not speed matching and the room limit still exceeds
							// the user's value 58, the hall is started without dismissing. The
							// clear-top restart is what removes the game screen.
							if (!((MainActivity)mContext).isSpeedMatching() && (WaWaSystem.gameRoomInfo.getLimination() > WaWaSystem.sysUser.getIntValue(58))){
								Intent intent = new Intent(WaWaSystem.getActivity(),HallActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("awardInfoGot", true);
								WaWaSystem.getActivity().startActivity(intent);
							}else{
								dismiss();
							}
						}else{
							System.out.println("当前直充未显示在游戏界面内");
							cancel();
						}
					}
				
				}
				
				
			}
		});
		imvTitle = (ImageView)findViewById(com.obreno.wawagame.jjlord3TH.R.id.imv_title);
		WaWaSystem.softKeyAction(-1, true, null);
		btnYes.setOnClickListener(new View.OnClickListener() {//确认充值按钮
			@Override
			public void onClick(View v) {

				// Disabled at once, so a second tap cannot submit the charge twice. The button is
				// not re-enabled on any path here.
				v.setEnabled(false);
				WaWaSystem.ChargeForAlpayDialog = false;
				// Without a usable SIM inside the game and below the room limit, the player is
				// sent to the hall. The SIM error dialog is posted 500 ms later, so it is created
				// after the hall has been started.
				if (!GameHelp.getSimCardState() && WaWaSystem.getActivity() instanceof MainActivity){
					System.out.println("当前直充显示在游戏界面内");
					if (!((MainActivity)mContext).isSpeedMatching() 
							&& (WaWaSystem.gameRoomInfo.getLimination() > WaWaSystem.sysUser.getIntValue(58))){
						Intent intent = new Intent(WaWaSystem.getActivity(),HallActivity.class);
						intent.putExtra("awardInfoGot", true);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						WaWaSystem.getActivity().startActivity(intent);
						WaWaSystem.mainhandler.postDelayed(new Runnable(){
							@Override
							public void run() {
								GameHelp.basicDialog(mContext, Locale.get(mContext, com.obreno.wawagame.jjlord3TH.R.string.sim_card_state_erro));
							}	
						}, 500);
						return;
					}
				}
				// Only single-entry menus are handled. With a null menu or a count other than 1,
				// the click only disables the button and clears ChargeForAlpayDialog.
				if (menu !=null && menu.count == 1){
					
					// Sends an extra SMS through HKAuth using the first two comma-separated fields
					// of JDLogonData. This happens only on the YD operator, without CMLogonFlag,
					// for flag 11, and when at least 30 seconds have passed since
					// lastSNSChargeTime.
					if (APNMatchTools.isYDOperator() && 
							!AllMessage.CMLogonFlag && menu.flag[menu.currSelect] == 11 
							&& (System.currentTimeMillis() - WaWaSystem.lastSNSChargeTime) >= 30 * 1000 ){
						HKAuth.sendSMSMessage2(WaWaSystem.JDLogonData.split(",")[0],WaWaSystem.JDLogonData.split(",")[1]);
					}
					// The charge path is chosen by menu.flag[0]. Flags with no case go to
					// Party3Util.handleCharge.
					switch(menu.flag[0]) {
					case 3:
					case 61:
					case 62:
					case 63:
						ChargeManager.cardCharge(bundle,menu);
						break;
					case 9:
						if (GameHelp.getSimCardState()){
							ChargeManager.cmcc2Charge(menu,mContext);
						}else{
							GameHelp.basicDialog(mContext, Locale.get(mContext, com.obreno.wawagame.jjlord3TH.R.string.sim_card_state_erro));
						}
						
						break;
					case 11:
						if (GameHelp.getSimCardState()){
							// SMS charges are throttled: within 30,000 ms of lastSNSChargeTime, an
							// explanation dialog is shown instead of a new smsCharge.
							if (APNMatchTools.isYDOperator() && (System.currentTimeMillis() - WaWaSystem.lastSNSChargeTime) < 30 * 1000 ){
								GameHelp.basicDialog(mContext, "亲，我们正在努力处理您的购买请求，每两次提交的间隔需要30秒哦，请稍等一下吧O(∩_∩)O~");
							
							}else{
								ChargeManager.smsCharge(menu,mContext);
							}
						}else{
							GameHelp.basicDialog(mContext, Locale.get(mContext, com.obreno.wawagame.jjlord3TH.R.string.sim_card_state_erro));
						}
						
						break;
					case 4://港台计费
						ChargeManager.hk_threeCharge(menu,mContext);
						break;
					case 12:
						if (WaWaSystem.getPlatform().equals(Party3Util.NAME_ND91) || WaWaSystem.getPlatform().equals(Party3Util.NAME_SDK2066)) {
							WaWaSystem.showWait(mContext, null, null);
							ChargeCenterActivity.chargingMenu = menu;
							// chargeType is 0 when the selected entry's type is 12 and 1
							// otherwise. chargeGroup is 14 for the SDK2066 platform and 0 for
							// ND91. money[0]/100 is integer division, so 650 becomes 6.
							int chargeType = menu.type[menu.currSelect] == 12 ? 0 : 1;
							int chargeGroup = 0;
							if (WaWaSystem.getPlatform().equals(Party3Util.NAME_SDK2066)) {
								chargeGroup = 14;
							}
							AllMessage.sendRequestRequestLXMoney(0, menu.money[0]/100, menu.sp[0], String.valueOf(menu.spServiceId[0]), chargeType, chargeGroup, null, null);
						} else if (WaWaSystem.getPlatform().equals(Party3Util.NAME_TCLBANK) && menu.sp[0] == Party3Util.TCLBANK_SP) {
							int chargeType = menu.type[menu.currSelect] == 12 ? 0 : 1;
							WaWaSystem.showWait(mContext, null, null);
							AllMessage.sendRequestRequestLXMoney(0, menu.money[0]/100, menu.sp[0], String.valueOf(menu.spServiceId[0]), chargeType, 6, menu.desc[0], null);
						} else {
							ChargeManager.googleCharge(menu,mContext);
						}
						break;
					default: 
						Party3Util.handleCharge(mContext, menu.flag[0], menu);
						break;
					}//switch
					// Reached after every flag case, so the dialog closes even when a SIM error
					// dialog was shown instead of charging.
					dismiss();
				}//if
			}
		});

		// This local shadows the btnClose field. It is made INVISIBLE below, which keeps its
		// layout space but stops it from taking clicks.
		FrameLayout btnClose = (FrameLayout)findViewById(com.obreno.wawagame.jjlord3TH.R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (WaWaSystem.getActivity() instanceof MainActivity){
					System.out.println("当前直充显示在游戏界面内");
					if (!((MainActivity)mContext).isSpeedMatching() && (WaWaSystem.gameRoomInfo.getLimination() > WaWaSystem.sysUser.getIntValue(58))){
						Intent intent = new Intent(WaWaSystem.getActivity(),HallActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("awardInfoGot", true);
						WaWaSystem.getActivity().startActivity(intent);
					}else{
						dismiss();
					}
				}else{
					System.out.println("当前直充未显示在游戏界面内");
					dismiss();
				}
				
			}
		});
		btnClose.setVisibility(View.INVISIBLE);
		findViewById(com.obreno.wawagame.jjlord3TH.R.id.img_btnClose).setVisibility(View.GONE);
	}
	/**
	 * Redisplays tips left-aligned. Confirm reads "point" from a Bundle payload, defaulting to 0,
	 * and charges it when a SIM is available. The dialog is dismissed in both cases.
	 */
	protected void initPointChargeDialog(){
		System.out.println(tips);
		tvInfo.setGravity(Gravity.LEFT);
		tvInfo.setText(GameHelp.getRichString(tips));
		tvInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
		WaWaSystem.softKeyAction(-1, true, null);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				if (GameHelp.getSimCardState()){
					int point = ((Bundle)object).getInt("point", 0);
					ChargeManager.pointCharge(point);//根据获得的计费点充值
					WaWaSystem.showWait(mContext, null, null);
				}else{
					GameHelp.basicDialog(mContext, Locale.get(mContext, com.obreno.wawagame.jjlord3TH.R.string.sim_card_state_erro));
				}
				dismiss();

			}
		});
	}
	/**
	 * Confirm quits the app. It restores the saved screen brightness (writing system settings
	 * needs the WRITE_SETTINGS permission), cancels the app notification, finishes the current
	 * activity, stops communication and ends the process with System.exit(0).
	 */
	protected void initExitDialog(){
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				Settings.System.putInt(WaWaSystem.getActivity().getContentResolver(), 
						Settings.System.SCREEN_BRIGHTNESS, WaWaSystem.systemBrightness);
				dismiss();
				NotificationManager notificationManager = (NotificationManager) WaWaSystem.getActivity().getSystemService(
						android.content.Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(MainMenuActivity.NOTIFICATION_ID);//关闭通知
				WaWaSystem.getActivity().finish();
				WaWaSystem.stopCommunication();
				System.exit(0);
			}
		});
	}
	/**
	 * Confirm behaves like initRecommendRoom's: it sets chargeErrorForAlipay and closes only after
	 * running a Runnable payload. Cancel returns to the hall or dismisses.
	 */
	protected void initChargeErrorForAlipay(){
		FrameLayout btnClose = (FrameLayout)findViewById(com.obreno.wawagame.jjlord3TH.R.id.btnClose);
		btnClose.setVisibility(View.GONE);
		findViewById(com.obreno.wawagame.jjlord3TH.R.id.img_btnClose).setVisibility(View.GONE);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WaWaSystem.chargeErrorForAlipay = true;
				if (object instanceof Runnable){
				((Runnable)object).run();
				dismiss();
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (WaWaSystem.getActivity() instanceof MainActivity){
					System.out.println("当前直充显示在游戏界面内");
					// A pending ChargeAlpayCancel is consumed once: it is cleared and the dialog
					// closes, skipping the hall check.
					if (WaWaSystem.ChargeAlpayCancel){
						WaWaSystem.ChargeAlpayCancel = false;
						dismiss();
					}else if (!((MainActivity)mContext).isSpeedMatching() && (WaWaSystem.gameRoomInfo.getLimination() > WaWaSystem.sysUser.getIntValue(58))){
						Intent intent = new Intent(WaWaSystem.getActivity(),HallActivity.class);
						intent.putExtra("awardInfoGot", true);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						WaWaSystem.getActivity().startActivity(intent);
					}else{
						dismiss();
					}
				}else{
					System.out.println("当前直充未显示在游戏界面内");
					dismiss();
				}
			
			
			}
		});
	}
	/**
	 * Notice dialog with a "don't show again" style checkbox. Confirm writes FLAG_NOTICE only when
	 * the flag is true, so unchecking never stores false. With nothing stored, an unchecked
	 * confirm reads back true next time.
	 */
	protected void initNoticeDialog() {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(WaWaSystem.getActivity());
		flag_notice = getNoticeFlag() ;
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag_notice)
					sp.edit().putBoolean("FLAG_NOTICE", flag_notice).commit();	
				dismiss();
			}
		});
		findViewById(com.obreno.wawagame.jjlord3TH.R.id.notice).setVisibility(View.VISIBLE);
		final ImageButton check_notice = (ImageButton)findViewById(com.obreno.wawagame.jjlord3TH.R.id.check_notice);
		setNoticeBackground(check_notice);
		check_notice.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				flag_notice = !flag_notice;
				setNoticeBackground(check_notice);	
			}
		});
		TextView check_notice_desc = (TextView)findViewById(com.obreno.wawagame.jjlord3TH.R.id.check_notice_desc);
		findViewById(com.obreno.wawagame.jjlord3TH.R.id.img_btnClose).setVisibility(View.GONE);
		Button btnCancel = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnCancel);
		ChangeImageButtonStyle.setButtonStateChangeListener(btnCancel);
		// Cancel on the notice dismisses and then exits the whole application through
		// ExitApplication.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				ExitApplication.getInstance().exit();
			}
		});
	}
	/**
	 * Reads FLAG_NOTICE, defaulting to true when absent, and also stores it in flag_notice as a
	 * side effect.
	 */
	private boolean getNoticeFlag(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(WaWaSystem.getActivity());
		flag_notice = sp.getBoolean("FLAG_NOTICE", true);
		return flag_notice;
	}
	/**
	 * Frame 0 of the progressbar drawable shows the checked state and frame 1 the unchecked one.
	 */
	private void setNoticeBackground(ImageButton btn){
		Drawable[] unChoiseImgs = BitmapUtil.getDrawables(mContext, R.drawable.upomp_lthj_progressbar, 1, 2, 1f, true);
		if (flag_notice){
			btn.setBackgroundDrawable(unChoiseImgs[0]);
		}else{
			btn.setBackgroundDrawable(unChoiseImgs[1]);
		}
	}
	/**
	 * Exit choice for type 33: "再玩一会" just dismisses, and "退出" dismisses, calls GameHelp.quit,
	 * then clears WaWaSystem.isPlayedGame.
	 */
	protected void initOutGameChoiceDialog(){
		btnYes.setText("再玩一会");
		btnYes.setBackgroundDrawable(BitmapUtil.getDrawable(mContext, 
				R.drawable.upomp_lthj_button_select));
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button btnCancel = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnCancel);
		btnCancel.setBackgroundDrawable(BitmapUtil.getDrawable(mContext, 
				R.drawable.upomp_lthj_button_select));
		btnCancel.setText("退出");
		ChangeImageButtonStyle.setButtonStateChangeListener(btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				dismiss();
				GameHelp.quit(WaWaSystem.getActivity());
				WaWaSystem.isPlayedGame = false;
			}
		});
	}
	/**
	 * The payload must be a String with at least one comma: the part before it is sent as the
	 * first argument and the part after it as the IMSI. Without a comma, indexing [1] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected void initHKFindAccountAndPassword(){
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mdnmonAndImsi = (String)object;
				String mdnmon=mdnmonAndImsi.split(",")[0];
				String imsi=mdnmonAndImsi.split(",")[1];
				HKFindAccountTask.sendSMSMessage(mdnmon,imsi);
				dismiss();
			}
		});
	}
	/**
	 * Both buttons get handlers chosen by one connectivity check made when the dialog is created,
	 * matching the labels set in initButton. Connectivity changes after creation do not switch the
	 * handlers.
	 */
	protected void initNetWorkExceptionDialog() { 
		System.out.println("**************** NetWorkException *******************");
		if(!WaWaSystem.isNetworkConnected()){
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setEnabled(false);
					Settings.System.putInt(WaWaSystem.getActivity().getContentResolver(), 
							Settings.System.SCREEN_BRIGHTNESS, WaWaSystem.systemBrightness);
					dismiss();
					NotificationManager notificationManager = (NotificationManager) WaWaSystem.getActivity().getSystemService(
							android.content.Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(MainMenuActivity.NOTIFICATION_ID);//关闭通知
					WaWaSystem.getActivity().finish();
					WaWaSystem.stopCommunication();
					System.exit(0);


					dismiss();
				}
			});

		}else{
			// When online, cancel logs out and returns to MainMenuActivity with logonAgain=false,
			// unless that activity is already current.
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!(WaWaSystem.getActivity() instanceof MainMenuActivity)){
						WaWaSystem.sendLogout();//注销
						Intent intent = new Intent(WaWaSystem.getActivity(),MainMenuActivity.class);
						intent.putExtra("logonAgain", false);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						WaWaSystem.getActivity().startActivity(intent);
					}
					dismiss();
				}
			});
		}
		if(!WaWaSystem.isNetworkConnected()){
			btnYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = null;
					// Above API 10 (GINGERBREAD_MR1) the public wireless settings action is used.
					// Older versions open the settings app's WirelessSettings component
					// explicitly.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {// 3.0以上打开设置界面，也可以直接用ACTION_WIRELESS_SETTINGS打开到wifi界面
						intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					} else {
						intent = new Intent();
						ComponentName component = new ComponentName(
								"com.android.settings",
								"com.android.settings.WirelessSettings");
						intent.setComponent(component);
						intent.setAction("android.intent.action.VIEW");
					}
					WaWaSystem.getActivity().startActivity(intent);
					dismiss();
				}
			});
		}else{
			btnYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On the main menu, retry logs in again with the stored account id (int value
					// 0) and password (object value 7). An id of 12345 has 5 digits and triggers
					// sendLogon, while 1234 only clears the wait indicator.
					if (WaWaSystem.getActivity() instanceof MainMenuActivity){//如果异常发生Activity是MainMenuActivity,表现为重新登录
						if (GameHelp.getRegister(mContext) == 0 && (WaWaSystem.enterType != 1)){
							WaWaSystem.getActivity().startActivity(new Intent(WaWaSystem.getActivity(),MainMenuActivity.class));
						}
						v.setEnabled(false);
						String account = Integer.toString(WaWaSystem.sysUser.getIntValue(0));
						String pwd = (String)WaWaSystem.sysUser.getObjectValue(7);
						if (account.length() > 4 && pwd != null){
							//登录
							WaWaSystem.sendLogon(account, pwd, 0);
						}
						else
							WaWaSystem.ignoreWait();
					}
					else{
						// Outside the main menu, retry restarts MainMenuActivity with
						// logonAgain=true and clears the activities above it.
						Intent intent = new Intent(new Intent(WaWaSystem.getActivity(),MainMenuActivity.class));
						intent.putExtra("logonAgain", true);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						WaWaSystem.getActivity().startActivity(intent);
					}
					dismiss();
				}
			});
		}
	}
	/**
	 * The payload must be a ChargeMenu. It is cast only on click and charged by SMS without a SIM
	 * check.
	 */
	protected void initConfirm_SendSMSDialog(){
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				menu = (ChargeMenu)object;
				ChargeManager.smsCharge(menu,mContext);
				dismiss();
			}
		});
	}
	/**
	 * Fallback handler for unlisted types: if external storage is not mounted, a no-SD-card
	 * message is shown. Otherwise the dialog type is passed to WaWaSystem.softKeyAction. Both
	 * paths dismiss.
	 */
	protected void initDefaultDialog(){
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sdStatus = Environment.getExternalStorageState();
				if(!sdStatus.equals(Environment.MEDIA_MOUNTED)){
					GameHelp.basicDialog(mContext, Locale.get(mContext,com.obreno.wawagame.jjlord3TH.R.string.no_sd_card));
				}else{
					WaWaSystem.softKeyAction(dialogType, true, null);
				}
				dismiss();
			}
		});
	}
	protected void initDefault2Dialog(){
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Environment.getExternalStorageState();
				WaWaSystem.softKeyAction(dialogType, true, null);
				dismiss();
			}
		});
	}
	/**
	 * Both close and confirm restart HallActivity with awardInfoGot=true and clear the activities
	 * above it. Neither handler dismisses the dialog.
	 */
	protected void initQuitGameDialog(){
		FrameLayout btnClose = (FrameLayout)findViewById(com.obreno.wawagame.jjlord3TH.R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent info = new Intent(WaWaSystem.getActivity(),HallActivity.class);
				info.putExtra("awardInfoGot", true);
				info.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				WaWaSystem.getActivity().startActivity(info);
			}
		});
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent info = new Intent(WaWaSystem.getActivity(),HallActivity.class);
				info.putExtra("awardInfoGot", true);
				info.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				WaWaSystem.getActivity().startActivity(info);
			}
		});
	}
	/**
	 * Charge-center prompt. Confirm clears ChargeForAlpayDialog and opens the charge screen.
	 * Cancel clears the wait indicator and then follows the same continue and room-limit logic as
	 * initFullDialog.
	 */
	protected void initOpenChargeCenterDialog(){
		if (null != GameManager.mainActivity)
			GameManager.mainActivity.mAnimalManager.egnoreWait();
		// On the "WTK" platform the charge button starts hidden. The visibility block at the end
		// can show it again when the current activity is MainActivity outside the "hk" region.
		if (WaWaSystem.getPlatform().equals("WTK")) {
			btnYes.setVisibility(View.GONE);
		}
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WaWaSystem.ChargeForAlpayDialog = false;
				GameHelp.showCharge();
				dismiss();
			}
		});
		Button ibtnCancel = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnCancel);
		ChangeImageButtonStyle.setButtonStateChangeListener(ibtnCancel);
		ibtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WaWaSystem.ignoreWait();
				if (!WaWaSystem.ChargeForAlpayContinue){
					WaWaSystem.ChargeForAlpayDialog = false;
					dismiss();
				}else {	
					WaWaSystem.ChargeForAlpayContinue = false;
					if (WaWaSystem.getActivity() instanceof MainActivity){
						System.out.println("当前直充显示在游戏界面内");
						if (!((MainActivity)mContext).isSpeedMatching() && (WaWaSystem.gameRoomInfo.getLimination() > WaWaSystem.sysUser.getIntValue(58))){
							Intent intent = new Intent(WaWaSystem.getActivity(),HallActivity.class);
							intent.putExtra("awardInfoGot", true);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							WaWaSystem.getActivity().startActivity(intent);
						}else{
							dismiss();
						}
					}else{
						System.out.println("当前直充未显示在游戏界面内");
						dismiss();
					}
				}
			}
		});
		// Inside the game, the "hk" region hides both buttons. Otherwise the charge button is
		// forced visible.
		if (WaWaSystem.getActivity() instanceof MainActivity){
			if (WaWaSystem.getRegion().equals("hk")){
					btnYes.setVisibility(View.GONE);
					Button btnCancel = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnCancel);
					btnCancel.setVisibility(View.GONE);
			}else{
				btnYes.setVisibility(View.VISIBLE);

			}
		}
	}
	/**
	 * Like initFullDialog, the payload is a Bundle with "menu" or a ChargeMenu. Confirm disables
	 * itself before charging, so repeated taps do nothing.
	 */
	protected void initHKChargeDialog(){
		if (null != GameManager.mainActivity)
			GameManager.mainActivity.mAnimalManager.egnoreWait();
		if (this.object instanceof Bundle){
			bundle = (Bundle)object;
			menu = (ChargeMenu)bundle.getSerializable("menu"); //充值信息
		}
		else{
			menu = (ChargeMenu)object; 
		}
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonDialog.this.btnYes.setEnabled(false);
				ChargeManager.hkCharge(menu,mContext);
				dismiss();
			}
		});
		Button ibtnCancel = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnCancel);
		ChangeImageButtonStyle.setButtonStateChangeListener(ibtnCancel);
		ibtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	/**
	 * Confirm disables itself first. Without a SIM, the error dialog opens and this dialog stays
	 * up with the button disabled. With a SIM, it charges and dismisses.
	 */
	protected void initNoWADOUDialog(){
		Button ibtnCancel = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnCancel);
		ChangeImageButtonStyle.setButtonStateChangeListener(ibtnCancel);
		ibtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonDialog.this.btnYes.setEnabled(false);
				// menu is taken from the payload only when it is a ChargeMenu. Otherwise the menu
				// field keeps its previous value.
				if (object instanceof ChargeMenu){
					menu = (ChargeMenu)object;
				}
				if (!GameHelp.getSimCardState()){
					GameHelp.basicDialog(mContext, Locale.get(mContext, com.obreno.wawagame.jjlord3TH.R.string.sim_card_state_erro));
				}else{
					ChargeManager.hkCharge(menu,mContext);
					dismiss();
				}
			}
		});
	}
	/**
	 * Confirm opens a second dialog of type doubleConfirmDialogType through GameHelp.matchDialog.
	 * It passes the menu's first tip, and in the "hk" region only the part after the first "！":
	 * "A！B" passes "B".
	 */
	protected void initChargeDoubleConfirmDialog(){
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (object instanceof ChargeMenu){
					menu = (ChargeMenu)object;
				}
				if(WaWaSystem.getRegion().equals("hk") && menu.tips[0].split("！").length >1){
					GameHelp.matchDialog(mContext,doubleConfirmDialogType,menu.tips[0].split("！")[1],menu);
				}else{
					GameHelp.matchDialog(mContext,doubleConfirmDialogType,menu.tips[0],menu);	
				}
				dismiss();
			}
		});
		Button ibtnCancel = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnCancel);
		ChangeImageButtonStyle.setButtonStateChangeListener(ibtnCancel);
		ibtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	/**
	 * The payload must be an Object[] with at least four entries: a head Drawable followed by the
	 * achievement name, content and games strings. Each string is rendered to a bitmap at 40 times
	 * the adapter's text scale.
	 */
	protected void initAchievementDialog(){
		System.out.println("@"+adapter.textSizeScalePX*40);
		Object[] contents = (Object[])object;
		((ImageView)findViewById(com.obreno.wawagame.jjlord3TH.R.id.icon_head)).setBackgroundDrawable((Drawable)contents[0]);
		((ImageView)findViewById(com.obreno.wawagame.jjlord3TH.R.id.imv_achievement_name)).setBackgroundDrawable(new BitmapDrawable(
				new BitmapFont((String)contents[1], adapter.textSizeScalePX*40)
				.setBorder(Color.RED)
				.setColor(Color.YELLOW)
				.disableBold()
				.setFont(Typeface.MONOSPACE)
				.getBitmap()));
		((ImageView)findViewById(com.obreno.wawagame.jjlord3TH.R.id.imv_achievement_content)).setBackgroundDrawable(new BitmapDrawable(
				new BitmapFont((String)contents[2], adapter.textSizeScalePX*40)
				.setBorder(Color.RED)
				.setColor(Color.YELLOW)
				.disableBold()
				.setFont(Typeface.MONOSPACE)
				.getBitmap()));
		((ImageView)findViewById(com.obreno.wawagame.jjlord3TH.R.id.imv_achievement_games)).setBackgroundDrawable(new BitmapDrawable(
				new BitmapFont((String)contents[3], adapter.textSizeScalePX*40)
				.setBorder(Color.RED)
				.setColor(Color.YELLOW)
				.disableBold()
				.setFont(Typeface.MONOSPACE)
				.getBitmap()));
	}
	/**
	 * Confirm runs the Runnable payload and closes only in that case. Cancel always dismisses.
	 */
	protected void initRegisterDialog(){
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (object instanceof Runnable){
				((Runnable)object).run();
				dismiss();
				}
			}
		});
		Button ibtnCancel = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnCancel);
		ChangeImageButtonStyle.setButtonStateChangeListener(ibtnCancel);
		ibtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	/**
	 * Publishes this dialog as WaWaSystem.currentDialog. Confirm, enabled only after the
	 * countdown, runs the payload, dismisses and clears matchGameRoom.
	 */
	protected void initCancelWaitDialog(){
		WaWaSystem.currentDialog = this;
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				if (null != object && object instanceof Runnable)
				((Runnable)object).run();
				CommonDialog.this.dismiss();
				WaWaSystem.matchGameRoom = false;
			}
		});
	}
	/**
	 * Confirm closes only after running a Runnable payload. The cancel button, labelled "关闭" in
	 * initButton, just dismisses.
	 */
	protected void initGetBeanDialog(){
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (object instanceof Runnable){
				((Runnable)object).run();
				dismiss();
				}
			}
		});
		Button ibtnCancel = (Button)findViewById(com.obreno.wawagame.jjlord3TH.R.id.ibtnCancel);
		ibtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	/**
	 * Sets WaWaSystem.CanContinue and registers this dialog as ChargeManager.waitContinueDialog.
	 * Inside the game, confirm sends message 0 to GameManager's handler and dismisses. Elsewhere
	 * it restarts HallActivity without dismissing.
	 */
	protected void initWaitContinue(){
		WaWaSystem.CanContinue = true;
		ChargeManager.waitContinueDialog = this;
		FrameLayout btnClose = (FrameLayout)findViewById(com.obreno.wawagame.jjlord3TH.R.id.btnClose);
		btnClose.setVisibility(View.GONE);
		findViewById(com.obreno.wawagame.jjlord3TH.R.id.img_btnClose).setVisibility(View.GONE);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (WaWaSystem.getActivity() instanceof MainActivity){
					
					if (GameManager.getInstance().mHandler != null)
						GameManager.getInstance().mHandler.sendEmptyMessage(0);//游戏继续
					dismiss();
				}else{
					Intent info = new Intent(WaWaSystem.getActivity(),HallActivity.class);
					info.putExtra("awardInfoGot", true);
					info.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					WaWaSystem.getActivity().startActivity(info);

				}
				
			}
		});
	}
	/**
	 * One countdown thread per dialog. A Java Thread can be started only once, so a second
	 * startMyThread call on this instance would throw IllegalThreadStateException.
	 */
	Refresh mRefreshThread = new Refresh();
	/**
	 * 定义一个刷新线程类，run为true，线程一直循环
	 */
	class Refresh extends MyThread{
		/**
		 * Countdown worker for the wait dialogs. It greys out and disables btnYes, shows a
		 * decreasing count once a second, then restores the colour and enables the button. Every
		 * view change is posted to WaWaSystem.mainhandler because views may only be touched on the
		 * UI thread.
		 */
		ColorMatrix cmDefault = new ColorMatrix(new float[]
				{1,0,0,0,0,
				 0,1,0,0,0,
				 0,0,1,0,0,
				 0,0,0,1,0  });
		/**
		 * Each colour row uses the luminance weights 0.213, 0.715 and 0.072, which turns the
		 * button background grey while keeping alpha.
		 */
		ColorMatrix cmGREY = new ColorMatrix(new float[]{0.213f,0.715f,0.072f,0,0,
				0.213f,0.715f,0.072f,0,0,
				0.213f,0.715f,0.072f,0,0,
				0,0,0,1,0,});
		/**
		 * Starting at 10, the loop posts 10 down to 0, one per second. After the eleventh sleep
		 * time becomes -1 and the button is re-enabled, so it stays disabled for about 11 seconds.
		 */
		int time = 10;
		public void run() {
			// The looper is quit after the countdown, so Looper.loop at the end returns and the
			// thread ends.
			Looper.prepare();
			// The bitmap is decoded on this worker thread. Only the finished drawable is handed to
			// the UI thread.
			final Drawable background =  
					new BitmapDrawable(BitmapFactory.decodeResource(WaWaSystem.getActivity().getResources(), R.drawable.upomp_lthj_button_select));
			WaWaSystem.mainhandler.post(new Runnable() {
				@Override
				public void run() {
					background.setColorFilter(new ColorMatrixColorFilter(cmGREY));
					btnYes.setBackgroundDrawable(background);
					System.out.println("text size scale="+adapter.textSizeScalePX);
					// The single-argument setTextSize uses scaled-pixel units.
					btnYes.setTextSize(12);
					btnYes.setEnabled(false);
				}
			});
			//判断flag的状态


			while(run)
			{
				// time is read when the posted Runnable runs on the main thread, not when it is
				// queued. A delayed post can therefore show a count already lowered by the worker.
				WaWaSystem.mainhandler.post(new Runnable() {
					@Override
					public void run() {
						btnYes.setText("取消等待(" + time + ")");
						System.out.println("text size "+btnYes.getTextSize());
					}
				});
				try {
					this.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				time--;
				if(time < 0){
					WaWaSystem.mainhandler.post(new Runnable() {
						@Override
						public void run() {
							btnYes.setText("取消等待");
							btnYes.setEnabled(true);
							background.setColorFilter(new ColorMatrixColorFilter(cmDefault));
						}
					});
						run = false;	
					}
				}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	/**
	 * 定义一个线程类，控制“启动”“停止”线程
	 */
	class MyThread extends Thread{
		boolean run = true;//定义一个标志位，决定线程的“启动”“停止”状态
		public void startMyThread() {
			run = true;
			start();//启动线程
		}
		/**
		 * Stopping ends the loop after the current sleep. The button is re-enabled only through
		 * the time < 0 branch, so stopping early leaves it disabled.
		 */
		public void stopMyThread() {
			run = false;
		}
	}


	/**
	 * Returning true consumes the key, including Back, so the wait and gift dialogs cannot be
	 * closed by keys. In the game, the same room-limit condition used elsewhere also blocks keys.
	 */
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		if (dialogType == TYPE_CANCELWAIT || dialogType == TYPE_WAITCONTINUE || dialogType == TYPE_RECIVIED_GIFT){
			return true;
		}else{
			if (WaWaSystem.getActivity() instanceof MainActivity){
				System.out.println("当前直充显示在游戏界面内");
				if (!((MainActivity)mContext).isSpeedMatching() && (WaWaSystem.gameRoomInfo.getLimination() > WaWaSystem.sysUser.getIntValue(58))){
					return true;
				}
			}
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * When mContext is a BActivity and isPrepareFinish() is true, showing waits 2000 ms on the
	 * main looper. mContext is then refreshed from WaWaSystem, and any exception from showing is
	 * caught and printed instead of propagating. Otherwise the dialog shows at once.
	 */
	@Override
	public void show() {
		if (mContext instanceof BActivity && ((BActivity)mContext).isPrepareFinish()) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {				
				@Override
				public void run() {					
					mContext = WaWaSystem.getActivity();
					try {
						CommonDialog.super.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 2000);
		} else {
			super.show();
		} 
	}
}
