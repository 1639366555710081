package be.calvetra.scorebord.screen.input;

import be.calvetra.scorebord.AbstractScoreBordTest;
import be.calvetra.scorebord.component.TeSpelenZoeker;
import be.calvetra.scorebord.domain.AbstractDatabaseProxy;
import be.calvetra.scorebord.domain.ExcelDatabaseProxy;
import be.calvetra.scorebord.domain.IDatabaseProxy;
import be.calvetra.scorebord.domain.KBBBDatabaseProxy;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.TableView;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Helpers for the input-screen tests: federation data files in data/ (removed after the test), the
 * proxies' caches emptied around each test, F4 dialogs (nested event loops) driven by key presses.
 */
abstract class AbstractInvoerTest extends AbstractScoreBordTest {

	private final List<File> bestanden = new ArrayList<>();
	private final Map<MatchTypeEnum, IDatabaseProxy> proxies = new EnumMap<>(MatchTypeEnum.class);
	private HttpServer webserver;

	@BeforeEach
	void vergeetVooraf() throws Exception {
		vergeetFederatieData();
	}

	@AfterEach
	void ruimDataOp() throws Exception {
		for (Map.Entry<MatchTypeEnum, IDatabaseProxy> theProxy : proxies.entrySet())
			zet(theProxy.getKey(), MatchTypeEnum.class, "dbProxy", theProxy.getValue());
		// a dialog left open by a failed test would answer the next test's F4
		fx(() -> new ArrayList<>(Window.getWindows()).stream().filter(w -> w != stage).forEach(Window::hide));
		for (File theFile : bestanden)
			theFile.delete();
		if (webserver != null) {
			webserver.stop(0);
			File theTemp = new File(BASIS, "c:/temp");
			for (File theFile : theTemp.exists() ? theTemp.listFiles() : new File[0])
				theFile.delete();
			theTemp.delete();
			theTemp.getParentFile().delete();
		}
		vergeetFederatieData();
	}

	/** Writes a file in the working folder that is removed after the test. */
	protected void bestand(String aNaam, String aInhoud) throws Exception {
		schrijf(aNaam, aInhoud);
		bestanden.add(new File(BASIS, aNaam));
	}

	/**
	 * Serves these files (path below the root, contents) over HTTP on loopback and returns the root URL. The program keeps what
	 * it downloads in c:/temp, as on a Windows PC; that folder is emptied after the test.
	 */
	protected String webserver(Map<String, byte[]> aBestanden) throws Exception {
		webserver = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		webserver.createContext("/", theVraag -> {
			byte[] theInhoud = aBestanden.get(theVraag.getRequestURI().getPath().substring(1));
			theVraag.sendResponseHeaders(theInhoud == null ? 404 : 200, theInhoud == null ? -1 : theInhoud.length);
			if (theInhoud != null)
				try (OutputStream theUit = theVraag.getResponseBody()) {
					theUit.write(theInhoud);
				}
			theVraag.close();
		});
		webserver.start();
		return "http://127.0.0.1:" + webserver.getAddress().getPort() + "/";
	}

	/** Writes an .xlsx (first sheet, these rows of texts and numbers) in the working folder; removed after the test. */
	protected void excel(String aNaam, Object[]... aRijen) throws Exception {
		Files.write(new File(BASIS, aNaam).toPath(), excel(new XSSFWorkbook(), aRijen));
		bestanden.add(new File(BASIS, aNaam));
	}

	/** The bytes of a workbook (.xls or .xlsx) whose first sheet has these rows of texts and numbers (null: an empty row, CellType.BLANK: a blank cell). */
	protected static byte[] excel(Workbook aWorkbook, Object[]... aRijen) throws Exception {
		try (Workbook theWorkbook = aWorkbook; ByteArrayOutputStream theBytes = new ByteArrayOutputStream()) {
			Sheet theSheet = theWorkbook.createSheet();
			for (int r = 0; r < aRijen.length; r++) {
				Row theRij = theSheet.createRow(r);
				for (int c = 0; aRijen[r] != null && c < aRijen[r].length; c++)
					if (aRijen[r][c] == CellType.BLANK)
						theRij.createCell(c);
					else if (aRijen[r][c] instanceof Number)
						theRij.createCell(c).setCellValue(((Number) aRijen[r][c]).doubleValue());
					else if (aRijen[r][c] != null)
						theRij.createCell(c).setCellValue(aRijen[r][c].toString());
			}
			theWorkbook.write(theBytes);
			return theBytes.toByteArray();
		}
	}

