/*
 * Fills the inherited spelers, clubs and kalender collections from KLBB sources: players and
 * calendar come from static db() calls, clubs from a static field of the Excel speler DAO, and
 * each count is logged at debug level.
 */
package be.calvetra.scorebord.domain;

import be.calvetra.klbb.KLBBDatabase;
import be.calvetra.klbb.KLBBKalender;
import be.calvetra.klbb.dao.excel.SpelerDAOImpl;

import org.apache.log4j.Logger;

public class KLBBDatabaseProxy extends AbstractDatabaseProxy {

    private static final Logger LOGGER = Logger.getLogger(KLBBDatabaseProxy.class);

    @Override
    public void leesSpelersUitDb() {
        LOGGER.debug("KLBB spelers");
        spelers = KLBBDatabase.db();
        LOGGER.debug(spelers.size() + " spelers gelezen");
    }

    @Override
    public void leesClubsUitDb() {
        LOGGER.debug("KLBB Clubs");

        // Assigns the reference, so clubs is the same collection object as SpelerDAOImpl.CLUBS,
        // not a copy.
        clubs = SpelerDAOImpl.CLUBS;
        LOGGER.debug(clubs.size() + " clubs gelezen");
    }

    @Override
    public void leesKalenderUitDb() {
        LOGGER.debug("KLBB kalender");
        kalender = KLBBKalender.db();
        LOGGER.debug(kalender.size() + " matchen gelezen");
    }
}
