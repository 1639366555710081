/*
 * Enters matches of three regional leagues with the Klein230 table setting, taking calendars and
 * players from each league's own lists, and checks the filled fields and the screen reached. TDL
 * and TRVR read JSON lists set up in the test. ADL reads its lists from an in-process FTP server;
 * after the matches are marked played and the summary runs, the test waits for the result file the
 * program uploads there. F1 leads TDL to the finale selection screen and TRVR and ADL to the
 * ordinary one.
 */
package be.calvetra.scorebord.screen.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.kbbb.KbbbMatch;
import be.calvetra.kbbb.Speler;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.screen.PostProcessingScreen;
import be.calvetra.scorebord.screen.StatusScreen;
import be.calvetra.scorebord.screen.MatchSelectionFinaleScreen;
import be.calvetra.scorebord.screen.MatchSelectionScreen;
import be.calvetra.scorebord.screen.MatchStartScreen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/** The regional leagues TDL, TRVR and ADL on small tables, with their calendars and players from the league data. */
class RegionaleLigaInvoerTest extends AbstractInvoerTest {

	@Override
	protected String settingsXml() {
		// Every test here runs with biljart Klein230 instead of Match; if the base settings lack
		// that exact element, the replace changes nothing.
		return super.settingsXml().replace("<biljart>Match</biljart>", "<biljart>Klein230</biljart>");
	}

	@Test
	void tdlEnTrvrUitDeKalender() throws Exception {
		data("TDLKalender", "[{\"id\":\"123 - B\",\"datum\":\"01-02-2999\",\"thuisLicentie\":\"T01\",\"thuisPloeg\":\"Testclub A\",\"bezoekersLicentie\":\"T05\",\"bezoekersPloeg\":\"De Ster A\"}]");
		data("TDLClubs", "[{\"id\":\"T01\",\"naam\":\"Testclub\"},{\"id\":\"T05\",\"naam\":\"De Ster\"}]");
		data("TDLDatabase", "[{\"licentie\":\"5001\",\"naam\":\"Stan Ster\",\"club\":\"De Ster\",\"teSpelen\":[0,0,30,0,0,0,30,0]},"
				+ "{\"licentie\":\"5002\",\"naam\":\"Mia Ster\",\"club\":\"De Ster\",\"teSpelen\":[0,0,25,0,0,0,25,0]}]");
		// The two TRVR matches are listed latest first with yyyy-MM-dd dates; the picker shows
		// them sorted and reformatted.
		data("TRVRKalender", "[{\"id\":\"T-7\",\"datum\":\"2999-03-07\",\"thuisLicentie\":\"TRVR-2\",\"thuisPloeg\":\"Testclub 1\",\"bezoekersLicentie\":\"TRVR-1\",\"bezoekersPloeg\":\"Biljart Oost 2\"},"
				+ "{\"id\":\"T-3\",\"datum\":\"2999-01-10\",\"thuisLicentie\":\"TRVR-2\",\"thuisPloeg\":\"Testclub 1\",\"bezoekersLicentie\":\"TRVR-1\",\"bezoekersPloeg\":\"Biljart Oost 1\"}]");
		// 6003 belongs to Testclub and has no te spelen; the player picker leaves it out.
		data("TRVRDatabase", "[{\"licentie\":\"6001\",\"naam\":\"Guy Oost\",\"club\":\"Biljart Oost\",\"teSpelen\":[0,0,22,0,0,0,22,0]},"
				+ "{\"licentie\":\"6002\",\"naam\":\"Dirk Oost\",\"club\":\"Biljart Oost\",\"teSpelen\":[0,0,18,0,0,0,18,0]},{\"licentie\":\"6003\",\"naam\":\"Jef Thuis\",\"club\":\"Testclub\"}]");
		ploegen(ploeg("TDL", "Testclub A", "T01", "Driebanden", "7001:Jan Peeters:20", "7002:Piet Janssens:20", "7003:Karel Mertens:20"),
				ploeg("TRVR", "Testclub 1", "TRVR-2", "Driebanden", "7001:Jan Peeters:20", "7002:Piet Janssens:20", "7003:Karel Mertens:20"));

		// TDL: the reeks comes from the match id; the visitors' names and te spelen by licence
		toon(new MatchStartScreen(MatchTypeEnum.TDL));
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MatchInputTDLScreen.class, scherm());
		focus("txfMatchId");
		MatchDialog theKalender = f4(MatchDialog.class);
		assertEquals(1, wachtOpRijen(theKalender).size());
		kies(theKalender, KeyCode.ENTER);
		assertEquals("123 - B", tekst("txfMatchId"));
		// Reeks B comes from the text after the dash in "123 - B".
		assertEquals("B", tekst("txfReeks"));
		assertEquals("De Ster A", tekst("txfPloegB"));
		for (int i = 1; i <= 3; i++) {
			// Slots 1 to 3 get 5001, 5002 and 5002; two moves per slot pass the name and te spelen
			// fields, which then hold 25 for 5002.
			vul("txfLic" + i + "B", "500" + Math.min(i, 2));
			volgend();
			volgend();
		}
		assertEquals("Mia Ster", tekst("txfSp2B"));
		assertEquals("25", tekst("txfTsp2B"));
		druk(KeyCode.F1);
		assertEquals("", fout());
		assertInstanceOf(MatchSelectionFinaleScreen.class, scherm());

