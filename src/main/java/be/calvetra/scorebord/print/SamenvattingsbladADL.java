/*
 * Builds a one-page landscape match summary for ADL-style play as a JavaFX GridPane with 18
 * columns: the home team uses columns 0–7, two narrow spacer columns follow, and the visitors use
 * columns 10–17. buildContent first fixes every row height from the number of matches and whether
 * a remark is present. It then fills the header, loops over the matches to print one line per
 * player pair while summing team totals, and adds the totals, optional remark, signature boxes,
 * sponsor image and footer at rows derived from that same count. Each helper receives a starting
 * column of 0 or 10, so the same code draws both team halves.
 */
package be.calvetra.scorebord.print;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;

import java.util.Arrays;
import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.print.PageOrientation;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

import org.apache.commons.lang.StringUtils;

public class SamenvattingsbladADL implements IPrintableDocument {
    private static final double CM = 28.23;
    private Settings settings = StateUtil.getSettings();

    /**
     * The caller must supply at least one match, because getJobName reads the discipline of the
     * first match. Every later row index is 7 plus a running count and must line up with the row
     * constraints added before any content.
     */
    @Override
    public List<PrintPage> buildContent(final MatchModel aModel, final Match aMatch) {
        GridPane root = new GridPane();
        root.setSnapToPixel(true);

        ColumnConstraints cc1 = new ColumnConstraints();
        // The widths are multiples of CM: 141.15 is 5 × 28.23, 45.168 is 1.6 × 28.23, 22.584 is
        // 0.8 × 28.23 and 11.292 is 0.4 × 28.23. Setting min and max to the same value keeps each
        // column from growing or shrinking.
        cc1.setMaxWidth(141.15);
        cc1.setMinWidth(141.15);
        cc1.setHalignment(HPos.CENTER);

        ColumnConstraints cc2 = new ColumnConstraints();
        cc2.setMaxWidth(45.168000000000006);
        cc2.setMinWidth(45.168000000000006);
        cc2.setHalignment(HPos.CENTER);

        ColumnConstraints cc3 = new ColumnConstraints();
        cc3.setMaxWidth(22.584000000000003);
        cc3.setMinWidth(22.584000000000003);
        cc3.setHalignment(HPos.CENTER);

        ColumnConstraints cc4 = new ColumnConstraints();
        cc4.setMaxWidth(11.292000000000002);
        cc4.setMinWidth(11.292000000000002);
        cc4.setHalignment(HPos.CENTER);

        // Each half uses the column order name, Ptn, Tsp, Car, Brt, Gem, HR and match points, and
        // the printTitels headers rely on that order. One half is 141.15 + 2 × 45.168 + 5 × 22.584
        // ≈ 344.4 wide, so both halves plus the two spacers come to about 711.4, which matches the
        // sponsor image width.
        root.getColumnConstraints().addAll(cc1, cc2, cc3, cc3, cc3, cc2, cc3, cc3);
        root.getColumnConstraints().addAll(cc4, cc4);
        root.getColumnConstraints().addAll(cc1, cc2, cc3, cc3, cc3, cc2, cc3, cc3);

        // Rows :
        // row 0 = Club & Logo
        // row 1 = Titel
        // row 2 = Datum, Afdeling, Wedst.nr
        // row 3 = empty / div1
        // row 4 = ploegnamen
        // row 5 = empty / div1
        // rows 6 = tabel header
        // rows 7..x+6 = per spel
        // row x+7 = totaal spelers
        // row x+8 = empty / div1
        // row x+9 = potentiele opmerking
        // row x+9/x+11 = handtekening
        // row x+12/x+14 = sponsors
        // row x+13/x+15 = footer
        RowConstraints rc = new RowConstraints();
        rc.setMaxHeight(45.0);
        rc.setMinHeight(45.0);
        rc.setValignment(VPos.CENTER);

        RowConstraints rc2 = new RowConstraints();
        rc2.setValignment(VPos.CENTER);
        RowConstraints rc3 = new RowConstraints();
        rc3.setValignment(VPos.CENTER);
        // With a remark, two more rows are added, and the repeated row heights drop from 25 to 22
        // and from 14 to 12.
        if (StringUtils.isBlank(aModel.getOpmerking())) {
            rc2.setMaxHeight(25.0);
            rc2.setMinHeight(25.0);
            rc3.setMaxHeight(14.0);
            rc3.setMinHeight(14.0);
        } else {
            rc2.setMaxHeight(22.0);
            rc2.setMinHeight(22.0);
            rc3.setMaxHeight(12.0);
            rc3.setMinHeight(12.0);
        }
        

        // These are rows 0 to 6, followed by one 25- or 22-high row per match starting at row 7.
        root.getRowConstraints().addAll(rc, rc, rc2, rc3, rc2, rc3, rc2);
        for (int i = 0; i < aModel.getMatches().size(); i++) {
            root.getRowConstraints().add(rc2);
        }
        // Without a remark, rows 7+n to 13+n hold the total, a spacer, two signature rows, a
        // spacer, the sponsors and the footer. With a remark, two extra rows for the remark and
        // its spacer are added after row 8+n. For example, with 4 matches and no remark, the
        // sponsors land on row 16 and the footer on row 17.
        if (StringUtils.isBlank(aModel.getOpmerking())) {
            root.getRowConstraints().addAll(rc2, rc3, rc, rc2, rc3, rc, rc3);
        } else {
            root.getRowConstraints().addAll(rc2, rc3, rc2, rc3, rc, rc2, rc3, rc, rc3);
        }
        // row 0 = Club & Logo
        ImageView iv = new ImageView(ScoreBord.CLUB_LOGO_PRINT);
        iv.setFitWidth(100);
        iv.setPreserveRatio(true);
        iv.setSmooth(true);
        // The club logo spans columns 0–1 and rows 0–2, so it overlaps the club name and title
        // cells that start at column 1 or 2.
        root.add(iv, 0, 0, 2, 3);

        Text t = new Text(settings.getClub());
        t.setFont(Font.font("Arial", FontWeight.BOLD, 30));
        root.add(t, 1, 0, 13, 1);
        StackPane s = new StackPane();
        root.add(s, 1, 0, 13, 1);

        // row 1 = Titel
        t = new Text(Txt.get("SAMENVATTINGSBLAD") + " " + MatchTypeEnum.descriptionFor(aModel.getType()));
        t.setFont(Font.font("Arial", FontWeight.BOLD, 14));
        root.add(t, 2, 1, 11, 1);
        // border rond titel toevoegen
        s = new StackPane();
        // The top and bottom insets of 6 draw the title frame inside the 45-high row instead of
        // along its edges.
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1; -fx-border-insets: 6 0 6 0;");
        root.add(s, 2, 1, 11, 1);

        // row 2 = Datum, Afdeling, Wedst.nr
        root.add(buildColoredCell(aModel.getDatum() + StringUtils.repeat(" ", 15) + Txt.get("AFD:") + " "
                + aModel.getAfdeling() + StringUtils.repeat(" ", 15) + aModel.getMatchId(),
                14), 2, 2, 11, 1);

        iv = new ImageView(new Image(SamenvattingsbladADL.class.getResource("/adl2000.gif").toExternalForm()));
        iv.setFitHeight(100);
        iv.setPreserveRatio(true);
        iv.setSmooth(true);
        root.add(iv, 13, 0, 6, 3);

        // row 4 = ploegnamen, row 6 = tabel header
        printPloeg(root, 0, aModel.getThuisNaam());
        printPloeg(root, 10, aModel.getBezoekersNaam());
        printTitels(root, 0);
        printTitels(root, 10);

        int theTotScoreThuis = 0;
        int theTotBrtThuis = 0;
        double theTotPtnThuis = 0;
        double theTotMatchPtnThuis = 0;
        int theTotScoreBezoekers = 0;
        int theTotBrtBezoekers = 0;
        double theTotPtnBezoekers = 0;
        double theTotMatchPtnBezoekers = 0;

        int i = 0;
        for (Match m : aModel.getMatches()) {
            List<Integer> theBeurtenThuis = m.getBeurten1();
            List<Integer> theBeurtenBezoekers = m.getBeurten2();

            int theScoreThuis = 0;
            int theHRThuis = 0;
            double theGemThuis = 0;
            double thePtnThuis = 0;
            double theMatchPtnThuis = 0;
            // The highest run starts at 0 and takes the largest series. The player's score is the
            // sum of all series, and the number of series counts as the number of innings.
            for (Integer serie : theBeurtenThuis) {
                if (serie > theHRThuis) {
                    theHRThuis = serie;
                }
                theScoreThuis += serie;
            }
            theTotScoreThuis += theScoreThuis;
            theTotBrtThuis += m.getBeurten1().size();
            // With no innings this is 0.0 / 0.0, which gives NaN. printSpeler avoids printing it
            // by showing an empty average when the innings count is 0.
            theGemThuis = ((double) theScoreThuis / (double) theBeurtenThuis.size());

            int theScoreBezoekers = 0;
            int theHRBezoekers = 0;
            double theGemBezoekers = 0;
            double thePtnBezoekers = 0;
            double theMatchPtnBezoekers = 0;
            for (Integer serie : theBeurtenBezoekers) {
                if (serie > theHRBezoekers) {
                    theHRBezoekers = serie;
                }
                theScoreBezoekers += serie;
            }
            theTotScoreBezoekers += theScoreBezoekers;
            theTotBrtBezoekers += m.getBeurten2().size();
            theGemBezoekers = ((double) theScoreBezoekers / (double) theBeurtenBezoekers.size());

            // A player earns match points only by reaching exactly their target. If both reach it,
            // each gets 0.5; if only one does, that player gets 1. For example, targets 40/30 and
            // scores 40/25 give 1 to home and 0 to visitors.
            if ((theScoreThuis == m.getTeSpelen1()) && (theScoreBezoekers == m.getTeSpelen2())) {
                theMatchPtnThuis = 0.5;
                theMatchPtnBezoekers = 0.5;
            } else if (theScoreThuis == m.getTeSpelen1()) {
                theMatchPtnThuis = 1;
            } else if (theScoreBezoekers == m.getTeSpelen2()) {
                theMatchPtnBezoekers = 1;
            }
            // Both calls pass the same figures for both players and differ only in the first
            // argument, 1 or 2, which picks the side whose points are returned.
            thePtnThuis = WedstrijdbladADL.bepaalAdlPunten(1, m.getTeSpelen1(), theScoreThuis, m.getBeurten1().size(),
                    m.getTeSpelen2(), theScoreBezoekers, m.getBeurten2().size());
            thePtnBezoekers = WedstrijdbladADL.bepaalAdlPunten(2, m.getTeSpelen1(), theScoreThuis, m.getBeurten1().size(),
                    m.getTeSpelen2(), theScoreBezoekers, m.getBeurten2().size());
            theTotPtnThuis += thePtnThuis;
            theTotMatchPtnThuis += theMatchPtnThuis;
            theTotPtnBezoekers += thePtnBezoekers;
            theTotMatchPtnBezoekers += theMatchPtnBezoekers;

            // row 7..x+6 = per spel
            printSpeler(root, 0, 7 + i, m.getNaam1(), thePtnThuis, m.getTeSpelen1(), theScoreThuis,
                    theBeurtenThuis.size(), theGemThuis, theHRThuis, theMatchPtnThuis);
            printSpeler(root, 10, 7 + i, m.getNaam2(), thePtnBezoekers, m.getTeSpelen2(), theScoreBezoekers,
                    theBeurtenBezoekers.size(), theGemBezoekers, theHRBezoekers, theMatchPtnBezoekers);
            i++;
        }
        // rij x+7 = totaal spelers
        int theRow = 7 + i;
        // The team average divides total caramboles by total innings instead of averaging the
        // player averages. For example, 40 in 20 and 30 in 10 give 70 / 30 = 2.333, not 2.5.
        printPloegTotaal(aModel, root, 0, theRow, theTotScoreThuis, theTotBrtThuis,
                ((double) theTotScoreThuis / (double) theTotBrtThuis), theTotPtnThuis, theTotMatchPtnThuis);
        printPloegTotaal(aModel, root, 10, theRow, theTotScoreBezoekers, theTotBrtBezoekers,
                ((double) theTotScoreBezoekers / (double) theTotBrtBezoekers), theTotPtnBezoekers, theTotMatchPtnBezoekers);
        // Skipping two rows leaves the spacer row 8+n empty.
        theRow += 2;

        if (StringUtils.isNotBlank(aModel.getOpmerking())) {
            Samenvattingsblad.printOpmerking(root, theRow, aModel.getOpmerking());
            theRow += 2;
        }

        // rij x+9/x+11 = handtekening
        printHandtekening(root, 0, theRow, theTotPtnThuis + theTotMatchPtnThuis);
        printHandtekening(root, 10, theRow, theTotPtnBezoekers + theTotMatchPtnBezoekers);
        theRow += 3;
        // rij x+12/x+14 = sponsors
        Image theAdlLogos = new Image(SamenvattingsbladADL.class.getResource("/sponsors_voor_print_ADL.jpg").toExternalForm());
        iv = new ImageView(theAdlLogos);
        iv.setFitWidth(711);
        iv.setPreserveRatio(true);
        iv.setSmooth(true);
        // The image spans columns 0–17, the full width of both halves and the spacers.
        root.add(iv, 0, theRow, 18, 1);

        // kaders rond ploegnaam en tabel
        printPloegKader(root, 0, aModel.getMatches().size());
        printPloegKader(root, 10, aModel.getMatches().size());
        theRow++;
        // rij x+13/x+15 = footer
        root.add(PrintUtil.getCalvetraText(), 0, theRow, 18, 1);

        PrintPage thePage = new PrintPage();
        thePage.setNode(root);
        thePage.setJobName(getJobName(aModel));

        return Arrays.asList(thePage);
    }

