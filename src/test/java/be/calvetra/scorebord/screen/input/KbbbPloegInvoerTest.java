/*
 * Drives the KBBB team input screens as a user would, with key presses, F4 pickers and typed
 * fields, and checks both the filled fields and the MatchModel the controller holds after F1. Each
 * test first sets up the federation lists as JSON and the home teams, then opens MatchStartScreen
 * for one match type and presses 1 to reach its input screen. The BWM test changes the club
 * licence in the settings to AB12. The static FederatieHelper.isBWMAntwerpen flag is reset after
 * every test.
 */
package be.calvetra.scorebord.screen.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import be.calvetra.kbbb.KbbbMatch;
import be.calvetra.kbbb.Speler;
import be.calvetra.scorebord.domain.FederatieHelper;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.screen.ConfirmTestMatchScreen;
import be.calvetra.scorebord.screen.MatchSelectionNI5KScreen;
import be.calvetra.scorebord.screen.MatchSelectionScreen;
import be.calvetra.scorebord.screen.MatchStartScreen;

import java.util.List;

import javafx.event.Event;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The KBBB team input screens (NIDM, BWM, ALEXIS/MIXTE/CLASSICS, NI5K), their F4 pickers and auto-fill from the
 * federation data, the NIDM match-id check and the Antwerp te-spelen conversion of BWM.
 */
class KbbbPloegInvoerTest extends AbstractInvoerTest {

	@Test
	void nidmMatchUitKalenderEnSpelersUitDeLijsten() throws Exception {
		// The calendar holds three matches, but only the first two have BL99 as home licence;
		// N3C-202 has the club as visitor, which is why the picker further down lists just N2B-101
		// and N1-050. Those two matches carry the same four visitors in opposite order.
		data("KBBBNIDMKalender", "[{\"id\":\"N2B-101\",\"datum\":\"14-02-2999\",\"thuisLicentie\":\"BL99\",\"thuisPloeg\":\"Testclub 1\",\"bezoekersLicentie\":\"BL05\","
				+ "\"bezoekersPloeg\":\"De Ster 1\",\"bezoekersTeam\":[\"8001\",\"8002\",\"8003\",\"8004\"]},"
				+ "{\"id\":\"N1-050\",\"datum\":\"14-03-2999\",\"thuisLicentie\":\"BL99\",\"thuisPloeg\":\"Testclub 1\",\"bezoekersLicentie\":\"BL05\","
				+ "\"bezoekersPloeg\":\"De Ster 1\",\"bezoekersTeam\":[\"8004\",\"8003\",\"8002\",\"8001\"]},"
				+ "{\"id\":\"N3C-202\",\"datum\":\"15-02-2999\",\"thuisLicentie\":\"BL05\",\"thuisPloeg\":\"De Ster 1\",\"bezoekersLicentie\":\"BL99\",\"bezoekersPloeg\":\"Testclub 1\"}]");
		data("KBBBNIDMSpelers", "[{\"licentie\":\"8001\",\"naam\":\"Els Claes\"},{\"licentie\":\"8002\",\"naam\":\"Ann Wouters\"},"
				+ "{\"licentie\":\"8003\",\"naam\":\"Rik Maes\"},{\"licentie\":\"8004\",\"naam\":\"Tom Smet\"}]");
		// KBBBClubs has three clubs while KBBBNIDMClubs has two; the NIDM club picker below counts
		// 2 rows, so it reads the NIDM list and BL07 never appears there.
		data("KBBBClubs", "[{\"id\":\"BL99\",\"naam\":\"Testclub\"},{\"id\":\"BL05\",\"naam\":\"De Ster\"},{\"id\":\"BL07\",\"naam\":\"Geen NIDM\"}]");
		data("KBBBNIDMClubs", "[{\"id\":\"BL99\",\"naam\":\"Testclub\"},{\"id\":\"BL05\",\"naam\":\"De Ster\"}]");
		// Two of these players belong to Testclub and one to De Ster; the home player picker shows
		// only the two Testclub players.
		data("KBBBDatabase", "[{\"licentie\":\"7005\",\"naam\":\"Wim Wils\",\"club\":\"Testclub\"},{\"licentie\":\"7006\",\"naam\":\"Bart Aerts\",\"club\":\"Testclub\"},"
				+ "{\"licentie\":\"8009\",\"naam\":\"Jo Vos\",\"club\":\"De Ster\"}]");
		ploegen(ploeg("NIDM", "Testclub 1", "BL99", "Driebanden", "7001:Jan Peeters", "7002:Piet Janssens", "7003:Karel Mertens", "7004:Luc Dierckx"));

		toon(new MatchStartScreen(MatchTypeEnum.NIDM));
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MatchInputNIDMScreen.class, scherm());
		// Player 3 of the home team given to ploegen is licence 7003, so the third home licence
		// field is already filled when the screen opens.
		assertEquals("7003", tekst("txfLic3T"), "home team from ploegen.xml");

