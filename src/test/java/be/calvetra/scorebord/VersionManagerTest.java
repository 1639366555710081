/*
 * Writes version records, a club list and e-mail settings as files under job4, then runs
 * VersionManager once per menu option as a child process. Each test checks the console output and
 * which record files are left. Option 1 prints the PCs grouped per club and deletes the ones it
 * marks as removed. Option 2 prints the readable e-mail configurations. The whole folder is wiped
 * after each test.
 */
package be.calvetra.scorebord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The VersionManager console, options 1 (installations per club, own test PCs removed) and 2
 * (e-mail configurations), run as the user runs it (own JVM, it ends with System.exit) against a
 * store folder given by -Dcalvetra.db.
 */
class VersionManagerTest {

	/**
	 * The path is absolute, so the folder passed to KindProces.start and the -Dcalvetra.db path
	 * stay the same wherever the test runs from.
	 */
	private static final File MAP = new File("job4").getAbsoluteFile();
	private static final File OPSLAG = new File(MAP, "db");

	@AfterEach
	void ruimOp() throws Exception {
		KindProces.wis(MAP);
	}

	@Test
	void installatiesEnEmailConfigs() throws Exception {
		versie("BL99-TESTPC", "Build: 2025-11-02 10:15");
		versie("BL99-LABO", "Build: 2024-03-01 09:00");
		versie("BL98-Bureau-PC", "Build: 2024-05-01 09:00");
		// Only BL99 gets a name from the club list, so the BL98 header has no name part.
		schrijf("data/KBBBClubs.json", "[{\"id\": \"BL99\", \"naam\": \"De Testers\"}]");
		email("BL99", "&lt;be.calvetra.scorebord.domain.Emails&gt;&lt;emailClub&gt;club@test.be&lt;/emailClub&gt;&lt;/be.calvetra.scorebord.domain.Emails&gt;");

		KindProces.Resultaat theRun = kies("1");
		assertEquals(0, theRun.code, theRun.toString());
		assertTrue(theRun.uit.contains("Maak je keuze:\n\nBL98\n-----"), theRun.toString());
		// Machine names are padded to 18 characters: "Bureau-PC" has 9, so 9 spaces follow. WERD
		// VERWIJDERD comes right after the version.
		assertTrue(theRun.uit.contains("Bureau-PC         Build: 2024-05-01 09:00WERD VERWIJDERD !\n"), theRun.toString());
		assertTrue(theRun.uit.contains("\nBL99 : De Testers : club@test.be\n-----"), theRun.toString());
		assertTrue(theRun.uit.contains("LABO              Build: 2024-03-01 09:00WERD VERWIJDERD !\n"), theRun.toString());
		assertTrue(theRun.uit.contains("TESTPC            Build: 2025-11-02 10:15\n"), theRun.toString());
		// The files on disk confirm what option 1 reported: the two marked records are gone and
		// TESTPC remains.
		assertFalse(new File(OPSLAG, "versies/BL99-LABO.xml").exists());
		assertFalse(new File(OPSLAG, "versies/BL98-Bureau-PC.xml").exists());
		assertTrue(new File(OPSLAG, "versies/BL99-TESTPC.xml").exists());

		// option 2 lists every readable configuration; an unreadable one only prints its stack trace
		email("BL97", "geen xml");
		email("BL98", "&lt;be.calvetra.scorebord.domain.Emails&gt;&lt;emailClub&gt;ander@test.be&lt;/emailClub&gt;&lt;/be.calvetra.scorebord.domain.Emails&gt;");
		theRun = kies("2");
		assertEquals(0, theRun.code, theRun.toString());
		// BL97 adds no line to stdout, so the output ends with BL98 and then BL99. Its stack trace
		// goes to stderr.
		assertTrue(theRun.uit.endsWith("Maak je keuze:\nBL98  ander@test.be\nBL99  club@test.be\n"), theRun.toString());
		assertTrue(theRun.fout.contains("Exception"), theRun.toString());
	}

	private static KindProces.Resultaat kies(String aOptie) throws Exception {
		// Each choice needs a fresh child JVM because the program ends with System.exit.
		return KindProces.start(MAP, aOptie + "\n", Map.of(), List.of("-Dcalvetra.db=" + OPSLAG), "be.calvetra.scorebord.VersionManager");
	}

	private static void versie(String anId, String aVersie) throws Exception {
		// Ids must have a four-character club and one separator: "BL98-Bureau-PC" gives club BL98
		// and machine "Bureau-PC".
		String theClub = anId.substring(0, 4);
		schrijf("db/versies/" + anId + ".xml", "<be.calvetra.CalvetraVersion><_id>" + anId + "</_id><club>" + theClub + "</club><machine>"
				+ anId.substring(5) + "</machine><version>" + aVersie + "</version></be.calvetra.CalvetraVersion>");
	}

	private static void email(String aLicentie, String aXml) throws Exception {
		schrijf("db/emails/" + aLicentie + ".xml", "<be.calvetra.CalvetraSettings><_id>" + aLicentie + "</_id><xml>" + aXml
				+ "</xml></be.calvetra.CalvetraSettings>");
	}

	private static void schrijf(String aNaam, String aInhoud) throws Exception {
		File theFile = new File(MAP, aNaam);
		// Creates db/versies, db/emails or data as needed. The write replaces any earlier file of
		// the same name.
		theFile.getParentFile().mkdirs();
		Files.writeString(theFile.toPath(), aInhoud);
	}
}
