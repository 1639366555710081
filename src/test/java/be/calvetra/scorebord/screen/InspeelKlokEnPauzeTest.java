/*
 * Drives the warm-up clock and the pause slideshow with key presses on top of a singles match,
 * checking the clock text and which screen is showing. The settings are patched so the pause
 * screen reads a presentation file. The test writes that file just before opening the pause and
 * deletes it at the end.
 */
package be.calvetra.scorebord.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import be.calvetra.scorebord.domain.MatchTypeEnum;

import java.io.File;
import java.io.FileOutputStream;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.junit.jupiter.api.Test;

/** The warm-up clock (ClockScreen) and the pause slideshow (MatchPauzeScreen). */
class InspeelKlokEnPauzeTest extends AbstractMatchTest {

	private static final File PRESENTATIE = new File(BASIS, "pauze-test.pptx");

	@Override
	protected String settingsXml() {
		// Puts the reclame element just before the club element, so this only works while the base
		// settings contain "<club>".
		return super.settingsXml().replace("<club>", "<reclame>" + PRESENTATIE.getPath() + "</reclame><club>");
	}

	@Test
	void inspelenEnPauze() throws Exception {
		model(MatchTypeEnum.ENKEL, 50, 50);
		toon(new MatchRunningScreen());
		druk(KeyCode.F4);
		assertInstanceOf(ClockScreen.class, scherm());
		assertEquals("5:00", tekst("clock"));
		druk(KeyCode.DIGIT3);
		assertEquals("3:00", tekst("clock"));
		// NUMPAD5 sets five minutes and S starts the clock, so the text reaches 4:59 within three
		// seconds.
		druk(KeyCode.NUMPAD5, KeyCode.S);
		wachtOp(() -> "4:59".equals(tekst("clock")), 3);
		druk(KeyCode.ENTER);
		String theGestopt = tekst("clock");
		// Waiting more than a second proves that ENTER stopped the clock, because a running clock
		// would have changed the text by then.
		Thread.sleep(1200);
		assertEquals(theGestopt, tekst("clock"));
		druk(KeyCode.R);
		assertEquals("5:00", tekst("clock"));
		druk(KeyCode.ESCAPE);
		assertInstanceOf(MatchRunningScreen.class, scherm());

		// Opening the clock through action-menu key 4 shows 3:00, where F4 opened it at 5:00.
		druk(KeyCode.ESCAPE, KeyCode.DIGIT4);
		assertEquals("3:00", tekst("clock"));
		druk(KeyCode.DIVIDE);

		// the pause shows the slides of the presentation in the settings; any key goes back
		try (XMLSlideShow thePresentatie = new XMLSlideShow(); FileOutputStream theOut = new FileOutputStream(PRESENTATIE)) {
			// One empty slide is enough to give the pause screen something to render.
			thePresentatie.createSlide();
			thePresentatie.write(theOut);
		}
		druk(KeyCode.ESCAPE, KeyCode.DIGIT5);
		assertInstanceOf(MatchPauzeScreen.class, scherm());
		ImageView theBeeld = (ImageView) scherm().getContent().lookup(".image-view");
		Image thePauze = theBeeld.getImage();
		// Passes once the image view holds a different Image object than the one shown when the
		// screen opened.
		wachtOp(() -> theBeeld.getImage() != thePauze, 5);
		druk(KeyCode.A);
		assertInstanceOf(MatchRunningScreen.class, scherm());
		PRESENTATIE.delete();
	}
}
