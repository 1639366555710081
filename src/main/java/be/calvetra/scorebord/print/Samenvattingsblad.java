/*
 * Builds a one-page landscape summary sheet as a JavaFX GridPane with a header of logos and match
 * data, and two mirrored team blocks starting at columns 0 and 10. Each block has one row per
 * Match, followed by team totals, an optional remark row, signature boxes and a sponsor logo.
 * buildContent must store the model in myModel before printSpeler runs, because printSpeler reads
 * it to decide whether to print match points. Per-match points come from the static
 * bepaalMatchPunten, which switches between two scoring schemes through
 * isKaderOfVrijHoogInAntwerpen. The row constraints are added in the same order as the rows that
 * the print helpers fill.
 */
package be.calvetra.scorebord.print;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.domain.BiljartEnum;
import be.calvetra.scorebord.domain.BiljartGemiddelden;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.FederatieHelper;
import be.calvetra.scorebord.domain.LevelEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchPunten;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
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
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

import org.apache.commons.lang.StringUtils;

public class Samenvattingsblad implements IPrintableDocument {

    /**
     * Used as points per centimetre to size the columns, e.g. 5 * CM = 141.15.
     */
    private static final double CM = 28.23;
    /**
     * Read once when the object is built; it supplies the club name in the header and the copy
     * count.
     */
    private Settings settings = StateUtil.getSettings();
    /**
     * Set at the start of buildContent and read later by printSpeler; it holds the model of the
     * last build.
     */
    private MatchModel myModel;
    @Override
    public List<PrintPage> buildContent(MatchModel aModel,Match aMatch) {
        
        myModel = aModel;

        GridPane root = new GridPane();

        root.setSnapToPixel(true);

        ColumnConstraints cc1 = new ColumnConstraints();
        cc1.setMaxWidth(5 * CM);
        cc1.setMinWidth(5 * CM);
        cc1.setHalignment(HPos.CENTER);
        ColumnConstraints cc2 = new ColumnConstraints();
        cc2.setMaxWidth(1.6 * CM);
        cc2.setMinWidth(1.6 * CM);
        cc2.setHalignment(HPos.CENTER);
        ColumnConstraints cc3 = new ColumnConstraints();
        cc3.setMaxWidth(0.8 * CM);
        cc3.setMinWidth(0.8 * CM);
        cc3.setHalignment(HPos.CENTER);
        ColumnConstraints cc4 = new ColumnConstraints();
        cc4.setMaxWidth(0.4 * CM);
        cc4.setMinWidth(0.4 * CM);
        cc4.setHalignment(HPos.CENTER);
        // Each team block has 8 columns, with two narrow gap columns between them, so the right
        // block starts at column 10. One block is 5 + 2 * 1.6 + 5 * 0.8 = 12.2 cm, and the whole
        // width is 25.2 cm, about 711 points.
        root.getColumnConstraints().addAll(cc1,cc2,cc3, cc3, cc3, cc2, cc3, cc3);
        root.getColumnConstraints().addAll(cc4,cc4);
        root.getColumnConstraints().addAll(cc1,cc2,cc3, cc3, cc3, cc2, cc3, cc3);

        RowConstraints rc = new RowConstraints();
        rc.setMaxHeight(45);
        rc.setMinHeight(45);
        rc.setValignment(VPos.CENTER);

        RowConstraints rc2 = new RowConstraints();
        rc2.setValignment(VPos.CENTER);

        RowConstraints rc3 = new RowConstraints();
        rc3.setValignment(VPos.CENTER);

        // With a remark the regular and spacer rows shrink from 25/14 to 22/12, which leaves room
        // for the extra remark rows.
        if (StringUtils.isBlank(aModel.getOpmerking())) {
            rc2.setMaxHeight(25);
            rc2.setMinHeight(25);
            rc3.setMaxHeight(14);
            rc3.setMinHeight(14);
        } else {
            rc2.setMaxHeight(22);
            rc2.setMinHeight(22);
            rc3.setMaxHeight(12);
            rc3.setMinHeight(12);
        }

        // Rows 0 to 6 are two 45-point header rows, the date row, a spacer, the team name row, a
        // spacer and the column-title row.
        root.getRowConstraints().addAll(rc, rc, rc2, rc3, rc2, rc3, rc2);

        // One row per match from row 7 on; skipped matches also keep their row, because i still
        // advances for them.
        for (int i = 0; i < aModel.getMatches().size(); i++) {
            root.getRowConstraints().add(rc2);
        }

        // Without a remark the rows after the matches are totals, a spacer, a two-row signature
        // box, a spacer, the sponsor logo and the footer text. With a remark, a remark row and a
        // spacer come before the signature box.
        if (StringUtils.isBlank(aModel.getOpmerking())) {
            root.getRowConstraints().addAll(rc2, rc3, rc, rc2, rc3, rc,rc3);
        } else {
            root.getRowConstraints().addAll(rc2, rc3, rc2, rc3, rc, rc2, rc3, rc, rc3);
        }

        ImageView iv = new ImageView(ScoreBord.CLUB_LOGO_PRINT);
        iv.setFitWidth(100);
        iv.setPreserveRatio(true);
        iv.setSmooth(true);

        int theRow = 0;
        // The club logo spans columns 0 to 1 and rows 0 to 2.
        root.add(iv, 0, theRow, 2, 3);

        Text t = new Text(settings.getClub());
        t.setFont(Font.font("Arial", FontWeight.BOLD, 30));
        root.add(t, 1, theRow, 13, 1);
        StackPane s = new StackPane();
        // An empty StackPane takes the same cell as the club name.
        root.add(s, 1, theRow, 13, 1);
        theRow++;
        // Reads the discipline of the first match for BWM, so at least one match must exist for
        // that type.
        root.add(buildBorderedCell("", Txt.get("SAMENVATTINGSBLAD")+" "+MatchTypeEnum.descriptionFor(aModel.getType())+" "+(aModel.getType()==MatchTypeEnum.BWM?Txt.get(aModel.getMatches().get(0).getDiscipline().toString()):""), 14, "1 1 1 1; -fx-border-insets: 6 0 6 0"), 1, theRow, 13, 1);
        // For these six types the row holds only the date and the match id, 38 spaces apart. Other
        // types put the division and series between them, with 15-space gaps.
        if (aModel.getType()==MatchTypeEnum.ALEXIS || aModel.getType() ==MatchTypeEnum.MIXTE || aModel.getType()==MatchTypeEnum.CLASSICS || aModel.getType() == MatchTypeEnum.ACHTERVOLGING_2 || aModel.getType() == MatchTypeEnum.ACHTERVOLGING_3 || aModel.getType() == MatchTypeEnum.ACHTERVOLGING_4) {
            root.add(buildBorderedCell("", aModel.getDatum() + StringUtils.repeat(" ", 38) + aModel.getMatchId(), 14, "1 1 1 1"), 1, 2, 13, 1);
        } else {
            root.add(buildBorderedCell("", aModel.getDatum() + StringUtils.repeat(" ", 15) + Txt.get("AFD:") + " " + aModel.getAfdeling() + " " + aModel.getReeks() + StringUtils.repeat(" ", 15) + aModel.getMatchId(), 14, "1 1 1 1"), 1, 2, 13, 1);
        }
        // The federation logo covers columns 13 to 18 of the header rows. The gif must be on the
        // classpath, because getResource returns null otherwise and toExternalForm would then
        // throw.
        if (FederatieHelper.isKBBB && aModel.getNiveau() != LevelEnum.Club) {
            iv = new ImageView(new Image(Samenvattingsblad.class.getResource("/kbbb.gif").toExternalForm()));
            iv.setFitHeight(100);
            iv.setPreserveRatio(true);
            iv.setSmooth(true);
            root.add(iv, 13, 0, 6, 3);
        }

        // The team name goes at row 4, columns aCol to aCol+4, and the number at aCol+5 to aCol+6.
        printPloeg(root, 0, aModel.getThuisNaam(), aModel.getThuisNr());
        printPloeg(root, 10, aModel.getBezoekersNaam(), aModel.getBezoekersNr());

        printTitels(root, 0);
        printTitels(root, 10);

        //Bereken de scores
        int theTotScoreThuis = 0;
        // These totals run over all matches; points are doubles because the Antwerp scheme yields
        // fractions such as 6.666.
        int theTotBrtThuis = 0;
        double theTotPtnThuis = 0;
        int theTotTspThuis = 0;
        int theTotScoreBezoekers = 0;
        int theTotBrtBezoekers = 0;
        double theTotPtnBezoekers = 0;
        int theTotTspBezoekers = 0;
        int i = 0;
        for (Match m : aModel.getMatches()) {
            // A match whose licentie1 is "-1" adds nothing to the totals and prints nothing, but
            // it still uses up a row.
            if (m.getLicentie1().equals("-1")) {
                i++;
                continue;
            }
            List<Integer> theBeurtenThuis = m.getBeurten1();
            List<Integer> theBeurtenBezoekers = m.getBeurten2();
            int theScoreThuis = 0;
            int theHRThuis = 0;
            // The score is the sum of the series and HR the largest one, and HR stays 0 for an
            // empty list. For example, [3, 0, 5] gives score 8, HR 5 and 3 beurten.
            for (Integer serie : theBeurtenThuis) {
                if (serie > theHRThuis) {
                    theHRThuis = serie;
                }
                theScoreThuis += serie;
            }
            theTotScoreThuis += theScoreThuis;
            theTotTspThuis += m.getTeSpelen1();
            theTotBrtThuis += m.getBeurten1().size();

            int theScoreBezoekers = 0;
            int theHRBezoekers = 0;
            for (Integer serie : theBeurtenBezoekers) {
                if (serie > theHRBezoekers) {
                    theHRBezoekers = serie;
                }
                theScoreBezoekers += serie;
            }
            theTotScoreBezoekers += theScoreBezoekers;
            theTotTspBezoekers += m.getTeSpelen2();
            theTotBrtBezoekers += m.getBeurten2().size();
            // Points are worked out from the scores just summed, not from stored totals.
            MatchPunten theMatchPunten = bepaalMatchPunten(m, theScoreThuis, theScoreBezoekers,aModel);
            double thePtnThuis = theMatchPunten.thuisPtn;
            double thePtnBezoekers =theMatchPunten.bezoekerPtn;
            theTotPtnThuis += thePtnThuis;
            theTotPtnBezoekers += thePtnBezoekers;


            // Match i is printed at row 7 + i, directly below the title row 6.
            printSpeler(root, 0, 7 + i, m.getNaam1(), m.getLicentie1(), m.getTeSpelen1(), m.isFF1(),theScoreThuis, theBeurtenThuis.size(), theHRThuis, thePtnThuis, m.getDiscipline());
            printSpeler(root, 10, 7 + i, m.getNaam2(), m.getLicentie2(), m.getTeSpelen2(), m.isFF2(),theScoreBezoekers, theBeurtenBezoekers.size(), theHRBezoekers, thePtnBezoekers, m.getDiscipline());

            i++;
        }

        // This is the first row after the last match row, skipped ones included.
        theRow = 7 + i;
        // For the achtervolging types the summed match points are turned into a team result. Equal
        // totals give 1 each and the higher side gets 2, so 7.4 against 9.1 becomes 0 and 2.
        if(myModel.getType() == MatchTypeEnum.ACHTERVOLGING_2 || myModel.getType() == MatchTypeEnum.ACHTERVOLGING_3 || myModel.getType() == MatchTypeEnum.ACHTERVOLGING_4){
            if(theTotPtnThuis == theTotPtnBezoekers){
                theTotPtnThuis = 1;
                theTotPtnBezoekers = 1;
            }else if(theTotPtnThuis > theTotPtnBezoekers){
                theTotPtnThuis = 2;
                theTotPtnBezoekers = 0;
            }else if(theTotPtnThuis < theTotPtnBezoekers){
                theTotPtnThuis = 0;
                theTotPtnBezoekers = 2;
            }
        
        }
        // The team averages use the first match's discipline for the whole team.
        printPloegTotaal(aModel, root, 0, theRow, theTotScoreThuis, theTotBrtThuis,aModel.getMatches().get(0).getDiscipline(), theTotTspThuis);
        printPloegTotaal(aModel, root, 10, theRow, theTotScoreBezoekers, theTotBrtBezoekers,aModel.getMatches().get(0).getDiscipline(), theTotTspBezoekers);

        // Skips the totals row and the spacer after it.
        theRow += 2;

        if (StringUtils.isNotBlank(aModel.getOpmerking())) {
            printOpmerking(root, theRow, aModel.getOpmerking());
            theRow += 2;
        }

        printHandtekening(root, 0, theRow, theTotPtnThuis);
        printHandtekening(root, 10, theRow, theTotPtnBezoekers);

        // Skips the two signature rows and the spacer below them.
        theRow += 3;

        iv = new ImageView(ScoreBord.SPONSOR_LOGO_PRINT);
        // 711 matches the full column width of 25.2 * CM, about 711.4, so the logo fills the page
        // width.
        iv.setFitWidth(711);
        iv.setPreserveRatio(true);
        iv.setSmooth(true);

        root.add(iv, 0, theRow, 18, 1);

        // The frames are added last, over the cells. The second frame runs from the title row 6
        // through the totals row, which is 2 + size rows.
        printPloegKader(root, 0, aModel.getMatches().size());
        printPloegKader(root, 10, aModel.getMatches().size());

        theRow++;

        root.add(PrintUtil.getCalvetraText(), 0, theRow, 18, 1);

        PrintPage thePage = new PrintPage();
        thePage.setNode(root);

        thePage.setJobName(getJobName(aModel));

        // The sheet always fits on a single page.
        return Arrays.asList(thePage);

    }
    
