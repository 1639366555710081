package be.calvetra.scorebord.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.screen.input.MatchInputTCCScreen;
import be.calvetra.scorebord.screen.input.MatchInputTrainingScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import java.io.File;
import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.Test;

/** Score the special disciplines (5-Kegels, Panaché, FiveBall, 3CC survival). */
class SpecialeDisciplinesTest extends AbstractMatchTest {

	/** 5-Kegels: a negative run scores for the opponent, runs are cut at the target; a kegel set ends on the set screen. */
	@Test
	void vijfKegels() throws Exception {
		oefening(DisciplineEnum.Kegel, "20", "20");
		assertInstanceOf(MatchRunningKegelScreen.class, scherm());
		Match theMatch = controller.getCurrentMatch();
		beurten(8, -3);
		assertEquals("11", tekst("score1").trim());
		stuur(KeyCode.Z, false, true);
		assertEquals(List.of(8), theMatch.getBeurten1());
		assertTrue(theMatch.getBeurten2().isEmpty());
		beurten(-5, 15);
		assertEquals(List.of(8, 7), theMatch.getBeurten1());
		assertEquals(List.of(-5), theMatch.getBeurten2());
		wachtOpScherm(ConfirmMatchScreen.class, 5);

		// a kegel final: the match opens from the selection in the kegel screen, a set won asks to end the set
		MatchModel theModel = model(MatchTypeEnum.KEGEL_4, 10, 10);
		theModel.getMatches().forEach(m -> m.setDiscipline(DisciplineEnum.Kegel));
		toon(new MatchSelectionFinaleScreen());
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MatchRunningKegelScreen.class, scherm());
		beurten(10);
		wachtOpScherm(ConfirmSetScreen.class, 5);
		// the kegel final was also saved in the central store (multi-table type): clean up
		File theCentraal = new File(BASIS, "calvetra-db/matchmodellen/BL99");
		wachtOp(() -> theCentraal.list() != null && theCentraal.list().length > 0, 5);
		Thread.sleep(300);
		for (File theFile : theCentraal.listFiles((d, n) -> n.contains("KEGEL_4")))
			theFile.delete();
	}

	/** Panaché: the colour keys take a ball off the player at play, ENTER passes, Ctrl-Z puts it back, correction; no balls left ends the match. */
	@Test
	void panache() throws Exception {
		toon(new MenuMainScreen());
		druk(KeyCode.DIGIT3);
		kies(DisciplineEnum.Panaché);
		vul("trainingJN", "N");
		vul("printJN", "N");
		vul("singleNaam1", "Jan");
		vul("singleNaam2", "Piet");
		for (int i = 1; i <= 6; i++) {
			vul("singleTespelen1-" + i, i == 1 ? "1" : "0");
			vul("singleTespelen2-" + i, i <= 2 ? "" + i : "0");
		}
		druk(KeyCode.F1);
		assertInstanceOf(MatchRunningPanacheScreen.class, scherm());
		Match theMatch = controller.getCurrentMatch();
		druk(KeyCode.DIGIT2, KeyCode.ENTER, KeyCode.NUMPAD2);
		assertEquals(List.of(1, 0, 0, 0, 0, 0), theMatch.getBeurten1());
		assertEquals(List.of(1, 1, 0, 0, 0, 0), theMatch.getBeurten2());
		stuur(KeyCode.Z, false, true);
		assertEquals(List.of(1, 2, 0, 0, 0, 0), theMatch.getBeurten2());

		// the action menu is limited: no undo and no swap
		druk(KeyCode.ESCAPE, KeyCode.DIGIT0, KeyCode.DIGIT1);
		assertInstanceOf(MatchActionSelectionScreen.class, scherm());
		druk(KeyCode.ESCAPE);
		assertInstanceOf(MatchRunningPanacheScreen.class, scherm());

		// correction: all balls left of all players in one screen, F1 saves
		druk(KeyCode.ESCAPE, KeyCode.DIGIT2);
		assertInstanceOf(MatchCorrectiePanacheInputScreen.class, scherm());
		fx(() -> ((TextInputControl) scherm().getContent().lookupAll(".text-field").toArray()[4]).setText("1"));
		druk(KeyCode.F1);
		assertInstanceOf(MatchRunningPanacheScreen.class, scherm());
		assertEquals(List.of(1, 1, 0, 0, 0, 0), theMatch.getBeurten2());

		druk(KeyCode.ENTER, KeyCode.DIGIT1);
		assertInstanceOf(ConfirmMatchScreen.class, scherm());
		druk(KeyCode.DIGIT1);
		assertEquals("JAN", tekst("speler").trim());
		wachtOpScherm(MatchInputTrainingScreen.class, 8);
	}

	/** FiveBall: the score counts down; a run that would leave fewer than 5 counts 0; exactly 0 left ends the match. */
	@Test
	void fiveBall() throws Exception {
		toon(new MenuMainScreen());
		druk(KeyCode.DIGIT3);
		kies(DisciplineEnum.FiveBall);
		vul("trainingJN", "N");
		vul("singleNaam1", "Jan");
		vul("singleTespelen1-1", "10");
		vul("singleNaam2", "Piet");
		vul("singleTespelen2-1", "11");
		druk(KeyCode.F1);
		assertEquals("Te spelen moet eindigen op 1.  Bv 51, 101, ...", fout());
		vul("singleTespelen1-1", "11");
		druk(KeyCode.F1);
		assertInstanceOf(MatchRunningFiveBallScreen.class, scherm());
		Match theMatch = controller.getCurrentMatch();
		beurten(3, 9);
		assertEquals("8", tekst("score1").trim());
		assertEquals(List.of(0), theMatch.getBeurten2());
		beurten(8);
		wachtOpScherm(ConfirmMatchScreen.class, 5);
		assertEquals(List.of(3, 8), theMatch.getBeurten1());
	}

	/** 3CC survival: each point of a run is taken from every other player still in; players at 0 are out and skipped. */
	@Test
	void drieBandenOverleven() throws Exception {
		toon(new MatchStartScreen(MatchTypeEnum.TCC));
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MatchInputTCCScreen.class, scherm());
		controller.getModel().setOnlineTeVolgen(false);
		Object[] theVelden = scherm().getContent().lookupAll(".text-field").toArray();
		String[] theWaarden = {"TCC1", "1", "An", "3", "2", "Bo", "3", "3", "Cas", "3", "4", "Dirk", "3"};
		fx(() -> {
			for (int i = 0; i < theWaarden.length; i++)
				((TextInputControl) theVelden[i]).setText(theWaarden[i]);
		});
		druk(KeyCode.F1);
		assertInstanceOf(MatchRunningTCCScreen.class, scherm());
		Match theMatch = controller.getCurrentMatch();
		// F4 before the first turn opens the warm-up clock
		druk(KeyCode.F4);
		assertInstanceOf(ClockScreen.class, scherm());
		druk(KeyCode.ESCAPE);
		assertInstanceOf(MatchRunningTCCScreen.class, scherm());

		beurten(2);
		stuur(KeyCode.Z, false, true);
		assertEquals(List.of(3), theMatch.getBeurten1());
		druk(KeyCode.ENTER);
		assertEquals("9", tekst("score1"));
		assertEquals("1", tekst("score2"));
		reeks("0");
		druk(KeyCode.ADD);
		druk(KeyCode.ENTER);
		assertEquals(List.of("8", "4", "0", "0"), List.of(tekst("score1"), tekst("score2"), tekst("score3"), tekst("score4")));
		beurten(0, 0, 1);
		// going out changes no earlier score: turn 2 takes only from Bo
		assertEquals(List.of("9", "3", "0", "0"), List.of(tekst("score1"), tekst("score2"), tekst("score3"), tekst("score4")));
		// Cas and Dirk are out: their turns are skipped with 0
		beurten(0);
		assertEquals(List.of(3, 0, 0), theMatch.getBeurten3());
		assertEquals(List.of(3, 0, 0), theMatch.getBeurten4());
		assertEquals(3, theMatch.getBeurten1().size());
	}

	private void oefening(DisciplineEnum aDiscipline, String aTeSpelen1, String aTeSpelen2) throws Exception {
		toon(new MenuMainScreen());
		druk(KeyCode.DIGIT3);
		kies(aDiscipline);
		vul("trainingJN", "N");
		vul("singleNaam1", "Jan");
		vul("singleTespelen1-1", aTeSpelen1);
		vul("singleNaam2", "Piet");
		vul("singleTespelen2-1", aTeSpelen2);
		druk(KeyCode.F1);
	}

	@SuppressWarnings("unchecked")
	private void kies(DisciplineEnum aDiscipline) throws Exception {
		fx(() -> ((ComboBox<String>) knoop("singleDiscipline")).getSelectionModel().select(DisciplineEnum.descriptionFor(aDiscipline)));
	}
}
