package be.calvetra.scorebord.domain;

import be.calvetra.kbbb.Club;
import be.calvetra.kbbb.KBBBNIDMClubs;
import be.calvetra.kbbb.KBBBNIDMKalender;
import be.calvetra.kbbb.KbbbMatch;
import be.calvetra.kbbb.dao.json2.SpelerDAOImpl;

import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * De NIDMDabaseProxy als variatie op de KBBBDatabaseProxy.  
 */
public class NIDMDatabaseProxy extends KBBBDatabaseProxy  {
  private static final Logger LOGGER = Logger.getLogger(NIDMDatabaseProxy.class);
  private Settings settings;
  /**
   * Built once when the class loads; the private constructor keeps this the only instance and
   * fetches the Settings reference just that once.
   */
  private static final NIDMDatabaseProxy instance = new NIDMDatabaseProxy();
  
  private NIDMDatabaseProxy() {
    settings = StateUtil.getSettings();
  }

  public static NIDMDatabaseProxy getInstance() {
    return instance;
  }
  
  /**
   * Delegates to a new KBBBAntwerpenDatabaseProxy on every call, so nothing is kept between calls;
   * writeModelToDb does the same.
   */
  @Override
  public String buildJsonFile(MatchModel aModel) {
    return new KBBBAntwerpenDatabaseProxy().buildJsonFile(aModel);
  }

  @Override
  public int writeModelToDb(MatchModel aModel) {
    return new KBBBAntwerpenDatabaseProxy().writeModelToDb(aModel);
  }

  @Override
  public void leesClubsUitDb() {
    // The parent must fill clubs first; this step only removes ids absent from the NIDM club map.
    // Iterator.remove avoids a ConcurrentModificationException.
    super.leesClubsUitDb();
    LOGGER.debug("Uitfilteren voor NIDM");
    Map<String, Club> theNIDMClubs = KBBBNIDMClubs.db();
    Iterator<String> i = clubs.keySet().iterator();
    while (i.hasNext()) {
      // remove club if not in local map
      String theId = i.next();
      if (!theNIDMClubs.containsKey(theId)) {
        i.remove();
      }
    }
    LOGGER.debug("Nog " + clubs.size() + " clubs over");
  }
  
  @Override
  public void leesKalenderUitDb() {
    LOGGER.debug("NIDM kalender uit excel");
    String theClub = FederatieHelper.demoNaarOdm(settings.getLicentie());
    Map<String, KbbbMatch> alleMatchen = KBBBNIDMKalender.db();
    for (Map.Entry<String, KbbbMatch> e : alleMatchen.entrySet()) {
      if (e.getValue().getThuisLicentie().equals(theClub)) {
        kalender.add(e.getValue());
      }
    }
    LOGGER.debug(kalender.size() + " matchen gevonden");
  }

  /**
   * Is een match identificatie geldig?
   * 
   * @param aMatchId een match-id
   * @return true indien gekend in de NIDM kalender
   */
  public boolean isValidMatchId(String aMatchId) {
    // Checks the full NIDM calendar, not only the home matches kept in kalender.
    Map<String, KbbbMatch> alleMatchen = KBBBNIDMKalender.db();
    return alleMatchen.containsKey(aMatchId);
  }

  @Override
  public String getEmail(String aStamNummer) {
    // Entries of getSpelers must be be.calvetra.kbbb.Speler or the cast throws. Falls back to
    // SpelerDAOImpl when the player is unknown or has an empty email.
    be.calvetra.kbbb.Speler s = (be.calvetra.kbbb.Speler) getSpelers().get(aStamNummer);
    if (s != null && !s.getEmail().isEmpty()) {
      return s.getEmail();
    }
    return SpelerDAOImpl.getInstance().getEmail(aStamNummer);
  }

}
