package com.obmerex.channel.sdk;

import static org.junit.Assert.*;

import android.content.Context;

import com.obmerex.channel.sdk.ui.ForgetPasswordActivity;
import com.obmerex.channel.sdk.ui.LoginActivity;
import com.obmerex.channel.sdk.ui.RegPhoneActivity;
import com.obmerex.channel.sdk.ui.RegUsernameActivity;
import com.obmerex.channel.sdk.ui.WelcomeBackActivity;
import com.obmerex.channel.sdk.util.StringUtil;
import com.obreno.wawagame.jjlord3TH.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.ChannelServer;

public class RegisterTest extends ChannelTest {

	/**
	 * The login screen finishes as it hands over to phone registration.
	 */
	private ActivityController<RegPhoneActivity> regPhone() {
		api.login(true, game);
		LoginActivity login = next(LoginActivity.class).get();
		login.findViewById(R.id.btn_reg_phone).performClick();
		assertTrue(login.isFinishing());
		return next(RegPhoneActivity.class);
	}

	private void sendCode(android.app.Activity a, String phone) throws Exception {
		type(a, R.id.et_phone, phone);
		a.findViewById(R.id.btn_send_verify).performClick();
		// Shared by phone registration and the password reset; the toast comes later, not during
		// the click, hence until rather than a direct check.
		until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void phoneRegisterSendsTheCodeCountsDownAndLogsIn() throws Exception {
		RegPhoneActivity a = regPhone().get();
		a.findViewById(R.id.btn_reg).performClick();
		assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
		sendCode(a, "13800000001");
		// The countdown starts at 60 on sending, and advancing the clock one second shows 59.
		assertEquals("还剩 60 秒", text(a, R.id.btn_send_verify));
		later(1000);
		assertEquals("还剩 59 秒", text(a, R.id.btn_send_verify));

		// Types a code sure to be wrong: 111111 if the real one happens to be 000000, otherwise
		// 000000.
		type(a, R.id.et_code, "000000".equals(ChannelServer.codeFor("13800000001")) ? "111111" : "000000");
		a.findViewById(R.id.btn_reg).performClick();
		until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(a, R.id.et_code, ChannelServer.codeFor("13800000001"));
		a.findViewById(R.id.btn_reg).performClick();
		until(() -> heard.size() == 1);
		// The answer names the phone number as the user name.
		assertTrue(heard.get(0).contains("\"userName\":\"13800000001\""));
		api.verifySign(true);
		// Lets the delayed close run; after it the screen is finishing and the welcome screen has
		// been started.
		later(600);
		assertTrue(a.isFinishing());
		next(WelcomeBackActivity.class);
	}

	@Test
	public void phoneRegisterLinksToLoginAndUsernameRegister() {
		RegPhoneActivity a = regPhone().get();
		a.findViewById(R.id.btn_reg_name).performClick();
		assertTrue(a.isFinishing());
		RegUsernameActivity u = next(RegUsernameActivity.class).get();
		u.findViewById(R.id.btn_reg_phone).performClick();
		next(RegPhoneActivity.class).get().findViewById(R.id.btn_login).performClick();
		next(LoginActivity.class);
		// Moving between screens never answers the game.
		assertTrue(heard.isEmpty());
	}

	@Test
	public void usernameRegisterRefusesATakenName() throws Exception {
		ChannelServer.addUser("player01", StringUtil.getMD5("secret1"), "");
		regPhone().get().findViewById(R.id.btn_reg_name).performClick();
		RegUsernameActivity a = next(RegUsernameActivity.class).get();
		// The empty form and the space in the name are refused during the click, while the taken
		// name needs the server's answer, hence until.
		a.findViewById(R.id.btn_reg).performClick();
		assertEquals("请填写用户名", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_username, "player 2");
		type(a, R.id.et_password, "secret2");
		a.findViewById(R.id.btn_reg).performClick();
		assertEquals("用户名中不允许存在空格", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_username, "player01");
		a.findViewById(R.id.btn_reg).performClick();
		until(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));

		type(a, R.id.et_username, "player02");
		a.findViewById(R.id.btn_reg).performClick();
		until(() -> heard.size() == 1);
		api.verifySign(true);
		later(600);
		// A username account has no phone, so the welcome screen is asked to offer a bind.
		assertTrue(next(WelcomeBackActivity.class).get().getIntent().getBooleanExtra("is_need_bind_phone", false));
		// The saved password is the MD5 of what was typed.
		assertEquals(StringUtil.getMD5("secret2"),
				a.getSharedPreferences("yysdk_pref", Context.MODE_PRIVATE).getString("password", ""));
	}

	@Test
	public void usernameRegisterShowsAnErrorPageAsAFailure() throws Exception {
		regPhone().get().findViewById(R.id.btn_reg_name).performClick();
		RegUsernameActivity a = next(RegUsernameActivity.class).get();
		type(a, R.id.et_username, "player02");
		type(a, R.id.et_password, "secret2");
		// Only the next register request fails; the screen shows the no-network toast and puts its
		// button label back, so the player can try again.
		ChannelServer.failNext("/user/register");
		a.findViewById(R.id.btn_reg).performClick();
		until(() -> "当前暂无网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("马上注册", text(a, R.id.btn_reg));
	}

	@Test
	public void forgetPasswordShowsAnErrorPageAsAFailure() throws Exception {
		api.login(true, game);
		next(LoginActivity.class).get().findViewById(R.id.btn_forget_password).performClick();
		ForgetPasswordActivity a = next(ForgetPasswordActivity.class).get();
		type(a, R.id.et_phone, "13800000002");
		type(a, R.id.et_code, "123456");
		type(a, R.id.et_password, "newpass1");
		ChannelServer.failNext("/user/passwordReset");
		a.findViewById(R.id.btn_forget_password).performClick();
		until(() -> "当前暂无网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("提交", text(a, R.id.btn_forget_password));
	}

	@Test
	public void forgetPasswordResetsAndClosesTheLoginScreen() throws Exception {
		// The account is added with the phone that the reset then asks for.
		ChannelServer.addUser("player01", StringUtil.getMD5("secret1"), "13800000002");
		api.login(true, game);
		ActivityController<LoginActivity> login = next(LoginActivity.class);
		login.get().findViewById(R.id.btn_forget_password).performClick();
		ForgetPasswordActivity a = next(ForgetPasswordActivity.class).get();
		sendCode(a, "13800000002");
		type(a, R.id.et_code, ChannelServer.codeFor("13800000002"));
		type(a, R.id.et_password, "newpass1");
		a.findViewById(R.id.btn_forget_password).performClick();
		until(() -> heard.size() == 1);
		api.verifySign(true);
		// A successful reset also closes the login screen waiting behind it.
		until(() -> login.get().isFinishing());
		closed(login);
		later(600);
		next(WelcomeBackActivity.class);
		// The reset gave the game one answer, not two.
		assertEquals(1, heard.size());

		// the saved new password logs in again
		api.login(true, game);
		next(WelcomeBackActivity.class);
		until(() -> heard.size() == 2);
	}
}
