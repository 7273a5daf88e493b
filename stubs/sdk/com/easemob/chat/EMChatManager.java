// Stand-in for the chat service's client library (the service can't be had here): the logged-in user's side of
// ChatServer.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

	/** Hears the messages that reach the logged-in user. */
	public interface MessageListener {
		void onMessage(EMMessage message);
	}

	public enum CallState {
		CALLING, ANSWERED, ENDED
	}

	public interface CallStateListener {
		void onCallStateChanged(CallState state);
	}

	private static final EMChatManager instance = new EMChatManager();

	private volatile String user;
	private final List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();
	private volatile CallStateListener callListener;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String user, String password, EMCallBack callback) {
		try {
			ChatServer.login(user, password);
			this.user = user;
			callback.onSuccess();
			EMContactManager.getInstance().deliver();
		} catch (EaseMobException e) {
			callback.onError(-1, e.getMessage());
		}
	}

	/** Signs out; the service answers later, from its own thread. */
	public void logout(final EMCallBack callback) {
		user = null;
		if (callback != null)
			new Thread(new Runnable() {
				public void run() {
					callback.onSuccess();
				}
			}).start();
	}

	public boolean isConnected() {
		return user != null;
	}

	public String getCurrentUser() {
		return user;
	}

	public EMConversation getConversation(String peer) {
		return ChatServer.conversation(user, peer);
	}

	public EMConversation getConversationByType(String peer, EMConversation.EMConversationType type) {
		// The type argument is ignored in this stub, so every type gives the same conversation
		// from ChatServer for that peer, unlike the client library, which creates or looks up the
		// conversation with the given type.
		return getConversation(peer);
	}

	public boolean clearConversation(String peer) {
		getConversation(peer).clear();
		return true;
	}

	public void sendMessage(EMMessage message) throws EaseMobException {
		if (user == null)
			throw new EaseMobException("未连接到服务器");
		message.from = user;
		ChatServer.deliver(message);
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		try {
			sendMessage(message);
			callback.onSuccess();
		} catch (EaseMobException e) {
			callback.onError(-1, e.getMessage());
		}
	}

	public void acceptInvitation(String inviter) throws EaseMobException {
		ChatServer.answer(user, inviter, true);
	}

	public void refuseInvitation(String inviter) throws EaseMobException {
		ChatServer.answer(user, inviter, false);
	}

	public void addMessageListener(MessageListener listener) {
		listeners.add(listener);
	}

	public void removeMessageListener(MessageListener listener) {
		listeners.remove(listener);
	}

	void received(EMMessage message) {
		if (message.getTo().equals(user))
			for (MessageListener listener : listeners)
				listener.onMessage(message);
	}

	/** Rings the callee; the listener hears when the call is answered or ended. */
	public void makeCall(String callee, CallStateListener listener) throws EaseMobException {
		if (user == null)
			throw new EaseMobException("未连接到服务器");
		ChatServer.dial(user, callee);
		callListener = listener;
		listener.onCallStateChanged(CallState.CALLING);
	}

	public void endCall() throws EaseMobException {
		if (user != null)
			ChatServer.hangUp(user);
		callListener = null;
	}

	void callChanged(String caller, CallState state) {
		CallStateListener listener = callListener;
		if (caller.equals(user) && listener != null)
			listener.onCallStateChanged(state);
	}
}
