// Stand-in for be.calvetra.kbbb.Club of the maker's KBBB library (absent): a club or team, as
// read from the data files (see DataBestanden) or built by the proxies.
package be.calvetra.kbbb;

public class Club {

	private String id;
	private String naam;
	private String lokaal;

	/**
	 * Used by Gson for the data files: fields missing from the JSON keep these values.
	 */
	private Club() {
		this("", "", "");
	}

	/**
	 * @param anId the club licence (key)
	 * @param aNaam the club name
	 * @param aLokaal the name of the club's venue as used in calendars ("" when unknown)
	 */
	public Club(String anId, String aNaam, String aLokaal) {
		id = anId;
		naam = aNaam;
		lokaal = aLokaal;
	}

	public String getId() {
		return id;
	}

	public String getNaam() {
		return naam;
	}

	public String getLokaal() {
		return lokaal;
	}

	@Override
	public String toString() {
		return id + " " + naam;
	}
}
