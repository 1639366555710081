/*
 * Starts training matches from main menu 3 and checks the validation messages and the running
 * screen F1 opens. Unlike the other input tests it extends AbstractScoreBordTest and sets fields
 * itself, looking them up by CSS id in the current screen and setting their text on the FX thread.
 * After each test the match backups are deleted.
 */
package be.calvetra.scorebord.screen.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.scorebord.AbstractScoreBordTest;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.print.PrintUtil;
import be.calvetra.scorebord.screen.MatchRunningFiveBallScreen;
import be.calvetra.scorebord.screen.MatchRunningScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import java.io.File;

import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A training match from main menu 3: the input screen, then F1 to the running screen of the discipline. */
class TrainingTest extends AbstractScoreBordTest {

	@Test
	void trainingStarten() throws Exception {
		toon(new MenuMainScreen());
		druk(KeyCode.DIGIT3);
		assertInstanceOf(MatchInputTrainingScreen.class, scherm());
		druk(KeyCode.F1);
		// F1 with nothing filled in gives the name error.
		assertEquals("Naam is verplicht in te vullen.", fout());
		vul("#trainingJN", "N");
		vul("#singleNaam1", "Jan");
		vul("#singleTespelen1-1", "30");
		vul("#singleNaam2", "Piet");
		vul("#singleTespelen2-1", "25");
		druk(KeyCode.F1);
		assertInstanceOf(MatchRunningScreen.class, scherm());
		// A training gets a match id starting with TR, and the name is stored upper-cased.
		assertTrue(controller.getModel().getMatchId().startsWith("TR"));
		assertEquals("PIET", controller.getCurrentMatch().getNaam2());
		assertEquals(25, controller.getCurrentMatch().getTeSpelen2());
	}

	/** FiveBall: the points to play must end in 1. */
	@Test
	@SuppressWarnings("unchecked")
	void fiveBallTeSpelenEindigtOp1() throws Exception {
		toon(new MenuMainScreen());
		druk(KeyCode.DIGIT3);
		// The combo holds descriptions, so FiveBall is selected through
		// DisciplineEnum.descriptionFor.
		fx(() -> ((ComboBox<String>) veld("#singleDiscipline")).getSelectionModel().select(DisciplineEnum.descriptionFor(DisciplineEnum.FiveBall)));
		vul("#trainingJN", "N");
		vul("#singleNaam1", "Jan");
		vul("#singleTespelen1-1", "50");
		vul("#singleNaam2", "Piet");
		// 51 already ends in 1, so only player 1's 50 causes the error; 101 then passes.
		vul("#singleTespelen2-1", "51");
		druk(KeyCode.F1);
		assertEquals("Te spelen moet eindigen op 1.  Bv 51, 101, ...", fout());
		vul("#singleTespelen1-1", "101");
		druk(KeyCode.F1);
		assertInstanceOf(MatchRunningFiveBallScreen.class, scherm());
	}

	/** The started training leaves its backups; they go, so that no other test finds them. */
	@AfterEach
	void ruimBackupsOp() {
		new File(BASIS, "backups/match-backup-ENKEL.xml").delete();
		// The second copy's file name is built from the match id, so this needs the model of the
		// test that just ran.
		new File(PrintUtil.buildOutputFolder(), "match-backup-ENKEL-" + PrintUtil.cleanFileName(controller.getModel().getMatchId() + ".xml", "_")).delete();
	}

	private Object veld(String anId) {
		// lookup searches the current screen's content for the first node matching the selector.
		return ((Parent) scherm().getContent()).lookup(anId);
	}

	private void vul(String anId, String aTekst) throws Exception {
		// setText changes the field directly, without any key events.
		fx(() -> ((TextInputControl) veld(anId)).setText(aTekst));
	}
}
