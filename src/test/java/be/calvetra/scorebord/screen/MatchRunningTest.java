package be.calvetra.scorebord.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchTypeEnum;

import java.util.List;

import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.Pane;

import org.junit.jupiter.api.Test;

/** Score a carom match in MatchRunningScreen (digits, SPACE/+, -, ENTER, F1 swap, Ctrl-Z, end detection). */
class MatchRunningTest extends AbstractMatchTest {

	@Test
	void oefenmatchSpelenTotHetEinde() throws Exception {
		Match theMatch = oefenmatch("20", "6");
		assertInstanceOf(MatchRunningScreen.class, scherm());

		// F1 before the first turn swaps the players, F1 again puts them back
		druk(KeyCode.F1);
		assertTrue(theMatch.isOmgewisseld());
		assertEquals("PIET", tekst("speler1"));
		druk(KeyCode.F1);
		assertEquals("JAN", tekst("speler1"));

		// digits, + and - build the run of the side at play; ENTER records it
		reeks("3");
		druk(KeyCode.SPACE, KeyCode.ADD, KeyCode.MINUS);
		assertEquals("4", tekst("reeks1"));
		druk(KeyCode.ENTER);
		beurten(0, 5, 2);
		// * shows the pig; F4 (warm-up) only works before the first turn
		druk(KeyCode.MULTIPLY, KeyCode.F4);
		assertTrue(knoop("ivVarken").isVisible());
		assertInstanceOf(MatchRunningScreen.class, scherm());
		assertEquals(List.of(4, 5), theMatch.getBeurten1());
		assertEquals(List.of(0, 2), theMatch.getBeurten2());
		assertEquals("9", tekst("score1"));
		assertEquals("2", tekst("beurten"));
		assertEquals("5", tekst("serie1"));
		assertEquals(String.format("%.3f", 4.5), gemiddelde("serie1"));
		assertEquals(String.format("%.3f", 1.0), gemiddelde("serie2"));

		// Ctrl-Z takes the last turn back and puts its run in the field of that side
		stuur(KeyCode.Z, false, true);
		assertEquals(List.of(0), theMatch.getBeurten2());
		assertEquals("2", tekst("reeks2"));
		druk(KeyCode.ENTER);

		// + stops at the target, and a typed run is cut to what is left
		beurten(1);
		reeks("3");
		druk(KeyCode.ADD, KeyCode.ADD);
		assertEquals("4", tekst("reeks2"));
		beurten(9);
		assertEquals(List.of(0, 2, 4), theMatch.getBeurten2());

		// the second player reaching his target ends the match at equal turns: no extra turn
		wachtOpScherm(ConfirmMatchScreen.class, 5);
		assertEquals(6, theMatch.getScore2(0));
		assertFalse(theMatch.isNabeurt());
	}

	/** Exact turns: runs are not cut at the target, and only the turn count ends the match, after the extra turn. */
	@Test
	void exacteBeurten() throws Exception {
		Match theMatch = oefenmatch("5", "5", "singleTespelen3-4", "2");
		reeks("4");
		druk(KeyCode.SPACE, KeyCode.SPACE, KeyCode.ENTER);
		beurten(1);
		assertEquals(List.of(6), theMatch.getBeurten1());
		assertInstanceOf(MatchRunningScreen.class, scherm());
		beurten(0);
		wachtOpScherm(MatchNabeurtScreen.class, 5);
		wachtOpScherm(MatchRunningScreen.class, 8);
		beurten(2);
		wachtOpScherm(ConfirmMatchScreen.class, 5);
		assertEquals(List.of(1, 2), theMatch.getBeurten2());
	}

	/** The average is cut, not rounded, to its exact value: 23 in 5 turns is 4.60, not 4.59. */
	@Test
	void gemiddeldeAfgekapt() throws Exception {
		model(MatchTypeEnum.ENKEL, 50, 50).getMatches().get(0).setDiscipline(DisciplineEnum.Vrijspel);
		toon(new MatchRunningScreen());
		beurten(3, 0, 4, 0, 5, 0, 6, 0, 5, 0);
		assertEquals(String.format("%.2f", 4.6), gemiddelde("serie1"));
	}

	/** The average shown above the high run of that side. */
	private String gemiddelde(String aSerieId) {
		return ((Label) ((Pane) knoop(aSerieId).getParent()).getChildren().get(0)).getText();
	}
}
