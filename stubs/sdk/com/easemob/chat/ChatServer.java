// Stand-in for the chat service, a server that can't be had here: accounts, conversations, contacts with their
// pending invitations, blacklists and calls, held in this JVM. EMChatManager and EMContactManager are its client
// side for the logged-in user; the public static methods let the backend stand-in, a test or the start act as
// another user.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatServer {

	static class Account {
		String password;
		final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
		final Set<String> contacts = new LinkedHashSet<String>();
		final Map<String, String> invitations = new LinkedHashMap<String, String>();// inviter -> reason
		final List<String> blacklist = new ArrayList<String>();
		String call;// the other side of the ongoing call

		Account(String password) {
			this.password = password;
		}
	}

	private static final Map<String, Account> accounts = new HashMap<String, Account>();

	/** Creates the account, or sets its password. */
	public static synchronized void register(String user, String password) {
		if (accounts.containsKey(user))
			accounts.get(user).password = password;
		else
			accounts.put(user, new Account(password));
	}

	static synchronized Account account(String user) throws EaseMobException {
		Account account = accounts.get(user);
		if (account == null)
			throw new EaseMobException("用户不存在: " + user);
		return account;
	}

	static synchronized void login(String user, String password) throws EaseMobException {
		if (!account(user).password.equals(password))
			throw new EaseMobException("用户名或密码错误");
	}

	/** The owner's conversation with the peer; a detached empty one for an unknown owner. */
	public static synchronized EMConversation conversation(String owner, String peer) {
		Account account = accounts.get(owner);
		if (account == null)
			return new EMConversation(peer);
		if (!account.conversations.containsKey(peer))
			account.conversations.put(peer, new EMConversation(peer));
		return account.conversations.get(peer);
	}

	/** Puts the message in both conversations, unless the receiver is unknown or has blacklisted the sender. */
	static void deliver(EMMessage message) throws EaseMobException {
		synchronized (ChatServer.class) {
			if (account(message.getTo()).blacklist.contains(message.getFrom()))
				throw new EaseMobException("消息被对方拒收");
			conversation(message.getFrom(), message.getTo()).addMessage(message);
			conversation(message.getTo(), message.getFrom()).addMessage(message);
		}
		EMChatManager.getInstance().received(message);
	}

	/** The user sends a text to another. */
	public static EMMessage send(String from, String to, String text) throws EaseMobException {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(to);
		message.from = from;
		deliver(message);
		return message;
	}

	/** The user asks another to become contacts. */
	public static synchronized void invite(String from, String to, String reason) throws EaseMobException {
		if (account(to).blacklist.contains(from))
			throw new EaseMobException("对方拒绝了你的请求");
		account(to).invitations.put(from, reason);
	}

	/** The user answers the inviter's pending invitation. */
	public static synchronized void answer(String user, String inviter, boolean accept) throws EaseMobException {
		if (account(user).invitations.remove(inviter) == null)
			throw new EaseMobException("没有来自 " + inviter + " 的请求");
		if (accept) {
			account(user).contacts.add(inviter);
			account(inviter).contacts.add(user);
		}
	}

	public static synchronized Map<String, String> invitations(String user) throws EaseMobException {
		return new LinkedHashMap<String, String>(account(user).invitations);
	}

	public static synchronized List<String> contacts(String user) throws EaseMobException {
		return new ArrayList<String>(account(user).contacts);
	}

	public static synchronized void removeContact(String user, String other) throws EaseMobException {
		account(user).contacts.remove(other);
		account(other).contacts.remove(user);
	}

	public static synchronized List<String> blacklist(String user) throws EaseMobException {
		return account(user).blacklist;
	}

	/** The user's ongoing call, or null. */
	public static synchronized String call(String user) throws EaseMobException {
		return account(user).call;
	}

	static synchronized void dial(String from, String to) throws EaseMobException {
		if (account(to).blacklist.contains(from))
			throw new EaseMobException("对方拒绝了通话");
		if (account(to).call != null)
			throw new EaseMobException("对方正在通话中");
		account(from).call = to;
		account(to).call = from;
	}

	/** The callee picks up. */
	public static void pickUp(String user) throws EaseMobException {
		if (call(user) != null)
			EMChatManager.getInstance().callChanged(call(user), EMChatManager.CallState.ANSWERED);
	}

	/** Either side hangs up. */
	public static void hangUp(String user) throws EaseMobException {
		String other;
		synchronized (ChatServer.class) {
			other = account(user).call;
			account(user).call = null;
			if (other != null)
				account(other).call = null;
		}
		if (other != null)
			EMChatManager.getInstance().callChanged(other, EMChatManager.CallState.ENDED);
	}
}
