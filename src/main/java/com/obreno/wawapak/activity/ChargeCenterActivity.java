/*
 * Runs a recharge screen with two tabs, TYPE_BEAN and TYPE_CASH, whose choice lives in the static
 * clickType and decides which menu the server is asked for. Each request goes out through
 * AllMessage.sendRequestMoneyInfo with a wait dialog. Replies come back into execute, which parses
 * the BytesReader payload into a ChargeMenu, stores it in the static menu field and rebuilds the
 * GridView. A menu whose itemIDParent equals a tab type is a first-level list: tapping one of its
 * entries requests that entry's children, while tapping a second-level entry dispatches on its
 * chargeType to one of the handle methods. onCreate must run initWindow before initButtons, and
 * initButtons before initButtonScale, because each step reads views or fields the one before it
 * set.
 */
package com.obreno.wawapak.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.unipay_sdk.R;
import com.galvavio.imageFactory.ImageFactory;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.communication.APNMatchTools;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.item.billing.ChargeHandler;
import com.obreno.wawapak.item.billing.ChargeObserver;
import com.obreno.wawapak.item.billing.ChargeService;
import com.obreno.wawapak.party3.BubblingPayInterface;
import com.obreno.wawapak.party3.Party3Util;
import com.obreno.wawapak.party3.TWBillingInterface;
import com.obreno.wawapak.scene.CMCCInterface;
import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.DisplayAdapter;
import com.obreno.wawapak.util.Locale;

public class ChargeCenterActivity extends GameActivity {

	/**
	 * Built in initWindow; initTextView and GridViewAdapter read its textSizeScalePX and
	 * widthScalePX, so neither may run before initWindow.
	 */
	DisplayAdapter adapter;
	private final String Tag = getClass().getSimpleName();
	/**
	 * menu is the list the grid currently shows. execute replaces it with each parsed menu reply,
	 * the back handlers swap in a cached first-level menu, and onItemClick and GridViewAdapter
	 * index into it by position. Being static, it keeps its value after this activity is finished.
	 */
	public static ChargeMenu menu, chargingMenu, directMenu;
	/**
	 * Set by handleHK_THREEMessage to the string form of WaWaSystem.sysUser.getIntValue(0).
	 */
	public static String toUserID;
	public static String toUserNick = "";
	/**
	 * Filled only by initTWBillingManager; it stays null when loading or instantiating the class
	 * by name throws, because that exception is only printed.
	 */
	public TWBillingInterface myTWBillingInterface;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reset first because clickType is static and would otherwise keep the tab of an earlier
		// instance; initButtons may then switch it to TYPE_CASH from the launch intent.
		clickType = TYPE_BEAN;
		// 步骤1：初始化
		initWindow();
		// 步骤2：初始化按钮
		initButtons();
		// Needs imageButton_Checked, which initButtons assigns, to read the baseline height and
		// top margin.
		initButtonScale();
		// Runs after initButtons so the introduction text matches the tab chosen from the intent.
		initTextView();

		// 步骤3：发送消息
		if (WaWaSystem.getPlatform().equals(Party3Util.NAME_BUBBILING)) {
			BubblingPayInterface bubblingPayHelp = (BubblingPayInterface) Party3Util
					.getMMIAPHelp(20);
			bubblingPayHelp.bubblingPayInit(this);
		}

		// Display size as height, then "X", then width; a display reporting 480 high and 854 wide
		// gives "480X854". The same string is sent with every request from this screen.
		iconString = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight()
				+ "X"
				+ getWindow().getWindowManager().getDefaultDisplay().getWidth();
		System.out.println(iconString);