		// TRVR: the calendar in date order with the dates as dd-MM-yyyy; the visitors from the synthesised club TRVR-1
		toon(new MatchStartScreen(MatchTypeEnum.TRVR));
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MatchInputTRVRScreen.class, scherm());
		focus("txfMatchId");
		theKalender = f4(MatchDialog.class);
		// T-3 of 2999-01-10 comes before T-7 of 2999-03-07, each date shown as dd-MM-yyyy.
		assertEquals(List.of("T-3 10-01-2999", "T-7 07-03-2999"),
				wachtOpRijen(theKalender).stream().map(m -> ((KbbbMatch) m).getId() + " " + ((KbbbMatch) m).getDatum()).toList());
		kies(theKalender, KeyCode.ENTER);
		assertEquals("T-3", tekst("txfMatchId"));
		// No TRVR club list is set up, yet the visitors' number TRVR-1 is filled from the
		// calendar.
		assertEquals("TRVR-1", tekst("txfNr2"));
		focus("txfLic1");
		SpelerDialog theSpelers = f4(SpelerDialog.class);
		// Only Biljart Oost players appear, sorted by name.
		assertEquals(List.of("Dirk Oost", "Guy Oost"), rijen(theSpelers).stream().map(s -> ((Speler) s).getNaam()).toList());
		kies(theSpelers, KeyCode.ENTER);
		assertEquals("6002", tekst("txfLic1"));
		assertEquals("18", tekst("txfTsp1"));
		vul("txfLic2", "6001");
		volgend();
		assertEquals("Guy Oost", tekst("txfSp2"));
		vul("txfTsp2", "22");
		// Licence 0 leaves slot 3 absent, and F1 still passes.
		vul("txfLic3", "0");
		volgend();
		druk(KeyCode.F1);
		assertEquals("", fout());
		assertInstanceOf(MatchSelectionScreen.class, scherm());
		assertEquals("T-3", controller.getModel().getMatchId());
		// Match 0 holds visitor 1, 6002, with the 18 taken from the picker.
		assertEquals(18, controller.getModel().getMatches().get(0).getTeSpelen2());
	}

	/**
	 * ADL: players and calendar from the league's FTP server (/out), the licence check against them, and the result sent to /in
	 * after the summary sheet. The server listens on loopback port 21, where the program's FTP client connects.
	 */
	@Test
	void adlViaFtp() throws Exception {
		FakeFtpServer theServer = new FakeFtpServer();
		theServer.setServerControlPort(21);
		theServer.addUserAccount(new UserAccount("<FTP_USER>", "<FTP_PASSWORD>", "/"));
		UnixFakeFileSystem theFiles = new UnixFakeFileSystem();
		theFiles.add(new DirectoryEntry("/in"));
		StringBuilder theSpelers = new StringBuilder();
		// For i 1 to 4 this adds home player 10i in team 11 and away player 20i in team 12; each
		// entry begins with a comma, which substring(1) drops before the list is wrapped in
		// brackets.
		for (int i = 1; i <= 4; i++)
			theSpelers.append(",{\"Speler_ID\":10" + i + ",\"Voornaam\":\"Thuis\",\"Familienaam\":\"Speler" + i + "\",\"TSP\":20,\"Ploeg_ID\":11,\"Ploegnaam\":\"Testclub A\"}"
					+ ",{\"Speler_ID\":20" + i + ",\"Voornaam\":\"Uit\",\"Familienaam\":\"Speler" + i + "\",\"TSP\":15,\"Ploeg_ID\":12,\"Ploegnaam\":\"De Ster B\"}");
		theFiles.add(new FileEntry("/out/Gegevens_Spelers.json", "[" + theSpelers.substring(1) + "]"));
		// One match, 4200, with team 11 at home against team 12, afdeling B.
		theFiles.add(new FileEntry("/out/Kalender.json", "[{\"Ontmoeting_ID\":4200,\"Ontmoeting_Thuisploeg_ID\":11,\"Ontmoeting_Uitploeg_ID\":12,"
				+ "\"Ontmoeting_Datum\":\"2999-02-01\",\"Thuisploeg_Afdeling\":\"B\"}]"));
		theServer.setFileSystem(theFiles);
		theServer.start();
		// The cache folder inside BASIS, deleted in the finally block.
		File theCache = new File(BASIS, "C:\\temp");
		try {
			ploegen(ploeg("ADL", "Testclub A", "11", "Driebanden", "101:Speler1 Thuis:20", "102:Speler2 Thuis:20", "103:Speler3 Thuis:20", "104:Speler4 Thuis:20"));
			toon(new MatchStartScreen(MatchTypeEnum.ADL));
			druk(KeyCode.DIGIT1);
			assertInstanceOf(MatchInputADLScreen.class, scherm());
			focus("txfMatchId");
			MatchDialog theKalender = f4(MatchDialog.class);
			// The picker shows the id as afdeling plus number, B-4200, with the date turned into
			// dd-MM-yyyy.
			assertEquals(List.of("B-4200 01-02-2999"),
					wachtOpRijen(theKalender).stream().map(m -> ((KbbbMatch) m).getId() + " " + ((KbbbMatch) m).getDatum()).toList());
			kies(theKalender, KeyCode.ENTER);
			// The field keeps only the number 4200; afdeling B goes to its own field.
			assertEquals("4200", tekst("txfMatchId"));
			assertEquals("B", tekst("txfAfdeling"));
			assertEquals("De Ster B", tekst("txfPloeg2"));
			assertEquals("104", tekst("txfLic4T"), "the home team of the match");
			focus("txfLic1");
			SpelerDialog theDialoog = f4(SpelerDialog.class);
			// Only team 12's players, 201 to 204, are offered for the visitors.
			assertEquals(List.of("201", "202", "203", "204"), rijen(theDialoog).stream().map(sp -> ((Speler) sp).getLicentie()).toList());
			kies(theDialoog, KeyCode.ENTER);
			assertEquals("Speler1 Uit", tekst("txfSp1"));
			for (int i = 2; i <= 4; i++) {
				// Slots 2 to 4 get 202, 203 and 999; 999 is not in the player list and causes the
				// refusal below, even though a name is typed for it.
				vul("txfLic" + i, (i == 4 ? "999" : "20" + i));
				volgend();
				vul("txfTsp" + i, "15");
			}
			vul("txfSp4", "Onbekend");
			vul("txfTsp1", "15");
			vul("txfOefenMatch", "N");
			druk(KeyCode.F1);
			assertEquals("Licentie is niet correct.  Deze bestaat niet in ADL.  Druk op F4 om uit de lijst te kiezen.", fout());
			// With 204 the licence check passes and F1 reaches the selection screen.
			vul("txfLic4", "204");
			druk(KeyCode.F1);
			assertInstanceOf(MatchSelectionScreen.class, scherm());

			// the four matches are played; the summary sheet sends the result
			for (Match theMatch : controller.getModel().getMatches()) {
				// Each side makes 15 in two turns and every match is stopped, so all four count as
				// played.
				theMatch.setBeurten1(new ArrayList<>(List.of(7, 8)));
				theMatch.setBeurten2(new ArrayList<>(List.of(3, 12)));
				theMatch.setStop(true);
			}
			toon(new MatchSelectionScreen());
			// Pressing 9 on the selection screen opens PostProcessingScreen, from which the result
			// is sent.
			druk(KeyCode.DIGIT9);
			assertInstanceOf(PostProcessingScreen.class, scherm());
			// The test polls the fake file system with a limit of 60 for the upload, then with a
			// limit of 30 for the status screen.
			wachtOp(() -> theFiles.exists("/in/4200.json"), 60);
			wachtOp(() -> scherm() instanceof StatusScreen, 30);
			String theJson = new String(((FileEntry) theFiles.getEntry("/in/4200.json")).createInputStream().readAllBytes());
			// The uploaded JSON must name the match and visiting player 204, the licence entered
			// in place of 999.
			assertTrue(theJson.contains("\"Ontmoeting_ID\":4200") && theJson.contains("\"Speler_Uit_ID\":204"), theJson);
		} finally {
			// Stopping the server in finally frees port 21 even when an assertion fails.
			theServer.stop();
			// The two cached files are deleted before their folder, since File.delete removes only
			// an empty directory.
			for (File theFile : new File[] { new File(BASIS, "C:\\temp\\Gegevens_Spelers.json"), new File(BASIS, "C:\\temp\\Kalender.json"), theCache })
				theFile.delete();
		}
	}
}
