/*
 * Tests the mail share screen, built from subject and body extras as a run's share buttons build
 * it. On creation it must start, for result with request code 1, a chooser titled with the
 * MailChooseEmailClient string and wrapping an ACTION_SEND mail. The mail is text/html, its text
 * is the body rendered without markup, and it carries a recipient only when MAIL_ME is set. The
 * screen stays open until the chooser's result comes back.
 */
package syrato.joggycoach.Network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import syrato.joggycoach.Main.R;
import syrato.joggycoach.Setting.AppProperties;

@RunWith(RobolectricTestRunner.class)
public class EmailSenderActivityTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Set by each share call, so a later share replaces it and receiveResult goes to the most
	 * recently built screen.
	 */
	private EmailSenderActivity screen;

	/** Opens the mail share as a run's share buttons do; returns the chooser it starts. */
	private Intent share(boolean me) {
		Intent intent = new Intent(ctx, EmailSenderActivity.class);
		intent.putExtra("MAIL_SUBJECT", "Free run");
		// The body is HTML: the test expects the bold tag dropped and the break turned into a
		// newline in the mail's text.
		intent.putExtra("MAIL_BODY", "<html><b>Free run</b><br/>Distance: 5.00 km</html>");
		if (me)
			intent.putExtra("MAIL_ME", true);
		screen = Robolectric.buildActivity(EmailSenderActivity.class, intent).setup().get();
		// Starting the chooser happens during setup, so it is already recorded when setup returns.
		IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		assertEquals(ctx.getString(R.string.MailChooseEmailClient), chooser.intent.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals(1, chooser.requestCode);
		return chooser.intent;
	}

	@Test
	public void chooserOffersTheRunByMailAndTheScreenClosesWhenItReturns() throws Exception {
		// The profile address is saved before share builds the screen, because the recipient is
		// read while the mail is being made.
		AppProperties props = new AppProperties(ctx);
		props.setProfile_email("runner@example.com");
		props.save();
		Intent chooser = share(true);
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/html", mail.getType());
		assertEquals("Free run", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// trim() absorbs any trailing whitespace left by rendering the HTML.
		assertEquals("Free run\nDistance: 5.00 km", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
		assertArrayEquals(new String[] { "runner@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertFalse(screen.isFinishing());
		// The result is matched to the chooser intent and its request code, and it is only this
		// result that finishes the screen.
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, null);
		assertTrue(screen.isFinishing());

		// to friends: no recipient set, the mail app asks for them
		mail = share(false).getParcelableExtra(Intent.EXTRA_INTENT);
		// No recipient, even though the profile address saved above is still stored: only MAIL_ME
		// adds one.
		assertNull(mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
