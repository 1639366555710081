package be.calvetra.scorebord.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;

import java.util.List;

import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.Test;

/** Match selection, interim standings (key 8), remark (X) and absent players. */
class MatchSelectionTest extends AbstractMatchTest {

	@Test
	void wedstrijdKiezenSpelenTussenstandEnOpmerking() throws Exception {
		MatchModel theModel = model(MatchTypeEnum.TRVR, 2, 2);
		theModel.getMatches().get(2).setLicentie2("0");
		toon(new MatchSelectionScreen());
		// a match with an absent player is stopped as the screen opens, and saved
		assertTrue(theModel.getMatches().get(2).isStop());
		assertTrue(StateUtil.getMatchModel(MatchTypeEnum.TRVR, false).getMatches().get(2).isStop());

		druk(KeyCode.DIGIT2);
		assertInstanceOf(MatchRunningScreen.class, scherm());
		assertSame(theModel.getMatches().get(1), controller.getCurrentMatch());
		// team play: the team on the top line, the player below it
		assertEquals("Thuis", tekst("speler1"));
		assertEquals("THUIS2", tekst("ploeg1"));
		beurten(0, 2);
		wachtOpScherm(ConfirmMatchScreen.class, 5);
		druk(KeyCode.DIGIT1);
		wachtOpScherm(MatchSelectionScreen.class, 8);
		assertTrue(theModel.getMatches().get(1).isStop());

		// a stopped match opens read-only: any key goes back
		druk(KeyCode.NUMPAD2);
		assertInstanceOf(MatchRunningScreen.class, scherm());
		druk(KeyCode.ENTER);
		assertInstanceOf(MatchSelectionScreen.class, scherm());
		assertEquals(List.of(2), theModel.getMatches().get(1).getBeurten2());

		// the summary sheet needs all 3 matches stopped
		druk(KeyCode.DIGIT9);
		assertInstanceOf(MatchSelectionScreen.class, scherm());

		druk(KeyCode.DIGIT8);
		assertInstanceOf(TussenstandScreen.class, scherm());
		druk(KeyCode.SPACE);
		assertInstanceOf(MatchSelectionScreen.class, scherm());

		druk(KeyCode.X);
		assertInstanceOf(MatchRemarkScreen.class, scherm());
		vulEersteVeld("Tafel 2 te laat");
		druk(KeyCode.ENTER);
		assertInstanceOf(MatchSelectionScreen.class, scherm());
		assertEquals("Tafel 2 te laat", StateUtil.getMatchModel(MatchTypeEnum.TRVR, false).getOpmerking());
		druk(KeyCode.X);
		vulEersteVeld("weg");
		druk(KeyCode.ESCAPE);
		assertEquals("Tafel 2 te laat", theModel.getOpmerking());

		druk(KeyCode.ESCAPE);
		assertInstanceOf(MatchStartScreen.class, scherm());
	}

	/** Tournament: an absent player's matches are dropped and a swapped rematch of the first one left is added. */
	@Test
	void spelerAfwezigOpHetTornooi() throws Exception {
		MatchModel theModel = model(MatchTypeEnum.TORNOOI, 10, 12);
		String[][] theNamen = {{"An", "Bo"}, {"Cas", "An"}, {"Bo", "Cas"}};
		for (int i = 0; i < 3; i++) {
			theModel.getMatches().get(i).setNaam1(theNamen[i][0]);
			theModel.getMatches().get(i).setNaam2(theNamen[i][1]);
		}
		toon(new MatchSelectionScreen());
		druk(KeyCode.DIGIT5);
		assertInstanceOf(SpelerAfwezigScreen.class, scherm());
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MatchSelectionScreen.class, scherm());
		assertEquals(2, theModel.getMatches().size());
		Match theRevanche = theModel.getMatches().get(1);
		assertEquals("CAS", theRevanche.getNaam1());
		assertEquals("BO", theRevanche.getNaam2());
		assertEquals(12, theRevanche.getTeSpelen1());
		assertEquals(2, StateUtil.getMatchModel(MatchTypeEnum.TORNOOI, false).getMatches().size());
		assertFalse(theRevanche.isStop());
	}

	/** Finals of 5 players choose with letters; the 5-kegel team selection opens the kegel screen. */
	@Test
	void finaleEnVijfKegelsKiezen() throws Exception {
		MatchModel theModel = model(MatchTypeEnum.FINALE_5, 10, 10);
		toon(new MatchSelectionFinaleScreen());
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MatchSelectionFinaleScreen.class, scherm());
		druk(KeyCode.J);
		assertInstanceOf(MatchRunningScreen.class, scherm());
		assertSame(theModel.getMatches().get(9), controller.getCurrentMatch());

		theModel = model(MatchTypeEnum.NI5K, 10, 10);
		toon(new MatchSelectionNI5KScreen());
		druk(KeyCode.DIGIT6);
		assertInstanceOf(MatchRunningKegelScreen.class, scherm());
		assertSame(theModel.getMatches().get(5), controller.getCurrentMatch());
	}
}
