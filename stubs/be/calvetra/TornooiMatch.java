/*
 * Stand-in for the maker's online Calvetra database client: one match of the club tournament
 * (_id = "<3-character match id>_<1|2|3>", datum as in the match model, e.g. dd/MM/yyyy).
 * Kept by the local store behind be.calvetra.dao.DaoFactory.getMatchDAO().
 */
package be.calvetra;

public class TornooiMatch {

	private String _id;
	private String datum;

	private String lic1;
	private String speler1;
	private String ploeg1;
	private int teSpelen1;
	private int score1;
	private int beurten1;
	private int hr1;

	private String lic2;
	private String speler2;
	private String ploeg2;
	private int teSpelen2;
	private int score2;
	private int beurten2;
	private int hr2;

	public String get_id() {
		return _id;
	}

	public void set_id(final String anId) {
		_id = anId;
	}

	public String getDatum() {
		return datum;
	}

	public void setDatum(final String aDatum) {
		datum = aDatum;
	}

	public String getLic1() {
		return lic1;
	}

	public void setLic1(final String aLic) {
		lic1 = aLic;
	}

	public String getSpeler1() {
		return speler1;
	}

	public void setSpeler1(final String aSpeler) {
		speler1 = aSpeler;
	}

	public String getPloeg1() {
		return ploeg1;
	}

	public void setPloeg1(final String aPloeg) {
		ploeg1 = aPloeg;
	}

	public int getTeSpelen1() {
		return teSpelen1;
	}

	public void setTeSpelen1(final int aTeSpelen) {
		teSpelen1 = aTeSpelen;
	}

	public void setScore1(final int aScore) {
		score1 = aScore;
	}

	public void setBeurten1(final int aBeurten) {
		beurten1 = aBeurten;
	}

	public void setHr1(final int aHr) {
		hr1 = aHr;
	}

	public String getLic2() {
		return lic2;
	}

	public void setLic2(final String aLic) {
		lic2 = aLic;
	}

	public String getSpeler2() {
		return speler2;
	}

	public void setSpeler2(final String aSpeler) {
		speler2 = aSpeler;
	}

	public String getPloeg2() {
		return ploeg2;
	}

	public void setPloeg2(final String aPloeg) {
		ploeg2 = aPloeg;
	}

	public int getTeSpelen2() {
		return teSpelen2;
	}

	public void setTeSpelen2(final int aTeSpelen) {
		teSpelen2 = aTeSpelen;
	}

	public void setScore2(final int aScore) {
		score2 = aScore;
	}

	public void setBeurten2(final int aBeurten) {
		beurten2 = aBeurten;
	}

	public void setHr2(final int aHr) {
		hr2 = aHr;
	}
}
