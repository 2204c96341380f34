/*
 * Runs a recharge checkout dialog. It reads the order id, the total, the platform-coin balance and
 * one show flag per payment channel from the launching Intent, then builds the option list and the
 * price breakdown. On pay, it posts the order to the server; the reply is parsed on the network
 * callback thread and forwarded as a Handler message, which on the UI thread starts the matching
 * Alipay, UnionPay, Ipaynow or Heepay SDK, or settles a coin-only order directly. SDK outcomes
 * come back through the Handler or onActivityResult, and both paths end in payResult. The fields
 * orderId, payAmount, payPlatCy and payType are set in oncreate and toPay and are read by every
 * later step.
 */
package com.obmerex.channel.sdk.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obmerex.channel.sdk.common.PayResult;
import com.obmerex.channel.sdk.entity.PayCheckEntity;
import com.obmerex.channel.sdk.http.Http;
import com.obmerex.channel.sdk.http.request.SendPayInfo;
import com.obmerex.channel.sdk.http.request.ToPayJson;
import com.obmerex.channel.sdk.http.response.ToPayResultJson;
import com.obmerex.channel.sdk.http.response.ToPayResultJson.Content;
import com.obmerex.channel.sdk.http.response.ToPayResultJson.Result;
import com.obmerex.channel.sdk.ui.view.CustomDialog;
import com.obmerex.channel.sdk.ui.view.CustomDialog.OnCustomDialogListener;
import com.obmerex.channel.sdk.ui.view.GCCheckGroup;
import com.obmerex.channel.sdk.ui.view.ProgressButton;
import com.obmerex.channel.sdk.util.L;
import com.obmerex.channel.sdk.util.MathUtil;
import com.obmerex.channel.sdk.util.PhoneUtil;
import com.obmerex.channel.sdk.util.ResourceUtil;
import com.obmerex.channel.sdk.util.SPManager;
import com.obmerex.channel.sdk.util.T;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.heepay.plugin.api.HeepayPlugin;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PayCenterActivity extends BaseDialogActivity implements View.OnClickListener {
	
	/**
	 * Intent extra keys a caller uses when starting this activity; every ISSHOW_ flag defaults to
	 * false when absent, so a channel is offered only when the caller sets it to true.
	 */
	public final static String ORDERID="orderid";
	public final static String AMOUNT="amount";
	public final static String PLATCY="platCy";
	public final static String ISSHOW_ALIPAY="isshow_alipay";
	public final static String ISSHOW_YLZF="isshow_ylzf";
	public final static String ISSHOW_NOWWECHAT="isshow_nowwechat";
	public final static String ISSHOW_NOWALIPAY="isshow_nowalipay";
	public final static String ISSHOW_NOWYLZF="isshow_nowylzf";
	public final static String ISSHOW_PTB="isshow_ptb";
	public final static String ISSHOW_HEEALIPAY="isshow_heealipay";
	public final static String ISSHOW_HEEYLZF="isshow_heeylzf";
	public final static String ISSHOW_HEEWECHAT="isshow_heewechat";
	

	private ProgressButton btn_pay;
	private ImageButton btn_back;
	private ImageButton btn_closed;
	private Button btn_result;
	private TextView tv_recharge_num;
	private TextView tv_coin_text;
	private TextView tv_coin;
	private TextView tv_pay_num;
	private TextView tv_agree1;
	private TextView tv_agree2;
	private TextView tv_message;
	private CheckBox cb_agree;
	private PayCenterActivity context;
	private View line_ptb;
	private RelativeLayout rl_pay_type;
	private RelativeLayout rl_ptb;
	private FrameLayout fl_content;
	private View line_paytype;
	private RelativeLayout rl_message;
	private GCCheckGroup pay_check_group;
	private String amountStr;
	private String platCyStrHint;
	private String platCyStr;
	private String realAmountStr;
	private boolean isshow_alipay;
	private boolean isshow_ylzf;
	private boolean isshow_nowwechat;
	private boolean isshow_nowalipay;
	private boolean isshow_nowylzf;
	private boolean isshow_ptb;
	private boolean isshow_heealipay;
	private boolean isshow_heeylzf;
	private boolean isshow_heewechat;
	
	/**
	 * Raw integers from the Intent, divided by 100 only for display; platCy can be reset to 0 by
	 * setVisiable before the payable amount is derived.
	 */
	private int amount;
	private int platCy;
	private int realAmount;
	/**
	 * Message codes dispatched by handler; each must stay distinct from the others, and they are
	 * not declared in numeric order.
	 */
	private static final int FINISH_ACTIVITY=0x20;
	private static final int SDK_PAY_FLAG = 0x21;
	private static final int TO_PAY_FAIL = 0x22;
	private static final int PAY_NOWWECHAT = 0x23;
	private static final int PAY_YLZF = 0x24;
	private static final int PAY_NOWALIPAY = 0x27;
	private static final int PAY_ALIPAY = 0x26;
	private static final int PAY_NOWYLZF = 0x25;
	private static final int PAY_PTB = 0x28;
	private static final int TO_PAY_INFO_EMPTY = 0x29;
	private static final int PAY_HEEALIPAY = 0x30;
	private static final int PAY_HEEWECHAT = 0x31;
	private static final int PAY_HEEYLZF = 0x32;
	/**
	 * payAmount is what an external channel must collect and payPlatCy is the coin part; both are
	 * fixed once in oncreate and sent unchanged with every pay attempt.
	 */
	private int payAmount;
	private int payPlatCy;
	/**
	 * Set in toPay and read again inside the HTTP callback to pick the Handler message, so it must
	 * not change while a request is in flight.
	 */
	USERPAY_TYPE payType;
	/**
	 * Selectors passed only to payHee; they share no values with the Handler message codes.
	 */
	private final int TYPE_HEEALIPAY=0x100;
	private final int TYPE_HEEYLZF=0x101;
	private final int TYPE_HEEWECHAT=0x102;
	
	/**
	 * Result kinds for payResult; any other value shows the result panel with no text, colour or
	 * icon set.
	 */
	private final  int PAY_SUCCESS=0x103;
	private final  int PAY_FAIL=0x104;
	private final  int PAY_PROCESS=0x105;
	private String orderId;
	
	/**
	 * code is the value sent to the server as the pay type, and name is a Chinese display label
	 * that is not shown by this class.
	 */
	public static enum USERPAY_TYPE{  
	    ALIPAY("alipay","支付宝"),
	    YLZF("ylzf","银联支付"),
	    NOWALIPAY("nowalipay","现在支付宝"),
	    NOWWECHAT("nowwechat","现在微信"),
	    NOWYLZF("nowylzf","现在银联支付"),
	    HEEALIPAY("heealipay","汇付支付宝"),
	    HEEWECHAT("heewechat","汇付微信"),
	    HEEYLZF("heeylzf","汇付银联支付"),
	    PTB("ptb","平台币");
	     // 成员变量  
	    private final String code;  
	    private final String name;  
	     // 构造方法  
	     private USERPAY_TYPE(String code,String name) {  
	        this.code=code;
	        this.name=name;  
	     }  
		  
	     // 普通方法  
	     public String getCode() {  
	        return code;  
	     }  
	     public String getName() {  
		    return name;  
	     } 
	     
	     /**
	      * Linear search over all constants; an unknown or null code matches nothing and yields
	      * null rather than an exception.
	      */
	     public static String getName(String code) {  
	    	    for (USERPAY_TYPE c : USERPAY_TYPE.values()) {  
	    	        if (c.getCode().equals(code)) {  
	    	            return c.name;  
	    	        }  
	    	    }  
	    	    return null;  
	    	} 
	};
	
	@Override
	void oncreate() {
		context=this;
		setContentView(ResourceUtil.getIdByName(context, "layout", "gc_activity_paycenter"));

		initView();
		Intent data=getIntent();
		if(data!=null){
			orderId=data.getStringExtra(ORDERID);
			amount=data.getIntExtra(AMOUNT, 0);
			platCy=data.getIntExtra(PLATCY, 0);
			isshow_alipay=data.getBooleanExtra(ISSHOW_ALIPAY, false);
			isshow_ylzf=data.getBooleanExtra(ISSHOW_YLZF, false);
			isshow_nowwechat=data.getBooleanExtra(ISSHOW_NOWWECHAT, false);
			isshow_nowalipay=data.getBooleanExtra(ISSHOW_NOWALIPAY, false);
			isshow_nowylzf=data.getBooleanExtra(ISSHOW_NOWYLZF, false);
			isshow_ptb=data.getBooleanExtra(ISSHOW_PTB, false);
			isshow_heealipay=data.getBooleanExtra(ISSHOW_HEEALIPAY, false);
			isshow_heeylzf=data.getBooleanExtra(ISSHOW_HEEYLZF, false);
			isshow_heewechat=data.getBooleanExtra(ISSHOW_HEEWECHAT, false);
			// Must run before realPay is computed: when the coin option is hidden it sets platCy
			// to 0, so the whole amount becomes payable.
			setVisiable();
			String fen2yuan = MathUtil.div(amount+"", "100");
			String fen2yuanCoin=MathUtil.div(platCy+"", "100");
			// Example: amount 1000 and platCy 300 give realPay 700, so payAmount is 700, payPlatCy
			// is 300 and the shown total is ￥ 7 after division by 100.
			int realPay=amount-platCy;
			if(realPay>0){
				amountStr="￥ "+fen2yuan;
				platCyStrHint="共"+cutZero(fen2yuanCoin)+"个，可使用"+cutZero(fen2yuanCoin)+"个抵￥ "+fen2yuanCoin;
				platCyStr="- ￥ "+fen2yuanCoin;
				realAmountStr="￥ "+MathUtil.div(realPay+"", "100");
				payAmount=realPay;
				payPlatCy=platCy;
			}else if(realPay==0){
				amountStr="￥ "+fen2yuan;
				platCyStrHint="共"+cutZero(fen2yuanCoin)+"个，可使用"+cutZero(fen2yuanCoin)+"个抵￥ "+fen2yuanCoin;
				platCyStr="- ￥ "+fen2yuanCoin;
				realAmountStr="￥ 0.00";
				payAmount=0;
				payPlatCy=platCy;
				hidePayType();
			}else{
				amountStr="￥ "+fen2yuan;
				platCyStrHint="共"+cutZero(fen2yuanCoin)+"个，可使用"+cutZero(fen2yuan)+"个抵￥ "+fen2yuan;
				platCyStr="- ￥ "+fen2yuan;
				realAmountStr="￥ 0.00";
				payAmount=0;
				payPlatCy=amount;
				hidePayType();
			}
		}
		// Outside the null check, so without an Intent the labels keep their layout text.
		setText();
	}

	/**
	 * Builds the option list in a fixed order. Several channels share a label and icon (three show
	 * "支付宝支付"), so only the USERPAY_TYPE in each entity tells them apart when toPay reads the
	 * selection.
	 */
	private void setVisiable() {
		List<PayCheckEntity> list=new ArrayList<PayCheckEntity>();
		if(isshow_alipay){
			PayCheckEntity entity=new PayCheckEntity(ResourceUtil.getIdByName(this, "drawable", "gc_pay_alipay"), ResourceUtil.getIdByName(this, "drawable", "gc_check_normal"), "支付宝支付", USERPAY_TYPE.ALIPAY);
			list.add(entity);
		}
		if(isshow_nowalipay){
			PayCheckEntity entity=new PayCheckEntity(ResourceUtil.getIdByName(this, "drawable", "gc_pay_alipay"), ResourceUtil.getIdByName(this, "drawable", "gc_check_normal"), "支付宝支付", USERPAY_TYPE.NOWALIPAY);
			list.add(entity);
		}
		if(isshow_nowwechat){
			PayCheckEntity entity=new PayCheckEntity(ResourceUtil.getIdByName(this, "drawable", "gc_pay_wechat"), ResourceUtil.getIdByName(this, "drawable", "gc_check_normal"), "微信支付", USERPAY_TYPE.NOWWECHAT);
			list.add(entity);
		}
		if(isshow_ylzf){
			PayCheckEntity entity=new PayCheckEntity(ResourceUtil.getIdByName(this, "drawable", "gc_pay_unionpay"), ResourceUtil.getIdByName(this, "drawable", "gc_check_normal"), "银联支付",  USERPAY_TYPE.YLZF);
			list.add(entity);
		}
		if(isshow_nowylzf){
			PayCheckEntity entity=new PayCheckEntity(ResourceUtil.getIdByName(this, "drawable", "gc_pay_unionpay"), ResourceUtil.getIdByName(this, "drawable", "gc_check_normal"), "银联支付", USERPAY_TYPE.NOWYLZF);
			list.add(entity);
		}
		
		if(isshow_heealipay){
			PayCheckEntity entity=new PayCheckEntity(ResourceUtil.getIdByName(this, "drawable", "gc_pay_alipay"), ResourceUtil.getIdByName(this, "drawable", "gc_check_normal"), "支付宝支付", USERPAY_TYPE.HEEALIPAY);
			list.add(entity);
		}
		if(isshow_heewechat){
			PayCheckEntity entity=new PayCheckEntity(ResourceUtil.getIdByName(this, "drawable", "gc_pay_wechat"), ResourceUtil.getIdByName(this, "drawable", "gc_check_normal"), "微信支付", USERPAY_TYPE.HEEWECHAT);
			list.add(entity);
		}
		if(isshow_heeylzf){
			PayCheckEntity entity=new PayCheckEntity(ResourceUtil.getIdByName(this, "drawable", "gc_pay_unionpay"), ResourceUtil.getIdByName(this, "drawable", "gc_check_normal"), "快捷支付",  USERPAY_TYPE.HEEYLZF);
			list.add(entity);
		}
		pay_check_group.setList(list);
		if(isshow_ptb){
			line_ptb.setVisibility(View.VISIBLE);
			rl_ptb.setVisibility(View.VISIBLE);
		}else{
			// Zeroing here, not just hiding the row, is what stops coins being deducted when the
			// coin option is off.
			platCy=0;
			line_ptb.setVisibility(View.GONE);
			rl_ptb.setVisibility(View.GONE);
		}
		// Hides the coin row even when the option is enabled, if the balance is zero.
		if(platCy==0){
			line_ptb.setVisibility(View.GONE);
			rl_ptb.setVisibility(View.GONE);
		}
		// With no channel enabled the option area is hidden; toPay still asks for a selection if
		// payAmount is above zero.
		if(!isshow_alipay&&!isshow_ylzf&&!isshow_nowwechat&&!isshow_nowalipay&&!isshow_nowylzf&&!isshow_heealipay&&!isshow_heewechat&&!isshow_heeylzf){
			hidePayType();
		}
		
	}

	/**
	 * Strips trailing zeros, then a trailing dot, only when the string has a decimal point.
	 * Examples: "1.50" gives "1.5", "1.00" gives "1", and "100" comes back unchanged because it
	 * has no dot.
	 */
	private String cutZero(String str){
		if(TextUtils.isEmpty(str)){
			return str;
		}else{
			while(str.endsWith("0")||str.endsWith(".")){
				if(str.contains(".")){
					if(str.endsWith(".")){
						str=str.substring(0, str.length()-1);
						break;
					}
					str=str.substring(0, str.length()-1);
				}else{
					return str;
				}
			}
			return str;
		}
	}
	
	/**
	 * Empty strings are skipped so layout defaults stay in place when oncreate built no text.
	 */
	private void setText() {
		if(!TextUtils.isEmpty(amountStr)){
		tv_recharge_num.setText(amountStr);
		}
		if(!TextUtils.isEmpty(platCyStrHint)){
		tv_coin_text.setText(platCyStrHint);
		}
		if(!TextUtils.isEmpty(platCyStr)){
		tv_coin.setText(platCyStr);
		}
		if(!TextUtils.isEmpty(realAmountStr)){
		tv_pay_num.setText(realAmountStr);
		}
	}
	
	/**
	 * Replaces the form with the result panel. Both the SDK result paths and the coin-only path
	 * end here, so it may run more than once; the last call decides what is shown.
	 */
	private void payResult(int type,String message){
		fl_content.setVisibility(View.GONE);
		btn_back.setVisibility(View.GONE);
		// Rebinds the close button to finish at once, bypassing the confirmation dialog that back
		// shows before a result exists.
		btn_closed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.finish();
			}
		});
		rl_message.setVisibility(View.VISIBLE);
		tv_message.setVisibility(View.VISIBLE);
		btn_result.setVisibility(View.VISIBLE);
		if(type==PAY_SUCCESS){
			tv_message.setText(message);
			tv_message.setTextColor(Color.parseColor("#ff8941"));
			Drawable top=getResources().getDrawable(ResourceUtil.getIdByName(context, "drawable", "gc_iv_pay_result_success"));
			tv_message.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
			btn_result.setText("回到游戏");
		}else if(type==PAY_FAIL){
			tv_message.setText(message);
			tv_message.setTextColor(Color.parseColor("#ef5350"));
			Drawable top=getResources().getDrawable(ResourceUtil.getIdByName(context, "drawable", "gc_iv_pay_reqult_fail"));
			tv_message.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
			btn_result.setText("重新支付");
		}else if(type==PAY_PROCESS){
			tv_message.setText("如果订单未支付，可以重新支付\n如果订单已支付，请进入游戏查看");
			tv_message.setTextColor(Color.parseColor("#666666"));
			Drawable top=getResources().getDrawable(ResourceUtil.getIdByName(context, "drawable", "gc_iv_pay_result_process"));
			tv_message.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
			btn_result.setText("回到游戏");
		}
		
	}

	/**
	 * All ids are resolved by name at runtime through ResourceUtil, so the layout must define
	 * views with exactly these names or findViewById returns null.
	 */
	private void initView() {
		rl_message=(RelativeLayout) findViewById(ResourceUtil.getIdByName(context, "id", "rl_message"));
		tv_message=(TextView) findViewById(ResourceUtil.getIdByName(context, "id", "tv_message"));
		btn_result=(Button) findViewById(ResourceUtil.getIdByName(context, "id", "btn_result"));
		btn_result.setOnClickListener(context);
		fl_content=(FrameLayout) findViewById(ResourceUtil.getIdByName(context, "id", "fl_content"));
		line_ptb=findViewById(ResourceUtil.getIdByName(context, "id", "line_ptb"));
		rl_ptb=(RelativeLayout) findViewById(ResourceUtil.getIdByName(context, "id", "rl_ptb"));
		btn_back=(ImageButton) findViewById(ResourceUtil.getIdByName(context, "id", "btn_back"));
		btn_back.setOnClickListener(context);
		btn_closed=(ImageButton) findViewById(ResourceUtil.getIdByName(context, "id", "btn_closed"));
		btn_closed.setOnClickListener(context);
		tv_recharge_num=(TextView) findViewById(ResourceUtil.getIdByName(context, "id", "tv_recharge_num"));
		tv_coin_text=(TextView) findViewById(ResourceUtil.getIdByName(context, "id", "tv_coin_text"));
		tv_coin=(TextView) findViewById(ResourceUtil.getIdByName(context, "id", "tv_coin"));
		tv_pay_num=(TextView) findViewById(ResourceUtil.getIdByName(context, "id", "tv_pay_num"));
		rl_pay_type=(RelativeLayout) findViewById(ResourceUtil.getIdByName(context, "id", "rl_pay_type"));
		line_paytype=findViewById(ResourceUtil.getIdByName(context, "id", "line_paytype"));
		pay_check_group=(GCCheckGroup) findViewById(ResourceUtil.getIdByName(context, "id", "pay_check_group"));
		btn_pay=(ProgressButton) findViewById(ResourceUtil.getIdByName(context, "id", "btn_pay"));
		btn_pay.setText("立即充值");
		// The pay button reports clicks through setOnButtonClickListener, which feeds the same
		// onClick as the plain buttons.
		btn_pay.setOnButtonClickListener(context);
	}
	
	private void hidePayType(){
		rl_pay_type.setVisibility(View.GONE);
		line_paytype.setVisibility(View.GONE);
	}
	
	


	@Override
	protected void onResume() {
		super.onResume();
		L.i("LoginActivity", "onResume...");
	}
	private String tag="PayCenterActivity";
	/**
	 * Checks connectivity, resolves the pay type, then posts the order as JSON. Nothing in the
	 * request or its callback touches views; every UI change goes through handler.
	 */
	private void toPay() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if(info!=null&&info.isConnected()){
			
			// A positive payable amount needs a selected channel; getType returns null when none
			// is picked. A zero amount always goes as PTB, whatever is selected.
			if(payAmount>0){
				payType=pay_check_group.getType();
				if(payType==null){
					T.show(context, "请选择支付方式");
					return;
				}
			}else{
				payType=USERPAY_TYPE.PTB;
			}
			// The user id is read from shared preferences with an empty default, so an order can
			// be sent with an empty user id when none is stored.
			String user_id = SPManager.read(context, "yysdk_pref", "userId", "");
			// Amounts are sent as decimal strings of the raw integers, with the selected type's
			// code, an empty field and the device IP.
			ToPayJson toPayJson=new ToPayJson(user_id, orderId,payAmount+"", payPlatCy+"", payType.getCode(), "", PhoneUtil.getIpAddress());
			String s=new Gson().toJson(toPayJson);
			// Starts the button's progress state; every failure message except the SDK results
			// ends it with failProgress or successProgress.
			btn_pay.startProgress("正在支付...");
			L.i(tag, "s:"+s);
	    	Http.postJson("https://pay.example/api/portal/order/toPay", s, tag, new Callback() {
				
				@Override
				public void onResponse(Response response) throws IOException {
					L.i(tag, "onResponse: "+response.toString());
					String json=response.body().string();
					L.i(tag, "onResponse json:"+json);
					if(TextUtils.isEmpty(json)){
						handler.sendMessage(handler.obtainMessage(TO_PAY_INFO_EMPTY, "获取支付信息为空"));
					}else{
						try {
							ToPayResultJson fromJson = new Gson().fromJson(json,ToPayResultJson.class);
							if(fromJson!=null){
								Result t2pj= fromJson.getResult();
							if(t2pj!=null){
								
								// For coin payments the whole Result is forwarded regardless of
								// its code; the PAY_PTB case decides success or failure.
								if(payType==USERPAY_TYPE.PTB){//平台币支付
									L.i(tag, "平台币支付");
									handler.sendMessage(handler.obtainMessage(PAY_PTB, t2pj));
								}else{
									// For external channels a non-zero code or a missing content
									// block stops here with the server message or a generic
									// empty-info text.
									if(t2pj.code!=0){
										handler.sendMessage(handler.obtainMessage(TO_PAY_INFO_EMPTY, t2pj.msg));
									}else{
										Content content=t2pj.content;
										if(content==null){
											handler.sendMessage(handler.obtainMessage(TO_PAY_INFO_EMPTY, "获取支付信息为空"));
										}else{
											// Each channel gets its own message code carrying the
											// Content object; YLZF is sent as an empty message
											// because payYlzf does not read content.
											switch (payType) {
											case ALIPAY://支付宝支付
												L.i(tag, "支付宝支付");
												handler.sendMessage(handler.obtainMessage(PAY_ALIPAY, content));
												break;
											case YLZF://银联支付
												L.i(tag, "银联支付");
												handler.sendEmptyMessage(PAY_YLZF);
												break;
											case NOWALIPAY://现在支付宝支付
												L.i(tag, "现在支付宝支付");
												handler.sendMessage(handler.obtainMessage(PAY_NOWALIPAY, content));
												break;
											case NOWWECHAT://现在微信支付
												L.i(tag, "现在微信支付");
												handler.sendMessage(handler.obtainMessage(PAY_NOWWECHAT, content));
												break;
											case NOWYLZF://现在银联支付
												L.i(tag, "现在银联支付");
												handler.sendMessage(handler.obtainMessage(PAY_NOWYLZF, content));
												break;
											case HEEALIPAY://汇付支付宝支付
												L.i(tag, "汇付支付宝支付");
												handler.sendMessage(handler.obtainMessage(PAY_HEEALIPAY, content));
												break;
											case HEEWECHAT://汇付微信支付
												L.i(tag, "汇付微信支付");
												handler.sendMessage(handler.obtainMessage(PAY_HEEWECHAT, content));
												break;
											case HEEYLZF://汇付银联支付
												L.i(tag, "汇付银联支付");
												handler.sendMessage(handler.obtainMessage(PAY_HEEYLZF, content));
												break;
											default:
												break;
											}
										}
									}
								}
							} else {
								// A reply with no result block is treated like a network failure.
								handler.sendMessage(handler.obtainMessage(TO_PAY_FAIL, "获取支付信息失败"));
							}
							} else {
								handler.sendMessage(handler.obtainMessage(TO_PAY_FAIL, "获取支付信息失败"));
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							handler.sendMessage(handler.obtainMessage(TO_PAY_FAIL, "获取支付信息失败"));
						}
					}
				}
				
				@Override
				public void onFailure(Request request, IOException exception) {
					L.i(tag, "onFailure: "+request.toString()+" Exception:"+exception.toString());
					handler.sendMessage(handler.obtainMessage(TO_PAY_FAIL, "获取支付信息失败"));
				}
			});
		}else{
			T.show(context, "无网络连接，请检查网络设置");
		}
	}

	/**
	 * Starts the UnionPay flow with fixed values and no server content; its outcome returns
	 * through onActivityResult.
	 */
	protected void payYlzf() {
		String serverMode = "01";
		String tn = "201512090943580156498";
	    L.i(tag, "tn:"+tn);
		UPPayAssistEx.startPayByJAR(context,PayActivity.class, null, null, tn, serverMode);
	}

	/**
	 * Ipaynow payment string: the server content followed by the signature and signature type as
	 * extra parameters; the result arrives in onActivityResult.
	 */
	protected void payWechat(Content content) {
		String payInfo=content.content+"&mhtSignature="+content.mhtSignature+"&mhtSignType="+content.mhtSignType;
		L.i(tag,"支付信息："+payInfo);
		IpaynowPlugin.pay(context, payInfo);
	}
	protected void payNowAlipay(Content content) {
		String payInfo=content.content+"&mhtSignature="+content.mhtSignature+"&mhtSignType="+content.mhtSignType;
		L.i(tag,"支付信息："+payInfo);
		IpaynowPlugin.setPayLoading(null);
		IpaynowPlugin.pay(context, payInfo);
	}
	
	protected void payNowYlzf(Content content) {
		String payInfo=content.content+"&mhtSignature="+content.mhtSignature+"&mhtSignType="+content.mhtSignType;
		L.i(tag,"现在银联支付信息："+payInfo);
		IpaynowPlugin.setPayLoading(null);
		IpaynowPlugin.pay(context, payInfo);
	}
	
	/**
	 * Joins tokenId, agentId and billNo with commas and appends a fixed code per type. An unknown
	 * type leaves payInfo empty, and it is still passed to HeepayPlugin.
	 */
	protected void payHee(Content content,final int type) {
		String payInfo="";
		switch (type) {
		case TYPE_HEEALIPAY:
			payInfo=content.tokenId+","+content.agentId+","+content.billNo+","+"22";
			L.i(tag,"汇付支付宝支付信息："+payInfo);
			break;
		case TYPE_HEEYLZF:
			payInfo=content.tokenId+","+content.agentId+","+content.billNo+","+"18";
			L.i(tag,"汇付银联支付支付信息："+payInfo);
			break;
		case TYPE_HEEWECHAT:
			payInfo=content.tokenId+","+content.agentId+","+content.billNo+","+"30";
			L.i(tag,"汇付微信支付信息："+payInfo);
			break;
		default:
			break;
		}
		HeepayPlugin.pay(this, payInfo);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		    // Without result data nothing is shown and the form stays as it was.
		    if (data == null) {
		            return;
		    }
	        
		    // For this result code the reply is read from respCode and then respMessage. When
		    // respMessage is non-empty its parsed status decides the final panel, because that
		    // payResult call comes last.
		    if(resultCode==4128){
		    	String message = data.getExtras().getString("respCode");	
	        	String msg = data.getExtras().getString("respMessage");
	        	if ("01".equals(message)) {
	        		payResult(PAY_SUCCESS,"交易状态:成功");
				}
	        	if ("00".equals(message)) {
	        		payResult(PAY_PROCESS,"交易状态:处理中");
				}
	        	if ("-1".equals(message)) {
	        		payResult(PAY_FAIL,"交易状态:失败");
				}
	        	if (!TextUtils.isEmpty(msg)) {
	        		PayResult payResult = new PayResult(msg);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						payResult(PAY_SUCCESS,"交易状态:成功");
					} else if (TextUtils.equals(resultStatus, "8000")) {
						payResult(PAY_PROCESS,"交易状态:处理中");
					} else {
						payResult(PAY_FAIL,"交易状态:失败");
					}
				}
			}else{
				// Other results are read first from respCode, values "00", "02", "01" and "03";
				// any other non-empty value shows nothing. Only when respCode is empty does
				// pay_result decide, and a missing pay_result counts as failure.
				String str = data.getExtras().getString("respCode");
				String respCode= data.getExtras().getString("errorCode");
				String respMsg= data.getExtras().getString("respMsg");
				String pay_result = data.getExtras().getString("pay_result");
				StringBuilder builder=new StringBuilder();
				if (!TextUtils.isEmpty(str)) {
					if (str.equals("00")) {
						builder.append("交易状态:成功");
						payResult(PAY_SUCCESS,builder.toString());
					}else if(str.equals("02")){
						builder.append("交易状态:取消");
						payResult(PAY_FAIL,builder.toString());
						// A cancel is reported to the server with its code and text, in addition
						// to showing the failure panel.
						sendPayInfo2Server(str,builder.toString());
					}else if(str.equals("01")){
						builder.append("交易状态:失败")
						.append("\n").append("错误码:").append(respCode)
						.append("原因:"+respMsg);
						payResult(PAY_FAIL,builder.toString());
					}else if(str.equals("03")){
						builder.append("交易状态:未知")
						.append("\n").append("原因:"+respMsg);
						payResult(PAY_FAIL,builder.toString());
					}
				}else{
					if (!TextUtils.isEmpty(pay_result)) {
						if (pay_result.equalsIgnoreCase("success")) {
							builder.append("支付成功");
							payResult(PAY_SUCCESS,builder.toString());
						} else if (pay_result.equalsIgnoreCase("fail")) {
							builder.append("支付失败");
							payResult(PAY_FAIL,builder.toString());
						} else if (pay_result.equalsIgnoreCase("cancel")) {
							builder.append("用户取消了支付");
							payResult(PAY_FAIL,builder.toString());
							// A cancel here has no respCode, so an empty code is sent together
							// with the raw pay_result value.
							sendPayInfo2Server("",pay_result);
						}
					} else {
						builder.append("支付失败");
						payResult(PAY_FAIL,builder.toString());
					}
				}
			}
	}
	
	/**
	 * Posts the order id with a status code and message; the reply is only logged, and nothing
	 * waits on this request.
	 */
	private void sendPayInfo2Server(String code,String msg){
		SendPayInfo sendPayInfo=new SendPayInfo(orderId,code,msg);
		String s=new Gson().toJson(sendPayInfo);
		L.i(tag, "s:"+s);
    	Http.postJson("https://pay.example/api/portal/order/cannel", s, tag, new Callback() {
			
			@Override
			public void onResponse(Response response) throws IOException {
				L.i(tag, "onResponse: "+response.toString());
				String json=response.body().string();
				L.i(tag, "onResponse json:"+json);
			}
			
			@Override
			public void onFailure(Request request, IOException exception) {
				L.i(tag, "onFailure: "+request.toString()+" Exception:"+exception.toString());
				handler.sendMessage(handler.obtainMessage(TO_PAY_FAIL, "获取支付信息失败"));
			}
		});
	}

	protected void payAlipy(final Content content) {
		// Appends sign and sign_type, each wrapped in double quotes, to the server content to form
		// the order string PayTask expects.
		final String payInfo=content.content+"&sign=\""+content.sign+"\"&"+"sign_type=\""+content.sign_type+"\"";
		L.i(tag,"支付信息："+payInfo);
		 Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// PayTask.pay blocks until the user finishes, so it runs on a new thread and
					// the result string returns to the UI thread as SDK_PAY_FLAG.
					PayTask alipay = new PayTask(context);
					String result = alipay.pay(payInfo, true);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity and
	 * runs every case on the UI thread. This is what lets the OkHttp and Alipay threads reach
	 * views safely.
	 */
	private Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINISH_ACTIVITY:
				finish();
				break;
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String memo = payResult.getMemo();
				String resultStatus = payResult.getResultStatus();

				String result="";
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					result="支付成功";
					payResult(PAY_SUCCESS,result);
					break;
				} else if(TextUtils.equals(resultStatus, "8000")){
					result="支付结果确认中";
				}else if(TextUtils.equals(resultStatus, "6001")){
					result="用户中途取消";
					sendPayInfo2Server(resultStatus,result);
				}else if(TextUtils.isEmpty(memo)){
					result="支付失败";
				}else{
					result=memo;
				}
				payResult(PAY_FAIL,result);
				break;
			}
			// Network or parse failures reset the button and show a toast but keep the form, so
			// the user can retry.
			case TO_PAY_FAIL:
				btn_pay.failProgress("支付失败");
				T.show(context, (String)msg.obj);
				break;
			case PAY_NOWWECHAT:
				payWechat((Content)msg.obj);
				break;
			case PAY_YLZF:
				payYlzf();
				break;
			case PAY_NOWALIPAY:
				payNowAlipay((Content)msg.obj);
				break;
			case PAY_ALIPAY:
				payAlipy((Content)msg.obj);
				break;
			case PAY_NOWYLZF:
				payNowYlzf((Content)msg.obj);
				break;
			// The coin payment settles without any SDK: a code of 0 means success, otherwise the
			// server message is shown on both the button and the result panel.
			case PAY_PTB: {
				Result result2=(Result)msg.obj;
				if(result2.code==0){
					String result="支付成功";
					btn_pay.successProgress(result);
					payResult(PAY_SUCCESS,result);
				}else{
					String result=result2.msg;
					btn_pay.failProgress(result);
					payResult(PAY_FAIL,result);
				}
				break;
			}
			// Ends the button progress with the message as its text; the form stays, so the user
			// can retry.
			case TO_PAY_INFO_EMPTY:
				btn_pay.failProgress((String)msg.obj);
				break;
			case PAY_HEEALIPAY:
				payHee((Content)msg.obj,TYPE_HEEALIPAY);
				break;
			case PAY_HEEYLZF:
				payHee((Content)msg.obj,TYPE_HEEYLZF);
				break;
			case PAY_HEEWECHAT:
				payHee((Content)msg.obj,TYPE_HEEWECHAT);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Confirmation dialog before leaving an unfinished recharge: the left button finishes the
	 * activity and the right one has no action of its own.
	 */
	private void back(){
		CustomDialog dialog=new CustomDialog(context, "温馨提示", "充值尚未完成,确认放弃充值？", "确认退出？", "继续支付", true, new OnCustomDialogListener() {
			
			@Override
			public void rightBtnClick() {
			}
			
			@Override
			public void leftBtnClick() {
				context.finish();
			}
		});
		dialog.show();
	}

	/**
	 * Ids are compared against names resolved at runtime, matching how initView found the views.
	 * The result button finishes through handler; the back button finishes directly without the
	 * dialog.
	 */
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==ResourceUtil.getIdByName(context, "id", "btn_back")){
			finish();
		}else if(id==ResourceUtil.getIdByName(context, "id", "btn_result")){
			handler.sendEmptyMessage(FINISH_ACTIVITY);
		}else if(id==ResourceUtil.getIdByName(context, "id", "btn_closed")){
			back();
		}else if(id==ResourceUtil.getIdByName(context, "id", "btn_pay")){
			toPay();
		}
		
	}
}
