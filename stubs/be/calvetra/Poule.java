/*
 * Stand-in for the maker's online Calvetra database client: a tournament pool of up to three
 * players (_id = the tournament match id; "Winnaar <match id>" stands for a player still to come).
 * Kept by the local store behind be.calvetra.dao.DaoFactory.getPouleDAO().
 */
package be.calvetra;

public class Poule {

	private String _id;

	private String speler1;
	private String ploeg1;
	private int teSpelen1;
	private boolean winnaar1;

	private String speler2;
	private String ploeg2;
	private int teSpelen2;
	private boolean winnaar2;

	private String speler3;
	private String ploeg3;
	private int teSpelen3;
	private boolean winnaar3;

	public String get_id() {
		return _id;
	}

	public String getSpeler1() {
		return speler1;
	}

	public void setSpeler1(final String aSpeler) {
		speler1 = aSpeler;
	}

	public void setPloeg1(final String aPloeg) {
		ploeg1 = aPloeg;
	}

	public void setTeSpelen1(final int aTeSpelen) {
		teSpelen1 = aTeSpelen;
	}

	public void setWinnaar1(final boolean isWinnaar) {
		winnaar1 = isWinnaar;
	}

	public String getSpeler2() {
		return speler2;
	}

	public void setSpeler2(final String aSpeler) {
		speler2 = aSpeler;
	}

	public void setPloeg2(final String aPloeg) {
		ploeg2 = aPloeg;
	}

	public void setTeSpelen2(final int aTeSpelen) {
		teSpelen2 = aTeSpelen;
	}

	public void setWinnaar2(final boolean isWinnaar) {
		winnaar2 = isWinnaar;
	}

	public String getSpeler3() {
		return speler3;
	}

	public void setSpeler3(final String aSpeler) {
		speler3 = aSpeler;
	}

	public void setPloeg3(final String aPloeg) {
		ploeg3 = aPloeg;
	}

	public void setTeSpelen3(final int aTeSpelen) {
		teSpelen3 = aTeSpelen;
	}

	public void setWinnaar3(final boolean isWinnaar) {
		winnaar3 = isWinnaar;
	}
}
