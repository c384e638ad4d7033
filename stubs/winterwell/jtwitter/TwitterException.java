/*
 * Stand-in for JTwitter's error (winterwell.jtwitter.TwitterException), which no package registry
 * serves: a refused request. Repetition is a status the same as the account's last one.
 */
package winterwell.jtwitter;

public class TwitterException extends RuntimeException {

	public TwitterException(String message) {
		super(message);
	}

	public static class Repetition extends TwitterException {

		public Repetition(String status) {
			super("Status is a duplicate: " + status);
		}
	}
}
