/*
 * Writes tournament match and poule records into a store folder and points calvetra.db at it. It
 * then calls the three StateUtil steps in turn: save the match score, carry the winner forward,
 * and read the next date. Each step is checked by reading the resulting XML records as text. Later
 * steps read records that the fixtures prepared, so the order of steps matters. The folder is
 * removed before the test starts and again in finally.
 */
package be.calvetra.scorebord.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.scorebord.AbstractScoreBordTest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * The tournament results that the program writes to the central store
 * only for licence AL21 (PostProcessingMatchScreen, SamenvattingsbladTornooi), so no key path
 * reaches them here and the StateUtil methods those screens call are called directly: the match
 * score, the winner carried into the next match and the poules, and the date of the next match.
 */
class TornooiOpslagTest extends AbstractScoreBordTest {

	@Test
	void tornooiMatchWinnaarEnVolgendeDatumInDeOpslag() throws Exception {
		File theOpslag = new File(BASIS, "calvetra-db-tornooi");
		verwijder(theOpslag);
		// All dates are built as dd/MM plus the current year.
		String theJaar = "" + new GregorianCalendar().get(Calendar.YEAR);
		schrijf("calvetra-db-tornooi/tornooimatchen/Q91_1.xml", tornooiMatch("Q91_1", "01/01/" + theJaar, "JAN PEETERS", "ELS CLAES"));
		// The next match Q92_1 has a placeholder for its first player, and poule Q93 has one in
		// slot 3. Carrying the winner must replace both.
		schrijf("calvetra-db-tornooi/tornooimatchen/Q92_1.xml", tornooiMatch("Q92_1", "05/01/" + theJaar, "Winnaar Q91", "PIET MAES"));
		schrijf("calvetra-db-tornooi/poules/Q91.xml", poule("Q91", "ELS CLAES", "JAN PEETERS", ""));
		schrijf("calvetra-db-tornooi/poules/Q93.xml", poule("Q93", "MIA JANS", "", "Winnaar Q91"));
		// The property is set only after the fixtures are written. StateUtil reads it when it is
		// called.
		System.setProperty("calvetra.db", theOpslag.getPath());
		try {
			MatchModel theModel = StateUtil.getMatchModel(MatchTypeEnum.TORNOOI, true);
			theModel.setMatchId("Q91");
			theModel.setDatum("01/01/" + theJaar);
			Match theMatch = theModel.getMatches().get(1);
			theMatch.setLicentie1("1001");
			theMatch.setNaam1("JAN PEETERS");
			theMatch.setTeSpelen1(30);
			theMatch.setNaam2("ELS CLAES");
			// Player 1 scores 20 + 10 = 30 in 2 turns with a highest run of 20. Player 2 scores 4
			// + 0 = 4. These are the four numbers checked in Q91_2.
			theMatch.setBeurten1(new ArrayList<>(Arrays.asList(20, 10)));
			theMatch.setBeurten2(new ArrayList<>(Arrays.asList(4, 0)));
			StateUtil.saveTornooiMatch(theModel, theMatch);
			String theScore = lees("tornooimatchen/Q91_2.xml");
			assertTrue(theScore.contains("<score1>30</score1>") && theScore.contains("<beurten1>2</beurten1>") && theScore.contains("<hr1>20</hr1>")
					&& theScore.contains("<score2>4</score2>") && theScore.contains("<datum>01/01/" + theJaar + "</datum>"), theScore);

			// Gives the winner's licence, name, team and target of 30. Q92_1 takes the first three
			// into slot 1 and keeps its player 2.
			StateUtil.saveTornooiMatchWinnaar("Q91", "1001", "JAN PEETERS", "De Ster", 30);
			String theVolgende = lees("tornooimatchen/Q92_1.xml");
			assertTrue(theVolgende.contains("<lic1>1001</lic1>") && theVolgende.contains("<speler1>JAN PEETERS</speler1>")
					&& theVolgende.contains("<teSpelen1>30</teSpelen1>") && theVolgende.contains("<speler2>PIET MAES</speler2>"), theVolgende);
			String thePoule = lees("poules/Q91.xml");
			// The winner is in slot 2 of poule Q91, so winnaar2 is set and winnaar1 is not.
			assertTrue(thePoule.contains("<winnaar2>true</winnaar2>") && !thePoule.contains("<winnaar1>true"), thePoule);
			String theVolgendePoule = lees("poules/Q93.xml");
			// The placeholder in slot 3 of Q93 gets the winner's name and team.
			assertTrue(theVolgendePoule.contains("<speler3>JAN PEETERS</speler3>") && theVolgendePoule.contains("<ploeg3>De Ster</ploeg3>"), theVolgendePoule);

			// The next date of Q91 is the datum of the Q92_1 record.
			assertEquals("05/01/" + theJaar, StateUtil.getNextMatchDate("Q91"));
		} finally {
			System.clearProperty("calvetra.db");
			verwijder(theOpslag);
		}
	}

	private static void verwijder(File aMap) throws Exception {
		// Files.walk throws on a missing folder, so the walk only runs when the folder exists.
		if (aMap.exists())
			try (Stream<Path> thePaden = Files.walk(aMap.toPath())) {
				// Reverse order deletes children before their folders.
				thePaden.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
	}

	private static String lees(String aRecord) throws Exception {
		return Files.readString(new File(BASIS, "calvetra-db-tornooi/" + aRecord).toPath());
	}

	private static String tornooiMatch(String anId, String aDatum, String aSpeler1, String aSpeler2) {
		return "<be.calvetra.TornooiMatch><_id>" + anId + "</_id><datum>" + aDatum + "</datum><speler1>" + aSpeler1 + "</speler1><speler2>"
				+ aSpeler2 + "</speler2></be.calvetra.TornooiMatch>";
	}

	private static String poule(String anId, String aSpeler1, String aSpeler2, String aSpeler3) {
		return "<be.calvetra.Poule><_id>" + anId + "</_id><speler1>" + aSpeler1 + "</speler1><speler2>" + aSpeler2 + "</speler2><speler3>"
				+ aSpeler3 + "</speler3></be.calvetra.Poule>";
	}
}
