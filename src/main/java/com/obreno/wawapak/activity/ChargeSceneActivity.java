/*
 * A dialog-sized activity that shows a charge layout, a close button and a pointer image placed
 * from the "pointer" intent extra. The window is set to 93.75% of the screen width and 78.125% of
 * its height, and the pointer is scaled from an 800x480 reference. The static sendFull overloads
 * build a request with BytesWriter: menu id, amount, the user id and key from CMCCInterface, and a
 * pay-type byte. They pass it to AllMessage.send. The four-argument overload adds a count byte of
 * 1 and a short.
 */
package com.obreno.wawapak.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.unipay_sdk.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.scene.CMCCInterface;
import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.util.BytesWriter;

public class ChargeSceneActivity extends GameActivity{
	public ChargeMenu chargeMenu = new ChargeMenu(0, 0x08);
	/**
	 * The type parameter of both sendFull overloads hides this field, so the field does not affect
	 * the requests they build.
	 */
	private static int type=13;  
	View chargeDialogView;
	int displayWidth;
	int displayHeight;
	int leftMargin;
	/**
	 * On an 800x480 screen these fractions give a 750 x 375 window.
	 */
	float dialogWidth = 0.9375f;
	float dialogHeight = 0.78125f;
	public static final int TYPE_CASH = 12;
	public static final int TYPE_BEAN = 13;
	static class ViewHolder{
		ImageView icon;
		ImageView text;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindow();
		initViews();
		initPointer();
	}
	
	public void initWindow(){
		// Must come before setContentView on the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.upomp_lthj_hometradeinfo);
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayHeight = dm.heightPixels;
		displayWidth = dm.widthPixels;
		getWindow().getAttributes().width =(int)(displayWidth * dialogWidth);
		getWindow().getAttributes().height = (int)(displayHeight * dialogHeight);
	}
	
	public void initViews(){
		ImageButton btn_close = (ImageButton) findViewById(com.obreno.wawagame.jjlord3TH.R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChargeSceneActivity.this.finish();
			}
		});
	}
	
	public void initPointer(){
		// The view is scaled first. The left margin is then replaced by the raw "pointer" extra,
		// so that value is used unscaled and defaults to 0 when missing.
		ImageView imageView = (ImageView) findViewById(com.obreno.wawagame.jjlord3TH.R.id.bg_charge_down);
		setViewLayoutParams(imageView);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		lp.leftMargin = getIntent().getIntExtra("pointer", 0);
		imageView.setLayoutParams(lp);
	}
	
	// 按 800x480 基准尺寸缩放到当前屏幕
	public void setViewLayoutParams(View v){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
		float width = lp.width;
		float height = lp.height;
		float lm = lp.leftMargin;
		float tm = lp.topMargin;
		lp.width = (int) (width / 800 * displayWidth);
		lp.height = (int) (height / 480 * displayHeight);
		lp.leftMargin = (int) (lm / 800 * displayWidth);
		lp.topMargin = (int) (tm / 480 * displayHeight);
		v.setLayoutParams(lp);
	}
	
	class GridViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Reports no items when chargeMenu is null.
			return chargeMenu==null?0:chargeMenu.count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			return null;
		}
		
	}

	public static String fullPhone;
	public static boolean isGetPhone;
	public static String tempPhone;	
	/**
	 * The request holds: int menuID, int amount, the user id and key as UTF strings, a pay-type
	 * byte (1 when type is TYPE_BEAN 13, otherwise 0, so TYPE_CASH 12 gives 0), a count byte fixed
	 * at 1, then sp written as a short.
	 */
	public static void sendFull(int menuID,int amount,int type,int sp){
		System.out.println("sendChargeUpReq menuID="+menuID+" money="+amount+" type="+type +" userID="+CMCCInterface.getUserID(0)+" userkey="+CMCCInterface.getUserKEY(0));
		BytesWriter request = new BytesWriter();
		request.write(new byte[]{});
		request.writeInt(menuID);
		request.writeInt(amount);
		request.writeUTF(CMCCInterface.getUserID(0));
		request.writeUTF(CMCCInterface.getUserKEY(0));
		byte paytype = 0;
		if(type ==TYPE_BEAN){
			paytype = 1;
		}
		request.writeByte(paytype);
		byte count = 1;
		request.writeByte(count);
		request.writeShort(sp);
		AllMessage.send(request.toByteArray());
	}
	/**
	 * Same as the four-argument form but ends after the pay-type byte. Any type other than 13
	 * gives pay type 0.
	 */
	public static void sendFull(int menuID,int amount,int type){
		System.out.println("sendChargeUpReq menuID="+menuID+" money="+amount+" type="+type +" userID="+CMCCInterface.getUserID(0)+" userkey="+CMCCInterface.getUserKEY(0));
		BytesWriter request = new BytesWriter();
		if(type==TYPE_BEAN){
			request.write(new byte[]{});
		}else{
			request.write(new byte[]{});
		}
		request.writeInt(menuID);
		request.writeInt(amount);
		request.writeUTF(CMCCInterface.getUserID(0));
		request.writeUTF(CMCCInterface.getUserKEY(0));
		byte paytype = 0;
		if(type ==TYPE_BEAN){
			paytype = 1;
		}
		
		request.writeByte(paytype);
		AllMessage.send(request.toByteArray());
	}
	
}
