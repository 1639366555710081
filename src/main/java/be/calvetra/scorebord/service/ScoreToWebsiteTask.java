/*
 * Builds a MatchScore snapshot of the current match from the shared model, sends it through the
 * score DAO, and mirrors the main fields into small text files under a backups folder. getInstance
 * keeps one shared instance and overwrites its six fields before each use, and run reads those
 * fields. run does nothing when the model is not online-followable, stops after building the
 * snapshot when running in a unit test, and swallows any exception with a debug log. A
 * huidigeReeks of -666 deletes the remote score and blanks the text files instead of updating
 * them.
 */
package be.calvetra.scorebord.service;

import be.calvetra.MatchScore;
import be.calvetra.dao.DaoFactory;
import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.domain.BiljartEnum;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ScoreToWebsiteTask implements Runnable{

    private static final Logger LOGGER = Logger.getLogger(ScoreToWebsiteTask.class);

    /**
     * These settings are read once, when the class loads, so later changes to the settings are not
     * seen here.
     */
    private static final String CLUB_LICENTIE = StateUtil.getSettings().getLicentie();
    private static final String CLUB_NAAM = StateUtil.getSettings().getClub();
    /**
     * Read from the environment once. If the variable is unset this is null, and string
     * concatenation then puts "null" into _id.
     */
    private static final String PC = System.getenv("COMPUTERNAME");
    private static final String BILJART = BiljartEnum.shortDescriptionFor(StateUtil.getSettings().getBiljart());
    private static final String LIVE_STREAM_URL = StateUtil.getSettings().getLiveStreamChannelUrl();

    /**
     * Per-push parameters, filled by getInstance and read by run.
     */
    private Match match;
    private MatchModel model;
    private int huidigeReeks;
    private boolean isSpeler1;
    private boolean isVarken;
    private boolean isGreat;

    /**
     * The single shared task. Its fields always hold the arguments of the latest getInstance call.
     */
    private static ScoreToWebsiteTask instance = null;

    private ScoreToWebsiteTask(){
    }

    /**
     * Reuses the one instance and overwrites all six fields. A task obtained earlier but run after
     * a later call therefore pushes the later values.
     */
    public static ScoreToWebsiteTask getInstance(Match aMatch, MatchModel aModel, int aHuidigeReeks, boolean anIsSpeler1, boolean anIsVarken, boolean anIsGreat){
        if (instance == null){
            instance = new ScoreToWebsiteTask();
        }
        instance.match = aMatch;
        instance.model = aModel;
        instance.huidigeReeks = aHuidigeReeks;
        instance.isSpeler1 = anIsSpeler1;
        instance.isVarken = anIsVarken;
        instance.isGreat = anIsGreat;
        return instance;
    }

    public void run() {
        if (!model.isOnlineTeVolgen()){
            return;
        }

        try{
            MatchScore m = new MatchScore();
            String theMatchId = "";
            // With several matches, the id is the 1-based position of the match whose two names
            // equal the current match's names. A set suffix is added when that match has more than
            // one set. Example: third match, 2 sets, current set 2 gives "3-2". If no names match,
            // the index ends at size + 1 with no suffix.
            if (model.getMatches().size() != 1){
                int theMatchIndex = 1;
                String theSetIndex = "";
                for (Match theMatch : model.getMatches()){
                    if (theMatch.getNaam1().equals(match.getNaam1()) && theMatch.getNaam2().equals(match.getNaam2())){
                        if (theMatch.getSetCount() > 1){
                            theSetIndex = "-" + theMatch.getHuidigeSet();
                        }
                        break;
                    }
                    ++theMatchIndex;
                }
               theMatchId = theMatchIndex + theSetIndex;
            } else {
                // With exactly one match, the model's own match id is used, trimmed, plus the same
                // set suffix.
                theMatchId = model.getMatchId().trim();
                if (model.getMatches().get(0).getSetCount() > 1){
                    theMatchId += "-" + model.getMatches().get(0).getHuidigeSet();
                }
            }
            // Combining licence, PC name and match id gives each PC and match its own record.
            // Example: licence L, PC P, id "3-2" gives "L_P_3-2".
            m._id = CLUB_LICENTIE + "_" + PC + "_" + theMatchId;
            m.pc = PC;
            m.datum = new GregorianCalendar().getTime();
            m.matchId = model.getMatchId();
            m.club = CLUB_LICENTIE + " - " + CLUB_NAAM;
            m.discipline = DisciplineEnum.descriptionFor(match.getDiscipline());
            m.matchType = MatchTypeEnum.descriptionFor(model.getType());
            m.biljart = BILJART;
            m.liveStreamChannelUrl = LIVE_STREAM_URL;

            // When swapped, player 2's data fills side 1 and player 1's fills side 2, so the
            // published sides follow the board. Scores are read at huidigeSet - 1, which treats
            // huidigeSet as 1-based.
            if (match.isOmgewisseld()){
                m.naam2 = match.getNaam1();
                m.ploeg2 = match.getPloeg1();
                m.tsp2 = match.getTeSpelen1();
                m.score2 = match.getScore1(match.getHuidigeSet() - 1);
                m.beurten2 = match.getBeurten1().size();
                m.hr2 = bepaalHoogsteReeks(match.getBeurten1());
                if (match.getSetCount() > 1) {
                    m.sets2 = match.getSets1(); //wel swappen als bord gewisseld
                } else {
                    // -1 marks a single-set match, where no set count is published.
                    m.sets2 = -1;
                }

                m.naam1 = match.getNaam2();
                m.ploeg1 = match.getPloeg2();
                m.tsp1 = match.getTeSpelen2();
                m.score1 = match.getScore2(match.getHuidigeSet() - 1);
                m.beurten1 = match.getBeurten2().size();
                m.hr1 = bepaalHoogsteReeks(match.getBeurten2());
                if (match.getSetCount() > 1) {
                    m.sets1 = match.getSets2(); //wel swappen als bord gewisseld
                } else {
                    m.sets1 = -1;
                }
            } else {
                m.naam1 = match.getNaam1();
                m.ploeg1 = match.getPloeg1();
                m.tsp1 = match.getTeSpelen1();
                m.score1 = match.getScore1(match.getHuidigeSet() - 1);
                m.beurten1 = match.getBeurten1().size();
                m.hr1 = bepaalHoogsteReeks(match.getBeurten1());
                if (match.getSetCount() > 1) {
                    m.sets1 = match.getSets1(); //wel swappen als bord gewisseld
                } else {
                    m.sets1 = -1;
                }


                m.naam2 = match.getNaam2();
                m.ploeg2 = match.getPloeg2();
                m.tsp2 = match.getTeSpelen2();
                m.score2 = match.getScore2(match.getHuidigeSet() - 1);
                m.beurten2 = match.getBeurten2().size();
                m.hr2 = bepaalHoogsteReeks(match.getBeurten2());
                if (match.getSetCount() > 1) {
                    m.sets2 = match.getSets2(); //wel swappen als bord gewisseld
                } else {
                    m.sets2 = -1;
                }
            }

            m.huidigeReeks = huidigeReeks;
            m.isSpeler1 = isSpeler1;
            m.isVarken = isVarken;
            m.isGreat = isGreat;

            // In set 2 the passed-in isSpeler1 flag is inverted before publishing.
            if (match.getHuidigeSet() == 2) {
                m.isSpeler1 = !m.isSpeler1;
            }

            m.isGedaan = match.isStop();

            // In a multi-set match, a side whose score equals exactly its te-spelen value also
            // marks the snapshot as finished, even when isStop() is false. Example: tsp1 30 and
            // score1 30 give isGedaan true.
            if(!m.isGedaan && match.getSetCount() > 1 && (m.score1 == m.tsp1 || m.score2 == m.tsp2)) {
                m.isGedaan = true;
            }

            // For Panaché, the first six beurten of players 1 and 2 are copied. Fewer than six
            // entries throw, and the outer catch then drops the push. Row three stays 0 unless
            // beurten3 has more than five entries.
            if (match.getDiscipline() == DisciplineEnum.Panaché){
                m.naam3 = match.getNaam3();
                for (int i = 0; i < 6; ++i){
                    m.aantalBolletjes[0][i] = match.getBeurten1().get(i);
                    m.aantalBolletjes[1][i] = match.getBeurten2().get(i);
                    m.aantalBolletjes[2][i] = 0;
                    if (match.getBeurten3() != null && match.getBeurten3().size() > 5){
                        m.aantalBolletjes[2][i] = match.getBeurten3().get(i);
                    }
                }
            }

            // In tests the snapshot is built but nothing is sent or written.
            if (ScoreBord.isRunningInTest){
                LOGGER.warn("Scores niet echt naar website sturen vanuit een unit test of als er geen internet is");
                return;
            }

            // Deletion and local clearing replace the usual update plus file save.
            if (huidigeReeks == -666) { //speciale waarde om een afgedankte score snel plat te torpedeeren !
                DaoFactory.getScoreDAO(CLUB_LICENTIE).deleteScore(m);
                clearLocalTextFiles();
            } else {
                DaoFactory.getScoreDAO(CLUB_LICENTIE).updateScore(m);
                saveToLocalTextFiles(m);
            }
        } catch (Exception e){
            // Any failure, DAO errors included, is only logged at debug level. This push is lost
            // and not retried.
            LOGGER.debug("NIET verzonden.  Heronder meer detail over de fout:", e);
        }
    }


    /**
     * Writes one value per file. Reeks1/Reeks2 show the current run only on the side flagged by
     * isSpeler1. Example: isSpeler1 true and huidigeReeks 7 give "7" and "". A value of -1 writes
     * "0" on that side, and -888 or -999 blank both files.
     */
    private void saveToLocalTextFiles(MatchScore aModel){

        saveToFile("Speler1", aModel.naam1, false);
        saveToFile("Speler2", aModel.naam2, false);
        if (aModel.huidigeReeks != -888 && aModel.huidigeReeks != -999) { //geen update vanuit pauze
            if (aModel.huidigeReeks == -1) { //invalideren
                saveToFile("Reeks1", "" + (aModel.isSpeler1 ? "0" : ""), false);
                saveToFile("Reeks2", "" + (aModel.isSpeler1 ? "" : "0"), false);
            } else {
                saveToFile("Reeks1", "" + (aModel.isSpeler1 ? aModel.huidigeReeks : ""), false);
                saveToFile("Reeks2", "" + (aModel.isSpeler1 ? "" : aModel.huidigeReeks), false);
            }
        } else { //tijdens pauze
            saveToFile("Reeks1", "", false);
            saveToFile("Reeks2", "", false);
        }
        saveToFile("Puntensp1", "" + aModel.score1, false);
        saveToFile("Puntensp2", "" + aModel.score2, false);
        saveToFile("Beurtensp1", "" + aModel.beurten1, false);
        saveToFile("Beurtensp2", "" + aModel.beurten2, false);
        // defaultIfBlank turns a null or blank team name into an empty file instead of the text
        // "null".
        saveToFile("Ploegnaamsp1", "" + StringUtils.defaultIfBlank(aModel.ploeg1, ""), false);
        saveToFile("Ploegnaamsp2", "" + StringUtils.defaultIfBlank(aModel.ploeg2, ""), false);
        saveToFile("Tespelenpuntensp1", "" + aModel.tsp1, false);
        saveToFile("Tespelenpuntensp2", "" + aModel.tsp2, false);
        saveToFile("Matchtitel", aModel.matchType + " " + aModel.matchId, false);
        // The file name is built from both team names, and the file is removed when the JVM exits.
        // saveToFile skips it if the names would place it outside backups.
        saveToFile(aModel.ploeg1 + " - " + aModel.ploeg2, aModel.ploeg1 + " - " + aModel.ploeg2, true);
    }

    /**
     * Empties the same 13 fixed files that saveToLocalTextFiles writes. The team-named file is
     * left to its deleteOnExit.
     */
    private void clearLocalTextFiles() {
        clearFile("Speler1");
        clearFile("Speler2");
        clearFile("Reeks1");
        clearFile("Reeks2");
        clearFile("Puntensp1");
        clearFile("Puntensp2");
        clearFile("Beurtensp1");
        clearFile("Beurtensp2");
        clearFile("Ploegnaamsp1");
        clearFile("Ploegnaamsp2");
        clearFile("Tespelenpuntensp1");
        clearFile("Tespelenpuntensp2");
        clearFile("Matchtitel");
    }

    /**
     * Paths are relative to the working directory. Write errors are ignored, and deleteOnExit is
     * registered even when the write failed.
     */
    private void saveToFile(String aFileName, String aValue, boolean deleteOnExit){
        File theFile = new File("backups/" + aFileName + ".txt");
        if (!isInBackupFolder(theFile)){
            return;
        }
        try (BufferedWriter w = new BufferedWriter(new FileWriter(theFile))){
            w.write(aValue);
        } catch (Exception e){
            //niet erg
        }
        if (deleteOnExit){
            theFile.deleteOnExit();
        }
    }

    /**
     * Canonical paths resolve ".." and links before the prefix check. The backups folder itself is
     * rejected, and an IOException counts as outside, so nothing is written.
     */
    private static boolean isInBackupFolder(File aFile){
        try {
            File theBase = new File("backups").getCanonicalFile();
            File theTarget = aFile.getCanonicalFile();
            return !theTarget.equals(theBase) && theTarget.toPath().startsWith(theBase.toPath());
        } catch (IOException e){
            return false;
        }
    }

    /**
     * Opening a FileWriter without append truncates the file, or creates it when the folder
     * exists. Errors are ignored.
     */
    private void clearFile(String aFileName){
        File theFile = new File("backups/" + aFileName + ".txt");
        try (BufferedWriter w = new BufferedWriter(new FileWriter(theFile))){
            w.write("");
        } catch (Exception e){
            //niet erg
        }
    }


    /**
     * Returns the largest entry, or 0 for an empty list or one with no positive entries.
     */
    private int bepaalHoogsteReeks(List<Integer> aBeurten) {
        int theHR = 0;
        for (int reeks : aBeurten){
            if (reeks > theHR){
                theHR = reeks;
            }
        }
        return theHR;
    }

}
