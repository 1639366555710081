// Stand-in for be.calvetra.klbb.dao.excel.SpelerDAOImpl of the maker's library (absent): only its
// static CLUBS map (the KLBB clubs, keyed by club licence) is used. Filled from KLBBClubs.json in
// the data folder (see be.calvetra.kbbb.DataBestanden) when the class loads, and refilled in place
// each time the KLBB players are read (be.calvetra.klbb.KLBBDatabase.db()).
package be.calvetra.klbb.dao.excel;

import be.calvetra.kbbb.Club;
import be.calvetra.kbbb.DataBestanden;

import java.util.Map;

public class SpelerDAOImpl {

	private static final String BESTAND = "KLBBClubs.json";

	public static final Map<String, Club> CLUBS = DataBestanden.leesClubs(BESTAND);

	/**
	 * Reads the clubs again into the same map (callers keep a reference to it).
	 */
	public static void herlaadClubs() {
		Map<String, Club> theClubs = DataBestanden.leesClubs(BESTAND);
		CLUBS.clear();
		CLUBS.putAll(theClubs);
	}
}
