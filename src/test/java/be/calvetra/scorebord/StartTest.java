package be.calvetra.scorebord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.CalvetraVersion;
import be.calvetra.dao.DaoFactory;
import be.calvetra.scorebord.component.ScreensController;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.screen.NoLicenseScreen;
import be.calvetra.scorebord.screen.NotInstalledScreen;
import be.calvetra.scorebord.service.Banner;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.event.Event;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** ScoreBord.start on a stage in the working folder, and the gate screens that hold it. */
class StartTest extends AbstractScoreBordTest {

	private ScoreBord programma;
	private Stage hoofdvenster;
	private Thread.UncaughtExceptionHandler foutafhandeling;

	/** With the example's empty install key the program starts, on top, on the "not installed" screen, in French with FR. */
	@Test
	void startZonderSleutelToontNietGeinstalleerd() throws Exception {
		Txt.taal = "FR";
		start();
		assertTrue(hoofdvenster.isShowing() && hoofdvenster.isAlwaysOnTop());
		assertInstanceOf(NotInstalledScreen.class, eersteScherm().getCurrentScreen());
		assertEquals("Calvetra n'est pas installé.  Lancez le setup.", ((Text) eersteScherm().lookup("#mainTitle")).getText());
	}

	/** No key but 0 leads away from the "not installed" screen, nor from the "no licence" screen. */
	@Test
	void poortenLatenGeenToetsDoor() throws Exception {
		start();
		for (KeyCode theCode : new KeyCode[] { KeyCode.DIGIT1, KeyCode.DIGIT9, KeyCode.F1, KeyCode.ESCAPE }) {
			fx(() -> Event.fireEvent(hoofdvenster, new KeyEvent(KeyEvent.KEY_RELEASED, "", "", theCode, false, false, false, false)));
			assertInstanceOf(NotInstalledScreen.class, eersteScherm().getCurrentScreen());
		}

		toon(new NoLicenseScreen());
		druk(KeyCode.DIGIT1, KeyCode.DIGIT9, KeyCode.F1, KeyCode.ESCAPE);
		assertInstanceOf(NoLicenseScreen.class, scherm());
	}

	/** Stopping the program ends its banner thread, so that the process ends after Platform.exit. */
	@Test
	void stopBeeindigtDeBanner() throws Exception {
		Set<Thread> theVoor = bannerThreads();
		start();
		wachtOp(() -> !theVoor.containsAll(bannerThreads()), 5);
		programma.stop();
		wachtOp(() -> theVoor.containsAll(bannerThreads()), 5);
	}

	/**
	 * Right behind the checks (private, so reached by reflection): the start registers
	 * this PC's version in the central store, under licence-PC.
	 */
	@Test
	void laatsteStartWordtBewaard() throws Exception {
		System.setProperty("calvetra.db", new File(BASIS, "job2-db").getPath());
		try {
			Method theUpdateLastStart = ScoreBord.class.getDeclaredMethod("updateLastStart");
			theUpdateLastStart.setAccessible(true);
			assertTrue((Boolean) theUpdateLastStart.invoke(new ScoreBord()));
			List<CalvetraVersion> theVersies = DaoFactory.getVersionDAO().getAllVersions();
			assertEquals(1, theVersies.size());
			assertEquals("BL99-TESTPC", theVersies.get(0).get_id());
		} finally {
			System.clearProperty("calvetra.db");
		}
	}

	private static Set<Thread> bannerThreads() {
		return Thread.getAllStackTraces().entrySet().stream()
				.filter(e -> Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().equals(Banner.class.getName()) && f.getMethodName().equals("run")))
				.map(Map.Entry::getKey).collect(Collectors.toSet());
	}

	/** Starts the program as its launcher does, on a stage of its own. */
	private void start() throws Exception {
		fx(() -> {
			foutafhandeling = Thread.currentThread().getUncaughtExceptionHandler();
			programma = new ScoreBord();
			hoofdvenster = new Stage();
			try {
				programma.start(hoofdvenster);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	private ScreensController eersteScherm() {
		return (ScreensController) ((StackPane) programma.getRoot()).getChildren().get(1);
	}

	/** Closes the started program and gives the shared stage its size and the FX thread its handler back. */
	@AfterEach
	void stop() throws Exception {
		Txt.taal = "NL";
		if (programma == null)
			return;
		programma.cleanup();
		fx(() -> {
			hoofdvenster.hide();
			Thread.currentThread().setUncaughtExceptionHandler(foutafhandeling);
			ScoreBord.screenWidth = 1920;
			ScoreBord.screenHeight = 1080;
		});
	}
}
