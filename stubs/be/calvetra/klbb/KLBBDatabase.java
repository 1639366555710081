// Stand-in for be.calvetra.klbb.KLBBDatabase of the maker's library (absent): the KLBB players,
// keyed by licence. Reads KLBBDatabase.json from the data folder (see
// be.calvetra.kbbb.DataBestanden) at each call, and like the player loading of the library it
// refreshes the KLBB clubs (be.calvetra.klbb.dao.excel.SpelerDAOImpl.CLUBS) as a side effect.
package be.calvetra.klbb;

import be.calvetra.kbbb.DataBestanden;
import be.calvetra.kbbb.Speler;
import be.calvetra.klbb.dao.excel.SpelerDAOImpl;

import java.util.Map;

public class KLBBDatabase {

	public static Map<String, Speler> db() {
		SpelerDAOImpl.herlaadClubs();
		return DataBestanden.leesSpelers("KLBBDatabase.json");
	}
}
