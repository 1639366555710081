package be.calvetra.scorebord.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.scorebord.KindProces;
import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.screen.menu.MenuHelpScreen;
import be.calvetra.scorebord.screen.menu.MenuMainScreen;
import be.calvetra.scorebord.service.AbstractMailTest;

import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.scene.input.KeyCode;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

/** The support mail (settings.xml and logs.zip attached) and the automatic error mail reach support, signed. */
class SupportMailTest extends AbstractMailTest {

	// Passes on Windows, and here once SupportScreen.java:135 builds the zip URI as "jar:" + Paths.get(theZipFileName).toUri()
	@Test
	void supportVraagMetBijlagen() throws Exception {
		toon(new MenuMainScreen());
		druk(KeyCode.F1);
		assertInstanceOf(MenuHelpScreen.class, scherm());
		druk(KeyCode.DIGIT5);
		vulIn("Het scorebord toont geen sponsors.");
		druk(KeyCode.F1);
		assertInstanceOf(StatusScreen.class, scherm());

		MimeMessage theMail = ontvangen(1)[0];
		assertEquals(List.of(SUPPORT), geadresseerden());
		assertEquals("CALVETRA SUPPORT: BL99 - Testclub", theMail.getSubject());
		assertEquals(List.of("settings.xml", "logs.zip"), bijlagen(theMail));
		assertTrue(!new File(BASIS, "logs.zip").exists());
	}

	/** The program, started as a club starts it, mails an uncaught exception of its FX thread to support. */
	@Test
	void foutMailBijOnverwachteFout() throws Exception {
		KindProces.Resultaat theRun = KindProces.start(BASIS, "", Map.of(), List.of("-Dcalvetra.smime.password=" + System.getProperty("calvetra.smime.password")), Start.class.getName(), BASIS.getPath(), "NL");
		assertEquals(0, theRun.code, theRun.toString());
		MimeMessage theMail = ontvangen(1)[0];
		assertEquals(List.of(SUPPORT), geadresseerden());
		assertEquals("BL99: CALVETRA Exceptie: java.lang.IllegalStateException: Testfout", theMail.getSubject());
		assertTrue(((String) ondertekend(theMail).getContent()).contains("at be.calvetra.scorebord.screen.SupportMailTest$Start"));
	}

	/** Starts ScoreBord (main), throws on its FX thread once its window shows, then ends. */
	public static class Start {
		public static void main(String[] aArgs) throws Exception {
			Thread theFout = new Thread(() -> {
				try {
					boolean[] isGetoond = new boolean[1];
					while (!isGetoond[0]) {
						Thread.sleep(200);
						try {
							Platform.runLater(() -> isGetoond[0] = !Window.getWindows().isEmpty());
						} catch (IllegalStateException e) {
							// the toolkit is not up yet
						}
					}
					Platform.runLater(() -> {
						throw new IllegalStateException("Testfout");
					});
					Platform.runLater(() -> System.exit(0));
				} catch (InterruptedException e) {
					System.exit(1);
				}
			});
			theFout.setDaemon(true);
			theFout.start();
			ScoreBord.main(aArgs);
		}
	}
}
