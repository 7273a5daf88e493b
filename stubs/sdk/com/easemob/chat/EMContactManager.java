// Stand-in for the chat service's client library (the service can't be had here): the logged-in user's contacts
// and blacklist in ChatServer.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	private volatile EMContactListener listener;

	public static EMContactManager getInstance() {
		return instance;
	}

	private String me() throws EaseMobException {
		if (!EMChatManager.getInstance().isConnected())
			throw new EaseMobException("未连接到服务器");
		return EMChatManager.getInstance().getCurrentUser();
	}

	/** Hears the invitations that reach the logged-in user and the answers to the user's own. */
	public void setContactListener(EMContactListener listener) {
		this.listener = listener;
	}

	/** Tells the logged-in user the invitations and answers that reached the user since last told. */
	void deliver() {
		EMContactListener listener = this.listener;
		String me = EMChatManager.getInstance().getCurrentUser();
		if (me == null || listener == null)
			return;
		List<String[]> unheard;
		try {
			unheard = ChatServer.unheard(me);
		} catch (EaseMobException e) {
			return;
		}
		for (String[] news : unheard)
			if (news[0].equals("invited"))
				listener.onContactInvited(news[1], news[2]);
			else
				listener.onContactAgreed(news[1]);
	}

	/** The owner's contacts gained the user: heard at once when the owner is logged in. */
	void added(String owner, String user) {
		EMContactListener listener = this.listener;
		if (owner.equals(EMChatManager.getInstance().getCurrentUser()) && listener != null)
			listener.onContactAdded(Collections.singletonList(user));
	}

	/** Sends the user an invitation to become contacts. */
	public void addContact(String user, String reason) throws EaseMobException {
		ChatServer.invite(me(), user, reason);
	}

	public void deleteContact(String user) throws EaseMobException {
		ChatServer.removeContact(me(), user);
	}

	public List<String> getContactUserNames() throws EaseMobException {
		return ChatServer.contacts(me());
	}

	public List<String> getBlackListUsernames() {
		try {
			synchronized (ChatServer.class) {
				return new ArrayList<String>(ChatServer.blacklist(me()));
			}
		} catch (EaseMobException e) {
			return new ArrayList<String>();
		}
	}

	public void addUserToBlackList(String user, boolean both) throws EaseMobException {
		synchronized (ChatServer.class) {
			if (!ChatServer.blacklist(me()).contains(user))
				ChatServer.blacklist(me()).add(user);
		}
	}

	public void deleteUserFromBlackList(String user) throws EaseMobException {
		synchronized (ChatServer.class) {
			ChatServer.blacklist(me()).remove(user);
		}
	}
}