    private String getJobName(MatchModel aModel){
        // For these three types the job name has no discipline; otherwise it takes the first
        // match's discipline. Both forms end with the two team names joined by "-".
        if (aModel.getType()==MatchTypeEnum.ALEXIS || aModel.getType() ==MatchTypeEnum.MIXTE || aModel.getType()==MatchTypeEnum.CLASSICS) {
            return "Samenvattingsblad_"+PrintUtil.buildDocId(aModel)+"_"+aModel.getThuisNaam()+"-"+aModel.getBezoekersNaam();
        } else {
            return "Samenvattingsblad_"+PrintUtil.buildDocId(aModel)+"_"+aModel.getMatches().get(0).getDiscipline()+"_"+aModel.getThuisNaam()+"-"+aModel.getBezoekersNaam();
        }
    }

    @Override
    public PageOrientation getOrientation() {
        return PageOrientation.LANDSCAPE;
    }

    @Override
    public int getNumCopies() {
        // The copy count comes from the settings read when this object was built.
        return settings.getAantalAfdrukken();
    }

    /**
     * Cell ids get suffix 1 for the block at column 0 and suffix 2 for the other block. For
     * ALEXIS, MIXTE and CLASSICS the cells keep those ids but show only a space.
     */
    private void printPloegTotaal(MatchModel aModel,GridPane aRoot, int aCol, int aRow, int aTotScore, int aTotBrt,DisciplineEnum aDiscipline, int aTotTsp) {

        if (aModel.getType() == MatchTypeEnum.ALEXIS || aModel.getType() ==MatchTypeEnum.MIXTE || aModel.getType()==MatchTypeEnum.CLASSICS) {
            aRoot.add(buildBorderedCell("", " ", 10, "1 0 0 0"), aCol,aRow, 3, 1);
            aRoot.add(buildBorderedCell("tot" + (aCol == 0 ? "1" : "2"), " ", 10, "1 0 0 0"), aCol + 3, aRow);
            aRoot.add(buildBorderedCell("brt" + (aCol == 0 ? "1" : "2"), " ", 10, "1 0 0 0"), aCol + 4, aRow);
            aRoot.add(buildBorderedCell("gem" + (aCol == 0 ? "1" : "2"), " ", 10, "1 0 0 0"), aCol + 5, aRow);
            aRoot.add(buildBorderedCell("", " ", 10, "1 0 0 0"), aCol + 6, aRow);
            aRoot.add(buildBorderedCell("ptn" + (aCol == 0 ? "1" : "2"), " ", 10, "1 0 0 0"), aCol + 7, aRow);
        } else {
            // For achtervolging the label spans only two columns, so column aCol+2, under the Tsp
            // title, can show the team's total tsp.
            if (aModel.getType() == MatchTypeEnum.ACHTERVOLGING_2 || aModel.getType() == MatchTypeEnum.ACHTERVOLGING_3 || aModel.getType() == MatchTypeEnum.ACHTERVOLGING_4) {
               aRoot.add(buildBorderedCell("", Txt.get("PLOEGTOTAAL"), 10, "1 0 0 0"), aCol, aRow, 2, 1);
               aRoot.add(buildBorderedCell("tottsp" + (aCol == 0 ? "1" : "2"),aTotTsp+"", 10, "1 0 0 0"), aCol + 2,aRow);
            } else {
                aRoot.add(buildBorderedCell("", Txt.get("PLOEGTOTAAL"), 10, "1 0 0 0"), aCol, aRow, 3, 1);
            }
            aRoot.add(buildBorderedCell("tot" + (aCol == 0 ? "1" : "2"), "" + aTotScore, 10, "1 0 0 0"), aCol + 3, aRow);
            aRoot.add(buildBorderedCell("brt" + (aCol == 0 ? "1" : "2"), "" + aTotBrt, 10, "1 0 0 0"), aCol + 4, aRow);
            // With zero beurten the average stays blank, since it would divide by zero.
            if (aTotBrt == 0) {
                aRoot.add(buildBorderedCell("gem" + (aCol == 0 ? "1" : "2"), "", 10, "1 0 0 0"), aCol + 5, aRow);
            } else {
                aRoot.add(buildBorderedCell("gem" + (aCol == 0 ? "1" : "2"), BiljartGemiddelden.bereken(aTotScore, aTotBrt,aDiscipline), 10, "1 0 0 0"), aCol + 5, aRow);
            }

            if(aModel.getType() == MatchTypeEnum.ACHTERVOLGING_2 || aModel.getType() == MatchTypeEnum.ACHTERVOLGING_3 || aModel.getType() == MatchTypeEnum.ACHTERVOLGING_4){
                // The percentage is score * 100 / (tsp * beurten), rounded HALF_UP to 2 decimals.
                // For example, 90 * 100 / (30 * 5) = 60.00. When the denominator is zero, columns
                // 6 and 7 get no cells.
                BigDecimal theNoemer = new BigDecimal(aTotTsp+"").multiply(new BigDecimal(aTotBrt+""));
                if (theNoemer.compareTo(BigDecimal.ZERO)!=0) {
                    BigDecimal thePercent = new BigDecimal(aTotScore + "").multiply(new BigDecimal("100")).divide(theNoemer, 2,RoundingMode.HALF_UP);
                    aRoot.add(buildBorderedCell("", " ", 10, "1 0 0 0"), aCol + 6, aRow);
                    // String.format uses the default locale, so the decimal separator follows it.
                    aRoot.add(buildBorderedCell("perc" + (aCol == 0 ? "1" : "2"), String.format("%.2f",thePercent) , 10, "1 0 0 0"), aCol + 7, aRow);
                }
            }else{
                // Other types leave the ptn cell empty in this row.
                aRoot.add(buildBorderedCell("", " ", 10, "1 0 0 0"), aCol + 6, aRow);
                aRoot.add(buildBorderedCell("ptn" + (aCol == 0 ? "1" : "2"), "", 10, "1 0 0 0"), aCol + 7, aRow);
            }

        }
    }

