/*
 * Lays out a one-page portrait match sheet as a JavaFX GridPane. The top holds logos, a title and
 * a discipline line. Below come up to three player blocks, each listing six shot types with one
 * value per type, and then a sponsor logo and footer text. buildContent sets fixed column and row
 * constraints, then places nodes row by row using a running row counter, calling printBlok once
 * per player. printBlok stacks bordered StackPanes over the cells to draw each block's outline.
 */
package be.calvetra.scorebord.print;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.domain.BiljartEnum;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.FederatieHelper;
import be.calvetra.scorebord.domain.LevelEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.print.PageOrientation;
import javafx.scene.Node;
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

public class WedstrijdbladPanache implements IPrintableDocument {
    /**
     * Labels for the six rows of a player block; printBlok shows entry i-1 on row i, so this order
     * must match the order of the values in each beurten list.
     */
    private String[] types = {"Direct", "Van rood", "1-band", "2-band", "3-band", "Bricole"};

    @Override
    public List<PrintPage> buildContent(MatchModel aModel, Match aMatch) {
        List<PrintPage> thePages = new ArrayList<PrintPage>();
        // The sheet always fits on one page, so the list holds exactly the page built with start
        // index 0 and the last-sheet flag set.
        thePages.add(buildContent(aModel, aMatch, 0, true));
        return thePages;
    }

    /**
     * Builds one page. The three player blocks come from aMatch.
     */
    public PrintPage buildContent(final MatchModel aModel, final Match aMatch, int aStartIndex, boolean isLaatsteBlad) {

        GridPane root = new GridPane();
        root.setSnapToPixel(true);

        // Fixing both min and max width stops the columns from stretching, so the grid stays
        // exactly as wide as the sponsor logo fitted below.
        ColumnConstraints cc = new ColumnConstraints(); // 486 / 18 = 27
        cc.setMaxWidth(27);
        cc.setMinWidth(27);
        cc.setHalignment(HPos.CENTER);
        for (int i = 0; i < 18; i++) {
            root.getColumnConstraints().addAll(cc);
        }

        RowConstraints rc = new RowConstraints();
        rc.setValignment(VPos.CENTER);
        rc.setMaxHeight(56);
        rc.setMinHeight(56);

        RowConstraints rcTekstGroot = new RowConstraints();
        rcTekstGroot.setValignment(VPos.CENTER);

        RowConstraints rcTekstKlein = new RowConstraints();
        rcTekstKlein.setValignment(VPos.CENTER);
        rcTekstKlein.setMaxHeight(11.97);
        rcTekstKlein.setMinHeight(11.97);

        RowConstraints rcLogos = new RowConstraints();
        rcLogos.setValignment(VPos.CENTER);
        rcLogos.setMaxHeight(145);
        rcLogos.setMinHeight(145);

        RowConstraints rcHandtekeningen = new RowConstraints();
        rcHandtekeningen.setValignment(VPos.CENTER);

        rcTekstGroot.setMaxHeight(20);
        rcTekstGroot.setMinHeight(20);

        rcHandtekeningen.setMaxHeight(80);
        rcHandtekeningen.setMinHeight(80);

        // Row plan: two 56 px header rows, then three blocks of eight 20 px rows (name, six shot
        // types, spacer) covering rows 2 to 25, then the logo row 26 and the footer row 27.
        root.getRowConstraints().addAll(rc, rc);
        for (int i = 0; i < 3; i++) {
            root.getRowConstraints().add(rcTekstGroot);
            for (int j = 0; j < 6; j++) {
                root.getRowConstraints().add(rcTekstGroot);
            }
            root.getRowConstraints().add(rcTekstGroot);
        }

        root.getRowConstraints().addAll(rcLogos,       // logos
                rcTekstKlein);  // powered by calvetra

        int r = 0;

        ImageView iv = new ImageView(ScoreBord.CLUB_LOGO_PRINT);
        iv.setFitWidth(100);
        iv.setPreserveRatio(true);
        iv.setSmooth(true);
        root.add(iv, 0, r, 5, 2);

        // The federation logo takes the rightmost five columns, 13 to 17, mirroring the club logo
        // on the left, and appears only for non-club levels when the KBBB flag is set.
        if (FederatieHelper.isKBBB && aModel.getNiveau() != LevelEnum.Club) {
            iv = new ImageView(new Image(WedstrijdbladPanache.class.getResource("/kbbb.gif").toExternalForm()));
            iv.setFitHeight(100);
            iv.setPreserveRatio(true);
            iv.setSmooth(true);
            root.add(iv, 13, 0, 5, 2);
        }

        String theTitel = Txt.get("Wedstrijd");
        if (aModel.getMatchId() != null && aModel.getMatchId().trim().length() > 0) {
            String theMatchId = aModel.getMatchId().trim();
            // With several matches, a 1-based position is appended: for matches [A-B, C-D] and
            // aMatch C-D, id "X" becomes "X-2". If no names match, the index ends at size+1.
            if (aModel.getMatches().size() > 1) {
                int theMatchIndex = 1;
                for (Match theMatch : aModel.getMatches()) {
                    if (theMatch.getNaam1().equals(aMatch.getNaam1()) && theMatch.getNaam2().equals(aMatch.getNaam2())) {
                        break;
                    }
                    theMatchIndex++;
                }
                theMatchId += "-" + theMatchIndex;
            }
            theTitel += " :  " + theMatchId;
        }
        Text t = new Text(theTitel);
        t.setFont(Font.font("Arial", FontWeight.BOLD, 14));
        root.add(t, 6, r, 6, 1);

        r++;
        DisciplineEnum theDiscipline = aMatch.getDiscipline();
        t = new Text(DisciplineEnum.descriptionFor(theDiscipline) + " " + BiljartEnum.descriptionFor(StateUtil.getSettings().getBiljart()) + "     " + aModel.getDatum());
        t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
        root.add(t, 3, r, 11, 1);

        r++;
        printBlok(root, r, aMatch.getNaam1(), aMatch.getBeurten1());
        r += 8;
        printBlok(root, r, aMatch.getNaam2(), aMatch.getBeurten2());
        r += 8;
        // The third block is optional, but r still advances by 8 so the sponsor logo always lands
        // on row 26.
        if (aMatch.getNaam3() != null) {
            printBlok(root, r, aMatch.getNaam3(), aMatch.getBeurten3());
        }
        r += 8;

        iv = new ImageView(ScoreBord.SPONSOR_LOGO_PRINT_WEDSTRIJDBLAD);
        iv.setFitWidth(486);
        iv.setPreserveRatio(true);
        iv.setSmooth(true);
        root.add(iv, 0, r, 18, 1);

        r++;
        root.add(PrintUtil.getCalvetraText(), 0, r, 18, 1);

        PrintPage thePage = new PrintPage();
        thePage.setNode(root);
        // The job name combines the document id, the discipline's enum name and both player names,
        // e.g. Wedstrijdblad_<id>_<discipline>_A-B.
        thePage.setJobName("Wedstrijdblad_" + PrintUtil.buildDocId(aModel) + "_" + aMatch.getDiscipline() + "_" + aMatch.getNaam1() + "-" + aMatch.getNaam2());

        return thePage;
    }

