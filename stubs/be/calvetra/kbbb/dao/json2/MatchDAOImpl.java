// Stand-in for be.calvetra.kbbb.dao.json2.MatchDAOImpl of the maker's library (absent): the team
// and individual calendars of the KBBB Antwerpen web API, read from KBBBAntwerpenKalender.json and
// KBBBAntwerpenIndivKalender.json in the data folder (see be.calvetra.kbbb.DataBestanden) at each
// call. Dates are dd-MM-yyyy.
package be.calvetra.kbbb.dao.json2;

import be.calvetra.kbbb.DataBestanden;
import be.calvetra.kbbb.KbbbIndivMatch;
import be.calvetra.kbbb.KbbbMatch;
import be.calvetra.kbbb.Speler;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class MatchDAOImpl {

	private static final MatchDAOImpl INSTANCE = new MatchDAOImpl();

	private MatchDAOImpl() {
	}

	public static MatchDAOImpl getInstance() {
		return INSTANCE;
	}

	/**
	 * @param aClubLicentie the home club
	 * @return the team meetings this club plays at home (a fresh, mutable list)
	 */
	public List<KbbbMatch> getMatches(String aClubLicentie) {
		List<KbbbMatch> theMatchen = DataBestanden.leesKalender("KBBBAntwerpenKalender.json");
		theMatchen.removeIf(m -> !Objects.equals(m.getThuisLicentie(), aClubLicentie));
		return theMatchen;
	}

	/**
	 * @param aClubLicentie the home club
	 * @return the individual matches whose home player is a member of this club (a fresh, mutable
	 *         list)
	 */
	public List<KbbbIndivMatch> getIndivMatches(String aClubLicentie) {
		Set<String> theLeden = new HashSet<>();
		for (Speler s : SpelerDAOImpl.getInstance().getClubMembers(aClubLicentie)) {
			theLeden.add(s.getLicentie());
		}
		List<KbbbIndivMatch> theMatchen = DataBestanden.leesLijst("KBBBAntwerpenIndivKalender.json", KbbbIndivMatch[].class);
		theMatchen.removeIf(m -> !theLeden.contains(m.getThuisLicentie()));
		return theMatchen;
	}
}