    private void printPloegKader(GridPane aRoot, int aCol, int aSize) {

        StackPane s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1;");
        // The first frame surrounds the team name row 4 across the block's 8 columns.
        aRoot.add(s, aCol, 4, 8, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1;");
        aRoot.add(s, aCol, 6, 8, 2 + aSize);
    }

    private void printHandtekening(GridPane aRoot, int aCol, int aRow, double aTotPtn) {
        StackPane s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1;");
        Text t = new Text(Txt.get("HANDTEKENING"));
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 15));
        s.getChildren().add(t);
        StackPane.setAlignment(t, Pos.TOP_CENTER);
        // A bordered two-row box across the block with its text at the top centre; the points cell
        // then sits over its right three columns.
        aRoot.add(s, aCol, aRow, 8, 2);
        // "###.###" prints up to three decimals without trailing zeros: 7.4 gives "7.4" and 2.0
        // gives "2".
        aRoot.add(buildBorderedCell((aCol == 0 ? "mp1" : "mp2"), new DecimalFormat("###.###").format(aTotPtn), 26, "0 0 1 1"), aCol + 5, aRow, 3, 1);
    }

    /**
     * Public and static; it spans all 18 columns, on a yellow background.
     */
    public static void printOpmerking(GridPane aRoot, int aRow, String anOpmerking) {
        StackPane s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1; -fx-background-color:yellow;");
        Text t = new Text(Txt.get("Opmerking") + " : " + anOpmerking);
        t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
        s.getChildren().add(t);
        StackPane.setAlignment(t, Pos.CENTER_LEFT);
        aRoot.add(s, 0, aRow, 18, 1);
    }

    private void printPloeg(GridPane aRoot, int aCol, String aNaam, String aNr) {
        Text t = new Text(aNaam);
        t.setFont(Font.font("Arial", FontWeight.BOLD, 14));
        aRoot.add(t, aCol, 4, 5, 1);
        t = new Text(aNr);
        t.setFont(Font.font("Arial", FontWeight.BOLD, 14));
        aRoot.add(t, aCol + 5, 4, 2, 1);
    }

    private void printTitels(GridPane aRoot, int aCol) {
        // aCol++ moves across the block's eight columns; the last title is blank.
        aRoot.add(buildBorderedCell("", Txt.get("Speler"), 10, "0 0 1 0"), aCol++, 6);
        aRoot.add(buildBorderedCell("", "Lic", 10, "0 0 1 0"), aCol++, 6);
        aRoot.add(buildBorderedCell("", Txt.get("Tsp"), 10, "0 0 1 0"), aCol++, 6);
        aRoot.add(buildBorderedCell("", Txt.get("Ptn"), 10, "0 0 1 0"), aCol++, 6);
        aRoot.add(buildBorderedCell("", Txt.get("Brt"), 10, "0 0 1 0"), aCol++, 6);
        aRoot.add(buildBorderedCell("", Txt.get("Gem"), 10, "0 0 1 0"), aCol++, 6);
        aRoot.add(buildBorderedCell("", Txt.get("HR "), 10, "0 0 1 0"), aCol++, 6);
        aRoot.add(buildBorderedCell("", "   ", 10, "0 0 1 0"), aCol++, 6);
    }

    private void printSpeler(GridPane aRoot, int aCol, int aRow, String aNaam, String aLicentie, int aTeSpelen,boolean isFF, int aScore, int aBrt, int aHR, double aPtn, DisciplineEnum aDiscipline) {
        Text t = new Text(aNaam);
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        aRoot.add(t, aCol++, aRow);
        t = new Text(aLicentie);
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        aRoot.add(t, aCol++, aRow);
        // Tsp stays blank when licentie is "0" or the isFF flag is set.
        if ("0".equals(aLicentie)||isFF) {
            t = new Text("");
        } else {
            t = new Text("" + aTeSpelen);
        }
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        aRoot.add(t, aCol++, aRow);
        // The score goes in the fourth column, under the "Ptn" title.
        t = new Text("" + aScore);
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        aRoot.add(t, aCol++, aRow);
        t = new Text("" + aBrt);
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        aRoot.add(t, aCol++, aRow);
        // With zero beurten the average is left blank instead of dividing by zero.
        if (aBrt == 0) {
            t = new Text("");
        } else {
            t = new Text(BiljartGemiddelden.bereken(aScore, aBrt, aDiscipline));
        }
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        aRoot.add(t, aCol++, aRow);
        t = new Text("" + aHR);
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        aRoot.add(t, aCol++, aRow);
        // The match points go in the eighth, untitled column, and only for types other than
        // achtervolging.
        if ( myModel.getType()!=MatchTypeEnum.ACHTERVOLGING_2 && myModel.getType()!=MatchTypeEnum.ACHTERVOLGING_3 && myModel.getType()!=MatchTypeEnum.ACHTERVOLGING_4) {
            t = new Text(new DecimalFormat("###.###").format(aPtn));
            t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
            aRoot.add(t, aCol, aRow);
        }
    }

    /**
     * aBorderDescription holds CSS border widths in top, right, bottom, left order, so "0 0 1 0"
     * draws only a bottom line. The id is set only when it is non-empty.
     */
    private StackPane buildBorderedCell(String anId, String aText, int aSize, String aBorderDescription) {
        StackPane s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: " + aBorderDescription + ";");
        Label l = new Label(aText);
        if (anId.length() > 0) {
            l.setId(anId);
        }
        l.setFont(Font.font("Arial", FontWeight.BOLD, aSize));
        s.getChildren().add(l);
        return s;
    }

    public static MatchPunten bepaalMatchPunten(Match aMatch, int theScoreThuis, int theScoreBezoekers,MatchModel aModel) {
        MatchPunten m = new MatchPunten();

        // Needs a non-null match id, because isKaderOfVrijHoogInAntwerpen calls startsWith on it.
        if(isKaderOfVrijHoogInAntwerpen(aModel.getMatchId())){
            // The beurten count comes only from the first player's list.
            int aantalBeurten = aMatch.getBeurten1().size();

            // On a Klein230 table, counts of 8 to 15 drop by one and exactly 16 drops by two;
            // counts above 16 stay unchanged.
            if(StateUtil.getSettings().getBiljart() == BiljartEnum.Klein230 && aantalBeurten >= 8){
                if(aantalBeurten<16){
                    aantalBeurten--;
                }else if(aantalBeurten == 16){
                    aantalBeurten-=2;
                }
            }

            // Side 1 is checked first, so when both sides have licentie "0" or isFF, the Bezoekers
            // side gets the 8.
            if ("0".equals(aMatch.getLicentie1())||aMatch.isFF1()) {
                m.bezoekerPtn = 8;
            } else if ("0".equals(aMatch.getLicentie2())||aMatch.isFF2()) {
                m.thuisPtn = 8;
            } else if (theScoreThuis == aMatch.getTeSpelen1() && theScoreBezoekers == aMatch.getTeSpelen2()) {
                // A finished match is worth 10 minus 0.2 per beurt after the first; for example,
                // 11 beurten gives 10 - 10 * 0.2 = 8.0.
                double theMatchPtn = 10 - (aantalBeurten - 1) * 0.2;
                m.thuisPtn = theMatchPtn;
                m.bezoekerPtn = theMatchPtn;
            } else if (theScoreThuis == aMatch.getTeSpelen1()) {
                double theMatchPtn = 10 - (aantalBeurten - 1) * 0.2;
                m.thuisPtn = theMatchPtn;
                // The side that did not finish gets a share in proportion to its score, truncated.
                // For example, 8.0 * 45 / 60 = 6.0.
                m.bezoekerPtn = afkappenOp3Decimalen(theMatchPtn * theScoreBezoekers / aMatch.getTeSpelen2());
            } else if (theScoreBezoekers == aMatch.getTeSpelen2()) {
                double theMatchPtn = 10 - (aantalBeurten - 1) * 0.2;
                m.bezoekerPtn = theMatchPtn;
                m.thuisPtn = afkappenOp3Decimalen(theMatchPtn * theScoreThuis / aMatch.getTeSpelen1());
            } else if (aantalBeurten > 0) {
                m.thuisPtn = afkappenOp3Decimalen(7.0 * theScoreThuis / aMatch.getTeSpelen1());
                m.bezoekerPtn = afkappenOp3Decimalen(7.0 * theScoreBezoekers / aMatch.getTeSpelen2());
            }
            
        }else{
        
            // In the standard scheme a win gives 2 and a draw 1 each, with the same side-1-first
            // order for licentie "0" or isFF.
            if ("0".equals(aMatch.getLicentie1())||aMatch.isFF1()) {
                m.bezoekerPtn = 2;
            } else if ("0".equals(aMatch.getLicentie2())||aMatch.isFF2()) {
                m.thuisPtn = 2;
            } else if (theScoreThuis == aMatch.getTeSpelen1() && theScoreBezoekers == aMatch.getTeSpelen2()) {
                m.thuisPtn = 1;
                m.bezoekerPtn = 1;
            } else if (theScoreThuis == aMatch.getTeSpelen1()) {
                m.thuisPtn = 2;
            } else if (theScoreBezoekers == aMatch.getTeSpelen2()) {
                m.bezoekerPtn = 2;
            } else if (aMatch.getBeurten1().size() > 0) {
                // When neither side finished, the one with the higher percentage of tsp wins. For
                // example, 30/40 and 45/60 are both 75, so each side gets 1.
                double theProcThuis = (double) theScoreThuis / (double) aMatch.getTeSpelen1() * 100;
                double theProcBezoeker = (double) theScoreBezoekers / (double) aMatch.getTeSpelen2() * 100;
                if (theProcThuis > theProcBezoeker) {
                    m.thuisPtn = 2;
                } else if (theProcThuis == theProcBezoeker) {
                    m.thuisPtn = 1;
                    m.bezoekerPtn = 1;
                } else {
                    m.bezoekerPtn = 2;
                }
            }
        }
        return m;
    }
    public static boolean isKaderOfVrijHoogInAntwerpen(String aMatchId){
        // True only when the isBWMAntwerpen flag is set and the id starts with "VH" or "KA".
        return FederatieHelper.isBWMAntwerpen && (aMatchId.startsWith("VH") || aMatchId.startsWith("KA"));
    }

    private static double afkappenOp3Decimalen(double value) {
        // The int cast truncates toward zero, so 6.6666 becomes 6666 and then 6.666.
        return ((int) (value * 1000)) / 1000.0;
    }
}
