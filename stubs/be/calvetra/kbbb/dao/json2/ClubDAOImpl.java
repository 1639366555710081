// Stand-in for be.calvetra.kbbb.dao.json2.ClubDAOImpl of the maker's library (absent): the clubs of
// the KBBB Antwerpen web API, read from KBBBAntwerpenClubs.json in the data folder (see
// be.calvetra.kbbb.DataBestanden) at each call.
package be.calvetra.kbbb.dao.json2;

import be.calvetra.kbbb.Club;
import be.calvetra.kbbb.DataBestanden;

import java.util.Map;

public class ClubDAOImpl {

	private static final ClubDAOImpl INSTANCE = new ClubDAOImpl();

	private ClubDAOImpl() {
	}

	public static ClubDAOImpl getInstance() {
		return INSTANCE;
	}

	/**
	 * @return all clubs keyed by club licence (a fresh map)
	 */
	public Map<String, Club> getClubs() {
		return DataBestanden.leesClubs("KBBBAntwerpenClubs.json");
	}
}
