/*
 * Drives member state and the member offer, switching the shadow TelephonyManager's SIM operator
 * and SIM state to change what canBuyMember answers and what the dialogs show. setUp resets
 * through ChargeKit, sets the member identity and opens the hall. The tests then click through
 * dialogs and read them with text and shown, which look up views in ChargeKit's dialog().
 */
package com.obreno.wawapak.member;

import static com.obreno.wawapak.activity.ChargeKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.activity.CommonDialog;
import com.obreno.wawapak.scene.ChargeMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** MemberManager, the member offer (ApplyMemberDialog) and the treasure box, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MemberTest {
	private Activity a;
	private TelephonyManager tm;

	@Before
	public void setUp() throws Exception {
		reset();
		MemberManager.setMemberIdentity(true);
		a = hall();
		tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String text(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	private static boolean shown(int id) {
		return dialog().findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void stateFromTheServerAndOperatorSetting() {
		assertFalse(MemberManager.isMember());
		assertTrue(MemberManager.canBuyMember());
		// Before any operator is set, canBuyMember answers true; of the three codes set after
		// that, only 46000 keeps it true.
		shadowOf(tm).setSimOperator("46000");
		assertTrue(MemberManager.canBuyMember());
		shadowOf(tm).setSimOperator("46001");
		assertFalse(MemberManager.canBuyMember());
		shadowOf(tm).setSimOperator("46003");
		assertFalse(MemberManager.canBuyMember());
	}

	@Test
	public void applyingShowsTheOfferAndBuying() throws Exception {
		shadowOf(tm).setSimOperator("46000");
		new CommonDialog(a, CommonDialog.TYPE_RECIVIED_JINDOU, "领到2000金豆", null, true).show();
		assertTrue(shown(R.id.hall_recevied_jindou_is_yidong_bg));
		// The offer is waited for with until rather than read at once after the click.
		click(R.id.hall_recevied_jindou_apply_yidong_vip_view);
		until(() -> dialog().findViewById(R.id.member_textView_buy) != null);
		assertEquals("我也要申请", text(R.id.member_textView_buy));
		assertFalse(shown(R.id.member_textView_validity));
		// Kept before buying, since the purchase closes it; the purchase itself shows up as the
		// VIP text message that the shadow SmsManager recorded.
		Dialog offer = dialog();
		click(R.id.member_textView_buy);
		assertFalse(offer.isShowing());
		assertEquals("VIP", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		shadowOf(tm).setSimOperator("46001");
		// Under 46001 the same kind of dialog hides the background that 46000 showed.
		new CommonDialog(a, CommonDialog.TYPE_RECIVIED_JINDOU, "领到2000金豆", null, false).show();
		assertFalse(shown(R.id.hall_recevied_jindou_is_yidong_bg));
	}

	@Test
	public void offerForMembersAndWithoutSim() {
		MemberManager.setMemberIdentity(true);
		// A member with 30 days gets a renewal offer and the validity line.
		MemberManager.setMemberPeriod(30);
		new ApplyMemberDialog(a, new ChargeMenu(13, 1)).showDialog();
		assertEquals("续订会员", text(R.id.member_textView_buy));
		assertTrue(text(R.id.member_textView_validity).startsWith("您当前会员有效期至："));
		// Without a SIM, buying only puts a message in R.id.textView, and the offer stays until
		// its close view is clicked.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		Dialog offer = dialog();
		offer.findViewById(R.id.member_textView_buy).performClick();
		assertEquals("未检测到可用的SIM卡，无法充值。", text(R.id.textView));
		assertTrue(offer.isShowing());
		offer.findViewById(R.id.member_imageView_close).performClick();
		assertFalse(offer.isShowing());
		shadowOf(tm).setSimOperator("46003");
		new ApplyMemberDialog(a, new ChargeMenu(13, 1)).showDialog();
		// Under 46003 the buy view is INVISIBLE, so it still holds its place in the layout.
		assertEquals(View.INVISIBLE, dialog().findViewById(R.id.member_textView_buy).getVisibility());
	}

	@Test
	public void treasureBoxForMembersAndNonMembers() throws Exception {
		MemberManager.setMemberIdentity(true);
		MemberManager.setMemberPeriod(30);
		TreasureBox box = new TreasureBox(a, TreasureBox.TYPE_SHOW, "初级场", 23);
		box.show();
		assertEquals("欢乐初级场：会员剩余30天，已玩23局，再玩7局可开宝箱。", text(R.id.txt_box_content));
		assertFalse(shown(R.id.linear_apply_member));
		box.findViewById(R.id.img_close).performClick();
		assertFalse(box.isShowing());
		MemberManager.setMemberIdentity(false);
		// The room name is given with and without its last character, yet both expected texts have
		// the same prefix; a non-member also sees the apply row.
		new TreasureBox(a, TreasureBox.TYPE_SHOW, "初级", 45).show();
		assertEquals("欢乐初级场：已玩45局，每玩20局可开一次宝箱。", text(R.id.txt_box_content));
		assertTrue(shown(R.id.linear_apply_member));
		// The open form shows the given text as is, and its apply view closes the box and opens
		// the offer.
		box = new TreasureBox(a, TreasureBox.TYPE_OPEN, "获得5000金豆");
		box.show();
		assertEquals("获得5000金豆", text(R.id.txt_box_content));
		click(R.id.hall_recevied_jindou_apply_yidong_vip_view);
		assertFalse(box.isShowing());
		until(() -> dialog().findViewById(R.id.member_textView_buy) != null);
	}
}
