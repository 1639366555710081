package be.calvetra.scorebord.screen.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import be.calvetra.scorebord.AbstractScoreBordTest;
import be.calvetra.scorebord.screen.StatusScreen;

import java.awt.Desktop;

import javafx.scene.Parent;
import javafx.scene.input.KeyCode;
import javafx.scene.text.Text;

import org.junit.jupiter.api.Test;

/** The help menu: the system status, and the documents that cannot be opened. */
class MenuHelpTest extends AbstractScoreBordTest {

	@Test
	void systeemstatusEnDocumenten() throws Exception {
		toon(new MenuMainScreen());
		druk(KeyCode.F1, KeyCode.DIGIT4);
		assertInstanceOf(StatusScreen.class, scherm());
		String theStatus = status();
		assertTrue(theStatus.contains("Licentie BL99 Testclub\nCalvetra MASTER\n\\\\TESTPC\\hyperscore is NIET gedeeld"), theStatus);
		druk(KeyCode.SPACE);
		assertInstanceOf(MenuMainScreen.class, scherm());

		schrijf("settings.xml", settingsXml().replace("</biljart>", "</biljart><serverMap>" + BASIS + "</serverMap>"));
		toon(new MenuHelpScreen());
		druk(KeyCode.DIGIT4);
		assertTrue(status().contains("Calvetra SLAVE\nMASTER is bereikbaar op " + BASIS), status());

		// No browser here (Xvfb, no desktop): browsing fails, and the local file is absent too. With a browser the
		// document would really open, so this part only runs where none is.
		assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		toon(new MenuHelpScreen());
		for (KeyCode theCode : new KeyCode[] { KeyCode.DIGIT1, KeyCode.DIGIT2, KeyCode.NUMPAD3 }) {
			fx(() -> controller.showError(""));
			druk(theCode);
			assertEquals("Het document kon niet geopend worden.", fout());
		}
		assertInstanceOf(MenuHelpScreen.class, scherm());
	}

	private String status() {
		return ((Text) ((Parent) scherm().getContent()).lookup("#status")).getText();
	}
}
