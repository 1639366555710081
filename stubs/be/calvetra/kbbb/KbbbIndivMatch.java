// Stand-in for be.calvetra.kbbb.KbbbIndivMatch of the maker's KBBB library (absent): one match of
// an individual calendar, as read from the data files (see DataBestanden) or built by the proxies.
package be.calvetra.kbbb;

public class KbbbIndivMatch {

	private String id;
	private String datum;
	private String thuisLicentie;
	private String thuisSpeler;
	private String bezoekerLicentie;
	private String bezoeker;
	/** Vrijspel, Bandstoten, Driebanden or Kader */
	private String discipline;
	private String niveau;
	/** M (match table) or K (small table) */
	private String formaat;

	public KbbbIndivMatch(String anId, String aDatum, String aThuisLicentie, String aThuisSpeler, String aBezoekerLicentie,
			String aBezoeker) {
		id = anId;
		datum = aDatum;
		thuisLicentie = aThuisLicentie;
		thuisSpeler = aThuisSpeler;
		bezoekerLicentie = aBezoekerLicentie;
		bezoeker = aBezoeker;
	}

	public String getId() {
		return id;
	}

	public String getDatum() {
		return datum;
	}

	public String getThuisLicentie() {
		return thuisLicentie;
	}

	public String getThuisSpeler() {
		return thuisSpeler;
	}

	public String getBezoekerLicentie() {
		return bezoekerLicentie;
	}

	public String getBezoeker() {
		return bezoeker;
	}

	public String getDiscipline() {
		return discipline;
	}

	public void setDiscipline(String aDiscipline) {
		discipline = aDiscipline;
	}

	public String getNiveau() {
		return niveau;
	}

	public void setNiveau(String aNiveau) {
		niveau = aNiveau;
	}

	public String getFormaat() {
		return formaat;
	}

	public void setFormaat(String aFormaat) {
		formaat = aFormaat;
	}
}
