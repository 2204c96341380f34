/*
 * A dialog with two modes, both showing a treasure box image, a text and an optional membership
 * apply bar. TYPE_SHOW reports how many rounds remain until the next box, with different cycle
 * lengths for members and non-members. TYPE_OPEN shows a reward text. The three-argument
 * constructor sets only rewardTis, which only TYPE_OPEN reads. The four-argument constructor sets
 * only roomName and BureauOfCount, which only TYPE_SHOW reads. All setup runs in onCreate, so the
 * views exist only once the dialog has been shown.
 */
package com.obreno.wawapak.member;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavio.imageFactory.ImageFactory;
import com.galvavio.imageFactory.ImageTools;
import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;

public class TreasureBox extends Dialog implements ImageTools.ImageUser {
	private LinearLayout linear;
	public TextView txt_box_content, txt_apply_member, btn_apply_member;
	public ImageView img_box, img_close;
	public View linear_apply_member;
	public Activity mContext;
	/**
	 * Two bitmaps from getBitmaps: index 0 is drawn in TYPE_SHOW and index 1 in TYPE_OPEN.
	 */
	public Bitmap[] boxes;
	public String roomName;
	public String rewardTis;
	public int BureauOfCount;
	public static final int TYPE_SHOW = 111;
	public static final int TYPE_OPEN = 222;
	public int dialogType;

	public TreasureBox(Activity context, int dialogType,String tip) {
		super(context, R.style.Dialog_Fullscreen);
		this.mContext = context;
		this.dialogType = dialogType;
		this.rewardTis = tip;
	}

	public TreasureBox(Activity context, int dialogType, String roomName,
			int BureauOfCount) {
		super(context);
		this.mContext = context;
		this.dialogType = dialogType;
		// roomName must be non-null with at least one character for the substring call. A trailing
		// unit character is added only when it is missing, so it never appears twice.
		if (roomName.substring(roomName.length() - 1, roomName.length()).equals(
				"场")) {
			this.roomName = roomName;
		} else {
			this.roomName = roomName + "场";
		}
		// The prefix depends on MainActivity.lordType at construction time, with 4 selecting the
		// first prefix.
		if (MainActivity.lordType == 4) {
			this.roomName = "癞子" + this.roomName;
		} else {
			this.roomName = "欢乐" + this.roomName;
		}
		this.BureauOfCount = BureauOfCount;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Order matters: initWindow sets the content view that initView searches, and initIsMember and
	 * initListeners use the fields that initView fills.
	 */
	private void init() {
		initWindow();
		initView();
		initIsMember();
		initListeners();
	}

	public void initWindow() {
		View treasure_box = getLayoutInflater().inflate(R.layout.treasure_box,
				null);
		// requestWindowFeature has to precede setContentView, because Android rejects feature
		// requests after content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(treasure_box);
		Window mWindow = TreasureBox.this.getWindow();
		mWindow.setBackgroundDrawable(new ColorDrawable(mContext.getResources()
				.getColor(R.color.gray_over_text)));
	}

	private void initView() {
		findViewById(R.id.linear_treasure_box)
				.setBackgroundDrawable(
						ImageFactory
								.getInstance()
								.getTipDialogBg(this, "开宝箱", 740, 420,
										new Point(12, 5)).getDrawable());
		img_box = (ImageView) findViewById(R.id.img_box);
		txt_box_content = (TextView) findViewById(R.id.txt_box_content);
		linear_apply_member = findViewById(R.id.linear_apply_member);
		txt_apply_member = (TextView) linear_apply_member
				.findViewById(R.id.hall_recevied_jindou_apply_yidong_vip_txt);
		btn_apply_member = (TextView) linear_apply_member
				.findViewById(R.id.hall_recevied_jindou_apply_yidong_vip_view);
		img_close = (ImageView) findViewById(R.id.img_close);
		img_close.setBackgroundDrawable(BitmapUtil.getDrawable(mContext,
				com.example.unipay_sdk.R.drawable.upomp_lthj_keybtn_enlarge_1));

		boxes = BitmapUtil.getBitmaps(mContext, R.drawable.treasure_box, 1, 2,
				1.0f, true);

	}

	private void initListeners() {
		img_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TreasureBox.this.dismiss();
			}

		});
		// The pressed-state listener is attached once here, ahead of the click listener.
		ChangeImageButtonStyle.setButtonStateChangeListener(btn_apply_member);
		btn_apply_member.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Applying sends the request through MemberManager and closes the box at once,
				// without waiting for a reply.
				MemberManager.applyForMember();
				TreasureBox.this.dismiss();
			}
		});
	}

	private void initIsMember() {
		// Any dialogType other than the two constants matches no case, so the box image and text
		// are left unset.
		switch (dialogType) {
		case TYPE_SHOW:
			img_box.setBackgroundDrawable(new BitmapDrawable(mContext
					.getResources(), boxes[0]));
			if (MemberManager.isMember()) {
				linear_apply_member.setVisibility(View.GONE);
				String box_member = String.format(mContext.getResources()
						.getString(R.string.txt_box_member),
						roomName, MemberManager.getMemberPeriod(), BureauOfCount,
						(10 - (BureauOfCount % 10)));
				txt_box_content.setText(GameHelp.getRichString(box_member));
			} else {
				// Non-members see the apply bar only when their carrier allows buying.
				if (MemberManager.canBuyMember()) {
					linear_apply_member.setVisibility(View.VISIBLE);
				} else {
					linear_apply_member.setVisibility(View.GONE);
				}
				String box = "";
				// Non-members work in cycles of 20 rounds. At an exact multiple, including 0, the
				// string gets only the name and 0. Otherwise a count of 23 leaves 20 - 3 = 17.
				if (BureauOfCount % 20 == 0) {
					box = String.format(mContext.getResources().getString(
							R.string.txt_box), roomName, 0);
				} else {
					box = String.format(mContext.getResources().getString(
							R.string.txt_box), roomName, BureauOfCount,
							(20 - (BureauOfCount % 20)));
				}

				txt_box_content.setText(GameHelp.getRichString(box));
				String txt_apply = mContext.getResources().getString(
						R.string.award_vip_apply_tip);
				txt_apply_member.setText(GameHelp.getRichString(txt_apply));
				btn_apply_member.setBackgroundDrawable(BitmapUtil.getDrawable(
						mContext, R.drawable.member_button));
			}
			break;

		case TYPE_OPEN:
			img_box.setBackgroundDrawable(new BitmapDrawable(mContext
					.getResources(), boxes[1]));
			// In open mode the bar shows only for a non-member whose carrier allows buying. The
			// apply text and button are set either way, even when the bar is hidden.
			if (MemberManager.canBuyMember()) {
				if (MemberManager.isMember()) {
					linear_apply_member.setVisibility(View.GONE);
				} else {
					linear_apply_member.setVisibility(View.VISIBLE);
				}
			} else {
				linear_apply_member.setVisibility(View.GONE);
			}
			
			txt_box_content.setText(GameHelp.getRichString(rewardTis));
			txt_apply_member.setText(GameHelp.getRichString(mContext
					.getResources().getString(R.string.award_vip_apply_tip)));
			btn_apply_member.setBackgroundDrawable(BitmapUtil.getDrawable(
					mContext, R.drawable.member_button));
			break;
		}
	}

}
