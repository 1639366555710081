package be.calvetra.scorebord.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.scorebord.AbstractScoreBordTest;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.screen.input.MatchInputSingleScreen;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.stream.Stream;

import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.Test;

/**
 * While an ENKEL match runs, ScoreToWebsiteTask stores its live score in the central
 * store (calvetra-db/scores/<licentie>/) and writes the backups/*.txt overlay files; action-menu
 * key 9 deletes the live score and empties the overlay files.
 */
class LiveScoreTest extends AbstractScoreBordTest {

	@Test
	void liveScoreBewaardTijdensMatchEnVerwijderdMetActieToets9() throws Exception {
		toon(new MatchStartScreen(MatchTypeEnum.ENKEL));
		druk(KeyCode.DIGIT1);
		vul("#singleMatchid", "LS28");
		vul("#singleLicentie1", "1001");
		vul("#singleNaam1", "Jan Peeters");
		vul("#singleTespelen1", "9");
		vul("#singleLicentie2", "1002");
		vul("#singleNaam2", "Els Claes");
		vul("#singleTespelen2", "9");
		druk(KeyCode.F1);
		assertInstanceOf(MatchRunningScreen.class, scherm(), fout());
		druk(KeyCode.SPACE, KeyCode.SPACE, KeyCode.ENTER);

		wachtOp(() -> liveScore().map(s -> s.contains("<score1>2</score1>") && s.contains("<beurten1>1</beurten1>")).orElse(false), 10);
		assertTrue(liveScore().get().contains("<naam1>JAN PEETERS</naam1>"));
		// the overlay files are written after the store, on the same thread
		wachtOp(() -> overlay("Puntensp1").equals("2") && overlay("Speler1").equals("JAN PEETERS") && overlay("Tespelenpuntensp2").equals("9"), 5);

		druk(KeyCode.ESCAPE);
		assertInstanceOf(MatchActionSelectionScreen.class, scherm());
		druk(KeyCode.DIGIT9);
		assertInstanceOf(MatchInputSingleScreen.class, scherm());
		wachtOp(() -> liveScore().isEmpty(), 10);
		wachtOp(() -> overlay("Puntensp1").isEmpty() && overlay("Speler1").isEmpty(), 5);
		new File(BASIS, "backups/match-backup-ENKEL.xml").delete();
	}

	/** The stored live score of match LS28 of this PC, whatever licence the task took at its start. */
	private static Optional<String> liveScore() {
		try (Stream<Path> theScores = Files.walk(new File(BASIS, "calvetra-db/scores").toPath())) {
			Optional<Path> theScore = theScores.filter(p -> p.getFileName().toString().endsWith("_TESTPC_LS28.xml")).findFirst();
			return theScore.isPresent() ? Optional.of(Files.readString(theScore.get())) : Optional.empty();
		} catch (IOException e) {
			return Optional.empty();
		}
	}

	private static String overlay(String aNaam) {
		try {
			return Files.readString(new File(BASIS, "backups/" + aNaam + ".txt").toPath());
		} catch (IOException e) {
			return "?";
		}
	}

	private void vul(String anId, String aText) throws Exception {
		fx(() -> ((TextInputControl) scherm().getContent().lookup(anId)).setText(aText));
	}
}
