/*
 * Loads players, clubs, an individual match calendar and today's three-player tournament plans
 * from Excel workbooks, as a database proxy that reads local files. Each loader gets file names
 * from getCandidates and routes them by lowercase keywords in the name: tournament words mark a
 * tournament plan, calendar words mark a calendar, and any other file is tried as a player list.
 * Files ending in .xlsx are opened with XSSF and files ending in .xls with HSSF, and only the
 * first sheet is read. Clubs are built from whatever getSpelers returns. Cells go through lenient
 * converters that yield an empty string or zero instead of throwing.
 */
package be.calvetra.scorebord.domain;

import be.calvetra.kbbb.Club;
import be.calvetra.kbbb.KbbbIndivMatch;
import be.calvetra.kbbb.Speler;
import be.calvetra.scorebord.ScoreBord;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelDatabaseProxy extends AbstractDatabaseProxy {
    private static final Logger LOGGER = Logger.getLogger(ExcelDatabaseProxy.class);

    private static final int COL_LICENTIE = 0;
    private static final int COL_NAAM = 1;
    private static final int COL_CLUB = 2;

    /**
     * Lazily created single instance; the private constructor makes getInstance the only way to
     * obtain one.
     */
    private static ExcelDatabaseProxy instance;

    public static ExcelDatabaseProxy getInstance() {
        if (instance == null) {
            instance = new ExcelDatabaseProxy();
        }
        return instance;
    }

    private ExcelDatabaseProxy() {

    }

    @Override
    public void leesSpelersUitDb() {
        LOGGER.debug("Spelers uit eigen Excels");
        List<String> theCandidates = getCandidates();
        for (String theCandidate : theCandidates) {
            // A lowercased copy of the name is used so the keyword checks match regardless of case.
            String theLower = theCandidate.toLowerCase();
            // Tournament plans and calendars share the folder with player lists, so they are
            // excluded here; any other file that is not an .xls or .xlsx workbook is dropped
            // silently inside leesSpelersFromExcel.
            if (!isTornooiPlanning(theLower) && !isKalender(theLower)) {
                // tornooi en kalender overslaan
                leesSpelersFromExcel(theCandidate, spelers);
            }
        }
    }

    /**
     * Static and writing into the given map, so it can fill a player map other than the inherited
     * one; players are keyed by licence, so a later row with the same licence replaces the earlier
     * player.
     */
    public static void leesSpelersFromExcel(String theCandidate, Map<String, Speler> spelers) {
        Workbook workbook = null;
        // The extension alone picks the parser; any other extension, or an IOException while
        // opening or parsing, leaves workbook null and the method returns without touching the
        // map.
        try (FileInputStream theStream = new FileInputStream(theCandidate)) {
            if (theCandidate.toLowerCase().endsWith(".xlsx")) {
                workbook = new XSSFWorkbook(theStream);
            } else if (theCandidate.toLowerCase().endsWith(".xls")) {
                workbook = new HSSFWorkbook(theStream);
            }
        } catch (IOException e) {
            // Geen excel file of leeg
        }
        if (workbook == null) {
            return;
        }
        LOGGER.debug("Mogelijke ledenlijst gevonden: " + theCandidate);
        Sheet theSpelersSheet = workbook.getSheetAt(0);
        int i = 0, theCount = 0;
        while (true) {
            // Pre-incrementing makes the first row read index 1, so row 0 is treated as a header.
            // The loop ends at the first row that is missing or lacks any of the first three
            // cells, so an empty row stops reading even if players follow it.
            i++;
            Row theRow = theSpelersSheet.getRow(i);
            if (theRow == null || theRow.getCell(COL_LICENTIE) == null || theRow.getCell(COL_NAAM) == null || theRow.getCell(COL_CLUB) == null) {
                break;
            }
            String theLicentie = getString(theRow.getCell(COL_LICENTIE));
            String theNaam = getString(theRow.getCell(COL_NAAM));
            String theClub = getString(theRow.getCell(COL_CLUB));
            // Columns 3 to 10 hold eight te-spelen values; an absent cell stays 0 and a
            // non-numeric one becomes 0 through getInt.
            int[] teSpelen = new int[8];
            for (int tsp = 0; tsp < 8; tsp++) {
                if (theRow.getCell(tsp + 3) != null) {
                    teSpelen[tsp] = getInt(theRow.getCell(tsp + 3));
                }
            }
            Speler theSpeler = new Speler(theLicentie, theNaam, theClub, teSpelen);
            theCount++;
            spelers.put(theLicentie, theSpeler);
        }
        LOGGER.debug(theCount + " spelers toegevoegd");
    }

    @Override
    public void leesClubsUitDb() {
        LOGGER.debug("Clubs uit eigen Excels");
        // The TreeMap works as a sorted set of club names, so each club appears once however many
        // players it has.
        Map<String, String> theClubs = new TreeMap<String, String>();
        for (Map.Entry<String, Speler> s : getSpelers().entrySet()) {
            theClubs.put(s.getValue().getClub(), "");
        }
        int theIndex = 1;
        for (String key : theClubs.keySet()) {
            // Ids follow the alphabetical order of club names, e.g. clubs Zeta and Alfa give Alfa
            // OW-1 and Zeta OW-2, so adding a club can shift the ids of those after it.
            String theLic = "OW-" + theIndex++;
            clubs.put(theLic, new Club(theLic, key, ""));
        }
    }

    @Override
    public void leesKalenderUitDb() {
        // ignore
    }

    @Override
    public List<KbbbIndivMatch> getIndivKalender() {
        // Loading is lazy and repeats only while the list is empty, so a folder without valid
        // calendar rows is scanned again on every call.
        if (indivKalender.isEmpty()) {
            leesIndivKalenderUitDb();
        }
        return indivKalender;
    }


    private void leesIndivKalenderUitDb() {
        LOGGER.debug("Kalender uit eigen Excels");
        List<String> theCandidates = getCandidates();
        for (String theCandidate : theCandidates) {
            if (!isKalender(theCandidate.toLowerCase())) {
                continue;
            }
            leesKalenderFromExcel(theCandidate, indivKalender);
        }
    }

    /**
     * Appends to the given list without checking for matches already present, so calling it twice
     * for the same file duplicates its rows.
     */
    public static void leesKalenderFromExcel(String aCandidate, List<KbbbIndivMatch> anIndivKalender) {
        Workbook workbook = null;
        try (FileInputStream theStream = new FileInputStream(aCandidate)) {
            if (aCandidate.toLowerCase().endsWith(".xlsx")) {
                workbook = new XSSFWorkbook(theStream);
            } else if (aCandidate.toLowerCase().endsWith(".xls")) {
                workbook = new HSSFWorkbook(theStream);
            }
        } catch (IOException e) {
            // Geen excel file of leeg
        }
        if (workbook == null) {
            return;
        }
        LOGGER.debug("Mogelijke kalender gevonden: " + aCandidate);
        Sheet theKalenderSheet = workbook.getSheetAt(0);
        // Every row from 0 to the last is examined; a header or any row with a blank required
        // field is skipped rather than ending the scan, unlike the player reader.
        for (int theRowIndex = 0; theRowIndex <= theKalenderSheet.getLastRowNum(); theRowIndex++) {

            Row theRow = theKalenderSheet.getRow(theRowIndex);
            if (theRow == null) {
                continue;
            }

            // Column layout: 0 match id, 1 date, 2 discipline code, 3 and 4 licence and name of
            // the first player, 5 and 6 licence and name of the second.
            String theMatchId = getString(theRow.getCell(0));
            String theDatum = getDate(theRow.getCell(1));
            String theDiscipline = getString(theRow.getCell(2)).toUpperCase();
            String theLicT = getString(theRow.getCell(3));
            String theNmT = getString(theRow.getCell(4));
            String theLicB = getString(theRow.getCell(5));
            String theNmB = getString(theRow.getCell(6));

            if (StringUtils.isBlank(theMatchId)
                    || StringUtils.isBlank(theDatum)
                    || StringUtils.isBlank(theDiscipline)
                    || StringUtils.isBlank(theLicT)
                    || StringUtils.isBlank(theNmT)
                    || StringUtils.isBlank(theLicB)
                    || StringUtils.isBlank(theNmB)
                    ) {
                continue;
            }
            KbbbIndivMatch theIndivMatch = new KbbbIndivMatch(theMatchId, theDatum, theLicT, theNmT, theLicB, theNmB);
            // The first letter of the code picks the discipline and any unrecognised letter falls
            // back to Kader; a trailing K then sets formaat K, otherwise M, e.g. DK gives
            // Driebanden with K and V gives Vrijspel with M.
            if (theDiscipline.startsWith("V")) {
                theIndivMatch.setDiscipline("Vrijspel");
            } else if (theDiscipline.startsWith("B")) {
                theIndivMatch.setDiscipline("Bandstoten");
            } else if (theDiscipline.startsWith("D")) {
                theIndivMatch.setDiscipline("Driebanden");
            } else {
                theIndivMatch.setDiscipline("Kader");
            }
            theIndivMatch.setNiveau("Club");
            if (theDiscipline.endsWith("K")) {
                theIndivMatch.setFormaat("K");
            } else {
                theIndivMatch.setFormaat("M");
            }
            anIndivKalender.add(theIndivMatch);
        }
    }

    /**
     * Strings are trimmed and numbers truncated to int, e.g. 1234.0 becomes 1234; other cell
     * types, and a null cell, whose NullPointerException is caught, all give an empty string.
     */
    private static String getString(Cell aCell) {
        try {
            if (aCell.getCellType() == CellType.STRING) {
                return aCell.getStringCellValue().trim();
            } else if (aCell.getCellType() == CellType.NUMERIC) {
                return "" + (int) aCell.getNumericCellValue();
            } else if (aCell.getCellType() == CellType.NUMERIC) {
                return "" + (int) aCell.getNumericCellValue();
            }
        } catch (Exception ignored) {
            // geen string te bekennen
        }
        return "";
    }

    /**
     * A text cell such as 12 with a trailing space gives 12, a decimal number is truncated, and
     * text like abc or a null cell gives 0.
     */
    private static int getInt(Cell aCell) {
        try {
            if (aCell.getCellType() == CellType.STRING) {
                return Integer.parseInt(aCell.getStringCellValue().trim());
            } else if (aCell.getCellType() == CellType.NUMERIC) {
                return (int) aCell.getNumericCellValue();
            }
        } catch (Exception ignored) {
            // geen getal te bekennen
        }
        return 0;
    }

    /**
     * Numeric cells are formatted as dd-MM-yyyy. Text is accepted only if it parses as an int once
     * slashes and dashes are removed, and is then returned unchanged, so text in dd/MM/yyyy form
     * is kept with its slashes and never equals the dd-MM-yyyy date used by getModelsForTornooi.
     */
    private static String getDate(Cell aCell) {
        try {
            if (aCell.getCellType() == CellType.NUMERIC) {
                Date d = aCell.getDateCellValue();
                return new SimpleDateFormat("dd-MM-yyyy").format(d);
            } else if (aCell.getCellType() == CellType.STRING) {
                String theTxt = aCell.getStringCellValue();
                try {
                    Integer.parseInt(theTxt.replace("/", "").replace("-", ""));
                    return theTxt;
                } catch (NumberFormatException ignored) {
                    LOGGER.warn("De string '" + theTxt + "' ziet er geen geldige datum uit.  We negeren deze rij uit de excel.");
                    return "";
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Matching is case-sensitive, which is why callers pass the lowercased file name; the Dutch
     * and French words are both recognised.
     */
    private boolean isTornooiPlanning(String aFileName) {
        return aFileName.contains("tornooi") || aFileName.contains("tournoi");
    }

    private boolean isKalender(String aFileName) {
        return aFileName.contains("kalender") || aFileName.contains("calendrier");
    }

    /**
     * Decides by file name alone, so a tournament-named file that is not a readable workbook still
     * counts.
     */
    public boolean isEigenTornooiBeschikbaar() {
        List<String> theCandidates = getCandidates();
        for (String theCandidate : theCandidates) {
            if (isTornooiPlanning(theCandidate.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one tournament model for each tournament-plan row dated today, across all tournament
     * files.
     */
    public List<MatchModel> getModelsForTornooi() {
        List<String> theCandidates = getCandidates();
        List<MatchModel> theModels = new ArrayList<MatchModel>();
        // Today is formatted with the same pattern getDate uses for numeric cells, so the plain
        // string comparison below can match.
        String theCurrentDate = new SimpleDateFormat("dd-MM-yyyy").format(new GregorianCalendar().getTime());
        for (String theCandidate : theCandidates) {
            String theLower = theCandidate.toLowerCase();
            if (!isTornooiPlanning(theLower)) {
                continue;
            }
            Workbook workbook = null;
            try (FileInputStream theStream = new FileInputStream(theCandidate)) {
                if (theLower.endsWith(".xlsx")) {
                    workbook = new XSSFWorkbook(theStream);
                } else if (theLower.endsWith(".xls")) {
                    workbook = new HSSFWorkbook(theStream);
                }
            } catch (IOException e) {
                // Geen excel file of leeg
            }
            if (workbook == null) {
                continue;
            }
            LOGGER.debug("Mogelijke tornooiplanning gevonden: " + theCandidate);
            Sheet theKalenderSheet = workbook.getSheetAt(0);
            for (int theRowIndex = 0; theRowIndex <= theKalenderSheet.getLastRowNum(); theRowIndex++) {
                Row theRow = theKalenderSheet.getRow(theRowIndex);
                if (theRow == null) {
                    continue;
                }
                // The date is read first so rows for other days are passed over before any other
                // cell is converted.
                String theDatum = getDate(theRow.getCell(1));

                if (theDatum.equals(theCurrentDate)) {
                    // Layout: 0 match id, 2 discipline code, then licence, name and te-spelen for
                    // three players in columns 3 to 5, 6 to 8 and 9 to 11; te-spelen is not
                    // checked for blanks and a missing value becomes 0.
                    String theMatchId = getString(theRow.getCell(0));
                    String theDiscipline = getString(theRow.getCell(2)).toUpperCase();
                    String theLic1 = getString(theRow.getCell(3));
                    String theNm1 = getString(theRow.getCell(4));
                    int theTsp1 = getInt(theRow.getCell(5));
                    String theLic2 = getString(theRow.getCell(6));
                    String theNm2 = getString(theRow.getCell(7));
                    int theTsp2 = getInt(theRow.getCell(8));
                    String theLic3 = getString(theRow.getCell(9));
                    String theNm3 = getString(theRow.getCell(10));
                    int theTsp3 = getInt(theRow.getCell(11));

                    if (StringUtils.isBlank(theMatchId)
                            || StringUtils.isBlank(theDatum)
                            || StringUtils.isBlank(theDiscipline)
                            || StringUtils.isBlank(theLic1)
                            || StringUtils.isBlank(theNm1)
                            || StringUtils.isBlank(theLic2)
                            || StringUtils.isBlank(theNm2)
                            || StringUtils.isBlank(theLic3)
                            || StringUtils.isBlank(theNm3)
                            ) {
                        continue;
                    }
                    // The get(0) to get(2) calls below require the model returned here to hold at
                    // least three matches.
                    MatchModel theModel = StateUtil.getMatchModel(MatchTypeEnum.TORNOOI, true);
                    theModel.setMatchId(theMatchId);
                    theModel.setNiveau(LevelEnum.Club);
                    theModel.setDatum(theDatum);
                    // Every match in the model gets the same discipline; the first letter of the
                    // code decides it as in the calendar reader, and no formaat is set here.
                    for (Match m: theModel.getMatches()) {
                        if (theDiscipline.startsWith("V")) {
                            m.setDiscipline(DisciplineEnum.Vrijspel);
                        } else if (theDiscipline.startsWith("B")) {
                            m.setDiscipline(DisciplineEnum.Bandstoten);
                        } else if (theDiscipline.startsWith("D")) {
                            m.setDiscipline(DisciplineEnum.Driebanden);
                        } else {
                            m.setDiscipline(DisciplineEnum.Kader);
                        }
                    }
                    // Set licenties
                    // wedstrijd 1 = licentie 1 - licentie 2
                    // wedstrijd 2 = licentie 1 - licentie 3
                    // wedstrijd 3 = licentie 2 - licentie 3
                    theModel.getMatches().get(0).setLicentie1(theLic1);
                    theModel.getMatches().get(0).setNaam1(theNm1);
                    theModel.getMatches().get(0).setTeSpelen1(theTsp1);
                    theModel.getMatches().get(0).setLicentie2(theLic2);
                    theModel.getMatches().get(0).setNaam2(theNm2);
                    theModel.getMatches().get(0).setTeSpelen2(theTsp2);
                    theModel.getMatches().get(1).setLicentie1(theLic1);
                    theModel.getMatches().get(1).setNaam1(theNm1);
                    theModel.getMatches().get(1).setTeSpelen1(theTsp1);
                    theModel.getMatches().get(1).setLicentie2(theLic3);
                    theModel.getMatches().get(1).setNaam2(theNm3);
                    theModel.getMatches().get(1).setTeSpelen2(theTsp3);
                    theModel.getMatches().get(2).setLicentie1(theLic2);
                    theModel.getMatches().get(2).setNaam1(theNm2);
                    theModel.getMatches().get(2).setTeSpelen1(theTsp2);
                    theModel.getMatches().get(2).setLicentie2(theLic3);
                    theModel.getMatches().get(2).setNaam2(theNm3);
                    theModel.getMatches().get(2).setTeSpelen2(theTsp3);

                    theModels.add(theModel);
                }
            }
        }
        return theModels;
    }


    /**
     * Base folder entries are added as File.list returns them; entries of the configured own
     * folder get that folder and a separator prepended. When the setting is blank or the folder is
     * missing only the base folder is used, and an unreadable folder is logged and skipped.
     */
    private List<String> getCandidates() {
        List<String> theCandidates = new ArrayList<String>();
        theCandidates.addAll(Arrays.asList(new File(ScoreBord.BASE_PATH).list()));
        String theEigenMap = StateUtil.getSettings().getEigenMap();
        if (StringUtils.isNotBlank(theEigenMap) && new File(theEigenMap).exists()) {
            String[] theFiles = new File(theEigenMap).list();
            if (theFiles != null) {
                for (String theFile : theFiles) {
                    theCandidates.add(theEigenMap + File.separator + theFile);
                }
            } else {
                LOGGER.error("De inhoud van " + theEigenMap + " kon niet gelezen worden!!!");
            }
        }
        return theCandidates;
    }
}
