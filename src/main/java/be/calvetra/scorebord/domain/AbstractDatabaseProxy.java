/*
 * Keeps in-memory caches of players, clubs and a calendar, and answers lookups from them. Each
 * cache is filled by an abstract read method the first time its getter finds it empty. Emptiness
 * is the only test, so a read that yields nothing is retried on every call. The fill methods look
 * up a player or club by stamnummer and write a name into a text field, leaving the field alone
 * when nothing is found.
 */
package be.calvetra.scorebord.domain;

import be.calvetra.kbbb.Club;
import be.calvetra.kbbb.KbbbIndivMatch;
import be.calvetra.kbbb.KbbbMatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.control.TextField;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Implementatie-classe voor de gemeenschappelijke functionaliteit van
 * een {@link IDatabaseProxy}
 */
public abstract class AbstractDatabaseProxy implements IDatabaseProxy {

    private static final Logger LOGGER = Logger.getLogger(AbstractDatabaseProxy.class);

    /**
     * Keyed by stamnummer and filled by leesSpelersUitDb through getSpelers.
     */
    protected Map<String, be.calvetra.kbbb.Speler> spelers = new HashMap<>();
    protected Map<String, Club>   clubs = new HashMap<>();
    protected List<KbbbMatch>     kalender = new ArrayList<>();
    /**
     * Nothing loads this list here, because the base getIndivKalender returns it as it is.
     */
    protected List<KbbbIndivMatch>     indivKalender = new ArrayList<>();

    @Override
    public Map<String, be.calvetra.kbbb.Speler> getSpelers() {
        if (spelers.isEmpty()) {
            leesSpelersUitDb();
        }
        return spelers;
    }

    @Override
    public List<be.calvetra.kbbb.Speler> getClubSpelers(String aStamNummer) {
        LOGGER.debug("Clubspelers voor " + aStamNummer); //$NON-NLS-1$
        List<be.calvetra.kbbb.Speler> theList = new ArrayList<>();
        if (aStamNummer == null) {
            // Toon gewoon alle spelers
            theList.addAll(getSpelers().values());
            return theList;
        }
        Club theEigenClub = getClubs().get(aStamNummer);
        if (theEigenClub == null) {
            // Club niet herkend => Toon gewoon alle spelers
            theList.addAll(getSpelers().values());
            return theList;
        }
        Map<String, be.calvetra.kbbb.Speler> theSpelers = getSpelers();
        // A player belongs to the club when his club field equals the stamnummer exactly or equals
        // the club's name ignoring case. With club name "Eendracht" under key 123, players whose
        // club is "123" or "EENDRACHT" are both included.
        for (be.calvetra.kbbb.Speler speler : theSpelers.values()) {
            if (speler.getClub().equals(aStamNummer) || speler.getClub().equalsIgnoreCase(theEigenClub.getNaam())) {
                theList.add(speler);
            }
        }
        return theList;
    }

    /**
     * Leest de spelers uit de database
     */
    public abstract void leesSpelersUitDb();

    @Override
    public Map<String, Club> getClubs() {
        if (clubs.isEmpty()) {
            leesClubsUitDb();
        }
        return clubs;
    }

    /**
     * Leest de clubs uit de database
     */
    public abstract void leesClubsUitDb();

    @Override
    public List<KbbbMatch> getKalender() {
        if (kalender.isEmpty()) {
            leesKalenderUitDb();
        }
        return kalender;
    }

    /**
     * Leest de kalender uit de database
     */
    public abstract void leesKalenderUitDb();

    @Override
    public List<KbbbIndivMatch> getIndivKalender() {
        return indivKalender;
    }

    @Override
    public boolean fillSpeler(String aStamNummer, TextField aTarget) {
        // Returns false when no player has this stamnummer, and the target is then set to empty
        // only if its text is null, so earlier text stays. On a hit, a blank name becomes an empty
        // string and true is returned.
        be.calvetra.kbbb.Speler speler = getSpelers().get(aStamNummer);
        if (speler == null) {
            if (aTarget.getText() == null) {
                aTarget.setText(""); //$NON-NLS-1$
            }
            return false;
        }
        aTarget.setText(StringUtils.defaultIfBlank(speler.getNaam(), "")); //$NON-NLS-1$
        return true;
    }

    @Override
    public void fillClub(String aStamNummer, TextField aTarget) {
        Club club = getClubs().get(aStamNummer);
        if (club == null) {
            if (aTarget.getText() == null) {
                aTarget.setText(""); //$NON-NLS-1$
            }
            return;
        }
        aTarget.setText(StringUtils.defaultIfBlank(club.getNaam(), "")); //$NON-NLS-1$
    }

    @Override
    public void fillPloeg(String aStamNummer, TextField aTarget) {
        be.calvetra.kbbb.Speler speler = getSpelers().get(aStamNummer);
        if (speler == null) {
            if (aTarget.getText() == null) {
                aTarget.setText(""); //$NON-NLS-1$
            }
            return;
        }
        // Writes the player's club value, not a club name looked up in the clubs map.
        aTarget.setText(StringUtils.defaultIfBlank(speler.getClub(), "")); //$NON-NLS-1$
    }

    @Override
    public int[] fillTeSpelen(String aStamNummer) {
	be.calvetra.kbbb.Speler speler = getSpelers().get(aStamNummer);
	if (speler == null) {
	    return null;
	}
	// Returns null for an unknown stamnummer, so callers must check before indexing.
	return speler.getTeSpelen();
    }

    @Override
    public String fillEmail(String aStamNummer) {
	be.calvetra.kbbb.Speler speler = getSpelers().get(aStamNummer);
	if (speler == null) {
	    return null;
	}
	return speler.getEmail();
    }

    @Override
    public String getEmail(String aStamnummer) {
        // Returns an empty string for any stamnummer, unlike fillEmail, which reads the player's
        // e-mail.
        return ""; //$NON-NLS-1$
    }

    @Override
    public String buildJsonFile(MatchModel aModel) {
        return null;
    }

    @Override
    public int writeModelToDb(MatchModel aModel) {
        // This default writes nothing and reports 1, and subclasses may override it.
        return 1;
    }

}
