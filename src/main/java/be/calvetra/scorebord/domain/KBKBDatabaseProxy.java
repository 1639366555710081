/*
 * Provides a fixed list of clubs keyed by a three-letter code, each with an empty third value. It
 * reads no players and no calendar. leesClubsUitDb puts the clubs into the inherited map, so
 * repeated calls overwrite the same fifteen keys instead of adding more.
 */
package be.calvetra.scorebord.domain;

import be.calvetra.kbbb.Club;

public class KBKBDatabaseProxy extends AbstractDatabaseProxy {

    @Override
    public void leesSpelersUitDb() {
        // kent geen spelers
    }

    @Override
    public void leesClubsUitDb() {

        clubs.put("WIK", new Club("WIK", "Willen is kunnen - Fort Bornem", ""));
        clubs.put("KOT", new Club("KOT", "Krijt Op Tijd - Wintam", ""));
        clubs.put("OPP", new Club("OPP", "Oppuurs Sint Jan", ""));
        clubs.put("GST", new Club("GST", "Baasrode Greenstar", ""));
        clubs.put("KAL", new Club("KAL", "Kalfort Sportif", ""));
        clubs.put("PLZ", new Club("PLZ", "Sint-Amands Plaza", ""));
        clubs.put("OPD", new Club("OPD", "Opdorp Hoger Op", ""));
        clubs.put("SPT", new Club("SPT", "Puurs Sporting", ""));
        clubs.put("MAR", new Club("MAR", "Mariekerke", ""));
        clubs.put("EXC", new Club("EXC", "Puurs Excelsior", ""));
        clubs.put("SNB", new Club("SNB", "St-Niklase Biljart Acd.", ""));
        clubs.put("TEM", new Club("TEM", "Temse Sportvrienden", ""));
        clubs.put("NCR", new Club("NCR", "New Criterium", ""));
        clubs.put("MSK", new Club("MSK", "Malderen S.V.-K.A.", ""));
        clubs.put("ZAF", new Club("ZAF", "'t Zandhof", ""));

    }

    @Override
    public void leesKalenderUitDb() {
        // kent geen kalender
    }

}
