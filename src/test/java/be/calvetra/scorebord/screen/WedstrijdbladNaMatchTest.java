package be.calvetra.scorebord.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.scorebord.AbstractScoreBordTest;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.print.PrintUtil;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyCode;
import javafx.scene.text.Text;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

/**
 * An ENKEL match with printing on ends in PostProcessingMatchScreen, which
 * leaves the match sheet (GIF+PDF) and Wedstrijd_<docId>.xls (also right when player 2 broke and
 * won with one turn more) in the output folder and reports
 * "NIET afgedrukt" for zero copies; the match backup is kept in backups/ and in the output folder.
 */
class WedstrijdbladNaMatchTest extends AbstractScoreBordTest {

	@Test
	void enkelMatchMetPrintenGeeftWedstrijdbladExcelEnBackup() throws Exception {
		new File(BASIS, "emails.xml").delete();
		long theStart = System.currentTimeMillis() - 60_000;
		toon(new MatchStartScreen(MatchTypeEnum.ENKEL));
		druk(KeyCode.DIGIT1);
		vul("#singleMatchid", "WB29");
		vul("#singleLicentie1", "1001");
		vul("#singleNaam1", "Jan Peeters");
		vul("#singleTespelen1", "1");
		vul("#singleLicentie2", "1002");
		vul("#singleNaam2", "Els Claes");
		vul("#singleTespelen2", "1");
		vul("#singleJN", "J");
		vul("#nabeurtJN", "N");
		druk(KeyCode.F1);
		assertInstanceOf(MatchRunningScreen.class, scherm(), fout());
		// player 2 breaks (F1 swaps the sides before the first turn) and wins in his first turn
		druk(KeyCode.F1);
		druk(KeyCode.SPACE, KeyCode.ENTER);
		wachtOp(() -> scherm() instanceof ConfirmMatchScreen, 5);
		druk(KeyCode.DIGIT1);
		wachtOp(() -> scherm() instanceof StatusScreen, 30);

		String[] theStatus = new String[1];
		fx(() -> theStatus[0] = ((Text) scherm().getContent().lookup("#status")).getText());
		assertTrue(theStatus[0].startsWith("Het wedstrijdblad is NIET afgedrukt maar wel bewaard."), theStatus[0]);
		druk(KeyCode.SPACE);
		assertInstanceOf(MatchStartScreen.class, scherm());

		MatchModel theModel = controller.getModel();
		File theMap = new File(PrintUtil.buildOutputFolder());
		File[] theBladen = theMap.listFiles((d, n) -> n.contains("Wedstrijdblad") && n.contains("WB29"));
		assertTrue(nieuw(theBladen, ".gif", theStart) && nieuw(theBladen, ".pdf", theStart), "wedstrijdblad GIF en PDF");
		try (HSSFWorkbook theExcel = new HSSFWorkbook(new FileInputStream(new File(theMap, "Wedstrijd_" + PrintUtil.buildDocId(theModel) + ".xls")))) {
			HSSFSheet theResultaat = theExcel.getSheet("Resultaat");
			assertEquals("WB29", theResultaat.getRow(0).getCell(1).getStringCellValue());
			// row 3: the totals of player 1 (columns 3-4) and player 2 (columns 12-13)
			assertEquals(0, (int) theResultaat.getRow(3).getCell(4).getNumericCellValue());
			assertEquals(1, (int) theResultaat.getRow(3).getCell(12).getNumericCellValue());
			assertEquals(1, (int) theResultaat.getRow(3).getCell(13).getNumericCellValue());
			assertEquals(2, (int) theResultaat.getRow(3).getCell(16).getNumericCellValue());
		}

		assertTrue(new File(theMap, "match-backup-ENKEL-WB29.xml").exists());
		MatchModel theBackup = StateUtil.getMatchModel(MatchTypeEnum.ENKEL, false);
		assertEquals("WB29", theBackup.getMatchId());
		assertTrue(theBackup.getMatches().get(0).isStop());
		assertEquals(1, theBackup.getMatches().get(0).getScore2(0));
		// the live score of this match stays in the central store: remove it for other tests
		try (Stream<Path> theScores = Files.walk(new File(BASIS, "calvetra-db/scores").toPath())) {
			theScores.filter(p -> p.toString().endsWith("_WB29.xml")).forEach(p -> p.toFile().delete());
		}
		new File(BASIS, "backups/match-backup-ENKEL.xml").delete();
	}

	private static boolean nieuw(File[] aFiles, String anExtensie, long aSinds) {
		for (File theFile : aFiles)
			if (theFile.getName().endsWith(anExtensie) && theFile.lastModified() >= aSinds && theFile.length() > 0)
				return true;
		return false;
	}

	private void vul(String anId, String aText) throws Exception {
		fx(() -> ((TextInputControl) scherm().getContent().lookup(anId)).setText(aText));
	}
}
