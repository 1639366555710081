/*
 * Plays turns on a running ENKEL match, then drives the correction screens with key events. It
 * corrects one turn, leaves a second correction with Escape, and deletes a turn. After each step
 * it checks the players' turn lists. A second test deletes the winning turn during the extra turn.
 * Both tests start from the model helper with match 1 current.
 */
package be.calvetra.scorebord.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.Test;

/** Correct or delete a turn (MatchCorrectieScreen, MatchCorrectieInputScreen, MatchCorrectieDeleteScreen). */
class CorrectieTest extends AbstractMatchTest {

	@Test
	void beurtCorrigerenEnVerwijderen() throws Exception {
		model(MatchTypeEnum.ENKEL, 50, 50);
		Match theMatch = controller.getCurrentMatch();
		toon(new MatchRunningScreen());
		// Turns alternate between the players: player 1 gets 3 and 5, player 2 gets 4 and 6.
		beurten(3, 4, 5, 6);
		druk(KeyCode.ESCAPE, KeyCode.DIGIT2);
		assertInstanceOf(MatchCorrectieScreen.class, scherm());

		// the last turn is selected: up to turn 1, ENTER to correct both runs
		Node theTabel = scherm().getContent().lookup(".table-view");
		// drukOp first waits until the table is on the stage. UP moves the selection from turn 2
		// to turn 1.
		drukOp(theTabel, KeyCode.UP);
		drukOp(theTabel, KeyCode.ENTER);
		assertInstanceOf(MatchCorrectieInputScreen.class, scherm());
		assertEquals("3", veld(0).getText());
		assertEquals("4", veld(1).getText());
		fx(() -> {
			veld(0).setText("7");
			veld(1).setText("1");
		});
		druk(KeyCode.F1);
		assertInstanceOf(MatchCorrectieScreen.class, scherm());
		// Turn 1 now holds 7 and 1, and turn 2 still holds 5 and 6.
		assertEquals(List.of(7, 5), theMatch.getBeurten1());
		assertEquals(List.of(1, 6), theMatch.getBeurten2());

		// Escape leaves a correction unsaved
		drukOp(scherm().getContent().lookup(".table-view"), KeyCode.ENTER);
		fx(() -> veld(0).setText("9"));
		druk(KeyCode.ESCAPE);
		assertInstanceOf(MatchCorrectieScreen.class, scherm());
		assertEquals(List.of(7, 5), theMatch.getBeurten1());

		// Delete then 1 removes turn 2 of both players
		druk(KeyCode.DELETE);
		assertInstanceOf(MatchCorrectieDeleteScreen.class, scherm());
		assertEquals("Verwijder beurt 2", fout());
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MatchCorrectieScreen.class, scherm());
		assertEquals(List.of(7), theMatch.getBeurten1());
		// Reading the stored model shows that the deletion was also saved.
		assertEquals(List.of(1), StateUtil.getMatchModel(MatchTypeEnum.ENKEL, false).getMatches().get(0).getBeurten2());

		druk(KeyCode.DIVIDE);
		assertInstanceOf(MatchRunningScreen.class, scherm());
		// The score is the sum of the one remaining turn: 7.
		assertEquals("7", tekst("score1"));
	}

	/** Deleting the turn with which player 1 reached his target, during the extra turn, ends the extra turn. */
	@Test
	void beurtVerwijderenInDeNabeurt() throws Exception {
		// A target of 10 lets a single run of 10 finish player 1 and start the extra turn.
		model(MatchTypeEnum.ENKEL, 10, 50);
		Match theMatch = controller.getCurrentMatch();
		toon(new MatchRunningScreen());
		beurten(10);
		// The extra-turn screen shows first, and the program switches back to the running screen
		// later, so both waits are needed.
		wachtOpScherm(MatchNabeurtScreen.class, 5);
		wachtOpScherm(MatchRunningScreen.class, 8);
		druk(KeyCode.ESCAPE, KeyCode.DIGIT2, KeyCode.DELETE, KeyCode.DIGIT1);
		assertInstanceOf(MatchCorrectieScreen.class, scherm());
		assertEquals(List.of(), theMatch.getBeurten1());
		assertFalse(theMatch.isNabeurt());
	}

	private TextInputControl veld(int aIndex) {
		// Index 0 is player 1's field and index 1 is player 2's, in lookupAll order.
		return (TextInputControl) scherm().getContent().lookupAll(".text-field").toArray()[aIndex];
	}
}