	/** A row of a member list: licence, name, club and the eight te spelen. */
	protected static Object[] rij(String aLicentie, String aNaam, String aClub, Object[] aTeSpelen) {
		List<Object> theRij = new ArrayList<>(List.of(aLicentie, aNaam, aClub));
		theRij.addAll(List.of(aTeSpelen));
		return theRij.toArray();
	}

	/** Writes data/&lt;aNaam&gt;.json. */
	protected void data(String aNaam, String aJson) throws Exception {
		bestand("data/" + aNaam + ".json", aJson);
	}

	/**
	 * The proxies keep what they read: empty their caches so they read this test's data. The pickers and the te-spelen
	 * auto-fill keep the billiard of the settings when their class is loaded (the first test's): give them this test's.
	 */
	protected static void vergeetFederatieData() throws Exception {
		Settings theSettings = StateUtil.getSettings();
		zet(null, SpelerDialog.class, "biljart", theSettings.getBiljart());
		zet(null, TeSpelenZoeker.class, "settings", theSettings);
		zet(null, TeSpelenZoeker.class, "biljart", theSettings.getBiljart());
		List<Object> theProxies = new ArrayList<>();
		for (MatchTypeEnum theType : MatchTypeEnum.values())
			theProxies.add(theType.getDbProxy());
		theProxies.add(ExcelDatabaseProxy.getInstance());
		for (Object theProxy : theProxies) {
			if (!(theProxy instanceof AbstractDatabaseProxy))
				continue;
			for (String theNaam : new String[] { "spelers", "clubs" })
				zet(theProxy, AbstractDatabaseProxy.class, theNaam, new HashMap<>());
			for (String theNaam : new String[] { "kalender", "indivKalender" })
				zet(theProxy, AbstractDatabaseProxy.class, theNaam, new ArrayList<>());
			// the KBBB proxies keep the settings of the moment they were made (the first test's)
			for (Class<?> theClass = theProxy.getClass(); theClass != AbstractDatabaseProxy.class; theClass = theClass.getSuperclass())
				for (Field theField : theClass.getDeclaredFields())
					if (theField.getName().equals("settings"))
						zet(theProxy, theClass, "settings", theSettings);
		}
	}

	/**
	 * BWM, CLASSICS and ENKEL get their KBBB proxy when MatchTypeEnum is loaded, from the licence in the settings at that
	 * moment (the Antwerp web API for an A licence). The tests' JVM loads it once, with the harness licence: this gives the
	 * types the proxy the program would have chosen with the current settings (undone after the test).
	 */
	protected void proxyVolgensDeLicentie(MatchTypeEnum... aTypes) throws Exception {
		for (MatchTypeEnum theType : aTypes) {
			proxies.putIfAbsent(theType, theType.getDbProxy());
			zet(theType, MatchTypeEnum.class, "dbProxy", KBBBDatabaseProxy.getSpecificInstance());
		}
		vergeetFederatieData();
	}

	protected static void zet(Object anObject, Class<?> aClass, String aNaam, Object aWaarde) throws Exception {
		Field theField = aClass.getDeclaredField(aNaam);
		theField.setAccessible(true);
		theField.set(anObject, aWaarde);
	}

	/** A field of the current screen, by its name in the screen class. */
	@SuppressWarnings("unchecked")
	protected <T> T veld(String aNaam) throws Exception {
		Class<?> theClass = scherm().getClass();
		while (theClass != null) {
			try {
				Field theField = theClass.getDeclaredField(aNaam);
				theField.setAccessible(true);
				return (T) theField.get(scherm());
			} catch (NoSuchFieldException e) {
				theClass = theClass.getSuperclass();
			}
		}
		throw new NoSuchFieldException(aNaam);
	}

	/** The text of a field of the current screen, read on the FX thread. */
	protected String tekst(String aVeld) throws Exception {
		TextInputControl theVeld = veld(aVeld);
		String[] theTekst = new String[1];
		fx(() -> theTekst[0] = theVeld.getText());
		return theTekst[0];
	}

