/*
 * Prepares a base folder with the sample items and a minimal settings file, runs PrintRunner in a
 * child JVM with choice 2, and checks the output folder for the current year and month. That
 * folder must hold one GIF and one PDF per page of the match sheet, two pages here, with matching
 * names and real content. The base folder is wiped after each test.
 */
package be.calvetra.scorebord.print;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.scorebord.KindProces;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** PrintRunner renders the chosen sample sheet as GIF and PDF into <basepath>/backups/<yyyy>/<MM-MMMM>/. */
class PrintRunnerTest {

	/**
	 * The path is absolute, so the folder passed to the child and the paths checked here stay the
	 * same.
	 */
	private static final File BASIS = new File("job6").getAbsoluteFile();

	@AfterEach
	void ruimOp() throws Exception {
		KindProces.wis(BASIS);
	}

	@Test
	void wedstrijdbladAlsGifEnPdf() throws Exception {
		File theItems = new File(BASIS, "items");
		theItems.mkdirs();
		// The sample items come from a path relative to the working folder. listFiles returns null
		// when that folder is missing, and the loop then fails.
		for (File theFile : new File("../../example/items").listFiles())
			Files.copy(theFile.toPath(), new File(theItems, theFile.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.writeString(new File(BASIS, "settings.xml").toPath(), "<be.calvetra.scorebord.domain.Settings><key></key><club>Testclub</club>"
				+ "<licentie>BL99</licentie><biljart>Match</biljart></be.calvetra.scorebord.domain.Settings>");

		// The nl/BE locale makes the child name its month folder the same way this test builds the
		// expected name. The base path and NL are program arguments.
		KindProces.Resultaat theRun = KindProces.start(BASIS, "2\n", Map.of(), List.of("-Duser.language=nl", "-Duser.country=BE"),
				"be.calvetra.scorebord.print.PrintRunner", BASIS.getPath(), "NL");

		assertEquals(0, theRun.code, theRun.toString());
		assertTrue(theRun.uit.contains("2: Afdruk wedstrijdblad\n") && theRun.uit.endsWith("Maak je keuze:\n"), theRun.toString());
		Date theNu = new Date();
		// The month folder is the two-digit month, a hyphen and the full Dutch month name.
		File theMap = new File(BASIS, "backups/" + new SimpleDateFormat("yyyy").format(theNu) + "/"
				+ new SimpleDateFormat("MM-MMMM", new Locale("nl", "BE")).format(theNu));
		String[] theNamen = theMap.list();
		assertTrue(theNamen != null && theNamen.length > 0, theRun.toString());
		// Sorting puts page 1 before page 2, so the _(blz1)/_(blz2) checks by index hold.
		Arrays.sort(theNamen);
		// Removing the extensions lets the GIF and PDF base names be compared one to one.
		String[] theGifs = Arrays.stream(theNamen).filter(n -> n.endsWith(".gif")).map(n -> n.replace(".gif", "")).toArray(String[]::new);
		String[] thePdfs = Arrays.stream(theNamen).filter(n -> n.endsWith(".pdf")).map(n -> n.replace(".pdf", "")).toArray(String[]::new);
		// key 2 is the match sheet of two pages
		assertEquals(2, theGifs.length, Arrays.toString(theNamen));
		assertTrue(theGifs[0].contains("_Wedstrijdblad_") && theGifs[0].endsWith("_(blz1)") && theGifs[1].endsWith("_(blz2)"), Arrays.toString(theNamen));
		assertArrayEquals(theGifs, thePdfs, Arrays.toString(theNamen));
		// Twice the GIF count equals the total count, so the folder holds no files other than the
		// pairs.
		assertEquals(theNamen.length, theGifs.length * 2, Arrays.toString(theNamen));
		for (String theNaam : theNamen)
			assertTrue(new File(theMap, theNaam).length() > 1000, theNaam);
	}
}
