package be.calvetra.scorebord.screen.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import be.calvetra.scorebord.AbstractScoreBordTest;
import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.service.Banner;

import java.io.File;

import javafx.scene.control.Label;
import javafx.scene.text.Text;

import org.junit.jupiter.api.Test;

/** The licence state on screen, FULL or DEMO, in the main-menu footer and in the banner. */
class LicentieWeergaveTest extends AbstractScoreBordTest {

	@Test
	void volledigOfDemoInVoettekstEnBanner() throws Exception {
		schrijf("sponsors.xml", "<list><be.calvetra.scorebord.domain.Sponsor><lijn1>Brouwerij Job3</lijn1>"
				+ "</be.calvetra.scorebord.domain.Sponsor></list>");
		try {
			toon(new MenuMainScreen());
			wachtOp(() -> toontTekst(" (FULL)"), 2);
			assertEquals("Brouwerij Job3", banner());

			ScoreBord.license = licentie("DEMO");
			toon(new MenuMainScreen());
			wachtOp(() -> toontTekst(" (DEMO tot 2999-12-31)"), 2);
			assertEquals("DEMO GELDIG TOT 2999-12-31", banner());
		} finally {
			new File(BASIS, "sponsors.xml").delete();
		}
	}

	/** Whether the footer, "Build: ..." and the licence state, ends with the given text. */
	private boolean toontTekst(String anEinde) {
		return stage.getScene().getRoot().lookupAll("Text").stream()
				.anyMatch(n -> ((Text) n).getText().startsWith("Build: ") && ((Text) n).getText().endsWith(anEinde));
	}

	/** The first line a banner shows (it starts with sponsors or licence). */
	private static String banner() throws Exception {
		Label theLabel = new Label("");
		Thread theBanner = new Thread(new Banner(theLabel));
		theBanner.setDaemon(true);
		theBanner.start();
		try {
			wachtOp(() -> !theLabel.getText().isEmpty(), 5);
			return theLabel.getText();
		} finally {
			theBanner.interrupt();
		}
	}
}
