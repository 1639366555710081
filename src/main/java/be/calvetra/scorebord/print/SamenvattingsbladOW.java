/*
 * Builds a one-page landscape summary sheet for a team billiards encounter as a single JavaFX
 * GridPane. The sheet has a header with logo, discipline, match id, today's date and both team
 * names. Below it, each match gets a four-column block with targets, percentage, points, highest
 * run and up to 25 turns. A footer shows the point totals and their difference. buildContent fills
 * cells with text from PrintUtil.buildNarrowText and draws the table lines as bordered empty
 * StackPanes placed over the same cells, while getOrientation and getNumCopies report landscape
 * and the configured copy count.
 */
package be.calvetra.scorebord.print;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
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
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.text.FontWeight;

/**
 * Een samenvatsblad.
 *
 */
public class SamenvattingsbladOW implements IPrintableDocument {

    /**
     * Base length unit for the grid; every row height and column width below is this value or a
     * tenth-multiple of it, e.g. 6*CM/10 for the label column.
     */
    private final static double CM = 28.23;

    /**
     * Taken once when the sheet object is created; getNumCopies asks it for the copy count on each
     * call.
     */
    private Settings settings = StateUtil.getSettings();

    @Override
    public List<PrintPage> buildContent(MatchModel model, Match match) {
        GridPane root = new GridPane();
        root.setSnapToPixel(true);

        ColumnConstraints cc6 = new ColumnConstraints();
        cc6.setMaxWidth(6*CM/10.0);
        cc6.setMinWidth(6*CM/10.0);
        cc6.setHalignment(HPos.CENTER);

        ColumnConstraints cc10 = new ColumnConstraints();
        cc10.setMaxWidth(CM);
        cc10.setMinWidth(CM);
        cc10.setHalignment(HPos.CENTER);

        ColumnConstraints cc2 = new ColumnConstraints();
        cc2.setMaxWidth(4.2345);
        cc2.setMinWidth(4.2345);
        cc2.setHalignment(HPos.CENTER);

        // Thirty columns: column 0 holds the row labels, then six blocks of four equal columns,
        // with a narrow spacer after each of the first five blocks. Block k therefore starts at
        // column 1 + 5k, which is why the loops below step theCol by 5; the sixth block spans
        // columns 26 to 29.
        root.getColumnConstraints().addAll(
                cc6, cc10, cc10, cc10, cc10, cc2,
                cc10, cc10, cc10, cc10, cc2,
                cc10, cc10, cc10, cc10, cc2,
                cc10, cc10, cc10, cc10, cc2,
                cc10, cc10, cc10, cc10, cc2,
                cc10, cc10, cc10, cc10
        );

        RowConstraints rc3 = new RowConstraints();
        rc3.setMaxHeight(CM * 3.0 / 10);
        rc3.setMinHeight(CM * 3.0 / 10);
        rc3.setValignment(VPos.CENTER);

        RowConstraints rc4 = new RowConstraints();
        rc4.setMaxHeight(CM * 4.0 / 10);
        rc4.setMinHeight(CM * 4.0 / 10);
        rc4.setValignment(VPos.CENTER);

        RowConstraints rc5 = new RowConstraints();
        rc5.setMaxHeight(CM * 5.0 / 10);
        rc5.setMinHeight(CM * 5.0 / 10);
        rc5.setValignment(VPos.CENTER);

        RowConstraints rc10 = new RowConstraints();
        rc10.setMaxHeight(CM);
        rc10.setMinHeight(CM);
        rc10.setValignment(VPos.CENTER);

        // Rows 0 to 7 are the title, the header info, the home/visitor captions, the player names,
        // and the Tsp, %, Ptn and HR summary rows.
        root.getRowConstraints().addAll(
                rc10, rc10, rc5, rc10, rc5, rc5, rc5, rc5);
        // Rows 8 to 32, one per turn; the turn loops write into these, so the layout is sized for
        // 25 turns.
        for (int i = 0; i < 25; i++) {
            root.getRowConstraints().add(rc4);
        }
        // Row 33 is the thin row that carries the closing bottom rule, and row 34 holds the totals
        // footer.
        root.getRowConstraints().addAll(
                rc3, rc4
        );

        int theCol, theRow;

        // Kop rij
        theRow = 0;
        ImageView iv = new ImageView(ScoreBord.CLUB_LOGO_PRINT);
        iv.setFitWidth(80);
        iv.setPreserveRatio(true);
        iv.setSmooth(true);
        // The logo sits over columns 27 to 29 of the sixth block, while the title spans columns 0
        // to 15 of the same row.
        root.add(iv, 27, theRow, 3, 1);
        // The discipline comes from the first match, so the model must hold at least one match or
        // get(0) throws.
        root.add(PrintUtil.buildNarrowText(Txt.get("Biljartontmoeting").toUpperCase()
                        + "  " + DisciplineEnum.descriptionFor(model.getMatches().get(0).getDiscipline()), FontWeight.BOLD,
                14), 0, theRow, 16, 1);
        theRow++;
        root.add(PrintUtil.buildNarrowText(Txt.get("Wedstrijdnummer"), FontWeight.BOLD, 11), 1, theRow, 3, 1);
        root.add(PrintUtil.buildNarrowText(model.getMatchId(), FontWeight.NORMAL, 10), 4, theRow, 3, 1);

        root.add(PrintUtil.buildNarrowText("Datum:", FontWeight.BOLD, 11), 8, theRow, 3, 1);
        // Prints the day the sheet is built, not a date stored in the model, using Txt.taal as
        // locale language with country BE.
        root.add(PrintUtil.buildNarrowText(new SimpleDateFormat("dd-MM-yyyy", new Locale(Txt.taal, "BE")).format(new Date())
                , FontWeight.NORMAL, 10), 11, theRow, 2, 1);

        root.add(PrintUtil.buildNarrowText("Thuisploeg:", FontWeight.BOLD, 11), 13, theRow, 3, 1);
        root.add(PrintUtil.buildNarrowText(model.getThuisNaam()
                , FontWeight.NORMAL, 10), 16, theRow, 5, 1);

        root.add(PrintUtil.buildNarrowText("Bezoekers:", FontWeight.BOLD, 11), 21, theRow, 2, 1);
        root.add(PrintUtil.buildNarrowText(model.getBezoekersNaam()
                , FontWeight.NORMAL, 10), 23, theRow, 4, 1);

        // kolom met data
        root.add(PrintUtil.buildNarrowText("Tsp", FontWeight.BOLD, 9), 0, 4, 1, 1);
        root.add(PrintUtil.buildNarrowText("%", FontWeight.BOLD, 9), 0, 5, 1, 1);
        root.add(PrintUtil.buildNarrowText("Ptn", FontWeight.BOLD, 9), 0, 6, 1, 1);
        root.add(PrintUtil.buildNarrowText("HR", FontWeight.BOLD, 9), 0, 7, 1, 1);
        // Turn numbers 1 to 25 go to rows 8 to 32, beside the turn rows of every block.
        for (int i = 1; i <= 25; i++) {
            root.add(PrintUtil.buildNarrowText("" + i, FontWeight.NORMAL, 9), 0, 7+i, 1, 1);
        }

        StackPane s;
        // Borders for the label column: i from 1 to 29 covers rows 4 to 32, each cell with a thin
        // top and left line.
        for (int i = 1; i <= 29; i++) {
            s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
            root.add(s, 0, 3+i, 1, 1);
        }

        // Row 33 only gets a top line, closing the label column at the bottom.
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 0;");
        root.add(s, 0, 33, 1, 1);

        // Running sums of each match's points, shown in the footer.
        double totPtnThuis = 0,
                totPtnBez = 0;

        theCol = 1;
        // Each match fills one block: home player in the block's first two columns, visitor in the
        // last two.
        for (Match theMatch: model.getMatches()) {

            // 3 rijen info
            theRow = 2;
            root.add(PrintUtil.buildNarrowText("Thuisploeg", FontWeight.BOLD, 9), theCol, theRow, 2, 1);
            root.add(PrintUtil.buildNarrowText("Bezoeker", FontWeight.BOLD, 9), theCol + 2, theRow, 2, 1);
            theRow = 3;
            // Spaces become line breaks so each word of a name sits on its own line inside the
            // narrow two-column cell.
            root.add(PrintUtil.buildNarrowText(theMatch.getNaam1().replace(" ", "\n"), FontWeight.NORMAL, 8), theCol, theRow, 2, 1);
            root.add(PrintUtil.buildNarrowText(theMatch.getNaam2().replace(" ", "\n"), FontWeight.NORMAL, 8), theCol + 2, theRow, 2, 1);
            theRow = 4;
            root.add(PrintUtil.buildNarrowText(""+theMatch.getTeSpelen1(), FontWeight.NORMAL, 10), theCol, theRow, 2, 1);
            root.add(PrintUtil.buildNarrowText(""+theMatch.getTeSpelen2(), FontWeight.NORMAL, 10), theCol + 2, theRow, 2, 1);

            // carThuis and carBez accumulate the scores per side; hrThuis and hrBez keep the
            // highest single score and stay 0 when a side has no turns.
            int carBez = 0,
                    carThuis = 0,
                    hrBez = 0,
                    hrThuis = 0;

            // beurten
            theRow = 8;
            // Each turn writes its score and the running total after it on the next row; scores 3,
            // 0, 5 give rows 8 to 10 reading 3/3, 0/3, 5/8 and a highest run of 5.
            for (int score : theMatch.getBeurten1()) {
                carThuis += score;
                if (score > hrThuis) hrThuis = score;
                root.add(PrintUtil.buildNarrowText("" + score, FontWeight.NORMAL, 10), theCol, theRow, 1, 1);
                root.add(PrintUtil.buildNarrowText("" + carThuis, FontWeight.NORMAL, 10), theCol+1, theRow, 1, 1);
                theRow++;
            }

            // Restart at row 8 so the visitor's turns line up with the home turns of the same
            // number.
            theRow = 8;
            for (int score : theMatch.getBeurten2()) {
                carBez += score;
                if (score > hrBez) hrBez = score;
                root.add(PrintUtil.buildNarrowText("" + score, FontWeight.NORMAL, 10), theCol + 2, theRow, 1, 1);
                root.add(PrintUtil.buildNarrowText("" + carBez, FontWeight.NORMAL, 10), theCol + 3, theRow, 1, 1);
                theRow++;
            }

            // Percentage of the target reached, e.g. 30 against a target of 40 gives 75.00; a zero
            // target yields 0 instead of dividing by zero.
            double percThuis = theMatch.getTeSpelen1() == 0
                    ? 0
                    : 100.0 * carThuis / theMatch.getTeSpelen1();
            double percBez = theMatch.getTeSpelen2() == 0
                    ? 0
                    : 100.0 * carBez / theMatch.getTeSpelen2();
            // Points are the same ratio on a 0 to 10 scale: 30 of 40 gives 7.500; they are summed
            // over all matches for the footer.
            double ptnThuis = theMatch.getTeSpelen1() == 0
                    ? 0
                    : 10.0 * carThuis / theMatch.getTeSpelen1();
            double ptnBez = theMatch.getTeSpelen2() == 0
                    ? 0
                    : 10.0 * carBez / theMatch.getTeSpelen2();
            totPtnThuis += ptnThuis;
            totPtnBez += ptnBez;

            theRow = 5;
            root.add(PrintUtil.buildNarrowText(String.format("%.2f", percThuis), FontWeight.BOLD, 11), theCol, theRow, 2, 1);
            root.add(PrintUtil.buildNarrowText(String.format("%.2f", percBez), FontWeight.BOLD, 11), theCol + 2, theRow, 2, 1);

            theRow = 6;
            root.add(PrintUtil.buildNarrowText(String.format("%.3f", ptnThuis), FontWeight.BOLD, 11), theCol, theRow, 2, 1);
            root.add(PrintUtil.buildNarrowText(String.format("%.3f", ptnBez), FontWeight.BOLD, 11), theCol + 2, theRow, 2, 1);

            theRow = 7;
            root.add(PrintUtil.buildNarrowText("" + hrThuis, FontWeight.BOLD, 11), theCol, theRow, 2, 1);
            root.add(PrintUtil.buildNarrowText("" + hrBez, FontWeight.BOLD, 11), theCol + 2, theRow, 2, 1);

            // Move to the next block: four data columns plus one spacer.
            theCol += 5;
        }

        // onderlijnen
        theCol = 1;
        // Grid lines are drawn for all six blocks whatever the number of matches, so unused blocks
        // print as empty frames; these border panes are added after the texts and have no
        // background, so the text stays visible beneath them.
        for (int theMatchId = 0; theMatchId <= 5; theMatchId++) {

            // ontmoetingslijnen
            theRow = 2;
            s = new StackPane();
            // CSS border widths run top, right, bottom, left: the home cell gets a left line and
            // the visitor cell lines on both sides, with a thick top on row 2 that opens the
            // block.
            s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
            root.add(s, theCol, theRow, 2, 1);
            s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 2 2 0 2;");
            root.add(s, theCol + 2, theRow, 2, 1);
            theRow = 3;
            s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 2;");
            root.add(s, theCol, theRow, 2, 1);
            s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 1 2 0 2;");
            root.add(s, theCol + 2, theRow, 2, 1);
            theRow = 4;
            s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 2;");
            root.add(s, theCol, theRow, 2, 1);
            s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 1 2 0 2;");
            root.add(s, theCol + 2, theRow, 2, 1);
            theRow = 5;
            s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 2;");
            root.add(s, theCol, theRow, 2, 1);
            s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 1 2 0 2;");
            root.add(s, theCol + 2, theRow, 2, 1);
            theRow = 6;
            s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 2;");
            root.add(s, theCol, theRow, 2, 1);
            s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 1 2 0 2;");
            root.add(s, theCol + 2, theRow, 2, 1);
            theRow = 7;
            s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 2;");
            root.add(s, theCol, theRow, 2, 1);
            s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 1 2 0 2;");
            root.add(s, theCol + 2, theRow, 2, 1);


            // lijnen van beurten
            theRow = 8;
            // On each turn row the score columns get a thick left line and the running-total
            // columns a thin one, with a thick right line closing the block.
            for (int i = 1; i <= 25; i++) {
                s = new StackPane();
                s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 2;");
                root.add(s, theCol, theRow, 1, 1);
                s = new StackPane();
                s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
                root.add(s, theCol + 1, theRow, 1, 1);
                s = new StackPane();
                s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 2;");
                root.add(s, theCol + 2, theRow, 1, 1);
                s = new StackPane();
                s.setStyle("-fx-border-color: black; -fx-border-width: 1 2 0 1;");
                root.add(s, theCol + 3, theRow, 1, 1);
                theRow++;
            }
            // theRow is 33 here; thick top lines in that row close the bottom of the block.
            s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 0;");
            root.add(s, theCol, theRow, 1, 1);
            s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 0;");
            root.add(s, theCol + 1, theRow, 1, 1);
            s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 0;");
            root.add(s, theCol + 2, theRow, 1, 1);
            s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 0;");
            root.add(s, theCol + 3, theRow, 1, 1);

            theCol += 5;
        }

        // Footer rij
        theRow = 34;
        root.add(PrintUtil.buildNarrowText("Thuisploeg :", FontWeight.BOLD, 9), 1, theRow, 2, 1);
        // Sum of the per-match points, e.g. 7.5 + 5.0 prints 12.500.
        root.add(PrintUtil.buildNarrowText(String.format("%.3f", totPtnThuis), FontWeight.BOLD, 11), 3, theRow, 2, 1);

        root.add(PrintUtil.buildNarrowText("Bezoekers :", FontWeight.BOLD, 9), 6, theRow, 2, 1);
        root.add(PrintUtil.buildNarrowText(String.format("%.3f", totPtnBez), FontWeight.BOLD, 11), 8, theRow, 2, 1);

        root.add(PrintUtil.buildNarrowText("Verschil :", FontWeight.BOLD, 9), 11, theRow, 2, 1);
        // Absolute difference of the two totals, so it does not show which side leads: 12.5
        // against 16.25 prints 3.750 either way.
        root.add(PrintUtil.buildNarrowText(String.format("%.3f", Math.abs(totPtnThuis-totPtnBez)), FontWeight.BOLD, 11), 13, theRow, 2, 1);

        // calvetra
        theRow = 35;
        // The closing text spans columns 16 to 29, below the footer.
        root.add(PrintUtil.getCalvetraText(), 16, theRow, 14, 1);

        PrintPage thePage = new PrintPage();
        thePage.setNode(root);
        // The job name joins a fixed prefix with the document id from PrintUtil.buildDocId.
        thePage.setJobName("Samenvattingsblad_" + PrintUtil.buildDocId(model));

        // The whole sheet is one node, so the list holds a single PrintPage.
        return Arrays.asList(thePage);
    }

    @Override
    public PageOrientation getOrientation() {
        // Landscape gives the thirty-column layout the page's longer side.
        return PageOrientation.LANDSCAPE;
    }

    @Override
    public int getNumCopies() {
        // Copy count comes from the settings captured at construction, read anew on each call.
        return settings.getAantalAfdrukken();
    }
}
