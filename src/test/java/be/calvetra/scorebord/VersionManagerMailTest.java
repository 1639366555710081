/*
 * Builds a store folder with the e-mail settings of two clubs and the version records of three
 * PCs, runs VersionManager with option 3 in its own JVM, and checks the first received mail: one
 * recipient, the subject with the club, the support reply-to and a signed body. Only the first
 * club gets mail, and its body names only its older PC. The store folder is deleted in finally,
 * whether or not the checks pass.
 */
package be.calvetra.scorebord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.scorebord.service.AbstractMailTest;

import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

/** Option 3: VersionManager mails each club that still runs an old build, listing those PCs. */
class VersionManagerMailTest extends AbstractMailTest {

	@Test
	void mailNaarClubsMetOudeVersie() throws Exception {
		File theStore = new File(BASIS, "versiebeheer-db");
		try {
			emails(theStore, "A123", "bestuur@kbc-a.example");
			emails(theStore, "B456", "bestuur@bc-b.example");
			versie(theStore, "A123-BAR-PC", "A123", "Build: 2024-03-02 10:00");
			versie(theStore, "A123-ZAAL", "A123", "Build: 2024-09-15 10:00");
			versie(theStore, "B456-PC1", "B456", "Build: 2024-10-01 10:00");
			// The child JVM reads "3" plus a newline as its menu choice, and gets the store path
			// and this JVM's S/MIME password as system properties.
			KindProces.Resultaat theRun = KindProces.start(BASIS, "3\n", Map.of(), List.of("-Dcalvetra.db=" + theStore.getPath(), "-Dcalvetra.smime.password=" + System.getProperty("calvetra.smime.password")), VersionManager.class.getName());
			assertEquals(0, theRun.code, theRun.toString());

			MimeMessage theMail = ontvangen(1)[0];
			assertEquals(List.of("bestuur@kbc-a.example"), geadresseerden());
			assertEquals("CALVETRA STATUS A123", theMail.getSubject());
			assertEquals(SUPPORT, adressen(theMail.getReplyTo()));
			String theTekst = (String) ondertekend(theMail).getContent();
			// The PC is named by its machine part, so "A123-BAR-PC" shows as "BAR-PC". The club's
			// newer PC must not appear.
			assertTrue(theTekst.contains("PC: BAR-PC met versie Build: 2024-03-02 10:00") && !theTekst.contains("ZAAL"), theTekst);
		} finally {
			FileUtils.deleteDirectory(theStore);
		}
	}

	private static void emails(File aStore, String aClub, String anAdres) throws Exception {
		// The Emails XML is escaped with &lt; and &gt; because it sits as text inside the xml
		// element of a settings record. The file name is the club id.
		FileUtils.writeStringToFile(new File(aStore, "emails/" + aClub + ".xml"), "<be.calvetra.CalvetraSettings><_id>" + aClub + "</_id><xml>"
				+ "&lt;be.calvetra.scorebord.domain.Emails&gt;&lt;emailClub&gt;" + anAdres + "&lt;/emailClub&gt;&lt;/be.calvetra.scorebord.domain.Emails&gt;"
				+ "</xml></be.calvetra.CalvetraSettings>", StandardCharsets.UTF_8);
	}

	private static void versie(File aStore, String anId, String aClub, String aVersie) throws Exception {
		// The machine is the part of the id after the first hyphen. An id without a hyphen gives
		// indexOf -1, so the whole id is used.
		FileUtils.writeStringToFile(new File(aStore, "versies/" + anId + ".xml"), "<be.calvetra.CalvetraVersion><_id>" + anId + "</_id><club>" + aClub
				+ "</club><machine>" + anId.substring(anId.indexOf('-') + 1) + "</machine><version>" + aVersie + "</version></be.calvetra.CalvetraVersion>",
				StandardCharsets.UTF_8);
	}
}
