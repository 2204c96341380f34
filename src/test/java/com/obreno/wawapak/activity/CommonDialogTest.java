/*
 * Shows each CommonDialog type on a fresh main menu through GameHelp.matchDialog and presses its
 * buttons, checking what each press runs, closes, stores or starts.
 */
package com.obreno.wawapak.activity;

import static com.obreno.wawapak.activity.ChargeKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;

import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.hall.HallActivity;
import com.obreno.wawapak.item.Node;
import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.scene.WaWaSystem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The CommonDialog types with their buttons, on the main menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CommonDialogTest {
	private MainMenuActivity m;
	/**
	 * Counts calls of run, the object handed to dialogs whose yes should call it.
	 */
	private int ran;
	private final Runnable run = () -> ran++;

	@Before
	public void setUp() throws Exception {
		reset();
		m = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	private Dialog show(int type, Object object) {
		GameHelp.matchDialog(m, type, "提示", object);
		return dialog();
	}

	private String label(int id) {
		return ((Button) dialog().findViewById(id)).getText().toString();
	}

	@Test
	public void confirmAndInfoTypes() throws Exception {
		Dialog d = show(2, null);
		assertEquals("充值", label(R.id.ibtnYes));
		click(R.id.ibtnCancel);
		assertFalse(d.isShowing());
		d = show(77, run);
		assertEquals("充值金豆", label(R.id.ibtnYes));
		click(R.id.ibtnYes);
		d = show(111, run);
		click(R.id.ibtnYes);
		d = show(1111, run);
		assertEquals("前往", label(R.id.ibtnYes));
		click(R.id.ibtnYes);
		d = show(113, run);
		assertEquals("支付宝充值", label(R.id.ibtnYes));
		click(R.id.ibtnYes);
		assertTrue(WaWaSystem.chargeErrorForAlipay);
		// One call each from types 77, 111, 1111 and 113.
		assertEquals(4, ran);
		d = new CommonDialog(m, 99, "领取成功", run, true);
		d.show();
		click(R.id.ibtnYes);
		assertEquals(5, ran);
		assertFalse(d.isShowing());
		// Without an object each type still closes: by yes for 112 and 0, and by cancel for the
		// rest.
		for (int type : new int[] { 77, 112, 113, 1111, 333, 0 }) {
			d = show(type, null);
			click(type == 112 || type == 0 ? R.id.ibtnYes : R.id.ibtnCancel);
			assertFalse(String.valueOf(type), d.isShowing());
		}
		Node room = new Node(1, "初级场");
		WaWaSystem.currentNode = room;
		// With currentNode set, cancelling type 1111 copies that node into gameRoomInfo.
		show(1111, run);
		click(R.id.ibtnCancel);
		assertSame(room, WaWaSystem.gameRoomInfo);
		ChargeMenu menu = new ChargeMenu(13, 1);
		menu.tips[0] = "确认充值";
		// Type 333's yes shows a new CommonDialog with the menu's first tip as its text.
		show(333, menu);
		click(R.id.ibtnYes);
		assertEquals("确认充值", text());
		assertTrue(dialog() instanceof CommonDialog);
	}

	@Test
	public void typesThatLeave() throws Exception {
		show(3, null);
		click(R.id.ibtnYes);
		assertEquals(HallActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		Dialog d = show(22, null);
		click(R.id.btnClose);
		assertFalse(d.isShowing());
		d = show(33, null);
		assertEquals("再玩一会", label(R.id.ibtnYes));
		click(R.id.ibtnYes);
		assertFalse(d.isShowing());
		show(100, null);
		click(R.id.ibtnYes);
		// Type 100's yes stores the FLAG_NOTICE setting.
		assertTrue(GameHelp.getSetting(m).getBoolean("FLAG_NOTICE", false));
		show(33, null);
		click(R.id.ibtnCancel);
		// Type 33's cancel finishes the main menu, which the next check relies on.
		assertTrue(m.isFinishing());
		// a dialog asked for while its screen finishes shows two seconds later
		Dialog late = new CommonDialog(m, 2, "提示", null);
		late.show();
		assertFalse(late.isShowing());
		until(late::isShowing, 3000);
	}

	@Test
	public void waitTypesCountDown() throws Exception {
		// Two countdown dialogs at once; their yes buttons stay disabled while counting down from
		// 10.
		Dialog wait = show(999, run);
		Button cancelWait = wait.findViewById(R.id.ibtnYes);
		Dialog goOn = show(777, null);
		Button cont = goOn.findViewById(R.id.ibtnYes);
		until(() -> "取消等待(10)".equals(cont.getText().toString()));
		assertFalse(cont.isEnabled());
		// Waits up to 13 s for both countdowns to end.
		until(() -> cont.isEnabled() && cancelWait.isEnabled(), 13000);
		WaWaSystem.matchGameRoom = true;
		// Cancelling the wait calls run once and clears matchGameRoom.
		cancelWait.performClick();
		assertEquals(1, ran);
		assertFalse(WaWaSystem.matchGameRoom);
		cont.performClick();
		// The other type's yes starts the hall.
		assertEquals(HallActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}
}
