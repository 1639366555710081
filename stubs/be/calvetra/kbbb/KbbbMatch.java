// Stand-in for be.calvetra.kbbb.KbbbMatch of the maker's KBBB library (absent): one meeting of a
// team calendar, as read from the data files (see DataBestanden) or built by the proxies.
package be.calvetra.kbbb;

import java.util.List;

public class KbbbMatch {

	private String id;
	private String datum;
	private String thuisLicentie;
	private String thuisPloeg;
	private String bezoekersLicentie;
	private String bezoekersPloeg;
	/** licences of the visiting players, in playing order */
	private List<String> bezoekersTeam;

	public KbbbMatch() {
	}

	public KbbbMatch(String anId, String aDatum, String aThuisLicentie, String aThuisPloeg, String aBezoekersLicentie,
			String aBezoekersPloeg, List<String> aBezoekersTeam) {
		id = anId;
		datum = aDatum;
		thuisLicentie = aThuisLicentie;
		thuisPloeg = aThuisPloeg;
		bezoekersLicentie = aBezoekersLicentie;
		bezoekersPloeg = aBezoekersPloeg;
		bezoekersTeam = aBezoekersTeam;
	}

	public String getId() {
		return id;
	}

	public void setId(String anId) {
		id = anId;
	}

	public String getDatum() {
		return datum;
	}

	public void setDatum(String aDatum) {
		datum = aDatum;
	}

	public String getThuisLicentie() {
		return thuisLicentie;
	}

	public void setThuisLicentie(String aThuisLicentie) {
		thuisLicentie = aThuisLicentie;
	}

	public String getThuisPloeg() {
		return thuisPloeg;
	}

	public void setThuisPloeg(String aThuisPloeg) {
		thuisPloeg = aThuisPloeg;
	}

	public String getBezoekersLicentie() {
		return bezoekersLicentie;
	}

	public void setBezoekersLicentie(String aBezoekersLicentie) {
		bezoekersLicentie = aBezoekersLicentie;
	}

	public String getBezoekersPloeg() {
		return bezoekersPloeg;
	}

	public void setBezoekersPloeg(String aBezoekersPloeg) {
		bezoekersPloeg = aBezoekersPloeg;
	}

	public List<String> getBezoekersTeam() {
		return bezoekersTeam;
	}
}