    /**
     * Draws one block starting at row r: a name row followed by six shot-type rows, leaving the
     * block's eighth row empty. aBeurten needs at least six entries or get throws
     * IndexOutOfBoundsException.
     */
    private void printBlok(GridPane root, int r, String aNaam, List<Integer> aBeurten) {
        Text t = new Text(aNaam);
        t.setFont(Font.font("Arial", FontWeight.BOLD, 14));
        root.add(t, 0, r, 9, 1);

        StackPane s = new StackPane();
        // Open-bottomed frame spanning the name row and the first type row; the panes added later
        // complete the box edges.
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 0 1;");
        root.add(s, 0, r, 9, 2);

        s = new StackPane();
        // Separator line under the name row.
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 0;");
        root.add(s, 0, r, 9, 1);

        r++;
        for (int i = 1; i <= 6; i++) {
            s = new StackPane();
            s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 0 1;");
            root.add(s, 0, r, 1, 1);
            // The grey number cell shares column 0 with the left-border pane, so both the border
            // and the shading show.
            root.add(buildColoredCell("" + i), 0, r, 1, 1);
            root.add(buildPlainCell(types[i - 1]), 1, r, 4, 1);
            // Values sit in column 7, inside the 9-column frame; a null entry would print as
            // "null" through string concatenation.
            root.add(buildPlainCell("" + aBeurten.get(i - 1)), 7, r, 1, 1);

            s = new StackPane();
            // Spanning all 9 columns places the right border at the frame's right edge on every
            // row.
            s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 0;");
            root.add(s, 0, r, 9, 1);

            r++;
        }
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 0;");
        // r has already moved past the sixth row, so r - 1 targets that row to close the box at
        // the bottom.
        root.add(s, 0, r - 1, 9, 1);
    }

    @Override
    public PageOrientation getOrientation() {
        return PageOrientation.PORTRAIT;
    }

    @Override
    public int getNumCopies() {
        return 1;
    }

    public static StackPane buildColoredCell(String aText) {
        StackPane s = new StackPane();
        s.setStyle("-fx-background-color:rgba(160, 160, 160, 0.6);");
        Label l = new Label(aText);
        l.setFont(Font.font("Arial", FontWeight.BOLD, 11));
        s.getChildren().add(l);
        // Filling the cell makes the grey background cover the whole grid cell instead of only the
        // label's size.
        GridPane.setFillHeight(s, true);
        GridPane.setFillWidth(s, true);
        return s;
    }

    public static Node buildPlainCell(String aText) {
        Label l = new Label(aText);
        // Plain cells have no pane or background, so they take only the label's own size inside
        // their grid cell.
        l.setFont(Font.font("Impact", FontWeight.BOLD, 11));
        return l;
    }
}