		// a home player from the club's players (F4, typing the start of the name), another by licence (auto-fill on the name)
		focus("txfLic2T");
		SpelerDialog theSpelers = f4(SpelerDialog.class);
		// The names come sorted, and the De Ster player is left out.
		assertEquals(List.of("Bart Aerts", "Wim Wils"), rijen(theSpelers).stream().map(s -> ((Speler) s).getNaam()).toList());
		// A KEY_RELEASED event for W is fired at the dialog on the FX thread; the selection should
		// then move to the first name starting with W, which is row 1.
		fx(() -> Event.fireEvent(theSpelers, new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.W, false, false, false, false)));
		TableView<?> theTabel = (TableView<?>) theSpelers.getScene().getRoot().lookup(".table-view");
		// The move is checked by polling, with a limit of 5 passed to wachtOp, rather than read at
		// once.
		wachtOp(() -> theTabel.getSelectionModel().getSelectedIndex() == 1, 5);
		kies(theSpelers, KeyCode.ENTER);
		assertEquals("7005", tekst("txfLic2T"));
		assertEquals("Wim Wils", tekst("txfSp2T"));
		vul("txfLic4T", "7006");
		// Leaving the licence field with 7006 fills the name from the club's players.
		volgend();
		assertEquals("Bart Aerts", tekst("txfSp4T"));

		// the visiting club from the NIDM clubs (F4), a match id typed by hand: refused
		focus("txfNr2");
		PloegDialog theClubs = f4(PloegDialog.class);
		assertEquals(2, rijen(theClubs).size());
		kies(theClubs, KeyCode.ESCAPE);
		// Every other field below gets a value, so the refusal on F1 is tied to the match id
		// N2B-999, which is not in the calendar.
		vul("txfMatchId", "N2B-999");
		vul("txfAfdeling", "2");
		vul("txfReeks", "B");
		vul("txfNr2", "BL05");
		vul("txfPloeg2", "De Ster 1");
		for (int i = 1; i <= 4; i++)
			vul("txfLic" + i, "8009");
		for (int i = 1; i <= 4; i++)
			vul("txfSp" + i, "Jo Vos");
		druk(KeyCode.F1);
		assertEquals("Match ID is niet geldig.  Kies deze uit de lijst met de F4 toets.", fout());
		// The error keeps the input screen open.
		assertInstanceOf(MatchInputNIDMScreen.class, scherm());

		// the match from the calendar (home matches only) fills afdeling, reeks and the visitors
		focus("txfMatchId");
		MatchDialog theKalender = f4(MatchDialog.class);
		// wachtOpRijen waits until the rows are there; they keep the calendar's own order.
		assertEquals(List.of("N2B-101", "N1-050"), wachtOpRijen(theKalender).stream().map(m -> ((KbbbMatch) m).getId()).toList());
		kies(theKalender, KeyCode.ENTER);
		assertEquals("N2B-101", tekst("txfMatchId"));
		assertEquals("2", tekst("txfAfdeling"));
		assertEquals("B", tekst("txfReeks"));
		// N2B-101 is afdeling 2, reeks B, and the clock field becomes N; compare J for afdeling 1
		// further down.
		assertEquals("N", tekst("txfKlok"));
		assertEquals("De Ster 1", tekst("txfPloeg2"));
		// The bezoekersTeam of N2B-101 is 8001 to 8004 in order, so slot 3 gets 8003 with its name
		// from KBBBNIDMSpelers.
		assertEquals("8003", tekst("txfLic3"));
		assertEquals("Rik Maes", tekst("txfSp3"));

		druk(KeyCode.F1);
		assertInstanceOf(MatchSelectionScreen.class, scherm());
		MatchModel theModel = controller.getModel();
		assertEquals("N2B-101", theModel.getMatchId());
		// Names in the model are upper-cased; match 1 pairs the second home player, taken from the
		// picker, with the second visitor.
		assertEquals("WIM WILS", theModel.getMatches().get(1).getNaam1());
		// Match 3 has the fourth visitor, 8004, as its player 2.
		assertEquals("TOM SMET", theModel.getMatches().get(3).getNaam2());
		assertEquals(35, theModel.getMatches().get(2).getTeSpelen2(), "afdeling 2, third player");
		// Afdeling 2 with clock N gives no shot limit, stored as 0.
		assertEquals(0, theModel.getMaximumShotDuration());

		// afdeling 1 always plays reeks A with the 40 s shot clock
		toon(new MatchStartScreen(MatchTypeEnum.NIDM));
		druk(KeyCode.DIGIT1);
		focus("txfMatchId");
		MatchDialog theKalender1 = f4(MatchDialog.class);
		wachtOpRijen(theKalender1);
		// Row 1 of the calendar is N1-050; it is selected directly on the table instead of by
		// arrow key.
		fx(() -> ((TableView<?>) theKalender1.getScene().getRoot().lookup(".table-view")).getSelectionModel().select(1));
		kies(theKalender1, KeyCode.ENTER);
		// The id N1-050 carries no reeks letter, yet reeks A is filled, together with J for the
		// clock.
		assertEquals("1 A J", tekst("txfAfdeling") + " " + tekst("txfReeks") + " " + tekst("txfKlok"));
		druk(KeyCode.F1);
		assertInstanceOf(MatchSelectionScreen.class, scherm());
		assertEquals(40, controller.getModel().getMaximumShotDuration());
		// N1-050 lists its visitors in reverse, 8004 first, so match 0 has 8004 as player 2.
		assertEquals("8004", controller.getModel().getMatches().get(0).getLicentie2());
	}

	@AfterEach
	void nietMeerAntwerpen() {
		// The flag is static, so it outlives the test that turned it on; resetting it after each
		// test keeps the other tests out of Antwerp mode.
		FederatieHelper.isBWMAntwerpen = false;
	}

	/**
	 * BWM in the Antwerp region: the calendar and players come from the region's web API; the te spelen of a DM match (3-band,
	 * match table) is converted when the calendar fills the visitors, in the picker and in the auto-fill.
	 */
	@Test
	void bwmAntwerpenKalenderEnTeSpelenOmgerekend() throws Exception {
		// Replacing BL99 by AB12 in the settings makes the club the AB12 entry of the Antwerp
		// clubs list below.
		schrijf("settings.xml", settingsXml().replace("BL99", "AB12"));
		proxyVolgensDeLicentie(MatchTypeEnum.BWM);
		data("KBBBAntwerpenClubs", "[{\"id\":\"AB12\",\"naam\":\"Testclub\"},{\"id\":\"AB05\",\"naam\":\"De Ster\"}]");
		// Player 8002 has the club id AB05 while the others have the name De Ster; the picker
		// below lists all three, so a player's club matches by id or by name. 7009 belongs to the
		// home club.
		data("KBBBAntwerpenSpelers", "[{\"licentie\":\"8001\",\"naam\":\"Els Claes\",\"club\":\"De Ster\",\"teSpelen\":[0,0,0,0,0,0,50,0]},"
				+ "{\"licentie\":\"8002\",\"naam\":\"Ann Wouters\",\"club\":\"AB05\",\"teSpelen\":[0,0,0,0,0,0,27,0]},"
				+ "{\"licentie\":\"8003\",\"naam\":\"Rik Maes\",\"club\":\"De Ster\",\"teSpelen\":[0,0,0,0,0,0,16,0]},"
				+ "{\"licentie\":\"7009\",\"naam\":\"Ivo Thuis\",\"club\":\"Testclub\",\"teSpelen\":[0,0,0,0,0,0,50,0]}]");
		String theMatch = "\"datum\":\"14-02-2999\",\"thuisLicentie\":\"AB12\",\"thuisPloeg\":\"Testclub 1\",\"bezoekersLicentie\":\"AB05\",\"bezoekersPloeg\":\"De Ster 2\"";
		// Of the three matches only DM2-012 is listed: CL1-003 is not a DM match and DM3-020 has
		// AB05 as home licence.
		data("KBBBAntwerpenKalender", "[{\"id\":\"DM2-012\"," + theMatch + ",\"bezoekersTeam\":[\"8003\",\"8002\",\"8001\"]},{\"id\":\"CL1-003\"," + theMatch + "},"
				+ "{\"id\":\"DM3-020\"," + theMatch.replace("\"AB12\"", "\"AB05\"") + "}]");
		// The home te spelen after the second colon, 20 for player 1, is used unconverted, as the
		// model check at the end shows.
		ploegen(ploeg("BWM", "Testclub 1", "AB12", "Driebanden", "7001:Jan Peeters:20", "7002:Piet Janssens:18", "7003:Karel Mertens:15"));

		toon(new MatchStartScreen(MatchTypeEnum.BWM));
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MatchInputBWMScreen.class, scherm());
		assertEquals("Jan Peeters", tekst("txfSp1T"));
		// calendar: the club's match-table (DM) matches; the visitors by te spelen, 50 becomes 34 and 27 becomes 18
		focus("txfMatchId");
		MatchDialog theKalender = f4(MatchDialog.class);
		assertEquals(List.of("DM2-012"), wachtOpRijen(theKalender).stream().map(m -> ((KbbbMatch) m).getId()).toList());
		kies(theKalender, KeyCode.ENTER);
		// Reeks 2 is read from the DM2 part of the id.
		assertEquals("2", tekst("txfReeks"));
		assertEquals("AB05", tekst("txfNr2"));
		// The bezoekersTeam lists 8003, 8002, 8001, yet the slots come out 8001, 8002, 8003, by
		// raw te spelen 50, 27 and 16; the first two become 34 and 18, while 16 stays 16.
		assertEquals(List.of("8001 Els Claes 34", "8002 Ann Wouters 18", "8003 Rik Maes 16"),
				List.of(bezoeker(1), bezoeker(2), bezoeker(3)));

		// picker: the visiting club's players, converted
		focus("txfLic2");
		SpelerDialog theSpelers = f4(SpelerDialog.class);
		// Only the three De Ster players appear, 7009 of the home club does not; Enter takes the
		// first row, 8002.
		assertEquals(List.of("8002", "8001", "8003"), rijen(theSpelers).stream().map(s -> ((Speler) s).getLicentie()).toList());
		kies(theSpelers, KeyCode.ENTER);
		// The picked player lands with the converted 18, not the raw 27.
		assertEquals("8002 Ann Wouters 18", bezoeker(2));
		// auto-fill: name by licence, then the te spelen, converted
		vul("txfLic3", "8001");
		volgend();
		// After the second move slot 3 holds both the name and the converted te spelen, 34 from
		// 50.
		volgend();
		assertEquals("8001 Els Claes 34", bezoeker(3));

		// J marks a practice match, which routes F1 through ConfirmTestMatchScreen; pressing 1
		// there goes on to match selection.
		vul("txfOefenMatch", "J");
		druk(KeyCode.F1);
		assertEquals("", fout());
		assertInstanceOf(ConfirmTestMatchScreen.class, scherm());
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MatchSelectionScreen.class, scherm());
		MatchModel theModel = controller.getModel();
		assertEquals("DM2-012", theModel.getMatchId());
		// Match 2 holds the third visitor, 8001, with 34 converted from 50.
		assertEquals(34, theModel.getMatches().get(2).getTeSpelen2());
		// The home player keeps his 20 from ploegen, unconverted.
		assertEquals(20, theModel.getMatches().get(0).getTeSpelen1());
	}

	private String bezoeker(int aNr) throws Exception {
		// Joins licence, name and te spelen of visitor slot aNr with single spaces, so a whole
		// slot is compared in one assertion, such as "8002 <name> 18".
		return tekst("txfLic" + aNr) + " " + tekst("txfSp" + aNr) + " " + tekst("txfTsp" + aNr);
	}

	/** NI5K (to its own selection screen) and ALEXIS: each shows only its own home teams; visitors from the KBBB clubs and players. */
	@Test
	void ni5kEnAlexisMetKbbbSpelers() throws Exception {
		data("KBBBClubs", "[{\"id\":\"BL99\",\"naam\":\"Testclub\"},{\"id\":\"BL05\",\"naam\":\"De Ster\"}]");
		// Player 8002 has club DE STER in capitals, yet the NI5K picker lists it with the others,
		// so club names match regardless of case; 8003 has no te spelen list.
		data("KBBBDatabase", "[{\"licentie\":\"8001\",\"naam\":\"Els Claes\",\"club\":\"De Ster\",\"teSpelen\":[3,0,0,0,90,0,0,0]},"
				+ "{\"licentie\":\"8002\",\"naam\":\"Ann Wouters\",\"club\":\"DE STER\",\"teSpelen\":[2,0,0,0,80,0,0,0]},"
				+ "{\"licentie\":\"8003\",\"naam\":\"Rik Maes\",\"club\":\"De Ster\"},{\"licentie\":\"7009\",\"naam\":\"Ivo Thuis\",\"club\":\"Testclub\"}]");
		// Each home team shows only on its own screen: Kegelclub for NI5K, Alexisploeg for ALEXIS.
		ploegen(ploeg("NI5K", "Kegelclub", "BL99", "Kegel", "7001:Jan Peeters:2", "7002:Piet Janssens:2", "7003:Karel Mertens:2"),
				ploeg("ALEXIS", "Alexisploeg", "BL99", "Vrijspel", "7004:Luc Dierckx:60", "7005:Wim Wils:60", "7006:Bart Aerts:60"));

		toon(new MatchStartScreen(MatchTypeEnum.NI5K));
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MatchInputNI5KScreen.class, scherm());
		assertEquals("Kegelclub", tekst("txfPloeg1"));
		vul("txfMatchId", "K-12");
		vul("txfReeks", "A");
		vul("txfNr2", "BL05");
		volgend();
		assertEquals("De Ster", tekst("txfPloeg2"), "club name by number");
		vul("txfLic1", "8001");
		volgend();
		assertEquals("Els Claes", tekst("txfSp1"));
		vul("txfTsp1", "3");
		vul("txfLic2", "8003");
		volgend();
		vul("txfTsp2", "2");
		// Licence 0 marks an absent player; the name becomes AFWEZIG.
		vul("txfLic3T", "0");
		volgend();
		assertEquals("AFWEZIG", tekst("txfSp3T"), "home player 3 absent");
		focus("txfLic3");
		SpelerDialog theSpelers = f4(SpelerDialog.class);
		assertEquals(List.of("8002", "8001", "8003"), rijen(theSpelers).stream().map(s -> ((Speler) s).getLicentie()).toList(), "club by name");
		kies(theSpelers, KeyCode.ENTER);
		assertEquals("Ann Wouters", tekst("txfSp3"));
		// The te spelen 2 comes from the picked player's data.
		assertEquals("2", tekst("txfTsp3"));
		druk(KeyCode.F1);
		assertEquals("", fout());
		// NI5K goes to its own selection screen, not to MatchSelectionScreen.
		assertInstanceOf(MatchSelectionNI5KScreen.class, scherm());

		toon(new MatchStartScreen(MatchTypeEnum.ALEXIS));
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MatchInputMixteScreen.class, scherm());
		assertEquals("Alexisploeg", tekst("txfPloeg1"));
		vul("txfMatchId", "AX-3");
		vul("txfNr2", "BL05");
		vul("txfPloeg2", "De Ster");
		// For i 1 to 3 the licences are 8001, 8002 and 8002 (Math.min caps at 2) and the values
		// typed after two moves are 50, 100 and 150; the same licence in two slots still passes
		// F1.
		for (int i = 1; i <= 3; i++) {
			vul("txfLic" + i, "800" + Math.min(i, 2));
			volgend();
			volgend();
			typ("" + 50 * i);
		}
		assertEquals("Ann Wouters", tekst("txfSp2"));
		druk(KeyCode.F1);
		assertEquals("", fout());
		assertInstanceOf(MatchSelectionScreen.class, scherm());
		// Match 2 pairs home player 3 at 60 with visitor slot 3 at 150.
		assertEquals(60, controller.getModel().getMatches().get(2).getTeSpelen1());
		assertEquals(150, controller.getModel().getMatches().get(2).getTeSpelen2());
	}
}
