/*
 * Tests GameChannelAPI's startup requests and update offer, the download helper and alertDialog
 * against ChannelServer. Each update case rebuilds the API with freshApi so its startup check runs
 * again, then answers the screen it opens. An optional update can be cancelled or taken; a forced
 * one survives a back press and stays open after its download link is opened.
 */
package com.obmerex.channel.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.obmerex.channel.sdk.http.Http;
import com.obmerex.channel.sdk.http.UIProgressResponseListener;
import com.obmerex.channel.sdk.ui.UpdateActivity;
import com.obmerex.channel.sdk.ui.view.CustomDialog;
import com.obreno.wawagame.jjlord3TH.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.ChannelServer;

public class GameChannelAPITest extends ChannelTest {

	@Test
	public void createInstancePostsWithTheIdsAndOffersTheUpdate() throws Exception {
		// The API built before the test posts to these three paths, and waiting for all of them
		// covers any order of arrival.
		until(() -> ChannelServer.last("/user/dayAct") != null && ChannelServer.last("/info/userDevice") != null
				&& ChannelServer.last("/game/checkUpdate") != null);
		assertTrue(ChannelServer.last("/user/dayAct").contains(" 1001/2001/3001 "));
		assertTrue(ChannelServer.last("/game/checkUpdate").endsWith("{\"version\":\"1.0\"}"));
		// With no update offered, the check opens no screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		ChannelServer.offerUpdate("2.0", false, "https://download.example/game.apk");
		freshApi();
		// peek leaves the intent queued, so next can still check it and take it.
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		UpdateActivity a = next(UpdateActivity.class).get();
		assertTrue(a.findViewById(R.id.ll_unforce).isShown());
		assertFalse(a.findViewById(R.id.ll_force).isShown());
		// A second screen built from the same intent tries cancel without finishing the first one.
		UpdateActivity later = Robolectric.buildActivity(UpdateActivity.class, a.getIntent()).setup().get();
		later.findViewById(R.id.btn_cancel).performClick();
		assertTrue(later.isFinishing());
		// Cancel finishes the screen and opens nothing.
		assertNull(shadowOf(later).getNextStartedActivity());
		a.findViewById(R.id.btn_ok).performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		// OK opens the download address with ACTION_VIEW and then finishes the screen.
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://download.example/game.apk", view.getDataString());
		assertTrue(a.isFinishing());
		// the version taken is sent from now on, so it is not offered again
		freshApi();
		until(() -> ChannelServer.last("/game/checkUpdate").contains("\"version\":\"2.0\""));

		ChannelServer.offerUpdate("3.0", true, "https://download.example/game3.apk");
		freshApi();
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		a = next(UpdateActivity.class).get();
		assertTrue(a.findViewById(R.id.ll_force).isShown());
		// A back press on the forced screen comes first, and the screen must still be open at the
		// end.
		a.onBackPressed();
		a.findViewById(R.id.btn_force_ok).performClick();
		assertEquals("https://download.example/game3.apk", shadowOf(a).getNextStartedActivity().getDataString());
		// Even after the download link opens, the forced screen does not finish.
		assertFalse(a.isFinishing());
	}

	@Test
	public void downloadWritesNoErrorPage() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "game.apk");
		final boolean[] done = {false};
		Http.download("https://download.example/game.apk", file.getPath(), "test", new UIProgressResponseListener() {
			public void onUIResponseProgress(long bytesRead, long contentLength, boolean finished) {
				done[0] |= finished;
			}
		});
		until(() -> done[0]);
		// The extra time after finished lets any late write show before the file is checked; the
		// download must leave no file behind.
		Thread.sleep(300);
		assertFalse(file.exists());
	}

	@Test
	public void alertDialogCallsTheListener() {
		final List<String> clicks = new ArrayList<String>();
		CustomDialog.OnCustomDialogListener listener = new CustomDialog.OnCustomDialogListener() {
			public void leftBtnClick() {
				clicks.add("left");
			}

			public void rightBtnClick() {
				clicks.add("right");
			}
		};
		api.alertDialog(RuntimeEnvironment.getApplication(), "提示", "确定吗？", "取消", "确定", false, listener);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("确定吗？", ((android.widget.TextView) d.findViewById(R.id.tv_message)).getText().toString());
		assertEquals("确定", ((android.widget.TextView) d.findViewById(R.id.btn_Positive)).getText().toString());
		d.findViewById(R.id.btn_Positive).performClick();
		// The positive button calls rightBtnClick and dismisses the dialog, and the negative one
		// calls leftBtnClick, hence right then left.
		assertFalse(d.isShowing());
		api.alertDialog(RuntimeEnvironment.getApplication(), "提示", "确定吗？", "取消", "确定", false, listener);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_Negative).performClick();
		assertEquals("[right, left]", clicks.toString());
	}
}
