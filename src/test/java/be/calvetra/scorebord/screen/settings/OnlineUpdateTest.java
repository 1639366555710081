/*
 * Serves an update descriptor and files from an HTTP server on loopback and checks which paths the
 * upgrade asks for and where the files land. beschrijving puts each file's bytes in AANBOD and
 * rebuilds the descriptor zip from all BESCHRIJVINGEN so far, the handler logs every request path
 * in GEVRAAGD, and the cleanup after each test empties all three and wipes the child folders. The
 * up-to-date case runs the screen in this JVM; the other two run Upgraden in a child JVM whose
 * folder is MAP.
 */
package be.calvetra.scorebord.screen.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calvetra.scorebord.KindProces;
import be.calvetra.scorebord.screen.StatusScreen;
import be.calvetra.scorebord.screen.menu.MenuSettingsScreen;
import be.calvetra.scorebord.service.Upgrader;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.input.KeyCode;
import javafx.scene.text.Text;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The online update (settings 5, SystemUpdateOnlineScreen + Upgrader) against an update host on
 * loopback. Up to date: only the descriptor is fetched and the screen says so. Changed files: exactly those
 * are downloaded to update/, then the updater is started and the program ends (System.exit), so that
 * path runs in its own JVM; a descriptor entry that points outside update/ stops the update.
 */
class OnlineUpdateTest extends AbstractInstellingenTest {

	/**
	 * Request path (leading slash, with extension) to served bytes; concurrent because the
	 * server's threads read it while the test thread writes.
	 */
	private static final Map<String, byte[]> AANBOD = new ConcurrentHashMap<>();
	/**
	 * Keeps insertion order, so the zip's entries follow the order of the beschrijving calls.
	 */
	private static final Map<String, String> BESCHRIJVINGEN = new LinkedHashMap<>();
	/**
	 * Every requested path in arrival order, unknown ones too; the handler threads append while
	 * the test reads it.
	 */
	private static final List<String> GEVRAAGD = new CopyOnWriteArrayList<>();
	private static final HttpServer SERVER;
	private static final String URL;
	private static final File MAP = new File(BASIS, "job41");

	static {
		// Upgrader reads its host once, when the class loads: the pom points it at this loopback port for every test
		URL = System.getProperty("calvetra.update.url");
		try {
			// Binds to the port of the configured update URL; a backlog of 0 lets the system pick
			// its default.
			SERVER = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(URL).getPort()), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		SERVER.createContext("/", theVraag -> {
			String thePad = theVraag.getRequestURI().getPath();
			GEVRAAGD.add(thePad);
			byte[] theInhoud = AANBOD.get(thePad);
			// Unknown path: 404 with length -1, meaning no body; known path: 200 with the exact
			// byte count.
			theVraag.sendResponseHeaders(theInhoud == null ? 404 : 200, theInhoud == null ? -1 : theInhoud.length);
			if (theInhoud != null)
				theVraag.getResponseBody().write(theInhoud);
			theVraag.close();
		});
		SERVER.start();
	}

	@AfterAll
	static void stopServer() {
		// Stops at once, without waiting for open exchanges.
		SERVER.stop(0);
	}

	@AfterEach
	void ruimOpUpdate() throws Exception {
		AANBOD.clear();
		BESCHRIJVINGEN.clear();
		GEVRAAGD.clear();
		// MAP is the child JVM's folder, update/ under BASIS the one the in-process test could
		// fill.
		KindProces.wis(MAP);
		KindProces.wis(new File(BASIS, "update"));
	}

	@Test
	void alUpToDate() throws Exception {
		// BASE_URL is fixed when Upgrader loads, so an earlier load with another host would send
		// this test elsewhere.
		assertEquals(URL, Upgrader.BASE_URL, "Upgrader was loaded before this test could point it at the test host");
		// The checksum equals the CRC32 of the local logo, so that file counts as unchanged and
		// nothing is downloaded.
		beschrijving("items/logo_voor_print", "jpg", Files.readAllBytes(new File(BASIS, "items/logo_voor_print.jpg").toPath()));
		toon(new MenuSettingsScreen());
		druk(KeyCode.DIGIT5);
		assertInstanceOf(SystemUpdateOnlineScreen.class, scherm());
		druk(KeyCode.ENTER);
		wachtOp(() -> scherm() instanceof StatusScreen, 10);
		wachtOp(() -> toont(stage.getScene().getRoot(), "Je versie is al up-to-date.\n"), 5);
		// Only the descriptor is requested, and neither it nor an update folder stays behind.
		assertEquals(List.of("/calvetra-distribution-descriptor.zip"), GEVRAAGD);
		assertFalse(new File(BASIS, "update/items").exists());
		assertFalse(new File(BASIS, "calvetra-distribution-descriptor.zip").exists());
	}

