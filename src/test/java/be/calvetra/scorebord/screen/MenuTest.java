package be.calvetra.scorebord.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import be.calvetra.scorebord.AbstractScoreBordTest;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.screen.input.MatchInputBWMScreen;
import be.calvetra.scorebord.screen.menu.MenuIndividueleCompetitieScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;
import be.calvetra.scorebord.screen.menu.MenuTeamCompetitieScreen;

import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.Test;

/** Jobs 8 and 9: the main menu and the competition menus lead to the start screen of a match type. */
class MenuTest extends AbstractScoreBordTest {

	@Test
	void hoofdmenuNaarTeamcompetitieEnTerug() throws Exception {
		toon(new MenuMainScreen());
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MenuTeamCompetitieScreen.class, scherm());
		druk(KeyCode.DIGIT2);
		assertInstanceOf(MatchStartScreen.class, scherm());
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MatchInputBWMScreen.class, scherm());
		assertEquals(MatchTypeEnum.BWM, controller.getModel().getType());
		druk(KeyCode.ESCAPE);
		assertInstanceOf(MatchStartScreen.class, scherm());
		druk(KeyCode.ESCAPE);
		assertInstanceOf(MenuMainScreen.class, scherm());
		druk(KeyCode.DIGIT2);
		assertInstanceOf(MenuIndividueleCompetitieScreen.class, scherm());
	}
}
