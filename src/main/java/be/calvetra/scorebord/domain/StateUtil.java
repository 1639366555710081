/*
 * Persists the scoreboard's data as XStream XML: match models and their backups, teams, settings,
 * e-mail settings, license and sponsors, plus tournament results sent through the DAO layer. Local
 * files load through a permissive XStream after old package names are rewritten, while XML from
 * the internet store goes through one limited to this program's types. Master and slave PCs swap
 * match models through a shared server folder and fall back to the internet store, keyed by
 * license and master PC; only stopped matches cross over. Building an empty model also sets static
 * FederatieHelper flags that are read elsewhere.
 */
package be.calvetra.scorebord.domain;

import be.calvetra.CalvetraLicense;
import be.calvetra.CalvetraSettings;
import be.calvetra.Poule;
import be.calvetra.TornooiMatch;
import be.calvetra.dao.DaoFactory;
import be.calvetra.dao.IDocumentsDAO;
import be.calvetra.dao.IMatchModelDAO;
import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.print.PrintUtil;
import be.calvetra.scorebord.service.Banner;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.AnyTypePermission;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Holds no instance state and every method is static. Configuration is not cached: each read goes
 * back to the file, so getSettings re-reads settings.xml on every call and sees an edit made by
 * saveSettings at once.
 */
public class StateUtil {

    private static final Logger LOGGER = Logger.getLogger(StateUtil.class);

    /**
     * Reads a file whose XML root is a list. aClass is not used. The cast only checks that the
     * result is a List, so element types are not verified here, and a wrong element shows up later
     * as a ClassCastException where it is used. Failures surface as the RuntimeException from
     * readConfig.
     */
    private static <T> List<T> readConfigList(final String aFileName, final Class<T> aClass) {
        Object o = readConfig(aFileName, Object.class);
        return (List<T>)o;
    }

    /**
     * Reads a whole UTF-8 file, rewrites the legacy package prefix and deserializes the text with
     * the permissive XStream. aClass only fixes T for the caller and is not checked against the
     * result. Any failure, including a missing file, is logged and rethrown as a RuntimeException
     * naming the file. That is why every caller in this class wraps the call in its own try and
     * falls back to a default or null.
     */
    private static <T> T readConfig(final String aFileName, final Class<T> aClass) {
        try {

            T o = null;

            try (InputStream is = new FileInputStream(aFileName);
                 InputStreamReader reader = new InputStreamReader(is, Charset.forName("UTF-8"));
                 BufferedReader r = new BufferedReader(reader)) {

                StringBuilder s = new StringBuilder();
                String theLine = null;
                // readLine drops line terminators and the lines are joined with nothing between
                // them, so text that spans lines in the file loses its line breaks. The element
                // structure is unaffected.
                while ((theLine = r.readLine())!=null) {
                    s.append(theLine);
                }

                // be.opdemeir te veranderen in be.calvetra
                o = (T)getXStream().fromXML(migrateToCalvetra(s.toString()));
            }

            return o;

        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new RuntimeException("Problem reading " + aFileName, e);
        }
    }

    /**
     * A plain substring replacement over the whole XML text, so class names in element names,
     * attribute values and ordinary text values containing the old prefix are all rewritten alike.
     * It runs before every deserialization. This lets files written under the old package load,
     * and lets them pass the be.calvetra wildcard in getInternetXStream.
     */
    private static String migrateToCalvetra(final String aString) {
        return aString.replace("be.opdemeir.", "be.calvetra.");
    }

    /**
     * Returns a fresh model for aType or, when isNieuw is false, the local backup for that type if
     * it can be read. The empty model is always built first, so FederatieHelper's flags are set
     * for aType even when a backup replaces the model. A missing or unreadable backup silently
     * leaves the empty model in place.
     */
    public static MatchModel getMatchModel(final MatchTypeEnum aType, final boolean isNieuw) {

        MatchModel m = buildEmptyMatchModel(aType);

        // Als isNieuw = true moet men opnieuw beginnen
        // Indien niet nieuw, dan proberen we de vorige herstarten
        if (!isNieuw) {
            try {
                // backupfilename match-backup-XYZ.xml
                m = readConfig(getBackupPath() + "match-backup-" + aType + ".xml", MatchModel.class);
            } catch (Exception e) {
                // backup-bestand niet gevonden.
            }
        }
        return m;
    }

    /**
     * Used to fetch the master's model. It first looks in the backups folder under the configured
     * server map. Only when that file does not exist, and not in tests, does it try the internet
     * store under the master key. Returns null when nothing is found, when the file exists but
     * cannot be read (the store is then not tried), or when the downloaded model is too old or
     * undated.
     */
    public static MatchModel getMatchModelFromServer(final MatchTypeEnum aType) {
        final Settings theSettings = getSettings();
        MatchModel m = null;

        // Same file name as buildMatchBackupFile(aType, false), the master's backup, placed in a
        // backups folder directly under the server map.
        String theFileName = theSettings.getServerMap() + File.separator + "backups" + File.separator + "match-backup-" + aType + ".xml";

        if (new File(theFileName).exists()) {
            LOGGER.debug("Lees de " + aType + " info uit " + theFileName);
            try {
                // backupfilename match-backup-XYZ.xml
                m = readConfig(theFileName, MatchModel.class);
            } catch (Exception e) {
                // backup-bestand niet gevonden.
                LOGGER.error("Fout bij het lezen van " + theFileName);
            }
        } else if (!ScoreBord.isRunningInTest) {
            // van internet halen
            LOGGER.debug("Proberen om master model van internet te halen");
            IMatchModelDAO theInternetModel = DaoFactory.getMatchModelDAO(theSettings.getLicentie());

            // With isSlaveFile false the key names the master's copy, the same key under which
            // saveMatchModel uploads.
            String theXml = theInternetModel.getMatchModel(buildInternetKey(aType, false, theSettings.getLicentie(), theSettings.getServerMap()));
            if (theXml!=null) {
                // Downloaded XML goes through the restricted XStream, unlike the backup file read
                // above.
                m = (MatchModel)getInternetXStream().fromXML(migrateToCalvetra(theXml));
                // Als de master van gisteren of ouder is, hou je dan abuis geen opgeslagen foute data
                try {
                    // datum is parsed as dd/MM/yyyy at midnight and compared with this moment
                    // minus one day, so only a model dated today survives. At 14:00, a model dated
                    // yesterday becomes yesterday 00:00, which is before yesterday 14:00, and is
                    // dropped; a model dated today is kept. An unparsable datum also drops the
                    // model.
                    Date theDateFromModel = (new SimpleDateFormat("dd/MM/yyyy")).parse(m.getDatum());
                    GregorianCalendar theYesterday = new GregorianCalendar();
                    theYesterday.add(5,-1); // minus een dag
                    if (theDateFromModel.before(theYesterday.getTime())) {
                        LOGGER.debug("Oudere backups worden genegeerd");
                        m=null;
                    }
                } catch (ParseException aE) {
                    m=null;
                }
            }
        }

        return m;
    }

    /**
     * Slave files get a -SLAVE suffix before .xml, giving match-backup-<type>.xml or
     * match-backup-<type>-SLAVE.xml. The same names are used for local backups, in the server
     * folder and as the last segment of the internet key.
     */
    private static String buildMatchBackupFile(final MatchTypeEnum aType, final boolean isSlaveFile) {
        return "match-backup-" + aType +  (isSlaveFile ? "-SLAVE" : "") + ".xml";
    }

