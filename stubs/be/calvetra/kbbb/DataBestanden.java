// Stand-in helper (no counterpart in the maker's libraries): reads the JSON data files that
// replace the data compiled into the absent federation libraries (be.calvetra.kbbb, trvr, tdl,
// klbb, kavvv) and the KBBB Antwerpen web API (be.calvetra.kbbb.dao.json2).
package be.calvetra.kbbb;

import com.google.gson.Gson;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * All data files live in one folder: the folder named by the system property
 * {@value #MAP_PROPERTY}, else the sub-folder {@value #STANDAARD_MAP} of the working folder. Each
 * call reads the file again and returns fresh, mutable collections of fresh objects; a missing or
 * unreadable file gives an empty collection.
 */
public final class DataBestanden {

	private static final Logger LOGGER = Logger.getLogger(DataBestanden.class);

	public static final String MAP_PROPERTY = "calvetra.data";
	public static final String STANDAARD_MAP = "data";

	private DataBestanden() {
	}

	/**
	 * @return the data folder, read from the system property at each call
	 */
	public static File getMap() {
		return new File(System.getProperty(MAP_PROPERTY, STANDAARD_MAP));
	}

	/**
	 * @param aBestand file name inside the data folder, holding a JSON array
	 * @param aType the array type to read, e.g. Speler[].class
	 * @return the elements, empty when the file is absent or unreadable
	 */
	public static <T> List<T> leesLijst(String aBestand, Class<T[]> aType) {
		File theBestand = new File(getMap(), aBestand);
		if (!theBestand.isFile()) {
			LOGGER.debug(theBestand + " bestaat niet");
			return new ArrayList<>();
		}
		try (Reader theReader = Files.newBufferedReader(theBestand.toPath(), StandardCharsets.UTF_8)) {
			T[] theElementen = new Gson().fromJson(theReader, aType);
			return theElementen == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(theElementen));
		} catch (Exception e) {
			LOGGER.error("Probleem bij het lezen van " + theBestand, e);
			return new ArrayList<>();
		}
	}

	/**
	 * @return the players of the file, keyed by licence
	 */
	public static Map<String, Speler> leesSpelers(String aBestand) {
		Map<String, Speler> theSpelers = new LinkedHashMap<>();
		for (Speler s : leesLijst(aBestand, Speler[].class)) {
			theSpelers.put(s.getLicentie(), s);
		}
		return theSpelers;
	}

	/**
	 * @return the clubs of the file, keyed by club licence
	 */
	public static Map<String, Club> leesClubs(String aBestand) {
		Map<String, Club> theClubs = new LinkedHashMap<>();
		for (Club c : leesLijst(aBestand, Club[].class)) {
			theClubs.put(c.getId(), c);
		}
		return theClubs;
	}

	/**
	 * @return the calendar of the file in file order
	 */
	public static List<KbbbMatch> leesKalender(String aBestand) {
		return leesLijst(aBestand, KbbbMatch[].class);
	}

	/**
	 * @return the calendar of the file, keyed by match id
	 */
	public static Map<String, KbbbMatch> leesKalenderPerId(String aBestand) {
		Map<String, KbbbMatch> theMatchen = new LinkedHashMap<>();
		for (KbbbMatch m : leesKalender(aBestand)) {
			theMatchen.put(m.getId(), m);
		}
		return theMatchen;
	}
}
