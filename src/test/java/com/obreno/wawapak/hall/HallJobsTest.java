/*
 * Exercises the hall's jobs, each test starting from HallRun.logOn(), which leaves a freshly
 * registered player in a resumed HallActivity. click() clicks a view and runs the looper for 300
 * ms so the server's replies and the hall's handler can act; dialog(), idle() and started() come
 * from HallRun. The asserted room lists, zone ids and bean counts are what the server hands a new
 * player.
 */
package com.obreno.wawapak.hall;

import static com.obreno.wawapak.hall.HallRun.dialog;
import static com.obreno.wawapak.hall.HallRun.idle;
import static com.obreno.wawapak.hall.HallRun.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.activity.ChargeCenterActivity;
import com.obreno.wawapak.activity.CommonDialog;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.activity.MainMenuActivity;
import com.obreno.wawapak.activity.PersonInfoActivity;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.chat.ChatInfoStore;
import com.obreno.wawapak.scene.WaWaSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


/** The hall's jobs, each from a new player's logon against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class HallJobsTest {
	/**
	 * Set by logOn(); click(), page() and menu() read it, so each test calls logOn() first.
	 */
	private HallActivity hall;

	private HallActivity logOn() throws Exception {
		return hall = HallRun.logOn().hall;
	}

	private void click(int id) throws Exception {
		hall.findViewById(id).performClick();
		idle(300);
	}

	private static String text(Dialog d) {
		// Unlike MainMenuActivityTest's text(), this expects a dialog with R.id.textView and
		// throws if there is none.
		return ((TextView) d.findViewById(R.id.textView)).getText().toString();
	}

	/** The texts of a room page's slots. */
	private String page(int... slots) {
		// Each slot gives "base fortune/limit", and the slots are joined by spaces, for example
		// "100金豆/无限制 1000金豆/1金豆".
		StringBuilder b = new StringBuilder();
		for (int slot : slots) {
			View room = hall.findViewById(slot);
			b.append(((TextView) room.findViewById(R.id.txt_hall_room_base_fortune)).getText()).append('/')
					.append(((TextView) room.findViewById(R.id.txt_hall_room_limination)).getText()).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void choosesPlayTypeAndFlipsPages() throws Exception {
		logOn();
		// The first visit shows the play-type chooser and hides the flipper.
		assertEquals(View.VISIBLE, hall.findViewById(R.id.first_playtype_choice).getVisibility());
		assertEquals(View.INVISIBLE, hall.flipper.getVisibility());
		click(R.id.laizi_choice_bg);
		// The choice is saved under LASTPLAYGAME as 1, and the flipper shows page 1.
		assertEquals(1, GameHelp.getSetting(hall).getInt(HallActivity.LASTPLAYGAME, -1));
		assertEquals(View.VISIBLE, hall.flipper.getVisibility());
		assertEquals(1, hall.flipper.getDisplayedChild());
		click(R.id.btn_hall_title_happy);
		assertEquals(0, hall.flipper.getDisplayedChild());
		click(R.id.btn_hall_title_laizi);
		assertEquals(1, hall.flipper.getDisplayedChild());
		// a later visit opens on the saved play type
		HallActivity again = Robolectric.buildActivity(HallActivity.class).setup().get();
		assertEquals(View.INVISIBLE, again.findViewById(R.id.first_playtype_choice).getVisibility());
		assertEquals(1, again.flipper.getDisplayedChild());
	}

	@Test
	public void roomsFillBothPagesAndEnterTheTable() throws Exception {
		logOn();
		// the new player's 4000 beans fit the first room only: it comes first, then by multiple
		assertEquals("100金豆/无限制 1000金豆/1金豆 8000金豆/5金豆 100000金豆/20金豆",
				page(R.id.happy_room_1, R.id.happy_room_2, R.id.happy_room_3, R.id.happy_room_4));
		// Both play types list the same rooms in the same order.
		assertEquals(page(R.id.happy_room_1, R.id.happy_room_2, R.id.happy_room_3, R.id.happy_room_4),
				page(R.id.laizi_room_1, R.id.laizi_room_2, R.id.laizi_room_3, R.id.laizi_room_4));
		click(R.id.happy_choice_bg);
		// The third happy room's introduce button enters the table directly; the intent's extras
		// carry the zone id, play type, multiple and game id.
		hall.findViewById(R.id.happy_room_3).findViewById(R.id.btn_hall_room_introduce).performClick();
		Intent table = started(hall, MainActivity.class);
		assertEquals(100123, table.getIntExtra("gameZoneId", 0));
		assertEquals(2, table.getIntExtra("playType", 0));
		assertEquals(4, table.getIntExtra("zoneMulti", 0));
		assertEquals(1001, table.getIntExtra("gameId", 0));
	}

	@Test
	public void beansOverTheRoomsLimitGetARecommendation() throws Exception {
		logOn();
		WaWaSystem.sysUser.setIntValue(58, 60000); // as after a charge, which the stand-in never pays
		// the first room takes up to 50000; the second (from 10000, no limit) is offered
		click(R.id.laizi_choice_bg);
		// Back from the laizi page returns to the chooser, where the next click lands.
		hall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(R.id.btn_hall_fast_start); // the choice page's fast start takes the first happy room
		Dialog recommend = dialog();
		// 60000 is over the first room's 50000, so a recommendation opens instead of the table,
		// and yes enters zone 100122.
		assertTrue(text(recommend).startsWith("您的金豆60000超过了本房间上限50000金豆"));
		recommend.findViewById(R.id.ibtnYes).performClick();
		assertEquals(100122, started(hall, MainActivity.class).getIntExtra("gameZoneId", 0));
		// Choosing the first happy room from the room list raises the same recommendation.
		click(R.id.happy_choice_bg);
		hall.findViewById(R.id.happy_room_1).findViewById(R.id.layout_hall_room_domain).performClick();
		recommend = dialog();
		assertTrue(text(recommend).startsWith("您的金豆60000超过了本房间上限50000金豆"));
		recommend.findViewById(R.id.ibtnYes).performClick();
		assertEquals(100122, started(hall, MainActivity.class).getIntExtra("gameZoneId", 0));
	}

	@Test
	public void fastStartEntersTheFirstFittingRoomOfThePage() throws Exception {
		logOn();
		// On the laizi page, fast start enters zone 100141 with play type 4.
		click(R.id.laizi_choice_bg);
		click(R.id.btn_hall_fast_start);
		Intent table = started(hall, MainActivity.class);
		assertEquals(100141, table.getIntExtra("gameZoneId", 0));
		assertEquals(4, table.getIntExtra("playType", 0));
	}

	@Test
	public void getsBeansOnceAndIsRefusedAfter() throws Exception {
		logOn();
		click(R.id.btn_hall_getbean);
		idle(500);
		// The claim takes the value from 4000 to 6000, and the money text ends with the new total.
		assertEquals(6000, WaWaSystem.sysUser.getIntValue(58));
		assertTrue(((TextView) hall.findViewById(R.id.txt_hall_money_type)).getText().toString().endsWith("6000"));
		assertTrue(text(dialog()).contains("领取成功"));
		dialog().dismiss();
		idle(2000); // the button waits before it takes a click again
		click(R.id.btn_hall_getbean);
		idle(500);
		// The second claim is refused: the value stays 6000 and no wait indicator is left.
		assertTrue(text(dialog()).contains("时才能领取"));
		assertEquals(6000, WaWaSystem.sysUser.getIntValue(58));
		assertFalse(WaWaSystem.isShowWait());
	}

	@Test
	public void noticesOpenTheNoticePageOrTheNoNoticeDialog() throws Exception {
		HallRun run = HallRun.logOn();
		hall = run.hall;
		// The server offers one notice, and the hall shows that count.
		assertEquals("1", ((TextView) hall.findViewById(R.id.textView_hall_notice_num)).getText().toString());
		click(R.id.img_hall_notice);
		ActivityController<NoticeActivity> page = Robolectric.buildActivity(NoticeActivity.class,
				started(hall, NoticeActivity.class));
		// The hall is paused before the notice page is set up and resumed only after the page is
		// paused, in the order Android switches screens.
		run.controller.pause();
		ListView list = (ListView) page.setup().get().findViewById(R.id.hall_page_list);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(((String) list.getAdapter().getItem(0)).startsWith("欢迎"));
		page.get().findViewById(R.id.hall_page_close).performClick();
		page.pause();
		run.controller.resume();
		page.stop().destroy();
		// This property makes the server report no notices; finally clears it so later tests get
		// the notice again.
		System.setProperty("gameserver.nonotice", "true");
		try {
			idle(2000); // the button waits before it takes a click again
			click(R.id.img_hall_notice);
			idle(500);
			assertEquals("暂无公告。", text(dialog()));
			assertFalse(WaWaSystem.isShowWait());
			// With no notices the hall shows a dialog and starts no notice page.
			assertNull(shadowOf(hall).getNextStartedActivity());
		} finally {
			System.clearProperty("gameserver.nonotice");
		}
	}

	@Test
	public void portraitOpensThePlayersInfo() throws Exception {
		logOn();
		click(R.id.img_hall_portrait);
		PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class,
				started(hall, PersonInfoActivity.class)).setup().get();
		ListView list = (ListView) info.findViewById(R.id.hall_page_list);
		// The info list holds the id in row 0 and the beans, 4000 for a new player, in row 4.
		assertEquals("ID：" + WaWaSystem.sysUser.getIntValue(0), list.getAdapter().getItem(0));
		assertEquals("金豆：4000", list.getAdapter().getItem(4));
	}

	private void menu(int entry) throws Exception {
		click(R.id.btn_hall_menu);
		// Fails at once if the menu bar did not open, before the entry is clicked.
		assertTrue(hall.findViewById(R.id.include_hall_menu_bar).isShown());
		click(entry);
	}

	@Test
	public void menuEntries() throws Exception {
		logOn();
		dialog().dismiss(); // the login award
		click(R.id.btn_hall_menu);
		// Six seconds with no click are enough for the menu bar to close itself.
		idle(6000);
		assertFalse("the menu closes itself", hall.findViewById(R.id.include_hall_menu_bar).isShown());
		// rules: the request's header is the client's hidden one, so the reply is handed in here
		menu(R.id.btn_hall_menu_b);
		// The rules request leaves the wait showing until a reply arrives.
		assertTrue(WaWaSystem.isShowWait());
		// The reply posted under what-code 393491 holds int 1001, short 2, a UTF text, short 1 and
		// two UTF texts; the rules dialog joins the three texts in order.
		hall.mHandler.obtainMessage(393491, new com.obreno.wawapak.util.BytesReader(new com.obreno.wawapak.util.BytesWriter()
				.writeInt(1001).writeShort(2).writeUTF("三人斗地主。").writeShort(1).writeUTF("叫分").writeUTF("一到三分。")
				.toByteArray())).sendToTarget();
		idle(100);
		assertEquals("三人斗地主。叫分一到三分。",
				((TextView) dialog().findViewById(R.id.txt_hall_rule_content)).getText().toString());
		dialog().findViewById(R.id.btn_hall_rule_close).performClick();
		menu(R.id.btn_hall_menu_b); // the cached text
		assertNotNull(dialog().findViewById(R.id.txt_hall_rule_content));
		// The cached rules need no request, so no wait shows.
		assertFalse(WaWaSystem.isShowWait());
		menu(R.id.btn_hall_menu_a);
		started(hall, RankActivity.class);
		menu(R.id.btn_hall_menu_c);
		assertTrue(dialog() instanceof AwardDialog);
		dialog().dismiss();
		menu(R.id.btn_hall_menu_d);
		started(hall, ChargeCenterActivity.class);
		menu(R.id.btn_hall_menu_e);
		assertTrue(dialog() instanceof UserFeedBackDialog);
		dialog().dismiss();
		menu(R.id.btn_hall_menu_f);
		started(hall, ShopActivity.class);
		menu(R.id.btn_hall_menu_g);
		TreasureActivity tasks = Robolectric.buildActivity(TreasureActivity.class, started(hall, TreasureActivity.class))
				.setup().get();
		ListView list = (ListView) tasks.findViewById(R.id.hall_page_list);
		// The task page lists 8 rows, the first a count of games played in the 1x bean room.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("金豆场 1倍 ：已玩0局", list.getAdapter().getItem(0));
		menu(R.id.btn_hall_menu_h);
		assertEquals("记住密码", ((android.app.AlertDialog) dialog()).getListView().getAdapter().getItem(0));
		dialog().dismiss();
	}

	@Test
	public void quickChargeAndAwardButtons() throws Exception {
		logOn();
		click(R.id.btn_hall_charge);
		idle(500);
		Dialog charge = dialog();
		assertTrue(charge instanceof CommonDialog);
		// The quick charge dialog shows the charge offer as its text.
		assertEquals("2元=2万挖豆", text(charge));
		charge.dismiss();
		click(R.id.btn_award);
		Intent page = org.robolectric.Shadows.shadowOf(hall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The award button opens a VIEW intent whose address ends with the player's id as userId.
		assertTrue(page.getDataString().endsWith("userId=" + WaWaSystem.sysUser.getIntValue(0)));
	}

	@Test
	public void backGoesToTheChooserThenExits() throws Exception {
		logOn();
		click(R.id.happy_choice_bg);
		hall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, hall.findViewById(R.id.first_playtype_choice).getVisibility());
		assertEquals(View.INVISIBLE, hall.flipper.getVisibility());
		click(R.id.btn_hall_return);
		Dialog exit = dialog();
		assertEquals("您还没有玩一局，确定要退出大厅吗？", text(exit));
		// On this dialog it is the cancel button that leaves: the hall finishes and starts the
		// menu with from set to hall.
		exit.findViewById(R.id.ibtnCancel).performClick();
		assertTrue(hall.isFinishing());
		assertEquals("hall", started(hall, MainMenuActivity.class).getStringExtra("from"));
		idle(500); // the logout's reply comes here, not to the next test's logon
	}

	@Test
	public void firstLogonShowsTheBeanShowerAndTheAwardOnce() throws Exception {
		HallRun run = HallRun.logOn();
		hall = run.hall;
		// The shower showed 3000 as its total and has closed by the time logOn() returns.
		assertEquals("3000金豆", run.showerText);
		assertTrue(run.shower.isFinishing());
		idle(1000);
		assertTrue(dialog() instanceof AwardDialog);
		// After the award dialog the value is 4000, and no further screen is started.
		assertEquals(4000, WaWaSystem.sysUser.getIntValue(58));
		assertNull("one shower, one award request", org.robolectric.Shadows.shadowOf(hall).getNextStartedActivity());
	}

	/** Clicks an item of a chat window's grid, laid out as on the screen; returns the grid. */
	private static View item(Dialog chat, int grid, int position) {
		GridView g = (GridView) chat.findViewById(grid);
		// The grid is measured and laid out at 800 by 400 so that it creates child views; the
		// click then passes the child at position, and the grid is returned.
		g.measure(800, 400);
		g.layout(0, 0, 800, 400);
		shadowOf(g).populateItems();
		g.performItemClick(g.getChildAt(position), position, position);
		return g;
	}

	@Test
	public void tableShowsTheRoomChatsAndGoesBack() throws Exception {
		logOn();
		click(R.id.laizi_choice_bg);
		click(R.id.btn_hall_fast_start);
		MainActivity table = Robolectric.buildActivity(MainActivity.class, started(hall, MainActivity.class)).setup().get();
		// Fast start from the laizi page puts the table in the laizi 1x room, and the table names
		// it.
		assertEquals("癞子斗地主　1倍场", ((TextView) table.findViewById(R.id.txt_table_room)).getText().toString());
		String me = (String) WaWaSystem.sysUser.getObjectValue(1);
		table.findViewById(R.id.btn_table_chat).performClick();
		Dialog chat = dialog();
		// the phrases are texts the code hides, so they stay empty: an empty one is not sent
		item(chat, R.id.chat_grid_content, 0);
		// The chat stays open and the history stays empty, as the existing note explains.
		assertTrue(chat.isShowing());
		assertTrue(ChatInfoStore.GetChatHistory().isEmpty());
		chat.findViewById(R.id.chat_textView_face).performClick();
		// Face 8 shows on the table and adds a history line that starts with the player's name and
		// a colon.
		item(dialog(), R.id.face_grid_content, 8);
		assertEquals(View.VISIBLE, table.findViewById(R.id.img_table_face).getVisibility());
		assertTrue(ChatInfoStore.GetChatHistory().get(0).startsWith(me + "："));
		table.findViewById(R.id.btn_table_chat).performClick();
		dialog().findViewById(R.id.chat_textView_chat_history).performClick();
		// The history page lists that one line.
		assertEquals(1, ((ListView) dialog().findViewById(R.id.chat_list_history)).getAdapter().getCount());
		dialog().findViewById(R.id.chat_imageView_close).performClick();
		table.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要离开房间，返回大厅吗？", text(dialog()));
		// Yes leaves the table; the hall intent it starts carries awardInfoGot set to true.
		dialog().findViewById(R.id.ibtnYes).performClick();
		Intent back = started(table, HallActivity.class);
		assertTrue(back.getBooleanExtra("awardInfoGot", false));
	}
}
