/*
 * Turns charge menu selections into an outgoing SMS purchase. The private constructor registers a
 * ChargeManager listener that routes each menu event to the matching initCharge overload.
 * getInstance creates the single instance lazily, so the listener exists only after its first
 * call. Each initCharge checks that the selected entry is an SMS charge and that a SIM card is
 * present, then fills mSmsPort, mSmsCommand and the static data according to the SMS type. It then
 * calls purchase, which sends mSmsCommand to mSmsPort through SmsSendManager. The split helpers
 * parse comma-separated commands in which "\," may appear.
 */
package com.ww.charge.sdkHelp;

import android.util.Log;

import com.ww.charge.entity.ChargeCMLogonParamEntity;
import com.ww.charge.entity.ChargeFastMenuInfoEntity;
import com.ww.charge.entity.ChargeMenuInfoEntity;
import com.ww.charge.impl.ThirdPartSdkImpl;
import com.ww.platform.utils.ChargeManager;
import com.ww.platform.utils.Java2CppUtils;
import com.ww.platform.utils.LogWawa;
import com.ww.platform.utils.PhoneTool;
import com.ww.platform.utils.SmsSendManager;

public class SMSHelper implements ThirdPartSdkImpl{

	private static final String TAG =  "Charge::SMSHelper";
	
    public static SMSHelper mInstance;
    private SMSHelper(){
        ChargeManager.getInstance().setOnChargeMenuListener(new ChargeManager.OnChargeMenuListener(){
            
	        @Override
	        public void onChargeMenuInfo (String orderId, ChargeMenuInfoEntity menu){
	            Log.i(TAG,"=========================onChargeMenuInfo");
	        	initCharge(orderId, menu); 
	        	// Assigned after initCharge returns, so the static menu is updated even when
	        	// initCharge stopped early because the entry was not an SMS charge or no SIM was
	        	// present.
	        	SMSHelper.menu = menu;
	        }
	        
	        @Override
	        public void onChargeFastMenuInfo (String orderId, ChargeFastMenuInfoEntity menu){
	            Log.i(TAG,"=========================onChargeFastMenuInfo");
	            initCharge(orderId, menu); 
	            SMSHelper.menu = menu;
	        }
	        
	        @Override
	        public void onChargeCMLogonParam (String orderId, ChargeCMLogonParamEntity menu){
	            Log.i(TAG,"=========================onChargeCMLogonParam");
	            // The ChargeCMLogonParamEntity overload has an empty body, so this event only
	            // logs.
	            initCharge(orderId, menu); 
	        }
	        
        });
    }
    
    public static SMSHelper getInstance(){
        if(mInstance == null){
            mInstance = new SMSHelper();
        }
        return mInstance;
    }
    
    
    
    
    private String mAppID;
    private String mAppKey;
    private String mOrderId = "";

    private String mPayCode;
    private String mSmsPort;
    private String mSmsCommand;
    private Object mMenu;
    /**
     * Shared by both initCharge overloads; data ends up null, the last part of a parsed command,
     * or the order id, depending on the SMS type.
     */
    public static Object menu;
    public static String  data;
    private ISMSListener listener;
    /**
     * The charge type that marks an SMS entry; the full-menu overload compares against it, and the
     * fast-menu overload uses the same literal 11.
     */
    public static final int SMS_FLAG = 11;
    
    
    public String getOrderId() {
	    return this.mOrderId; 
	}
    
    public void setOrderId (String orderId) { 
	    this.mOrderId = orderId; 
	}
    
    public Object getChargeMenuInfoEntity() {
        return mMenu; 
    }
    
    public void setChargeMenuInfoEntity (Object menu) { 
	   this.mMenu = menu; 
	}    
     
    @Override
    public void initApplication() {
    }

    @Override
    public void initSdk() {
    	
    }
    
    @Override
    public void uninitSdk() {
    	
    }
    
