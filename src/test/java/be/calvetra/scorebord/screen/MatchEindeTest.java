package be.calvetra.scorebord.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.screen.input.MatchInputTrainingScreen;

import java.util.List;
import java.util.stream.Stream;

import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.Test;

/** End a set and end a match (ConfirmSetScreen, EndSetScreen, ConfirmMatchScreen, EndMatchScreen and its routing). */
class MatchEindeTest extends AbstractMatchTest {

	/** Two sets won end a SETS match; the end screen names the winner and returns to the start screen. */
	@Test
	void tweeGewonnenSetsBeeindigenDeMatch() throws Exception {
		model(MatchTypeEnum.SETS, 2, 3);
		Match theMatch = controller.getCurrentMatch();
		toon(new MatchRunningScreen());
		beurten(2);
		wachtOpScherm(ConfirmSetScreen.class, 5);
		druk(KeyCode.DIGIT1);
		assertInstanceOf(EndSetScreen.class, scherm());
		assertEquals("THUIS1", tekst("naam").trim());
		wachtOpScherm(MatchRunningScreen.class, 8);
		assertEquals(2, theMatch.getHuidigeSet());
		assertEquals(1, theMatch.getSets1());
		// in set 2 the players change sides: player 2 starts on the left
		assertEquals("BEZOEKER1", tekst("speler1"));
		beurten(0, 2);
		assertEquals(List.of(2), theMatch.getBeurten1());
		wachtOpScherm(ConfirmMatchScreen.class, 5);
		assertTrue(theMatch.isStop());
		assertEquals(2, theMatch.getSets1());
		druk(KeyCode.DIGIT1);
		assertInstanceOf(EndMatchScreen.class, scherm());
		assertTrue(tekst("proficiat").startsWith("P R O F I C I A T"));
		assertEquals("THUIS1", tekst("speler").trim());
		wachtOpScherm(MatchStartScreen.class, 8);
		assertTrue(StateUtil.getMatchModel(MatchTypeEnum.SETS, false).getMatches().get(0).isStop());
	}

	/**
	 * Max turns end a training match after the extra turn; the winner is the best share of the
	 * target, and the rematch input opens with the players and their targets swapped.
	 */
	@Test
	void maximumBeurtenMetNabeurtEnRevanche() throws Exception {
		Match theMatch = oefenmatch("20", "6", "singleTespelen1-4", "2");
		beurten(3, 1, 2);
		wachtOpScherm(MatchNabeurtScreen.class, 5);
		assertTrue(theMatch.isNabeurt());
		wachtOpScherm(MatchRunningScreen.class, 8);
		beurten(1);
		wachtOpScherm(ConfirmMatchScreen.class, 5);
		druk(KeyCode.DIGIT1);
		// 5 of 20 against 2 of 6: Piet wins
		assertEquals("PIET", tekst("speler").trim());
		wachtOpScherm(MatchInputTrainingScreen.class, 8);
		assertEquals("PIET", theMatch.getNaam1());
		assertEquals(6, theMatch.getTeSpelen1());
		// the rematch input shows the swapped targets and keeps the max turns
		assertEquals(List.of("PIET", "6", "JAN", "20", "2"), Stream.of("singleNaam1", "singleTespelen1-1", "singleNaam2", "singleTespelen2-1", "singleTespelen1-4").map(this::tekst).toList());
		assertTrue(theMatch.getBeurten1().isEmpty() && !theMatch.isStop() && !theMatch.isNabeurt());
	}

	/** Escape or / on the confirm screens takes the turn that ended the set or match back and resumes. */
	@Test
	void terugNaarDeMatchNeemtDeLaatsteBeurtTerug() throws Exception {
		model(MatchTypeEnum.ENKEL, 2, 5).setNabeurtNodig(false);
		Match theMatch = controller.getCurrentMatch();
		toon(new MatchRunningScreen());
		beurten(1, 1, 1);
		wachtOpScherm(ConfirmMatchScreen.class, 5);
		druk(KeyCode.ESCAPE);
		assertInstanceOf(MatchRunningScreen.class, scherm());
		assertEquals(List.of(1), theMatch.getBeurten1());
		assertEquals(List.of(1), theMatch.getBeurten2());
		assertFalse(theMatch.isStop());

		model(MatchTypeEnum.SETS, 2, 3);
		theMatch = controller.getCurrentMatch();
		toon(new MatchRunningScreen());
		beurten(1, 0, 1);
		wachtOpScherm(ConfirmSetScreen.class, 5);
		druk(KeyCode.DIVIDE);
		assertInstanceOf(MatchRunningScreen.class, scherm());
		assertEquals(List.of(1), theMatch.getBeurten1());
		assertEquals(1, theMatch.getHuidigeSet());
	}
}
