// Stand-in for be.calvetra.kbbb.dao.json2.SpelerDAOImpl of the maker's library (absent): the
// members of the KBBB Antwerpen web API, with their e-mail and te spelen, read from
// KBBBAntwerpenSpelers.json in the data folder (see be.calvetra.kbbb.DataBestanden) at each call.
package be.calvetra.kbbb.dao.json2;

import be.calvetra.kbbb.Club;
import be.calvetra.kbbb.DataBestanden;
import be.calvetra.kbbb.Speler;

import java.util.ArrayList;
import java.util.List;

public class SpelerDAOImpl {

	private static final String BESTAND = "KBBBAntwerpenSpelers.json";

	private static final SpelerDAOImpl INSTANCE = new SpelerDAOImpl();

	private SpelerDAOImpl() {
	}

	public static SpelerDAOImpl getInstance() {
		return INSTANCE;
	}

	/**
	 * @return all members (a fresh list of fresh players)
	 */
	public List<Speler> getMembers() {
		return DataBestanden.leesLijst(BESTAND, Speler[].class);
	}

	/**
	 * @param aClubLicentie a club licence
	 * @return the members whose club is this licence or, ignoring case, the name of this club
	 */
	public List<Speler> getClubMembers(String aClubLicentie) {
		Club theClub = ClubDAOImpl.getInstance().getClubs().get(aClubLicentie);
		List<Speler> theLeden = new ArrayList<>();
		for (Speler s : getMembers()) {
			if (s.getClub().equals(aClubLicentie) || (theClub != null && s.getClub().equalsIgnoreCase(theClub.getNaam()))) {
				theLeden.add(s);
			}
		}
		return theLeden;
	}

	/**
	 * @return the e-mail of the member, "" when unknown
	 */
	public String getEmail(String aSpelerLicentie) {
		Speler theSpeler = zoekSpeler(aSpelerLicentie);
		return theSpeler == null ? "" : theSpeler.getEmail();
	}

	/**
	 * @return the 8 te spelen values of the member, null when unknown
	 */
	public int[] getTeSpelen(String aSpelerLicentie) {
		Speler theSpeler = zoekSpeler(aSpelerLicentie);
		return theSpeler == null ? null : theSpeler.getTeSpelen();
	}

	private Speler zoekSpeler(String aSpelerLicentie) {
		for (Speler s : getMembers()) {
			if (s.getLicentie().equals(aSpelerLicentie)) {
				return s;
			}
		}
		return null;
	}
}
