/*
 * Robolectric test that the mail settings screen saves its switch, frequency, subject and body:
 * each one is changed, saved through the hub and read back from AppProperties.
 */
package syrato.joggycoach.Setting;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import syrato.joggycoach.Main.R;

@RunWith(RobolectricTestRunner.class)
public class MailActivityTest {

	@Test
	public void mailSettingsAreSaved() {
		MailActivity mail = SettingsNav.open(MailActivity.class, R.id.ButtonMail);
		// Mail starts off, so one click turns it on.
		mail.findViewById(R.id.toggleButtonMail).performClick();
		((SeekBar) mail.findViewById(R.id.seekBarMailFrequency)).setProgress(15);
		((EditText) mail.findViewById(R.id.emailSubject)).setText("My run");
		((EditText) mail.findViewById(R.id.emailBody)).setText("Running now");
		SettingsNav.save(mail);

		AppProperties props = new AppProperties(mail);
		assertEquals(1, props.getMail_on_off());
		assertEquals(15, props.getMail_frequency());
		assertEquals("My run", props.getMail_subject());
		assertEquals("Running now", props.getMail_content());
	}
}