    /**
     * The name is made of the document id, the first match's discipline and both team names. Any
     * other match with a different discipline is not reflected in it.
     */
    private String getJobName(final MatchModel aModel) {
        return "Samenvattingsblad_" + PrintUtil.buildDocId(aModel) + "_"
                + aModel.getMatches().get(0).getDiscipline() + "_"
                + aModel.getThuisNaam() + "-" + aModel.getBezoekersNaam();
    }

    @Override
    public PageOrientation getOrientation() {
        return PageOrientation.LANDSCAPE;
    }

    @Override
    public int getNumCopies() {
        // The count is read from the settings instance that was fetched when this object was
        // created.
        return settings.getAantalAfdrukken();
    }

    /**
     * The Tsp and HR columns stay blank in the total row because there is no team target or team
     * highest run. The average is formatted to three decimals, and points and match points to two.
     */
    private void printPloegTotaal(final MatchModel aModel, final GridPane aRoot, final int aCol, final int aRow,
            final int aTotScore, final int aTotBrt, final double aTotGem, final double aTotPtn, final double aTotMatchPtn) {
        aRoot.add(buildColoredCell(Txt.get("PLOEGTOTAAL"), 10), aCol, aRow);
        aRoot.add(buildColoredCell(String.format("%.02f", aTotPtn), 10), aCol + 1, aRow);
        aRoot.add(buildColoredCell(" ", 10), aCol + 2, aRow);
        aRoot.add(buildColoredCell(aTotScore + "", 10), aCol + 3, aRow);
        aRoot.add(buildColoredCell(aTotBrt + "", 10), aCol + 4, aRow);
        aRoot.add(buildColoredCell(String.format("%.3f", aTotGem), 10), aCol + 5, aRow);
        aRoot.add(buildColoredCell(" ", 10), aCol + 6, aRow);
        aRoot.add(buildColoredCell(String.format("%.02f", aTotMatchPtn), 10), aCol + 7, aRow);
    }

