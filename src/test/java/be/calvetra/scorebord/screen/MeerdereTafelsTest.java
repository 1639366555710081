package be.calvetra.scorebord.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.scorebord.AbstractScoreBordTest;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.print.PrintUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Stream;

import javafx.scene.input.KeyCode;
import javafx.scene.text.Text;

import org.junit.jupiter.api.Test;

/**
 * A slave PC (server map unreachable) ends its NIDM match and hands the model and
 * its match sheet over through the central store; the master's summary (key 9) merges the model,
 * downloads the sheet, writes the KBBB Antwerpen JSON through AbstractJsonDAO.writeToDb
 * (data/results/<matchId>.json) and clears the central copies.
 */
class MeerdereTafelsTest extends AbstractScoreBordTest {

	private static final File MODELLEN = new File(BASIS, "calvetra-db/matchmodellen/AX77");
	private static final File SLAVE_MODEL = new File(MODELLEN, "AX77%2FTESTPC%2Fmatch-backup-NIDM-SLAVE.xml.xml");
	private static final File DOCUMENTEN = new File(BASIS, "calvetra-db/documenten/AX77%2FTESTPC.xml");
	private static final File RESULTAAT = new File(BASIS, "data/results/NM19.json");

	private String serverMap = "\\\\TESTPC\\hyperscore";

	@Override
	protected String settingsXml() {
		return "<be.calvetra.scorebord.domain.Settings><key></key><club>Testclub</club><licentie>AX77</licentie>"
				+ "<aantalAfdrukken>0</aantalAfdrukken><aantalAfdrukkenDetail>0</aantalAfdrukkenDetail><biljart>Match</biljart>"
				+ "<serverMap>" + serverMap + "</serverMap></be.calvetra.scorebord.domain.Settings>";
	}

	@Test
	void slaveGeeftModelEnWedstrijdbladDoorAanDeMaster() throws Exception {
		new File(BASIS, "emails.xml").delete();
		File theMap = new File(PrintUtil.buildOutputFolder());
		for (File theFile : theMap.listFiles((d, n) -> n.contains("_NIDM_NM19")))
			theFile.delete();
		for (File theFile : new File[] { SLAVE_MODEL, DOCUMENTEN, RESULTAAT })
			theFile.delete();

		// slave: plays match 4 to its end
		fx(() -> controller.setModel(nidm(false)));
		toon(new MatchSelectionScreen());
		druk(KeyCode.DIGIT4);
		druk(KeyCode.SPACE, KeyCode.SPACE, KeyCode.ENTER);
		wachtOp(() -> scherm() instanceof ConfirmMatchScreen, 5);
		druk(KeyCode.DIGIT1);
		wachtOp(() -> scherm() instanceof StatusScreen, 30);
		String[] theStatus = new String[1];
		fx(() -> theStatus[0] = ((Text) scherm().getContent().lookup("#status")).getText());
		assertTrue(theStatus[0].contains("De mails worden verstuurd met de samenvatting"), theStatus[0]);
		wachtOp(() -> SLAVE_MODEL.exists() && DOCUMENTEN.exists(), 10);
		File[] theBladen = theMap.listFiles((d, n) -> n.contains("Wedstrijdblad_") && n.contains("_NIDM_NM19") && n.endsWith(".pdf"));
		assertEquals(1, theBladen.length);
		// the sheet is not on the master PC
		assertTrue(theBladen[0].delete());

		// master: the summary of the same meeting
		serverMap = "";
		schrijf("settings.xml", settingsXml());
		fx(() -> controller.setModel(nidm(true)));
		toon(new MatchSelectionScreen());
		druk(KeyCode.DIGIT9);
		wachtOp(() -> scherm() instanceof StatusScreen, 40);

		Match theSlaveMatch = StateUtil.getMatchModel(MatchTypeEnum.NIDM, false).getMatches().get(3);
		assertTrue(theSlaveMatch.isStop());
		assertEquals(Arrays.asList(2), theSlaveMatch.getBeurten1());
		assertTrue(theBladen[0].exists(), "wedstrijdblad van de slave teruggehaald");
		assertFalse(DOCUMENTEN.exists());
		assertFalse(SLAVE_MODEL.exists());
		String theJson = Files.readString(RESULTAAT.toPath());
		assertTrue(theJson.startsWith("{\"format\":\"284\",\"state\":0,"), theJson);
		assertTrue(theJson.contains("\"teamMembers\":[1007,2007],\"result\":{\"points_played\":{\"home\":2,\"away\":0}"), theJson);
		RESULTAAT.delete();
		new File(BASIS, "backups/match-backup-NIDM.xml").delete();
		// the final live score of the slave's match 4 stays in the store
		try (Stream<Path> theScores = Files.walk(new File(BASIS, "calvetra-db/scores").toPath())) {
			theScores.filter(p -> p.toString().endsWith("_TESTPC_4.xml")).forEach(p -> p.toFile().delete());
		}
	}

	/** The NIDM meeting NM19: on the master matches 1-3 are played, on the slave none yet. */
	private static MatchModel nidm(boolean isMaster) {
		MatchModel theModel = StateUtil.getMatchModel(MatchTypeEnum.NIDM, true);
		theModel.setMatchId("NM19");
		theModel.setNabeurtNodig(false);
		for (int i = 0; i < 4; i++) {
			Match m = theModel.getMatches().get(i);
			m.setLicentie1("100" + (4 + i));
			m.setNaam1("THUIS " + i);
			m.setLicentie2("200" + (4 + i));
			m.setNaam2("BEZOEKER " + i);
			m.setTeSpelen1(2);
			m.setTeSpelen2(2);
			if (isMaster && i < 3) {
				m.setBeurten1(new ArrayList<>(Arrays.asList(2)));
				m.setBeurten2(new ArrayList<>(Arrays.asList(1)));
				m.setStop(true);
			}
		}
		return theModel;
	}
}
