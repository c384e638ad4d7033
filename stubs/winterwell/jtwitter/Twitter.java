/*
 * Stand-in for JTwitter's client (winterwell.jtwitter.Twitter), which no package registry serves.
 * It talks to no server: a status is checked as the service checks it (a login, at most 140
 * characters, not the same as the account's last one) and kept as the account's last status.
 */
package winterwell.jtwitter;

import java.util.HashMap;
import java.util.Map;

public class Twitter {

	private static final int MAX_CHARS = 140;

	/** Each account's last status, by access token, as the service keeps it to refuse a repeat. */
	private static final Map<String, String> lastStatus = new HashMap<String, String>();

	private final OAuthSignpostClient client;

	/** name is the user's screen name; with an OAuth login it may be null. */
	public Twitter(String name, OAuthSignpostClient client) {
		this.client = client;
	}

	public void setStatus(String status) {
		if (!client.canAuthenticate())
			throw new TwitterException("401 Unauthorized");
		if (status == null || status.trim().length() == 0)
			throw new TwitterException("403 The status is empty.");
		if (status.length() > MAX_CHARS)
			throw new TwitterException("403 The status is over " + MAX_CHARS + " characters.");
		String token = client.getAccessToken()[0];
		synchronized (lastStatus) {
			if (status.equals(lastStatus.get(token)))
				throw new TwitterException.Repetition(status);
			lastStatus.put(token, status);
		}
	}

	/** A login holds both the access token and its secret. */
	public boolean isValidLogin() {
		String[] token = client.getAccessToken();
		return token[0] != null && token[1] != null;
	}

	public Twitter_Account account() {
		return new Twitter_Account();
	}
}
