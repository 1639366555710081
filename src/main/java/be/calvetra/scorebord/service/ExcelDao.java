/*
 * Writes billiards match results to spreadsheet files with Apache POI and returns each file's
 * path, or null after logging the error. The individual-match and national three-cushion summaries
 * build a fresh .xls workbook cell by cell with HSSF. The NIDM, GSE, OW and finale writers take
 * another route: they copy a bundled template resource to the output path, replacing any existing
 * file, reopen that copy with XSSF, fill fixed cells, and write it back over the same file. The
 * private bepaal* helpers turn the home club number, level, billiard type and discipline into the
 * label text the finale template expects.
 */
package be.calvetra.scorebord.service;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.domain.BiljartEnum;
import be.calvetra.scorebord.domain.BiljartGemiddelden;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.LevelEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchPunten;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.print.MockData;
import be.calvetra.scorebord.print.PrintUtil;
import be.calvetra.scorebord.print.Samenvattingsblad;
import be.calvetra.scorebord.print.SamenvattingsbladFinale;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Holds only static members, so there is no instance state; the logger and StateUtil's settings
 * are the only shared inputs.
 */
public class ExcelDao
{
    private static final Logger LOGGER = Logger.getLogger(ExcelDao.class);

    /*
     *
     * INDIV
     *
     */

    public static String writeIndivModelToExcel(MatchModel aModel, Match aMatch)
    {
        try
        {
            // Produces a single sheet: the match id in row 0, the column headers in row 2, the two
            // player totals in row 3, and the turn-by-turn runs from row 5. The home block uses
            // columns 0 to 7 and the visitor block columns 9 to 16, leaving column 8 empty as a
            // gap.
            String theFileName = PrintUtil.buildOutputFolder() + File.separator + "Wedstrijd_" + PrintUtil.buildDocId(aModel) + ".xls";
            LOGGER.debug("Excel wegschrijven naar " + theFileName);

            HSSFWorkbook workbook = new HSSFWorkbook();

            // Write data to new Worksheet
            HSSFSheet worksheet = workbook.createSheet("Resultaat");
            HSSFRow r = worksheet.createRow(0);

            // Match
            HSSFCell c = r.createCell(0);
            c.setCellValue("Match");

            // match id
            c = r.createCell(1);
            c.setCellValue(aModel.getMatchId());

            r = worksheet.createRow(2);

            // Naam
            c = r.createCell(0);
            c.setCellValue("Naam");

            // Licentie
            c = r.createCell(1);
            c.setCellValue("Licentie");

            // TeSpelen
            c = r.createCell(2);
            c.setCellValue("Te spelen");

            // Punten
            c = r.createCell(3);
            c.setCellValue("Punten");

            // Beurten
            c = r.createCell(4);
            c.setCellValue("Beurten");

            // Gemiddelde
            c = r.createCell(5);
            c.setCellValue("Gemiddelde");

            // Hoogste
            c = r.createCell(6);
            c.setCellValue("Hoogste reeks");

            // Matchpunten
            c = r.createCell(7);
            c.setCellValue("Matchpunten");

            // Naam
            c = r.createCell(9);
            c.setCellValue("Naam");

            // Licentie
            c = r.createCell(10);
            c.setCellValue("Licentie");

            // TeSpelen
            c = r.createCell(11);
            c.setCellValue("Te spelen");

            // Punten
            c = r.createCell(12);
            c.setCellValue("Punten");

            // Beurten
            c = r.createCell(13);
            c.setCellValue("Beurten");

            // Gemiddelde
            c = r.createCell(14);
            c.setCellValue("Gemiddelde");

            // Hoogste
            c = r.createCell(15);
            c.setCellValue("Hoogste reeks");

            // Matchpunten
            c = r.createCell(16);
            c.setCellValue("Matchpunten");

            // Both lists are walked in a single pass, so the running totals and highest runs are
            // known only when the loop ends.
            List<Integer> theBeurtenThuis = aMatch.getBeurten1();
            List<Integer> theBeurtenBezoekers = aMatch.getBeurten2();

            int theScoreThuis = 0;
            int theHRThuis = 0;
            int theScoreBezoekers = 0;
            int theHRBezoekers = 0;

            // Turn rows start at row 5, one row per turn, so the third turn goes on row 7.
            // Column 0 holds the turn number, and columns 3 and 12 hold the two runs under the
            // Punten headers.
            int theRow = 5;

            // After a swap the visitor breaks and may end with one turn more than the home player;
            // that turn gets a row too, with the home run (0) left empty.
            for (int i = 0; i < Math.max(theBeurtenThuis.size(), theBeurtenBezoekers.size()); i++)
            {
                // Past the end of the home list the run counts as 0, which leaves the home total
                // and highest run unchanged for the visitor's extra turn.
                int theSerieThuis = i < theBeurtenThuis.size() ? theBeurtenThuis.get(i) : 0;
                if (theSerieThuis > theHRThuis)
                {
                    theHRThuis = theSerieThuis;
                }

                theScoreThuis += theSerieThuis;

                boolean isPrintNodig = true;
                int theSerieBezoekers = 0;
                // A shorter visitor list makes get(i) throw IndexOutOfBoundsException, which only
                // clears isPrintNodig. For example, with 3 home turns and 2 visitor turns, i = 2
                // throws, so row 7 gets the home run but an empty visitor cell.
                try
                {
                    theSerieBezoekers = theBeurtenBezoekers.get(i);
                    if (theSerieBezoekers > theHRBezoekers)
                    {
                        theHRBezoekers = theSerieBezoekers;
                    }

                    theScoreBezoekers += theSerieBezoekers;
                }
                catch (IndexOutOfBoundsException e)
                {
                    isPrintNodig = false;
                }

                r = worksheet.createRow(theRow);

                c = r.createCell(0);
                c.setCellValue(i + 1);

                // The cell is created even when no value is set, so the row always has a cell in
                // column 3, which may be blank.
                c = r.createCell(3);
                if (i < theBeurtenThuis.size())
                {
                    c.setCellValue(theSerieThuis);
                }

                c = r.createCell(12);
                if (isPrintNodig)
                {
                    c.setCellValue(theSerieBezoekers);
                }

                theRow++;
            }

            // The match points are only computed after the loop, because they need both final
            // totals. Samenvattingsblad.bepaalMatchPunten receives the match, the two totals and
            // the model.
            MatchPunten theMatchPunten = Samenvattingsblad.bepaalMatchPunten(aMatch, theScoreThuis, theScoreBezoekers, aModel);
            double thePtnThuis = theMatchPunten.thuisPtn;
            double thePtnBezoekers = theMatchPunten.bezoekerPtn;

            // Row 3 is created only now, after the turn rows, because its values depend on the
            // totals the loop has just accumulated.
            r = worksheet.createRow(3);

            // speler1
            c = r.createCell(0);
            c.setCellValue(aMatch.getNaam1());

            c = r.createCell(1);
            c.setCellValue(aMatch.getLicentie1());

            c = r.createCell(2);
            c.setCellValue(aMatch.getTeSpelen1());

            c = r.createCell(3);
            c.setCellValue(theScoreThuis);

            c = r.createCell(4);
            // The turn count is the list size, so a visitor's extra turn after a swap is counted
            // only for the visitor.
            c.setCellValue(theBeurtenThuis.size());

            c = r.createCell(5);
            // The average is delegated to BiljartGemiddelden.bereken with the score, the turn
            // count and the match discipline, so rounding and the zero-turn case follow that
            // method.
            c.setCellValue(BiljartGemiddelden.bereken(theScoreThuis, theBeurtenThuis.size(), aMatch.getDiscipline()));

            c = r.createCell(6);
            c.setCellValue(theHRThuis);

            c = r.createCell(7);
            c.setCellValue(thePtnThuis);

            // speler2
            c = r.createCell(9);
            c.setCellValue(aMatch.getNaam2());

            c = r.createCell(10);
            c.setCellValue(aMatch.getLicentie2());

            c = r.createCell(11);
            c.setCellValue(aMatch.getTeSpelen2());

            c = r.createCell(12);
            c.setCellValue(theScoreBezoekers);

            c = r.createCell(13);
            c.setCellValue(theBeurtenBezoekers.size());

            c = r.createCell(14);
            c.setCellValue(BiljartGemiddelden.bereken(theScoreBezoekers, theBeurtenBezoekers.size(), aMatch.getDiscipline()));

            c = r.createCell(15);
            c.setCellValue(theHRBezoekers);

            c = r.createCell(16);
            c.setCellValue(thePtnBezoekers);

            // Columns 0 to 16 cover both player blocks; the columns are auto-sized only after
            // every cell is filled, so the widths fit the final contents.
            for (int i = 0; i < 17; i++)
            {
                worksheet.autoSizeColumn(i);
            }

            // The file is written only after the whole sheet is built; an IOException here or
            // earlier is logged, and the method then returns null.
            FileOutputStream fileOut = new FileOutputStream(theFileName);
            workbook.write(fileOut);
            workbook.close();
            fileOut.flush();
            fileOut.close();

            return theFileName;
        }
        catch (IOException e)
        {
            LOGGER.error(e, e);
        }

        return null;
    }

