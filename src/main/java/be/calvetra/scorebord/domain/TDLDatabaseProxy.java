/*
 * Fills the inherited spelers, clubs and kalender fields from the TDL sources, one source per lees
 * method. Each call replaces the field rather than adding to it.
 */
package be.calvetra.scorebord.domain;

import be.calvetra.tdl.TDLClubs;
import be.calvetra.tdl.TDLDatabase;
import be.calvetra.tdl.TDLKalender;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class TDLDatabaseProxy extends AbstractDatabaseProxy {
  private static final Logger LOGGER = Logger.getLogger(TDLDatabaseProxy.class);

  @Override
  public void leesSpelersUitDb() {
    LOGGER.debug("TDL spelers");
    spelers = TDLDatabase.db();
  }

  @Override
  public void leesClubsUitDb() {
    LOGGER.debug("TDL clubs");
    clubs = TDLClubs.db();
  }

  @Override
  public void leesKalenderUitDb() {
    LOGGER.debug("TDL kalender");
    // Copies the map's values into a new ArrayList in the map's iteration order, so later changes
    // to kalender leave TDLKalender's map untouched.
    kalender = new ArrayList<>(TDLKalender.db().values());
  }

}
