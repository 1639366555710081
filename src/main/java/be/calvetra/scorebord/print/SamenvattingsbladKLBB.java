/*
 * Builds the printed summary sheet for a team match as a JavaFX GridPane on a fixed 20-column
 * grid, split into a left and a right half of ten columns. The public buildContent picks one or
 * two pages from the turn counts. The private buildContent lays out each page: the header, the
 * player rows and the logos. It then hands the turn block to printBlokScores, which calls
 * printScores once per match. printScores adds each match's points to the instance fields ptnThuis
 * and ptnBez. printBlokScores zeroes those fields before the matches of the last page and prints
 * them after, so that order must be kept.
 */
package be.calvetra.scorebord.print;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.VPos;
import javafx.print.PageOrientation;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class SamenvattingsbladKLBB implements IPrintableDocument {

    /**
     * Scale for the fixed column widths: the three widths are 1, 0.8 and 1.3 times this value, so
     * each ten-column half is 9.5 of these units wide.
     */
    private static final double CM = 28.23;
    /**
     * Fetched once, when the instance is created; getNumCopies reads the copy count from it.
     */
    private Settings settings = StateUtil.getSettings();

    /**
     * Running sums of match points for the home and visiting sides, added to by each printScores
     * call and printed only on the last page.
     */
    private int ptnThuis = 0;
    private int ptnBez = 0;

    private static final String NUMBER_FONT = "Consolas";
    /**
     * Turn rows per page; also the threshold for needing a second page and the first turn index of
     * that page.
     */
    public static final int BEURTEN_PER_BLZ = 40;

    @Override
    public List<PrintPage> buildContent(MatchModel aModel, Match aMatch) {
        List<PrintPage> thePages = new ArrayList<PrintPage>();

        boolean isTwoPagesNeeded = false;
        for (Match m : aModel.getMatches()) {
            if (m.getBeurten1().size() > BEURTEN_PER_BLZ) {
                isTwoPagesNeeded = true;
                break;
            }
        }

        if (isTwoPagesNeeded) {
            thePages.add(buildContent(aModel, aMatch, 0, false));
            thePages.add(buildContent(aModel, aMatch, BEURTEN_PER_BLZ, true));
        } else {
            thePages.add(buildContent(aModel, aMatch, 0, true));
        }
        return thePages;
    }

    /**
     * aStartIndex is the first turn index drawn, and isLaatsteBlad enables the totals. The grid
     * has 13 rows of height 14 for the header and 47 rows of height 12, 60 in all, which fixes
     * where every later row index lands.
     */
    private PrintPage buildContent(MatchModel aModel, Match aMatch, int aStartIndex, boolean isLaatsteBlad) {
        GridPane root = new GridPane();
        root.setSnapToPixel(true);

        ColumnConstraints cc10, cc8, cc15;
        cc10 = new ColumnConstraints();
        cc10.setMaxWidth(1 * CM);
        cc10.setMinWidth(1 * CM);
        cc10.setHalignment(HPos.LEFT);
        cc8 = new ColumnConstraints();
        cc8.setMaxWidth(0.8 * CM);
        cc8.setMinWidth(0.8 * CM);
        cc8.setHalignment(HPos.LEFT);
        cc15 = new ColumnConstraints();
        cc15.setMaxWidth(1.3 * CM);
        cc15.setMinWidth(1.3 * CM);
        cc15.setHalignment(HPos.LEFT);
        // Both halves use the same ten widths, so a column in the left half and the one ten places
        // to its right line up for the mirrored layout.
        root.getColumnConstraints().addAll(cc10, cc10, cc10, cc10, cc10, cc8, cc8, cc8, cc8, cc15);
        root.getColumnConstraints().addAll(cc10, cc10, cc10, cc10, cc10, cc8, cc8, cc8, cc8, cc15);
        RowConstraints rc14 = new RowConstraints();
        rc14.setMaxHeight(14);
        rc14.setMinHeight(14);
        rc14.setValignment(VPos.CENTER);
        RowConstraints rc12 = new RowConstraints();
        rc12.setMaxHeight(12);
        rc12.setMinHeight(12);
        rc12.setValignment(VPos.CENTER);

        for (int i = 0; i < 13; i++) {
            root.getRowConstraints().add(rc14);
        }
        for (int i = 0; i < 47; i++) {
            root.getRowConstraints().add(rc12);
        }

        Text t;
        ImageView iv;
        StackPane s;

        int theRow = 0;

        // Logo + KLBB image
        iv = new ImageView(ScoreBord.CLUB_LOGO_PRINT);
        iv.setFitWidth(100);
        iv.setPreserveRatio(true);
        iv.setSmooth(true);
        // Club logo covers columns 0–3 and rows 0–5; the second image takes the same span at
        // columns 16–19.
        root.add(iv, 0, theRow, 4, 6);
        // Loaded from the classpath on every page build; if the resource is absent, getResource
        // returns null and toExternalForm throws.
        iv = new ImageView(new Image(SamenvattingsbladKLBB.class.getResource("/KLBB.jpg").toExternalForm()));
        iv.setPreserveRatio(true);
        iv.setSmooth(true);
        root.add(iv, 16, theRow, 4, 6);

        // Wedstrijd header
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1;");
        // Outer box of the match header, columns 4–15 and rows 0–6; the next pane's right border
        // at column 9 splits it into a WEDSTRIJD half and a TOTAAL half.
        root.add(s, 4, theRow, 12, 7);

        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
        root.add(s, 9, theRow, 1, 7);
        t = new Text("        WEDSTRIJD");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
        root.add(t, 5, theRow, 4, 1);

        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 0;");
        root.add(s, 4, theRow, 6, 1);
        t = new Text("TOTAAL");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
        root.add(t, 14, theRow, 2, 1);

        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 0;");
        root.add(s, 10, theRow, 6, 1);
        theRow++;

        t = new Text("Speeldag");
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        GridPane.setMargin(t, new Insets(2));
        root.add(t, 4, theRow, 1, 1);
        // The value sits at column 7 while its label is at column 4, leaving columns 5–6 as a gap.
        t = new Text(aModel.getMatchId());
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        root.add(t, 7, theRow, 3, 1);

        t = new Text("Thuisploeg:");
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        GridPane.setMargin(t, new Insets(2));
        root.add(t, 10, theRow, 2, 1);
        t = new Text(aModel.getThuisNaam().toUpperCase());
        t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
        root.add(t, 12, theRow, 4, 1);
        theRow++;

        t = new Text("Datum");
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        GridPane.setMargin(t, new Insets(2));
        root.add(t, 4, theRow, 1, 1);
        t = new Text(aModel.getDatum());
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        root.add(t, 7, theRow, 3, 1);
        theRow++;

        t = new Text("Competitie");
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        GridPane.setMargin(t, new Insets(2));
        root.add(t, 4, theRow, 1, 1);
        // Shows the discipline of the first match only, so at least one match must exist.
        t = new Text("" + aModel.getMatches().get(0).getDiscipline());
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        root.add(t, 7, theRow, 3, 1);

        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 0;");
        // Bottom border on row 3 separates the home total, at column 14 row 2, from the visitors'
        // total, at row 5.
        root.add(s, 10, theRow, 6, 1);

        theRow++;

        t = new Text("Afdeling");
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        GridPane.setMargin(t, new Insets(2));
        root.add(t, 4, theRow, 1, 1);
        t = new Text(aModel.getAfdeling());
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        root.add(t, 7, theRow, 3, 1);

        t = new Text("Bezoekers:");
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        GridPane.setMargin(t, new Insets(2));
        root.add(t, 10, theRow, 2, 1);

        t = new Text(aModel.getBezoekersNaam().toUpperCase());
        t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
        root.add(t, 12, theRow, 4, 1);
        theRow++;

        // Lege rijen
        theRow++;
        theRow++;

        // Speler header
        theRow++;
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1;");
        // Box around the player header and the four player rows, rows 8–12 across all 20 columns.
        root.add(s, 0, theRow, 20, 5);

        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
        root.add(s, 9, theRow, 1, 5);

        t = new Text(" Nr");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
        root.add(t, 0, theRow, 1, 1);
        t = new Text("Speler");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
        root.add(t, 1, theRow, 1, 1);
        t = new Text("Tsp");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
        root.add(t, 4, theRow, 1, 1);
        t = new Text("Pun");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
        root.add(t, 5, theRow, 1, 1);
        t = new Text("Beu");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
        root.add(t, 6, theRow, 1, 1);
        t = new Text("Gem");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
        root.add(t, 7, theRow, 1, 1);
        t = new Text("    Hr");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
        root.add(t, 8, theRow, 1, 1);
        t = new Text("   Mp");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
        root.add(t, 9, theRow, 1, 1);

        t = new Text(" Nr");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
        root.add(t, 10, theRow, 1, 1);
        t = new Text("Speler");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
        root.add(t, 11, theRow, 1, 1);
        t = new Text("Tsp");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
        root.add(t, 14, theRow, 1, 1);
        t = new Text("Pun");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
        root.add(t, 15, theRow, 1, 1);
        t = new Text("Beu");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
        root.add(t, 16, theRow, 1, 1);
        t = new Text("Gem");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
        root.add(t, 17, theRow, 1, 1);
        t = new Text("    Hr");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
        root.add(t, 18, theRow, 1, 1);
        t = new Text("   Mp");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
        root.add(t, 19, theRow, 1, 1);

        // theRow is incremented before the size check, so after the loop it is 12 whether three or
        // four matches exist. The following layout relies on that.
        for (int i = 0; i < 4; i++) {
            theRow++;
            if (aModel.getMatches().size() <= i) {
                break;
            }
            t = new Text(" " + aModel.getMatches().get(i).getLicentie1());
            t.setFont(Font.font("Arial", FontWeight.NORMAL, 9));
            root.add(t, 0, theRow, 1, 1);
            t = new Text(aModel.getMatches().get(i).getNaam1());
            t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
            root.add(t, 1, theRow, 1, 1);
            // Target and turn count appear only on the last page. The turn count is the whole list
            // size, not the part shown on this page. Points, average, high run and match points
            // for these rows come from printScores.
            if (isLaatsteBlad) {
                t = new Text(formatInt(aModel.getMatches().get(i).getTeSpelen1(), 3));
                t.setFont(Font.font(NUMBER_FONT, FontWeight.NORMAL, 9));
                root.add(t, 4, theRow, 1, 1);
                t = new Text(formatInt(aModel.getMatches().get(i).getBeurten1().size(), 2));
                t.setFont(Font.font(NUMBER_FONT, FontWeight.NORMAL, 9));
                root.add(t, 6, theRow, 1, 1);
            }
            t = new Text(" " + aModel.getMatches().get(i).getLicentie2());
            t.setFont(Font.font("Arial", FontWeight.NORMAL, 9));
            root.add(t, 10, theRow, 1, 1);
            t = new Text(aModel.getMatches().get(i).getNaam2());
            t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
            root.add(t, 11, theRow, 1, 1);
            if (isLaatsteBlad) {
                t = new Text(formatInt(aModel.getMatches().get(i).getTeSpelen2(), 3));
                t.setFont(Font.font(NUMBER_FONT, FontWeight.NORMAL, 9));
                root.add(t, 14, theRow, 1, 1);
                t = new Text(formatInt(aModel.getMatches().get(i).getBeurten2().size(), 2));
                t.setFont(Font.font(NUMBER_FONT, FontWeight.NORMAL, 9));
                root.add(t, 16, theRow, 1, 1);
            }
        }

        // Lege rij
        theRow++;

        // Scores
        printBlokScores(aModel, root, theRow, aStartIndex, isLaatsteBlad);
        // Skips the two team-header rows, the 40 turn rows and two spacer rows: with the block
        // starting at 13, the sponsor logo lands on row 57.
        theRow += 44;

        iv = new ImageView(ScoreBord.SPONSOR_LOGO_PRINT);
        iv.setFitWidth(536.37);
        iv.setPreserveRatio(true);
        iv.setSmooth(true);
        root.add(iv, 0, theRow, 18, 1);

        theRow += 3;
        // Row 60 lies past the 60 constrained rows (0–59).
        root.add(PrintUtil.getCalvetraText(), 7, theRow, 12, 1);

        PrintPage thePage = new PrintPage();
        thePage.setNode(root);
        thePage.setJobName(getJobName(aModel, aStartIndex, isLaatsteBlad));
        return thePage;
    }

    /**
     * The suffix tells the pages apart: start index above 0 gives "_(blz2)", start 0 on a non-last
     * page gives "_(blz1)", and a single page gets none.
     */
    private String getJobName(MatchModel aModel, int aStartIndex, boolean isLaatsteBlad) {
        String theBlzNr = "";
        if (aStartIndex > 0) {
            theBlzNr = "_(blz2)";
        } else if (!isLaatsteBlad) {
            theBlzNr = "_(blz1)";
        }
        return "Samenvattingsblad_" + PrintUtil.buildDocId(aModel) + "_" + aModel.getMatches().get(0).getDiscipline() + theBlzNr;
    }

    @Override
    public PageOrientation getOrientation() {
        return PageOrientation.PORTRAIT;
    }

    @Override
    public int getNumCopies() {
        return settings.getAantalAfdrukken();
    }

    /**
     * aRow is the first row below the player block. Two header rows come first, with the side
     * labels on the first and the player names, which printScores writes at aRow − 1, on the
     * second. The 40 turn rows follow. Per match the columns are: match 1 at 1–2 home and 3–4
     * away, match 2 at 5–7 and 8–9, match 3 at 11–12 and 13–14, match 4 at 15–17 and 18–19.
     */
    private void printBlokScores(MatchModel aModel, GridPane root, int aRow, int aStartIndex, boolean isLaatsteBlad) {

        StackPane s;
        Text t;

        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 1;");
        root.add(s, 1, aRow, 9, 2);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 1;");
        root.add(s, 11, aRow, 9, 2);

        t = new Text(" Thuis");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
        root.add(t, 1, aRow, 1, 1);
        t = new Text(" Uit");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
        root.add(t, 3, aRow, 1, 1);
        t = new Text(" Thuis");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
        root.add(t, 5, aRow, 1, 1);
        t = new Text(" Uit");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
        root.add(t, 8, aRow, 1, 1);

        t = new Text(" Thuis");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
        root.add(t, 11, aRow, 1, 1);
        t = new Text(" Uit");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
        root.add(t, 13, aRow, 1, 1);
        t = new Text(" Thuis");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
        root.add(t, 15, aRow, 1, 1);
        t = new Text(" Uit");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 8));
        root.add(t, 18, aRow, 1, 1);

        aRow += 2;

        for (int i = 0; i < BEURTEN_PER_BLZ; i++) {
            // Grey turn numbers in columns 0 and 10 are offset by aStartIndex, so the second page
            // counts 41–80.
            root.add(buildColoredCell("" + (i + 1 + aStartIndex), 8), 0, aRow + i, 1, 1);
            root.add(buildColoredCell("" + (i + 1 + aStartIndex), 8), 10, aRow + i, 1, 1);
        }

        // Right borders at columns 2, 4, 7, 12, 14 and 17 divide home from away within each match
        // and one match from the next, over the 40 turn rows.
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
        root.add(s, 2, aRow, 1, 40);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
        root.add(s, 4, aRow, 1, 40);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
        root.add(s, 7, aRow, 1, 40);

        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
        root.add(s, 12, aRow, 1, 40);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
        root.add(s, 14, aRow, 1, 40);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
        root.add(s, 17, aRow, 1, 40);

        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
        // This edge starts two rows higher and spans 42 rows, so it also closes the right side of
        // the header rows.
        root.add(s, 19, aRow - 2, 1, 42);

        // On a two-page sheet the first page's printScores calls have already added to the sums.
        // Zeroing here keeps the last page from counting each match twice, and it also clears
        // leftovers from an earlier build on the same instance.
        if (isLaatsteBlad) {
            ptnThuis = 0;
            ptnBez = 0;
        }

        // Matches 1–3 are read unconditionally, so at least three must exist; the fourth is
        // optional.
        printScores(aModel, aModel.getMatches().get(0), root, aRow, 1, aStartIndex, isLaatsteBlad);
        printScores(aModel, aModel.getMatches().get(1), root, aRow, 2, aStartIndex, isLaatsteBlad);
        printScores(aModel, aModel.getMatches().get(2), root, aRow, 3, aStartIndex, isLaatsteBlad);
        if (aModel.getMatches().size() > 3) {
            printScores(aModel, aModel.getMatches().get(3), root, aRow, 4, aStartIndex, isLaatsteBlad);
        }
        // Veld resultaat
        if (isLaatsteBlad) {
            // The field result is written into the TOTAAL cells of the header grid, column 14 on
            // rows 2 and 5, after every printScores call has added its points.
            t = new Text(formatInt(ptnThuis, 3));
            t.setFont(Font.font(NUMBER_FONT, FontWeight.BOLD, 18));
            root.add(t, 14, 2, 1, 1);
            t = new Text(formatInt(ptnBez, 3));
            t.setFont(Font.font(NUMBER_FONT, FontWeight.BOLD, 18));
            root.add(t, 14, 5, 1, 1);
        }
    }

    /**
     * The semi-transparent grey background together with the fill flags shades the whole grid
     * cell, not just the label's own size.
     */
    private StackPane buildColoredCell(String aText, int aSize) {
        StackPane s = new StackPane();
        s.setStyle("-fx-background-color:rgba(192, 192, 192, 0.6);");

        Label l = new Label(aText);
        l.setFont(Font.font("Courier", FontWeight.BOLD, aSize));
        s.getChildren().add(l);

        GridPane.setFillHeight(s, true);
        GridPane.setFillWidth(s, true);

        return s;
    }

    /**
     * anIndex 1–4 chooses the column pair. Matches 2 and 4 have wider home areas, so theWidth 2
     * left-pads their running totals to sit further right. Points are counted from turn 0 on every
     * page, but cells are drawn only from aStartIndex on.
     */
    private void printScores(MatchModel aModel, Match aMatch, GridPane root, int aRow, int anIndex, int aStartIndex, boolean isLaatsteBlad) {
        int thePtn1 = 0;
        int thePtn2 = 0;
        int theHr1 = 0;
        int theHr2 = 0;
        int theCol1 = 1;
        int theCol2 = 3;
        int theWidth = 1;
        if (anIndex == 2) {
            theCol1 = 5;
            theCol2 = 8;
            theWidth = 2;
        }
        if (anIndex == 3) {
            theCol1 = 11;
            theCol2 = 13;
        }
        if (anIndex == 4) {
            theCol1 = 15;
            theCol2 = 18;
            theWidth = 2;
        }
        Text t;
        t = new Text(" " + verkort(aMatch.getNaam1()));
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
        root.add(t, theCol1, aRow - 1, 2, 1);
        t = new Text(" " + verkort(aMatch.getNaam2()));
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
        root.add(t, theCol2, aRow - 1, 2, 1);

        // The second page scans up to 80 turns. Earlier turns still feed the sums and high runs
        // but are not drawn.
        int theMax = 40;
        if (aStartIndex > 0) {
            theMax = 80;
        }

        for (int i = 0; i < theMax; i++) {
            // Only the home list's length bounds the loop, so the away list must hold at least as
            // many entries or get(i) throws.
            if (i < aMatch.getBeurten1().size()) {
                int thePtn = aMatch.getBeurten1().get(i);
                thePtn1 += thePtn;
                if (thePtn > theHr1) {
                    theHr1 = thePtn;
                }
                if (i >= aStartIndex) {
                    // A zero turn prints as a right-aligned dash; other values are padded to width
                    // 4. Rows are shifted by aStartIndex: on page 2, i = 42 lands on aRow + 2
                    // beside the number 43.
                    t = new Text(thePtn == 0 ? "    -" : String.format("%1$4s", thePtn));
                    t.setFont(Font.font("Courier", FontWeight.NORMAL, 9));
                    root.add(t, theCol1, aRow + i - aStartIndex);
                    t = new Text((theWidth == 2 ? "    " : "") + String.format("%1$4s", thePtn1));
                    t.setFont(Font.font("Courier", FontWeight.NORMAL, 9));
                    root.add(t, theCol1 + 1, aRow + i - aStartIndex);
                }

                thePtn = aMatch.getBeurten2().get(i);
                thePtn2 += thePtn;
                if (thePtn > theHr2) {
                    theHr2 = thePtn;
                }
                if (i >= aStartIndex) {
                    t = new Text(thePtn == 0 ? "    -" : String.format("%1$4s", thePtn));
                    t.setFont(Font.font("Courier", FontWeight.NORMAL, 9));
                    root.add(t, theCol2, aRow + i - aStartIndex);
                    t = new Text((theWidth == 2 ? "     " : "") + String.format("%1$4s", thePtn2));
                    t.setFont(Font.font("Courier", FontWeight.NORMAL, 9));
                    root.add(t, theCol2 + 1, aRow + i - aStartIndex);
                }
            }
        }

        int doelBeurten = 0;
        int doelBeurtenExtra = 0;
        String theFormat;
        double afronder;
        BigDecimal doelGemid1, doelGemid2, gemid1, gemid2;

        // Three-cushion (Driebanden) uses target average = teSpelen / 40 at three decimals and 20
        // target turns. Other disciplines use teSpelen / 20 at two decimals and 10 target turns,
        // with 7 extra target turns only for Vrijspel and Kader. An empty turn list makes the
        // average divide by zero, and BigDecimal then throws ArithmeticException.
        if (aMatch.getDiscipline() == DisciplineEnum.Driebanden) {
            theFormat = "%.3f";
            afronder = 1000;
            doelGemid1 = new BigDecimal("" + aMatch.getTeSpelen1()).divide(new BigDecimal("40"), 3, RoundingMode.HALF_UP).setScale(3);
            doelGemid2 = new BigDecimal("" + aMatch.getTeSpelen2()).divide(new BigDecimal("40"), 3, RoundingMode.HALF_UP).setScale(3);
            gemid1 = new BigDecimal("" + thePtn1).divide(new BigDecimal("" + aMatch.getBeurten1().size()), 3, RoundingMode.HALF_UP).setScale(3);
            gemid2 = new BigDecimal("" + thePtn2).divide(new BigDecimal("" + aMatch.getBeurten2().size()), 3, RoundingMode.HALF_UP).setScale(3);
            doelBeurten = 20;
        } else {
            theFormat = "%.2f";
            afronder = 100;
            doelGemid1 = new BigDecimal("" + aMatch.getTeSpelen1()).divide(new BigDecimal("20"), 2, RoundingMode.HALF_UP).setScale(2);
            doelGemid2 = new BigDecimal("" + aMatch.getTeSpelen2()).divide(new BigDecimal("20"), 2, RoundingMode.HALF_UP).setScale(2);
            gemid1 = new BigDecimal("" + thePtn1).divide(new BigDecimal("" + aMatch.getBeurten1().size()), 2, RoundingMode.HALF_UP).setScale(2);
            gemid2 = new BigDecimal("" + thePtn2).divide(new BigDecimal("" + aMatch.getBeurten2().size()), 2, RoundingMode.HALF_UP).setScale(2);
            doelBeurten = 10;

            if (aMatch.getDiscipline() == DisciplineEnum.Vrijspel || aMatch.getDiscipline() == DisciplineEnum.Kader) {
                doelBeurtenExtra = 7;
            }
        }
        // Example in Vrijspel: home target 60, 60 points in 6 turns. The average 10.00 is at least
        // 3.00, giving 2. The win adds 2, 6 ≤ 10 adds 1 and 6 ≤ 7 adds 1, for 6. Away target 40,
        // 25 points in 6 turns: the average 4.17 is at least 2.00, giving 2, and 4.17 is at least
        // 2 × 2.00, which adds the loser's 1, for 3.
        int theScore1 = 0, theScore2 = 0;
        // Punten voor gemiddelde
        if (gemid1.compareTo(doelGemid1) >= 0) {
            theScore1 = 2;
        }
        if (gemid2.compareTo(doelGemid2) >= 0) {
            theScore2 = 2;
        }
        // Winst en punten
        if (thePtn1 == aMatch.getTeSpelen1() && thePtn2 == aMatch.getTeSpelen2()) {
            // Gelijk spel
            theScore1++;
            theScore2++;
            if (aMatch.getBeurten1().size() <= doelBeurten) {
                // Uitgespeeld binnen doelbeurten
                theScore1++;
                theScore2++;
                // doelBeurtenExtra stays 0 outside Vrijspel and Kader, so this extra point there
                // needs a turn count of 0.
                if (aMatch.getBeurten1().size() <= doelBeurtenExtra) {
                    theScore1++;
                    theScore2++;
                }
            }
        } else if (thePtn1 == aMatch.getTeSpelen1()) {
            // Winst voor thuisploeg
            theScore1 += 2;
            if (aMatch.getBeurten1().size() <= doelBeurten) {
                // Uitgespeeld binnen doelbeurten
                theScore1++;
                if (aMatch.getBeurten1().size() <= doelBeurtenExtra) {
                    theScore1++;
                }
            }
            // Bonuspunt nederlaag
            if (gemid2.compareTo(doelGemid2.multiply(new BigDecimal("2"))) >= 0) {
                theScore2++;
            }
        } else {
            // Winst voor bezoekers
            theScore2 += 2;
            if (aMatch.getBeurten2().size() <= doelBeurten) {
                // Uitgespeeld binnen doelbeurten
                theScore2++;
                if (aMatch.getBeurten2().size() <= doelBeurtenExtra) {
                    theScore2++;
                }
            }
            // Bonuspunt nederlaag
            if (gemid1.compareTo(doelGemid1.multiply(new BigDecimal("2"))) >= 0) {
                theScore1++;
            }
        }
        ptnThuis += theScore1;
        ptnBez += theScore2;

        // The sums are updated on every page, but per-player totals are drawn only on the last
        // one.
        if (!isLaatsteBlad) {
            return;
        }

        // Totalen per speler
        t = new Text(formatInt(thePtn1, 3));
        t.setFont(Font.font(NUMBER_FONT, FontWeight.NORMAL, 9));
        // With aRow 15, the row aRow − 7 + anIndex gives rows 9–12, the player rows for matches
        // 1–4.
        root.add(t, 5, aRow - 7 + anIndex, 1, 1);
        // Home average is rounded by scaling: 25 / 6 = 4.1666…, times 100 is 416.67, which rounds
        // to 417 and prints as 4.17. The away side prints the BigDecimal gemid2, which is already
        // rounded half up.
        double theGemid = (double) thePtn1 / aMatch.getBeurten1().size();
        t = new Text(String.format(theFormat, Math.round(theGemid * afronder) / afronder));
        t.setFont(Font.font(NUMBER_FONT, FontWeight.NORMAL, 9));
        root.add(t, 7, aRow - 7 + anIndex, 1, 1);
        t = new Text(String.format("%1$4s", theHr1));
        t.setFont(Font.font(NUMBER_FONT, FontWeight.NORMAL, 9));
        root.add(t, 8, aRow - 7 + anIndex, 1, 1);
        t = new Text(formatInt(theScore1, 3));
        t.setFont(Font.font(NUMBER_FONT, FontWeight.NORMAL, 9));
        root.add(t, 9, aRow - 7 + anIndex, 3, 1);

        t = new Text(formatInt(thePtn2, 3));
        t.setFont(Font.font(NUMBER_FONT, FontWeight.NORMAL, 9));
        root.add(t, 15, aRow - 7 + anIndex, 1, 1);
        t = new Text(String.format(theFormat, gemid2.doubleValue()));
        t.setFont(Font.font(NUMBER_FONT, FontWeight.NORMAL, 9));
        root.add(t, 17, aRow - 7 + anIndex, 1, 1);
        t = new Text(String.format("%1$4s", theHr2));
        t.setFont(Font.font(NUMBER_FONT, FontWeight.NORMAL, 9));
        root.add(t, 18, aRow - 7 + anIndex, 1, 1);
        t = new Text(formatInt(theScore2, 3));
        t.setFont(Font.font(NUMBER_FONT, FontWeight.NORMAL, 9));
        root.add(t, 19, aRow - 7 + anIndex, 3, 1);
    }

    /**
     * Left-pads with spaces to aLength and never truncates: (7, 3) gives "  7", and (1234, 3)
     * stays "1234".
     */
    private String formatInt(int aValue, int aLength) {
        String s = String.format("%1d", aValue);
        while (s.length() < aLength) {
            s = " " + s;
        }
        return s;
    }

    /**
     * Names longer than nine characters are cut to nine plus "...": "ABCDEFGHIJK" becomes
     * "ABCDEFGHI...".
     */
    private String verkort(String aNaam) {
        if (aNaam.length() > 9) {
            return aNaam.substring(0, 9) + "...";
        }
        return aNaam;
    }
}