    /**
     * The first frame covers the team-name row. The second spans the header, the aSize player rows
     * and the total row, which is 2 + aSize rows from row 6.
     */
    private void printPloegKader(final GridPane aRoot, final int aCol, final int aSize) {
        StackPane s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1;");
        aRoot.add(s, aCol, 4, 8, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1;");
        aRoot.add(s, aCol, 6, 8, 2 + aSize);
    }

    /**
     * The bordered box spans both signature rows across all eight team columns with its label at
     * the top centre. The black score cell covers only the last three columns of the top row.
     */
    private void printHandtekening(final GridPane aRoot, final int aCol, final int aRow, final double aTotPtn) {
        StackPane s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1;");
        Text t = new Text(Txt.get("HANDTEKENING"));
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 12));
        s.getChildren().add(t);
        StackPane.setAlignment(t, Pos.TOP_CENTER);
        aRoot.add(s, aCol, aRow, 8, 2);
        aRoot.add(buildScoreCell(aTotPtn), aCol + 5, aRow, 3, 1);
    }

    private void printPloeg(final GridPane aRoot, final int aCol, final String aNaam) {
        Text t = new Text(aNaam);
        t.setFont(Font.font("Arial", FontWeight.BOLD, 14));
        aRoot.add(t, aCol, 4, 8, 1);
    }

    /**
     * Because aCol is post-incremented after each header, the eight headers fill aCol to aCol+7 in
     * the column order set in buildContent. The last header is blank and sits above the
     * match-points column.
     */
    private void printTitels(final GridPane aRoot, int aCol) {
        aRoot.add(buildColoredCell(Txt.get("Speler"), 10), aCol++, 6);
        aRoot.add(buildColoredCell(Txt.get("Ptn"), 10), aCol++, 6);
        aRoot.add(buildColoredCell(Txt.get("Tsp"), 10), aCol++, 6);
        aRoot.add(buildColoredCell(Txt.get("Car"), 10), aCol++, 6);
        aRoot.add(buildColoredCell(Txt.get("Brt"), 10), aCol++, 6);
        aRoot.add(buildColoredCell(Txt.get("Gem"), 10), aCol++, 6);
        aRoot.add(buildColoredCell(Txt.get("HR "), 10), aCol++, 6);
        aRoot.add(buildColoredCell("   ", 10), aCol++, 6);
    }

    /**
     * Player rows use plain Text with no background, unlike the grey header and total cells. The
     * number of innings (aBrt) is also what decides whether the average is printed.
     */
    private void printSpeler(final GridPane aRoot, int aCol, final int aRow, final String aNaam, final double aPtn,
            final int aTeSpelen, final int aScore, final int aBrt, final double aGem, final int aHR, final double aMatchPtn) {
        Text t = new Text(aNaam);
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        aRoot.add(t, aCol++, aRow);
        t = new Text(String.format("%.02f", aPtn));
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        aRoot.add(t, aCol++, aRow);
        t = new Text(aTeSpelen + "");
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        aRoot.add(t, aCol++, aRow);
        t = new Text(aScore + "");
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        aRoot.add(t, aCol++, aRow);
        t = new Text(aBrt + "");
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        aRoot.add(t, aCol++, aRow);
        // No innings means the average is NaN, so an empty text is placed to keep the column cell
        // occupied.
        if (aBrt == 0) {
            t = new Text("");
        } else {
            t = new Text(String.format("%.3f", aGem));
        }
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        aRoot.add(t, aCol++, aRow);
        t = new Text(aHR + "");
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        aRoot.add(t, aCol++, aRow);
        t = new Text(String.format("%.02f", aMatchPtn));
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        aRoot.add(t, aCol, aRow);
    }

    /**
     * The background is a 60% opaque light grey, and filling width and height stretches it over
     * the whole grid cell instead of only around the label.
     */
    private StackPane buildColoredCell(final String aText, final int aSize) {
        StackPane s = new StackPane();
        s.setStyle("-fx-background-color:rgba(192, 192, 192, 0.6);");
        Label l = new Label(aText);
        l.setFont(Font.font("Arial", FontWeight.BOLD, aSize));
        s.getChildren().add(l);
        GridPane.setFillHeight(s, true);
        GridPane.setFillWidth(s, true);
        return s;
    }

    /**
     * The value is printed with two decimals in 20-point bold white on a black background, and the
     * same formatted string is used as the node id.
     */
    private StackPane buildScoreCell(final double aScore) {
        StackPane s = new StackPane();
        s.setStyle("-fx-background-color: black;");
        String theContent = String.format("%.02f", aScore);
        Text t = new Text(theContent);
        t.setId(theContent);
        t.setFont(Font.font("Arial", FontWeight.BOLD, 20));
        t.setFill(Color.WHITE);
        s.getChildren().add(t);
        GridPane.setFillHeight(s, true);
        GridPane.setFillWidth(s, true);
        return s;
    }
}
