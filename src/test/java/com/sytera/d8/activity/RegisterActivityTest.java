/*
 * Robolectric tests of the three-step sign-up (phone, texted code, password) and of its refusals.
 * The main path walks LoginActivity, RegisterActivity, Register2Activity and Register3Activity. It
 * then hands each step's result intent down by hand, so the login screen ends up filled with the
 * new phone and password. Captchas are read from the test backend's captchas map once step 2 has
 * asked for one.
 */
package com.sytera.d8.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sytera.d8.AppTest;
import com.sytera.d8.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AppTest {

	/**
	 * Polls for the toast, used where the refusal arrives later in a server reply.
	 */
	private static void toastAfter(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registerThreeStepsBringsAccountBackToLogin() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.register).performClick();
		RegisterActivity step1 = next(login, RegisterActivity.class);
		((EditText) step1.findViewById(R.id.phone)).setText("13900000001");
		step1.findViewById(R.id.nextstep).performClick();
		// Step 1 checks the phone with the server before starting step 2, so the test waits for a
		// started activity on the application's shadow.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Register2Activity step2 = next(step1, Register2Activity.class);
		// Waits until the backend holds a code for this phone and the countdown label shows
		// seconds, before typing the code.
		waitFor(() -> backend.captchas.containsKey("13900000001")
				&& ((TextView) step2.findViewById(R.id.second)).getText().toString().endsWith("秒"));
		((EditText) step2.findViewById(R.id.code)).setText(backend.captchas.get("13900000001"));
		step2.findViewById(R.id.nextstep).performClick();
		Register3Activity step3 = next(step2, Register3Activity.class);
		((EditText) step3.findViewById(R.id.password)).setText("secret1");
		step3.findViewById(R.id.register).performClick();
		waitFor(() -> step3.isFinishing());
		// Step 3 finishes with RESULT_OK, and the new user is already stored locally.
		assertEquals(Activity.RESULT_OK, shadowOf(step3).getResultCode());
		assertEquals("13900000001", UserService.getUser().getPhone());

		Intent result = shadowOf(step3).getResultIntent();
		// Robolectric does not deliver results between activities, so each result is passed down
		// by hand: step 3 to step 2, step 2 to step 1, then step 1 to login.
		shadowOf(step2).receiveResult(shadowOf(step2).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
		shadowOf(step1).receiveResult(new Intent(step1, Register2Activity.class), Activity.RESULT_OK, shadowOf(step2).getResultIntent());
		shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class), Activity.RESULT_OK, shadowOf(step1).getResultIntent());
		// Step 1 must finish on receiving the result, and login fills both fields from the final
		// result intent.
		assertTrue(step1.isFinishing());
		assertEquals("13900000001", ((EditText) login.findViewById(R.id.phone)).getText().toString());
		assertEquals("secret1", ((EditText) login.findViewById(R.id.pass)).getText().toString());
	}

	@Test
	public void badOrTakenPhoneIsRefused() throws Exception {
		register("13900000002", "secret1");
		RegisterActivity step1 = Robolectric.setupActivity(RegisterActivity.class);
		((EditText) step1.findViewById(R.id.phone)).setText("23900000002");
		step1.findViewById(R.id.nextstep).performClick();
		// A number starting with 2 fails the local format check, so this toast appears at once.
		assertEquals(step1.getString(R.string.phone_wrong), ShadowToast.getTextOfLatestToast());
		((EditText) step1.findViewById(R.id.phone)).setText("13900000002");
		step1.findViewById(R.id.nextstep).performClick();
		// The registered number passes locally and is refused by the server, hence the wait, and
		// no next step starts.
		toastAfter("该手机号已注册");
		assertNull(shadowOf(step1).getNextStartedActivity());
	}

	@Test
	public void wrongCodeAndShortPasswordAreRefused() throws Exception {
		Register2Activity step2 = Robolectric.buildActivity(Register2Activity.class,
				new Intent().putExtra("phone", "13900000003")).setup().get();
		waitFor(() -> backend.captchas.containsKey("13900000003")
				&& ((TextView) step2.findViewById(R.id.second)).getText().toString().endsWith("秒"));
		// The server checks the code typed, at the register step
		((EditText) step2.findViewById(R.id.code)).setText("x" + backend.captchas.get("13900000003"));
		step2.findViewById(R.id.nextstep).performClick();
		Register3Activity step3 = next(step2, Register3Activity.class);
		((EditText) step3.findViewById(R.id.password)).setText("12345");
		step3.findViewById(R.id.register).performClick();
		// Five digits fall below the password minimum and are refused before any request.
		assertEquals(step3.getString(R.string.passnumber), ShadowToast.getTextOfLatestToast());
		((EditText) step3.findViewById(R.id.password)).setText("123456");
		step3.findViewById(R.id.register).performClick();
		// Six digits pass the local check, so the wrong code is reported by the server and no user
		// is stored.
		toastAfter("验证码错误");
		assertNull(UserService.getUser());
	}

	@Test
	public void privacyLinkOpensWebPageWithTitleAndUrl() {
		RegisterActivity step1 = Robolectric.setupActivity(RegisterActivity.class);
		step1.findViewById(R.id.service).performClick();
		WebActivity web = next(step1, WebActivity.class);
		assertEquals("隐私条款", ((TextView) web.findViewById(R.id.title)).getText().toString());
		// The privacy link opens WebActivity with its title and loads the app's privacy page in
		// its WebView.
		assertEquals("http://service.example/yszc.html", shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
	}
}
