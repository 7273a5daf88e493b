// Stand-in for the chat service's client library (the service can't be had here): the logged-in user's answers to
// applications to join the groups the user owns, in ChatServer.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void acceptApplication(String applicant, String groupId) throws EaseMobException {
		ChatServer.answerApplication(EMChatManager.getInstance().getCurrentUser(), applicant, groupId, true);
	}

	public void declineApplication(String applicant, String groupId, String reason) throws EaseMobException {
		ChatServer.answerApplication(EMChatManager.getInstance().getCurrentUser(), applicant, groupId, false);
	}
}
