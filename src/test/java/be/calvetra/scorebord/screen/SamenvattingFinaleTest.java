/*
 * Builds a six-match FINALE_3 model and has PostProcessingScreen produce its summary. It then
 * reads the output files from disk. The first test saves the model, places it in the controller on
 * the FX thread and presses 9 on MatchSelectionFinaleScreen. It then checks the status text, the
 * new PDF and chosen cells of the xlsm workbook. The second test calls bepaalSamenvattingsblad
 * directly, so no screen or file is involved.
 */
package be.calvetra.scorebord.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.scorebord.AbstractScoreBordTest;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.print.PrintUtil;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javafx.scene.input.KeyCode;
import javafx.scene.text.Text;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

/**
 * Key 9 on the finale selection screen runs PostProcessingScreen, which writes the
 * finale summary sheet (GIF+PDF) and Samenvatting_<docId>.xlsm filled from kbbb_finale_template.xlsm,
 * also for a target that is not a class value; with zero copies the status says "NIET afgedrukt".
 */
class SamenvattingFinaleTest extends AbstractScoreBordTest {

	@Test
	void finaleToets9GeeftSamenvattingsbladEnXlsm() throws Exception {
		// The start time is set a minute back so that a file written during the test still counts
		// as new when file timestamps are coarse or the clocks differ slightly.
		long theStart = System.currentTimeMillis() - 60_000;
		MatchModel theModel = StateUtil.getMatchModel(MatchTypeEnum.FINALE_3, true);
		theModel.setMatchId("FI30");
		String[][] theSpelers = { { "1001", "JAN PEETERS" }, { "1002", "ELS CLAES" }, { "1003", "PIET MAES" } };
		// Each pair is an index into theSpelers, giving a round robin played twice: six matches
		// for three players.
		int[][] theParen = { { 0, 1 }, { 0, 2 }, { 1, 2 }, { 0, 1 }, { 0, 2 }, { 1, 2 } };
		for (int i = 0; i < 6; i++) {
			Match m = theModel.getMatches().get(i);
			m.setDiscipline(DisciplineEnum.Driebanden);
			m.setLicentie1(theSpelers[theParen[i][0]][0]);
			m.setNaam1(theSpelers[theParen[i][0]][1]);
			m.setLicentie2(theSpelers[theParen[i][1]][0]);
			m.setNaam2(theSpelers[theParen[i][1]][1]);
			m.setTeSpelen1(25);
			m.setTeSpelen2(25);
			// Only the first round is played: in each match the first player makes 20 + 5 = 25,
			// his target, in two turns, and the opponent makes 3 + 4 = 7.
			if (i < 3) {
				m.setBeurten1(new ArrayList<>(Arrays.asList(20, 5)));
				m.setBeurten2(new ArrayList<>(Arrays.asList(3, 4)));
				m.setStop(true);
			}
		}
		// The model is saved before post-processing, which writes the match-backup-FINALE_3.xml
		// file deleted at the end of this test.
		StateUtil.saveMatchModel(theModel);
		fx(() -> controller.setModel(theModel));
		toon(new MatchSelectionFinaleScreen());
		druk(KeyCode.DIGIT9);
		wachtOp(() -> scherm() instanceof StatusScreen, 40);
		String[] theStatus = new String[1];
		// The status is read on the FX thread. The one-element array carries the text out, because
		// a lambda cannot assign a local variable.
		fx(() -> theStatus[0] = ((Text) scherm().getContent().lookup("#status")).getText());
		assertTrue(theStatus[0].startsWith("Het samenvattingsblad is NIET afgedrukt maar wel bewaard."), theStatus[0]);
		druk(KeyCode.SPACE);
		assertInstanceOf(MenuMainScreen.class, scherm());

		File theMap = new File(PrintUtil.buildOutputFolder());
		File[] theBladen = theMap.listFiles((d, n) -> n.contains("Samenvattingsblad_") && n.contains("FI30") && n.endsWith(".pdf"));
		// Only a PDF modified since theStart counts, so a sheet left over from an earlier run
		// cannot pass the check.
		assertTrue(Arrays.stream(theBladen).anyMatch(f -> f.lastModified() >= theStart), "samenvattingsblad PDF");
		try (XSSFWorkbook theExcel = new XSSFWorkbook(new FileInputStream(new File(theMap, "Samenvatting_" + PrintUtil.buildDocId(theModel) + ".xlsm")))) {
			XSSFSheet theOrganisatie = theExcel.getSheet("Organisation");
			// POI indexes rows and cells from 0, so row 7, cell 2 is cell C8 of the Organisation
			// sheet.
			assertEquals("3 BANDEN / 3 BANDES", theOrganisatie.getRow(7).getCell(2).getStringCellValue());
			// Cell A18 holds 1003, the licence of the third player.
			assertEquals("1003", theOrganisatie.getRow(17).getCell(0).getStringCellValue());
			XSSFSheet theUitslagen = theExcel.getSheet("UNF");
			// player 1's first match: against ELS CLAES, 25 caramboles
			assertEquals("ELS CLAES", theUitslagen.getRow(11).getCell(2).getStringCellValue());
			// 25 is the first player's 20 + 5 from the first played match.
			assertEquals(25, (int) theUitslagen.getRow(11).getCell(4).getNumericCellValue());
		}
		new File(BASIS, "backups/match-backup-FINALE_3.xml").delete();
	}

	/** A summary asked for before every player has played (key 9 is always enabled) still builds its sheet. */
	@Test
	void samenvattingVoordatIedereenSpeelde() throws Exception {
		MatchModel theModel = StateUtil.getMatchModel(MatchTypeEnum.FINALE_3, true);
		// An after-turn is required here, unlike in the other tests.
		theModel.setNabeurtNodig(true);
		String[][] theParen = { { "JAN PEETERS", "ELS CLAES" }, { "JAN PEETERS", "PIET MAES" }, { "ELS CLAES", "PIET MAES" } };
		for (int i = 0; i < 6; i++) {
			Match m = theModel.getMatches().get(i);
			m.setDiscipline(DisciplineEnum.Driebanden);
			m.setNaam1(theParen[i % 3][0]);
			m.setNaam2(theParen[i % 3][1]);
			// Licences are built from the match index, so the same name carries a different
			// licence in each match.
			m.setLicentie1("100" + i);
			m.setLicentie2("200" + i);
			m.setTeSpelen1(25);
			m.setTeSpelen2(25);
		}
		theModel.getMatches().get(0).setBeurten1(new ArrayList<>(Arrays.asList(20, 5)));
		theModel.getMatches().get(0).setBeurten2(new ArrayList<>(Arrays.asList(3, 4)));
		theModel.getMatches().get(0).setStop(true);
		// The sheet is built on the FX thread because buildContent creates JavaFX nodes. Only
		// match 0 has turns, yet the content list must not be empty.
		fx(() -> assertFalse(PostProcessingScreen.bepaalSamenvattingsblad(theModel).buildContent(theModel, theModel.getMatches().get(0)).isEmpty()));
	}
}

