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
		final List<String[]> unheard = new ArrayList<String[]>();// {"invited", inviter, reason} or {"agreed", invitee}
		final Map<String, Set<String>> applications = new HashMap<String, Set<String>>();// group -> applicants
		String call;// the other side of the ongoing call

		Account(String password) {
			this.password = password;
		}
	}

	private static final Map<String, Account> accounts = new HashMap<String, Account>();
	private static final Map<String, Set<String>> groups = new HashMap<String, Set<String>>();// group -> members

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
		return send(from, message);
	}

	/** The user sends a message, with its attributes, to the message's receiver. */
	public static EMMessage send(String from, EMMessage message) throws EaseMobException {
		message.from = from;
		deliver(message);
		return message;
	}

	/** The user asks another to become contacts. */
	public static void invite(String from, String to, String reason) throws EaseMobException {
		synchronized (ChatServer.class) {
			if (account(to).blacklist.contains(from))
				throw new EaseMobException("对方拒绝了你的请求");
			account(to).invitations.put(from, reason);
			account(to).unheard.add(new String[] { "invited", from, reason });
		}
		EMContactManager.getInstance().deliver();
	}

	/** The user answers the inviter's pending invitation. */
	public static void answer(String user, String inviter, boolean accept) throws EaseMobException {
		synchronized (ChatServer.class) {
			if (account(user).invitations.remove(inviter) == null)
				throw new EaseMobException("没有来自 " + inviter + " 的请求");
			// an invitation answered before the user heard of it is not told any more
			account(user).unheard.removeIf(news -> news[0].equals("invited") && news[1].equals(inviter));
			if (!accept)
				return;
			account(user).contacts.add(inviter);
			account(inviter).contacts.add(user);
			account(inviter).unheard.add(new String[] { "agreed", user });
		}
		EMContactManager.getInstance().added(user, inviter);
		EMContactManager.getInstance().added(inviter, user);
		EMContactManager.getInstance().deliver();
	}

	/** The invitations and answers that reached the user and that the user was not yet told of. */
	static synchronized List<String[]> unheard(String user) throws EaseMobException {
		List<String[]> news = new ArrayList<String[]>(account(user).unheard);
		account(user).unheard.clear();
		return news;
	}

	/** The user asks to join the owner's group. */
	public static synchronized void applyToGroup(String user, String owner, String groupId) throws EaseMobException {
		account(user);
		Set<String> applicants = account(owner).applications.get(groupId);
		if (applicants == null)
			account(owner).applications.put(groupId, applicants = new LinkedHashSet<String>());
		applicants.add(user);
	}

	/** The group's owner takes the applicant in or not; refused when there is no such application. */
	static synchronized void answerApplication(String owner, String applicant, String groupId, boolean accept)
			throws EaseMobException {
		Set<String> applicants = account(owner).applications.get(groupId);
		if (applicants == null || !applicants.remove(applicant))
			throw new EaseMobException("没有 " + applicant + " 的入群申请");
		if (accept)
			members(groupId).add(applicant);
	}

	/** The group's members that its owner took in. */
	public static synchronized Set<String> members(String groupId) {
		if (!groups.containsKey(groupId))
			groups.put(groupId, new LinkedHashSet<String>());
		return groups.get(groupId);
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