    /*
     *
     * NATIONALE DRIEBANDEN
     *
     */

    public static String writeModelToExcel(MatchModel aModel)
    {
        try
        {
            // Row layout: row 0 holds the match id, rows 1 and 2 hold the home club and headers,
            // and home players start at row 3. Rows 10 and 11 hold the visitor club and headers,
            // and each visitor sits exactly 9 rows below the matching home player.
            String theFileName = PrintUtil.buildOutputFolder() + File.separator + "Samenvatting_" + PrintUtil.buildDocId(aModel) + ".xls";
            LOGGER.debug("Excel wegschrijven naar " + theFileName);

            HSSFWorkbook workbook = new HSSFWorkbook();

            // Write data to new Worksheet
            HSSFSheet worksheet = workbook.createSheet("Resultaat");
            HSSFRow r = worksheet.createRow(0);

            // Type + Nr wedstrijd
            HSSFCell c = r.createCell(0);
            c.setCellValue(aModel.getMatchId());

            // thuisploeg
            r = worksheet.createRow(1);

            // club nummer
            c = r.createCell(0);
            c.setCellValue(aModel.getThuisNr());

            // club naam
            c = r.createCell(1);
            c.setCellValue(aModel.getThuisNaam());

            // merge the cells
            worksheet.addMergedRegion(new CellRangeAddress(1, 1, 1, 7));

            // bezoekers
            r = worksheet.createRow(10);

            // club nummer
            c = r.createCell(0);
            c.setCellValue(aModel.getBezoekersNr());

            // club naam
            c = r.createCell(1);
            c.setCellValue(aModel.getBezoekersNaam());

            // merge the cells
            worksheet.addMergedRegion(new CellRangeAddress(10, 10, 1, 7));

            r = worksheet.createRow(2);

            // Naam
            c = r.createCell(0);
            c.setCellValue("Naam");

            // Licentie
            c = r.createCell(1);
            c.setCellValue("Licentie");

            // TeSpelen
            c = r.createCell(2);
            c.setCellValue("Te spelen");

            // Punten
            c = r.createCell(3);
            c.setCellValue("Punten");

            // Beurten
            c = r.createCell(4);
            c.setCellValue("Beurten");

            // Gemiddelde
            c = r.createCell(5);
            c.setCellValue("Gemiddelde");

            // Hoogste
            c = r.createCell(6);
            c.setCellValue("Hoogste reeks");

            r = worksheet.createRow(11);

            // Naam
            c = r.createCell(0);
            c.setCellValue("Naam");

            // Licentie
            c = r.createCell(1);
            c.setCellValue("Licentie");

            // TeSpelen
            c = r.createCell(2);
            c.setCellValue("Te spelen");

            // Punten
            c = r.createCell(3);
            c.setCellValue("Punten");

            // Beurten
            c = r.createCell(4);
            c.setCellValue("Beurten");

            // Gemiddelde
            c = r.createCell(5);
            c.setCellValue("Gemiddelde");

            // Hoogste
            c = r.createCell(6);
            c.setCellValue("Hoogste reeks");

            // theRow advances once per written match and is reused after the loop for the home
            // team total; the visitor total then lands at theRow + 9.
            int theRow = 3;

            int theTotScoreThuis = 0;
            int theTotBrtThuis = 0;
            int theTotScoreBezoekers = 0;
            int theTotBrtBezoekers = 0;

            // For example, with 3 real matches the home rows are 3, 4 and 5 with the total on 6,
            // and the visitor rows are 12, 13 and 14 with the total on 15.
            for (Match m : aModel.getMatches())
            {
                // skip dummy matches
                if (m.getLicentie1().equals("-1"))
                {
                    continue;
                }

                List<Integer> theBeurtenThuis = m.getBeurten1();
                List<Integer> theBeurtenBezoekers = m.getBeurten2();

                int theScoreThuis = 0;
                int theHRThuis = 0;

                // Each team's total score is the sum of the runs, and its highest run is the
                // largest run; an empty list gives 0 for both.
                for (Integer serie : theBeurtenThuis)
                {
                    if (serie > theHRThuis)
                    {
                        theHRThuis = serie;
                    }
                    theScoreThuis += serie;
                }

                theTotScoreThuis += theScoreThuis;
                // The team turn count is summed over the real matches, so the team average is
                // total points over total turns, not a mean of the player averages.
                theTotBrtThuis += m.getBeurten1().size();

                int theScoreBezoekers = 0;
                int theHRBezoekers = 0;

                for (Integer serie : theBeurtenBezoekers)
                {
                    if (serie > theHRBezoekers)
                    {
                        theHRBezoekers = serie;
                    }
                    theScoreBezoekers += serie;
                }

                theTotScoreBezoekers += theScoreBezoekers;
                theTotBrtBezoekers += m.getBeurten2().size();

                r = worksheet.createRow(theRow);

                // speler1
                c = r.createCell(0);
                c.setCellValue(m.getNaam1());

                c = r.createCell(1);
                c.setCellValue(m.getLicentie1());

                c = r.createCell(2);
                c.setCellValue(m.getTeSpelen1());

                c = r.createCell(3);
                c.setCellValue(theScoreThuis);

                c = r.createCell(4);
                c.setCellValue(theBeurtenThuis.size());

                c = r.createCell(5);
                c.setCellValue(BiljartGemiddelden.bereken(theScoreThuis, theBeurtenThuis.size(), m.getDiscipline()));

                c = r.createCell(6);
                c.setCellValue(theHRThuis);

                // bezoekers staan 9 rijen lager
                r = worksheet.createRow(theRow + 9);

                // speler2
                c = r.createCell(0);
                c.setCellValue(m.getNaam2());

                c = r.createCell(1);
                c.setCellValue(m.getLicentie2());

                c = r.createCell(2);
                c.setCellValue(m.getTeSpelen2());

                c = r.createCell(3);
                c.setCellValue(theScoreBezoekers);

                c = r.createCell(4);
                c.setCellValue(theBeurtenBezoekers.size());

                c = r.createCell(5);
                c.setCellValue(BiljartGemiddelden.bereken(theScoreBezoekers, theBeurtenBezoekers.size(), m.getDiscipline()));

                c = r.createCell(6);
                c.setCellValue(theHRBezoekers);

                theRow++;
            }

            r = worksheet.createRow(theRow);

            // totaal
            c = r.createCell(0);
            c.setCellValue("PLOEGTOTAAL");

            c = r.createCell(3);
            c.setCellValue(theTotScoreThuis);

            c = r.createCell(4);
            c.setCellValue(theTotBrtThuis);

            c = r.createCell(5);
            // The team averages use the discipline of the first entry in the match list, even if
            // that entry is a skipped dummy. An empty list makes get(0) throw
            // IndexOutOfBoundsException, which the IOException handler does not catch.
            c.setCellValue(BiljartGemiddelden.bereken(theTotScoreThuis, theTotBrtThuis, aModel.getMatches().get(0)
                    .getDiscipline()));

            // totaal
            r = worksheet.createRow(theRow + 9);

            c = r.createCell(0);
            c.setCellValue("PLOEGTOTAAL");

            c = r.createCell(3);
            c.setCellValue(theTotScoreBezoekers);

            c = r.createCell(4);
            c.setCellValue(theTotBrtBezoekers);

            c = r.createCell(5);
            c.setCellValue(BiljartGemiddelden.bereken(theTotScoreBezoekers, theTotBrtBezoekers, aModel.getMatches().get(0)
                    .getDiscipline()));

            for (int i = 0; i < 7; i++)
            {
                worksheet.autoSizeColumn(i);
            }

            FileOutputStream fileOut = new FileOutputStream(theFileName);
            workbook.write(fileOut);
            workbook.close();
            fileOut.flush();
            fileOut.close();

            return theFileName;
        }
        catch (IOException e)
        {
            LOGGER.error(e, e);
        }

        return null;
    }

