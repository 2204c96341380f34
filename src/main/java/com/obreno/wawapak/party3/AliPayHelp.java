/*
 * Starts an Alipay payment through the secure-pay plugin and reports failures to the user.
 * setOrderInfo must be called first, because it stores the order string in a static field that
 * mobilePay later reads. mobilePay checks that the plugin is present, joins the signature and
 * payload from its data argument with that order string, and starts the payment with mHandler as
 * the callback. mHandler reads the result status from the returned text and shows a dialog on the
 * last activity given to mobilePay. All state is static, so every instance shares it.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.item.alipay.BaseHelper;
import com.obreno.wawapak.item.alipay.MobileSecurePayHelper;
import com.obreno.wawapak.item.alipay.MobileSecurePayer;
import com.obreno.wawapak.scene.WaWaSystem;

import java.net.URLEncoder;

public class AliPayHelp implements AliPayInterface
{
    public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";
    public static final String server_url = "https://msp.alipay.com/x.htm";
    public static String strOrderInfo;
    /**
     * Set by mobilePay and used by mHandler as the parent of its dialogs, so it holds the activity
     * of the most recent payment.
     */
    private static Activity myActivity;

    private static final String PARTNER = "YOUR_PARTNER_ID";
    private static final String TAG = "AliPayHelp";
    
    /** 支付结果的回调Handler*/
	private static Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			try
			{
				String strRet = (String)msg.obj;
                Log.e(TAG, strRet);
				// Only what 1 is handled, which matches the request code passed to pay in
				// mobilePay.
				switch (msg.what)
				{
					case 1:
                    {
                        // Closes the waiting dialog that mobilePay opened once the payment
                        // started.
                        WaWaSystem.ignoreWait();
                        BaseHelper.log(TAG, strRet);
                        try
                        {
                            // For text such as resultStatus={9000};memo=..., the start index moves
                            // past "resultStatus={" and the end index stops at "};memo=", which
                            // leaves 9000. If either marker is missing, substring throws, and the
                            // catch below shows the raw text instead.
                            String tradeStatus = "resultStatus={";
                            int imemoStart = strRet.indexOf("resultStatus=");
                            imemoStart += tradeStatus.length();
                            int imemoEnd = strRet.indexOf("};memo=");
                            tradeStatus = strRet.substring(imemoStart,imemoEnd);
                            // Any status other than 9000 is shown to the user with its code.
                            if(!tradeStatus.equals("9000"))   //支付未成功
                                GameHelp.basicDialog(myActivity,"支付失败。交易状态码:" + tradeStatus);
                        }
                        catch(Exception e1)
                        {
                            e1.printStackTrace();
                            GameHelp.basicDialog(myActivity,strRet);
                        }
                    }
					break;
				}
				super.handleMessage(msg);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};
    
    /**
     * 检查是否安装 安全支付服务
     */
    public static void checkMobileSecurePay(Context mContext)
    {
        MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(mContext);
        mspHelper.detectMobile_sp();
    }

    @Override
    public void setOrderInfo(String OrderInfo)
    {
        strOrderInfo = OrderInfo;
    }
    
    /**
     * 直接使用提交表单进行支付的方法
     * 
     */
    public void mobilePay(Activity mContext, String data)
    {
        myActivity = mContext;

        MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(mContext);
        boolean isMobile_spExist = mspHelper.detectMobile_sp();
        Log.v(TAG, "isMobile_spExist=" +  isMobile_spExist);
        if (isMobile_spExist)
        {
            final String getSignType = "sign_type=\"RSA\"";

            // data is expected as "signature,payload". The signature part is URL-encoded. With no
            // comma, signData[1] throws ArrayIndexOutOfBoundsException.
            String[] signData = data.split(",");
            String strSign = URLEncoder.encode(signData[0]);
            // Produces payload&orderInfo&sign="encodedSig"&sign_type="RSA". strOrderInfo must
            // already be set by setOrderInfo.
            String info = signData[1] + "&" + strOrderInfo + "&sign=\"" + strSign + "\"&" + getSignType;

            Log.i(TAG, "info=" + info);
            MobileSecurePayer msp = new MobileSecurePayer();
			boolean bRet = msp.pay(info, mHandler, 1, mContext);
            
            // The waiting dialog appears only when pay reports that the request started.
            // ignoreWait first clears any dialog that is still open.
            if (bRet)
            {
                WaWaSystem.ignoreWait();
                WaWaSystem.showWait(mContext, "正在支付", null);
            }
        }
    }
}
