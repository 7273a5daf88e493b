// Stand-in for the chat service's client library (the service can't be had here): hears contact invitations.
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {

	/** Someone asks the logged-in user to become contacts. */
	void onContactInvited(String username, String reason);

	/** The logged-in user's contacts gained these users. */
	void onContactAdded(List<String> usernames);

	/** Someone the logged-in user invited has accepted. */
	void onContactAgreed(String username);
}