	/** Puts the focus on a field of the current screen and types the text into it. */
	protected void vul(String aVeld, String aTekst) throws Exception {
		focus(aVeld);
		typ(aTekst);
	}

	protected void focus(String aVeld) throws Exception {
		Node theNode = veld(aVeld);
		// a new screen is put on the stage after a fade-out
		wachtOp(() -> theNode.getScene() == stage.getScene(), 5);
		fx(theNode::requestFocus);
	}

	/** ENTER in the focused field: the screens move to the next field on the typed return. */
	protected void volgend() throws Exception {
		fx(() -> Event.fireEvent(stage.getScene().getFocusOwner(), new KeyEvent(KeyEvent.KEY_TYPED, "\r", "", KeyCode.UNDEFINED, false, false, false, false)));
	}

	/** Presses a key that opens a dialog with showAndWait, without waiting for it to close. */
	protected void drukLos(KeyCode aCode) {
		Platform.runLater(() -> Event.fireEvent(stage, new KeyEvent(KeyEvent.KEY_RELEASED, "", "", aCode, false, false, false, false)));
	}

	/** Waits for the showing dialog of the class, and for its table to get its rows. */
	@SuppressWarnings("unchecked")
	protected <T extends Stage> T dialoog(Class<T> aClass) throws Exception {
		Object[] theDialoog = new Object[1];
		wachtOp(() -> {
			for (Window theWindow : Window.getWindows())
				if (aClass.isInstance(theWindow) && theWindow.isShowing())
					theDialoog[0] = theWindow;
			return theDialoog[0] != null;
		}, 20);
		return (T) theDialoog[0];
	}

	/** The rows of a dialog's table. */
	protected List<?> rijen(Stage aDialoog) throws Exception {
		List<Object> theRijen = new ArrayList<>();
		fx(() -> theRijen.addAll(((TableView<?>) aDialoog.getScene().getRoot().lookup(".table-view")).getItems()));
		return theRijen;
	}

	/** Presses a key in a dialog and waits until it is closed. */
	protected void kies(Stage aDialoog, KeyCode aCode) throws Exception {
		fx(() -> Event.fireEvent(aDialoog, new KeyEvent(KeyEvent.KEY_RELEASED, "", "", aCode, false, false, false, false)));
		wachtOp(() -> !aDialoog.isShowing(), 10);
	}

	/** Presses F4 in the focused field, waits for the dialog and returns it. */
	protected <T extends Stage> T f4(Class<T> aClass) throws Exception {
		drukLos(KeyCode.F4);
		return dialoog(aClass);
	}

	/** Waits until the dialog's table has its rows (the calendar is read in the background). */
	protected List<?> wachtOpRijen(Stage aDialoog) throws Exception {
		wachtOp(() -> !((TableView<?>) aDialoog.getScene().getRoot().lookup(".table-view")).getItems().isEmpty(), 10);
		return rijen(aDialoog);
	}

	/** A home team for ploegen.xml: type, name, club number, discipline, players "licence:name[:te spelen]". */
	protected static String ploeg(String aType, String aNaam, String aNr, String aDiscipline, String... aSpelers) {
		StringBuilder theXml = new StringBuilder("<be.calvetra.scorebord.domain.Ploeg><type>" + aType + "</type><naam>" + aNaam + "</naam><nr>" + aNr
				+ "</nr><discipline>" + aDiscipline + "</discipline><spelers>");
		for (String theSpeler : aSpelers) {
			String[] theDelen = theSpeler.split(":");
			theXml.append("<be.calvetra.scorebord.domain.Speler><licentie>" + theDelen[0] + "</licentie><naam>" + theDelen[1]
					+ "</naam><teSpelen>" + (theDelen.length > 2 ? theDelen[2] : "0") + "</teSpelen></be.calvetra.scorebord.domain.Speler>");
		}
		return theXml + "</spelers></be.calvetra.scorebord.domain.Ploeg>";
	}

	/** Writes ploegen.xml (removed after the test) with these home teams. */
	protected void ploegen(String... aPloegen) throws Exception {
		bestand("ploegen.xml", "<list>" + String.join("", aPloegen) + "</list>");
	}
}
