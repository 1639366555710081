/*
 * Enters three multi-player events through their input screens, filling players by licence from
 * one KBBB player list, and checks what the controller's model holds afterwards. The final of four
 * is also played out by setting turn scores directly on the model's matches, to check how the
 * extra matches are paired. Pursuit and 3CC are checked on the running screen they open, on the
 * match the controller makes current and on the starting scores it records.
 */
package be.calvetra.scorebord.screen.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import be.calvetra.kbbb.Speler;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.screen.MatchRunningScreen;
import be.calvetra.scorebord.screen.MatchRunningTCCScreen;
import be.calvetra.scorebord.screen.MatchSelectionFinaleScreen;
import be.calvetra.scorebord.screen.MatchStartScreen;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.Test;

/** The multi-player events (final 4+4, pursuit, 3CC) with players looked up in the KBBB data. */
class MeerSpelersInvoerTest extends AbstractInvoerTest {

	@Test
	void finaleAchtervolgingEnTcc() throws Exception {
		// The four players sit in three clubs; the final's picker lists them all, so it is not
		// limited to one club.
		data("KBBBDatabase", "[{\"licentie\":\"101\",\"naam\":\"Ann Een\",\"club\":\"De Ster\"},{\"licentie\":\"102\",\"naam\":\"Bob Twee\",\"club\":\"Testclub\"},"
				+ "{\"licentie\":\"103\",\"naam\":\"Cas Drie\",\"club\":\"De Ster\"},{\"licentie\":\"104\",\"naam\":\"Dre Vier\",\"club\":\"Den Hoek\"}]");

		// final of 4 with 2 extra matches: player 1 from the list, the others by licence (name and club filled in)
		toon(new MatchStartScreen(MatchTypeEnum.FINALE_4_4));
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MatchInputFinaleScreen.class, scherm());
		vul("txfMatchId", "F-1");
		focus("txfLic1");
		SpelerDialog theSpelers = f4(SpelerDialog.class);
		// The rows come in licence order, 101 to 104.
		assertEquals(List.of("101", "102", "103", "104"), rijen(theSpelers).stream().map(s -> ((Speler) s).getLicentie()).toList());
		kies(theSpelers, KeyCode.ENTER);
		for (int i = 1; i <= 4; i++) {
			// Player 1 already came from the picker; only slots 2 to 4 get a licence typed, 102 to
			// 104.
			if (i > 1)
				vul("txfLic" + i, "10" + i);
			// Focus walks through the name and club fields as a user would; the checks after the
			// loop show both filled from the licence.
			focus("txfSp" + i);
			focus("txfPloeg" + i);
			vul("nmfTsp" + i, "30");
		}
		assertEquals("Ann Een", tekst("txfSp1"));
		assertEquals("Dre Vier", tekst("txfSp4"));
		assertEquals("Den Hoek", tekst("txfPloeg4"));
		druk(KeyCode.F1);
		assertEquals("", fout());
		assertInstanceOf(MatchSelectionFinaleScreen.class, scherm());
		MatchModel theModel = controller.getModel();
		// Four players give 6 round-robin matches plus the 2 extra ones.
		assertEquals(8, theModel.getMatches().size());

		// after the round robin (the lower licence wins), the extra matches are 1st v 2nd and 3rd v 4th
		for (Match theMatch : theModel.getMatches().subList(0, 6)) {
			// Licences are three-digit strings, so string order equals number order and 101 beats
			// every other player.
			boolean isWinnaar1 = theMatch.getLicentie1().compareTo(theMatch.getLicentie2()) < 0;
			// The winner makes 30 in one turn against 1, giving 101 three wins, 102 two, 103 one
			// and 104 none, so the extras are 101-102 and 103-104.
			theMatch.setBeurten1(new ArrayList<>(List.of(isWinnaar1 ? 30 : 1)));
			theMatch.setBeurten2(new ArrayList<>(List.of(isWinnaar1 ? 1 : 30)));
			theMatch.setStop(true);
		}
		// The pairing of the extra matches is checked after the selection screen is shown again.
		toon(new MatchSelectionFinaleScreen());
		assertEquals(List.of("101-102", "103-104"), theModel.getMatches().subList(6, 8).stream().map(m -> m.getLicentie1() + "-" + m.getLicentie2()).toList());

		// pursuit with 2 a side: to the running screen on the last match
		toon(new MatchStartScreen(MatchTypeEnum.ACHTERVOLGING_2));
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MatchInputAchtervolgingScreen.class, scherm());
		vul("txfMatchId", "A-1");
		// Home fields 1T and 2T get 101 and 102, visitor fields 1 and 2 get 103 and 104, so
		// visitor 1 is 103.
		String[] theVelden = { "1T", "2T", "1", "2" };
		for (int i = 0; i < 4; i++) {
			vul("txfLic" + theVelden[i], "10" + (i + 1));
			focus("txfSp" + theVelden[i]);
			vul("txfTsp" + theVelden[i], "40");
		}
		assertEquals("Cas Drie", tekst("txfSp1"));
		druk(KeyCode.F1);
		assertEquals("", fout());
		assertInstanceOf(MatchRunningScreen.class, scherm());
		// The running screen opens on the last match in the list, checked by identity.
		assertSame(controller.getModel().getMatches().get(controller.getModel().getMatches().size() - 1), controller.getCurrentMatch());

		// 3CC survival: four players with their starting scores
		toon(new MatchStartScreen(MatchTypeEnum.TCC));
		druk(KeyCode.DIGIT1);
		assertInstanceOf(MatchInputTCCScreen.class, scherm());
		vul("txfMatchId", "T-1");
		for (int i = 1; i <= 4; i++) {
			vul("txfLic" + i, "10" + i);
			focus("txfSp" + i);
			// For i 1 to 4 the starting scores are 11 to 14.
			vul("nmfTsp" + i, "" + (10 + i));
		}
		assertEquals("Bob Twee", tekst("txfSp2"));
		druk(KeyCode.F1);
		assertEquals("", fout());
		assertInstanceOf(MatchRunningTCCScreen.class, scherm());
		// The fourth player's 14 appears as the only entry of beurten4 in match 0.
		assertEquals(List.of(14), controller.getModel().getMatches().get(0).getBeurten4());
	}
}
