/*
 * Builds a message dialog with zero, one or two buttons; the constructor used sets buttonCount.
 * Constructors only store the text and the listener. onCreate inflates the layout by resource name
 * and uses buttonCount to choose which button row to show. Every button calls its listener, if one
 * is set, and then dismisses the dialog, while the close icon only dismisses.
 */
package com.obmerex.channel.sdk.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmerex.channel.sdk.util.ResourceUtil;

/**
 * 自定义Dialog类
 * */
public class CustomDialog extends AlertDialog {

	private Context context;
	private String title;
	private String message;
	private String btn;
	private String btnLeft;
	private String btnRight;
	private boolean cancelable;
	private OnCustomDialogListener customDialogListener;
	private OnSingleCustomDialogListener singleCustomDialogListener;
	/**
	 * Takes the value 0, 1 or 2. The one-argument constructor leaves it at 0, with null title and
	 * message and cancelable false.
	 */
	private int buttonCount;

	public interface OnCustomDialogListener {
		public void leftBtnClick();

		public void rightBtnClick();
	}

	public interface OnSingleCustomDialogListener {
		public void btnClick();
	}

	public CustomDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomDialog(Context context, String title, String message,
			boolean cancelable) {
		super(context);
		this.context = context;
		this.title = title;
		this.message = message;
		this.cancelable = cancelable;
		this.buttonCount = 0;
	}

	public CustomDialog(Context context, String title, String message,
			String btn, boolean cancelable,
			OnSingleCustomDialogListener singleCustomDialogListener) {
		super(context);
		this.context = context;
		this.title = title;
		this.message = message;
		this.btn = btn;
		this.cancelable = cancelable;
		this.singleCustomDialogListener = singleCustomDialogListener;
		this.buttonCount = 1;
	}

	public CustomDialog(Context context, String title, String message,
			String btnLeft, String btnRight, boolean cancelable,
			OnCustomDialogListener customDialogListener) {
		super(context);

		this.context = context;
		this.title = title;
		this.message = message;
		this.btnLeft = btnLeft;
		this.btnRight = btnRight;
		this.cancelable = cancelable;
		this.customDialogListener = customDialogListener;
		this.buttonCount = 2;
	}

	private void setWindowSize(double perWidth) {
		WindowManager windowManager = this.getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Width is a fraction of the display width; for example, 0.8 on a 1080 px display gives
		// 864. The height is left unchanged.
		lp.width = (int) (display.getWidth() * perWidth);
		this.getWindow().setAttributes(lp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain ll_btns, ll_btn, btn_ok, btn_Negative, btn_Positive, tv_title,
		// tv_message and ib_closed. A missing id makes findViewById return null and the first use
		// throw.
		setContentView(ResourceUtil.getIdByName(context, "layout", "gc_dialog_nomal_layout"));

		LinearLayout ll_btns = (LinearLayout) findViewById(ResourceUtil.getIdByName(context, "id", "ll_btns"));
		LinearLayout ll_btn = (LinearLayout) findViewById(ResourceUtil.getIdByName(context, "id", "ll_btn"));

		// One button uses the single-button row and hides the two-button row; two buttons do the
		// reverse; zero hides both.
		if (buttonCount == 1) {
			ll_btns.setVisibility(View.GONE);
			ll_btn.setVisibility(View.VISIBLE);
			Button btn_ok = (Button) findViewById(ResourceUtil.getIdByName(context, "id", "btn_ok"));
			btn_ok.setText(btn);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before dismiss, so it can still use the dialog's state.
					if (singleCustomDialogListener != null)
						singleCustomDialogListener.btnClick();
					dismiss();
				}
			});
		} else if (buttonCount == 2) {
			ll_btns.setVisibility(View.VISIBLE);
			ll_btn.setVisibility(View.GONE);
			Button leftBtn = (Button) findViewById(ResourceUtil.getIdByName(context, "id", "btn_Negative"));
			leftBtn.setText(btnLeft);
			Button rightBtn = (Button) findViewById(ResourceUtil.getIdByName(context, "id", "btn_Positive"));
			rightBtn.setText(btnRight);
			// 取消按钮事件
			leftBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (customDialogListener != null)
						customDialogListener.leftBtnClick();
					dismiss();
				}
			});
			// 确定按钮事件
			rightBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (customDialogListener != null)
						customDialogListener.rightBtnClick();
					dismiss();
				}
			});
		} else if (buttonCount == 0) {
			ll_btns.setVisibility(View.GONE);
			ll_btn.setVisibility(View.GONE);
		}

		// Controls only back-key and outside-touch cancelling; the close icon always dismisses
		// regardless.
		this.setCancelable(cancelable);

		TextView tv_title = (TextView) findViewById(ResourceUtil.getIdByName(context, "id", "tv_title"));
		tv_title.setText(title);
		TextView tv_message = (TextView) findViewById(ResourceUtil.getIdByName(context, "id", "tv_message"));
		tv_message.setText(message);

		ImageButton leftClose = (ImageButton) findViewById(ResourceUtil.getIdByName(context, "id", "ib_closed"));
		leftClose.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
