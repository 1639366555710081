/*
 * Edits the system settings screen and checks how F1 spreads a new live-stream URL over stored
 * scores. Both scores go through the BL99 DAO, one with a BL99 club and one with a BL98 club, so
 * only the club decides which score changes; ids are removed after each test.
 */
package be.calvetra.scorebord.screen.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import be.calvetra.MatchScore;
import be.calvetra.dao.DaoFactory;
import be.calvetra.dao.IScoreDAO;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.screen.menu.MenuSettingsScreen;

import java.util.HashMap;
import java.util.Map;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * F1 in SettingsSysteemScreen saves settings.xml; a changed live-stream URL is written into
 * every stored live score of the club (club starting with the licence), not into others; two different
 * own passwords save nothing.
 */
class SysteemInstellingenTest extends AbstractInstellingenTest {

	private static final String OUD = "https://live.test/oud";
	private static final String NIEUW = "https://live.test/nieuw";
	/**
	 * One DAO for both scores; the club field, not the DAO, separates them.
	 */
	private final IScoreDAO scores = DaoFactory.getScoreDAO("BL99");

	/**
	 * Seeds settings.xml with OUD, so the screen's live-stream field starts there.
	 */
	@Override
	protected String settingsXml() {
		return super.settingsXml().replace("</biljart>", "</biljart><liveStreamChannelUrl>" + OUD + "</liveStreamChannelUrl>");
	}

	@AfterEach
	void ruimOpScores() {
		// Removal goes by id, so no club is needed.
		scores.deleteScore(score("BL99_TESTPC_job40", null));
		scores.deleteScore(score("BL98_PC_job40", null));
	}

	@Test
	void nieuweLiveStreamUrlInDeScoresVanDeClub() throws Exception {
		scores.updateScore(score("BL99_TESTPC_job40", "BL99 - Testclub"));
		scores.updateScore(score("BL98_PC_job40", "BL98 - Andere club"));
		toon(new MenuSettingsScreen());
		druk(KeyCode.DIGIT9);
		assertInstanceOf(SettingsSysteemScreen.class, scherm());
		wachtOpFocus(ComboBox.class);
		// ENTER moves from the combo box field by field until the focused TextField shows OUD; 30
		// steps bound the search if that field never comes.
		for (int i = 0; i < 30 && !(stage.getScene().getFocusOwner() instanceof TextField theVeld && OUD.equals(theVeld.getText())); i++)
			enter();
		// Live-stream URL, then the own password and its repeat, which differ on purpose.
		vul(NIEUW, "geheim", "anders");
		// the two passwords differ: nothing is saved, no score is touched
		druk(KeyCode.F1);
		assertEquals("De paswoorden zijn niet gelijk", fout());
		assertEquals(OUD, StateUtil.getSettings().getLiveStreamChannelUrl());
		// The stored BL99 score still has OUD, so the refused save changed no score.
		assertEquals(OUD, scores.getAllScores().stream().filter(s -> s._id.equals("BL99_TESTPC_job40")).findFirst().get().liveStreamChannelUrl);
		// After the refusal, two fields filled from the focused one set both passwords to geheim;
		// the checks below show the new URL was kept too.
		vul("geheim", "geheim");
		druk(KeyCode.F1);
		assertInstanceOf(MenuSettingsScreen.class, scherm(), fout());

		assertEquals(NIEUW, StateUtil.getSettings().getLiveStreamChannelUrl());
		assertEquals("geheim", StateUtil.getSettings().getEigenPaswoord());
		Map<String, String> theUrls = new HashMap<>();
		for (MatchScore theScore : scores.getAllScores())
			theUrls.put(theScore._id, theScore.liveStreamChannelUrl);
		assertEquals(NIEUW, theUrls.get("BL99_TESTPC_job40"));
		// BL98 does not start with the licence BL99, so its score keeps OUD.
		assertEquals(OUD, theUrls.get("BL98_PC_job40"));
	}

	private static MatchScore score(String anId, String aClub) {
		MatchScore theScore = new MatchScore();
		theScore._id = anId;
		theScore.club = aClub;
		theScore.liveStreamChannelUrl = OUD;
		return theScore;
	}
}
