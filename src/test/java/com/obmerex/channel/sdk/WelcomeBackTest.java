package com.obmerex.channel.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.obmerex.channel.sdk.ui.ADActivity;
import com.obmerex.channel.sdk.ui.BindPhoneActivity;
import com.obmerex.channel.sdk.ui.LoginActivity;
import com.obmerex.channel.sdk.ui.WelcomeBackActivity;
import com.obmerex.channel.sdk.util.StringUtil;
import com.obreno.wawagame.jjlord3TH.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.ChannelServer;

public class WelcomeBackTest extends ChannelTest {

	/** login() with the saved account: the automatic login, confirmed by the game. */
	private ActivityController<WelcomeBackActivity> autoLogin() throws Exception {
		// Counts the answers already heard, so the wait below ends on this login's answer and not
		// an earlier one.
		final int before = heard.size();
		api.login(true, game);
		ActivityController<WelcomeBackActivity> c = next(WelcomeBackActivity.class);
		until(() -> heard.size() > before);
		api.verifySign(true);
		until(() -> c.get().findViewById(R.id.tv_welcome_msg).isShown());
		return c;
	}

	@Test
	public void autoLoginHonoursDontRemindTheBind() throws Exception {
		ChannelServer.addUser("player01", StringUtil.getMD5("secret1"), "");
		ActivityController<WelcomeBackActivity> w = loggedIn("player01", "secret1");
		// The welcome screen closes by itself within three seconds of clock, and for an account
		// without a phone the bind offer follows.
		later(3000);
		closed(w);
		ActivityController<BindPhoneActivity> bind = next(BindPhoneActivity.class);
		// Ticking the not-warn box before closing stops the offer at the next automatic login, as
		// the null check further down shows.
		bind.get().findViewById(R.id.cb_not_warn).performClick();
		bind.get().findViewById(R.id.ib_close).performClick();
		closed(bind);

		w = autoLogin();
		assertEquals("player01", text(w.get(), R.id.tv_username));
		later(3000);
		closed(w);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(heard.contains("fail"));
	}

	@Test
	public void anAutoLoginErrorPageClosesTheScreenAsAFailure() throws Exception {
		ChannelServer.addUser("player01", StringUtil.getMD5("secret1"), "13800000004");
		ActivityController<WelcomeBackActivity> w = loggedIn("player01", "secret1");
		later(3000);
		closed(w);
		// Only the login request fails: the welcome screen shows the busy toast and closes, and
		// the game's last answer is fail.
		ChannelServer.failNext("/user/userLogin");
		api.login(true, game);
		w = next(WelcomeBackActivity.class);
		until(() -> "当前网络繁忙".equals(ShadowToast.getTextOfLatestToast()));
		closed(w);
		assertEquals("fail", heard.get(heard.size() - 1));
	}

	@Test
	public void bindPhoneThenTheAdThenSwitchAccount() throws Exception {
		ChannelServer.addUser("player01", StringUtil.getMD5("secret1"), "");
		ChannelServer.showAd(ChannelServer.AD_PICTURE, "https://ad.example/open");
		ActivityController<WelcomeBackActivity> w = loggedIn("player01", "secret1");
		later(3000);
		closed(w);
		ActivityController<BindPhoneActivity> bind = next(BindPhoneActivity.class);
		BindPhoneActivity b = bind.get();
		b.findViewById(R.id.btn_bind).performClick();
		assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
		type(b, R.id.et_phone, "13800000003");
		b.findViewById(R.id.btn_send_verify).performClick();
		until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(b, R.id.et_code, ChannelServer.codeFor("13800000003"));
		b.findViewById(R.id.btn_bind).performClick();
		// Success shows on the bind button's own label.
		until(() -> "绑定成功".equals(text(b, R.id.btn_bind)));
		later(600);
		closed(bind);
		// Once the bind screen closes, the ad opens; its image loads, its loading text hides, and
		// tapping the image opens the ad's link.
		ADActivity ad = next(ADActivity.class).get();
		next(WelcomeBackActivity.class);
		until(() -> ((ImageView) ad.findViewById(R.id.ad_image)).getDrawable() != null);
		assertFalse(ad.findViewById(R.id.loading_text).isShown());
		ad.findViewById(R.id.ad_image).performClick();
		Intent open = shadowOf(ad).getNextStartedActivity();
		assertEquals("https://ad.example/open", open.getDataString());

		// the bound account logs in again: no bind offered, the ad of the reply shown
		w = autoLogin();
		later(3000);
		closed(w);
		// The ad picture from the reply reaches the ad screen as its ad_image_url extra.
		assertEquals(ChannelServer.AD_PICTURE, next(ADActivity.class).get().getIntent().getStringExtra("ad_image_url"));

		w = autoLogin();
		// Switch account opens the login screen and lets the welcome screen close without starting
		// anything else.
		w.get().findViewById(R.id.tv_switch_account).performClick();
		next(LoginActivity.class);
		later(10);
		closed(w);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(heard.contains("fail"));
	}
}
