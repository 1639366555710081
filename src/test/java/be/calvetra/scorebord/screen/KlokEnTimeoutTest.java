package be.calvetra.scorebord.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;

import java.io.File;

import javafx.scene.control.ProgressBar;
import javafx.scene.input.KeyCode;
import javafx.scene.media.AudioClip;

import org.junit.jupiter.api.Test;

/** Shot clock, match clock and timeouts in MatchRunningScreen. */
class KlokEnTimeoutTest extends AbstractMatchTest {

	/** A training match with a shot clock: start/pause, timeouts, a fresh clock each turn, a timeout given back. */
	@Test
	void schotklokEnTimeouts() throws Exception {
		Match theMatch = startOefenmatchMetSchotklok("30");
		ProgressBar theBalk = (ProgressBar) knoop("progressBar1");
		assertEquals(2, theMatch.getTimeoutsRemaining1());

		// T does nothing while the clock stands still
		druk(KeyCode.T);
		assertEquals(2, theMatch.getTimeoutsRemaining1());
		druk(KeyCode.EQUALS);
		wachtOp(() -> theBalk.getProgress() > 0, 3);
		druk(KeyCode.DECIMAL);
		assertEquals("PAUZE", tekst("txProgress1"));
		double theStand = theBalk.getProgress();
		Thread.sleep(300);
		assertEquals(theStand, theBalk.getProgress());
		druk(KeyCode.EQUALS);

		// two timeouts, then no more
		druk(KeyCode.T, KeyCode.TAB, KeyCode.MULTIPLY);
		assertEquals(0, theMatch.getTimeoutsRemaining1());
		assertFalse(knoop("clockBox1").lookupAll(".image-view").stream().anyMatch(n -> n.isVisible()));
		wachtOp(() -> theBalk.getProgress() > 0, 3);

		// the turn ends: the other side gets a fresh clock that waits for =
		beurten(2);
		ProgressBar theBalk2 = (ProgressBar) knoop("progressBar2");
		assertEquals(0, theBalk2.getProgress());
		assertTrue(knoop("clockBox2").isVisible());
		assertFalse(knoop("clockBox1").isVisible());
		beurten(0);

		// action menu 6 gives a timeout back, up to 2
		druk(KeyCode.ESCAPE, KeyCode.DIGIT6);
		assertInstanceOf(MatchRunningScreen.class, scherm());
		druk(KeyCode.ESCAPE, KeyCode.DIGIT6, KeyCode.ESCAPE, KeyCode.DIGIT6);
		assertEquals(2, theMatch.getTimeoutsRemaining1());
		assertInstanceOf(MatchActionSelectionScreen.class, scherm());
	}

	/** At the end of the shot time a timeout is taken by itself (Robot presses T); without timeouts the alarm sounds. */
	@Test
	void automatischeTimeoutEnAlarm() throws Exception {
		ScoreBord.ALARM_SOUND = new AudioClip(new File(BASIS, "items/alarm.wav").toURI().toString());
		Match theMatch = startOefenmatchMetSchotklok("1");
		druk(KeyCode.EQUALS);
		wachtOp(() -> theMatch.getTimeoutsRemaining1() == 1, 5);
		// one timeout per expiry: the extended limit runs first
		Thread.sleep(500);
		assertEquals(1, theMatch.getTimeoutsRemaining1());
		wachtOp(() -> theMatch.getTimeoutsRemaining1() == 0, 8);
		ProgressBar theBalk = (ProgressBar) knoop("progressBar1");
		wachtOp(() -> theBalk.getProgress() == 1, 8);
		assertEquals(0, theMatch.getTimeoutsRemaining1());
		ScoreBord.ALARM_SOUND = null;
	}

	/** The match clock, paused and left, keeps each player's remaining time for the screen that comes back. */
	@Test
	void wedstrijdklokBewaartDeResterendeTijd() throws Exception {
		MatchModel theModel = model(MatchTypeEnum.ENKEL, 50, 50);
		theModel.setMaximumDuration(1);
		Match theMatch = theModel.getMatches().get(0);
		theMatch.setSecondsRemaining1(60);
		theMatch.setSecondsRemaining2(60);
		toon(new MatchRunningScreen());
		druk(KeyCode.EQUALS);
		Thread.sleep(1100);
		druk(KeyCode.DECIMAL, KeyCode.ESCAPE);
		assertTrue(theMatch.getSecondsRemaining1() < 60 && theMatch.getSecondsRemaining1() > 50);
		assertEquals(60, theMatch.getSecondsRemaining2());
		druk(KeyCode.ESCAPE);
		ProgressBar theBalk = (ProgressBar) knoop("progressBar1");
		assertEquals(1 - theMatch.getSecondsRemaining1() / 60d, theBalk.getProgress(), 0.001);
	}

	private Match startOefenmatchMetSchotklok(String aSeconden) throws Exception {
		Match theMatch = oefenmatch("50", "50", "singleTespelen3-5", aSeconden);
		assertInstanceOf(MatchRunningScreen.class, scherm());
		return theMatch;
	}
}
