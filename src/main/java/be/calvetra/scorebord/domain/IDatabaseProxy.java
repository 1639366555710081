package be.calvetra.scorebord.domain;

import be.calvetra.kbbb.Club;
import be.calvetra.kbbb.KbbbIndivMatch;
import be.calvetra.kbbb.KbbbMatch;

import java.util.List;
import java.util.Map;

import javafx.scene.control.TextField;

/**
 * Source of players, clubs and calendar for one federation, plus writing the result.
 * writeModelToDb returns one of the UPDATE_ codes.
 */
public interface IDatabaseProxy {

	/**
	 * OK responsecode
	 */
	int UPDATE_OK = 0;
	/**
	 * NOK responsecode
	 */
	int UPDATE_NOK = -1;
	/**
	 * Niet nodig responsecode.
	 */
	int UPDATE_NOT_NEEDED = 1;

	/**
	 * @return de spelers
	 */
	Map<String, be.calvetra.kbbb.Speler> getSpelers();

	/**
	 * @param aStamNummer het stamnummer van de club
	 * @return de lijst van spelers voor opgegeven club
	 */
	List<be.calvetra.kbbb.Speler> getClubSpelers(String aStamNummer);

	/**
	 * @return de gekende clubs
	 */
	Map<String, Club> getClubs();

	/**
	 * @return de formele kalender
	 */
	List<KbbbMatch> getKalender();

	/**
	 * @return de formele individuelle kalender
	 */
	List<KbbbIndivMatch> getIndivKalender();

	boolean fillSpeler(String aStamNummer, final TextField aTextField);

	/**
	 * Vul de textfield met de naam van de ploeg voor opgegeven speler
	 * 
	 * @param aStamNummer te gebruiken spelerslicentie
	 * @param aTextField   het textfield
	 */
	void fillPloeg(String aStamNummer, TextField aTextField);

	/**
	 * @param aStamNummer om op te zoeken
	 * @return het te spelen aantal punten
	 */
	int[] fillTeSpelen(String aStamNummer);

	/**
	 * Zoek het emailadres voor opgegeven speler
	 * 
	 * @param aStamNummer te gebruiken spelerslicentie
	 * @return het email van de speler
	 */
	String fillEmail(String aStamNummer);

	void fillClub(String aStamNummer, TextField aTextField);

	/**
	 * Geef het emailadres van de opgegeven speler terug
	 * 
	 * @param aStamNummer de speler.id
	 * @return het emailadres of een lege string als niet gevonden of niet ingevuld
	 */
	String getEmail(String aStamNummer);

	/**
	 * Bouw het JSON-bestand voor het opgegeven model
	 * 
	 * @param aModel het scoreblad-model
	 * @return de json pad
	 */
	String buildJsonFile(MatchModel aModel);

	/**
	 * Schrijf de model data weg
	 * 
	 * @param aModel het te gebruiken scoreblad
	 * @return de status
	 */
	int writeModelToDb(MatchModel aModel);
}
