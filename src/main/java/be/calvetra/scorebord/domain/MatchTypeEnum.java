/*
 * Fixes, for every kind of match the scoreboard supports, five settings in constructor order:
 * whether the match sheet is mailed, whether the match is played as a team, which IDatabaseProxy
 * supplies players, clubs and calendar, how many players take part, and whether a te-spelen target
 * applies. All constants, and so all their proxies, are created together when the enum class first
 * initialises. The static descriptionFor maps a constant to display text, and fromDescription
 * reverses that mapping by scanning the constants in declaration order.
 */
package be.calvetra.scorebord.domain;

import be.calvetra.scorebord.domain.adl.ADLDatabaseProxy;

import org.apache.log4j.Logger;

public enum MatchTypeEnum {
  /**
   * Arguments are wedstrijdbladMailen, gespeeldAlsTeam, dbProxy, numSpelers, metTeSpelen; NIDM is
   * the only constant with metTeSpelen false.
   */
  NIDM(false, true, NIDMDatabaseProxy.getInstance(), 4, false),
  NI5K(false, true, KBBBDatabaseProxy.getInstance(), 3, true),
  /**
   * BWM, CLASSICS and ENKEL take their proxy from getSpecificInstance, while the other KBBB-backed
   * constants use getInstance.
   */
  BWM(false, true, KBBBDatabaseProxy.getSpecificInstance(), 3, true),
  ALEXIS(false, true, KBBBDatabaseProxy.getInstance(), 3, true),
  CLASSICS(false, true, KBBBDatabaseProxy.getSpecificInstance(), 3, true),
  MIXTE(false, true, KBBBDatabaseProxy.getInstance(), 3, true),
  ENKEL(true, false, KBBBDatabaseProxy.getSpecificInstance(), 1, true),
  BILHART(true, false, BilhartDatabaseProxy.getInstance(), 1, true),
  SETS(true, false, KBBBDatabaseProxy.getInstance(), 1, true),
  TORNOOI(false, false, KBBBDatabaseProxy.getInstance(), 1, true),
	ACHTERVOLGING_2(true, false, KBBBDatabaseProxy.getInstance(), 2, true),
	ACHTERVOLGING_3(true, false, KBBBDatabaseProxy.getInstance(), 3, true),
	ACHTERVOLGING_4(true, false, KBBBDatabaseProxy.getInstance(), 4, true),
	FINALE_3(true, false, KBBBDatabaseProxy.getInstance(), 3, true),
	FINALE_4(true, false, KBBBDatabaseProxy.getInstance(), 4, true),
	FINALE_4_4(true, false, KBBBDatabaseProxy.getInstance(), 4, true),
	FINALE_5(true, false, KBBBDatabaseProxy.getInstance(), 5, true),
	FINALE_6(true, false, KBBBDatabaseProxy.getInstance(), 6, true),
	FINALE_7(true, false, KBBBDatabaseProxy.getInstance(), 7, true),
	KEGEL_4(false, false, KBBBDatabaseProxy.getInstance(), 4, true),
	KEGEL_5(false, false, KBBBDatabaseProxy.getInstance(), 5, true),
	KEGEL_6(false, false, KBBBDatabaseProxy.getInstance(), 6, true),
  /**
   * Unlike the getInstance constants, each TRVR variant builds its own proxy object, each with a
   * different letter argument.
   */
  TRVR(false, true, new TRVRDatabaseProxy("D"), 3, true),
  TRVRV(false, true, new TRVRDatabaseProxy("V"), 4, true),
  TRVRB(false, true, new TRVRDatabaseProxy("B"), 3, true),
  KASH(false, true, ExcelDatabaseProxy.getInstance(), 4, true),
  KAVVV(false, true, new KAVVVDatabaseProxy(), 4, true),
  /**
   * KAPU and PDF share one proxy class but get separate instances, each given its constant's name;
   * GSE and GSE_BN follow the same pattern.
   */
  KAPU(false, true, new BiljartPointDatabaseProxy("KAPU"), 5, true),
  PDF(false, true, new BiljartPointDatabaseProxy("PDF"), 5, true),
  GSE(false, true, new GSEDatabaseProxy("GSE"), 6, true),
  GSE_BN(false, true, new GSEDatabaseProxy("GSE_BN"), 6, true),
  OW(false, true, ExcelDatabaseProxy.getInstance(), 6, true),
  /**
   * ADL is the only constant with both wedstrijdbladMailen and gespeeldAlsTeam true.
   */
  ADL(true, true, new ADLDatabaseProxy(), 4, true),
  TDL(false, true, new TDLDatabaseProxy(), 3, true),
  POULE_3(true, false, KBBBDatabaseProxy.getInstance(), 3, true),
  POULE_4(true, false, KBBBDatabaseProxy.getInstance(), 4, true),
  POULE_5(true, false, KBBBDatabaseProxy.getInstance(), 5, true),
  POULE_6(true, false, KBBBDatabaseProxy.getInstance(), 6, true),
  POULE_7(true, false, KBBBDatabaseProxy.getInstance(), 7, true),
  TCC(false, false, KBBBDatabaseProxy.getInstance(), 4, true),
  KBKB(false, true, new KBKBDatabaseProxy(), 4, true),
  KLBB(false, true, new KLBBDatabaseProxy(), 4, true);

