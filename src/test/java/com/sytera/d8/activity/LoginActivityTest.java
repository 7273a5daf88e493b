/*
 * Robolectric tests of LoginActivity against the AppTest backend. The login helper fills phone and
 * password and clicks login without waiting, so each test waits for the outcome it checks. After a
 * successful login the test expects the stored user, the backend session, the password in the
 * "userinfo" preferences, a chat login and a start of MainActivity. Other cases cover the
 * wrong-password toast, an empty field, chat logout, and skipping straight to main unless the
 * istoLogin extra is given.
 */
package com.sytera.d8.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.sytera.d8.AppTest;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.service.ParemService;
import com.sytera.d8.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

	/**
	 * Returns right after the click, before any reply arrives.
	 */
	private LoginActivity login(String phone, String pass) {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.phone)).setText(phone);
		((EditText) activity.findViewById(R.id.pass)).setText(pass);
		activity.findViewById(R.id.login).performClick();
		return activity;
	}

	@Test
	public void loginSavesUserSessionAndPasswordThenOpensMain() throws Exception {
		register("13800000001", "secret1");
		final LoginActivity activity = login("13800000001", "secret1");
		waitFor(() -> activity.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13800000001", UserService.getUser().getPhone());
		// The session stored locally must be the one the backend issued for this user.
		assertEquals(backend.userByPhone("13800000001").getString("session"), ParemService.getSession().getvalue());
		assertEquals("secret1", activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("pass", null));
		// The chat login uses the user's code as its user id.
		assertEquals(UserService.getUser().getCode(), EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void chatLogoutDisconnectsAndReportsSuccess() throws Exception {
		register("13800000005", "secret1");
		login("13800000005", "secret1");
		waitFor(() -> EMChatManager.getInstance().isConnected());
		// A one-element array lets the anonymous callback record success.
		final boolean[] succeeded = new boolean[1];
		D8Application.getInstance().logout(new EMCallBack() {
			public void onSuccess() {
				succeeded[0] = true;
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		waitFor(() -> succeeded[0]);
		// Once logout reports success, the chat connection is down.
		assertFalse(EMChatManager.getInstance().isConnected());
	}

	@Test
	public void wrongPasswordShowsTheRefusalAndStays() throws Exception {
		register("13800000002", "secret1");
		final LoginActivity activity = login("13800000002", "wrong!!");
		// The refusal arrives asynchronously as a toast.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// No user is stored after a refused login.
		assertNull(UserService.getUser());
	}

	@Test
	public void emptyFieldSendsNothing() {
		login("13800000003", "");
		// No dialog appears, so the empty password is stopped before any request is made.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void storedUserGoesStraightToMainUnlessLoggedOut() throws Exception {
		register("13800000004", "secret1");
		login("13800000004", "secret1");
		waitFor(() -> UserService.getUser() != null);
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		// With a user stored, a fresh login screen starts MainActivity at once.
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		// Cleared so the next check sees only what the second screen starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		LoginActivity afterLogout = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("istoLogin", 1)).setup().get();
		assertFalse(afterLogout.isFinishing());
		assertNull(shadowOf(afterLogout).getNextStartedActivity());
	}
}
