/*
 * Loads the TRVR players and match calendar from one of three static data sets, chosen by the
 * match type given to the constructor. Players are read first, because the club list is built from
 * the club names on the loaded players. The calendar is sorted by its raw date strings and then
 * each date is rewritten for display.
 */
package be.calvetra.scorebord.domain;

import be.calvetra.kbbb.Club;
import be.calvetra.kbbb.KbbbMatch;
import be.calvetra.trvr.TRVRBDatabase;
import be.calvetra.trvr.TRVRBKalender;
import be.calvetra.trvr.TRVRDatabase;
import be.calvetra.trvr.TRVRKalender;
import be.calvetra.trvr.TRVRVDatabase;
import be.calvetra.trvr.TRVRVKalender;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Proxy implementatie om te communiceren met het TRVR web via static metadata.
 */
public class TRVRDatabaseProxy extends AbstractDatabaseProxy {

    private static final Logger LOGGER = Logger.getLogger(TRVRDatabaseProxy.class);

    public static final String DRIEBAND = "D";
    public static final String VRIJSPEL = "V";
    public static final String BAND = "B";
    /**
     * The code compares this with DRIEBAND and VRIJSPEL using equals, so a null type throws a
     * NullPointerException on the first load. Any value other than "D" or "V" selects the band
     * data.
     */
    private String myMatchType;

    /**
     * @param aMatchType D=driebanden, V=vrijspel, anders band
     */
    public TRVRDatabaseProxy(String aMatchType) {
        myMatchType = aMatchType;
    }

    @Override
    public void leesSpelersUitDb() {
        LOGGER.debug("TRVR spelers " + myMatchType);
        // The same three-way choice is made in leesKalenderUitDb, so the players and the calendar
        // always come from the same discipline.
        if (myMatchType.equals(DRIEBAND)) {
            spelers = TRVRDatabase.db();
        } else if (myMatchType.equals(VRIJSPEL)) {
            spelers = TRVRVDatabase.db();
        } else {
            spelers = TRVRBDatabase.db();
        }
    }

    @Override
    public void leesClubsUitDb() {
        LOGGER.debug("TRVR clubs");
        // The TreeMap is used only for its keys: it drops repeated club names and keeps them in
        // alphabetical order. The empty-string values are never read.
        Map<String, String> theClubs = new TreeMap<>();
        // This uses the players already in getSpelers(), so leesSpelersUitDb has to run before
        // this method, or the club list will be empty.
        for (Map.Entry<String, be.calvetra.kbbb.Speler> s : getSpelers().entrySet()) {
            theClubs.put(s.getValue().getClub(), "");
        }
        int theIndex = 1;
        for (String key : theClubs.keySet()) {
            // Numbers are handed out in alphabetical order of club name. For example, clubs "Alfa"
            // and "Beta" get "TRVR-1" and "TRVR-2". Adding a club can therefore shift the numbers
            // of the clubs that sort after it.
            String theLic = "TRVR-" + theIndex++;
            clubs.put(theLic, new Club(theLic, key, ""));
        }
    }

    @Override
    public void leesKalenderUitDb() {
        LOGGER.debug("TRVR kalender " + myMatchType);
        if (myMatchType.equals(DRIEBAND)) {
            kalender = TRVRKalender.db();
        } else if (myMatchType.equals(VRIJSPEL)) {
            kalender = TRVRVKalender.db();
        } else {
            kalender = TRVRBKalender.db();
        }
        
        // Sort the list
        kalender.sort(new Comparator<KbbbMatch>() {
            @Override
            public int compare(KbbbMatch m1, KbbbMatch m2) {
                // The raw date strings are compared as text. This gives chronological order only
                // while the dates are still yyyy-MM-dd, so the sort must run before the dates are
                // reformatted below.
                return m1.getDatum().compareTo(m2.getDatum());
            }
        });
        // Change the date formats.
        SimpleDateFormat theDisplayFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat theOriginalFormat = new SimpleDateFormat("yyyy-MM-dd");
        for (KbbbMatch m : kalender) {
            try {
                // For example, "2021-10-02" becomes "02-10-2021". A date that does not parse is
                // left unchanged in the sorted list.
                m.setDatum(theDisplayFormat.format(theOriginalFormat.parse(m.getDatum())));
            } catch (ParseException e) {
                // Can't convert date, just ignore
            }
        }
    }

}
