// Stand-in for be.calvetra.kbbb.dao.json2.AbstractJsonDAO of the maker's library (absent): instead
// of sending a meeting result to the KBBB Antwerpen web API, it stores the result JSON in the data
// folder (see be.calvetra.kbbb.DataBestanden) as results/<matchId>.json.
package be.calvetra.kbbb.dao.json2;

import be.calvetra.kbbb.DataBestanden;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public abstract class AbstractJsonDAO {

	private static final Logger LOGGER = Logger.getLogger(AbstractJsonDAO.class);

	public static final String RESULTATEN_MAP = "results";

	/**
	 * Stores the result of a meeting, replacing an earlier one of the same match.
	 *
	 * @param aJson the result JSON (KBBBOntmoeting)
	 * @param aMatchId the match id
	 * @return true when stored; false (never an exception) when there is nothing to store or
	 *         writing fails
	 */
	public static boolean writeToDb(String aJson, String aMatchId) {
		if (StringUtils.isBlank(aJson) || StringUtils.isBlank(aMatchId)) {
			LOGGER.error("Geen resultaat of geen match-id om op te slaan (match " + aMatchId + ")");
			return false;
		}
		try {
			File theMap = new File(DataBestanden.getMap(), RESULTATEN_MAP);
			Files.createDirectories(theMap.toPath());
			// The id becomes a file name: characters a file name cannot hold are replaced.
			File theBestand = new File(theMap, aMatchId.replaceAll("[^A-Za-z0-9._ -]", "_") + ".json");
			Files.write(theBestand.toPath(), aJson.getBytes(StandardCharsets.UTF_8));
			LOGGER.debug("Resultaat van " + aMatchId + " opgeslagen in " + theBestand);
			return true;
		} catch (Exception e) {
			LOGGER.error("Resultaat van " + aMatchId + " niet opgeslagen", e);
			return false;
		}
	}
}
