// Stand-in for be.calvetra.kbbb.Speler of the maker's KBBB library (absent): a player of any
// federation, as read from the data files (see DataBestanden) or built by the proxies.
package be.calvetra.kbbb;

public class Speler {

	private String licentie;
	private String naam;
	private String club;
	private String email = "";
	/** 0 vrij hoog, 1 band, 2 3-band, 3 kader (small tables); 4-7 the same on the match table */
	private int[] teSpelen;

	/**
	 * Used by Gson for the data files: fields missing from the JSON keep these values.
	 */
	private Speler() {
		this("", "", "", new int[8]);
	}

	public Speler(String aLicentie, String aNaam, String aClub) {
		this(aLicentie, aNaam, aClub, new int[8]);
	}

	public Speler(String aLicentie, String aNaam, String aClub, int[] aTeSpelen) {
		licentie = aLicentie;
		naam = aNaam;
		club = aClub;
		teSpelen = aTeSpelen;
	}

	public String getLicentie() {
		return licentie;
	}

	public String getNaam() {
		return naam;
	}

	/**
	 * @return the club name (for some sources the club licence)
	 */
	public String getClub() {
		return club;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * @return the live array (callers write into it)
	 */
	public int[] getTeSpelen() {
		return teSpelen;
	}

	public void setTeSpelen(int[] aTeSpelen) {
		teSpelen = aTeSpelen;
	}

	/**
	 * A copy with its own teSpelen array, so changes to it leave this player alone.
	 */
	@Override
	public Speler clone() {
		Speler theKopie = new Speler(licentie, naam, club, teSpelen == null ? null : teSpelen.clone());
		theKopie.email = email;
		return theKopie;
	}
}