    public static String writeModelToNIDMExcel(MatchModel aModel)
    {
        // The output keeps the template's .xlsm extension, so the macro-enabled template is copied
        // as it is.
        String theFileName = PrintUtil.buildOutputFolder() + File.separator + "Samenvatting_" + PrintUtil.buildDocId(aModel) + ".xlsm";

        try (InputStream is = ExcelDao.class.getResourceAsStream("/kbbb_nidm_uitslagen_template.xlsm"))
        {
            // REPLACE_EXISTING lets a repeated export of the same document id overwrite the
            // earlier file instead of failing.
            Files.copy(is, new File(theFileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e)
        {
            LOGGER.error(e, e);
            return null;
        }

        InputStream is = null;
        XSSFWorkbook workbook = null;
        try
        {
            is = new FileInputStream(theFileName);
            LOGGER.debug("Excel template aanpassen in " + theFileName);

            // open workbook
            workbook = new XSSFWorkbook(is);

            // All cell writes happen on the in-memory workbook; the file on disk changes only when
            // the workbook is written below.
            fillSheet(workbook, "Vul In", aModel);

            // The input stream is closed before a FileOutputStream is opened on the same path, so
            // the reader and the writer never hold the file at the same time.
            is.close();

            // save file
            OutputStream os = new FileOutputStream(theFileName);
            workbook.write(os);
            workbook.close();
            os.close();

            return theFileName;
        }
        catch (Exception e)
        {
            // Any exception, including a missing sheet, row or cell in the template, ends up here.
            // The streams are closed quietly and null is returned, while the copied template stays
            // on disk unfilled.
            LOGGER.error(e, e);
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(workbook);
        }

        return null;
    }

    /**
     * Fills existing template cells through getRow().getCell(), so every referenced row and cell
     * must already exist in the template, or a NullPointerException follows. Home data goes in
     * columns 2 to 9 and visitor data in columns 13 to 20, while columns 8 and 19 are left
     * untouched.
     */
    private static void fillSheet(XSSFWorkbook workbook, String aSheetName, MatchModel aModel)
    {
        XSSFSheet worksheet = workbook.getSheet(aSheetName);

        // type wedstrijd
        XSSFCell c = worksheet.getRow(2).getCell(2);
        c.setCellValue(aModel.getMatchId());

        // ploeg thuis
        c = worksheet.getRow(7).getCell(2);
        c.setCellValue(aModel.getThuisNaam());

        // ploeg bezoekers
        c = worksheet.getRow(7).getCell(13);
        c.setCellValue(aModel.getBezoekersNaam());

        // Players take every other row, starting at row 9. For example, with 3 real matches the
        // rows are 9, 11 and 13, and the team totals go on row 15.
        int theRow = 9;

        int theTotScoreThuis = 0;
        int theTotBrtThuis = 0;
        int theTotPtnThuis = 0;
        int theTotScoreBezoekers = 0;
        int theTotBrtBezoekers = 0;
        int theTotPtnBezoekers = 0;

        // Unlike the per-player highest run, these keep the single highest run over all real
        // matches of each team.
        int theMaxHRThuis = 0;
        int theMaxHRBezoekers = 0;

        for (Match m : aModel.getMatches())
        {
            // skip dummy matches
            if (m.getLicentie1().equals("-1"))
            {
                continue;
            }

            List<Integer> theBeurtenThuis = m.getBeurten1();
            List<Integer> theBeurtenBezoekers = m.getBeurten2();

            int theScoreThuis = 0;
            int theHRThuis = 0;

            for (Integer serie : theBeurtenThuis)
            {
                if (serie > theHRThuis)
                {
                    theHRThuis = serie;
                }
                theScoreThuis += serie;
            }

            theTotScoreThuis += theScoreThuis;
            theTotBrtThuis += m.getBeurten1().size();

            if (theHRThuis > theMaxHRThuis)
            {
                theMaxHRThuis = theHRThuis;
            }

            int theScoreBezoekers = 0;
            int theHRBezoekers = 0;

            for (Integer serie : theBeurtenBezoekers)
            {
                if (serie > theHRBezoekers)
                {
                    theHRBezoekers = serie;
                }
                theScoreBezoekers += serie;
            }

            theTotScoreBezoekers += theScoreBezoekers;
            theTotBrtBezoekers += m.getBeurten2().size();

            if (theHRBezoekers > theMaxHRBezoekers)
            {
                theMaxHRBezoekers = theHRBezoekers;
            }

            // The points come from the same Samenvattingsblad.bepaalMatchPunten call the
            // individual sheet uses, here once per player pair.
            MatchPunten theMatchPunten = Samenvattingsblad.bepaalMatchPunten(m, theScoreThuis, theScoreBezoekers, aModel);
            double thePtnThuis = theMatchPunten.thuisPtn;
            double thePtnBezoekers = theMatchPunten.bezoekerPtn;

            theTotPtnThuis += thePtnThuis;
            theTotPtnBezoekers += thePtnBezoekers;

            // score thuis

            // speler1
            c = worksheet.getRow(theRow).getCell(2);
            c.setCellValue(m.getNaam1());

            c = worksheet.getRow(theRow).getCell(3);
            // A licence that parses as a number is stored as a numeric cell; otherwise, or when
            // parsing throws for any other reason, it is stored as text.
            try
            {
                c.setCellValue(Double.parseDouble(m.getLicentie1()));
            }
            catch (Exception e)
            {
                c.setCellValue(m.getLicentie1());
            }

            c = worksheet.getRow(theRow).getCell(4);
            c.setCellValue(m.getTeSpelen1());

            c = worksheet.getRow(theRow).getCell(5);
            c.setCellValue(thePtnThuis);

            c = worksheet.getRow(theRow).getCell(6);
            c.setCellValue(theScoreThuis);

            c = worksheet.getRow(theRow).getCell(7);
            c.setCellValue(theBeurtenThuis.size());

            c = worksheet.getRow(theRow).getCell(9);
            c.setCellValue(theHRThuis);

            // speler2
            c = worksheet.getRow(theRow).getCell(13);
            c.setCellValue(m.getNaam2());

            c = worksheet.getRow(theRow).getCell(14);
            try
            {
                c.setCellValue(Double.parseDouble(m.getLicentie2()));
            }
            catch (Exception e)
            {
                c.setCellValue(m.getLicentie2());
            }

            c = worksheet.getRow(theRow).getCell(15);
            c.setCellValue(m.getTeSpelen2());

            c = worksheet.getRow(theRow).getCell(16);
            c.setCellValue(thePtnBezoekers);

            c = worksheet.getRow(theRow).getCell(17);
            c.setCellValue(theScoreBezoekers);

            c = worksheet.getRow(theRow).getCell(18);
            c.setCellValue(theBeurtenBezoekers.size());

            c = worksheet.getRow(theRow).getCell(20);
            c.setCellValue(theHRBezoekers);

            // The step of 2 follows the template's layout of a player row followed by one skipped
            // row.
            theRow += 2;
        }

        // wedstrijd punten

        // punten
        c = worksheet.getRow(theRow).getCell(5);
        c.setCellValue(theTotPtnThuis);

        // score
        c = worksheet.getRow(theRow).getCell(6);
        c.setCellValue(theTotScoreThuis);

        // brt
        c = worksheet.getRow(theRow).getCell(7);
        c.setCellValue(theTotBrtThuis);

        // hr
        c = worksheet.getRow(theRow).getCell(9);
        c.setCellValue(theMaxHRThuis);

        // punten
        c = worksheet.getRow(theRow).getCell(16);
        c.setCellValue(theTotPtnBezoekers);

        // score
        c = worksheet.getRow(theRow).getCell(17);
        c.setCellValue(theTotScoreBezoekers);

        // brt
        c = worksheet.getRow(theRow).getCell(18);
        c.setCellValue(theTotBrtBezoekers);

        // hr
        c = worksheet.getRow(theRow).getCell(20);
        c.setCellValue(theMaxHRBezoekers);

    }

    /*
     *
     * GSE
     *
     */

    public static String writeModelToGSEExcel(MatchModel aModel)
    {
        // The name comes from PrintUtil.buildOutputFile, and any ".gif" in that path is then
        // replaced by ".xlsx" to match the template format.
        String theFileName = PrintUtil.buildOutputFile(PrintUtil.buildOutputFolder(), "Samenvatting_" + PrintUtil.buildDocId(aModel));
        theFileName = theFileName.replace(".gif", ".xlsx");

        try (InputStream is = ExcelDao.class.getResourceAsStream("/GSE-template.xlsx"))
        {
            Files.copy(is, new File(theFileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e)
        {
            LOGGER.error(e, e);
            return null;
        }

        InputStream is = null;
        XSSFWorkbook workbook = null;
        try
        {
            is = new FileInputStream(theFileName);
            LOGGER.debug("Excel template aanpassen in " + theFileName);

            // open workbook
            workbook = new XSSFWorkbook(is);

            XSSFSheet worksheet = workbook.getSheet("Wedstrijdblad");

            // type wedstrijd
            XSSFCell c = worksheet.getRow(0).getCell(26);
            // Any type other than GSE is labelled "B-N" in this sheet.
            c.setCellValue(aModel.getType() == MatchTypeEnum.GSE ? "G.S.E." : "B-N");

            // datum moet vandaag zijn
            c = worksheet.getRow(1).getCell(10);
            // The date is written as text, formatted dd-MM-yyyy, with the current system date and
            // not the model's match date.
            c.setCellValue(new SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date()));

            // ploeg uit
            c = worksheet.getRow(1).getCell(17);
            c.setCellValue(aModel.getBezoekersNaam());

            // ploeg thuis
            c = worksheet.getRow(1).getCell(26);
            c.setCellValue(aModel.getThuisNaam());

            // Each match takes a 5-column block starting at column 1, with the visitor in the
            // block's first column and the home player two columns to the right. For example, the
            // third match uses columns 11 and 13.
            int theCol = 1;

            // Every entry in the match list is written here, and dummy matches are not skipped, so
            // the block position always equals the list position.
            for (Match m : aModel.getMatches())
            {
                // speler uit
                c = worksheet.getRow(3).getCell(theCol);
                c.setCellValue(m.getNaam2());

                // speler thuis
                c = worksheet.getRow(3).getCell(theCol + 2);
                c.setCellValue(m.getNaam1());

                // tespelen uit
                c = worksheet.getRow(6).getCell(theCol);
                c.setCellValue(m.getTeSpelen2());

                // tespelen thuis
                c = worksheet.getRow(6).getCell(theCol + 2);
                c.setCellValue(m.getTeSpelen1());

                // Runs are listed downward from row 10, one row per turn, so the template must
                // have a row for every turn played.
                int theRow = 10;

                // reeksen uit
                for (Integer serie : m.getBeurten2())
                {
                    c = worksheet.getRow(theRow).getCell(theCol);
                    c.setCellValue(serie);
                    theRow++;
                }

                theRow = 10;

                // reeksen thuis
                for (Integer serie : m.getBeurten1())
                {
                    c = worksheet.getRow(theRow).getCell(theCol + 2);
                    c.setCellValue(serie);
                    theRow++;
                }

                theCol += 5;
            }

            // The template's own formulas derive totals from these runs, so Excel is told to
            // recalculate them when the file is opened.
            workbook.setForceFormulaRecalculation(true);

            // The input stream is closed before the same file is reopened for writing.
            is.close();

            // save file
            OutputStream os = new FileOutputStream(theFileName);
            workbook.write(os);
            workbook.close();
            os.close();

            return theFileName;
        }
        catch (Exception e)
        {
            LOGGER.error(e, e);
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(workbook);
        }

        return null;
    }

    /*
     *
     * OW
     * 
     */

    public static String writeModelToOWExcel(MatchModel aModel)
    {
        // The naming and ".gif" replacement follow the GSE writer, and they lead to the same
        // Samenvatting_ path for the same document id.
        String theFileName = PrintUtil.buildOutputFile(PrintUtil.buildOutputFolder(), "Samenvatting_" + PrintUtil.buildDocId(aModel));
        theFileName = theFileName.replace(".gif", ".xlsx");

        try (InputStream is = ExcelDao.class.getResourceAsStream("/OW-template.xlsx"))
        {
            Files.copy(is, new File(theFileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e)
        {
            LOGGER.error(e, e);
            return null;
        }

        try
        {
            InputStream is = new FileInputStream(theFileName);
            LOGGER.debug("Excel template aanpassen in " + theFileName);

            // open workbook
            XSSFWorkbook workbook = new XSSFWorkbook(is);

            XSSFSheet worksheet = workbook.getSheet("Wedstrijdblad");

            // type + volgnr wedstrijd
            XSSFCell c = worksheet.getRow(0).getCell(25);
            // The match id cell sits at column 25 here, one column left of where the GSE template
            // puts its type label.
            c.setCellValue(aModel.getMatchId());

            // datum moet vandaag zijn
            c = worksheet.getRow(1).getCell(10);
            c.setCellValue(new SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date()));

            // ploeg thuis
            c = worksheet.getRow(1).getCell(17);
            c.setCellValue(aModel.getThuisNaam());

            // ploeg bezoekers
            c = worksheet.getRow(1).getCell(25);
            c.setCellValue(aModel.getBezoekersNaam());

            // The block layout is the mirror of the GSE sheet: the home player goes in the block's
            // first column and the visitor two columns to the right, with 5 columns per match
            // starting at column 1.
            int theCol = 1;

            for (Match m : aModel.getMatches())
            {
                // speler thuis
                c = worksheet.getRow(3).getCell(theCol);
                c.setCellValue(m.getNaam1());

                // speler bezoekers
                c = worksheet.getRow(3).getCell(theCol + 2);
                c.setCellValue(m.getNaam2());

                // tespelen thuis
                c = worksheet.getRow(6).getCell(theCol);
                c.setCellValue(m.getTeSpelen1());

                // tespelen bezoekers
                c = worksheet.getRow(6).getCell(theCol + 2);
                c.setCellValue(m.getTeSpelen2());

                int theRow = 10;

                // reeksen thuis
                for (Integer serie : m.getBeurten1())
                {
                    c = worksheet.getRow(theRow).getCell(theCol);
                    c.setCellValue(serie);
                    theRow++;
                }

                theRow = 10;

                // reeksen uit
                for (Integer serie : m.getBeurten2())
                {
                    c = worksheet.getRow(theRow).getCell(theCol + 2);
                    c.setCellValue(serie);
                    theRow++;
                }

                theCol += 5;
            }

            // Template formulas are recalculated on open, just as in the GSE writer.
            workbook.setForceFormulaRecalculation(true);

            is.close();

            // save file
            OutputStream os = new FileOutputStream(theFileName);
            workbook.write(os);
            workbook.close();
            os.close();

            return theFileName;
        }
        catch (Exception e)
        {
            // Failures are logged and the method returns null; unlike the other template writers,
            // this handler closes neither the stream nor the workbook.
            LOGGER.error(e, e);
        }

        return null;
    }

    /*
     *
     * FINALES
     *
     */

    public static String writeFinaleToExcel(MatchModel aModel)
    {
        // maak het output bestand op basis van de template
        String theFileName = PrintUtil.buildOutputFolder() + File.separator + "Samenvatting_" + PrintUtil.buildDocId(aModel) + ".xlsm";

        // The finale template is copied first; if that copy fails, the method returns null before
        // any workbook is opened.
        try (InputStream is = ExcelDao.class.getResourceAsStream("/kbbb_finale_template.xlsm"))
        {
            Files.copy(is, new File(theFileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e)
        {
            LOGGER.error(e, e);
            return null;
        }

        InputStream is = null;
        XSSFWorkbook workbook = null;
        try
        {
            is = new FileInputStream(theFileName);
            LOGGER.debug("Excel wegschrijven naar " + theFileName);

            // open workbook
            workbook = new XSSFWorkbook(is);

            // vul de eerste worksheet
            XSSFSheet worksheet = workbook.getSheet("Organisation");

            // gewest
            XSSFCell c = worksheet.getRow(2).getCell(2);
            // The region, district and club labels are all derived from the home club number by
            // the prefix helpers further down.
            c.setCellValue(bepaalGewest(aModel.getThuisNr()));

            // district
            c = worksheet.getRow(2).getCell(4);
            c.setCellValue(bepaalDistrict(aModel.getThuisNr()));

            // club / ploeg
            c = worksheet.getRow(3).getCell(2);
            c.setCellValue(bepaalClub(aModel.getThuisNr()));

            // datum
            c = worksheet.getRow(4).getCell(2);
            // bepaalDatum expects dd/MM/yyyy; any other format throws a ParseException that ends
            // the export through the catch below.
            c.setCellValue(bepaalDatum(aModel.getDatum()));

            // type finale
            c = worksheet.getRow(5).getCell(2);
            c.setCellValue(bepaalFinaleType(aModel.getNiveau()));

            // biljart
            BiljartEnum theBiljart = StateUtil.getSettings().getBiljart();

            // type biljart
            c = worksheet.getRow(6).getCell(2);
            c.setCellValue(bepaalFormaat(theBiljart));

            // type biljart detail
            c = worksheet.getRow(6).getCell(4);
            c.setCellValue(bepaalFormaatDetail(theBiljart));

            // spelwijze
            c = worksheet.getRow(7).getCell(2);
            // The discipline of the first match stands for the whole finale; an empty match list
            // throws here and is caught as a failure.
            c.setCellValue(bepaalSpelwijze(aModel.getMatches().get(0).getDiscipline()));

            // onderlinge klassering - 1
            c = worksheet.getRow(8).getCell(2);
            // The class is written as a numeric cell when isNumeric accepts the text, and
            // otherwise as text, so the template can compare or calculate with numeric values.
            String theKlasse = bepaalKlasse(aModel, 1, theBiljart);
            if (isNumeric(theKlasse))
            {
                c.setCellValue(Double.parseDouble(theKlasse));
            }
            else
            {
                c.setCellValue(theKlasse);
            }

            // onderlinge klassering - 2
            c = worksheet.getRow(8).getCell(4);
            theKlasse = bepaalKlasse(aModel, 2, theBiljart);
            if (isNumeric(theKlasse))
            {
                c.setCellValue(Double.parseDouble(theKlasse));
            }
            else
            {
                c.setCellValue(theKlasse);
            }

            // bepaal het aantal spelers
            int theNumSpelers = 3;
            if (aModel.getType() == MatchTypeEnum.FINALE_4 || aModel.getType() == MatchTypeEnum.FINALE_4_4)
            {
                theNumSpelers = 4;
            }
            if (aModel.getType() == MatchTypeEnum.FINALE_5)
            {
                theNumSpelers = 5;
            }
            if (aModel.getType() == MatchTypeEnum.FINALE_6)
            {
                theNumSpelers = 6;
            }
            if (aModel.getType() == MatchTypeEnum.FINALE_7)
            {
                theNumSpelers = 7;
            }

            // spelerlijst
            for (int i = 1; i <= theNumSpelers; i++)
            {
                // licentie
                c = worksheet.getRow(14 + i).getCell(0);
                // Player i goes on row 14 + i, so player 1 is on row 15 and player 7, at most, on
                // row 21.
                c.setCellValue(SamenvattingsbladFinale.getLicentie(i, aModel));

                // tespelen
                c = worksheet.getRow(14 + i).getCell(4);
                c.setCellValue(SamenvattingsbladFinale.getTeSpelen(i, aModel));
            }

            // vul nu de tweede worksheet met score details
            worksheet = workbook.getSheet("UNF");

            // loop over alle spelers
            for (int theSpeler = 1; theSpeler <= theNumSpelers; theSpeler++)
            {
                // Both name variables hold the result of the same getNaam call; theNaam is used to
                // pick matches, and theNaamSpeler is passed to bepaalScore.
                String theNaamSpeler = SamenvattingsbladFinale.getNaam(theSpeler, aModel);

                String theNaam = SamenvattingsbladFinale.getNaam(theSpeler, aModel);

                // index van de match
                int theIndex = 0;

                // loop over alle matches van de speler en zet de scores in het uitslagenblad
                for (Match m : aModel.getMatches())
                {
                    // betrokken bij deze match ?
                    if (m.getNaam1().equals(theNaam) || m.getNaam2().equals(theNaam))
                    {
                        // bepaal de score van deze speler op deze match
                        SamenvattingsbladFinale.Score theScore = SamenvattingsbladFinale.bepaalScore(m, theNaamSpeler);

                        // geen score, match overslaan
                        if (theScore == null)
                        {
                            continue;
                        }

                        // positie verhogen
                        theIndex++;

                        // neem de juiste cel
                        XSSFRow theRow = worksheet.getRow(2 + theSpeler * 8 + theIndex);

                        // tegenstander
                        c = theRow.getCell(2);
                        // The opponent is the other name of the pair, whichever side the player
                        // was on.
                        if (m.getNaam1().equals(theNaam))
                        {
                            c.setCellValue(m.getNaam2());
                        }
                        else
                        {
                            c.setCellValue(m.getNaam1());
                        }

                        // punten
                        c = theRow.getCell(3);
                        c.setCellValue(theScore.punt);

                        // carambolen
                        c = theRow.getCell(4);
                        c.setCellValue(theScore.caram);

                        // beurten
                        c = theRow.getCell(5);
                        c.setCellValue(theScore.beurten);

                        // reeks
                        c = theRow.getCell(8);
                        c.setCellValue(theScore.reeks);

                    }
                }
            }

            // The stream is closed before the file is reopened for writing, as in the other
            // template writers.
            is.close();

            // save file
            OutputStream os = new FileOutputStream(theFileName);
            workbook.write(os);
            workbook.close();
            os.close();

            return theFileName;
        }
        catch (Exception e)
        {
            LOGGER.error(e, e);
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(workbook);
        }

        return null;
    }

    /**
     * Returns true only when the default-locale NumberFormat consumes the whole, non-empty string.
     * "12" passes, while "12a" stops parsing at index 2 and fails, and so does "".
     */
    private static boolean isNumeric(String str)
    {
        NumberFormat formatter = NumberFormat.getInstance();
        ParsePosition pos = new ParsePosition(0);
        formatter.parse(str, pos);
        return !str.isEmpty() && str.length() == pos.getIndex();
    }

    /**
     * Returns the class text for the first or second distinct to-play value found across all
     * matches. Dummy matches are included, so their to-play values also count.
     */
    private static String bepaalKlasse(MatchModel aModel, int anIndex, BiljartEnum aBiljart)
    {
        // The map is used as a set, keyed and valued by the same to-play value; putIfAbsent keeps
        // one entry per distinct value.
        Map<Integer, Integer> theTsps = new HashMap<>();
        for (Match m : aModel.getMatches())
        {
            // speler 1
            theTsps.putIfAbsent(m.getTeSpelen1(), m.getTeSpelen1());

            // speler 2
            theTsps.putIfAbsent(m.getTeSpelen2(), m.getTeSpelen2());
        }

        //
        // anIndex = 1 -> bepaald van de 1ste Tsp
        // anIndex = 2 -> indien er nog een 2de Tsp is gaan we die gebruiken
        //

        Iterator<Integer> i = theTsps.keySet().iterator();
        // The first value is whatever the HashMap iterator yields first, not the smallest or the
        // first one played. An empty match list makes next() throw NoSuchElementException.
        Integer theTsp = i.next();

        // When only one distinct value exists, index 2 falls back to the same value as index 1, so
        // both class cells match.
        if (anIndex == 2 && i.hasNext())
        {
            theTsp = i.next();
        }

        // The to-play value is passed as a string to SamenvattingsbladFinale.buildDiscipline
        // together with the model and the billiard type.
        String theDiscipline = SamenvattingsbladFinale.buildDiscipline(aModel, theTsp + "", aBiljart);

        StringBuilder s = new StringBuilder();
        // Only the leading text up to the first space or degree sign is kept. For example, a
        // discipline text "25 x" yields "25", which the caller then stores as a number.
        for (int j = 0; j < theDiscipline.length(); j++)
        {
            if (theDiscipline.charAt(j) == ' ' || theDiscipline.charAt(j) == '°')
            {
                break;
            }
            s.append(theDiscipline.charAt(j));
        }

        return s.toString();
    }

    /**
     * Returns the two-language label for the three disciplines handled here, and an empty string
     * for any other.
     */
    private static String bepaalSpelwijze(DisciplineEnum aDiscipline)
    {
        if (aDiscipline == DisciplineEnum.Driebanden)
        {
            return "3 BANDEN / 3 BANDES";
        }
        if (aDiscipline == DisciplineEnum.Bandstoten)
        {
            return "BAND / BANDE";
        }
        if (aDiscipline == DisciplineEnum.Vrijspel)
        {
            return "VRIJ / LIBRE";
        }
        return "";
    }

    /**
     * Only Klein210 and Klein230 get their own sizes; Match and any other value fall through to
     * "2m84".
     */
    private static String bepaalFormaatDetail(BiljartEnum aBiljart)
    {
        if (aBiljart == BiljartEnum.Klein210)
        {
            return "2m10";
        }
        else
            if (aBiljart == BiljartEnum.Klein230)
            {
                return "2m30";
            }

        return "2m84";
    }

    /**
     * Only BiljartEnum.Match gets "MT/GB"; every other billiard, including both small tables, gets
     * "KT/PB".
     */
    private static String bepaalFormaat(BiljartEnum aBiljart)
    {
        if (aBiljart == BiljartEnum.Match)
        {
            return "MT/GB";
        }

        return "KT/PB";
    }

    private static String bepaalFinaleType(LevelEnum aNiveau)
    {
        // Calling equals on aNiveau means a null level throws NullPointerException, which the
        // caller's catch turns into a null result; an unlisted level gives an empty string.
        if (aNiveau.equals(LevelEnum.District))
        {
            return "DISTRICT FINALE DISTRICT";
        }
        else
            if (aNiveau.equals(LevelEnum.Gewest))
            {
                return "GEWEST FINALE REGIONALE";
            }
            else
                if (aNiveau.equals(LevelEnum.Nationaal))
                {
                    return "NATIONALE FINALE NATIONALE";
                }

        return "";
    }

    private static Calendar bepaalDatum(String aDatum) throws Exception
    {
        // The text is parsed strictly as dd/MM/yyyy in the default time zone, and the resulting
        // instant is moved into a GregorianCalendar so POI can store it as a date cell.
        Date theDate = new SimpleDateFormat("dd/MM/yyyy").parse(aDatum);
        GregorianCalendar theCalendar = new GregorianCalendar();
        theCalendar.setTimeInMillis(theDate.getTime());
        return theCalendar;
    }

    private static String bepaalClub(String aNr)
    {
        // Inserts one space before the first character that is not a letter. For example, "XY12"
        // becomes "XY 12"; a string of only letters, or an empty one, is returned unchanged.
        StringBuilder s = new StringBuilder(aNr);

        // spatie tussen de letters en de rest van het nummer
        for (int i = 0; i < s.length(); i++)
        {
            // The break stops after the first insertion; without it, the loop would find the
            // inserted space itself, a non-letter, on the next pass and keep inserting.
            if (!Character.isLetter(s.charAt(i)))
            {
                s.insert(i, ' ');
                break;
            }
        }

        return s.toString();
    }

    private static String bepaalGewest(String aNr)
    {
        if (aNr.startsWith("A"))
        {
            return "ANTWERPEN";
        }
        if (aNr.startsWith("B"))
        {
            return "BRABANT";
        }
        if (aNr.startsWith("H"))
        {
            return "HAINAUT - NAMUR";
        }
        // "LL" must be tested before "L", because every "LL" number also starts with "L"; for
        // example, "LLH1" gives the Liège region and "LC1" gives Limburg.
        if (aNr.startsWith("LL"))
        {
            return "LIEGE - LUXEMBOURG";
        }
        if (aNr.startsWith("L"))
        {
            return "LIMBURG";
        }
        if (aNr.startsWith("V"))
        {
            return "VLAANDEREN";
        }
        // A number matching none of the prefixes yields an empty cell value.
        return "";
    }

    private static String bepaalDistrict(String aNr)
    {
        // Each district is picked by its prefix; the prefixes do not overlap, so their order does
        // not change the result, and an unknown prefix gives an empty string.
        if (aNr.startsWith("AA"))
        {
            return "AA - ANTWERPEN";
        }
        if (aNr.startsWith("AL"))
        {
            return "AL - LIER - MECHELEN";
        }
        if (aNr.startsWith("AT"))
        {
            return "AT - TURNHOUT - MOL";
        }
        if (aNr.startsWith("BB"))
        {
            return "BB - BRUXELLES";
        }
        if (aNr.startsWith("BL"))
        {
            return "BL - LEUVEN";
        }

        if (aNr.startsWith("HNE"))
        {
            return "HNE - EST";
        }
        if (aNr.startsWith("HNO"))
        {
            return "HNO - OUEST";
        }

        if (aNr.startsWith("LLL"))
        {
            return "LLL - LIEGE";
        }
        if (aNr.startsWith("LLH"))
        {
            return "LLH - HUY-WAREMME";
        }
        if (aNr.startsWith("LLV"))
        {
            return "LLV - VERVIERS";
        }

        if (aNr.startsWith("LC"))
        {
            return "LC - CENTRUM-HASPENGAUW";
        }
        if (aNr.startsWith("LM"))
        {
            return "LM - MAAS - KEMPEN";
        }

        if (aNr.startsWith("VB"))
        {
            return "VB - BRUGGE - ZEEKUST";
        }
        if (aNr.startsWith("VD"))
        {
            return "VD - DENDERSTREEK";
        }
        if (aNr.startsWith("VG"))
        {
            return "VG - GENT";
        }
        if (aNr.startsWith("VK"))
        {
            return "VK - ZUID-WEST VLAANDEREN";
        }
        if (aNr.startsWith("VS"))
        {
            return "VS - WAASLAND";
        }

        return "";
    }

    public static void main(String[] args)
    {
        // BASE_PATH is set before writing because PrintUtil's output folder is presumably derived
        // from it; the run then writes the national summary for mock NIDM data.
        ScoreBord.BASE_PATH = "d:\\data\\hyperscore.scorebord\\be.calvetra.scorebord";

        writeModelToExcel(MockData.modelForSamenvattingsbladNIDM(false));

    }
}
