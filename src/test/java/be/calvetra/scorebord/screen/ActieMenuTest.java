package be.calvetra.scorebord.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.screen.input.MatchInputTrainingScreen;

import java.util.List;

import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.Test;

/** The in-match action menu (MatchActionSelectionScreen). */
class ActieMenuTest extends AbstractMatchTest {

	@Test
	void actiesTijdensDeMatch() throws Exception {
		Match theMatch = oefenmatch("50", "50");

		druk(KeyCode.ESCAPE);
		assertInstanceOf(MatchActionSelectionScreen.class, scherm());
		druk(KeyCode.DIGIT2);
		assertEquals("Er zijn nog geen scores ingevoerd.", fout());
		druk(KeyCode.NUMPAD1);
		assertInstanceOf(MatchRunningScreen.class, scherm());
		assertTrue(theMatch.isOmgewisseld());
		druk(KeyCode.DIVIDE, KeyCode.DIGIT1);
		assertFalse(theMatch.isOmgewisseld());

		// swapping waits for equal turns
		beurten(3, 4, 6);
		druk(KeyCode.ESCAPE, KeyCode.DIGIT1);
		assertInstanceOf(MatchRunningScreen.class, scherm());
		assertFalse(theMatch.isOmgewisseld());

		// 0 takes the last turn back into the field of that side
		druk(KeyCode.ESCAPE, KeyCode.DIGIT0);
		assertEquals(List.of(3), theMatch.getBeurten1());
		assertEquals("6", tekst("reeks1"));

		// 9 reopens the input screen; the turns stay
		druk(KeyCode.ESCAPE, KeyCode.DIGIT9);
		assertInstanceOf(MatchInputTrainingScreen.class, scherm());
		assertEquals("JAN", tekst("singleNaam1"));
		druk(KeyCode.F1);
		assertInstanceOf(MatchRunningScreen.class, scherm());
		assertEquals(List.of(4), theMatch.getBeurten2());

		// during the extra turn only the undo, correction and data keys work
		theMatch.setNabeurt(true);
		druk(KeyCode.ESCAPE, KeyCode.DIGIT1, KeyCode.DIGIT3, KeyCode.DIGIT5);
		assertInstanceOf(MatchActionSelectionScreen.class, scherm());
		druk(KeyCode.DIGIT2);
		assertInstanceOf(MatchCorrectieScreen.class, scherm());
	}
}
