/*
 * Drives the SDK's login screen against ChannelServer. Local form checks and a wrong password each
 * show a toast and leave the game's callback silent, and an error page counts as no network. A
 * good login reaches the game, after which verifySign decides between staying and moving to the
 * welcome-back screen.
 */
package com.obmerex.channel.sdk;

import static org.junit.Assert.*;

import android.content.Context;

import com.obmerex.channel.sdk.ui.LoginActivity;
import com.obmerex.channel.sdk.ui.WelcomeBackActivity;
import com.obmerex.channel.sdk.util.StringUtil;
import com.obreno.wawagame.jjlord3TH.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.ChannelServer;

public class LoginTest extends ChannelTest {

	private ActivityController<LoginActivity> loginScreen() {
		api.login(true, game);
		return next(LoginActivity.class);
	}

	private void login(LoginActivity a, String name, String password) {
		type(a, R.id.et_phone, name);
		type(a, R.id.et_password, password);
		a.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void formChecksAndWrongPasswordShowTheirMessages() throws Exception {
		ChannelServer.addUser("player01", StringUtil.getMD5("secret1"), "");
		LoginActivity a = loginScreen().get();
		assertTrue(text(a, R.id.tv_version).endsWith("Gv1.0"));
		// An empty form, a four-letter name and a password with symbols are each rejected by a
		// toast at once, before any server wait.
		a.findViewById(R.id.btn_login).performClick();
		assertEquals("请填写手机号/用户名", ShadowToast.getTextOfLatestToast());
		login(a, "play", "secret1");
		assertEquals("手机号/用户名请输入6位及以上字母或数字", ShadowToast.getTextOfLatestToast());
		login(a, "player01", "abc!@#");
		assertEquals("密码长度为6到12位字母或数字", ShadowToast.getTextOfLatestToast());
		login(a, "player01", "secret2");
		until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed request, the button label is back to its idle text.
		assertEquals("登 录", text(a, R.id.btn_login));
		assertTrue(heard.isEmpty());
	}

	@Test
	public void anErrorPageIsALoginFailure() throws Exception {
		ChannelServer.addUser("player01", StringUtil.getMD5("secret1"), "");
		LoginActivity a = loginScreen().get();
		// failNext makes the next userLogin answer with an error, which the screen reports as a
		// lost network.
		ChannelServer.failNext("/user/userLogin");
		login(a, "player01", "secret1");
		until(() -> "当前暂无网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("登 录", text(a, R.id.btn_login));
		assertTrue(heard.isEmpty());
	}

	@Test
	public void goodLoginReachesTheGameThenVerifySignDecides() throws Exception {
		String userId = ChannelServer.addUser("player01", StringUtil.getMD5("secret1"), "");
		LoginActivity a = loginScreen().get();
		login(a, "player01", "secret1");
		until(() -> heard.size() == 1);
		assertTrue(heard.get(0).contains("\"userId\":\"" + userId + "\""));

		api.verifySign(false);
		until(() -> "验签失败，请您重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// A failed sign check keeps the login screen open for another try.
		assertFalse(a.isFinishing());

		login(a, "player01", "secret1");
		until(() -> heard.size() == 2);
		api.verifySign(true);
		later(600);
		assertTrue(a.isFinishing());
		WelcomeBackActivity w = next(WelcomeBackActivity.class).get();
		// The account was added with an empty third argument, and the welcome-back intent asks to
		// bind a phone.
		assertTrue(w.getIntent().getBooleanExtra("is_need_bind_phone", false));
		assertEquals("player01", text(w, R.id.tv_username));
		// The logged-in userId is kept in the yysdk_pref preferences.
		assertEquals(userId, RuntimeEnvironment.getApplication().getSharedPreferences("yysdk_pref", Context.MODE_PRIVATE).getString("userId", ""));
	}
}
