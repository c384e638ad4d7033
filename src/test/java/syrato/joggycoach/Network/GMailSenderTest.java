package syrato.joggycoach.Network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The auto mail of a run goes out through GMailSender; the mail.smtp.* settings point it at an
 * SMTP server on this machine instead of Gmail's.
 */
@RunWith(RobolectricTestRunner.class)
public class GMailSenderTest {
	private GreenMail smtp;

	@Before
	public void startServer() {
		smtp = new GreenMail(ServerSetupTest.SMTP);
		smtp.start();
		smtp.setUser("runner@example.com", "runner", "secret");
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(ServerSetupTest.SMTP.getPort()));
		System.setProperty("mail.smtp.ssl.enable", "false");
	}

	@After
	public void stopServer() {
		System.clearProperty("mail.smtp.host");
		System.clearProperty("mail.smtp.port");
		System.clearProperty("mail.smtp.ssl.enable");
		smtp.stop();
	}

	@Test
	public void sendsAsTheLoggedInUserAndFailsOnAWrongPassword() throws Exception {
		new GMailSender("runner", "secret").sendMail("My run", "5.0 km in 30:00", "runner@example.com", "runner@example.com");
		MimeMessage[] received = smtp.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("My run", received[0].getSubject());
		assertEquals("runner@example.com", received[0].getAllRecipients()[0].toString());
		assertEquals("5.0 km in 30:00", GreenMailUtil.getBody(received[0]).trim());

		try {
			new GMailSender("runner", "wrong").sendMail("My run", "body", "runner@example.com", "runner@example.com");
			fail("a refused login must throw");
		} catch (javax.mail.AuthenticationFailedException expected) {
		}
		assertEquals(1, smtp.getReceivedMessages().length);
	}
}
