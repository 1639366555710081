/*
 * Builds one portrait print page that summarises a group of matches as a 13-column GridPane: two
 * mirrored six-column score tables separated by a narrow spacer column. buildContent picks the
 * player count, row height and row count from the number of matches, then fills the grid top to
 * bottom: a boxed header, score blocks from printBlok, signature boxes from printHandtekening, a
 * sponsor logo and a footer text. Each block row's set scores are recomputed from the raw turn
 * lists by getScore. The sizing values are static fields written by buildContent and read later by
 * getNumCopies, so call order matters and every instance shares them.
 */
package be.calvetra.scorebord.print;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.domain.BiljartEnum;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.FederatieHelper;
import be.calvetra.scorebord.domain.LevelEnum;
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
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.print.PageOrientation;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class SamenvattingsbladKegels implements  IPrintableDocument {

    /**
     * Scale factor for every column width given in centimetres, e.g. 4.4*CM gives a name column of
     * about 124.2 units.
     */
    private static final double CM           = 28.23;
    /**
     * Fetched once when the class is initialised and shared by every instance.
     */
    private static      Settings settings   = StateUtil.getSettings();
    /**
     * Written by buildContent and read by getNumCopies; until buildContent has run it stays 0.
     */
    private static      int      NUM_PLAYERS;
    private static      int      NUM_ROWS;
    private static     double ROW_HEIGHT;

    // ===========================================================
    // Public Methods
    // ===========================================================

    @Override
    public List<PrintPage> buildContent(MatchModel aModel, Match aMatch) {

        // The match count selects the layout: 3, 6 and 10 equal n*(n-1)/2 for n = 3, 4 and 5
        // players, and smaller rows are used as more blocks must fit.
        if(aModel.getMatches().size() == 3) {
            ROW_HEIGHT = 18;
            NUM_ROWS = 28;
            NUM_PLAYERS = 3;
        } else if(aModel.getMatches().size() == 6) {
            ROW_HEIGHT = 18;
            NUM_ROWS = 28;
            NUM_PLAYERS = 4;
        } else if(aModel.getMatches().size() == 10) {
            ROW_HEIGHT = 16;
            NUM_ROWS = 40;
            NUM_PLAYERS = 5;
        }
        else {
            ROW_HEIGHT = 13;
            NUM_ROWS = 52;
            NUM_PLAYERS = 6;
        }

        GridPane root = new GridPane();
        root.setSnapToPixel(true);

        ColumnConstraints cc1 = new ColumnConstraints();
        cc1.setMaxWidth(0.3*CM);
        cc1.setMinWidth(0.3*CM);
        cc1.setHalignment(HPos.CENTER);
        ColumnConstraints cc2 = new ColumnConstraints();
        cc2.setMaxWidth(1*CM);
        cc2.setMinWidth(1*CM);
        cc2.setHalignment(HPos.CENTER);
        ColumnConstraints cc3 = new ColumnConstraints();
        cc3.setMaxWidth(4.4*CM);
        cc3.setMinWidth(4.4*CM);
        cc3.setHalignment(HPos.LEFT);
        ColumnConstraints cc4 = new ColumnConstraints();
        cc4.setMaxWidth(0.8*CM);
        cc4.setMinWidth(0.8*CM);
        cc4.setHalignment(HPos.CENTER);
        // Columns 0-5 hold the left table (letter, licence, name, three set scores), column 6 is a
        // spacer, and columns 7-12 mirror the left table; the total is 16.5 times CM.
        root.getColumnConstraints().addAll(cc1,cc2,cc3,cc4,cc4,cc4,cc1,cc1,cc2,cc3,cc4,cc4,cc4);
        RowConstraints rc = new RowConstraints();
        rc.setMaxHeight(ROW_HEIGHT);
        rc.setMinHeight(ROW_HEIGHT);
        rc.setValignment(VPos.CENTER);
        // One RowConstraints instance is shared by all rows; rows past NUM_ROWS get no fixed
        // height.
        for(int i = 0 ; i < NUM_ROWS ; i++) {
            root.getRowConstraints().add(rc);
        }

        int theRow = 0;
        Text t = new Text(" ");
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
        // A blank text across all 13 columns reserves an empty top row.
        root.add(t, 0, theRow, 13, 1);

        theRow++;
        StackPane s = new StackPane();
        // The negative insets let the border reach a little past the four header rows it spans, so
        // it frames the logos as well as the text.
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1; -fx-border-insets: -2 0 -5 0;");
        root.add(s, 0, theRow, 13, 4);
        t = new Text("K.B.B.B. - F.R.B.B.");
        t.setFont(Font.font("Arial", FontWeight.BOLD, 14));
        root.add(t, 1, theRow, 11, 1);
        ImageView iv = new ImageView(ScoreBord.CLUB_LOGO_PRINT);
        iv.setFitHeight(45);
        iv.setPreserveRatio(true);
        iv.setSmooth(true);
        root.add(iv, 1, theRow, 1, 4);
        // The federation logo is shown only for the KBBB federation and for any level other than
        // Club; it fills columns 11-12.
        if(FederatieHelper.isKBBB && aModel.getNiveau() != LevelEnum.Club) {
            iv = new ImageView(new Image(SamenvattingsbladKegels.class.getResource("/kbbb.gif").toExternalForm()));
            iv.setFitHeight(45);
            iv.setPreserveRatio(true);
            iv.setSmooth(true);
            root.add(iv, 11, theRow, 2, 4);
        }

        theRow++;
        // The discipline comes from the first match, so all matches in the model are treated as
        // the same discipline.
        t = new Text(DisciplineEnum.descriptionFor(aModel.getMatches().get(0).getDiscipline()) + " " + BiljartEnum.descriptionFor(settings.getBiljart()));
        t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
        root.add(t, 1, theRow, 11, 1);

        theRow++;
        // The target is joined into the string before Txt.get, so the lookup key contains the
        // number itself.
        if(aModel.getMatches().get(0).getSetCount() == 1) {
            t = new Text(Txt.get("Matchen naar " + aModel.getMatches().get(0).getTeSpelen1() + " punten"));
        }
        else {
            t = new Text(Txt.get("2 winnende sets naar 60 punten"));
        }
        t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
        root.add(t, 1, theRow, 11, 1);
        theRow++;
        // The printed date is today, not a match date, formatted in the current Txt language with
        // Belgian country settings.
        t = new Text(new SimpleDateFormat("dd MMMM yyyy" , new Locale(Txt.taal, "BE")).format(new Date()) + "      " + settings.getClub());
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 12));
        root.add(t, 1, theRow, 11, 1);

        // Skips one row to leave a gap under the header box.
        theRow += 2;
        // Each printBlok call uses four rows and pairs two match indices side by side; -1 leaves
        // the right half empty, e.g. three players give blocks (0,1) and (2).
        theRow = printBlok(aModel, 0, 1, root,theRow);
        if(NUM_PLAYERS == 3) {
            theRow = printBlok(aModel, 2, -1, root,theRow);
        }
        else {
            theRow = printBlok(aModel, 2, 3, root,theRow);
            theRow = printBlok(aModel, 4, 5, root,theRow);
            if(NUM_PLAYERS > 4) {
                theRow = printBlok(aModel, 6, 7, root, theRow);
                theRow = printBlok(aModel, 8, 9, root, theRow);
                if(NUM_PLAYERS > 5) {
                    theRow = printBlok(aModel, 10, 11, root, theRow);
                    theRow = printBlok(aModel, 12, 13, root, theRow);
                    theRow = printBlok(aModel, 14, -1, root, theRow);
                }
            }
        }

        // Signature boxes are three rows tall and placed four rows apart; players are numbered as
        // getNaam expects.
        printHandtekening(aModel, root,theRow, 1, 2);
        theRow += 4;
        if(NUM_PLAYERS == 3) {
            printHandtekening(aModel, root,theRow, 3, -1);
            theRow += 4;
        }
        else {
            printHandtekening(aModel, root, theRow, 3, 4);
            theRow += 4;
            if (NUM_PLAYERS == 5) {
                // The post-increment passes the current row and then adds one, so together with
                // the next line the step is again four rows.
                printHandtekening(aModel, root, theRow++, 5, -1);
                theRow += 3;
            } else if (NUM_PLAYERS == 6) {
                printHandtekening(aModel, root, theRow++, 5, 6);
                theRow += 3;
            }
        }

        // Fewer than five players leave more free rows, so a different sponsor image gets an 8-row
        // span instead of 3.
        int theRowSpan = 3;
        if(NUM_PLAYERS > 4) {
            iv = new ImageView(ScoreBord.SPONSOR_LOGO_PRINT);
        }
        else {
            iv = new ImageView(ScoreBord.SPONSOR_LOGO_PRINT_WEDSTRIJDBLAD);
            theRowSpan+=5;
        }
        iv.setFitWidth(486);
        iv.setPreserveRatio(true);
        iv.setSmooth(true);
        root.add(iv, 0, theRow, 13, theRowSpan);

        theRow += theRowSpan;
        root.add(PrintUtil.getCalvetraText(), 0, theRow, 13, 1);

        PrintPage thePage = new PrintPage();
        thePage.setNode(root);
        thePage.setJobName(getJobName(aModel));
        return Arrays.asList(thePage);
    }

    private String getJobName(MatchModel aModel) {
        return "Samenvattingsblad_" + PrintUtil.buildDocId(aModel) + "_" + aModel.getMatches().get(0).getDiscipline();
    }

    @Override
    public PageOrientation getOrientation() {
        return PageOrientation.PORTRAIT;
    }

    @Override
    public int getNumCopies() {
        // One copy per player plus one, based on whatever NUM_PLAYERS the last buildContent call
        // set.
        return NUM_PLAYERS + 1;
    }

    /**
     * Draws up to two bordered name boxes on one row, the left over columns 0-5 and the right over
     * 7-12; a null name, such as from -1, leaves that side empty.
     */
    private static void printHandtekening(MatchModel aModel, GridPane root, int aRow, int aSpeler1,int aSpeler2) {
        String theNaam = getNaam(aModel, aSpeler1);
        if(theNaam != null) {
            StackPane s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1;");
            Text t = new Text("  " + theNaam);
            t.setFont(Font.font("Arial", FontWeight.BOLD, 13));
            s.getChildren().add(t);
            StackPane.setAlignment(t, Pos.TOP_LEFT);
            root.add(s, 0, aRow, 6, 3);
        }

        theNaam = getNaam(aModel, aSpeler2);
        if(theNaam != null) {
            StackPane s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1;");
            Text t = new Text("  " + theNaam);
            t.setFont(Font.font("Arial", FontWeight.BOLD, 13));
            s.getChildren().add(t);
            StackPane.setAlignment(t, Pos.TOP_LEFT);
            root.add(s, 7, aRow, 6, 3);
        }
    }

    /**
     * Players 1 and 2 are the two names of match 0, and players 3 to 6 are the second name of
     * matches 1 to 4; any other number returns null.
     */
    private static String getNaam(MatchModel aModel, int aSpeler) {
        if(aSpeler == 1) {
            return aModel.getMatches().get(0).getNaam1();
        }
        else if(aSpeler == 2) {
            return aModel.getMatches().get(0).getNaam2();
        }
        else if(aSpeler == 3) {
            return aModel.getMatches().get(1).getNaam2();
        }
        else if(aSpeler == 4) {
            return aModel.getMatches().get(2).getNaam2();
        }
        else if(aSpeler == 5) {
            return aModel.getMatches().get(3).getNaam2();
        }
        else if(aSpeler == 6) {
            return aModel.getMatches().get(4).getNaam2();
        }
        return null;
    }

    /**
     * Writes a header at aRow, player A at aRow+1 and player B at aRow+2, then returns aRow+4 so
     * one blank row separates consecutive blocks.
     */
    private static int printBlok(MatchModel aModel, int aMatch1, int aMatch2, GridPane root, int aRow) {
        // The header starts one column right of the player rows, since the letter column has no
        // header cell.
        printBlokTitel(root, aRow, 1);
        printBlokSpeler(root, aRow+1, 0, "A", aModel.getMatches().get(aMatch1), 1);
        printBlokSpeler(root, aRow+2,0, "B", aModel.getMatches().get(aMatch1), 2);
        // Cells only draw top and left borders, so this bottom border across the six columns
        // closes the table.
        StackPane s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 0;");
        root.add(s, 0, aRow + 2, 6, 1);

        if(aMatch2 != -1) {
            printBlokTitel(root, aRow, 8);
            printBlokSpeler(root, aRow + 1, 7, "A", aModel.getMatches().get(aMatch2), 1);
            printBlokSpeler(root, aRow + 2, 7, "B", aModel.getMatches().get(aMatch2), 2);
            s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 0;");
            root.add(s, 7, aRow + 2, 6, 1);
        }
        aRow += 4;
        return aRow;
    }

    /**
     * Fills six adjacent cells from aCol: letter, licence, name and three set scores; aSpeler 1
     * reads the first player's fields, any other value the second's.
     */
    private static void printBlokSpeler(GridPane root, int aRow, int aCol, String aLetter, Match aMatch, int aSpeler) {
        Text t = new Text(aLetter);
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 9));
        root.add(t, aCol, aRow, 1, 1);
        // Each bordered StackPane is added after its Text, sitting over the same cell and drawing
        // only its lines; the last cell of the row also draws a right border.
        StackPane s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
        root.add(s, aCol, aRow, 1, 1);

        t = new Text(aSpeler == 1 ? aMatch.getLicentie1() : aMatch.getLicentie2());
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
        root.add(t, aCol+1, aRow, 1, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
        root.add(s, aCol+1, aRow, 1, 1);

        t = new Text(" " + (aSpeler == 1 ? aMatch.getNaam1():aMatch.getNaam2()));
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 8));
        root.add(t, aCol+2, aRow, 1, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
        root.add(s, aCol+2, aRow, 1, 1);

        t = new Text(getScore(aMatch,aSpeler, 0));
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 9));
        root.add(t, aCol+3, aRow, 1, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
        root.add(s, aCol+3, aRow, 1, 1);

        t = new Text(getScore(aMatch,aSpeler, 1));
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 9));
        root.add(t, aCol+4, aRow, 1, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
        root.add(s, aCol+4, aRow, 1, 1);

        t = new Text(getScore(aMatch,aSpeler, 2));
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 9));
        root.add(t, aCol+5, aRow, 1, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 0 1;");
        root.add(s, aCol+5, aRow, 1, 1);
    }

    /**
     * Returns blank for a set that does not exist; otherwise sums both turn lists, e.g. turns [5,
     * -2, 3] and [4] give 8 for player 1 and 2 + 4 = 6 for player 2.
     */
    private static String getScore(Match aMatch, int aSpeler, int aSet) {
        if(aSet >= aMatch.getSets().size()) {
            return "";
        }
        int thePtn1 = 0;
        int thePtn2 = 0;
        // negative turns count as points for the opponent
        for(int i : aMatch.getSets().get(aSet).getBeurten1()) {
            if(i > 0) {
                thePtn1 += i;
            }
            else {
                thePtn2 -= i;
            }
        }
        for(int i : aMatch.getSets().get(aSet).getBeurten2()) {
            if(i > 0) {
                thePtn2 += i;
            }
            else {
                thePtn1 -= i;
            }
        }
        // A set with no points at all prints blank rather than 0, so unplayed sets look empty.
        if(thePtn1 + thePtn2 == 0) {
            return "";
        }
        else {
            return "" + (aSpeler == 1 ? thePtn1 : thePtn2);
        }
    }

    /**
     * Draws five shaded header cells (licence, name, three sets) from aCol, with only the last
     * cell closing the row on the right.
     */
    private static void printBlokTitel(GridPane root, int aRow, int aCol) {
        Text t = new Text("  " + Txt.get("Licnr:"));
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 9));
        root.add(t, aCol, aRow, 1, 1);
        StackPane s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
        root.add(s, aCol, aRow, 1, 1);

        t = new Text("  " + Txt.get("Naam"));
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 9));
        root.add(t, aCol+1, aRow, 1, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
        root.add(s, aCol+1, aRow, 1, 1);

        t = new Text(" Set1");
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 9));
        root.add(t, aCol+2, aRow, 1, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
        root.add(s, aCol+2, aRow, 1, 1);

        t = new Text(" Set2");
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 9));
        root.add(t, aCol+3, aRow, 1, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
        root.add(s, aCol+3, aRow, 1, 1);

        t = new Text(" Set3");
        t.setFont(Font.font("Arial", FontWeight.NORMAL, 9));
        root.add(t, aCol+4, aRow, 1, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
        root.add(s, aCol+4, aRow, 1, 1);
    }
}
