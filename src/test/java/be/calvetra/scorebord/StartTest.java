package be.calvetra.scorebord;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import be.calvetra.scorebord.component.ScreensController;
import be.calvetra.scorebord.screen.NoLicenseScreen;
import be.calvetra.scorebord.screen.NotInstalledScreen;

import javafx.event.Event;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

/** Jobs 1 and 2: ScoreBord.start on a stage in the working folder, and the installation gate that holds it. */
class StartTest extends AbstractScoreBordTest {

	/** Job 1: with the example's empty install key the program starts on the "not installed" screen. */
	@Test
	void startZonderSleutelToontNietGeinstalleerd() throws Exception {
		Object[] theStart = start();
		assertInstanceOf(NotInstalledScreen.class, ((ScreensController) theStart[2]).getCurrentScreen());
		stop(theStart);
	}

	/** Job 2: no key but 0 leads away from the "not installed" screen, nor from the "no licence" screen. */
	@Test
	void poortenLatenGeenToetsDoor() throws Exception {
		Object[] theStart = start();
		Stage theStage = (Stage) theStart[1];
		ScreensController theController = (ScreensController) theStart[2];
		for (KeyCode theCode : new KeyCode[] { KeyCode.DIGIT1, KeyCode.DIGIT9, KeyCode.F1, KeyCode.ESCAPE }) {
			fx(() -> Event.fireEvent(theStage, new KeyEvent(KeyEvent.KEY_RELEASED, "", "", theCode, false, false, false, false)));
			assertInstanceOf(NotInstalledScreen.class, theController.getCurrentScreen());
		}
		stop(theStart);

		toon(new NoLicenseScreen());
		druk(KeyCode.DIGIT1, KeyCode.DIGIT9, KeyCode.F1, KeyCode.ESCAPE);
		assertInstanceOf(NoLicenseScreen.class, scherm());
	}

	/** Starts the program as its launcher does, on a stage of its own; gives program, stage and screens controller. */
	private Object[] start() throws Exception {
		Object[] theStart = new Object[4];
		fx(() -> {
			theStart[3] = Thread.currentThread().getUncaughtExceptionHandler();
			ScoreBord theProgramma = new ScoreBord();
			Stage theStage = new Stage();
			theStart[0] = theProgramma;
			theStart[1] = theStage;
			try {
				theProgramma.start(theStage);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			theStart[2] = ((StackPane) theProgramma.getRoot()).getChildren().get(1);
		});
		return theStart;
	}

	/** Closes the started program and gives the shared stage its size and the FX thread its handler back. */
	private void stop(Object[] aStart) throws Exception {
		((ScoreBord) aStart[0]).cleanup();
		fx(() -> {
			((Stage) aStart[1]).hide();
			Thread.currentThread().setUncaughtExceptionHandler((Thread.UncaughtExceptionHandler) aStart[3]);
			ScoreBord.screenWidth = 1920;
			ScoreBord.screenHeight = 1080;
		});
	}
}
