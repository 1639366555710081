/*
 * Drives the input screens of seven other federations from start screen to match selection. Each
 * test first supplies that federation's data: JSON in data/, Excel workbooks, or Word files served
 * by a loopback HTTP server. It then writes ploegen.xml with the home team, presses 1 on the start
 * screen to reach the input screen, and fills the visitors through F4 pickers or by licence. F1
 * must then leave no error and show the selection screen. Each F4 is preceded by focus on the
 * field whose picker it opens, and each pick is followed by checks on the fields it filled.
 */
package be.calvetra.scorebord.screen.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import be.calvetra.kbbb.Club;
import be.calvetra.kbbb.KbbbMatch;
import be.calvetra.kbbb.Speler;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.screen.MatchSelectionScreen;
import be.calvetra.scorebord.screen.MatchStartScreen;

import java.io.ByteArrayOutputStream;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.jupiter.api.Test;

/** The input screens of the other federations (KLBB, KAVVV, ...) with their pickers on the federation data. */
class AndereFederatiesInvoerTest extends AbstractInvoerTest {

	/**
	 * Every test of this class runs with the billiard Klein230 instead of the harness's Match; the
	 * replace changes nothing if the harness settings lack that exact element.
	 */
	@Override
	protected String settingsXml() {
		return super.settingsXml().replace("<biljart>Match</biljart>", "<biljart>Klein230</biljart>");
	}

	@Test
	void klbbEnKavvvUitDeLijsten() throws Exception {
		// Closes each player object with eight te spelen of 25; the 25 later expected in txfTsp1,
		// and on the KAVVV model, comes from here.
		String theTeSpelen = ",\"teSpelen\":[25,25,25,25,25,25,25,25]}";
		data("KLBBKalender", "[{\"id\":\"3A-045\",\"datum\":\"05-03-2999\",\"thuisLicentie\":\"K01\",\"thuisPloeg\":\"Testclub 1\",\"bezoekersLicentie\":\"K05\",\"bezoekersPloeg\":\"De Ster 1\"}]");
		data("KLBBClubs", "[{\"id\":\"K01\",\"naam\":\"Testclub\"},{\"id\":\"K05\",\"naam\":\"De Ster\"}]");
		// Lode Ster's club is given by name and Bea Ster's by the number K05, yet both must show
		// in the visitors' picker; Jef Thuis of the home club must not, since vulBezoekers asserts
		// exactly the two names.
		data("KLBBDatabase", "[{\"licentie\":\"3001\",\"naam\":\"Lode Ster\",\"club\":\"De Ster\"" + theTeSpelen + ",{\"licentie\":\"3002\",\"naam\":\"Bea Ster\",\"club\":\"K05\"" + theTeSpelen
				+ ",{\"licentie\":\"3009\",\"naam\":\"Jef Thuis\",\"club\":\"Testclub\"" + theTeSpelen + "]");
		data("KAVVVClubs", "[{\"id\":\"V01\",\"naam\":\"Testclub\"},{\"id\":\"V05\",\"naam\":\"Den Hoek\"}]");
		data("KAVVVDatabase", "[{\"licentie\":\"4001\",\"naam\":\"Nand Hoek\",\"club\":\"Den Hoek\"" + theTeSpelen + ",{\"licentie\":\"4002\",\"naam\":\"Rita Hoek\",\"club\":\"Den Hoek\"" + theTeSpelen + "]");
		// Each entry is "licence:name:te spelen" for ploeg(); both home teams share this roster.
		String[] theThuis = { "7001:Jan Peeters:20", "7002:Piet Janssens:20", "7003:Karel Mertens:20", "7004:Luc Dierckx:20" };
		// The home numbers K01 and V01 are the ids the calendar and the club lists use for
		// Testclub.
		ploegen(ploeg("KLBB", "Testclub 1", "K01", "Driebanden", theThuis), ploeg("KAVVV", "Testclub V", "V01", "Vrijspel", theThuis));

		// KLBB: the match from the calendar (afdeling from its id), the visitors of the club (by number or name)
		toon(new MatchStartScreen(MatchTypeEnum.KLBB));
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MatchInputKLBBScreen.class, scherm());
		focus("txfMatchId");
		// The picker opens without waiting for it to close; wachtOpRijen then waits until the
		// calendar, read in the background, has filled its table.
		MatchDialog theKalender = f4(MatchDialog.class);
		assertEquals(List.of("3A-045"), wachtOpRijen(theKalender).stream().map(m -> ((KbbbMatch) m).getId()).toList());
		kies(theKalender, KeyCode.ENTER);
		// The afdeling is the part of the id before the dash: "3A-045" gives "3A".
		assertEquals("3A", tekst("txfAfdeling"));
		// The visitors' number comes from bezoekersLicentie of the chosen calendar entry.
		assertEquals("K05", tekst("txfNr2"));
		vulBezoekers("3001", "Bea Ster", "Lode Ster");
		druk(KeyCode.F1);
		assertEquals("", fout());
		assertInstanceOf(MatchSelectionScreen.class, scherm());
		// The id of the picked calendar entry reaches the model only through F1.
		assertEquals("3A-045", controller.getModel().getMatchId());

