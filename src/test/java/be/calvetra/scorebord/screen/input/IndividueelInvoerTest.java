/*
 * Tests the individual input screen for two match types, ENKEL and BILHART. ENKEL is tested under
 * an Antwerp club licence with its data in data/. BILHART downloads Excel lists from a loopback
 * HTTP server. Each test picks a match through IndivMatchDialog and checks the visitor, clubs and
 * te spelen it fills in. F1 must then leave no error and go straight to the running screen.
 */
package be.calvetra.scorebord.screen.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import be.calvetra.kbbb.KbbbIndivMatch;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.screen.MatchRunningScreen;
import be.calvetra.scorebord.screen.MatchStartScreen;

import java.util.List;
import java.util.Map;

import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

/** Individual matches (ENKEL of an Antwerp club, BILHART) from the individual calendars of the federations. */
class IndividueelInvoerTest extends AbstractInvoerTest {

	@Test
	void enkelUitDeIndividueleKalender() throws Exception {
		// The settings get the club number AB12 before proxyVolgensDeLicentie, so the proxy is
		// chosen from these settings and the caches are emptied with them.
		schrijf("settings.xml", settingsXml().replace("BL99", "AB12"));
		proxyVolgensDeLicentie(MatchTypeEnum.ENKEL);
		data("KBBBAntwerpenClubs", "[{\"id\":\"AB12\",\"naam\":\"Testclub\"},{\"id\":\"AB05\",\"naam\":\"De Ster\"}]");
		data("KBBBAntwerpenSpelers", "[{\"licentie\":\"8711\",\"naam\":\"Jan Peeters\",\"club\":\"Testclub\",\"teSpelen\":[60,40,15,50,120,60,20,80]},"
				+ "{\"licentie\":\"9002\",\"naam\":\"Els Claes\",\"club\":\"De Ster\",\"teSpelen\":[60,40,12,50,120,60,18,80]}]");
		// Four entries: I-102 and I-101 are home matches with formaat M. K-103 has formaat K, and
		// X-104 has the visitor at home. Only the first two are expected, earlier date first.
		data("KBBBAntwerpenIndivKalender", "[{\"id\":\"I-102\",\"datum\":\"07-03-2999\",\"thuisLicentie\":\"8711\",\"thuisSpeler\":\"Jan Peeters\",\"bezoekerLicentie\":\"9002\","
				+ "\"bezoeker\":\"Els Claes\",\"discipline\":\"Driebanden\",\"niveau\":\"District\",\"formaat\":\"M\"},"
				+ "{\"id\":\"I-101\",\"datum\":\"07-01-2999\",\"thuisLicentie\":\"8711\",\"thuisSpeler\":\"Jan Peeters\",\"bezoekerLicentie\":\"9002\","
				+ "\"bezoeker\":\"Els Claes\",\"discipline\":\"Kader\",\"niveau\":\"District\",\"formaat\":\"M\"},"
				+ "{\"id\":\"K-103\",\"datum\":\"07-02-2999\",\"thuisLicentie\":\"8711\",\"thuisSpeler\":\"Jan Peeters\",\"bezoekerLicentie\":\"9002\","
				+ "\"bezoeker\":\"Els Claes\",\"discipline\":\"Driebanden\",\"niveau\":\"District\",\"formaat\":\"K\"},"
				+ "{\"id\":\"X-104\",\"datum\":\"07-02-2999\",\"thuisLicentie\":\"9002\",\"thuisSpeler\":\"Els Claes\",\"bezoekerLicentie\":\"8711\","
				+ "\"bezoeker\":\"Jan Peeters\",\"discipline\":\"Driebanden\",\"niveau\":\"District\",\"formaat\":\"M\"}]");

		toon(new MatchStartScreen(MatchTypeEnum.ENKEL));
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MatchInputSingleScreen.class, scherm());
		// the club's home matches on the match table, by date
		focus("txfMatchId");
		IndivMatchDialog theKalender = f4(IndivMatchDialog.class);
		assertEquals(List.of("I-101", "I-102"), wachtOpRijen(theKalender).stream().map(m -> ((KbbbIndivMatch) m).getId()).toList());
		// The second row, I-102, is selected before ENTER takes the selection.
		fx(() -> ((TableView<?>) theKalender.getScene().getRoot().lookup(".table-view")).getSelectionModel().select(1));
		kies(theKalender, KeyCode.ENTER);
		assertEquals("I-102", tekst("txfMatchId"));
		assertEquals("9002", tekst("txfLicentie2"));
		assertEquals("Els Claes", tekst("txfNaam2"));
		// the clubs and te spelen (3-band, match table) of the players
		focus("nmfTeSpelen1");
		focus("txfPloeg2");
		focus("nmfTeSpelen2");
		// 20 and 18 are the seventh entries of the two players' teSpelen arrays.
		assertEquals("20", tekst("nmfTeSpelen1"));
		assertEquals("De Ster", tekst("txfPloeg2"));
		assertEquals("18", tekst("nmfTeSpelen2"));
		druk(KeyCode.F1);
		assertEquals("", fout());
		assertInstanceOf(MatchRunningScreen.class, scherm());
		Match theMatch = controller.getModel().getMatches().get(0);
		// The discipline comes from the picked entry: Driebanden for I-102, where I-101 would give
		// Kader.
		assertEquals(DisciplineEnum.Driebanden, theMatch.getDiscipline());
		assertEquals("I-102", controller.getModel().getMatchId());
		assertEquals(18, theMatch.getTeSpelen2());
	}

	/** BILHART: the calendar and the players are downloaded Excel files of the league. */
	@Test
	void bilhartUitGedownloadeLijsten() throws Exception {
		Object[] theTeSpelen = { 25, 25, 25, 25, 25, 25, 25, 25 };
		// Spelers is written as .xls and the calendar as .xlsx, so both workbook formats are read.
		String theUrl = webserver(Map.of("club/Spelers.xls", excel(new HSSFWorkbook(), new Object[] { "Licentie", "Naam", "Club" },
				rij("B11", "Tom Bil", "Bilhart", theTeSpelen), rij("B12", "Lut Hart", "Bilhart", theTeSpelen)),
				"club/Kalender.xlsx", excel(new XSSFWorkbook(), new Object[] { "Match", "Datum", "Discipline" },
						new Object[] { "BH-7", "07-03-2999", "D", "B11", "Tom Bil", "B12", "Lut Hart" }, new Object[] { "BH-8", "08-03-2999", "DK", "B12", "Lut Hart", "B11", "Tom Bil" })));
		System.setProperty("calvetra.bilhart.url", theUrl + "club/");
		try {
			toon(new MatchStartScreen(MatchTypeEnum.BILHART));
			druk(KeyCode.DIGIT1);
			assertInstanceOf(MatchInputSingleScreen.class, scherm());
			focus("txfMatchId");
			IndivMatchDialog theKalender = f4(IndivMatchDialog.class);
			// Of the two calendar rows, BH-8 (discipline DK) is not listed.
			assertEquals(List.of("BH-7"), wachtOpRijen(theKalender).stream().map(m -> ((KbbbIndivMatch) m).getId()).toList(), "match table only");
			kies(theKalender, KeyCode.ENTER);
			// Visitor 2 comes from the chosen row: BH-7 has B11 at home and B12 Lut Hart as
			// visitor.
			assertEquals("Lut Hart", tekst("txfNaam2"));
			focus("nmfTeSpelen1");
			focus("nmfTeSpelen2");
			// 25 comes from the downloaded member list.
			assertEquals("25", tekst("nmfTeSpelen2"));
			druk(KeyCode.F1);
			assertEquals("", fout());
			assertInstanceOf(MatchRunningScreen.class, scherm());
			assertEquals("BH-7", controller.getModel().getMatchId());
		} finally {
			// Cleared even after a failed assertion, so the next test does not download from this
			// server.
			System.clearProperty("calvetra.bilhart.url");
		}
	}
}
