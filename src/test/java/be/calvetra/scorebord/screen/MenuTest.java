/*
 * Walks the menu screens with keystrokes and checks where each key leads. Each test shows a screen
 * with toon, sends keys with druk and inspects the screen that scherm returns, or compares it by
 * identity to prove a key left it in place. Some tests rewrite settings.xml first, because the
 * licence, table and federation values there decide which menu entries respond.
 */
package be.calvetra.scorebord.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import be.calvetra.scorebord.AbstractScoreBordTest;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.screen.input.MatchInputBWMScreen;
import be.calvetra.scorebord.screen.input.MatchInputTrainingScreen;
import be.calvetra.scorebord.screen.menu.MenuHelpScreen;
import be.calvetra.scorebord.screen.menu.MenuIndividueleCompetitieScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;
import be.calvetra.scorebord.screen.menu.MenuTeamCompetitieAchtervolgingScreen;
import be.calvetra.scorebord.screen.menu.MenuTeamCompetitieOverigScreen;
import be.calvetra.scorebord.screen.menu.MenuTeamCompetitieScreen;
import be.calvetra.scorebord.screen.settings.SettingsPasswordScreen;

import javafx.scene.input.KeyCode;
import javafx.scene.text.Text;

import org.junit.jupiter.api.Test;

/** The main menu and the competition menus lead to the start screen of a match type. */
class MenuTest extends AbstractScoreBordTest {

	/**
	 * Follows one full branch down to a match input screen and back up with Escape, then checks
	 * that the main menu still answers a different key.
	 */
	@Test
	void hoofdmenuNaarTeamcompetitieEnTerug() throws Exception {
		toon(new MenuMainScreen());
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MenuTeamCompetitieScreen.class, scherm());
		druk(KeyCode.DIGIT2);
		assertInstanceOf(MatchStartScreen.class, scherm());
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MatchInputBWMScreen.class, scherm());
		// Opening the input screen has already set the model's match type, so the controller
		// reports BWM before anything is entered.
		assertEquals(MatchTypeEnum.BWM, controller.getModel().getType());
		druk(KeyCode.ESCAPE);
		assertInstanceOf(MatchStartScreen.class, scherm());
		// Escape from the start screen goes straight to the main menu, not back to the team
		// competition menu it came from.
		druk(KeyCode.ESCAPE);
		assertInstanceOf(MenuMainScreen.class, scherm());
		druk(KeyCode.DIGIT2);
		assertInstanceOf(MenuIndividueleCompetitieScreen.class, scherm());
	}

	/** The main menu's own keys; the hidden tournament key does nothing, an unused key re-reads the settings. */
	@Test
	void hoofdmenuToetsen() throws Exception {
		toon(new MenuMainScreen());
		druk(KeyCode.F1);
		assertInstanceOf(MenuHelpScreen.class, scherm());
		// Escape first returns from help to the main menu; the numeric-keypad 9 is then read there
		// like a digit key.
		druk(KeyCode.ESCAPE, KeyCode.NUMPAD9);
		assertInstanceOf(SettingsPasswordScreen.class, scherm());
		druk(KeyCode.ESCAPE, KeyCode.DIGIT3);
		assertInstanceOf(MatchInputTrainingScreen.class, scherm());
		druk(KeyCode.ESCAPE);
		// Keeping this instance lets assertSame prove that key 5 changed nothing; a freshly built
		// main menu would fail the identity check.
		IControlledScreen theMenu = scherm();
		druk(KeyCode.DIGIT5);
		assertSame(theMenu, scherm());

		// The club name is changed only on disk, so the title can show "Andere club" only after
		// key 4 makes the menu reload the settings file.
		schrijf("settings.xml", settingsXml().replace("Testclub", "Andere club"));
		druk(KeyCode.DIGIT4);
		// The reload may show up after the key press returns, so this polls every #mainTitle Text
		// in the scene, with a limit of 2, until one ends with the new club name.
		wachtOp(() -> stage.getScene().getRoot().lookupAll("#mainTitle").stream()
				.anyMatch(n -> ((Text) n).getText().endsWith("Andere club")), 2);
	}

	/** A key whose entry is hidden by the licence or the federation flags does nothing; the shown ones lead on. */
	@Test
	void verborgenKeuzesDoenNiets() throws Exception {
		// Licence BL99 is swapped for ZZ99, which hides several team competition entries.
		schrijf("settings.xml", settingsXml().replace("BL99", "ZZ99"));
		toon(new MenuTeamCompetitieScreen());
		IControlledScreen theMenu = scherm();
		druk(KeyCode.DIGIT1, KeyCode.DIGIT2, KeyCode.DIGIT3, KeyCode.DIGIT6, KeyCode.DIGIT7, KeyCode.DIGIT0);
		assertSame(theMenu, scherm());
		// Under the same licence, key 8 still leads on.
		druk(KeyCode.DIGIT8);
		assertInstanceOf(MenuTeamCompetitieAchtervolgingScreen.class, scherm());
		toon(new MenuIndividueleCompetitieScreen());
		theMenu = scherm();
		druk(KeyCode.DIGIT2);
		assertSame(theMenu, scherm());

		// Second settings variant: the licence change is kept, every "Match" becomes "Klein230",
		// and an isKLBB flag set to true is added right after the biljart element. With these
		// values only keys 9 and then 7 lead anywhere.
		schrijf("settings.xml", settingsXml().replace("BL99", "ZZ99").replace("Match", "Klein230").replace("</biljart>", "</biljart><isKLBB>true</isKLBB>"));
		toon(new MenuTeamCompetitieScreen());
		theMenu = scherm();
		druk(KeyCode.DIGIT2, KeyCode.DIGIT3, KeyCode.DIGIT4, KeyCode.DIGIT5, KeyCode.DIGIT6, KeyCode.DIGIT7, KeyCode.DIGIT8, KeyCode.DIGIT0);
		assertSame(theMenu, scherm());
		druk(KeyCode.DIGIT9);
		assertInstanceOf(MenuTeamCompetitieOverigScreen.class, scherm());
		theMenu = scherm();
		druk(KeyCode.DIGIT1, KeyCode.DIGIT2, KeyCode.DIGIT3, KeyCode.DIGIT4, KeyCode.DIGIT5, KeyCode.DIGIT6);
		assertSame(theMenu, scherm());
		druk(KeyCode.DIGIT7);
		assertInstanceOf(MatchStartScreen.class, scherm());
		druk(KeyCode.DIGIT1);
		// Key 1 on the start screen reached through the other-team menu gives a KLBB match.
		assertEquals(MatchTypeEnum.KLBB, controller.getModel().getType());
	}
}