	@Test
	void gewijzigdeBestandenDownloadenEnUpdaterStarten() throws Exception {
		// Local a.jar has the same bytes as the served one (same CRC32, skipped); b.jar differs;
		// c.txt and the updater jar are absent locally.
		schrijfIn("lib/a.jar", "A");
		schrijfIn("lib/b.jar", "B-oud");
		// A shell script as java.exe, in a bin folder put first on PATH, writes its arguments to
		// gestart.txt so the test sees how the updater was launched.
		schrijfIn("bin/java.exe", "#!/bin/sh\necho \"$@\" > gestart.txt\n");
		new File(MAP, "bin/java.exe").setExecutable(true);
		beschrijving("lib/a", "jar", bytes("A"));
		beschrijving("lib/b", "jar", bytes("B-nieuw"));
		beschrijving("doc/c", "txt", bytes("C"));
		beschrijving("lib/scorebordupdater-1.0", "jar", bytes("U"));

		KindProces.Resultaat theRun = KindProces.start(MAP, "", Map.of("PATH", new File(MAP, "bin") + File.pathSeparator + System.getenv("PATH")),
				List.of("-Dcalvetra.update.url=" + URL), Upgraden.class.getName());

		assertEquals(0, theRun.code, theRun.toString());
		// a.jar is missing because its checksum matched; the others come in descriptor order.
		assertEquals(List.of("/calvetra-distribution-descriptor.zip", "/lib/b.jar", "/doc/c.txt", "/lib/scorebordupdater-1.0.jar"), GEVRAAGD);
		assertEquals("B-nieuw", lees("update/lib/b.jar"));
		assertEquals("C", lees("update/doc/c.txt"));
		assertEquals("U", lees("update/lib/scorebordupdater-1.0.jar"));
		assertFalse(new File(MAP, "update/lib/a.jar").exists());
		// The download goes to update/ only; the installed b.jar is untouched.
		assertEquals("B-oud", lees("lib/b.jar"));
		// The updater jar is also copied into the working folder, from where it is started.
		assertEquals("U", lees("scorebordupdater-1.0.jar"));
		// The started process writes its file on its own, so the test waits for it instead of
		// reading at once.
		wachtOp(() -> new File(MAP, "gestart.txt").length() > 0, 10);
		assertEquals("-jar scorebordupdater-1.0.jar NL\n", lees("gestart.txt"));
	}

	@Test
	void geenBestandBuitenUpdate() throws Exception {
		// This entry leads out of update/; since only the descriptor is requested, even lib/d
		// after it is never fetched.
		beschrijving("../buiten", "txt", bytes("X"));
		beschrijving("lib/d", "jar", bytes("D"));
		// The child JVM needs MAP to exist as its working folder.
		MAP.mkdirs();

		KindProces.Resultaat theRun = KindProces.start(MAP, "", Map.of(), List.of("-Dcalvetra.update.url=" + URL), Upgraden.class.getName());

		assertEquals(0, theRun.code, theRun.toString());
		assertEquals(List.of("/calvetra-distribution-descriptor.zip"), GEVRAAGD);
		assertFalse(new File(MAP, "buiten.txt").exists());
		assertFalse(new File(MAP, "update/lib").exists());
	}

	/** What the screen's background task runs after ENTER, in the child JVM. */
	public static final class Upgraden {
		public static void main(String[] args) {
			// No screen runs in the child, so a fresh property takes the progress.
			new Upgrader().doOnlineUpgrade(new SimpleDoubleProperty());
		}
	}

	/**
	 * Depth-first search of the scene graph for a Text whose text is exactly aTekst.
	 */
	private static boolean toont(Node aNode, String aTekst) {
		if (aNode instanceof Text theText && aTekst.equals(theText.getText()))
			return true;
		return aNode instanceof Parent theOuder && theOuder.getChildrenUnmodifiable().stream().anyMatch(n -> toont(n, aTekst));
	}

	/** Adds one file to the served descriptor zip (entry = name without extension), and serves the file itself. */
	private static void beschrijving(String aNaam, String aType, byte[] aInhoud) throws IOException {
		// The descriptor holds, per entry, the type and the CRC32 of the bytes as an unsigned
		// decimal.
		CRC32 theCrc = new CRC32();
		theCrc.update(aInhoud);
		AANBOD.put("/" + aNaam + "." + aType, aInhoud);
		BESCHRIJVINGEN.put(aNaam, "type=" + aType + "\nchecksum=" + theCrc.getValue() + "\n");
		// The whole zip is rebuilt on each call, so it always lists every entry added so far.
		ByteArrayOutputStream theZip = new ByteArrayOutputStream();
		try (ZipOutputStream theUit = new ZipOutputStream(theZip)) {
			for (Map.Entry<String, String> e : BESCHRIJVINGEN.entrySet()) {
				theUit.putNextEntry(new ZipEntry(e.getKey()));
				theUit.write(bytes(e.getValue()));
			}
		}
		AANBOD.put("/calvetra-distribution-descriptor.zip", theZip.toByteArray());
	}

	private static byte[] bytes(String aTekst) {
		return aTekst.getBytes(StandardCharsets.UTF_8);
	}

	private static void schrijfIn(String aNaam, String aInhoud) throws IOException {
		File theFile = new File(MAP, aNaam);
		// Creates missing folders first, for example lib/ for lib/a.jar.
		theFile.getParentFile().mkdirs();
		Files.writeString(theFile.toPath(), aInhoud);
	}

	private static String lees(String aNaam) throws IOException {
		return Files.readString(new File(MAP, aNaam).toPath());
	}
}
