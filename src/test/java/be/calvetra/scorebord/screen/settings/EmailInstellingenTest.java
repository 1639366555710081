/*
 * Drives the e-mail settings screen from the settings menu and checks what F1 writes: the local
 * emails.xml, the central copy kept under licence BL99, and what a restore from that copy brings
 * back.
 */
package be.calvetra.scorebord.screen.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.dao.DaoFactory;
import be.calvetra.scorebord.domain.Emails;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.screen.menu.MenuSettingsScreen;

import java.io.File;
import java.nio.file.Files;

import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * F1 in SettingsEmailScreen stores emails.xml and the central copy, which
 * StateUtil.refreshLocalEmails brings back; a sender with two addresses is refused.
 */
class EmailInstellingenTest extends AbstractInstellingenTest {

	private static final File EMAILS = new File(BASIS, "emails.xml");

	/**
	 * Runs after every test, also a failed one, so no stored addresses leak into later tests.
	 */
	@AfterEach
	void ruimOpEmails() throws Exception {
		Files.deleteIfExists(EMAILS.toPath());
		Files.deleteIfExists(new File(BASIS, "calvetra-db/emails/BL99.xml").toPath());
	}

	@Test
	void adressenBewarenEnOphalen() throws Exception {
		toon(new MenuSettingsScreen());
		druk(KeyCode.DIGIT8);
		assertInstanceOf(SettingsEmailScreen.class, scherm());
		// The first field gets two addresses, the second is left as it is (null) and the third
		// gets two federation addresses; the two club addresses are what F1 must refuse.
		vul("club@test.be;ander@test.be", null, "gewest@test.be;bond@test.be");
		druk(KeyCode.F1);
		assertEquals("Er kan maar 1 adres van de club ingevoerd worden omdat dit als afzender gebruikt zal worden.", fout());
		// The refusal writes nothing locally.
		assertFalse(EMAILS.exists());

		// The screen stays open after the refusal; after this typing, F1 accepts, and the check
		// below shows the club field then holds the single address.
		typ("club@test.be");
		druk(KeyCode.F1);
		assertInstanceOf(MenuSettingsScreen.class, scherm(), fout());
		Emails theEmails = StateUtil.getEmails();
		assertEquals("club@test.be", theEmails.getEmailClub());
		assertEquals("gewest@test.be;bond@test.be", theEmails.getEmailBond());
		// The central copy keyed by BL99 carries the federation addresses as well.
		assertTrue(DaoFactory.getEmailDAO().getSettings("BL99").getXml().contains("gewest@test.be;bond@test.be"));

		// at start-up the central copy replaces the local file
		Files.delete(EMAILS.toPath());
		// With the local file gone, the addresses can only come back from the central copy.
		StateUtil.refreshLocalEmails();
		assertEquals("gewest@test.be;bond@test.be", StateUtil.getEmails().getEmailBond());
	}
}
