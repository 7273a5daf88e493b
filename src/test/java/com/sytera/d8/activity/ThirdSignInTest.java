/*
 * Tests QQ and WeChat sign-in on the login screen. A third-party id already linked to an account
 * goes straight to MainActivity; an unknown id opens FastActivity, from which the user either
 * links an existing phone account (FastLoginActivity) or registers a new one
 * (FastRegisterActivity). Results are handed back up the chain child, then FastActivity, then
 * LoginActivity, by hand through relay. Server answers arrive asynchronously, so each step polls
 * with waitFor before asserting, and forgetUser clears the signed-in user between phases of a
 * test.
 */
package com.sytera.d8.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sytera.d8.AppTest;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.UserService;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThirdSignInTest extends AppTest {

	/** Taps a sign-in button on a fresh login screen. */
	private static LoginActivity signIn(int button) {
		// setupActivity drives the screen through create, start and resume, so its buttons exist
		// and respond before the click.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(button).performClick();
		return login;
	}

	/** The screen the login screen opened for an unknown id, after the server's answer. */
	private static FastActivity fast(LoginActivity login) throws Exception {
		// The next screen is started only after the server's answer, so this polls with peek,
		// which leaves the intent in place for next to take.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, FastActivity.class);
	}

	/** Hands child's result to parent, as the system does when child finishes. */
	private static void relay(Activity child, Activity parent) {
		// The request intent names the child's class, and the result code and data are copied from
		// what the child set before finishing.
		shadowOf(parent).receiveResult(new Intent(parent, child.getClass()), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	private static void type(Activity activity, int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
	}

	private static void opensMain(LoginActivity login) throws Exception {
		// Waiting until the login screen is finishing makes sure it has already started its next
		// screen, which must be MainActivity.
		waitFor(() -> login.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void linkedQqIdLogsInAndMissingWeChatIsSaid() throws Exception {
		// Links QQ-1 to a registered phone account first: the login call carries the QQ id beside
		// the password, and replies.next takes the server's answer before the user is forgotten.
		register("13700000001", "secret1");
		Replies replies = new Replies();
		D8Api.login("13700000001", "secret1", 0, "QQ-1", "", replies);
		replies.next();
		forgetUser();
		Tencent.signInAs("QQ-1", "key1");
		// With QQ answering QQ-1, the QQ button must log straight into the linked account, with no
		// FastActivity in between.
		opensMain(signIn(R.id.qq));
		assertEquals("13700000001", UserService.getUser().getPhone());
		// These screens must open without error under a user who came in through QQ.
		Robolectric.setupActivity(MyInformationActivity.class);
		Robolectric.setupActivity(MyDataActivity.class);
		Robolectric.setupActivity(AccountSafeActivity.class);

		forgetUser();
		// No WeChat id was set here, so the button only shows a toast and the login screen stays
		// open.
		LoginActivity login = signIn(R.id.weixin);
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void unknownWeChatIdLinksToAccountThenSignsInDirectly() throws Exception {
		register("13700000002", "secret1");
		// WX-2 belongs to no account yet, so the WeChat button leads to FastActivity.
		IWXAPI.signInAs("WX-2");
		LoginActivity login = signIn(R.id.weixin);
		FastActivity fast = fast(login);
		assertEquals("亲爱的微信用户", ((TextView) fast.findViewById(R.id.txt)).getText().toString());
		fast.findViewById(R.id.guanlian).performClick();
		FastLoginActivity link = next(fast, FastLoginActivity.class);
		type(link, R.id.phone, "13700000002");
		type(link, R.id.pass, "secret1");
		link.findViewById(R.id.ok).performClick();
		// Two relays unwind the stack child first: the link result goes to FastActivity, then
		// FastActivity's result goes to LoginActivity.
		relay(link, fast);
		relay(fast, login);
		opensMain(login);
		assertEquals("WX-2", backend.userByPhone("13700000002").getString("wxopenid"));

		forgetUser();
		// The second WeChat sign-in with the now-linked id skips FastActivity entirely.
		opensMain(signIn(R.id.weixin));
		assertEquals("13700000002", UserService.getUser().getPhone());
	}

	@Test
	public void unknownQqIdRegistersNewAccount() throws Exception {
		Tencent.signInAs("QQ-3", "key3");
		LoginActivity login = signIn(R.id.qq);
		FastActivity fast = fast(login);
		fast.findViewById(R.id.register).performClick();
		FastRegisterActivity reg = next(fast, FastRegisterActivity.class);
		type(reg, R.id.phone, "13700000003");
		reg.findViewById(R.id.sendcode).performClick();
		// The code is sent asynchronously, so the test waits until the backend records it and then
		// types that same code.
		waitFor(() -> backend.captchas.containsKey("13700000003"));
		type(reg, R.id.yzcode, backend.captchas.get("13700000003"));
		type(reg, R.id.pass1, "secret1");
		type(reg, R.id.pass2, "secret1");
		((CheckBox) reg.findViewById(R.id.agree)).setChecked(true);
		reg.findViewById(R.id.ok).performClick();
		// The registration screen finishes only after the server accepts, so the relays must wait
		// for this.
		waitFor(() -> reg.isFinishing());
		relay(reg, fast);
		relay(fast, login);
		opensMain(login);
		// The new account carries the key that the QQ sign-in was set to answer with.
		assertEquals("key3", backend.userByPhone("13700000003").getString("qqopenkey"));
		assertEquals("13700000003", UserService.getUser().getPhone());
	}

	@Test
	public void linkAndRegisterRefuseBadInput() throws Exception {
		// These extras supply a QQ identity, so both forms open directly without going through the
		// sign-in chain.
		Intent qq = new Intent().putExtra("openid", "QQ-4").putExtra("openkey", "key4").putExtra("typename", "QQ");
		FastLoginActivity link = Robolectric.buildActivity(FastLoginActivity.class, qq).setup().get();
		// Each row holds phone, password and the expected toast: a 10-digit phone starting with 2,
		// then a 5-character password.
		String[][] links = { { "2370000000", "secret1", link.getString(R.string.phone_wrong) },
				{ "13700000004", "12345", "请输入6-16位密码" } };
		// The same screen is reused for every row; no refusal may close it.
		for (String[] refused : links) {
			type(link, R.id.phone, refused[0]);
			type(link, R.id.pass, refused[1]);
			link.findViewById(R.id.ok).performClick();
			assertEquals(refused[2], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(link.isFinishing());

		FastRegisterActivity reg = Robolectric.buildActivity(FastRegisterActivity.class, qq).setup().get();
		// Each row holds phone, code, password, repeat and the expected toast. The faults are, in
		// order: bad phone, 5-digit code, empty passwords, mismatch, 5-character passwords, and a
		// valid form with the agreement unchecked.
		String[][] regs = { { "2370000000", "123456", "secret1", "secret1", reg.getString(R.string.phone_wrong) },
				{ "13700000004", "12345", "secret1", "secret1", "请输入6位验证码" },
				{ "13700000004", "123456", "", "", "请输入6-16位密码" },
				{ "13700000004", "123456", "secret1", "secret2", "两次密码输入不一样" },
				{ "13700000004", "123456", "12345", "12345", "请输入6-16位密码" },
				{ "13700000004", "123456", "secret1", "secret1", "您还没同意爱吧条款" } };
		for (String[] refused : regs) {
			type(reg, R.id.phone, refused[0]);
			type(reg, R.id.yzcode, refused[1]);
			type(reg, R.id.pass1, refused[2]);
			type(reg, R.id.pass2, refused[3]);
			reg.findViewById(R.id.ok).performClick();
			assertEquals(refused[4], ShadowToast.getTextOfLatestToast());
		}
		((CheckBox) reg.findViewById(R.id.agree)).setChecked(true);
		// With every local check passed, the form goes to the server, which answers with the
		// wrong-code toast, and nobody ends up signed in.
		reg.findViewById(R.id.ok).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(UserService.getUser());
	}
}
