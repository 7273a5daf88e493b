package com.sytera.d8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import backend.Backend;

import com.easemob.EMCallBack;
import com.easemob.chat.ChatServer;
import com.easemob.chat.EMChatManager;
import com.sytera.d8.activity.LoginActivity;
import com.sytera.d8.activity.MainActivity;
import com.sytera.d8.activity.R;
import com.sytera.d8.common.Constant;
import com.sytera.d8.service.BluetoothLeServiceTest;
import com.sytera.d8.service.BoundCupService;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.ParemService;
import com.sytera.d8.service.UserService;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Base of the app's tests: the backend stand-in on loopback, an empty local database, and waiting for replies. */
public abstract class AppTest {

	protected Backend backend;

	@Before
	public void cleanStart() throws Exception {
		backend = Backend.start();
		UserService.deleUser();
		UserService.deleMyConcern();
		ParemService.deleParem();
		EMChatManager.getInstance().logout(null);
		Tencent.signInAs(null, null);
		IWXAPI.signInAs(null);
		// The cup's service, which MainActivity binds; its frame counter and the cup state are static, and so are
		// the broadcast manager and the chat's message listeners that earlier tests' screens still listen on
		Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
		broadcasts.setAccessible(true);
		broadcasts.set(null, null);
		Field chatListeners = EMChatManager.class.getDeclaredField("listeners");
		chatListeners.setAccessible(true);
		((List<?>) chatListeners.get(EMChatManager.getInstance())).clear();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeServiceTest.class),
				Robolectric.setupService(BluetoothLeServiceTest.class).onBind(null));
		BluetoothLeServiceTest.msg_seqid = 0;
		BoundCupService.deleCup();
		MainActivity.mBluetoothLeService = null;
		MainActivity.mConnected = false;
		MainActivity.isbound = false;
	}

	/** Opens the screen that from started last, which must be a cls. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Lets this test's replies still on their way arrive now, not in the next test's set-up. */
	@After
	public void drain() throws Exception {
		for (int quiet = 0, i = 0; quiet < 5 && i < 100; i++) {
			Thread.sleep(20);
			quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Signs in to the chat stand-in as a new account, as LoginActivity does after the backend login. */
	public static void chatLogin(String user) {
		ChatServer.register(user, "pw");
		EMChatManager.getInstance().login(user, "pw", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
				throw new AssertionError(error);
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	/** Runs the main looper until the condition holds (replies come from worker threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.call());
	}

	/** A handler that keeps what it receives. */
	public static class Replies extends Handler {
		public final List<Message> messages = new ArrayList<Message>();

		public Replies() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			Message copy = new Message();
			copy.copyFrom(msg);
			messages.add(copy);
		}

		public Message next() throws Exception {
			final int seen = messages.size();
			waitFor(() -> messages.size() > seen);
			return messages.get(seen);
		}
	}

	/** Registers an account and signs in with it on the login screen, as a user does; returns the stored user. */
	public UserEntity signIn(String phone) throws Exception {
		register(phone, "secret1");
		return logIn(phone);
	}

	/** Signs in with a registered account (password secret1) on the login screen. */
	public UserEntity logIn(String phone) throws Exception {
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.phone)).setText(phone);
		((EditText) login.findViewById(R.id.pass)).setText("secret1");
		login.findViewById(R.id.login).performClick();
		waitFor(() -> login.isFinishing());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return UserService.getUser();
	}

	/** Registers an account through the app's API, as the register screens do, then forgets it locally. */
	public void register(String phone, String pass) throws Exception {
		Replies replies = new Replies();
		D8Api.getCode(phone, Constant.YZREGISTER, replies);
		replies.next();
		D8Api.register(phone, pass, backend.captchas.get(phone), "", "", "", "", replies);
		replies.next();
		forgetUser();
	}

	/** Forgets the signed-in user locally, once the reply that signed in has saved its session. */
	public static void forgetUser() throws Exception {
		waitFor(() -> ParemService.getSession() != null && !"".equals(ParemService.getSession().getvalue()));
		UserService.deleUser();
		ParemService.deleParem();
	}
}
