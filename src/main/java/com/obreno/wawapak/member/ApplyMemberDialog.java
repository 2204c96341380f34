/*
 * Builds and shows a full-screen membership purchase dialog. The constructor runs its setup steps
 * in a fixed order. initDialog inflates the layout into view, which every later step searches.
 * Then come the buttons, a looping icon animation, factory-drawn backgrounds and the tip texts,
 * and the expiry line is added only for current members. The buy button passes the ChargeMenu
 * given to the constructor on to MemberManager.buyMember. closeDialog dismisses the dialog and
 * drops it, so the same instance cannot be shown again.
 */
package com.obreno.wawapak.member;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.unipay_sdk.R;
import com.galvavio.imageFactory.ImageFactory;
import com.galvavio.imageFactory.ImageTools;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.scene.WaWaSystem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements ImageTools.ImageUser so that it can be passed as the owner of the backgrounds
 * requested from ImageFactory in setDrawDrawable.
 */
public class ApplyMemberDialog implements ImageTools.ImageUser {
	private Activity mContext;
	private View view;
	private Dialog dialog;
	private AnimationDrawable animationDrawable;
	/**
	 * memberValidityDateView is looked up only in setMemberValidityDate, so it stays null for
	 * non-members.
	 */
	private TextView memberValidityDateView, buyView;// 当前会员有效期
	private ImageView closeView;
	/**
	 * The purchase menu handed to MemberManager.buyMember when the buy button is clicked;
	 * buyMember ignores it unless it is non-null with a count of exactly 1.
	 */
	private ChargeMenu menu;
	private ImageFactory imgFactory;

	public ApplyMemberDialog(Activity ctx, ChargeMenu menu) {
		super();
		WaWaSystem.ignoreWait();
		mContext = ctx;
		this.menu = menu;
		imgFactory = ImageFactory.getInstance();
		// initDialog must run first because it creates view, which every following init method
		// dereferences.
		initDialog();
		initView();
		initShineAnim();
		setDrawDrawable();
		setTips();
		// Only members get the expiry line; the validity view keeps its layout visibility
		// otherwise.
		if (MemberManager.isMember()) {
			setMemberValidityDate();
		}
	}