  private final boolean wedstrijdbladMailen;
  private final boolean gespeeldAlsTeam;
  private final IDatabaseProxy dbProxy;
  private final int numSpelers;
  private final boolean metTeSpelen;

  /**
   * Runs during enum class initialisation, so aDbProxy must be non-null: getClass() on null would
   * throw, and that failure would surface as an ExceptionInInitializerError on first use of
   * MatchTypeEnum.
   */
  private MatchTypeEnum(boolean isWedstrijdbladMailen, boolean isGespeeldAlsTeam, IDatabaseProxy aDbProxy,
      int aNumSpelers, boolean isMetTeSpelen) {
    wedstrijdbladMailen = isWedstrijdbladMailen;
    gespeeldAlsTeam = isGespeeldAlsTeam;
    dbProxy = aDbProxy;
    numSpelers = aNumSpelers;
    metTeSpelen = isMetTeSpelen;
    Logger.getLogger(MatchTypeEnum.class).debug(this + " : " + aDbProxy.getClass().getSimpleName());
  }

  /**
   * Some texts go through Txt.get while others are fixed literals returned unchanged. Every
   * current constant has a case, so the empty default is only reached by a constant added without
   * one. A null aType makes the switch throw NullPointerException.
   */
  public static String descriptionFor(MatchTypeEnum aType) {
    switch (aType) {
      // These three share one text, so fromDescription("Achtervolging" as returned by Txt.get)
      // always yields ACHTERVOLGING_2, the first in declaration order.
      case ACHTERVOLGING_2:
      case ACHTERVOLGING_3:
      case ACHTERVOLGING_4:
        return Txt.get("Achtervolging");
      case FINALE_3:
        return Txt.get("Finale met 3");
      case FINALE_4:
        return Txt.get("Finale met 4");
      case FINALE_4_4:
        return Txt.get("Finale met 4 (met extra match)");
      case FINALE_5:
        return Txt.get("Finale met 5");
      case FINALE_6:
        return Txt.get("Finale met 6");
      case FINALE_7:
        return Txt.get("Finale met 7");
      case KEGEL_4:
        return Txt.get("5-Kegels met 4");
      case KEGEL_5:
        return Txt.get("5-Kegels met 5");
      case KEGEL_6:
        return Txt.get("5-Kegels met 6");
      case NI5K:
        return Txt.get("Interclub 5 Kegels");
      case ENKEL:
        return Txt.get("Individueel");
      case BWM:
        return Txt.get("Beker der Gewesten");
      case NIDM:
        return Txt.get("N.I.D.M.");
      case ADL:
        return "Antwerpse Drieband Liga";
      case TDL:
        return "Turnhoutse Drieband Liga";
      case TRVR:
        return "Biljartverbond - De Trouwe Vrienden (Drieband)";
      case TRVRV:
        return "Biljartverbond - De Trouwe Vrienden (Vrijspel)";
      case TRVRB:
        return "Biljartverbond - De Trouwe Vrienden (Band)";
      case KASH:
        return "Koninklijk Sportverbond Antwerpse Handel";
      case KBKB:
        return "Koninklijke Biljartfederatie Klein-Brabant";
      case KAVVV:
        return "Koninklijke Algemene Vereniging Van Vriendenclubs";
      case KAPU:
        return "Kapellen Putte biljartvereniging";
      case PDF:
        return "Putse Drieband Federatie";
      case GSE:
        return "Essense Senioren (Gemeentelijk)";
      case GSE_BN:
        return "Essense Senioren (België-Nederland)";
      case OW:
        return Txt.get("Biljartontmoeting");
      case POULE_3:
        return Txt.get("Poule met 3");
      case POULE_4:
        return Txt.get("Poule met 4");
      case POULE_5:
        return Txt.get("Poule met 5");
      case POULE_6:
        return Txt.get("Poule met 6");
      case POULE_7:
        return Txt.get("Poule met 7");
      case TCC:
        return "3CC";
      case BILHART:
        return "Bilhart";
      case KLBB:
        return "Koninklijke Limburgse Biljartbond";
      case ALEXIS:
        return "Interclub ALEXIS";
      case MIXTE:
        return "Interclub MIXTE";
      case CLASSICS:
        return "Interclub Classics";
      case TORNOOI:
        return Txt.get("Tornooi");
      case SETS:
        return Txt.get("Sets");
      default:
        return "";
    }
  }

  /**
   * Recomputes descriptionFor for each constant on every call, so the argument must equal what
   * Txt.get returns at the time of the call. A null or unmatched description falls through to
   * null, and so does an empty string, because no constant's description is empty.
   */
  public static MatchTypeEnum fromDescription(String aDescription) {
    for (MatchTypeEnum m : values()) {
      if (descriptionFor(m).equals(aDescription))
        return m;
    }
    return null;
  }

  public boolean isWedstrijdbladMailen() {
    return wedstrijdbladMailen;
  }

  public boolean isGespeeldAlsTeam() {
    return gespeeldAlsTeam;
  }

  /**
   * The proxy is fixed when the enum initialises and lives as long as the class, so data a proxy
   * loads stays on it for later matches of every constant holding that same object.
   */
  public IDatabaseProxy getDbProxy() {
    return dbProxy;
  }

  /**
   * Ranges from 1 to 7 across the declared constants.
   */
  public int getNumSpelers() {
    return numSpelers;
  }

  public boolean isMetTeSpelen() {
    return metTeSpelen;
  }

}