    @Override
    public void initCharge (String orderId, ChargeMenuInfoEntity menu) {
        
        Log.i(TAG,
                "=========================reason="+orderId+"  menu.getChargeType().get(menu.getSelItem()="+
                String.valueOf( menu.getChargeType().get (menu.getSelItem() ) )
            );
    	
        //不是短信类型，退出
        if ( (Integer) menu.getChargeType().get ( menu.getSelItem() ) != SMS_FLAG ) {
            Log.i(TAG,"普通菜单 非短信充值菜单");
            return;
        }
        
        //SIM卡不存在
        if (  !PhoneTool.getSimCardState() ) {
            Log.i(TAG,"普通菜单提示卡不存在");

            return;     
        }


        // Cleared before the command is parsed, so getChargeMenuInfoEntity returns "" after any
        // SMS charge that gets this far.
        mMenu = "";
        
        //根据短信计费类型赋值
        switch ( (Integer) menu.getSmsType().get(menu.getSelItem()) ) {
	        case 0: {
	        	// Example: "1234,ABC" gives port "1234" and command "ABC"; an entry with no comma
	        	// yields one element, and charCmd[1] throws ArrayIndexOutOfBoundsException.
	        	String[]    charCmd    = splitSMSString ( (String) menu.getChargeCmd().get (menu.getSelItem()) );
	            mSmsPort = charCmd[0];
	            mSmsCommand = charCmd[1];	
	            data = null;
	            LogWawa.i("Charge::SMSHelper 普通菜单 传入 reson 参数数目：mOrderId="+mOrderId+" mSmsPort="+mSmsPort+" mSmsCommand="+mSmsCommand + "menu.getSmsType().get(menu.getSelItem())="+ String.valueOf( menu.getSmsType().get (menu.getSelItem() )) );
	            break;
	        }
	        case 1: {
	        	String[]    charCmd    = splitSMSString ( (String) menu.getChargeCmd().get (menu.getSelItem()) );
	            mSmsPort = charCmd[0];
	            mSmsCommand = charCmd[1];
	            data =null;
	            LogWawa.i("Charge::SMSHelper 普通菜单 传入 reson 参数数目：mOrderId="+mOrderId+" mSmsPort="+mSmsPort+" mSmsCommand="+mSmsCommand + "menu.getSmsType().get(menu.getSelItem())="+ String.valueOf( menu.getSmsType().get (menu.getSelItem() )) );
	           
	            break;
	        }
	        case 2: {
	        	// Here orderId carries port, command and extra data: "1234,AB,CD,99" gives port
	        	// "1234", command "AB,CD" and data "99", because the command is whatever lies
	        	// between the first and last commas.
	        	String[]	charCmd	   = splitSMSCommand ( orderId );
	        	
	        	if(charCmd == null) {
	        		// When orderId lacks two separate commas, it is shown as toast text and no SMS
	        		// is sent.
	        		Java2CppUtils.showToastText(orderId, 1.5F);
	            	
	                return;
	            }
	        	 mSmsPort    = charCmd [0];
	             mSmsCommand = charCmd [1];
	             data 	     = charCmd [2];
	             
	             LogWawa.i("Charge::SMSHelper 普通菜单 传入 reson 参数数目：mOrderId="+mOrderId+" mSmsPort="+mSmsPort+" mSmsCommand="+mSmsCommand + "menu.getSmsType().get(menu.getSelItem())="+ String.valueOf( menu.getSmsType().get (menu.getSelItem() )) );
	            
	            break;
	        }
	        case 3: {
	        	// Splitting only at the first comma keeps later commas in the command: "1234,A,B"
	        	// gives "1234" and "A,B".
	        	String[]	charCmd	   = splitSMSCommandEx2 ( (String) menu.getChargeCmd().get(menu.getSelItem()));
	        	if(charCmd == null) {
	        		return;
	        	}
	            mSmsPort    = charCmd [0];
	            mSmsCommand = charCmd [1];
	            data 		= orderId;

	            LogWawa.i("Charge::SMSHelper 普通菜单 传入 reson 参数数目：mOrderId="+mOrderId+" mSmsPort="+mSmsPort+" mSmsCommand="+mSmsCommand);
	           
	            break;
	        }
	        default: {
	            LogWawa.e("Charge::SMSHelper"+"位置短息方式 smsType="+String.valueOf( menu.getSmsType().get (menu.getSelItem() ) ) );
	            return;
	        }
        }
        
        // Reached only after a case has set the port and command; every early return above skips
        // sending.
        purchase();
    }

    /**
	 * 对字符串做转义处理
	 * @param splitString	要处理的字符串
	 * @return		返回处理后的字符串数组
	 */	
	private static String[] splitSMSString ( String splitString ) {
		
		// "\," is turned into a comma before splitting on every comma, so an escaped comma also
		// separates fields: "1\,2,3" gives ["1","2","3"].
		if ( splitString.contains("\\,") ) {
			splitString=splitString.replace("\\,", ",");
		}
		return splitString.split(",");
		
	}
	
    /**
	 * 对短信充值的指令进行特殊处理
	 * @param strCommand	充值指令
	 * @return	包含端口号，实际充值指令，订单号的数组
	 */
	private static String[] splitSMSCommand ( String strCommand ) {
		if(strCommand.contains("\\,")){
			strCommand=strCommand.replace("\\,", ",");
		}
		
		int postion1=strCommand.indexOf(',');
		int postion2=strCommand.lastIndexOf(',');
		
		// Needs at least two commas; with exactly one, the first and last positions are equal and
		// null is returned.
		if (( -1 == postion1 )||( -1 == postion2 ) || ( postion1 == postion2 )){
			return null;
		}
		
		String[] restData = new String[3];
		
		String s1=strCommand.substring(0, postion1);
		String s2=strCommand.substring(postion1+1, postion2);
		String s3=strCommand.substring(postion2+1);
		
		restData[0]=s1;
		restData[1]=s2;
		restData[2]=s3;
		
		return restData;
		
	}
	