	/**
	 * Creates the Dialog with the full-screen style and a tinted window background, then attaches
	 * the inflated view.
	 */
	public void initDialog() {
		view = LayoutInflater.from(mContext).inflate(
				R.layout.upomp_lthj_bindcard_home, null);
		dialog = new Dialog(mContext, com.obreno.wawagame.jjlord3TH.R.style.Dialog_Fullscreen);
		Window mWindow = dialog.getWindow();
		mWindow.setBackgroundDrawable(new ColorDrawable(mContext.getResources()
				.getColor(com.obreno.wawagame.jjlord3TH.R.color.gray_over_text)));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				// Pairs with the ImageFactory requests in setDrawDrawable, telling the factory
				// that this owner is gone.
				ImageFactory.notifyDestroy(ApplyMemberDialog.this);
				// The animation can still be running at dismiss time, so it is stopped here to end
				// its frame callbacks.
				if (animationDrawable != null && animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
			}
		}

		);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning false leaves every key, including back, to the dialog's default
				// handling.
				return false;
			}
		});
	}

	/**
	 * Each of the four tip strings is passed through GameHelp.getRichString before it is set, so
	 * the string resources may carry formatting that plain text would not render.
	 */
	private void setTips() {
		((TextView) view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.member_textView_tip1))
				.setText(GameHelp.getRichString(mContext
						.getString(com.obreno.wawagame.jjlord3TH.R.string.apply_vip_tip1)));

		((TextView) view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.member_textView_tip2))
				.setText(GameHelp.getRichString(mContext
						.getString(com.obreno.wawagame.jjlord3TH.R.string.apply_vip_tip2)));

		((TextView) view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.member_textView_tip3))
				.setText(GameHelp.getRichString(mContext
						.getString(com.obreno.wawagame.jjlord3TH.R.string.apply_vip_tip3)));

		((TextView) view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.member_textView_tip4))
				.setText(GameHelp.getRichString(mContext
						.getString(com.obreno.wawagame.jjlord3TH.R.string.apply_vip_tip4)));
	}

	/**
	 * Sets the button text, chooses the buy button's visibility and wires both click handlers.
	 */
	private void initView() {

		buyView = (TextView) view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.member_textView_buy);
		closeView = (ImageView) view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.member_imageView_close);
		closeView.setBackgroundDrawable(BitmapUtil.getDrawable(mContext,
				R.drawable.upomp_lthj_keybtn_enlarge_1));

		buyView.setBackgroundDrawable(BitmapUtil.getDrawable(mContext,
				com.obreno.wawagame.jjlord3TH.R.drawable.member_button));

		view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.member_imageView_icon).setBackgroundDrawable(
				BitmapUtil.getDrawable(mContext, com.obreno.wawagame.jjlord3TH.R.drawable.icon_member));
		// Text precedence: members get the renewal label. Non-members get the apply label only
		// when WaWaSystem.isMineInfo is false; otherwise the layout's own text stays.
		if (MemberManager.isMember())
			buyView.setText("续订会员");
		if (!WaWaSystem.isMineInfo && !MemberManager.isMember()) {
			buyView.setText("我也要申请");
		}

		// When the carrier-specific flag forbids buying, the button and its tips become INVISIBLE
		// rather than GONE, so the layout keeps their space.
		if (!MemberManager.canBuyMember()) {
			buyView.setVisibility(View.INVISIBLE);
			view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.member_textView_tips).setVisibility(
					View.INVISIBLE);
		} else {
			buyView.setVisibility(View.VISIBLE);
		}

		buyView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ChangeImageButtonStyle.setButtonStateChangeListener(v);
				// Without a usable SIM the click only shows an error and the dialog stays open.
				// Otherwise the purchase starts and the dialog closes at once, without waiting for
				// a result.
				if (!GameHelp.getSimCardState()) {
					GameHelp.basicDialog(mContext, mContext
							.getString(com.obreno.wawagame.jjlord3TH.R.string.sim_card_state_erro));
				} else {
					MemberManager.buyMember(menu);
					closeDialog();
				}
			}
		});
		closeView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ChangeImageButtonStyle.setButtonStateChangeListener(v);
				closeDialog();
			}
		});
	}

	/**
	 * Shows today's date moved forward by MemberManager.getMemberPeriod() days, treating the
	 * period as a number of days.
	 */
	private void setMemberValidityDate() {
		memberValidityDateView = (TextView) view
				.findViewById(com.obreno.wawagame.jjlord3TH.R.id.member_textView_validity);
		memberValidityDateView.setVisibility(View.VISIBLE);
		memberValidityDateView.setText("您当前会员有效期至："
				+ getDateAfter(new Date(), MemberManager.getMemberPeriod()));
	}

	// 计算指定日期若干天以后的日期
	private String getDateAfter(Date d, int day) {
		// The pattern prints year, month and day with CJK unit characters between the fields.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Calendar now = Calendar.getInstance();
		now.setTime(d);
		// Setting DAY_OF_MONTH beyond the month's length relies on Calendar's lenient default to
		// roll over. For example, the 30th of January plus 5 gives 35, which normalises to the 4th
		// of February. A negative day moves backwards in the same way.
		now.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) + day);
		return formatter.format(now.getTime());
	}

	/**
	 * Builds a frame animation on the member icon from a run of drawables, 300 ms per frame.
	 */
	private void initShineAnim() {
		ImageView iconView = (ImageView) view
				.findViewById(com.obreno.wawagame.jjlord3TH.R.id.member_imageView_icon);
		Drawable[] shineImgs = BitmapUtil.getDrawables(mContext,
				R.drawable.upomp_lthj_button_blue_noselect, 1, 5, 1.0f, true);
		animationDrawable = GameHelp
				.getFrameAnimation(iconView, shineImgs, 300);
		// Starting is posted to the icon's queue so that it runs after the constructor returns,
		// rather than during setup.
		iconView.post(new Runnable() {

			public void run() {
				animationDrawable.start();
			}
		});
	}

	/**
	 * Requests the round-rect icon backing and the titled dialog frame from ImageFactory with this
	 * as owner, then sets the static member artwork.
	 */
	private void setDrawDrawable() {
		view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.member_imageView_icon_bg)
				.setBackgroundDrawable(
						imgFactory.getRoundRectPicture(this, 84, 84,
								0xff11dbff, 0xff11dbff, 10, 2, 0xff004f98,
								0xffffffff).getDrawable());
		view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.content)
				.setBackgroundDrawable(
						imgFactory.getTipDialogBg(this, "购买蓝晶会员", 530, 410,
								new Point(12, 5)).getDrawable());

		view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.member_imageView_txt).setBackgroundDrawable(
				BitmapUtil.getDrawable(mContext, com.obreno.wawagame.jjlord3TH.R.drawable.txt_blue_member));

		View[] smallIconViews = {

				view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.member_imageView_smallIcon_one),
				view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.member_imageView_smallIcon_three),
				view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.member_imageView_smallIcon_two),
				view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.member_imageView_smallIcon_four), };
		// All four small icons receive the same drawable, so their order in the array does not
		// matter.
		for (int i = 0; i < smallIconViews.length; i++) {
			smallIconViews[i].setBackgroundDrawable(BitmapUtil.getDrawable(
					mContext, com.obreno.wawagame.jjlord3TH.R.drawable.icon_member_small));
		}

	}

	public void showDialog() {
		// The isShowing check keeps a second showDialog from calling show on a dialog that is
		// already up. After closeDialog the null check turns this into a no-op.
		if (dialog != null && dialog.isShowing() == false) {
			dialog.show();
		}
	}

	public void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			// Dropping the reference makes repeated closeDialog calls harmless, but it means the
			// instance must be rebuilt to show again.
			dialog = null;
		}

	}

}
