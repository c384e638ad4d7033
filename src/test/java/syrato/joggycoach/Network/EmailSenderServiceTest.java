/*
 * Tests the automatic run mail against a GreenMail SMTP server on this machine, with system
 * properties pointing the mail settings at it and turning SSL off. Each test saves mail settings
 * in AppProperties and drives a CoachRun: services started, one geocoded fix, then ticks of one
 * second. A full minute of ticks must start EmailSenderService exactly once, and handle runs that
 * service to completion. The test then checks the toast and what the server received. In turn it
 * covers a good send, a refused login and a missing profile address. After each test the run, the
 * properties and the server are all stopped or cleared.
 */
package syrato.joggycoach.Network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import syrato.joggycoach.Main.R;
import syrato.joggycoach.Setting.AppProperties;

/**
 * The automatic mail of a run, sent through GMailSender to the SMTP server on this machine that
 * the mail.smtp.* settings name.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailSenderServiceTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private GreenMail smtp;
	private CoachRun run;

	@Before
	public void start() throws Exception {
		smtp = new GreenMail(ServerSetupTest.SMTP);
		smtp.start();
		// Only this account exists on the server, so a login with any other password is refused.
		smtp.setUser("sampleuser0000@example.com", "sampleuser0000", "sampleuser0000"); // only the built-in account
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(ServerSetupTest.SMTP.getPort()));
		System.setProperty("mail.smtp.ssl.enable", "false");
	}

	@After
	public void stop() {
		// run is null when the test failed before CoachRun was built.
		if (run != null)
			run.stop();
		// These properties are JVM-wide, so they are cleared to keep them out of later tests.
		System.clearProperty("mail.smtp.host");
		System.clearProperty("mail.smtp.port");
		System.clearProperty("mail.smtp.ssl.enable");
		smtp.stop();
	}

	/**
	 * seconds(59) asserts that no service starts during 59 ticks; secondStarting asserts that the
	 * next tick starts EmailSenderService and nothing else.
	 */
	private void mailOfTheMinute() {
		run.seconds(59);
		CoachRun.handle(EmailSenderService.class, run.secondStarting(EmailSenderService.class));
	}

	@Test
	public void runMailsItsSummaryToTheProfileEveryMailFrequencyMinutes() throws Exception {
		AppProperties props = new AppProperties(ctx);
		props.setProfile_email("runner@example.com");
		props.setMail_on_off(1);
		props.setMail_frequency(1);
		props.setMail_subject("My run");
		props.setMail_content("Running now");
		props.save();
		run = new CoachRun();
		run.fix();

		run.seconds(1);
		mailOfTheMinute();
		// The success toast is the email_send_ok string followed directly by the profile address.
		assertEquals(ctx.getString(R.string.email_send_ok) + "runner@example.com", ShadowToast.getTextOfLatestToast());
		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals("My run", mail.getSubject());
		assertEquals("runner@example.com", mail.getFrom()[0].toString());
		assertEquals("runner@example.com", mail.getAllRecipients()[0].toString());
		String body = GreenMailUtil.getBody(mail);
		// The body begins with the saved content, then a Location line naming the geocoded PLACE,
		// then a time line, with CRLF line endings; the distance line may come anywhere after
		// that.
		assertTrue(body, body.startsWith("Running now\r\nLocation: " + CoachRun.PLACE + "\r\nTime(s): ") && body.contains("\r\nDistance(m) :"));

		// a wrong password stored: the server refuses the login
		props.setMail_password("wrong");
		// Saved before the next minute, so the send made in that minute uses the wrong password.
		props.save();
		mailOfTheMinute();
		String failed = ShadowToast.getTextOfLatestToast();
		// The failure toast is the email_send_failed string followed by a detail in parentheses.
		assertTrue(failed, failed.startsWith(ctx.getString(R.string.email_send_failed) + "(") && failed.endsWith(")"));

		props.setMail_password("sampleuser0000");
		props.setProfile_email("");
		props.save();
		mailOfTheMinute();
		// With an empty profile address the mail is not sent and an error toast is shown instead.
		assertEquals(ctx.getString(R.string.ErrorProfilEmail), ShadowToast.getTextOfLatestToast());
		// Still one message: neither the refused login nor the empty address delivered anything.
		assertEquals(1, smtp.getReceivedMessages().length);
	}
}
