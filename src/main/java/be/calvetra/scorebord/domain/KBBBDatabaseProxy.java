/*
 * Base KBBB proxy that replaces the inherited player and club maps with KBBBDatabase.db() and
 * KBBBClubs.db(). The calendar read adds nothing, and the individual calendar is returned as it
 * stands. Two instances are created when the class loads. getSpecificInstance returns the
 * Antwerpen subclass when FederatieHelper.isAntwerpen accepts the current settings, and otherwise
 * returns the plain instance. Each instance keeps the Settings object that StateUtil returned when
 * it was built.
 */
package be.calvetra.scorebord.domain;

import be.calvetra.kbbb.Club;
import be.calvetra.kbbb.KBBBClubs;
import be.calvetra.kbbb.KBBBDatabase;
import be.calvetra.kbbb.KbbbIndivMatch;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Er wordt een singleton gebruikt.
 */
public class KBBBDatabaseProxy extends AbstractDatabaseProxy {

	private static final Logger LOGGER = Logger.getLogger(KBBBDatabaseProxy.class);

	// de instellingen
	protected Settings settings;

	// single instance (singleton pattern)
	private static final KBBBDatabaseProxy instance = new KBBBDatabaseProxy();
	/**
	 * Both instances are built during class initialisation, so each constructor reads
	 * StateUtil.getSettings() at that moment.
	 */
	private static final KBBBDatabaseProxy instanceAntwerpen = new KBBBAntwerpenDatabaseProxy();

	protected KBBBDatabaseProxy() {
		this.settings = StateUtil.getSettings();
	}

	public static KBBBDatabaseProxy getInstance() {
		return instance;
	}

	public static KBBBDatabaseProxy getSpecificInstance() {
		// The settings are checked again on each call, so the choice follows their current state.
		if (FederatieHelper.isAntwerpen(StateUtil.getSettings())) {
			return instanceAntwerpen;
		}
		return getInstance();
	}

	@Override
	public void leesSpelersUitDb() {

		LOGGER.debug("Spelers van KBBB");

		spelers = KBBBDatabase.db();

		LOGGER.debug(spelers.size() + " spelers toegevoegd");
	}

	@Override
	public void leesClubsUitDb() {

		LOGGER.debug("Clubs van KBBB");

		clubs = KBBBClubs.db();

		LOGGER.debug(clubs.size() + " clubs toegevoegd");
	}

	@Override
	public void leesKalenderUitDb() {

	}

	@Override
	public List<KbbbIndivMatch> getIndivKalender() {
		return indivKalender;
	}

	@Override
	public String getEmail(String aStamNummer) {
		// Looks the player up in KBBBDatabase.db(), not in the spelers map. An unknown licence
		// gives "".
		be.calvetra.kbbb.Speler s = KBBBDatabase.db().get(aStamNummer);
		if (s == null) {
			return "";
		}
		return s.getEmail();
	}

	@Override
	public List<be.calvetra.kbbb.Speler> getClubSpelers(String aStamNummer) {

		List<be.calvetra.kbbb.Speler> theList = new ArrayList<>();

		// An unknown stamnummer returns every player. Otherwise a player's club text must equal
		// the club name, ignoring case.
		Club theClub = getClubs().get(aStamNummer);

		if (theClub == null) {
			LOGGER.debug("KBBB Spelers voor club " + aStamNummer + " --> globale lijst omdat we geen exacte gegevens hebben");
			theList.addAll(getSpelers().values());
			return theList;
		}

		for (be.calvetra.kbbb.Speler s : getSpelers().values()) {
			if (s.getClub().equalsIgnoreCase(theClub.getNaam())) {
				theList.add(s);
			}
		}

		return theList;
	}

	@Override
	public int[] fillTeSpelen(String aStamNummer) {

		be.calvetra.kbbb.Speler m = getSpelers().get(aStamNummer);
		if (m == null) {
			// Returns null, not an empty array, for an unknown licence.
			return null;
		}
		return m.getTeSpelen();
	}

}
