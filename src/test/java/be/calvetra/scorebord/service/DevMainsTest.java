/*
 * Runs three developer entry points and checks what they leave behind. The first test runs the
 * Excel and JSON mains with ScoreBord.BASE_PATH saved and restored around them. It then asserts on
 * the files they wrote under a month folder and deletes both output folders. The second test
 * writes a one-record KBBB file, captures System.out while Mailer.main runs, and compares the
 * printed text.
 */
package be.calvetra.scorebord.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.scorebord.AbstractScoreBordTest;
import be.calvetra.scorebord.KindProces;
import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.domain.KBBBAntwerpenDatabaseProxy;

import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

/**
 * The developer mains. ExcelDao.main writes the mock NIDM summary Samenvatting_*.xls and
 * KBBBAntwerpenDatabaseProxy.main the mock BWM and NIDM results <matchId>.json, each into the output
 * folder of its hard-coded Windows base path, which on Linux is a relative folder in the working folder.
 */
class DevMainsTest extends AbstractScoreBordTest {

	@Test
	void excelEnJsonInDeVasteMappen() throws Exception {
		String theBasis = ScoreBord.BASE_PATH;
		// On Linux the backslashes are not separators, so this whole text is a single folder name
		// directly under BASIS.
		File theExcelBasis = new File(BASIS, "d:\\data\\hyperscore.scorebord\\be.calvetra.scorebord");
		File theJsonBasis = new File(BASIS, "c:");
		try {
			ExcelDao.main(new String[0]);
			KBBBAntwerpenDatabaseProxy.main(new String[0]);
		} finally {
			// BASE_PATH is a shared static, so it is restored even when a main throws; otherwise
			// later tests would see whatever value the mains left.
			ScoreBord.BASE_PATH = theBasis;
		}
		try {
			// The folder follows the current date, and MMMM is the full month name in the default
			// locale, so the test only finds the files if the mains name the folder the same way.
			String theMaand = "backups/" + new SimpleDateFormat("yyyy/MM-MMMM").format(new Date());
			String[] theExcel = new File(theExcelBasis, theMaand).list();
			assertEquals(1, theExcel.length, Arrays.toString(theExcel));
			assertTrue(theExcel[0].matches("Samenvatting_.+\\.xls"), theExcel[0]);
			try (HSSFWorkbook theBoek = new HSSFWorkbook(Files.newInputStream(new File(theExcelBasis, theMaand + "/" + theExcel[0]).toPath()))) {
				assertTrue(theBoek.getNumberOfSheets() > 0);
			}
			File theJson = new File(theJsonBasis, "temp/" + theMaand);
			// Sorting makes the check independent of the order in which list() returns names.
			assertEquals("[G205.json, N3B07.json]", Arrays.toString(Arrays.stream(theJson.list()).sorted().toArray()));
			for (String theNaam : theJson.list())
				assertTrue(JsonParser.parseString(Files.readString(new File(theJson, theNaam).toPath())).getAsJsonObject().has("results"), theNaam);
		} finally {
			// Both trees are removed in finally, so a failed assertion leaves no output behind for
			// the next run.
			KindProces.wis(theExcelBasis);
			KindProces.wis(theJsonBasis);
		}
	}

	/** Mailer.main prints the e-mail address that the KBBB data holds for licence 8711. */
	@Test
	void mailerToontHetKbbbAdres() throws Exception {
		File theData = new File(BASIS, "data/KBBBDatabase.json");
		schrijf("data/KBBBDatabase.json", "[{\"licentie\":\"8711\",\"naam\":\"Jan Peeters\",\"email\":\"jan@club.example\"}]");
		PrintStream theOut = System.out;
		ByteArrayOutputStream theUitvoer = new ByteArrayOutputStream();
		// Autoflush is on so everything printed reaches the buffer; the original stream is
		// restored in finally even if the main throws.
		System.setOut(new PrintStream(theUitvoer, true));
		try {
			Mailer.main(new String[0]);
		} finally {
			System.setOut(theOut);
			theData.delete();
		}
		// trim drops the line end and any other surrounding whitespace, so only the address itself
		// is compared.
		assertEquals("jan@club.example", theUitvoer.toString().trim());
	}
}