		// Asks for the menu of the current tab; the second argument is 0 for menu requests and 2
		// for the charge record button. The wait dialog stays up until execute calls
		// WaWaSystem.ignoreWait.
		AllMessage.sendRequestMoneyInfo(0, 0, clickType, (byte) 1, iconString);
		WaWaSystem.showWait(this, null, null);
	}

	/**
	 * Creating the object by class name with newInstance means a missing class or a failing
	 * constructor prints the exception and leaves myTWBillingInterface unchanged.
	 */
	private void initTWBillingManager() {
		try {
			myTWBillingInterface=(TWBillingInterface) Class.forName("com.obreno.wawapak.party3.TWBillingHelp").newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Wires a ChargeObserver that reports to mHandler, gives a new ChargeService this context,
	 * registers the observer with ChargeHandler and then asks the service for a billing-support
	 * check. execute calls it for each qualifying menu reply, so every call creates and registers
	 * a fresh observer and service.
	 */
	private void initHeJiCharge() {
		mWaWaPurchaseObserver = new ChargeObserver(mHandler);
		mBillingService = new ChargeService();
		mBillingService.setContext(this);
		ChargeHandler.register(mWaWaPurchaseObserver);
		mBillingService.checkBillingSupported();
	}

	/**
	 * The two values level can take; execute chooses between them from itemIDParent, and both back
	 * paths read level.
	 */
	static final int FIRSTLEVEL = 111;
	static final int SECONDLEVEL = 222;
	static final int test = 28;

	/**
	 * Inflates the charge layout as the whole content and scales it against a 240 dpi, 854 by 480
	 * reference through DisplayAdapter.
	 */
	public void initWindow() {
		// Android requires window features to be requested before setContentView, so this call has
		// to stay above the inflate and setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LayoutInflater inflater = getLayoutInflater();
		View accountView = inflater
				.inflate(R.layout.upomp_lthj_custominput, null);
		setContentView(accountView);
		adapter = new DisplayAdapter(accountView, this);
		adapter.setStandardDPI(240).setStandardSize(854, 480).adapt();
	}

	public void initButtons() {
		// 返回按钮
		ImageButton btn_close = (ImageButton) findViewById(com.obreno.wawagame.jjlord3TH.R.id.btn_back);
		// Same steps as onBackPressed. At FIRSTLEVEL it closes the screen. At SECONDLEVEL it
		// returns to the cached first-level menu of the current tab, or closes if that menu had a
		// single entry, because execute expanded such a menu straight away and never showed it.
		btn_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.play(SoundManager.Sound_move_leave);

				System.out.println("********");
				System.out.println("level=" + level);

				// Taps are ignored while a wait dialog is flagged; execute clears the flag on each
				// reply.
				if (hasWaitDialog)
					return;

				if (level == FIRSTLEVEL) {
					System.out.println("FirstLevel");
					finish();
				}
				if (level == SECONDLEVEL) {
					System.out.println("SecondLevel");
					if (clickType == TYPE_BEAN)
						menu = firstLevelChargeMenu_WaDou;
					else
						menu = firstLevelChargeMenu_WaBi;

					// With no cached first-level menu, menu becomes null, the else branch rebuilds
					// the grid, and getCount reports 0, so the grid shows no cells.
					if (menu != null && menu.count == 1)
						finish();
					else {
						initGridView();
						level = FIRSTLEVEL;
					}
				}
			}
		});

		// 充值记录按钮
		Button btn_charge_list = (Button) findViewById(com.obreno.wawagame.jjlord3TH.R.id.btn_charge_list);
		// Requests the charge records of the current tab with second argument 2, using the same
		// wait-dialog pattern as the menu requests.
		btn_charge_list.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AllMessage.sendRequestMoneyInfo(0, 2, clickType, (byte) 1,
						iconString);
				WaWaSystem.showWait(ChargeCenterActivity.this, null, null);
			}
		});

		// 设置批量主按钮背景
		btn_Checked = ImageFactory
				.getInstance()
				.getTalkBg(this, 160, 80, 15, 3, 80, 16, 18,
						0xFFFFC600, 0xFF0B4171)
				.getDrawable();
		// Both tab backgrounds use the same getTalkBg geometry and differ only in the seventh
		// argument, 18 above and 0 here, and in the two colour arguments; changeTab swaps them
		// between the tabs.
		btn_UnChecked = ImageFactory
				.getInstance()
				.getTalkBg(this, 160, 80, 15, 3, 80, 16, 0,
						0xFF3B91CD, Color.TRANSPARENT).getDrawable();

		// 批量主按钮（挖鱼币或挖豆子）
		imageButton_WaDou = (Button) findViewById(com.obreno.wawagame.jjlord3TH.R.id.imageButton_WaDou);
		imageButton_WaDou.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// imageButton_Checked must be set before changeTab, which ignores its argument and
				// reads this field. changeTab also updates clickType, so initTextView and the
				// request below use the new tab.
				ChargeCenterActivity.this.imageButton_Checked = (Button) v;
				changeTab(v);
				initTextView();
				AllMessage.sendRequestMoneyInfo(0, 0, clickType, (byte) 1, iconString);
				WaWaSystem.showWait(ChargeCenterActivity.this, null, null);
				v.postInvalidate();
			}
		});
		imageButton_WaBi = (Button) findViewById(com.obreno.wawagame.jjlord3TH.R.id.imageButton_WaBi);

		imageButton_WaBi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same sequence as the other tab: select, let changeTab set clickType, redraw the
				// introduction, then request this tab's menu.
				ChargeCenterActivity.this.imageButton_Checked = (Button) v;
				changeTab(v);
				initTextView();
				AllMessage.sendRequestMoneyInfo(0, 0, clickType, (byte) 1,
						iconString);
				WaWaSystem.showWait(ChargeCenterActivity.this, null, null);
				v.postInvalidate();
			}

		});

		// Starts on the TYPE_BEAN tab; the intent extra chargeType can move it to TYPE_CASH. A
		// bundle without that key makes getInt return 0, which matches neither type and leaves the
		// TYPE_BEAN choice.
		imageButton_Checked = imageButton_WaDou;
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			int type = bundle.getInt("chargeType");
			if (type == TYPE_CASH) {
				imageButton_Checked = imageButton_WaBi;
				clickType = TYPE_CASH;
			}
			if (type == TYPE_BEAN) {
				clickType = TYPE_BEAN;
				imageButton_Checked = imageButton_WaDou;
			}
		} else {
			clickType = TYPE_BEAN;
			imageButton_Checked = imageButton_WaDou;
		}

		// Applies the chosen tab's look and sets clickType from imageButton_Checked, so the two
		// agree even if they differed before.
		changeTab(imageButton_Checked);
	}

	/**
	 * Captures the checked tab's layout height and top margin as the baseline for
	 * enlargeImageButton and resumeImageButton. The cast needs the tab to sit in a RelativeLayout,
	 * or it throws ClassCastException.
	 */
	public void initButtonScale() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageButton_Checked
				.getLayoutParams();
		standardHeight = params.height;
		standardMarginTop = params.topMargin;
	}

	/**
	 * Selects by comparing imageButton_Checked with the two tab buttons, not by v, and changes
	 * nothing when imageButton_Checked is null. The sound plays on every call, including the first
	 * one from initButtons.
	 */
	public void changeTab(View v) {
		if (imageButton_Checked != null) {
			SoundManager.play(SoundManager.Sound_paper_expended);
			if (imageButton_Checked == imageButton_WaDou) {
				imageButton_WaDou.setBackgroundDrawable(btn_Checked);
				imageButton_WaBi.setBackgroundDrawable(btn_UnChecked);
				imageButton_WaDou.setTextColor(Color.rgb(0x5b, 0x2c, 0x10));
				imageButton_WaBi.setTextColor(Color.WHITE);
				clickType = TYPE_BEAN;
			}
			if (imageButton_Checked == imageButton_WaBi) {
				imageButton_WaBi.setBackgroundDrawable(btn_Checked);
				imageButton_WaDou.setBackgroundDrawable(btn_UnChecked);
				imageButton_WaBi.setTextColor(Color.rgb(0x5b, 0x2c, 0x10));
				imageButton_WaDou.setTextColor(Color.WHITE);
				clickType = TYPE_CASH;
			}
		}
	}

	/**
	 * Grows the button by a tenth of the baseline height and moves its top up by 9 percent of it.
	 * Example: standardHeight 100 and standardMarginTop 20 give topMargin 11 and height 110, so
	 * the button spans 11 to 121 instead of 20 to 120.
	 */
	public void enlargeImageButton(ImageButton button) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button
				.getLayoutParams();
		params.topMargin = (int) (standardMarginTop - standardHeight * 0.09f);
		params.height = (int) (standardHeight * 1.1f);
		button.setLayoutParams(params);
	}

	/**
	 * Restores the exact baseline from initButtonScale, undoing enlargeImageButton.
	 */
	public void resumeImageButton(ImageButton button) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button
				.getLayoutParams();
		params.topMargin = standardMarginTop;
		params.height = standardHeight;
		button.setLayoutParams(params);
	}

	/**
	 * Resets the no-item tip, then builds the tab introduction: the base tip and a space, a white
	 * second tip, the user's balance drawn as an image, and a closing tip drawn the same way. Only
	 * clickType decides the branch; any value other than TYPE_BEAN uses the cash strings.
	 */
	public void initTextView() {
		TextView tv_charge_center_no_charge_item = (TextView) this
				.findViewById(com.obreno.wawagame.jjlord3TH.R.id.tv_charge_center_no_charge_item);
		tv_charge_center_no_charge_item.setText(GameHelp
				.getRichString(getResources().getString(
						com.obreno.wawagame.jjlord3TH.R.string.no_charge_item_tips)));
		System.out.println("initTextView called");
		TextView tv_charge_introduce = (TextView) this
				.findViewById(com.obreno.wawagame.jjlord3TH.R.id.tv_charge_introduce);
		if (clickType == ChargeCenterActivity.TYPE_BEAN) {
			SpannableStringBuilder spanBuilder=new SpannableStringBuilder();
			
			spanBuilder.append(getResources().getString(com.obreno.wawagame.jjlord3TH.R.string.charge_wadou_tips) + " ");
			
			String tips = this.getString(com.obreno.wawagame.jjlord3TH.R.string.charge_wadou_tips2);
			SpannableString bean = new SpannableString(tips);
			bean.setSpan(new ForegroundColorSpan(Color.WHITE), 0, tips
					.length(), 0);
			spanBuilder.append(bean);

			// The balance comes from sysUser.getIntValue with index 58 on this tab and 49 on the
			// other; the two leading spaces are part of the text handed to BitmapFont.
			String beanStr = "  "
					+ String.valueOf(WaWaSystem.sysUser.getIntValue(58));
			SpannableString tempBean2 = new SpannableString(beanStr);
			System.out.println("textSizeScale=" + adapter.textSizeScalePX);
			// The text is rendered into a bitmap at 1.2 times the TextView's text size, with
			// border 0xffa9770c and colour 0xfffbff8e, so it can look different from the
			// surrounding text.
			Bitmap beanBmp2 = new BitmapFont(beanStr, tv_charge_introduce.getTextSize()*1.2f).disableBold().setBorder(0xffa9770c).setColor(0xfffbff8e).getBitmap();
			Drawable beanDrawable2 = new BitmapDrawable(beanBmp2);
			// ImageSpan sizes and draws its drawable by its bounds, so without setBounds the image
			// would take no space; using the bitmap's own width and height keeps it unscaled.
			beanDrawable2.setBounds(0, 0, beanBmp2.getWidth(), beanBmp2
							.getHeight());
			// The span covers the whole string, so on screen the characters are replaced by the
			// bitmap that already shows them.
			tempBean2.setSpan(new ImageSpan(beanDrawable2), 0, beanStr
					.length(), 0);
			spanBuilder.append(tempBean2);
			
			String tipStr = "  "+Locale.get(ChargeCenterActivity.this,com.obreno.wawagame.jjlord3TH.R.string.charge_wadou_tips3);
			SpannableString tempBean = new SpannableString(tipStr);
			System.out.println("textSizeScale=" + adapter.textSizeScalePX);
			Bitmap beanBmp = new BitmapFont(tipStr, tv_charge_introduce.getTextSize()*1.2f).disableBold().setBorder(0xffa9770c).setColor(0xfffbff8e).getBitmap();
			Drawable beanDrawable = new BitmapDrawable(beanBmp);
			beanDrawable.setBounds(0, 0, beanBmp.getWidth(), beanBmp
							.getHeight());
			tempBean.setSpan(new ImageSpan(beanDrawable), 0, tipStr
					.length(), 0);
			spanBuilder.append(tempBean);
			
			tv_charge_introduce.setText(spanBuilder);
		} else {
			// Cash tab: the same four-part build as above, using the wabi strings.
			SpannableStringBuilder spanBuilder=new SpannableStringBuilder();
			spanBuilder.append(getResources().getString(com.obreno.wawagame.jjlord3TH.R.string.charge_wabi_tips) + " ");

			String tips = getString(com.obreno.wawagame.jjlord3TH.R.string.charge_wabi_tips2);
			SpannableString cash = new SpannableString(tips);
			cash.setSpan(new ForegroundColorSpan(Color.WHITE), 0, tips
					.length(), 0);
			spanBuilder.append(cash);
			
			String beanStr = "  "
					+ String.valueOf(WaWaSystem.sysUser.getIntValue(49));
			SpannableString tempBean2 = new SpannableString(beanStr);
			System.out.println("textSizeScale=" + adapter.textSizeScalePX);
			Bitmap beanBmp2 = new BitmapFont(beanStr, tv_charge_introduce.getTextSize()*1.2f).disableBold().setBorder(0xffa9770c).setColor(0xfffbff8e).getBitmap();
			Drawable beanDrawable2 = new BitmapDrawable(beanBmp2);
			beanDrawable2.setBounds(0, 0, beanBmp2.getWidth(), beanBmp2
							.getHeight());
			tempBean2.setSpan(new ImageSpan(beanDrawable2), 0, beanStr
					.length(), 0);
			spanBuilder.append(tempBean2);
			
			String tipStr = "  "+Locale.get(ChargeCenterActivity.this,com.obreno.wawagame.jjlord3TH.R.string.charge_wabi_tips3);
			SpannableString tempBean = new SpannableString(tipStr);
			System.out.println("textSizeScale=" + adapter.textSizeScalePX);
			Bitmap beanBmp = new BitmapFont(tipStr, tv_charge_introduce.getTextSize()*1.2f).disableBold().setBorder(0xffa9770c).setColor(0xfffbff8e).getBitmap();
			Drawable beanDrawable = new BitmapDrawable(beanBmp);
			beanDrawable.setBounds(0, 0, beanBmp.getWidth(), beanBmp
							.getHeight());
			tempBean.setSpan(new ImageSpan(beanDrawable), 0, tipStr
					.length(), 0);
			spanBuilder.append(tempBean);
			
			tv_charge_introduce.setText(spanBuilder);
		}
	}

	/**
	 * Each call attaches a new adapter, which reads the current static menu, and a new click
	 * listener whose lastClickTime starts at 0. The tap throttle therefore restarts whenever the
	 * grid is rebuilt.
	 */
	public void initGridView() {
		gView = (GridView) findViewById(com.obreno.wawagame.jjlord3TH.R.id.gv_charge_center);
		gView.setAdapter(new GridViewAdapter());
		gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Taps closer than 2500 ms to the last accepted tap are dropped. For example, after a
			// tap accepted at 10000, a tap at 12000 is ignored and one at 12600 is accepted.
			long lastClickTime = 0;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 防止两次连续点击
				if (System.currentTimeMillis() - lastClickTime < 2500l)
					return;

				lastClickTime = System.currentTimeMillis();

				SoundManager.play(SoundManager.Sound_move_near);

				// When APNMatchTools.isYDOperator is true, a tap within 30000 ms of
				// WaWaSystem.lastSNSChargeTime only shows a please-wait dialog. This check runs
				// after lastClickTime is updated, so the rejected tap still starts a new 2500 ms
				// throttle.
				if (APNMatchTools.isYDOperator()
						&& System.currentTimeMillis()
								- WaWaSystem.lastSNSChargeTime < 30000l) {
					GameHelp
							.basicDialog(
									mContext,
									"亲，我们正在努力处理您的购买请求，每两次提交的间隔需要30秒哦，请稍等一下吧O(∩_∩)O~");
					return;
				}

				// Stored on the shared menu so the chosen index stays with the list the grid
				// shows.
				menu.currSelect = position;

				// Handlers receive a one-item copy of the tapped entry, so they read index 0
				// rather than position.
				ChargeMenu tempChargeMenu = chargeMenuBuilder(menu,
						menu.currSelect);

				// 在一级菜单下，处于批量状态
				if (tempChargeMenu.itemIDParent == ChargeCenterActivity.TYPE_BEAN
						|| tempChargeMenu.itemIDParent == ChargeCenterActivity.TYPE_CASH) {
					// An entry of a menu whose parent is a tab type is a category. Its itemID is
					// sent in place of the tab type to fetch the child list, and its icon is
					// decoded into the shared bitmap, which GridViewAdapter then draws for every
					// second-level cell.
					AllMessage.sendRequestMoneyInfo(0, 0,
							tempChargeMenu.itemID[0], (byte) 1, iconString);
					WaWaSystem.showWait(ChargeCenterActivity.this, null, null);
					if (menu.icon[position] != null) {
						bitmap = BitmapFactory.decodeByteArray(
								menu.icon[position], 0,
								menu.icon[position].length);
					}
					return;
				}

				// 在二级菜单下，充值项
				int flag = menu.chargeType[menu.currSelect];
				// Second-level entries are routed by chargeType. FLAG_HK_THREE, FLAG_SMS and
				// FLAG_SMSII first require GameHelp.getSimCardState to be true, FLAG_QUERY does
				// nothing, and any unlisted flag goes to Party3Util.handleCharge.
				switch (flag) {
				case ChargeMenu.FLAG_CHARGE_CARD:
				case ChargeMenu.FLAG_DUOKU_YD_CARD:
				case ChargeMenu.FLAG_DUOKU_LT_CARD:
				case ChargeMenu.FLAG_DUOKU_DX_CARD:
					handleChargeCardMessage(tempChargeMenu);
					break;
				case ChargeMenu.FLAG_HK_THREE:
					if (!GameHelp.getSimCardState()) {
						// 判断是否有sim卡
						GameHelp.basicDialog(ChargeCenterActivity.this, Locale.get(ChargeCenterActivity.this,
								com.obreno.wawagame.jjlord3TH.R.string.sim_card_state_erro));
						return;
					}
					// toUser 2 sends this entry to handleOtherChargeMessage instead of the
					// double-confirm dialog.
					if (tempChargeMenu.toUser[0] == 2) {
						handleOtherChargeMessage(tempChargeMenu);
						return;
					}
					handleHK_THREEMessage(tempChargeMenu);
					break;
				case ChargeMenu.FLAG_WAP_BROWER:
					handleOpenWapExplorerMessage(tempChargeMenu);
					break;
				case ChargeMenu.FLAG_OTHER:
					handleOtherChargeMessage(tempChargeMenu);
					break;
				case ChargeMenu.FLAG_CMCC2:
					handleCMCC2Message(tempChargeMenu);
					break;
				case ChargeMenu.FLAG_SMS:// sendSMS
					if (!GameHelp.getSimCardState()) {
						// 判断是否有sim卡
						GameHelp.basicDialog(WaWaSystem.getActivity(), Locale
								.get(ChargeCenterActivity.this, com.obreno.wawagame.jjlord3TH.R.string.sim_card_state_erro));
						return;
					}
					handleSMSMessage(tempChargeMenu);
					break;
				case ChargeMenu.FLAG_SMSII:// sendSMS_II
					if (!GameHelp.getSimCardState()) {
						// 判断是否有sim卡
						GameHelp.basicDialog(ChargeCenterActivity.this, Locale.get(ChargeCenterActivity.this,
								com.obreno.wawagame.jjlord3TH.R.string.sim_card_state_erro));
						return;
					}
					// Receives the tapped cell view, not the one-item menu.
					handleSMSIIMessage(view, flag);
					break;
				case ChargeMenu.FLAG_Google:
					Party3Util.handleGoogleMessage(WaWaSystem.getActivity(), tempChargeMenu);
					break;
				case ChargeMenu.FLAG_QUERY:
					break;
				default:
					Party3Util.handleCharge(mContext,
							flag, tempChargeMenu);
					break;
				}
			}
		});
	}

	/**
	 * When WaWaSystem.handleChargeItem returns true, the dialog text is description3 if present,
	 * or else tips plus the charge_tips string, shown as dialog type 34. Otherwise the title is
	 * fixed and description1 is shown as type 20. For menus from inflateChargeMenu, tips equals
	 * description1, so both branches start from the same text.
	 */
	protected void handleSMSMessage(ChargeMenu tempChargeMenu) {
		if (WaWaSystem.handleChargeItem(tempChargeMenu)) {
			String tips = tempChargeMenu.tips[0];

			if (tempChargeMenu.description3[0] != null) {
				tips = tempChargeMenu.description3[0];
			} else {
				tips += Locale.get(this, com.obreno.wawagame.jjlord3TH.R.string.charge_tips);
			}

			GameHelp.matchDialog(ChargeCenterActivity.this,
					34, tips, tempChargeMenu);
		} else {
			tempChargeMenu.title = "短信充值";
			// 普通短信发送
			GameHelp.matchDialog(this,
					20,
					tempChargeMenu.description1[0], tempChargeMenu);
		}
	}

	protected void handleSMSIIMessage(View view, final int flag) {
		view.setEnabled(false);
	}

	/**
	 * The parameter shadows the static menu field, so sendTo and name are read from the one-item
	 * copy at its own currSelect.
	 */
	protected void handleOpenWapExplorerMessage(final ChargeMenu menu) {
		WaWaSystem.openWapExplorer(menu.sendTo[menu.currSelect],
				menu.name[menu.currSelect]);
	}

	/**
	 * Same text choice as handleSMSMessage, but both branches use dialog type 20 and the fallback
	 * shows tips unchanged.
	 */
	protected void handleCMCC2Message(ChargeMenu tempChargeMenu) {
		if (WaWaSystem.handleChargeItem(tempChargeMenu)) {
			String tips = tempChargeMenu.tips[0];

			if (tempChargeMenu.description3[0] != null) {
				tips = tempChargeMenu.description3[0];
			} else {
				tips += Locale.get(this, com.obreno.wawagame.jjlord3TH.R.string.charge_tips);
			}

			GameHelp.matchDialog(ChargeCenterActivity.this,
					20, tips,
					tempChargeMenu);
		} else {

			GameHelp.matchDialog(ChargeCenterActivity.this,
					20,
					tempChargeMenu.tips[0], tempChargeMenu);
		}
	}

	/**
	 * Passes the one-item menu to ChargeCardActivity under the "chargeMenu" key, with a title
	 * naming the currency of the current tab. The new screen enters with the push_down_in
	 * animation and no exit animation.
	 */
	protected void handleChargeCardMessage(ChargeMenu tempChargeMenu) {
		Intent intent = new Intent();
		intent.putExtra("chargeMenu", tempChargeMenu);
		intent.setClass(ChargeCenterActivity.this, ChargeCardActivity.class);
		tempChargeMenu.title = clickType == TYPE_BEAN ? "话费卡充值（"
				+ getResources().getString(
						com.obreno.wawagame.jjlord3TH.R.string.hall_liminaiton_end_wadou) + "充值）"
				: "话费卡充值（"
						+ getResources().getString(
								com.obreno.wawagame.jjlord3TH.R.string.hall_limination_end_wabi) + "充值）";
		startActivity(intent);
		overridePendingTransition(com.obreno.wawagame.jjlord3TH.R.anim.push_down_in, 0);
	}

	/**
	 * Builds the double-confirm text by replacing every "type" in the charge_double_confirm
	 * template with the tab's currency name and every "balance" with the current balance; for
	 * example, a balance of 300 turns "balance" into "300".
	 */
	protected void handleHK_THREEMessage(ChargeMenu tempChargeMenu) {
		toUserID = "" + WaWaSystem.sysUser.getIntValue(0);
		String tips = Locale.get(WaWaSystem.getActivity(),
				com.obreno.wawagame.jjlord3TH.R.string.charge_double_confirm);
		if (clickType == TYPE_BEAN) {
			tips = tips.replace("type", Locale.get(WaWaSystem
					.getActivity(), com.obreno.wawagame.jjlord3TH.R.string.charge_wadou_tips1));
			tips = tips.replace("balance",
					String.valueOf(WaWaSystem.sysUser.getIntValue(58)));
		} else {
			tips = tips.replace("type", Locale.get(WaWaSystem
					.getActivity(), com.obreno.wawagame.jjlord3TH.R.string.charge_wabi_tips1));
			tips = tips.replace("balance",
					String.valueOf(WaWaSystem.sysUser.getIntValue(49)));
		}

		GameHelp.matchDialog(WaWaSystem.getActivity(), CommonDialog.TYPE_DOUBLE_CONFIRM, tips,
				tempChargeMenu, 24);
	}

	/**
	 * 处理google支付
	 * 
	 * @param tempChargeMenu
	 */
	protected void handleGoogleMessage(ChargeMenu tempChargeMenu) {
		// The fields set here are static. The platform string is checked first; failing that, the
		// confirm path is taken when support is true, when the platform is Party3Util.NAME_ND91,
		// or when belongSP accepts the entry's sp.
		flag = tempChargeMenu.flag[0];
		if (WaWaSystem.getPlatform().equals("TWBilling")) {
			myTWBillingInterface.handleTWCharge(ChargeCenterActivity.this,tempChargeMenu);
		} else if (support || WaWaSystem.getPlatform().equals(Party3Util.NAME_ND91) || belongSP(tempChargeMenu.sp[0])) {
			// Integer division drops the remainder: money 650 gives 6, and 99 gives 0.
			money = tempChargeMenu.money[0] / 100;
			sp = tempChargeMenu.sp[0];
			spServiceId = tempChargeMenu.spServiceId[0] + "";
			Log.i(Tag, "set spServiceId=" + spServiceId);
			cash = tempChargeMenu.cash[0];
			String tips = Locale.get(WaWaSystem.getActivity(),
					com.obreno.wawagame.jjlord3TH.R.string.charge_double_confirm);
			if (clickType == TYPE_BEAN) {
				tips = tips.replace("type", Locale.get(WaWaSystem
						.getActivity(), com.obreno.wawagame.jjlord3TH.R.string.charge_wadou_tips1));
				tips = tips.replace("balance",
						String.valueOf(WaWaSystem.sysUser.getIntValue(58)));
			} else {
				tips = tips.replace("type", Locale.get(WaWaSystem
						.getActivity(), com.obreno.wawagame.jjlord3TH.R.string.charge_wabi_tips1));
				tips = tips.replace("balance",
						String.valueOf(WaWaSystem.sysUser.getIntValue(49)));
			}

			// Same confirm text as handleHK_THREEMessage, with 20 instead of 24 as the last
			// argument.
			GameHelp.matchDialog(WaWaSystem.getActivity(),
					CommonDialog.TYPE_DOUBLE_CONFIRM, tips,
					tempChargeMenu, 20);
		} else {
			GameHelp
					.basicDialog(
							WaWaSystem.getActivity(),
							this
									.getString(com.obreno.wawagame.jjlord3TH.R.string.billing_not_supported_message));
		}
	}
	/**
	 * 判断是否属于支持的SP
	 * @param sp
	 * @return
	 */
	private boolean belongSP(int sp) {
		// The two literals equal TCLBANK_SP and MMIAP_SP.
		return sp == 8239 || sp == 8241;
	}

	/**
	 * Keeps the menu in chargeToOtherMenu before showing HKChargeCommonDialog with it.
	 */
	protected void handleOtherChargeMessage(final ChargeMenu menu) {
		chargeToOtherMenu = menu;
		new HKChargeCommonDialog(this, menu).show();
	}

	/**
	 * Handles the reply types this screen knows and returns true; any other type goes to
	 * WaWaSystem.execute and the method returns false. The wait dialog is dismissed here for every
	 * type except the menu reply, because a one-entry first-level menu immediately requests its
	 * children and must keep the dialog up.
	 */
	public boolean execute(Message msg) {

		int msgType = msg.what;
		BytesReader reader = (BytesReader) msg.obj;

		System.out.println(">>execute name = " + Integer.toHexString(msgType));

		if (msgType != 6553877)
			WaWaSystem.ignoreWait();

		// Cleared for every reply, which re-enables both back paths.
		hasWaitDialog = false;

		switch (msgType) {
		case 6553860:
			System.out.println("addMoneyList");
			GameHelp.basicDialog(ChargeCenterActivity.this, inflateChargeQueryString(reader));
			return true;
		case 6553858:
			System.out.println("旧的充值菜单项消息");
			inflateOldChargeMenu(reader);

			return true;
		case 6553877:
			System.out.println("ChargeMenuInfo");
			// Every menu reply replaces the static menu, whether it is a first-level or a
			// second-level list.
			menu = inflateChargeMenu(reader);

			// Only in region "hk" is the no-item tip shown for an empty menu and hidden otherwise.
			if (WaWaSystem.getRegion().equals("hk")) {
				if (menu.count <= 0) {
					((TextView) findViewById(com.obreno.wawagame.jjlord3TH.R.id.tv_charge_center_no_charge_item))
							.setVisibility(View.VISIBLE);
				} else {
					((TextView) findViewById(com.obreno.wawagame.jjlord3TH.R.id.tv_charge_center_no_charge_item))
							.setVisibility(View.GONE);
				}
			}

			// Looks for an entry with the flag constant tested here; on a match in region "hk",
			// the billing service is set up once for this reply and the loop stops.
			for (int i = 0; i < menu.flag.length; i++) {
				if (menu.flag[i] == ChargeMenu.FLAG_Google && WaWaSystem.getRegion().equals("hk")) {
					initHeJiCharge();

					break;
				}
			}

			// A parent id equal to a tab type marks a first-level list. Only the first such list
			// per tab is cached, so later replies do not replace the list that back navigation
			// returns to.
			if (menu.itemIDParent == TYPE_BEAN
					|| menu.itemIDParent == TYPE_CASH) {
				level = FIRSTLEVEL;
				firstLevelID = menu.itemIDParent;

				if (menu.itemIDParent == TYPE_CASH
						&& firstLevelChargeMenu_WaBi == null)
					firstLevelChargeMenu_WaBi = menu;
				if (menu.itemIDParent == TYPE_BEAN
						&& firstLevelChargeMenu_WaDou == null)
					firstLevelChargeMenu_WaDou = menu;

				// A single-entry first level is skipped: its only entry is requested at once, the
				// wait dialog stays, and the grid is not rebuilt until the child reply arrives.
				// For example, count 1 with itemID 500 sends 500 as the third argument.
				if (menu.count == 1) {
					ChargeMenu tempChargeMenu = chargeMenuBuilder(menu, 0);
					AllMessage.sendRequestMoneyInfo(0, 0,
							tempChargeMenu.itemID[0], (byte) 1, iconString);
					if (menu.icon[0] != null) {
						bitmap = BitmapFactory.decodeByteArray(menu.icon[0], 0,
								menu.icon[0].length);
					}
					return true;
				} else
					WaWaSystem.ignoreWait();

				initGridView();

			} else {
				// Any other parent id marks a second-level list. Its entries go through
				// clearNonSupport, and FLAG_CMCC2 is also passed to clearNonSupport unless
				// APNMatchTools.isNetworkCMWAPAvailable reports CMWAP.
				WaWaSystem.ignoreWait();
				level = SECONDLEVEL;
				menu.clearNonSupport();
				System.out.println(CMCCInterface.checkKey(0));

				if (APNMatchTools.isNetworkCMWAPAvailable(APNMatchTools.CMWAP)) {
					System.out.println("CMWAP方式下，不清除点数充值");
				} else {
					System.out.println("非CMWAP方式下，清除点数充值");
					menu.clearNonSupport(ChargeMenu.FLAG_CMCC2);
				}
				initGridView();
			}

			return true;
		case 6553862:
			System.out.println("ShenZhouXingResultInfo");
			GameHelp.basicDialog(WaWaSystem.getActivity(), inflateShenZhouXingString(reader));

			return true;
		default:
			WaWaSystem.execute(msgType, reader);
			break;
		}

		return false;
	}

	/**
	 * Reads the user id, then count1 pairs of money and date strings, then count2 pairs of an int
	 * amount and an order id. Zero records gives the no-record text, in traditional characters in
	 * region "hk". A count mismatch returns an empty string even though all records were read. For
	 * example, two records of each kind give a header line and two lines of date, money and
	 * amount.
	 */
	protected String inflateChargeQueryString(BytesReader reader) {
		String str_result = "";
		int userId = reader.readInt();
		System.out.println("userId=" + userId);
		int count1 = reader.readUnsignedShort();

		if (count1 == 0) {
			if (WaWaSystem.getRegion().equals("hk")) {
				str_result += "沒有任何充值記錄";
			} else {
				str_result += "没有任何充值记录";
			}
		} else {
			if (clickType == TYPE_BEAN) {
				if (WaWaSystem.getRegion().equals("hk")) {
					str_result += getResources().getString(
							com.obreno.wawagame.jjlord3TH.R.string.hall_liminaiton_end_wadou)
							+ "充值記錄\n";
				} else {
					str_result += getResources().getString(
							com.obreno.wawagame.jjlord3TH.R.string.hall_liminaiton_end_wadou)
							+ "充值记录\n";
				}
			} else {
				if (WaWaSystem.getRegion().equals("hk")) {
					str_result += getResources().getString(com.obreno.wawagame.jjlord3TH.R.string.charge_wabi_hk)
							+ "充值記錄\n";
				} else {
					str_result += getResources().getString(
							com.obreno.wawagame.jjlord3TH.R.string.hall_limination_end_wabi)
							+ "充值记录\n";
				}
			}

			String[] date;
			String[] money;
			date = new String[count1];
			money = new String[count1];
			// Money is read before date in each pair, although each output line prints the date
			// first.
			for (int i = 0; i < count1; i++) {
				money[i] = reader.readUTF();
				System.out.println("money=" + money);
				date[i] = reader.readUTF();
				System.out.println("date=" + date);
			}

			int count2 = reader.readUnsignedShort();
			int bearOrCash[];
			String orderID;
			bearOrCash = new int[count2];
			for (int i = 0; i < count2; i++) {
				bearOrCash[i] = reader.readInt();
				System.out.println("bearOrCash=" + bearOrCash);
				orderID = reader.readUTF();
				System.out.println("orderID=" + orderID);
			}

			// Amounts are matched to money and date by index, so lines are built only when both
			// lists have the same length.
			if (count1 != count2) {
				str_result = "";
			} else {
				for (int i = 0; i < count1; i++) {
					if (WaWaSystem.getRegion().equals("hk")) {
						str_result += date[i] + " 充值金額：" + money[i];
						if (clickType == TYPE_BEAN)
							str_result += " 充值"
									+ getResources().getString(
											com.obreno.wawagame.jjlord3TH.R.string.hall_liminaiton_end_wadou)
									+ "：" + bearOrCash[i] + "\n";
						else
							str_result += " 充值"
									+ getResources().getString(com.obreno.wawagame.jjlord3TH.R.string.charge_wabi_hk)
									+ "：" + bearOrCash[i] + "\n";
					} else {
						str_result += date[i] + " 充值金额：" + money[i];
						if (clickType == TYPE_BEAN)
							str_result += " 充值"
									+ getResources().getString(
											com.obreno.wawagame.jjlord3TH.R.string.hall_liminaiton_end_wadou)
									+ "：" + bearOrCash[i] + "\n";
						else
							str_result += " 充值"
									+ getResources().getString(
											com.obreno.wawagame.jjlord3TH.R.string.hall_limination_end_wabi)
									+ "：" + bearOrCash[i] + "\n";
					}
				}
			}
		}

		return str_result;
	}

	/**
	 * Skips the 4-byte user id, then reads a result byte and an order string; result 0 yields the
	 * charge_fail text. Any other result splits the order on "_" and prints six parts, so it needs
	 * at least six, as in "a_b_c_d_e_f"; with fewer it throws ArrayIndexOutOfBoundsException.
	 */
	protected String inflateShenZhouXingString(BytesReader reader) {
		String shenzhouxing_result = "";

		reader.skip(4); // userid

		int result = reader.readByte();

		String smsOrder = reader.readUTF();

		if (result == 0) {
			shenzhouxing_result += getResources().getString(
					com.obreno.wawagame.jjlord3TH.R.string.charge_fail);
		} else {
			System.out.println(smsOrder);
			String splitOrder[] = smsOrder.split("_");

			shenzhouxing_result += getResources().getString(
					com.obreno.wawagame.jjlord3TH.R.string.charge_success);
			if (WaWaSystem.getRegion().equals("hk")) {
				shenzhouxing_result += " \n商品編號：" + splitOrder[0]
						+ " \n訂單號：" + splitOrder[1] + "\n充值卡號："
						+ splitOrder[2] + "\n充值卡密碼：" + splitOrder[3]
						+ "\n商品金額：" + splitOrder[4] + "\n充值卡面額："
						+ splitOrder[5];
			} else {
				shenzhouxing_result += " \n商品编号：" + splitOrder[0]
						+ " \n订单号：" + splitOrder[1] + "\n充值卡号："
						+ splitOrder[2] + "\n充值卡密码：" + splitOrder[3]
						+ "\n商品金额：" + splitOrder[4] + "\n充值卡面额："
						+ splitOrder[5];
			}
		}

		return shenzhouxing_result;
	}

	/**
	 * 得到充值菜单项
	 */
	public static ChargeMenu inflateChargeMenu(BytesReader reader) {
		// menu为本函数的返回值
		ChargeMenu menu;
		// 步骤1：读取所有数据
		int parentItemID = reader.readInt();
		System.out.println("parentItemID=" + parentItemID);
		// Read as unsigned, so the count is between 0 and 65535; it sizes the ChargeMenu and
		// bounds the loop.
		int Count = reader.readUnsignedShort();
		System.out.println("count=" + Count);

		// 步骤2：将所有数据放入menu
		menu = new ChargeMenu(parentItemID, Count);
		// The wire order of each entry is: int itemID, UTF name, byte array icon, four bytes (hot,
		// cashType, chargeType, toUser), UTF chargeCmd and menuData, six ints (menuFlag, money,
		// sp, spServiceId, cash, donateCash), then UTF menuKey and description1 to description3.
		// Changing any read shifts every later field.
		for (int i = 0; i < menu.count; i++) {
			System.out.println("*******充值菜单项" + i + "*******");
			// itemID
			menu.itemID[i] = reader.readInt();
			System.out.println("itemID=" + menu.itemID[i]);
			// name
			menu.name[i] = reader.readUTF();
			System.out.println("name=" + menu.name[i]);
			// icon
			menu.icon[i] = reader.readBytes();
			System.out.println("icon=" + menu.icon[i]);
			// hot
			menu.hot[i] = reader.readByte();
			System.out.println("hot=" + menu.hot[i]);
			// cashType
			menu.cashType[i] = reader.readByte();
			System.out.println("cashType=" + menu.cashType[i]);
			// chargeType
			menu.chargeType[i] = reader.readByte();
			System.out.println("chargeType=" + menu.chargeType[i]);
			// toUser
			menu.toUser[i] = reader.readByte();
			System.out.println("toUser=" + menu.toUser[i]);
			// chargeCmd
			menu.chargeCmd[i] = reader.readUTF();
			System.out.println("chargeCmd=" + menu.chargeCmd[i]);
			// menuData
			menu.menuData[i] = reader.readUTF();
			System.out.println("menuData=" + menu.menuData[i]);
			// menuFlag
			menu.menuFlag[i] = reader.readInt();
			System.out.println("menuFlag=" + menu.menuFlag[i]);
			// money
			menu.money[i] = reader.readInt();
			System.out.println("money=" + menu.money[i]);
			// sp
			menu.sp[i] = reader.readInt();
			System.out.println("sp=" + menu.sp[i]);
			// spServiceId
			menu.spServiceId[i] = reader.readInt();
			System.out.println("spServiceId=" + menu.spServiceId[i]);
			// cash
			menu.cash[i] = reader.readInt();
			System.out.println("cash=" + menu.cash[i]);
			// donateCash
			menu.donateCash[i] = reader.readInt();
			System.out.println("donateCash=" + menu.donateCash[i]);
			// menuKey
			menu.menuKey[i] = reader.readUTF();
			System.out.println("menuKey=" + menu.menuKey[i]);
			// description1
			menu.description1[i] = reader.readUTF();
			System.out.println("description1=" + menu.description1[i]);
			// description2
			menu.description2[i] = reader.readUTF();
			System.out.println("description2=" + menu.description2[i]);
			// description3
			menu.description3[i] = reader.readUTF();
			System.out.println("description3=" + menu.description3[i]);

			// type mirrors cashType and flag mirrors chargeType, so later code can read either
			// name.
			menu.type[i] = menu.cashType[i];
			System.out.println("type=" + menu.type[i]);
			menu.flag[i] = menu.chargeType[i];
			System.out.println("flag=" + menu.flag[i]);
			// Entries of type FLAG_CHARGE_CARD are skipped here. FLAG_HK_THREE keeps the whole
			// chargeCmd in sendTo. Other entries split on commas: "1234,ABC" gives sendTo "1234"
			// and command "ABC", while "ABC" or "A,B,C" goes whole into command and leaves sendTo
			// unset.
			if (menu.chargeType[i] != ChargeMenu.FLAG_CHARGE_CARD && menu.chargeCmd[i] != null) {
				if (menu.chargeType[i] != ChargeMenu.FLAG_HK_THREE) {
					if ((menu.chargeCmd[i]).split(",").length != 2) {
						menu.command[i] = menu.chargeCmd[i];
					} else {
						menu.sendTo[i] = menu.chargeCmd[i].split(",")[0];
						menu.command[i] = menu.chargeCmd[i].split(",")[1];
					}
				} else {
					menu.sendTo[i] = menu.chargeCmd[i];
				}
			}
			System.out.println("sendTo=" + menu.sendTo[i]);
			System.out.println("command=" + menu.command[i]);
			// Joined with a comma; sp 8241 and spServiceId 7 give "8241,7".
			menu.spServiceID[i] = (menu.sp[i]) + "," + (menu.spServiceId[i]);
			System.out.println("spServiceID=" + menu.spServiceID[i]);

			// tips and desc are copies of description1 and description2, which the dialog handlers
			// read.
			menu.tips[i] = menu.description1[i];
			System.out.println("tips=" + menu.tips[i]);
			menu.desc[i] = menu.description2[i];
			System.out.println("desc=" + menu.desc[i]);
		}
		return menu;
	}

	/**
	 * 得到旧格式的充值菜单项
	 */
	protected ChargeMenu inflateOldChargeMenu(BytesReader reader) {
		// menu为本函数的返回值
		ChargeMenu menu;
		// 步骤1：读取所有数据
		int itemIDParent = reader.readInt();// 项的父亲itemID
		// Skips one byte and then three length-prefixed blocks, each an unsigned short length
		// followed by that many bytes, before reaching the item count.
		reader.skip(1);
		reader.skip(reader.readUnsignedShort());
		reader.skip(reader.readUnsignedShort());
		reader.skip(reader.readUnsignedShort());
		int count = reader.readUnsignedShort();// 本级项内含子项数量
		System.out.println("smsInfoMsg count=" + count + ",itemIDParent="
				+ itemIDParent);

		// 步骤2：将所有数据放入menu
		if (itemIDParent == clickType) {
			// When the parent id equals the current tab, the arrays below get one extra slot, but
			// only count minus one entries are read, so the last slot keeps its default values.
			// For example, count 3 gives arrays of 4 with three entries read.
			count++;
		}
		menu = new ChargeMenu(itemIDParent, count);

		menu.itemIDParent = itemIDParent;
		menu.count = count;
		menu.itemID = new int[count];
		menu.name = new String[count];
		menu.isParent = new boolean[count];
		menu.flag = new int[count];
		menu.sendTo = new String[count];
		menu.wapURL = new String[count];
		menu.command = new String[count];
		menu.spServiceID = new String[count];
		menu.loopTimes = new int[count];
		menu.desc = new String[count];

		int times = count;
		if (itemIDParent == ChargeCenterActivity.clickType) {
			times = count - 1;
		} else {
			times = count;
		}
		int i = 0;
		// The order of each entry is: UTF sendTo, command and desc, int itemID, UTF name, boolean
		// isParent, flag, UTF wapURL and spServiceID, then unsigned short loopTimes.
		for (i = 0; i < times; i++) {
			menu.sendTo[i] = reader.readUTF();
			menu.command[i] = reader.readUTF();
			menu.desc[i] = reader.readUTF();
			menu.itemID[i] = reader.readInt();
			menu.name[i] = reader.readUTF();
			menu.isParent[i] = reader.readBoolean();
			menu.flag[i] = reader.read();
			menu.wapURL[i] = reader.readUTF();
			menu.spServiceID[i] = reader.readUTF();
			menu.loopTimes[i] = reader.readUnsignedShort();
			System.out.println("itemID[" + i + "]=" + menu.itemID[i]
					+ ",name[" + i + "]=" + menu.name[i]);
			System.out.println("isParent[" + i + "]=" + menu.isParent[i]
					+ ",flag[" + i + "]=" + menu.flag[i]);
			System.out.println("sendTo[" + i + "]=" + menu.sendTo[i]
					+ ",wapURL[" + i + "]=" + menu.wapURL[i]);
			System.out.println("cmd[" + i + "]=" + menu.command[i]
					+ ",spServiceID[" + i + "]=" + menu.spServiceID[i]);
			System.out.println("loopTimes[" + i + "]=" + menu.loopTimes[i]
					+ ",desc[" + i + "]=" + menu.desc[i]);
		}

		// 菜单说明
		for (i = 0; i < times; i++) {
			// Tips follow as a separate block after all entries, one string per entry read.
			menu.tips[i] = reader.readUTF();
			System.out.println("tips[" + i + "]=" + menu.tips[i]);
		}

		return menu;
	}

	/**
	 * 通过该函数，根据用户选择的项构造一个只含一项的充值菜单
	 */
	public static ChargeMenu chargeMenuBuilder(ChargeMenu menu, int position) {
		// Copies each per-entry array at position into index 0 of a new one-item menu with the
		// same itemIDParent; position must be below the lengths of the source arrays. The copy is
		// what handlers and dialogs receive, so setting its title leaves the grid's menu
		// unchanged.
		ChargeMenu tempChargeMenu = new ChargeMenu(menu.itemIDParent, 1);
		tempChargeMenu.sendTo[0] = menu.sendTo[position];
		tempChargeMenu.desc[0] = menu.desc[position];
		tempChargeMenu.flag[0] = menu.flag[position];
		tempChargeMenu.loopTimes[0] = menu.loopTimes[position];
		tempChargeMenu.wapURL[0] = menu.wapURL[position];

		tempChargeMenu.itemIDParent = menu.itemIDParent;
		tempChargeMenu.itemID[0] = menu.itemID[position];
		tempChargeMenu.command[0] = menu.command[position];
		tempChargeMenu.desc[0] = menu.desc[position];
		tempChargeMenu.tips[0] = menu.tips[position];
		tempChargeMenu.itemID[0] = menu.itemID[position];
		tempChargeMenu.name[0] = menu.name[position];
		tempChargeMenu.icon[0] = menu.icon[position];
		tempChargeMenu.hot[0] = menu.hot[position];
		tempChargeMenu.cashType[0] = menu.cashType[position];
		tempChargeMenu.chargeType[0] = menu.chargeType[position];
		tempChargeMenu.toUser[0] = menu.toUser[position];
		tempChargeMenu.chargeCmd[0] = menu.chargeCmd[position];
		tempChargeMenu.menuData[0] = menu.menuData[position];
		tempChargeMenu.menuFlag[0] = menu.menuFlag[position];
		tempChargeMenu.money[0] = menu.money[position];
		tempChargeMenu.sp[0] = menu.sp[position];
		tempChargeMenu.spServiceId[0] = menu.spServiceId[position];
		tempChargeMenu.cash[0] = menu.cash[position];
		tempChargeMenu.donateCash[0] = menu.donateCash[position];
		tempChargeMenu.menuKey[0] = menu.menuKey[position];
		tempChargeMenu.description1[0] = menu.description1[position];
		tempChargeMenu.description2[0] = menu.description2[position];
		tempChargeMenu.description3[0] = menu.description3[position];
		tempChargeMenu.type[0] = menu.type[position];
		tempChargeMenu.flag[0] = menu.flag[position];
		tempChargeMenu.sendTo[0] = menu.sendTo[position];
		tempChargeMenu.command[0] = menu.command[position];
		tempChargeMenu.spServiceID[0] = menu.spServiceID[position];
		return tempChargeMenu;
	}

	GridView gView;
	/**
	 * Last icon decoded from a first-level entry, whether in onItemClick, in execute or while
	 * drawing first-level cells. Second-level cells all draw it, and getView uses its aspect ratio
	 * to widen icons.
	 */
	Bitmap bitmap;

	Drawable btn_Checked, btn_UnChecked;

	Button imageButton_Checked, imageButton_WaDou, imageButton_WaBi;

	/**
	 * Baseline saved by initButtonScale and applied by resumeImageButton.
	 */
	int standardHeight, standardMarginTop;// 记录主按钮的准确高度

	/**
	 * Set by execute from each menu reply and by back navigation; it decides whether back closes
	 * the screen or returns to the first level.
	 */
	int level = FIRSTLEVEL;// FIRSTLEVEL代表一级菜单，SECONDLEVEL代表二级菜单

	/**
	 * Static, so the tab choice is read by confirm and inflateOldChargeMenu and outlives the
	 * activity; onCreate resets it.
	 */
	public static int clickType = ChargeCenterActivity.TYPE_BEAN;

	/**
	 * The tab types double as parent ids: a menu whose itemIDParent is 13 or 12 is treated as a
	 * first-level list.
	 */
	public static final int TYPE_BEAN = 13;// 挖豆子

	public static final int TYPE_CASH = 12;// 挖鱼币

	/**
	 * money and cash are set by handleGoogleMessage from the chosen entry, with money divided by
	 * 100.
	 */
	public static int money;

	public static int cash;

	private String titleString;

	String iconString = "";

	public static String getPhoneUrl;

	public static ChargeService mBillingService;

	private ChargeObserver mWaWaPurchaseObserver;

	public static String spServiceId;

	/**
	 * Stays -1 until handleGoogleMessage stores the chosen entry's flag.
	 */
	public static int flag = -1;

	/**
	 * When true, handleGoogleMessage shows the confirm dialog regardless of platform or sp.
	 */
	public static boolean support = false;

	public static boolean isChargeing = false;

	public static int sp;

	public static final int MMIAP_SP = 8241;

	public static final int TCLBANK_SP = 8239;

	public static final int NO_CHARGE_ITEM_ID = 1550;

	// 从二级菜单返回时使用的一级充值菜单
	public ChargeMenu firstLevelChargeMenu_WaBi;
	/**
	 * This field and the one above cache the first-level menu of each tab. execute fills them,
	 * back navigation restores them, and once set they are not replaced for this instance.
	 */
	public ChargeMenu firstLevelChargeMenu_WaDou;
	int firstLevelID = 0;
	public ChargeMenu chargeToOtherMenu;
	public String nextTitle;
	/**
	 * While true, both back paths do nothing; execute sets it false on every reply.
	 */
	boolean hasWaitDialog = false;

	/**
	 * Draws the static menu: getCount follows menu.count, and getView indexes the menu arrays by
	 * position, keeping a ViewHolder in each view's tag.
	 */
	class GridViewAdapter extends BaseAdapter {

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// Only new cells are inflated and scaled by a DisplayAdapter; recycled cells reuse
			// their holder and existing scaling.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.upomp_lthj_homeaccount, null);
				new DisplayAdapter(convertView, ChargeCenterActivity.this)
						.adapt();

				holder = new ViewHolder();
				holder.text = (TextView) convertView
						.findViewById(com.obreno.wawagame.jjlord3TH.R.id.tv_charge_text);
				System.out.println("GrdiViewAdapter findTextViewById:"
						+ holder.text);
				holder.icon = (ImageView) convertView
						.findViewById(com.obreno.wawagame.jjlord3TH.R.id.img_charge_icon);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String tempString = menu.name[position];

			// A space splits the name into two coloured lines using meta markup read by
			// GameHelp.getRichString. Only the first two parts are used, so "A B C" shows "A"
			// above "B". Names without a space are shown as plain white text.
			if (tempString.contains(" ")) {
				holder.text
						.setPadding((int) (5f * adapter.widthScalePX), 0, 0, 0);

				String[] tempStrings = tempString.split(" ");
				String temp_upString = tempStrings[0];
				String temp_downString = tempStrings[1];

				temp_upString = "[meta fontColor=\"0xd3f8ff\" /]" + temp_upString
						+ "[meta fontColor=\"0x0\" /]";
				temp_downString = "[meta fontColor=\"0x8fe7f9\" /]" + temp_downString
						+ "[meta fontColor=\"0x0\" /]";

				tempString = temp_upString + "\n" + temp_downString;
			} else {
				holder.text
						.setPadding((int) (5f * adapter.widthScalePX), 0, 0, 0);
				holder.text.setTextColor(Color.WHITE);
			}

			holder.text.setText(GameHelp.getRichString(tempString));

			// First-level cells decode their own icon, which also overwrites the shared bitmap;
			// other cells show the shared bitmap. Either kind falls back to upomp_lthj_keybtn1.
			holder.text.setTypeface(Typeface.DEFAULT_BOLD);

			if (menu.itemIDParent == TYPE_BEAN
					|| menu.itemIDParent == TYPE_CASH) {
				if (menu.icon[position] != null) {
					bitmap = BitmapFactory.decodeByteArray(menu.icon[position],
							0, menu.icon[position].length);
					holder.icon.setBackgroundDrawable(new BitmapDrawable(bitmap));
				} else {
					holder.icon
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.upomp_lthj_keybtn1));
				}
			} else if (bitmap != null)
				holder.icon.setBackgroundDrawable(new BitmapDrawable(bitmap));
			else
				holder.icon.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.upomp_lthj_keybtn1));

			// 扁长条
			if (!holder.enLarged && null != bitmap) {
				// Wide icons get 1.4 times their layout width, once per holder: a 150 by 100
				// bitmap has ratio 1.5 and is widened, while 110 by 100 is not. enLarged stops a
				// recycled cell from growing again.
				float aspectRatio = (float) bitmap
						.getWidth() / bitmap.getHeight();
				if (aspectRatio > 1.2f) {
					ViewGroup.LayoutParams params = holder.icon
							.getLayoutParams();
					params.width = (int) (params.width * 1.4f);
					holder.icon.setLayoutParams(params);

					holder.enLarged = true;

					return convertView;
				}

			}
			return convertView;
		}

		public long getItemId(int position) {
			return position;
		}

		public Object getItem(int position) {
			return null;
		}

		public int getCount() {
			// Zero cells while menu is null, so an adapter set before the first reply, or after a
			// back navigation with no cached menu, shows nothing.
			return menu != null ? menu.count : 0;
		}
	}

	/**
	 * Views of one grid cell, stored in its tag by getView.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView text;
		boolean enLarged = false; // 是否是拉伸格式
	}

	/**
	 * Replaces the default back handling with the same level-based steps as the back button,
	 * without calling super.
	 */
	public void onBackPressed() {
		System.out.println("********");
		System.out.println("level=" + level);

		if (hasWaitDialog)
			return;

		if (level == FIRSTLEVEL) {
			System.out.println("FirstLevel");
			finish();
		}
		if (level == SECONDLEVEL) {
			System.out.println("SecondLevel");

			if (clickType == TYPE_BEAN)
				menu = firstLevelChargeMenu_WaDou;
			else
				menu = firstLevelChargeMenu_WaBi;

			if (menu != null && menu.count == 1)
				finish();
			else {
				initGridView();
				level = FIRSTLEVEL;
			}
		}
	}

	/**
	 * Builds the prefix of the account confirmation text with the currency name of the current
	 * tab; it reads clickType, so it follows the tab selected last.
	 */
	public static String confirm() {
		if (clickType == TYPE_BEAN) {
			return "您充值的"
					+ mContext
							.getString(com.obreno.wawagame.jjlord3TH.R.string.hall_liminaiton_end_wadou)
					+ "将充入的账号";

		} else {
			return "您充值的"
					+ mContext
							.getString(com.obreno.wawagame.jjlord3TH.R.string.hall_limination_end_wabi)
					+ "将充入的账号";
		}
	}

}
