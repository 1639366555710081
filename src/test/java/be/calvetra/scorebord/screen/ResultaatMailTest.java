/*
 * Brings finished matches to post-processing and inspects the mail that the SMTP server from
 * AbstractMailTest receives. Each test stores a match model as XStream XML in a backup file. It
 * then steps from the main menu to an input screen, where F1 continues with that stored match.
 * Once post-processing has run, it checks the recipients, the subject and the attachment names.
 * The tests wait for the StatusScreen before they end, so that post-processing has finished before
 * @AfterEach deletes its files.
 */
package be.calvetra.scorebord.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.print.MockData;
import be.calvetra.scorebord.screen.input.MatchInputNIDMScreen;
import be.calvetra.scorebord.screen.input.MatchInputSingleScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;
import be.calvetra.scorebord.service.AbstractMailTest;

import com.thoughtworks.xstream.XStream;

import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The result mails of both post-processing screens reach the club's SMTP server, signed, with the
 * sheets, Excel and JSON attached, to the federation, the club and (BCC) support. A DEMO licence
 * sends none.
 */
class ResultaatMailTest extends AbstractMailTest {

	/**
	 * Email settings fragment for this test: one federation address for NIDM results and one for
	 * national results. The NIDM test expects mail to the first and the ENKEL test to the second.
	 */
	@Override
	protected String emailsXml() {
		return "<emailBondNIDM>nidm@bond.example</emailBondNIDM><emailBondNationaal>nationaal@bond.example</emailBondNationaal>";
	}

	/**
	 * These files sit under the shared BASIS folder, so they are removed after each test to keep
	 * them out of later tests. File.delete simply returns false for a file a test never created.
	 */
	@AfterEach
	void ruimDataOp() {
		for (String theNaam : new String[] { "backups/match-backup-NIDM.xml", "backups/match-backup-ENKEL.xml", "data/KBBBNIDMKalender.json",
				"data/results/N3B07.json" })
			new File(BASIS, theNaam).delete();
	}

	@Test
	void samenvattingNIDM() throws Exception {
		MatchModel theModel = MockData.modelForSamenvattingsbladNIDM(false);
		// Setting stop on every match marks the whole NIDM encounter as played, so the selection
		// screen can go straight to the summary.
		theModel.getMatches().forEach(m -> m.setStop(true));
		schrijf("backups/match-backup-NIDM.xml", new XStream().toXML(theModel));
		// The calendar entry's id N3B07 reappears in the mail subject and as the N3B07.json
		// attachment.
		schrijf("data/KBBBNIDMKalender.json", "[{\"id\":\"N3B07\",\"datum\":\"01-01-2030\"}]");
		toon(new MenuMainScreen());
		druk(KeyCode.DIGIT1, KeyCode.DIGIT1, KeyCode.DIGIT9);
		// fout() is passed as the assertion message, so a failure shows the screen's error text.
		assertInstanceOf(MatchInputNIDMScreen.class, scherm(), fout());
		druk(KeyCode.F1);
		assertInstanceOf(MatchSelectionScreen.class, scherm(), fout());
		// Key 9 on the selection screen starts PostProcessingScreen, which sends the mail.
		druk(KeyCode.DIGIT9);
		assertInstanceOf(PostProcessingScreen.class, scherm());

		// Three messages are awaited, one for each of the three addresses that geadresseerden
		// lists; only the first is inspected.
		MimeMessage theMail = ontvangen(3)[0];
		assertEquals(List.of("nidm@bond.example", CLUB, SUPPORT), geadresseerden());
		// The double spaces around the match type are part of the subject as built.
		assertEquals("Testclub - Resultaat  N.I.D.M.  N3B07", theMail.getSubject());
		List<String> theBijlagen = bijlagen(theMail);
		assertTrue(theBijlagen.contains("N3B07.json") && theBijlagen.stream().anyMatch(b -> b.endsWith(".pdf")), "" + theBijlagen);
		wachtOp(() -> scherm() instanceof StatusScreen, 30);
	}

	@Test
	void wedstrijdbladEnkel() throws Exception {
		speelEnkel();
		MimeMessage theMail = ontvangen(3)[0];
		assertEquals(List.of("nationaal@bond.example", CLUB, SUPPORT), geadresseerden());
		assertEquals("Testclub - Resultaat  Individueel  1207", theMail.getSubject());
		List<String> theBijlagen = bijlagen(theMail);
		assertTrue(theBijlagen.stream().anyMatch(b -> b.startsWith("Wedstrijd_") && b.endsWith(".xls"))
				&& theBijlagen.stream().anyMatch(b -> b.endsWith(".pdf")), "" + theBijlagen);
		wachtOp(() -> scherm() instanceof StatusScreen, 30);
	}

	@Test
	void demoStuurtGeenResultaat() throws Exception {
		ScoreBord.license = licentie("DEMO");
		speelEnkel();
		wachtOp(() -> scherm() instanceof StatusScreen, 30);
		// This is checked only after the StatusScreen appears, when post-processing for the DEMO
		// run has completed.
		assertEquals(0, smtp.getReceivedMessages().length);
	}

	/** One ENKEL match to 1 point, restored from its backup, played and confirmed: it ends in the single-match post-processing. */
	private void speelEnkel() throws Exception {
		MatchModel theModel = MockData.modelForWedstrijdblad(false, 1, false);
		Match theMatch = theModel.getMatches().get(0);
		// The stored match is reset to unplayed: no turns and a target of 1 for each player, so a
		// single point finishes it.
		theMatch.setStop(false);
		theMatch.setBeurten1(new ArrayList<>());
		theMatch.setBeurten2(new ArrayList<>());
		theMatch.setTeSpelen1(1);
		theMatch.setTeSpelen2(1);
		// Printing on makes confirmation lead to PostProcessingMatchScreen; nabeurtNodig is
		// cleared as well.
		theModel.setPrinten(true);
		theModel.setNabeurtNodig(false);
		schrijf("backups/match-backup-ENKEL.xml", new XStream().toXML(theModel));
		toon(new MenuMainScreen());
		druk(KeyCode.DIGIT2, KeyCode.DIGIT1, KeyCode.DIGIT9);
		assertInstanceOf(MatchInputSingleScreen.class, scherm(), fout());
		druk(KeyCode.F1);
		assertInstanceOf(MatchRunningScreen.class, scherm(), fout());
		// Typing 1 and pressing ENTER scores that one point, which reaches the target and brings
		// up ConfirmMatchScreen.
		vulIn("1");
		druk(KeyCode.ENTER);
		wachtOp(() -> scherm() instanceof ConfirmMatchScreen, 5);
		// Key 1 confirms the result.
		druk(KeyCode.DIGIT1);
		wachtOp(() -> scherm() instanceof PostProcessingMatchScreen, 10);
	}
}
