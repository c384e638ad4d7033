/*
 * Stand-in for JTwitter's account settings (winterwell.jtwitter.Twitter_Account), which no package
 * registry serves. No profile is kept here, and a null leaves a field as it is, so setProfile
 * (called with nulls only) changes nothing.
 */
package winterwell.jtwitter;

public class Twitter_Account {

	Twitter_Account() {
	}

	public void setProfile(String name, String url, String location, String description) {
	}
}