		// KAVVV: no calendar; the visiting club from the KAVVV clubs, then its players
		toon(new MatchStartScreen(MatchTypeEnum.KAVVV));
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MatchInputKAxxScreen.class, scherm());
		// With no KAVVV calendar the match id is typed instead of picked.
		vul("txfMatchId", "V-1");
		focus("txfNr2");
		PloegDialog theClubs = f4(PloegDialog.class);
		// All KAVVV clubs, the home club included, sorted by name.
		assertEquals(List.of("Den Hoek", "Testclub"), rijen(theClubs).stream().map(c -> ((Club) c).getNaam()).toList());
		kies(theClubs, KeyCode.ENTER);
		// ENTER takes the first row, Den Hoek, whose id V05 fills txfNr2.
		assertEquals("V05", tekst("txfNr2"));
		vulBezoekers("4002", "Nand Hoek", "Rita Hoek");
		druk(KeyCode.F1);
		assertEquals("", fout());
		assertInstanceOf(MatchSelectionScreen.class, scherm());
		// The first match's second player is visitor 1, whose 25 comes from the member data; only
		// visitor 2 had 30 typed.
		assertEquals(25, controller.getModel().getMatches().get(0).getTeSpelen2());
	}

	/** KBKB (its fixed clubs), OW and KASH (the club's own Excel member list, clubs numbered OW-n). */
	@Test
	void kbkbOwEnKashMetEigenLedenlijst() throws Exception {
		// Eight te spelen per member; rij() puts them after licence, name and club.
		Object[] theTeSpelen = { 25, 25, 25, 25, 25, 25, 25, 25 };
		// The first row is a plain header array, not a member row.
		excel("leden_test.xlsx", new Object[] { "Licentie", "Naam", "Club" }, rij("501", "Jos Bal", "Biljart Oost", theTeSpelen),
				rij("502", "Mon Keu", "Biljart Oost", theTeSpelen), rij("503", "Wim Krijt", "Testclub", theTeSpelen));
		String[] theThuis = { "7001:Jan Peeters:20", "7002:Piet Janssens:20", "7003:Karel Mertens:20", "7004:Luc Dierckx:20" };
		// The OW home team carries OW-2, the number the KASH picker later shows for Testclub.
		ploegen(ploeg("KBKB", "Testclub K", "BL99", "Driebanden", theThuis), ploeg("OW", "Testclub O", "OW-2", "Driebanden", theThuis));

		// KBKB: the visiting club from the fixed list, the players from the own list
		toon(new MatchStartScreen(MatchTypeEnum.KBKB));
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MatchInputKBKBScreen.class, scherm());
		vul("txfMatchId", "K-5");
		vul("txfAfdeling", "1");
		focus("txfNr2");
		PloegDialog theClubs = f4(PloegDialog.class);
		// Only the size of the fixed club list is pinned; its first row must have the id ZAF.
		assertEquals(15, rijen(theClubs).size());
		kies(theClubs, KeyCode.ENTER);
		assertEquals("ZAF", tekst("txfNr2"));
		// For each of three visitors: type the licence, and the typed return makes the screen look
		// it up and move on; the te spelen is then overwritten with 30.
		for (int i = 1; i <= 3; i++) {
			vul("txfLic" + i, "50" + i);
			volgend();
			vul("txfTsp" + i, "30");
		}
		// Licence 503 resolves to its name from the own list.
		assertEquals("Wim Krijt", tekst("txfSp3"));
		druk(KeyCode.F1);
		assertEquals("", fout());
		assertInstanceOf(MatchSelectionScreen.class, scherm());

		// OW: the players of the own list in the picker; at most 25 turns
		toon(new MatchStartScreen(MatchTypeEnum.OW));
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MatchInputOWScreen.class, scherm());
		vul("txfMatchId", "O-1");
		vul("txfPloeg2", "Biljart Oost");
		focus("txfLic1");
		SpelerDialog theSpelers = f4(SpelerDialog.class);
		// distinct() limits the check to which licences appear and in what order, however many
		// rows each has.
		assertEquals(List.of("501", "502", "503"), rijen(theSpelers).stream().map(sp -> ((Speler) sp).getLicentie()).distinct().toList());
		TableView<?> theTabel = (TableView<?>) theSpelers.getScene().getRoot().lookup(".table-view");
		// Column 3 of the picker holds the te spelen for its first row.
		assertEquals("25", theTabel.getColumns().get(3).getCellData(0), "te spelen (3-band, match table) in the picker");
		kies(theSpelers, KeyCode.ENTER);
		assertEquals("Jos Bal", tekst("txfSp1"));
		assertEquals("25", tekst("txfTsp1"));
		// Two returns per visitor: the second accepts the te spelen filled from the list, so
		// txfTsp3 must hold the list's 25, not a typed value.
		for (int i = 2; i <= 3; i++) {
			vul("txfLic" + i, "50" + i);
			volgend();
			volgend();
		}
		assertEquals("25", tekst("txfTsp3"));
		// 30 is refused with the message below and 25 accepted, so 25 is the highest allowed
		// number of turns.
		vul("nmfMaxBeurten", "30");
		druk(KeyCode.F1);
		assertEquals("Er kunnen maximaal 25 beurten gespeeld worden.", fout());
		vul("nmfMaxBeurten", "25");
		druk(KeyCode.F1);
		assertEquals("", fout());
		assertInstanceOf(MatchSelectionScreen.class, scherm());

		// KASH: the clubs of the own list, numbered in name order
		toon(new MatchStartScreen(MatchTypeEnum.KASH));
		druk(KeyCode.DIGIT1);
		focus("txfNr2");
		theClubs = f4(PloegDialog.class);
		// Numbers follow name order: Biljart Oost sorts before Testclub and gets OW-1.
		assertEquals(List.of("OW-1 Biljart Oost", "OW-2 Testclub"), rijen(theClubs).stream().map(c -> ((Club) c).getId() + " " + ((Club) c).getNaam()).toList());
	}

	/** KAPU: clubs, players and calendar from the league's Word files, downloaded. */
	@Test
	void kapuUitWordBestanden() throws Exception {
		// The players table sets two clubs side by side, with K1 and K2 in its first row; the
		// calendar table has a "Ronde 1" row above two match rows.
		String theUrl = webserver(Map.of("kapu/KAPUSpelers.docx", word("KAPU spelers", new String[][] {
				{ "Club A", "", "K1", "", "Club B", "", "K2" },
				{ "103 Al Vijf", "A", "20", "", "", "", "" },
				{ "101 Jan Een", "A", "25", "", "201 Piet Twee", "A", "30" },
				{ "102 Lo Drie", "A", "20", "", "202 Rob Vier", "B", "35*" } }),
				"kapu/KAPUKalender.docx", word("KAPU kalender", new String[][] {
						{ "Ronde 1", "", "", "", "." },
						{ "vr 13/03/2999", "20u", "Club B", "-", "Club A" },
						{ "za 07/03/2999", "20u", "Club A", "-", "Club B" } })));
		// Points the program at the loopback server; the finally clears it so later tests do not
		// download from a stopped server.
		System.setProperty("calvetra.kapu.url", theUrl + "kapu/");
		try {
			// Five home players, as many as the visitors filled below.
			ploegen(ploeg("KAPU", "Club A", "K1-1", "Vrijspel", "101:Jan Een:25", "102:Lo Drie:20", "103:Al Vijf:20", "104:Bo Zes:20", "105:Cor Zeven:20"));
			toon(new MatchStartScreen(MatchTypeEnum.KAPU));
			druk(KeyCode.DIGIT1);
			assertInstanceOf(MatchInputKAPUScreen.class, scherm());
			focus("txfMatchId");
			MatchDialog theKalender = f4(MatchDialog.class);
			// Ids follow the table order under Ronde 1: R1-1 for the first match row, R1-2 for the
			// second. R1-2 is listed first because its date is earlier.
			assertEquals(List.of("R1-2 07-03-2999 Club A", "R1-1 13-03-2999 Club B"),
					wachtOpRijen(theKalender).stream().map(m -> ((KbbbMatch) m).getId() + " " + ((KbbbMatch) m).getDatum() + " " + ((KbbbMatch) m).getThuisPloeg()).toList());
			kies(theKalender, KeyCode.ENTER);
			// R1-2 has Club A at home, so the visitors' number is Club B's K2-1.
			assertEquals("K2-1", tekst("txfNr2"));
			focus("txfLic1");
			SpelerDialog theSpelers = f4(SpelerDialog.class);
			// Only Club B's two players, in the order of the table.
			assertEquals(List.of("201", "202"), rijen(theSpelers).stream().map(sp -> ((Speler) sp).getLicentie()).toList());
			kies(theSpelers, KeyCode.ENTER);
			assertEquals("Piet Twee", tekst("txfSp1"));
			// 30 is the te spelen beside 201 in the Word table.
			assertEquals("30", tekst("txfTsp1"));
			// Visitors 2 to 5 all take licence 202; the same licence is accepted on several rows.
			for (int i = 2; i <= 5; i++) {
				vul("txfLic" + i, "202");
				volgend();
				vul("txfTsp" + i, "35");
			}
			assertEquals("Rob Vier", tekst("txfSp5"));
			druk(KeyCode.F1);
			assertEquals("", fout());
			assertInstanceOf(MatchSelectionScreen.class, scherm());
		} finally {
			System.clearProperty("calvetra.kapu.url");
		}
	}

	/** GSE: clubs, players and calendar from the Excel files in items/; a row whose text date does not parse or whose date cell is blank leaves the rows after it. */
	@Test
	void gseUitEigenExcels() throws Exception {
		// The third column is the code by which the calendar rows name the clubs.
		excel("items/GSEClubs.xlsx", new Object[] { "Nr", "Naam", "Kalender" }, new Object[] { "11", "Testclub", "TST" }, new Object[] { "12", "De Keu", "KEU" });
		// Rows 0 and 2 stay null, so they become empty rows. Row 1 holds only the club name. Rows
		// 3 to 8 are players, with i=1 giving 601, "Keu  Speler1" and 41.
		Object[][] theSpelers = new Object[9][];
		theSpelers[1] = new Object[] { "De Keu" };
		for (int i = 1; i <= 6; i++)
			theSpelers[2 + i] = new Object[] { "60" + i, "Keu  Speler" + i, 40 + i };
		excel("items/GSESpelers.xlsx", theSpelers);
		// Excel serial number of the calendar date; GSE-5 uses this value plus 7 days.
		double theDatum = DateUtil.getExcelDate(new GregorianCalendar(2999, 2, 7).getTime());
		// B-N-1 has KEU at home, so it is not a home match of Testclub (TST). B-N-2 has a text
		// date and GSE-6 a blank date cell. Of the five rows, only GSE-4 and GSE-5 are expected.
		excel("items/GSEKalender.xlsx", new Object[] { "GSE-5", theDatum + 7, "TST", "KEU" }, new Object[] { "B-N-1", theDatum, "KEU", "TST" },
				new Object[] { "B-N-2", "za 7/3", "KEU", "TST" }, new Object[] { "GSE-6", CellType.BLANK, "TST", "KEU" },
				new Object[] { "GSE-4", theDatum, "TST", "KEU" });
		String[] theThuis = new String[6];
		for (int i = 1; i <= 6; i++)
			theThuis[i - 1] = "50" + i + ":Thuis" + i + ":30";
		ploegen(ploeg("GSE", "Testclub", "11", "Vrijspel", theThuis));

		toon(new MatchStartScreen(MatchTypeEnum.GSE));
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MatchInputGSEScreen.class, scherm());
		focus("txfMatchId");
		MatchDialog theKalender = f4(MatchDialog.class);
		// Sorted by date: GSE-4 on the base date, GSE-5 a week later.
		assertEquals(List.of("GSE-4 07-03-2999", "GSE-5 14-03-2999"),
				wachtOpRijen(theKalender).stream().map(m -> ((KbbbMatch) m).getId() + " " + ((KbbbMatch) m).getDatum()).toList());
		kies(theKalender, KeyCode.ENTER);
		// GSE-4 is TST against KEU, so club 12 De Keu becomes the visitor.
		assertEquals("12", tekst("txfNr2"));
		assertEquals("De Keu", tekst("txfPloeg2"));
		focus("txfLic1");
		SpelerDialog theDialoog = f4(SpelerDialog.class);
		// The six players written below the De Keu row.
		assertEquals(6, rijen(theDialoog).size());
		kies(theDialoog, KeyCode.ENTER);
		// The double space in the sheet comes back as one.
		assertEquals("Keu Speler1", tekst("txfSp1"));
		// 41 is 40 + 1 for the first player.
		assertEquals("41", tekst("txfTsp1"));
		for (int i = 2; i <= 6; i++) {
			vul("txfLic" + i, "60" + i);
			volgend();
			vul("txfTsp" + i, "40");
		}
		assertEquals("Keu Speler6", tekst("txfSp6"));
		druk(KeyCode.F1);
		assertEquals("", fout());
		assertInstanceOf(MatchSelectionScreen.class, scherm());
	}

	/** A Word file: a title line, then a table with these rows. */
	private static byte[] word(String aTitel, String[][] aRijen) throws Exception {
		// The table gets as many columns as the first row has cells.
		try (XWPFDocument theDocument = new XWPFDocument(); ByteArrayOutputStream theBytes = new ByteArrayOutputStream()) {
			// The title paragraph comes before the table.
			theDocument.createParagraph().createRun().setText(aTitel);
			XWPFTable theTabel = theDocument.createTable(aRijen.length, aRijen[0].length);
			for (int r = 0; r < aRijen.length; r++)
				for (int c = 0; c < aRijen[r].length; c++)
					theTabel.getRow(r).getCell(c).setText(aRijen[r][c]);
			theDocument.write(theBytes);
			return theBytes.toByteArray();
		}
	}

	/** Visitor 1 from the club's players (F4; the rows are the given names), visitor 2 by licence, 3 and 4 absent. */
	private void vulBezoekers(String aLicentie2, String... aNamen) throws Exception {
		// Visitor 1 comes through the picker, which must list exactly aNamen in order; ENTER takes
		// the first name, with its listed te spelen 25. Visitor 2 is entered by licence with 30
		// typed. Licence 0 on rows 3 and 4 must give AFWEZIG.
		focus("txfLic1");
		SpelerDialog theSpelers = f4(SpelerDialog.class);
		assertEquals(List.of(aNamen), rijen(theSpelers).stream().map(s -> ((Speler) s).getNaam()).toList());
		kies(theSpelers, KeyCode.ENTER);
		assertEquals(aNamen[0], tekst("txfSp1"));
		assertEquals("25", tekst("txfTsp1"));
		vul("txfLic2", aLicentie2);
		volgend();
		vul("txfTsp2", "30");
		for (int i = 3; i <= 4; i++) {
			vul("txfLic" + i, "0");
			volgend();
			assertEquals("AFWEZIG", tekst("txfSp" + i));
		}
	}
}
