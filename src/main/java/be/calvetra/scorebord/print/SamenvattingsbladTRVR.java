/*
 * Builds a one-page portrait summary sheet for a team encounter of three matches, laid out as a
 * JavaFX GridPane of three side-by-side blocks of five columns each. buildContent sizes the grid
 * and writes the header. It then calls printBlokNamen and printBlokScores, which call printSpelers
 * and printScores once per match at column offsets 0, 5 and 10. printScores draws each match's
 * turn table and also adds that match's points into the ptnThuis and ptnBez fields, so the team
 * totals in header row 1 can only be written after all three score blocks exist. Borders come from
 * empty StackPanes placed over the same cells as the text.
 */
package be.calvetra.scorebord.print;

import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.print.PageOrientation;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class SamenvattingsbladTRVR implements IPrintableDocument {
    /**
     * Unit for the fixed column widths: each block is 0.5 + 4 × 1.3 = 5.7 of these wide, and the
     * whole sheet is 17.1.
     */
    private static final double CM = 28.23;
    /**
     * Read once when the instance is created; only getNumCopies uses it.
     */
    private Settings settings = StateUtil.getSettings();
    /**
     * Team totals, summed by printScores over the three matches and printed in header row 1 by
     * buildContent.
     */
    private double ptnThuis = 0;
    private double ptnBez = 0;
    /**
     * Bonus per unused turn in the Ext row; buildContent sets it before any score is computed.
     */
    private double coef = 0.25;

    @Override
    public List<PrintPage> buildContent(MatchModel aModel, Match aMatch) {
        // Only the first match's discipline decides the coefficient for all three score blocks:
        // 0.4 per unused turn for Bandstoten, 0.25 otherwise.
        if (aModel.getMatches().get(0).getDiscipline() == DisciplineEnum.Bandstoten) {
            coef = 0.4;
        } else {
            coef = 0.25;
        }
        GridPane root = new GridPane();
        root.setSnapToPixel(true);
        // setup grid
        ColumnConstraints cc1 = new ColumnConstraints();
        cc1.setMaxWidth(0.5 * CM);
        cc1.setMinWidth(0.5 * CM);
        cc1.setHalignment(HPos.CENTER);
        ColumnConstraints cc2 = new ColumnConstraints();
        cc2.setMaxWidth(1.3 * CM);
        cc2.setMinWidth(1.3 * CM);
        cc2.setHalignment(HPos.CENTER);
        for (int i = 0; i < 3; i++) {
            root.getColumnConstraints().addAll(cc1, cc2, cc2, cc2, cc2);
        }
        // Rows from top to bottom: two 22-high header rows, then three 14-high rows for licence,
        // name and target. Next comes one 12-high row per allowed turn, then seven 14-high rows
        // for the Ptn, Ext, Tot and HR lines and the three-row signature boxes. The row offsets
        // used below must follow this order.
        RowConstraints rc1 = new RowConstraints();
        rc1.setMaxHeight(22);
        rc1.setMinHeight(22);
        rc1.setValignment(VPos.CENTER);
        RowConstraints rc2 = new RowConstraints();
        rc2.setMaxHeight(14);
        rc2.setMinHeight(14);
        rc2.setValignment(VPos.CENTER);
        RowConstraints rc3 = new RowConstraints();
        rc3.setMaxHeight(12);
        rc3.setMinHeight(12);
        rc3.setValignment(VPos.CENTER);
        root.getRowConstraints().add(rc1);
        root.getRowConstraints().add(rc1);
        root.getRowConstraints().add(rc2);
        root.getRowConstraints().add(rc2);
        root.getRowConstraints().add(rc2);
        for (int i = 0; i < aModel.getMaximumBeurten(); i++) {
            root.getRowConstraints().add(rc3);
        }
        root.getRowConstraints().add(rc2);
        root.getRowConstraints().add(rc2);
        root.getRowConstraints().add(rc2);
        root.getRowConstraints().add(rc2);
        root.getRowConstraints().add(rc2);
        root.getRowConstraints().add(rc2);
        root.getRowConstraints().add(rc2);

        // print header
        int theRow = 0;
        // Row 0 holds the match type over columns 0 to 9, today's date over columns 10 to 12 and
        // the match id over columns 13 to 14, each framed by its own bordered StackPane.
        Text t = new Text("  " + MatchTypeEnum.descriptionFor(aModel.getType()));
        t.setFont(Font.font("Arial", FontWeight.BOLD, 14));
        root.add(t, 0, theRow, 10, 1);
        StackPane s = new StackPane();
        // CSS border widths are given as top, right, bottom, left; adjoining cells get a left
        // width of 0 so they don't double the neighbour's right border.
        s.setStyle("-fx-border-color: black; -fx-border-width: 2 2 2 2;");
        root.add(s, 0, theRow, 10, 1);
        t = new Text("   " + new SimpleDateFormat("dd/MM/yyyy", new Locale(Txt.taal, "BE")).format(new Date()));
        t.setFont(Font.font("Arial", FontWeight.BOLD, 13));
        root.add(t, 10, theRow, 3, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 2 1 2 0;");
        root.add(s, 10, theRow, 3, 1);
        t = new Text(" Week: " + aModel.getMatchId());
        t.setFont(Font.font("Arial", FontWeight.BOLD, 13));
        root.add(t, 13, theRow, 2, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 2 2 2 0;");
        root.add(s, 13, theRow, 2, 1);

        theRow++;
        // Row 1 holds the home team name in the left eight columns and the visitor name in the
        // right seven; the text spans leave columns 6 to 7 and 13 to 14 free for the totals added
        // after the body.
        t = new Text(aModel.getThuisNaam());
        t.setFont(Font.font("Arial", FontWeight.BOLD, 13));
        root.add(t, 1, theRow, 5, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 2;");
        root.add(s, 0, theRow, 8, 1);
        t = new Text(aModel.getBezoekersNaam());
        t.setFont(Font.font("Arial", FontWeight.BOLD, 13));
        root.add(t, 8, theRow, 5, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 0;");
        root.add(s, 8, theRow, 7, 1);

        // print body
        theRow++;
        // The names take rows 2 to 4, so the score rows start at row 5.
        printBlokNamen(aModel, root, theRow, 0);
        theRow += 3;
        printBlokScores(aModel, root, theRow, 0);

        // print footer
        theRow += aModel.getMaximumBeurten() + 4;
        // ptnThuis and ptnBez are complete only at this point, after printBlokScores has run all
        // three printScores calls, so the totals are placed back into header row 1.
        t = new Text(String.format("%.02f", ptnThuis));
        t.setFont(Font.font("Arial", FontWeight.BOLD, 13));
        root.add(t, 6, 1, 2, 1);
        t = new Text(String.format("%.02f", ptnBez));
        t.setFont(Font.font("Arial", FontWeight.BOLD, 13));
        root.add(t, 13, 1, 2, 1);
        // The first box gets a left border of 2 to close the sheet's outer edge; the other two
        // rely on the right border of the box before them.
        printHandtekening(root, theRow, 0, "2");
        printHandtekening(root, theRow, 5, "0");
        printHandtekening(root, theRow, 10, "0");
        // The footer text goes below the three signature rows, one row past the explicitly sized
        // rows, so it takes GridPane's default height.
        theRow += 3;
        root.add(PrintUtil.getCalvetraText(), 1, theRow, 14, 1);

        // build (single) page
        PrintPage thePage = new PrintPage();
        thePage.setNode(root);
        thePage.setJobName(getJobName(aModel));
        return Arrays.asList(thePage);
    }

    private String getJobName(MatchModel aModel) {
        // Combines the document id with the first match's discipline, for example
        // Samenvattingsblad_, the id, an underscore and Bandstoten.
        return "Samenvattingsblad_" + PrintUtil.buildDocId(aModel) + "_" + aModel.getMatches().get(0).getDiscipline();
    }

    @Override
    public PageOrientation getOrientation() {
        return PageOrientation.PORTRAIT;
    }

    @Override
    public int getNumCopies() {
        // The copy count comes from the Settings read when this object was created.
        return settings.getAantalAfdrukken();
    }

    /**
     * Draws two empty bordered boxes three rows tall: three columns for player 1 and two for
     * player 2. aWidth is the left border width, as in printSpelers.
     */
    private void printHandtekening(GridPane root, int aRow, int aCol, String aWidth) {
        StackPane s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 2 " + aWidth + ";");
        root.add(s, aCol, aRow, 3, 3);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 0;");
        root.add(s, aCol + 3, aRow, 2, 3);

    }

    /**
     * Needs at least three matches in the model; only the first three are printed, in blocks
     * starting at columns aCol, aCol + 5 and aCol + 10.
     */
    private void printBlokNamen(MatchModel aModel, GridPane root, int aRow, int aCol) {
        printSpelers(aModel.getMatches().get(0), root, aRow, aCol, "2");
        printSpelers(aModel.getMatches().get(1), root, aRow, aCol + 5, "0");
        printSpelers(aModel.getMatches().get(2), root, aRow, aCol + 10, "0");
    }

    /**
     * Writes three rows per player: the licence, the name in a smaller font, and the number to
     * play from getTeSpelen. Player 1's box spans three columns, including the turn-number column,
     * while its text starts one column in. Player 2 uses the last two columns.
     */
    private void printSpelers(Match aMatch, GridPane root, int aRow, int aCol, String aWidth) {
        Text t = new Text("Lid Nr.: " + aMatch.getLicentie1());
        t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
        root.add(t, aCol + 1, aRow, 2, 1);
        StackPane s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 2 " + aWidth + ";");
        root.add(s, aCol, aRow, 3, 1);
        t = new Text("Lid Nr.: " + aMatch.getLicentie2());
        t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
        root.add(t, aCol + 3, aRow, 2, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 0;");
        root.add(s, aCol + 3, aRow, 2, 1);

        t = new Text(aMatch.getNaam1());
        t.setFont(Font.font("Arial", FontWeight.SEMI_BOLD, 7));
        root.add(t, aCol + 1, aRow + 1, 2, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 2 " + aWidth + ";");
        root.add(s, aCol, aRow + 1, 3, 1);
        t = new Text(aMatch.getNaam2());
        t.setFont(Font.font("Arial", FontWeight.SEMI_BOLD, 7));
        root.add(t, aCol + 3, aRow + 1, 2, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 0;");
        root.add(s, aCol + 3, aRow + 1, 2, 1);

        t = new Text("Getal: " + aMatch.getTeSpelen1());
        t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
        root.add(t, aCol + 1, aRow + 2, 2, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 2 " + aWidth + ";");
        root.add(s, aCol, aRow + 2, 3, 1);
        t = new Text("Getal: " + aMatch.getTeSpelen2());
        t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
        root.add(t, aCol + 3, aRow + 2, 2, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 0;");
        root.add(s, aCol + 3, aRow + 2, 2, 1);
    }

    /**
     * Places the three score tables side by side; each printScores call also adds to ptnThuis and
     * ptnBez.
     */
    private void printBlokScores(MatchModel aModel, GridPane root, int aRow, int aCol) {
        printScores(aModel, aModel.getMatches().get(0), root, aRow, aCol, "2");
        printScores(aModel, aModel.getMatches().get(1), root, aRow, aCol + 5, "0");
        printScores(aModel, aModel.getMatches().get(2), root, aRow, aCol + 10, "0");
    }

    /**
     * Draws one row per allowed turn, then the Ptn, Ext, Tot and HR rows. It returns nothing, but
     * adds this match's totals to ptnThuis and ptnBez.
     */
    private void printScores(MatchModel aModel, Match aMatch, GridPane root, int aRow, int aCol, String aWidth) {
        double thePtn1 = 0;
        double thePtn2 = 0;
        double theExt1 = 0;
        double theExt2 = 0;
        int theHr1 = 0;
        int theHr2 = 0;
        // Turn rows get a thin bottom border except the last, which gets 2 to separate the turns
        // from the totals.
        String theBottomWidth = "1";
        for (int i = 0; i < aModel.getMaximumBeurten(); i++) {
            if (i == aModel.getMaximumBeurten() - 1) {
                theBottomWidth = "2";
            }
            // The turn number is drawn for every allowed row, whether or not that turn was played.
            Text t = new Text("" + (i + 1));
            t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
            root.add(t, aCol, aRow + i, 1, 1);
            StackPane s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 " + theBottomWidth + " " + aWidth + ";");
            root.add(s, aCol, aRow + i, 1, 1);

            // Only played turns get values; later rows stay as empty bordered cells. Player 2's
            // list is read with player 1's count, so getBeurten2 must hold at least as many
            // entries as getBeurten1.
            if (i < aMatch.getBeurten1().size()) {
                int thePtn = aMatch.getBeurten1().get(i);
                thePtn1 += thePtn;
                // HR is the largest single turn and starts at 0.
                if (thePtn > theHr1) {
                    theHr1 = thePtn;
                }
                // A zero turn prints as a dash. The running total next to it is the sum so far, so
                // turns 3, 0, 5 show totals 3, 3, 8.
                t = new Text(thePtn == 0 ? "-" : "" + thePtn);
                t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
                root.add(t, aCol + 1, aRow + i, 1, 1);
                t = new Text("" + (int) thePtn1);
                t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
                root.add(t, aCol + 2, aRow + i, 1, 1);
                thePtn = aMatch.getBeurten2().get(i);
                thePtn2 += thePtn;
                if (thePtn > theHr2) {
                    theHr2 = thePtn;
                }
                t = new Text(thePtn == 0 ? "-" : "" + thePtn);
                t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
                root.add(t, aCol + 3, aRow + i, 1, 1);
                t = new Text("" + (int) thePtn2);
                t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
                root.add(t, aCol + 4, aRow + i, 1, 1);
            }
            s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 " + theBottomWidth + " 0;");
            root.add(s, aCol + 1, aRow + i, 1, 1);
            s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 " + theBottomWidth + " 0;");
            root.add(s, aCol + 2, aRow + i, 1, 1);
            s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 " + theBottomWidth + " 0;");
            root.add(s, aCol + 3, aRow + i, 1, 1);
            s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 " + theBottomWidth + " 0;");
            root.add(s, aCol + 4, aRow + i, 1, 1);
        }
        // With no turns played, all four values are set to 0 instead of being computed.
        if (aMatch.getBeurten1().size() > 0) {
            // Points are the made score scaled so that reaching the target gives 10, cut down to
            // two decimals. Thus 37 of 60 gives floor(37000 / 60) = 616, or 6.16, and 45 of 50
            // gives 9.00.
            thePtn1 = Math.floor(thePtn1 * 10 * 100 / aMatch.getTeSpelen1()) / 100;
            thePtn2 = Math.floor(thePtn2 * 10 * 100 / aMatch.getTeSpelen2()) / 100;
            // Ext rewards unused turns: with 20 allowed, 15 played and coef 0.25, (20 − 15) × 0.25
            // = 1.25; with coef 0.4 it is 2.00. Each player uses the length of their own turn
            // list.
            theExt1 = Math.floor((aModel.getMaximumBeurten() - aMatch.getBeurten1().size()) * coef * 100) / 100;
            theExt2 = Math.floor((aModel.getMaximumBeurten() - aMatch.getBeurten2().size()) * coef * 100) / 100;
        } else {
            thePtn1 = 0;
            thePtn2 = 0;
            theExt1 = 0;
            theExt2 = 0;
        }
        // This match's Tot, Ptn plus Ext, is what feeds the team totals.
        ptnThuis += thePtn1 + theExt1;
        ptnBez += thePtn2 + theExt2;
        // The summary rows start right after all allowed turn rows, whatever the number of played
        // turns.
        aRow += aModel.getMaximumBeurten();
        Text t = new Text("Ptn");
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
        root.add(t, aCol, aRow, 1, 1);
        StackPane s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 " + aWidth + ";");
        root.add(s, aCol, aRow, 1, 1);
        // %.02f shows two decimals, matching the truncation above.
        t = new Text(String.format("%.02f", thePtn1));
        t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
        root.add(t, aCol + 1, aRow, 2, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 0");
        root.add(s, aCol + 1, aRow, 2, 1);
        t = new Text(String.format("%.02f", thePtn2));
        t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
        root.add(t, aCol + 3, aRow, 2, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 1 0");
        root.add(s, aCol + 3, aRow, 2, 1);

        t = new Text("Ext");
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
        root.add(t, aCol, aRow + 1, 1, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 " + aWidth + ";");
        root.add(s, aCol, aRow + 1, 1, 1);
        t = new Text(String.format("%.02f", theExt1));
        t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
        root.add(t, aCol + 1, aRow + 1, 2, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 0");
        root.add(s, aCol + 1, aRow + 1, 2, 1);
        t = new Text(String.format("%.02f", theExt2));
        t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
        root.add(t, aCol + 3, aRow + 1, 2, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 1 0");
        root.add(s, aCol + 3, aRow + 1, 2, 1);

        t = new Text("Tot");
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
        root.add(t, aCol, aRow + 2, 1, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 " + aWidth + ";");
        root.add(s, aCol, aRow + 2, 1, 1);
        // Tot is built from the truncated Ptn and Ext, so it equals the sum of the two printed
        // values.
        t = new Text(String.format("%.02f", (thePtn1 + theExt1)));
        t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
        root.add(t, aCol + 1, aRow + 2, 2, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 0");
        root.add(s, aCol + 1, aRow + 2, 2, 1);
        t = new Text(String.format("%.02f", (thePtn2 + theExt2)));
        t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
        root.add(t, aCol + 3, aRow + 2, 2, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 1 0");
        root.add(s, aCol + 3, aRow + 2, 2, 1);

        t = new Text("HR");
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
        root.add(t, aCol, aRow + 3, 1, 1);
        s = new StackPane();
        // The HR row closes the block with a bottom border of 2.
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 2 " + aWidth + ";");
        root.add(s, aCol, aRow + 3, 1, 1);
        t = new Text("" + theHr1);
        t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
        root.add(t, aCol + 1, aRow + 3, 2, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 2 0");
        root.add(s, aCol + 1, aRow + 3, 2, 1);
        t = new Text("" + theHr2);
        t.setFont(Font.font("Arial", FontWeight.BOLD, 9));
        root.add(t, aCol + 3, aRow + 3, 2, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 0");
        root.add(s, aCol + 3, aRow + 3, 2, 1);
    }

}
