package be.calvetra.scorebord;

import static org.junit.jupiter.api.Assertions.fail;

import be.calvetra.CalvetraLicense;
import be.calvetra.scorebord.component.ScreensController;
import be.calvetra.scorebord.screen.IControlledScreen;
import be.calvetra.scorebord.service.ImageLoader;
import be.calvetra.scorebord.service.WebSecurity;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.AnyTypePermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Group;
import javafx.scene.control.TextInputControl;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Sets the program up as ScoreBord.start does behind the installation and licence checks: the
 * working folder (target/testbase) is the base path, with the example's items and a settings.xml
 * of the test; a licence made by test code; a ScreensController on a Stage. Keys are sent as the
 * screens receive them (KEY_RELEASED on the stage).
 */
public abstract class AbstractScoreBordTest {

	protected static final File BASIS = new File("").getAbsoluteFile();
	protected static Stage stage;
	private static boolean isGestart;
	protected ScreensController controller;
	protected Text txError;

	@BeforeAll
	static void startToolkit() throws Exception {
		if (isGestart)
			return;
		isGestart = true;
		kopieer(new File(BASIS, "../../example/items").toPath(), new File(BASIS, "items").toPath());
		new File(BASIS, "backups").mkdirs();
		ScoreBord.BASE_PATH = BASIS.getPath();
		ScoreBord.screenWidth = 1920;
		ScoreBord.screenHeight = 1080;
		CountDownLatch theLatch = new CountDownLatch(1);
		Platform.startup(theLatch::countDown);
		theLatch.await();
		Platform.setImplicitExit(false);
		Locale.setDefault(new Locale("nl", "BE"));
		WebSecurity.setupSecurity();
		ImageLoader.check(BASIS.getPath() + File.separator + "items");
		ScoreBord.CLUB_LOGO_SCREEN = laadLogo("logo_voor_banner.gif");
		ScoreBord.CLUB_LOGO_PRINT = laadLogo("logo_voor_print.jpg");
		ScoreBord.SPONSOR_LOGO_PRINT = laadLogo("sponsors_voor_print.jpg");
		ScoreBord.SPONSOR_LOGO_PRINT_WEDSTRIJDBLAD = laadLogo("sponsors_voor_print_wedstrijdblad.jpg");
		ScoreBord.isWindow = true;
	}

	/**
	 * A fresh settings.xml and licence, and a new screens controller on a new stage: a screen switch
	 * that an earlier test left pending (an end screen waits 5 s) then lands on that test's stage.
	 */
	@BeforeEach
	void zetOp() throws Exception {
		schrijf("settings.xml", settingsXml());
		ScoreBord.license = licentie("FULL");
		fx(() -> {
			if (stage != null)
				stage.hide();
			stage = new Stage();
			Group theGroep = ScoreBord.prepareStage(stage);
			txError = new Text();
			controller = new ScreensController(stage, txError, new VBox(), new HBox(), new VBox());
			theGroep.getChildren().add(controller);
			stage.show();
		});
	}

	/** The settings of the test club; tests may override it. */
	protected String settingsXml() {
		return "<be.calvetra.scorebord.domain.Settings><key></key><club>Testclub</club><licentie>BL99</licentie>"
				+ "<aantalAfdrukken>0</aantalAfdrukken><aantalAfdrukkenDetail>0</aantalAfdrukkenDetail><biljart>Match</biljart>"
				+ "</be.calvetra.scorebord.domain.Settings>";
	}

	/** A licence as the program reads license.xml, made by test code only. */
	protected static CalvetraLicense licentie(String aType) {
		XStream theXStream = new XStream();
		theXStream.addPermission(AnyTypePermission.ANY);
		return (CalvetraLicense) theXStream.fromXML("<be.calvetra.CalvetraLicense><licentie>BL99</licentie><club>Testclub</club><type>" + aType
				+ "</type><expiryDate>2999-12-31</expiryDate></be.calvetra.CalvetraLicense>");
	}

	protected void toon(IControlledScreen aScreen) throws Exception {
		fx(() -> controller.toNextScreen(aScreen));
	}

	protected void druk(KeyCode... aCodes) throws Exception {
		for (KeyCode theCode : aCodes)
			stuur(theCode, false, false);
	}

	protected void stuur(KeyCode aCode, boolean isShift, boolean isControl) throws Exception {
		String theText = aCode.isLetterKey() || aCode.isDigitKey() ? aCode.getChar() : "";
		fx(() -> Event.fireEvent(stage, new KeyEvent(KeyEvent.KEY_RELEASED, theText, theText, aCode, isShift, isControl, false, false)));
	}

	/** Types into the field that has the focus. */
	protected void typ(String aText) throws Exception {
		fx(() -> ((TextInputControl) stage.getScene().getFocusOwner()).setText(aText));
	}

	protected IControlledScreen scherm() {
		return controller.getCurrentScreen();
	}

	protected String fout() {
		return txError.getText();
	}

	/** Runs on the FX thread and waits for it, passing on what it throws. */
	protected static void fx(Runnable aTaak) throws Exception {
		Throwable[] theFout = new Throwable[1];
		CountDownLatch theLatch = new CountDownLatch(1);
		Platform.runLater(() -> {
			try {
				aTaak.run();
			} catch (Throwable t) {
				theFout[0] = t;
			} finally {
				theLatch.countDown();
			}
		});
		if (!theLatch.await(30, TimeUnit.SECONDS))
			fail("FX thread did not answer");
		if (theFout[0] instanceof Exception)
			throw (Exception) theFout[0];
		if (theFout[0] != null)
			throw new AssertionError(theFout[0]);
	}

	/** Waits (at most aSeconden) until the condition holds, letting the FX thread run. */
	protected static void wachtOp(BooleanSupplier aConditie, int aSeconden) throws Exception {
		long theEinde = System.currentTimeMillis() + aSeconden * 1000L;
		while (System.currentTimeMillis() < theEinde) {
			boolean[] isKlaar = new boolean[1];
			fx(() -> isKlaar[0] = aConditie.getAsBoolean());
			if (isKlaar[0])
				return;
			Thread.sleep(100);
		}
		fail("condition not reached in " + aSeconden + " s");
	}

	protected static void schrijf(String aNaam, String aInhoud) throws IOException {
		File theFile = new File(BASIS, aNaam);
		theFile.getParentFile().mkdirs();
		Files.writeString(theFile.toPath(), aInhoud);
	}

	private static Image laadLogo(String aNaam) throws IOException {
		try (FileInputStream theStream = new FileInputStream(new File(BASIS, "items/" + aNaam))) {
			return new Image(theStream);
		}
	}

	private static void kopieer(Path aVan, Path aNaar) throws IOException {
		Files.createDirectories(aNaar);
		try (Stream<Path> theFiles = Files.list(aVan)) {
			for (Path theFile : (Iterable<Path>) theFiles::iterator)
				Files.copy(theFile, aNaar.resolve(theFile.getFileName()), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
