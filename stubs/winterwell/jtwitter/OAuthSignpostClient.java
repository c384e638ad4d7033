/*
 * Stand-in for JTwitter's OAuth client (winterwell.jtwitter.OAuthSignpostClient), which no package
 * registry serves. It keeps the application's key and the user's access token in a Signpost
 * consumer, but talks to no server: the request token of the PIN ("oob") login and the access
 * token that the PIN buys are made here.
 */
package winterwell.jtwitter;

import java.net.URI;
import java.util.UUID;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;

public class OAuthSignpostClient {

	private static final String AUTHORIZE_URL = "http://twitter.com/oauth/authorize";

	private final OAuthConsumer consumer;
	/** Set by authorizeUrl, used up by setAuthorizationCode. */
	private String requestToken = null;

	/** A client for a user who has logged in before; the token and secret may be null. */
	public OAuthSignpostClient(String consumerKey, String consumerSecret, String accessToken,
			String accessTokenSecret) {
		consumer = new DefaultOAuthConsumer(consumerKey, consumerSecret);
		consumer.setTokenWithSecret(accessToken, accessTokenSecret);
	}

	/** A client for the PIN login: the callback is "oob", the only one this stand-in serves. */
	public OAuthSignpostClient(String consumerKey, String consumerSecret, String callbackUrl) {
		consumer = new DefaultOAuthConsumer(consumerKey, consumerSecret);
	}

	/** An access token is enough; its secret is not checked. */
	public boolean canAuthenticate() {
		return consumer.getToken() != null;
	}

	/** The page where the user lets the application in and is shown a PIN, for a new request token. */
	public URI authorizeUrl() {
		requestToken = UUID.randomUUID().toString().replace("-", "");
		return URI.create(AUTHORIZE_URL + "?oauth_token=" + requestToken);
	}

	/**
	 * Trades the PIN for the user's access token and secret. A PIN is digits; anything else, or no
	 * authorizeUrl first, is refused as the service would refuse it.
	 */
	public void setAuthorizationCode(String pin) {
		if (requestToken == null || pin == null || !pin.matches("\\d+"))
			throw new TwitterException("401 Unauthorized: the PIN was not accepted");
		String token = System.currentTimeMillis() + "-" + Integer.toHexString((requestToken + pin).hashCode());
		consumer.setTokenWithSecret(token, UUID.randomUUID().toString().replace("-", ""));
		requestToken = null;
	}

	/** The access token and its secret. */
	public String[] getAccessToken() {
		return new String[] { consumer.getToken(), consumer.getTokenSecret() };
	}
}
