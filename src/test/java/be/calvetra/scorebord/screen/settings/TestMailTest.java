/*
 * Goes from the main menu through the password (9, BL99) to the e-mail screen (8), enters J in its
 * second field and checks the test mail F1 sends through the loopback SMTP server of the base
 * class.
 */
package be.calvetra.scorebord.screen.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.scorebord.screen.menu.MenuMainScreen;
import be.calvetra.scorebord.screen.menu.MenuSettingsScreen;
import be.calvetra.scorebord.service.AbstractMailTest;

import jakarta.mail.internet.MimeMessage;

import java.util.List;

import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.Test;

/** The test mail of the e-mail settings screen (Test = J) reaches the club's SMTP server, signed. */
class TestMailTest extends AbstractMailTest {

	@Test
	void testMailNaarClubEnSupport() throws Exception {
		toon(new MenuMainScreen());
		druk(KeyCode.DIGIT9);
		vulIn("BL99");
		druk(KeyCode.ENTER);
		druk(KeyCode.DIGIT8);
		assertInstanceOf(SettingsEmailScreen.class, scherm());
		// Moves past the first field to the test field.
		volgendVeld();
		vulIn("J");
		druk(KeyCode.F1);
		assertInstanceOf(MenuSettingsScreen.class, scherm(), fout());

		// Two deliveries, one per recipient: the club and support.
		MimeMessage theMail = ontvangen(2)[0];
		assertEquals(List.of(CLUB, SUPPORT), geadresseerden());
		assertEquals("CALVETRA Test - BL99 - Testclub", theMail.getSubject());
		// Sent from the SMTP account, with replies going to the club address.
		assertEquals(ACCOUNT, adressen(theMail.getFrom()));
		assertEquals(CLUB, adressen(theMail.getReplyTo()));
		String theTekst = (String) ondertekend(theMail).getContent();
		assertTrue(theTekst.contains("mail.smtp.host : 127.0.0.1"), theTekst);
		// The configuration in the body shows the SMTP password masked.
		assertTrue(theTekst.contains("mail.smtp.password : ******"), theTekst);
	}
}