    /**
     * Persists aModel as the master copy. Both output files are opened, and so truncated, before
     * anything else. Then slave results are merged in, the local slave file is deleted, set counts
     * are recomputed for set-based types, and the model is written to the backups folder and to
     * the print output folder. Outside tests, when multi-table play is possible, it is also
     * uploaded from a daemon thread so the caller does not wait. Any failure is only logged.
     */
    public static void saveMatchModel(final MatchModel aModel) {
        final Settings theSettings = getSettings();
        final IMatchModelDAO theInternetModel = DaoFactory.getMatchModelDAO(theSettings.getLicentie());
        // backupfilename match-backup-XYZ.xml
        try (OutputStream os = new FileOutputStream(getBackupPath() + buildMatchBackupFile(aModel.getType(), false));
             OutputStreamWriter writer = new OutputStreamWriter(os, Charset.forName("UTF-8"));
             OutputStream os2 = new FileOutputStream(PrintUtil.buildOutputFolder() + File.separator + buildMatchBackupFile(aModel.getType(), false).replace(".xml", "-" + PrintUtil.cleanFileName(aModel.getMatchId() + ".xml", "_")));
             OutputStreamWriter writer2 = new OutputStreamWriter(os2, Charset.forName("UTF-8"))) {

            MatchModel theSlaveModel = null;

            // Bij spelen op meerdere tafels de gestopte matches van de slave overnemen in dit model
            if (StringUtils.isBlank(theSettings.getServerMap()) && ScoreBord.isSpelenOpMeerdereTafelsMogelijk(aModel)) {
                // A local slave file takes precedence. The internet store is consulted only when
                // that file is absent, and a read failure is logged without trying the store.
                File theSlaveFile = new File(getBackupPath() + buildMatchBackupFile(aModel.getType(), true));
                if (theSlaveFile.exists()) {
                    LOGGER.debug("Slave model integreren met eigen model.");
                    try {
                        theSlaveModel = readConfig(theSlaveFile.getAbsolutePath(), MatchModel.class);
                    } catch (Exception e) {
                        // model niet gevonden.
                        LOGGER.debug("Niet gelukt.  Details hieronder.");
                        LOGGER.warn(e, e);
                    }
                } else if (!ScoreBord.isRunningInTest) {
                    // van internet halen
                    LOGGER.debug("Proberen om slave model van internet te halen");
                    try {
                        String theXml = theInternetModel.getMatchModel(buildInternetKey(aModel.getType(), true, theSettings.getLicentie(), theSettings.getServerMap()));
                        if (theXml!=null) {
                            theSlaveModel = (MatchModel)getInternetXStream().fromXML(migrateToCalvetra(theXml));
                        }
                    } catch (Exception e) {
                        LOGGER.warn("Niet gelukt vanwege " + e);
                    }
                }

                if (theSlaveModel!=null) {
                    // moeilijk die match gaan moeten matchen..
                    if (theSlaveModel.getMatchId().equals(aModel.getMatchId()) && theSlaveModel.getDatum().equals(aModel.getDatum())) {
                        // SLAVE in de master integreren
                        // We nemen enkel gestopte matches mee indien beschikbaar.
                        // Als het nieuwe scores mogen zijn, dan zijn ze op de slave sowieso nog niet gestopt.
                        for (int i=0; i < theSlaveModel.getMatches().size(); i++) {
                            Match m = theSlaveModel.getMatches().get(i);
                            if (m.isStop()) {
                                LOGGER.debug("Update de match van " + m.getNaam1() + " en " + m.getNaam2());
                                aModel.getMatches().set(i, m);
                            }
                        }
                    }
                }
            }

            try {
                LOGGER.debug("Slave model wordt verwijderd om zeker later geen issues te hebben.");
                // Runs whether or not a merge happened, so a slave file is merged at most once and
                // cannot be merged into a later save.
                Files.deleteIfExists(Paths.get(getBackupPath() + buildMatchBackupFile(aModel.getType(), true)));
            } catch (DirectoryNotEmptyException x) {
                LOGGER.error("Map niet leeg");
            } catch (Exception x) {
                LOGGER.error(x,x);
            }

            // vermits de winnaar wordt bepaald op het einde van elke set, nu ook op het einde van elke match een winnaar bepalen
            if (aModel.getType()==MatchTypeEnum.SETS || aModel.getType()==MatchTypeEnum.KEGEL_4 || aModel.getType()==MatchTypeEnum.KEGEL_5 || aModel.getType()==MatchTypeEnum.KEGEL_6) {
                for (Match m : aModel.getMatches()) {
                    int theSets1 = 0;
                    int theSets2 = 0;
                    // A set counts for player 1 when score1 equals teSpelen1. Otherwise it counts
                    // for player 2 when score2 equals teSpelen2, and an unfinished set counts for
                    // neither. With a target of 15 for both players and sets of 15-9, 12-15 and
                    // 15-4, sets1 becomes 2 and sets2 becomes 1.
                    for (int theSetIndex = 0; theSetIndex < m.getSetCount(); theSetIndex++) {
                        if (m.getScore1(theSetIndex) == m.getTeSpelen1()) {
                            theSets1++;
                        } else if (m.getScore2(theSetIndex) == m.getTeSpelen2()) {
                            theSets2++;
                        }
                    }
                    m.setSets1(theSets1);
                    m.setSets2(theSets2);
                    // Two won sets stop the match, which fits the three sets these types get from
                    // buildMatch. This loop only sets stop and never clears it, so a stopped match
                    // stays stopped.
                    if (theSets1==2 || theSets2==2) {
                        m.setStop(true);
                    }
                }
            }

            // Written after the merge and the recount, so both copies hold the final state.
            getXStream().toXML(aModel, writer);

            // Bewaard ook op de plaats alwaar de rapportjes worden gepubliceerd
            getXStream().toXML(aModel, writer2);

            // Bewaar ook op internet indien mogelijk
            if (!ScoreBord.isRunningInTest && ScoreBord.isSpelenOpMeerdereTafelsMogelijk(aModel)) {
                // The XML for the upload is produced on the background thread from the live model,
                // not from a snapshot. As a daemon thread, it does not keep the JVM running at
                // exit.
                Thread th = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        theInternetModel.saveMatchModel(buildInternetKey(aModel.getType(), false, theSettings.getLicentie(), theSettings.getServerMap()), getXStream().toXML(aModel));
                    }
                });
                th.setDaemon(true);
                th.start();
            }

        } catch (Exception e) {
            LOGGER.error(e, e);
        }
    }

    /**
     * Key for a model in the internet store: license, then the master PC name from findMasterPC,
     * then the backup file name. Master and slave form the same key as long as they agree on the
     * license and the master's name. For example, license L, a server map naming host PC1 and a
     * slave file give L/PC1/match-backup-<type>-SLAVE.xml.
     */
    public static String buildInternetKey(final MatchTypeEnum aType, final boolean isSlaveFile, final String aLicentie, final String aServerMap) {
        return aLicentie + "/" + findMasterPC(aServerMap) + "/" + buildMatchBackupFile(aType, isSlaveFile);
    }

    /**
     * With a blank server map the name is this PC's COMPUTERNAME environment variable. Otherwise
     * it is the host part of a UNC-style map: everything after the first two characters, up to the
     * next backslash. A map made of two backslashes, PC1, a backslash and scores gives PC1. The
     * result is upper-cased so that both sides form the same key.
     */
    private static String findMasterPC(final String aServerMap) {
        // De master PC is altijd degene alwaar we momenteel werken.  Dat is  altijd ofwel deze pc ofwel de map op de server.
        String theMasterPC = System.getenv("COMPUTERNAME");
        // If a substring call throws, whatever was assigned last stays. A map shorter than two
        // characters keeps COMPUTERNAME, while a map with no later backslash keeps everything
        // after its first two characters.
        try {
            // als servermap niet blanco is, dan volgt uit de map alweer wie de master is.
            if (StringUtils.isNotBlank(aServerMap)) {
                theMasterPC = aServerMap.substring(2);
                theMasterPC = theMasterPC.substring(0, theMasterPC.indexOf("\\"));
            }
        } catch (Exception e) {
            // negeren.  Er blijft van hierboven nu een mooi computernaam staan.
        }

        // altijd hoofdletters gebruiken
        return theMasterPC.toUpperCase();
    }

    /**
     * Used to hand a model to the master by writing the -SLAVE backup into the server map's
     * backups folder. If that write fails outside tests, the model is uploaded under the slave key
     * from a daemon thread, and true is returned at once without waiting for the upload's outcome.
     * False comes back only when the write fails during tests.
     */
    public static boolean saveMatchModelOnServer(final MatchModel aModel) {
        final Settings theSettings = getSettings();
        String theFileName = theSettings.getServerMap() + File.separator + "backups" + File.separator + "match-backup-" + aModel.getType() + "-SLAVE.xml";
        LOGGER.debug("Schrijf " + aModel.getType() + " info weg naar " + theFileName);

        try (OutputStream os = new FileOutputStream(new File(theFileName));
             OutputStreamWriter writer = new OutputStreamWriter(os, Charset.forName("UTF-8"))) {

            getXStream().toXML(aModel, writer);
            return true;

        } catch (Exception e) {
            if (!ScoreBord.isRunningInTest) {
                LOGGER.debug("Proberen om slave model op internet te zetten");
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        IMatchModelDAO theInternetModel = DaoFactory.getMatchModelDAO(theSettings.getLicentie());
                        theInternetModel.saveMatchModel(buildInternetKey(aModel.getType(), true, theSettings.getLicentie(), theSettings.getServerMap()), getXStream().toXML(aModel));
                    }
                });
                th.setDaemon(true);
                th.start();
                return true;
            }
            return false;
        }
    }

    /**
     * Builds a blank model for aType: today's date as dd/MM/yyyy, printing on, home number and
     * name from the settings, and a number of empty matches, limits and a level chosen per type.
     * Both FederatieHelper flags are reset first and then set by the case, so they reflect only
     * the model built most recently. A type without a case keeps the default level and gets no
     * matches.
     */
    private static MatchModel buildEmptyMatchModel(final MatchTypeEnum aType) {
        FederatieHelper.isBWMAntwerpen = false;
        FederatieHelper.isKBBB = false;

        MatchModel m = new MatchModel();
        m.setDatum((new SimpleDateFormat("dd/MM/yyyy")).format(new Date()));
        m.setType(aType);
        // This default level is overridden by many cases below. Each getSettings call in this
        // method re-reads settings.xml.
        m.setNiveau(FederatieHelper.hasKbbbLicense(getSettings()) ? LevelEnum.District : LevelEnum.Club);
        m.setPrinten(true);
        m.setThuisNr(getSettings().getLicentie());
        m.setThuisNaam(getSettings().getClub());
        switch (aType) {
            case NIDM:
                // NIDM: four single-set matches, each starting with two timeouts remaining for
                // each player.
                for (int i=0; i<4;i++) {
                    Match theMatch = buildMatch(1);
                    theMatch.setTimeoutsRemaining1(2);
                    theMatch.setTimeoutsRemaining2(2);
                    m.getMatches().add(theMatch);
                }
                m.setNiveau(LevelEnum.Nationaal);
                FederatieHelper.isKBBB = true;
                break;
            case TORNOOI:
                for (int i=0; i<3; i++) {
                    m.getMatches().add(buildMatch(1));
                }
                m.setNiveau(LevelEnum.Club);
                break;
            case BWM:
            case CLASSICS:
                for (int i=0; i<3; i++) {
                    m.getMatches().add(buildMatch(1));
                }
                m.setNiveau(LevelEnum.Gewest);
                FederatieHelper.isKBBB = true;
                // isBWMAntwerpen becomes true only for BWM and CLASSICS, and then only as
                // FederatieHelper.isAntwerpen decides from the settings.
                FederatieHelper.isBWMAntwerpen = FederatieHelper.isAntwerpen(getSettings());
                break;
            case ALEXIS:
            case MIXTE:
                for (int i=0; i<3; i++) {
                    m.getMatches().add(buildMatch(1));
                }
                m.setNiveau(LevelEnum.Nationaal);
                FederatieHelper.isKBBB = true;
                break;
            case ADL:
                for (int i=0; i<4; i++) {
                    m.getMatches().add(buildMatch(1));
                }
                break;
            case TDL:
                m.setMaximumBeurten(25);
                for (int i=0; i<9; i++) {
                    m.getMatches().add(buildMatch(1));
                }
                break;
            case BILHART:
                m.setMaximumBeurten(25);
                m.setNiveau(LevelEnum.Club);
                m.getMatches().add(buildMatch(1));
                break;
            case KAVVV:
                m.setMaximumBeurten(50);
                for (int i=0; i<4; i++) {
                    Match theMatch = buildMatch(1);
                    theMatch.setOmgewisseld(true);
                    theMatch.setDiscipline(DisciplineEnum.Vrijspel);
                    m.getMatches().add(theMatch);
                }
                break;
            case KASH:
                m.setMaximumBeurten(30);
                for (int i=0; i<4; i++) {
                    Match theMatch = buildMatch(1);
                    theMatch.setOmgewisseld(true);
                    theMatch.setDiscipline(DisciplineEnum.Vrijspel);
                    m.getMatches().add(theMatch);
                }
                break;
            case KBKB:
                for (int i=0; i<4; i++) {
                    m.getMatches().add(buildMatch(1));
                }
                break;
            case KLBB:
                for (int i=0; i<4; i++) {
                    m.getMatches().add(buildMatch(1));
                }
                break;
            case KAPU:
                m.setMaximumBeurten(25);
                for (int i=0; i<5; i++) {
                    m.getMatches().add(buildMatch(1));
                }
                break;
            case PDF:
                m.setMaximumBeurten(37);
                for (int i=0; i<5; i++) {
                    m.getMatches().add(buildMatch(1));
                }
                break;
            case OW:
                for (int i=0; i<6; i++) {
                    m.getMatches().add(buildMatch(1));
                    m.setNiveau(LevelEnum.Club);
                }
                break;
            case GSE:
            case GSE_BN:
                // GSE types call setExacteBeurten with 20 instead of setMaximumBeurten.
                m.setExacteBeurten(20);
                for (int i=0; i < 6; i++) {
                    Match theMatch = buildMatch(1);
                    theMatch.setOmgewisseld(true);
                    theMatch.setDiscipline(DisciplineEnum.Vrijspel);
                    m.getMatches().add(theMatch);
                }
                break;
            case TRVR:
                m.setMaximumBeurten(40);
                for (int i=0; i<3; i++) {
                    Match theMatch = buildMatch(1);
                    m.getMatches().add(theMatch);
                    theMatch.setDiscipline(DisciplineEnum.Driebanden);
                }
                break;
            case TRVRV:
                m.setMaximumBeurten(20);
                for (int i=0; i<4; i++) {
                    Match theMatch = buildMatch(1);
                    m.getMatches().add(theMatch);
                    theMatch.setDiscipline(DisciplineEnum.Vrijspel);
                }
                break;
            case TRVRB:
                m.setMaximumBeurten(25);
                for (int i=0; i<3; i++) {
                    Match theMatch = buildMatch(1);
                    m.getMatches().add(theMatch);
                    theMatch.setDiscipline(DisciplineEnum.Bandstoten);
                }
                break;
            case ACHTERVOLGING_2:
                m.getMatches().add(buildMatch(1));
                m.getMatches().add(buildMatch(1));
                m.setNabeurtNodig(false);
                m.setNiveau(LevelEnum.Club);
                FederatieHelper.isKBBB = FederatieHelper.hasKbbbLicense(getSettings());
                break;
            case ACHTERVOLGING_3:
                for (int i=0; i<3; i++) {
                    m.getMatches().add(buildMatch(1));
                }
                m.setNabeurtNodig(false);
                m.setNiveau(LevelEnum.Club);
                FederatieHelper.isKBBB = FederatieHelper.hasKbbbLicense(getSettings());
                break;
            case ACHTERVOLGING_4:
                for (int i=0; i<4; i++) {
                    m.getMatches().add(buildMatch(1));
                }
                m.setNabeurtNodig(false);
                m.setNiveau(LevelEnum.Club);
                FederatieHelper.isKBBB = FederatieHelper.hasKbbbLicense(getSettings());
                break;
            // The POULE_n counts equal n(n-1)/2 for the n in the name: 3 gives 3, 4 gives 6, 5
            // gives 10, 6 gives 15 and 7 gives 21. The FINALE types share these counts, except
            // FINALE_3 with 6 and FINALE_4_4 with 8.
            case POULE_3:
                for (int i=0; i<3; i++) {
                    m.getMatches().add(buildMatch(1));
                }
                FederatieHelper.isKBBB = FederatieHelper.hasKbbbLicense(getSettings());
                break;
            case FINALE_3:
                for (int i=0; i<6; i++) {
                    m.getMatches().add(buildMatch(1));
                }
                FederatieHelper.isKBBB = FederatieHelper.hasKbbbLicense(getSettings());
                break;
            case FINALE_4:
            case POULE_4:
                for (int i=0; i<6; i++) {
                    m.getMatches().add(buildMatch(1));
                }
                FederatieHelper.isKBBB = FederatieHelper.hasKbbbLicense(getSettings());
                break;
            case FINALE_4_4:
                for (int i=0; i<8; i++) {
                    m.getMatches().add(buildMatch(1));
                }
                FederatieHelper.isKBBB = FederatieHelper.hasKbbbLicense(getSettings());
                break;
            case FINALE_5:
            case POULE_5:
                for (int i=0; i<10; i++) {
                    m.getMatches().add(buildMatch(1));
                }
                FederatieHelper.isKBBB = FederatieHelper.hasKbbbLicense(getSettings());
                break;
            case FINALE_6:
            case POULE_6:
                for (int i=0; i<15; i++) {
                    m.getMatches().add(buildMatch(1));
                }
                FederatieHelper.isKBBB = FederatieHelper.hasKbbbLicense(getSettings());
                break;
            case FINALE_7:
            case POULE_7:
                for (int i=0; i<21; i++) {
                    m.getMatches().add(buildMatch(1));
                }
                FederatieHelper.isKBBB = FederatieHelper.hasKbbbLicense(getSettings());
                break;
            // KEGEL types use three-set matches, so saveMatchModel recounts their sets and stops a
            // match at two won sets.
            case KEGEL_4:
                for (int i=0; i<6; i++) {
                    m.getMatches().add(buildMatch(3));
                }
                FederatieHelper.isKBBB = FederatieHelper.hasKbbbLicense(getSettings());
                break;
            case KEGEL_5:
                for (int i=0; i<10; i++) {
                    m.getMatches().add(buildMatch(3));
                }
                FederatieHelper.isKBBB = FederatieHelper.hasKbbbLicense(getSettings());
                break;
            case KEGEL_6:
                for (int i=0; i<15; i++) {
                    m.getMatches().add(buildMatch(3));
                }
                FederatieHelper.isKBBB = FederatieHelper.hasKbbbLicense(getSettings());
                break;
            case NI5K:
                for (int i=0; i<6; i++) {
                    m.getMatches().add(buildMatch(1));
                }
                m.setNiveau(LevelEnum.Nationaal);
                FederatieHelper.isKBBB = true;
                break;
            case TCC:
                m.getMatches().add(buildMatch(1));
                m.setNiveau(LevelEnum.Club);
                m.setPrinten(false);
                m.getMatches().get(0).setDiscipline(DisciplineEnum.TCC);
                break;
            // SETS gets a single match with three sets, which saveMatchModel also recounts.
            case SETS:
                m.getMatches().add(buildMatch(3));
                FederatieHelper.isKBBB = true;
                m.setNiveau(LevelEnum.Nationaal);
                break;
            case ENKEL:
                m.getMatches().add(buildMatch(1));
                FederatieHelper.isKBBB = FederatieHelper.hasKbbbLicense(getSettings());
                // The level follows the flag just set, so the default level chosen earlier is
                // replaced either way.
                m.setNiveau(FederatieHelper.isKBBB ? LevelEnum.Nationaal : LevelEnum.Club);
                break;
        }

        return m;
    }

    /**
     * Creates a match whose current set is 1, with aNumSets empty Set objects. A zero or negative
     * aNumSets gives no sets, though the current set is still 1.
     */
    public static Match buildMatch(final int aNumSets) {
        Match m = new Match();
        m.setHuidigeSet(1);

        for (int i=0; i<aNumSets; i++) {
            m.getSets().add(new Set());
        }

        return m;
    }

    /**
     * Loads teams from ploegen.xml in the working directory; a missing or unreadable file yields
     * an empty list. Any Vrijspel team still typed TRVR is retyped TRVRV and the list is saved, so
     * later calls find nothing to convert. The sort key joins the string forms of type, discipline
     * and name with no separator. TRVRB, Bandstoten and Alpha give TRVRBBandstotenAlpha, so a type
     * name that is a prefix of another, such as TRVR and TRVRV, can sort interleaved with it.
     */
    public static List<Ploeg> getPloegen() {
        List<Ploeg> theList = new ArrayList<>();

        try {
            theList = readConfigList("ploegen.xml", Ploeg.class);
        } catch (Exception e) {
            // lijst niet gevonden
        }

        // Vrijspelploegen van type TRVR eenmalig omzetten naar TRVRV
        boolean isSaveNodig = false;
        for (Ploeg p : theList) {
            if (p.getDiscipline() == DisciplineEnum.Vrijspel && p.getType()==MatchTypeEnum.TRVR) {
                p.setType(MatchTypeEnum.TRVRV);
                isSaveNodig = true;
            }
        }

        if (isSaveNodig) {
            // Saving through storeCentralPloegen also pushes the converted list to the central
            // store outside tests.
            storeCentralPloegen(theList);
        }

        theList.sort(new Comparator<Ploeg>() {
            @Override
            public int compare(Ploeg p1, Ploeg p2) {
                String key1 = "" + p1.getType() + p1.getDiscipline() + p1.getNaam();
                String key2 = "" + p2.getType() + p2.getDiscipline() + p2.getNaam();
                return key1.compareTo(key2);
            }
        });

        return theList;
    }

    /**
     * Overwrites ploegen.xml in the working directory with the whole list. The file is truncated
     * as soon as the stream opens, and a write failure is only logged.
     */
    public static void saveLocalPloegen(final List<Ploeg> aList) {
        try (OutputStream os = new FileOutputStream("ploegen.xml");
             OutputStreamWriter writer = new OutputStreamWriter(os, Charset.forName("UTF-8"))) {

            getXStream().toXML(aList, writer);

        } catch (Exception e) {
            LOGGER.error(e, e);
        }
    }

    /**
     * The local save always happens first, so in tests, or when the central update fails, the
     * local file already holds the list. The central record is keyed by the license number, and
     * exceptions from the DAO are not caught here but reach the caller.
     */
    public static void storeCentralPloegen(final List<Ploeg> aList) {
        saveLocalPloegen(aList);

        if (ScoreBord.isRunningInTest) {
            // lokale lijst ok.  Bij een test moeten we niet op de centrale dataDAO aan de slag kunnen
            return;
        }

        // Ook opslaan op centraal niveau
        LOGGER.debug("Storing central team info...");
        CalvetraSettings theSettings = new CalvetraSettings();
        theSettings.set_id(getSettings().getLicentie());
        theSettings.setXml(getXStream().toXML(aList));
        DaoFactory.getPloegenDAO().updateSettings(theSettings);
        LOGGER.debug("Done.");
    }

    /**
     * Replaces the local team file with the central copy for this license, deserialized with the
     * restricted XStream. Any failure, including a missing central record, leaves the existing
     * local file untouched.
     */
    public static void refreshLocalPloegen() {
        if (ScoreBord.isRunningInTest) {
            // lokale lijst ok.  Bij een test moeten we niet op de centrale dataDAO aan de slag kunnen
            return;
        }

        // Centrale ploegen installeren
        LOGGER.debug("Getting centrally stored team info...");
        try {
            String theXml = DaoFactory.getPloegenDAO().getSettings(getSettings().getLicentie()).getXml();
            List<Ploeg> theList = (List<Ploeg>)getInternetXStream().fromXML(migrateToCalvetra(theXml));
            saveLocalPloegen(theList);
        } catch (Exception e) {
            // niet kunnen ophalen.  er is wel al een lokale lijst bewaard.  ok
            LOGGER.warn("Central info not available");
            return;
        }
        LOGGER.debug("Done.");
    }

    /**
     * When reading fails, the error is logged and a default-constructed Settings is returned
     * instead of null.
     */
    public static Settings getSettings() {
        Settings theSettings = new Settings();
        try {
            theSettings = readConfig("settings.xml", Settings.class);
        } catch (Exception e) {
            LOGGER.error(e, e);
        }

        return theSettings;
    }

    /**
     * Returns emails.xml, or a default Emails when reading fails. A blank club recipient is filled
     * from the club address and saved locally and centrally, so later reads find it filled. A
     * failure in that save is logged and the object is still returned as read.
     */
    public static Emails getEmails() {
        Emails theEmails = new Emails();
        try {
            theEmails = readConfig("emails.xml", Emails.class);
            if (StringUtils.isBlank(theEmails.getEmailClubTo())) {
                theEmails.setEmailClubTo(theEmails.getEmailClub());
                storeCentralEmails(theEmails);
            }
        } catch (Exception e) {
            LOGGER.error(e, e);
        }

        return theEmails;
    }

    /**
     * Returns null when license.xml is missing or unreadable, unlike getSettings and getEmails,
     * which fall back to a default object.
     */
    public static CalvetraLicense getLicense() {
        try {
            return readConfig("license.xml", CalvetraLicense.class);
        } catch (Exception e) {
            LOGGER.error(e, e);
        }

        return null;
    }

    /**
     * Overwrites license.xml in the working directory; errors are only logged.
     */
    public static void saveLicense(final CalvetraLicense aLicense) {
        try (OutputStream os = new FileOutputStream("license.xml");
             OutputStreamWriter writer = new OutputStreamWriter(os, Charset.forName("UTF-8"))) {
            getXStream().toXML(aLicense, writer);
        } catch (Exception e) {
            LOGGER.error(e, e);
        }
    }

    /**
     * Overwrites settings.xml in the working directory, the file getSettings reads; errors are
     * only logged.
     */
    public static void saveSettings(final Settings aSettings) {
        try (OutputStream os = new FileOutputStream("settings.xml");
             OutputStreamWriter writer = new OutputStreamWriter(os, Charset.forName("UTF-8"))) {
            getXStream().toXML(aSettings, writer);
        } catch (Exception e) {
            LOGGER.error(e, e);
        }
    }

    /**
     * Sponsors are read from sponsors.xml in the working directory, while the existence checks
     * look under ScoreBord.BASE_PATH. When the new file exists, an old sponsors.txt under items is
     * deleted. When it does not and the old file exists, the old file is converted once, stored
     * locally and centrally, deleted, and the converted list is returned directly. If neither
     * exists, the read below fails and is logged, and an empty list is returned.
     */
    public static List<Sponsor> getSponsors() {
        List<Sponsor> theList = new ArrayList<>();
        File theNewSponsors = new File(ScoreBord.BASE_PATH + File.separator + "sponsors.xml");
        File theOldSponsors = new File(ScoreBord.BASE_PATH + File.separator + "items" + File.separator + "sponsors.txt");

        if (theNewSponsors.exists()) {
            if (theOldSponsors.exists()) {
                LOGGER.debug("Opkuis van de oude sponsors");
                theOldSponsors.delete();
            }
        } else {
            LOGGER.debug("Eenmalige conversie van de oude sponsors");
            if (theOldSponsors.exists()) {
                // The old file is read with the platform default charset, unlike the UTF-8 used
                // for the XML files.
                try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(theOldSponsors)))) {
                    String theLijn;
                    while ((theLijn = r.readLine())!=null) {
                        if (StringUtils.isNotBlank(theLijn)) {
                            Sponsor theSponsor = new Sponsor();
                            // Each non-blank line becomes one sponsor with up to five parts
                            // separated by '=', trimmed into lijn1 to lijn5. Extra parts are
                            // dropped, and StringTokenizer skips empty parts. So Club = Street 1
                            // == Town gives lijn1 Club, lijn2 Street 1 and lijn3 Town.
                            StringTokenizer st = new StringTokenizer(theLijn, "=");
                            if (st.hasMoreTokens()) {
                                theSponsor.setLijn1(st.nextToken().trim());
                            }
                            if (st.hasMoreTokens()) {
                                theSponsor.setLijn2(st.nextToken().trim());
                            }
                            if (st.hasMoreTokens()) {
                                theSponsor.setLijn3(st.nextToken().trim());
                            }
                            if (st.hasMoreTokens()) {
                                theSponsor.setLijn4(st.nextToken().trim());
                            }
                            if (st.hasMoreTokens()) {
                                theSponsor.setLijn5(st.nextToken().trim());
                            }
                            theList.add(theSponsor);
                        }
                    }
                } catch (Exception e) {
                    LOGGER.error(e, e);
                }

                // A read error part-way through still stores whatever was converted and deletes
                // the old file.
                storeCentralSponsors(theList);

                LOGGER.debug("Opkuis van de oude sponsors");
                theOldSponsors.delete();
                return theList;
            }
        }

        try {
            theList = readConfigList("sponsors.xml", Sponsor.class);
        } catch (Exception e) {
            LOGGER.error(e, e);
        }

        return theList;
    }

    /**
     * Writes the list, then hands it to Banner.refreshContents so the displayed sponsors follow
     * the saved list. If serialization throws, the banner is not refreshed.
     */
    public static void saveLocalSponsors(final List<Sponsor> aList) {
        try (OutputStream os = new FileOutputStream("sponsors.xml");
             OutputStreamWriter writer = new OutputStreamWriter(os, Charset.forName("UTF-8"))) {
            getXStream().toXML(aList, writer);
            Banner.refreshContents(aList);
        } catch (Exception e) {
            LOGGER.error(e, e);
        }
    }

    /**
     * Overwrites emails.xml in the working directory; errors are only logged.
     */
    public static void saveLocalEmails(final Emails aMails) {
        try (OutputStream os = new FileOutputStream("emails.xml");
             OutputStreamWriter writer = new OutputStreamWriter(os, Charset.forName("UTF-8"))) {
            getXStream().toXML(aMails, writer);
        } catch (Exception e) {
            LOGGER.error(e, e);
        }
    }

    /**
     * Same pattern as refreshLocalPloegen, for sponsors. Going through saveLocalSponsors also
     * refreshes the banner with the central list.
     */
    public static void refreshLocalSponsors() {
        if (ScoreBord.isRunningInTest) {
            // lokale lijst ok.  Bij een test moeten we niet op de centrale dataDAO aan de slag kunnen
            return;
        }

        // Centrale sponsors installeren
        LOGGER.debug("Getting centrally stored sponsor info...");
        try {
            String theXml = DaoFactory.getSponsorDAO().getSettings(getSettings().getLicentie()).getXml();
            List<Sponsor> theList = (List<Sponsor>)getInternetXStream().fromXML(migrateToCalvetra(theXml));
            saveLocalSponsors(theList);
        } catch (Exception e) {
            // niet kunnen ophalen.  er is wel al een lokale lijst bewaard.  ok
            LOGGER.warn("Central info not available");
            return;
        }
        LOGGER.debug("Done.");
    }

    /**
     * Same pattern as refreshLocalPloegen for the e-mail settings. Any failure leaves the local
     * emails.xml as it was.
     */
    public static void refreshLocalEmails() {
        if (ScoreBord.isRunningInTest) {
            // lokale lijst ok.  Bij een test moeten we niet op de centrale dataDAO aan de slag kunnen
            return;
        }

        // Centrale emails installeren
        LOGGER.debug("Getting centrally stored email info...");
        try {
            String theXml = DaoFactory.getEmailDAO().getSettings(getSettings().getLicentie()).getXml();
            Emails theEmails = (Emails)getInternetXStream().fromXML(migrateToCalvetra(theXml));
            saveLocalEmails(theEmails);
        } catch (Exception e) {
            // niet kunnen ophalen.  er is wel al een lokale lijst bewaard.  ok
            LOGGER.warn("Central info not available");
            return;
        }
        LOGGER.debug("Done.");
    }

    /**
     * Same order as storeCentralPloegen: first the local save, which also refreshes the banner,
     * then the central update keyed by license. DAO exceptions are left to the caller.
     */
    public static void storeCentralSponsors(final List<Sponsor> aList) {
        saveLocalSponsors(aList);

        if (ScoreBord.isRunningInTest) {
            // lokale lijst ok.  Bij een test moeten we niet op de centrale dataDAO aan de slag kunnen
            return;
        }

        // Ook opslaan op centraal niveau
        LOGGER.debug("Storing central sponsor info...");
        CalvetraSettings theSettings = new CalvetraSettings();
        theSettings.set_id(getSettings().getLicentie());
        theSettings.setXml(getXStream().toXML(aList));
        DaoFactory.getSponsorDAO().updateSettings(theSettings);
        LOGGER.debug("Done.");
    }

    /**
     * Same order as storeCentralPloegen: first the local emails.xml, then the central update keyed
     * by license, with DAO exceptions left to the caller.
     */
    public static void storeCentralEmails(final Emails aMails) {
        saveLocalEmails(aMails);

        if (ScoreBord.isRunningInTest) {
            // lokale lijst ok.  Bij een test moeten we niet op de centrale dataDAO aan de slag kunnen
            return;
        }

        // Ook opslaan op centraal niveau
        LOGGER.debug("Storing central email info...");
        CalvetraSettings theSettings = new CalvetraSettings();
        theSettings.set_id(getSettings().getLicentie());
        theSettings.setXml(getXStream().toXML(aMails));
        DaoFactory.getEmailDAO().updateSettings(theSettings);
        LOGGER.debug("Done.");
    }

    /**
     * Ends with a separator, so callers append a bare file name.
     */
    public static String getBackupPath() {
        return ScoreBord.BASE_PATH + File.separator + "backups" + File.separator;
    }

    /**
     * Builds TORNOOI models from today's tournament matches, one model per distinct
     * three-character id prefix, in first-seen order. An id holds the prefix, one character, and
     * then the sub-match number at index 4, as saveTornooiMatch writes them; ABC_2 fills the
     * second match of model ABC. Returns null, not an empty list, when there are no matches for
     * today.
     */
    public static List<MatchModel> getModelsForTornooiODM() {
        String theDate = new SimpleDateFormat("yyyy-MM-dd").format(new GregorianCalendar().getTime());
        List<TornooiMatch> theMatches = DaoFactory.getMatchDAO().getMatches(theDate);

        if (theMatches==null || theMatches.size()==0) {
            return null;
        }

        List<String> theMatchIds = new ArrayList<>();
        for (TornooiMatch m : theMatches) {
            String theMatchId = m.get_id().substring(0,3);
            if (!theMatchIds.contains(theMatchId)) {
                theMatchIds.add(theMatchId);
            }
        }

        List<MatchModel> theModels = new ArrayList<>();
        for (String theMatchId : theMatchIds) {
            // Each model starts with the three empty matches of the TORNOOI case, all switched to
            // Driebanden. Sub-match numbers other than 1 to 3 are ignored.
            MatchModel theModel = buildEmptyMatchModel(MatchTypeEnum.TORNOOI);
            for (Match m : theModel.getMatches()) {
                m.setDiscipline(DisciplineEnum.Driebanden);
            }
            theModels.add(theModel);
            for (TornooiMatch m : theMatches) {
                if (theMatchId.equals(m.get_id().substring(0,3))) {
                    // Only sub-match 1 sets the model's match id and date. A model without a first
                    // sub-match keeps today's date, and its match id is not set here.
                    if (m.get_id().charAt(4)=='1') {
                        fillMatch(0, theModel, m);
                        theModel.setMatchId(m.get_id().substring(0,3));
                        theModel.setDatum(m.getDatum());
                    }
                    if (m.get_id().charAt(4)=='2') {
                        fillMatch(1, theModel, m);
                    }
                    if (m.get_id().charAt(4)=='3') {
                        fillMatch(2, theModel, m);
                    }
                }
            }
        }

        return theModels;
    }

    /**
     * Copies both players' name, license, target and team into the model's match at the 0-based
     * index aMatchId. aModel must hold more than aMatchId matches.
     */
    private static void fillMatch(final int aMatchId, final MatchModel aModel, final TornooiMatch aMatch) {
        aModel.getMatches().get(aMatchId).setNaam1(aMatch.getSpeler1());
        aModel.getMatches().get(aMatchId).setLicentie1(aMatch.getLic1());
        aModel.getMatches().get(aMatchId).setTeSpelen1(aMatch.getTeSpelen1());
        aModel.getMatches().get(aMatchId).setPloeg1(aMatch.getPloeg1());
        aModel.getMatches().get(aMatchId).setNaam2(aMatch.getSpeler2());
        aModel.getMatches().get(aMatchId).setLicentie2(aMatch.getLic2());
        aModel.getMatches().get(aMatchId).setTeSpelen2(aMatch.getTeSpelen2());
        aModel.getMatches().get(aMatchId).setPloeg2(aMatch.getPloeg2());
    }

    /**
     * Writes the first set's result of aMatch to the tournament store under the id matchId_n. n is
     * aMatch's 1-based position among the model's first three matches, compared by reference, and
     * a match not found there is stored as sub-match 1. The model needs at least three matches.
     */
    public static void saveTornooiMatch(final MatchModel aModel, final Match aMatch) {

        String theId = "1";
        for (int i=0; i<3; i++) {
            if (aModel.getMatches().get(i)==aMatch) {
                theId = "" + (i+1);
                break;
            }
        }

        TornooiMatch theTornooiMatch = new TornooiMatch();
        theTornooiMatch.set_id(aModel.getMatchId() + "_" + theId);
        theTornooiMatch.setDatum(aModel.getDatum());
        theTornooiMatch.setLic1(aMatch.getLicentie1());
        theTornooiMatch.setSpeler1(aMatch.getNaam1());
        theTornooiMatch.setPloeg1(aMatch.getPloeg1());
        theTornooiMatch.setTeSpelen1(aMatch.getTeSpelen1());
        theTornooiMatch.setScore1(aMatch.getScore1(0));

        // beurten is the number of entries in the first set's list and hr is the largest entry.
        // Entries 3, 0, 7 and 2 give beurten 4 and hr 7; an empty list gives 0 for both.
        List<Integer> theBrt = aMatch.getBeurten1(0);
        theTornooiMatch.setBeurten1(theBrt.size());
        int theMax = 0;
        for (int i : theBrt) {
            theMax = Math.max(theMax, i);
        }
        theTornooiMatch.setHr1(theMax);

        theTornooiMatch.setLic2(aMatch.getLicentie2());
        theTornooiMatch.setSpeler2(aMatch.getNaam2());
        theTornooiMatch.setPloeg2(aMatch.getPloeg2());
        theTornooiMatch.setTeSpelen2(aMatch.getTeSpelen2());
        theTornooiMatch.setScore2(aMatch.getScore2(0));

        theBrt = aMatch.getBeurten2(0);
        theTornooiMatch.setBeurten2(theBrt.size());
        theMax = 0;
        for (int i : theBrt) {
            theMax = Math.max(theMax, i);
        }
        theTornooiMatch.setHr2(theMax);

        DaoFactory.getMatchDAO().updateScores(theTornooiMatch);
    }

    /**
     * In this year's tournament matches and in the poules, each player slot holding Winnaar
     * followed by aMatchId gets the winner's name, team and target, and each changed record is
     * saved. The poule whose id equals aMatchId instead has its winner flags set for every slot
     * whose name matches aNaam, ignoring case. A null or empty list of matches stops everything,
     * including the poule step; an empty poule list is only logged.
     */
    public static void saveTornooiMatchWinnaar(final String aMatchId, final String aLicentie, final String aNaam, final String aPloeg, final int aTeSpelen) {
        List<TornooiMatch> theMatches = null;

        GregorianCalendar c = new GregorianCalendar();

        // Matches are fetched by year here, not by date as in getModelsForTornooiODM, so
        // placeholders in any of this year's rounds are filled.
        theMatches = DaoFactory.getMatchDAO().getMatches(c.get(Calendar.YEAR));

        if (theMatches!=null && theMatches.size()!=0) {

            // Overloop de tornooimatchen
            for (TornooiMatch m : theMatches) {

                boolean isUpdated = false;

                if (m.getSpeler1().equals("Winnaar " + aMatchId)) {
                    m.setLic1(aLicentie);
                    m.setSpeler1(aNaam);
                    m.setPloeg1(aPloeg);
                    m.setTeSpelen1(aTeSpelen);
                    isUpdated = true;
                }

                if (m.getSpeler2().equals("Winnaar " + aMatchId)) {
                    m.setLic2(aLicentie);
                    m.setSpeler2(aNaam);
                    m.setPloeg2(aPloeg);
                    m.setTeSpelen2(aTeSpelen);
                    isUpdated = true;
                }

                if (isUpdated) {
                    DaoFactory.getMatchDAO().updateScores(m);
                }
            }

            // in de poule gaan winnaar weergeven
            List<Poule> thePoules = null;
            thePoules = DaoFactory.getPouleDAO().getPoules();

            if (thePoules!=null && thePoules.size()!=0) {

                for (Poule p : thePoules) {
                    if (p.get_id().equals(aMatchId)) {
                        LOGGER.debug("Poule " + aMatchId + " gevonden. Winnaar " + aNaam + " registreren");
                        if (p.getSpeler1()!=null && p.getSpeler1().equalsIgnoreCase(aNaam)) {
                            LOGGER.debug("Dat was speler 1");
                            p.setWinnaar1(true);
                        }
                        if (p.getSpeler2()!=null && p.getSpeler2().equalsIgnoreCase(aNaam)) {
                            LOGGER.debug("Dat was speler 2");
                            p.setWinnaar2(true);
                        }
                        if (p.getSpeler3()!=null && p.getSpeler3().equalsIgnoreCase(aNaam)) {
                            LOGGER.debug("Dat was speler 3");
                            p.setWinnaar3(true);
                        }
                        // The poule is saved even when no slot matched aNaam.
                        DaoFactory.getPouleDAO().updatePoule(p);
                    } else {
                        // ander naampje gaan plaatsen?
                        boolean isUpdated = false;
                        // Placeholder slots are matched exactly, with case, unlike the winner
                        // flags above. Poules receive only name, team and target, not the license.
                        if (StringUtils.isNotBlank(p.getSpeler1()) && p.getSpeler1().equals("Winnaar " + aMatchId)) {
                            LOGGER.debug(aNaam + " doorzetten naar volgende ronde in poule " + p.get_id());
                            p.setSpeler1(aNaam);
                            p.setPloeg1(aPloeg);
                            p.setTeSpelen1(aTeSpelen);
                            isUpdated = true;
                        }
                        if (StringUtils.isNotBlank(p.getSpeler2()) && p.getSpeler2().equals("Winnaar " + aMatchId)) {
                            LOGGER.debug(aNaam + " doorzetten naar volgende ronde in poule " + p.get_id());
                            p.setSpeler2(aNaam);
                            p.setPloeg2(aPloeg);
                            p.setTeSpelen2(aTeSpelen);
                            isUpdated = true;
                        }
                        if (StringUtils.isNotBlank(p.getSpeler3()) && p.getSpeler3().equals("Winnaar " + aMatchId)) {
                            LOGGER.debug(aNaam + " doorzetten naar volgende ronde in poule " + p.get_id());
                            p.setSpeler3(aNaam);
                            p.setPloeg3(aPloeg);
                            p.setTeSpelen3(aTeSpelen);
                            isUpdated = true;
                        }
                        if (isUpdated) {
                            DaoFactory.getPouleDAO().updatePoule(p);
                        }
                    }
                }
            } else {
                LOGGER.error("Kon de lijst van poules niet lezen");
            }
        } else {
            LOGGER.error("Kon de lijst van tornooimatches niet lezen");
        }
    }

    public static String getNextMatchDate(final String aMatchId) {
        return DaoFactory.getPlanningDAO().getNextMatch(aMatchId).getDatum();
    }

    /**
     * Reads the master's backup from the server map and copies each stopped master match into
     * aModel at the same index. It falls back to the internet master key when the file cannot be
     * read, except in tests. aModel itself is modified and returned, and with no master model
     * found it comes back unchanged. No match-id or date check is made, so callers must pass a
     * model of the same match with the same match order.
     */
    public static MatchModel integrateMatchModelFromServer(final MatchModel aModel) {
        Settings theSettings = getSettings();
        String theFileName = theSettings.getServerMap() + File.separator + "backups" + File.separator + "match-backup-" + aModel.getType() + ".xml";

        LOGGER.debug("Lees " + aModel.getType() + " info vanuit master");
        MatchModel theMasterModel = null;
        try {
            theMasterModel = readConfig(theFileName, MatchModel.class);
        } catch (Exception e) {
            LOGGER.warn(e);
        }

        if (theMasterModel==null && !ScoreBord.isRunningInTest) {
            // van internet halen
            LOGGER.debug("Proberen om master model van internet te halen");
            IMatchModelDAO theInternetModel = DaoFactory.getMatchModelDAO(theSettings.getLicentie());

            String theXml = theInternetModel.getMatchModel(buildInternetKey(aModel.getType(), false, theSettings.getLicentie(), theSettings.getServerMap()));
            if (theXml!=null) {
                LOGGER.debug("Gelukt");
                theMasterModel = (MatchModel)getInternetXStream().fromXML(migrateToCalvetra(theXml));
            }
        }

        if (theMasterModel!=null) {
            for (int i=0; i < theMasterModel.getMatches().size(); i++) {
                Match m = theMasterModel.getMatches().get(i);
                if (m.isStop()) {
                    LOGGER.debug("Update de match van " + m.getNaam1() + " en " + m.getNaam2());
                    aModel.getMatches().set(i, m);
                }
            }
        }

        return aModel;
    }

    /**
     * Runs only on an NIDM slave, and only for a match with attachments. If the server map folder
     * exists, each attachment is copied there, its path rebased by replacing ScoreBord.BASE_PATH
     * with the server map. Otherwise all attachments are appended to the document list stored
     * under license/master PC, and the whole list is saved back for downloadDocumentsFromSlave.
     */
    public static void copyDocumentsToMaster(final MatchModel aModel, final Match aMatch) {
        if (!ScoreBord.isNIDMSlave(aModel)) {
            return;
        }

        if (aMatch.getAttachments()!=null && aMatch.getAttachments().size()!=0) {

            String theServerFolderName = getSettings().getServerMap();

            File theServerFolder = new File(theServerFolderName);

            boolean isOK = theServerFolder.exists();

            if (isOK) {
                LOGGER.debug("De map " + theServerFolderName + " is bereikbaar");
                for (String theLocalFileName : aMatch.getAttachments()) {
                    LOGGER.debug("copy2master: " + theLocalFileName);
                    String theMasterFileName = theLocalFileName.replace(ScoreBord.BASE_PATH, theServerFolderName);
                    LOGGER.debug("         TO: " + theMasterFileName);
                    try {
                        // Files.copy without options fails when the target already exists or its
                        // folder is missing. Such failures are logged at debug level and the next
                        // attachment is tried.
                        Files.copy(new File(theLocalFileName).toPath(), new File(theMasterFileName).toPath());
                    } catch (IOException e) {
                        LOGGER.debug(e, e);
                    }
                }
            } else {
                LOGGER.warn("De map " + theServerFolderName + " is NIET bereikbaar.  Doorgeven van documenten via internet");
                IDocumentsDAO theDocumentsDAO = DaoFactory.getDocumentsDAO();
                // Same license and master name as in buildInternetKey, without the file-name part.
                String theKey = getSettings().getLicentie() + "/" + findMasterPC(theServerFolderName);
                List<String> theDocuments = theDocumentsDAO.getDocuments(theKey);
                // bijlagen toevoegen aan de reeds op internet bewaarde documenten
                for (String theLocalFileName : aMatch.getAttachments()) {
                    LOGGER.debug("copy2internet: " + theLocalFileName);
                    File theFile = new File(theLocalFileName);
                    try (FileInputStream fileInputStream = new FileInputStream(theFile)) {
                        //create byte array to store bytes
                        byte[] theBytes = new byte[(int) theFile.length()];
                        fileInputStream.read(theBytes);
                        // Each entry is the path relative to BASE_PATH, a semicolon and the file's
                        // bytes in Base64. A file at BASE_PATH plus \docs\a.pdf becomes
                        // \docs\a.pdf;<Base64 data>. An unreadable file is logged and left out,
                        // while the others are still saved.
                        String theData = theLocalFileName.replace(ScoreBord.BASE_PATH, "") + ";" + Base64.getEncoder().encodeToString(theBytes);
                        theDocuments.add(theData);
                    } catch (Exception e) {
                        LOGGER.error("Problem reading " + theLocalFileName, e);
                    }
                }

                theDocumentsDAO.saveDocuments(theKey, theDocuments);
            }
        }
    }

    /**
     * Runs only when this PC is not an NIDM slave. It takes every entry stored under license/this
     * PC's COMPUTERNAME and writes each one under ScoreBord.BASE_PATH. Then it deletes the stored
     * list if all writes succeeded, or replaces it with only the failed entries so that a later
     * call retries them.
     */
    public static void downloadDocumentsFromSlave(final MatchModel aModel) {
        // enkel de master haalt de documenten op die de slave op internet gezet heeft
        if (ScoreBord.isNIDMSlave(aModel)) {
            return;
        }

        IDocumentsDAO theDocumentsDAO = DaoFactory.getDocumentsDAO();
        String theKey = getSettings().getLicentie() + "/" + System.getenv("COMPUTERNAME");
        List<String> theDocuments = theDocumentsDAO.getDocuments(theKey);
        List<String> theFailed = new ArrayList<>();

        for (String theData : theDocuments) {
            // Splits at the first semicolon. Base64 never contains one, so the split holds as long
            // as the path contains none.
            int thePos = theData.indexOf(";");
            String theFileName = theData.substring(0, thePos);
            String theBase64 = theData.substring(thePos+1);

            LOGGER.debug("copyFromInternet: " + theFileName);
            String theLocalFileName = ScoreBord.BASE_PATH + theFileName;
            // An entry whose normalized path would lie outside BASE_PATH, for example one starting
            // with \..\, is logged and skipped. It is not added to theFailed, so the store update
            // below drops it.
            if (!Paths.get(theLocalFileName).toAbsolutePath().normalize().startsWith(Paths.get(ScoreBord.BASE_PATH).toAbsolutePath().normalize())) {
                LOGGER.error("Ongeldige bestandsnaam " + theFileName);
                continue;
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(new File(theLocalFileName))) {
                byte[] fileBytes = Base64.getDecoder().decode(theBase64);
                fileOutputStream.write(fileBytes);
            } catch (Exception e) {
                LOGGER.error("Problem writing " + theLocalFileName, e);
                theFailed.add(theData);
            }
        }

        if (theFailed.isEmpty()) {
            theDocumentsDAO.deleteDocuments(theKey);
        } else {
            theDocumentsDAO.saveDocuments(theKey, theFailed);
        }
    }

    /**
     * Permissive XStream used for every local file and for all serialization, including what is
     * uploaded; any type may be created from its input. ignoreUnknownElements lets XML with fields
     * that no longer exist on a class still load, skipping those elements.
     */
    private static XStream getXStream() {
        final XStream xStream = new XStream();
        xStream.ignoreUnknownElements();
        xStream.addPermission(AnyTypePermission.ANY);
        return xStream;
    }

    /**
     * For XML from the shared internet store: only this program's types, collections and plain
     * values may be created from it.
     */
    private static XStream getInternetXStream() {
        final XStream xStream = new XStream();
        xStream.ignoreUnknownElements();
        // NONE clears whatever permissions XStream held, so it must come first; the allowances
        // after it form the whole list.
        xStream.addPermission(NoTypePermission.NONE);
        xStream.addPermission(NullPermission.NULL);
        xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xStream.addPermission(ArrayTypePermission.ARRAYS);
        // Collection and Map subtypes cover the lists of teams, sponsors and matches. The
        // be.calvetra.** wildcard matches that package and all its subpackages, which is why
        // migrateToCalvetra runs before fromXML.
        xStream.allowTypeHierarchy(Collection.class);
        xStream.allowTypeHierarchy(Map.class);
        xStream.allowTypes(new Class[] {String.class, Date.class});
        xStream.allowTypesByWildcard(new String[] {"be.calvetra.**"});
        return xStream;
    }
}