	private static String[] splitSMSCommandEx( String strCommand ) {
		if(strCommand.contains("\\,")){
			strCommand=strCommand.replace("\\,", ",");
		}
		
		// Splits at the last comma only: "AB,CD,99" gives ["AB,CD","99"].
		int postion2=strCommand.lastIndexOf(',');
		
		if ( -1 == postion2 ){
			return null;
		}
		
		String[] restData = new String[2];
		restData[0]=strCommand.substring(0, postion2);
		restData[1]=strCommand.substring(postion2+1);
		
		return restData;
		
	}
	
	private static String[] splitSMSCommandEx2(String strCommand) {
		if(strCommand.contains("\\,")){
			strCommand=strCommand.replace("\\,", ",");
		}

		int postion1 = strCommand.indexOf(',');
		if (-1 == postion1)
			return null;
		String[] restData = new String[2];
		restData[0] = strCommand.substring(0, postion1);
		restData[1] = strCommand.substring(postion1 + 1);

		return restData;
	}
    
    @Override
	public void purchase() {
    	// Sends whatever port and command the most recent initCharge stored.
    	SmsSendManager.sendSmsMessage(mSmsPort, null, mSmsCommand,listener);
	}
	
	@Override
	public void initCharge(String orderId, ChargeFastMenuInfoEntity menu) {
		// Unlike the full-menu overload, mMenu is cleared here before any check, so it is reset
		// even for non-SMS entries.
		mMenu = "";
		
		if(menu.getFlag() != 11){//不是短信充值菜单则返回 
			return;
		}
		
		if(!PhoneTool.getSimCardState()){
			return;
		}
		
		//根据短信计费类型赋值
        switch(menu.getSmsType()){
        case 0:{
        	mSmsPort    = menu.getSendTo();
            mSmsCommand = menu.getCommand();
            data = null;
            LogWawa.i("Charge::SMSHelper快 冲 传入 reson 参数数目：mOrderId="+mOrderId+" mSmsPort="+mSmsPort+" mSmsCommand="+mSmsCommand + "menu.getSmsType()="+menu.getSmsType());
            LogWawa.e("menu.getMoneyType()="+menu.getMoneyType());
            break;
        }
        case 1:{
        	mSmsPort    = menu.getSendTo();
            mSmsCommand = menu.getCommand();
            data = null;
            LogWawa.i("Charge::SMSHelper快 冲 传入 reson 参数数目：mOrderId="+mOrderId+" mSmsPort="+mSmsPort+" mSmsCommand="+mSmsCommand + "menu.getSmsType()="+menu.getSmsType());
            LogWawa.e("menu.getMoneyType()="+menu.getMoneyType());
            break;
        }
        case 2:{
            // The port comes from the menu, while orderId is split at its last comma into the
            // command and data.
            String[] charCmd = splitSMSCommandEx(orderId);
            if(charCmd==null){
            	Java2CppUtils.showToastText(orderId, 1.5f);
            	return;
            }
            mSmsPort    = menu.getSendTo();
            mSmsCommand = charCmd [0];
            data 		= charCmd [1];
            LogWawa.i("Charge::SMSHelper快 冲 传入 reson 参数数目：mOrderId="+mOrderId+" mSmsPort="+mSmsPort+" mSmsCommand="+mSmsCommand + "menu.getSmsType()="+menu.getSmsType());
            LogWawa.e("menu.getMoneyType()="+menu.getMoneyType());
            break;
        }
        case 3:{
            mSmsPort 	= menu.getSendTo();
            mSmsCommand = menu.getCommand();
            // The only branch that writes mOrderId; data is left at its value from an earlier
            // call.
            mOrderId = menu.getSmsOrder();
            LogWawa.i("Charge::SMSHelper快 冲 传入 reson 参数数目：mOrderId="+mOrderId+" mSmsPort="+mSmsPort+" mSmsCommand="+mSmsCommand + "menu.getSmsType()="+menu.getSmsType());
            LogWawa.e("menu.getMoneyType()="+menu.getMoneyType()+",Orderid="+orderId);
            break;
        }    
        default:
        	// Unknown SMS types return without sending anything.
        	return;
        }
        
        purchase();
	}
	
	@Override
	public void initCharge(String orderId, ChargeCMLogonParamEntity menu) {
		
	}
}
