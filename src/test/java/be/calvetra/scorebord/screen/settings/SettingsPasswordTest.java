/*
 * Checks the password screen that key 9 of the main menu opens: a wrong password keeps it open
 * with an error, a right one opens the settings menu, and ESCAPE there returns to the main menu.
 */
package be.calvetra.scorebord.screen.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import be.calvetra.scorebord.AbstractScoreBordTest;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;
import be.calvetra.scorebord.screen.menu.MenuSettingsScreen;

import javafx.scene.Parent;
import javafx.scene.control.PasswordField;
import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.Test;

/** The administrator password in front of the settings menu. */
class SettingsPasswordTest extends AbstractScoreBordTest {

	@Test
	void licentieAlsPaswoord() throws Exception {
		toon(new MenuMainScreen());
		druk(KeyCode.DIGIT9);
		paswoord("fout");
		assertInstanceOf(SettingsPasswordScreen.class, scherm());
		assertEquals("Het paswoord is niet correct", fout());
		// Lowercase bl99 gets in, so the licence is compared without case, just as geheim against
		// the stored Geheim below.
		paswoord("bl99");
		assertInstanceOf(MenuSettingsScreen.class, scherm());
		druk(KeyCode.ESCAPE);
		assertInstanceOf(MenuMainScreen.class, scherm());
	}

	/** An own password takes the licence's place. */
	@Test
	void eigenPaswoordVervangtLicentie() throws Exception {
		schrijf("settings.xml", settingsXml().replace("</biljart>", "</biljart><eigenPaswoord>Geheim</eigenPaswoord>"));
		toon(new SettingsPasswordScreen());
		// With an own password set, the licence code is refused.
		paswoord("BL99");
		assertEquals("Het paswoord is niet correct", fout());
		paswoord("geheim");
		assertInstanceOf(MenuSettingsScreen.class, scherm());
	}

	private void paswoord(String aPaswoord) throws Exception {
		// Sets the text on the FX thread directly, then ENTER submits it.
		fx(() -> ((PasswordField) ((Parent) scherm().getContent()).lookup(".password-field")).setText(aPaswoord));
		druk(KeyCode.ENTER);
	}
}
