/*
 * Starts a tournament day from an Excel plan and checks three things. A plan with no match dated
 * today is refused. Clubs are filled first from the club's own member list and then from the KBBB
 * players. An absent player's matches are replaced. The plan is written twice, first with only a
 * row from another day, then with a row dated today added.
 */
package be.calvetra.scorebord.screen.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.screen.MatchSelectionScreen;
import be.calvetra.scorebord.screen.MatchStartScreen;
import be.calvetra.scorebord.screen.SpelerAfwezigScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.Test;

/** A tournament day from the club's own Excel tournament plan (not the central-DB path of licence AL21). */
class TornooiInvoerTest extends AbstractInvoerTest {

	@Test
	void tornooiUitEigenExcelPlanning() throws Exception {
		// Today in the same dd-MM-yyyy form as the Datum column, so the second plan has a match on
		// whatever day the test runs.
		String theVandaag = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
		Object[] theHoofding = { "Match", "Datum", "Discipline", "Lic1", "Naam1", "Tsp1", "Lic2", "Naam2", "Tsp2", "Lic3", "Naam3", "Tsp3" };
		Object[] theAndereDag = { "P-0", "01-01-2000", "D", "101", "Ann Een", 20, "102", "Bob Twee", 18, "103", "Cas Drie", 15 };
		excel("tornooi_test.xlsx", theHoofding, theAndereDag);
		excel("leden_test.xlsx", new Object[] { "Licentie", "Naam", "Club" }, new Object[] { "101", "Ann Een", "Excelclub" });
		data("KBBBDatabase", "[{\"licentie\":\"102\",\"naam\":\"Bob Twee\",\"club\":\"De Ster\"}]");

		// the menu offers the tournament as soon as there is a plan; a plan without today's matches is refused
		toon(new MenuMainScreen());
		// 5 in the main menu leads to MatchStartScreen.
		druk(KeyCode.DIGIT5);
		assertInstanceOf(MatchStartScreen.class, scherm());
		druk(KeyCode.DIGIT1);
		assertEquals("Er zijn voor vandaag geen wedstrijden gepland", fout());

		// The plan is rewritten while MatchStartScreen stays open; pressing 1 again reads the new
		// file.
		excel("tornooi_test.xlsx", theHoofding, theAndereDag, new Object[] { "P-1", theVandaag, "Bandstoten", "101", "Ann Een", 20, "102", "Bob Twee", 18, "103", "Cas Drie", 15 });
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MatchInputTornooiScreen.class, scherm());
		assertEquals("Excelclub", tekst("txfPloeg1"), "club from the own member list first");
		// Licence 102 is not in the member list, so its club comes from the KBBB data.
		assertEquals("De Ster", tekst("txfPloeg2"), "then from the KBBB players");
		assertEquals("15", tekst("txfTsp3"));
		druk(KeyCode.F1);
		assertEquals("", fout());
		assertInstanceOf(MatchSelectionScreen.class, scherm());
		MatchModel theModel = controller.getModel();
		assertEquals("P-1", theModel.getMatchId());
		// Three players give the three round-robin pairings, in this order.
		assertEquals(List.of("101-102", "101-103", "102-103"), theModel.getMatches().stream().map(m -> m.getLicentie1() + "-" + m.getLicentie2()).toList());

		// a player is absent: his matches go, a return match of the first remaining one is added
		druk(KeyCode.DIGIT5);
		assertInstanceOf(SpelerAfwezigScreen.class, scherm());
		// 3 marks the third player absent: both matches with 103 go, and 101-102 gets the return
		// match 102-101, names upper-cased.
		druk(KeyCode.DIGIT3);
		assertInstanceOf(MatchSelectionScreen.class, scherm());
		assertEquals(List.of("ANN EEN-BOB TWEE", "BOB TWEE-ANN EEN"), controller.getModel().getMatches().stream().map(m -> m.getNaam1() + "-" + m.getNaam2()).toList());
	}
}
