/*
 * Builds a one-page portrait summary sheet for a proportional final or poule as a JavaFX GridPane.
 * buildContent sets the row sizes from the match type, draws the heading block, then calls
 * printSpeler once per player. printSpeler draws that player's block, calls printMatch for each of
 * their matches, and files a SpelerTotaal into one of three lists by comparing the total average
 * with the minimum and promotion averages. Once every player is drawn, the lists are sorted with
 * ScoreSorteerder and a place number goes into each player's Plaats column, at the rows
 * printSpeler stored in plaatsRowIndex and plaatsRowHeight. These lists and arrays are instance
 * state, rebuilt at the start of each buildContent call.
 */
package be.calvetra.scorebord.print;

import be.calvetra.scorebord.ScoreBord;
import be.calvetra.scorebord.domain.BiljartEnum;
import be.calvetra.scorebord.domain.BiljartGemiddelden;
import be.calvetra.scorebord.domain.FederatieHelper;
import be.calvetra.scorebord.domain.LevelEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;
import be.calvetra.scorebord.print.SamenvattingsbladFinale.Score;
import be.calvetra.scorebord.print.SamenvattingsbladFinale.SpelerTotaal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.print.PageOrientation;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class SamenvattingsbladFinaleProportioneel implements IPrintableDocument {
    private static final double CM = 28.23; // 1 cm = 28.23 px

    /**
     * The settings object is fetched once, when the instance is created, and is230 is computed
     * from it then; a later change of billiard size is not picked up by this instance.
     */
    private Settings settings = StateUtil.getSettings();
    private boolean is230 = (settings.getBiljart() == BiljartEnum.Klein230);
    
    /**
     * These hold, in order, players whose total average is above the promotion average, players
     * between the minimum and promotion averages, and players under the minimum. Places are
     * numbered through the three lists in that order.
     */
    private List<SpelerTotaal> sorteerDataBovenGemiddelde;
    private List<SpelerTotaal> sorteerDataInGemiddelde;
    private List<SpelerTotaal> sorteerDataOnderGemiddelde;
    
    /**
     * Layout sizes for one sheet, set from the match type at the start of buildContent. NUM_ROWS
     * counts only the rows of the player blocks.
     */
    private int NUM_PLAYERS; 
    private int NUM_ROWS;
    private double ROW_HEIGHT;
    /**
     * Both arrays are indexed by player number minus one. They hold the grid row of that player's
     * first match row and the number of match rows, so the place number can span that height in
     * column 9.
     */
    private int[] plaatsRowIndex;
    private int[] plaatsRowHeight;
    
    /**
     * Precondition: the model holds at least one match, because its first match supplies the
     * discipline and target used for the minimum and promotion averages and the job name.
     */
    @Override
    public List<PrintPage> buildContent(MatchModel aModel, Match aMatch) {
        sorteerDataBovenGemiddelde = new ArrayList<>();
        sorteerDataInGemiddelde = new ArrayList<>();
        sorteerDataOnderGemiddelde = new ArrayList<>();

        // Each NUM_ROWS equals players × (5 + match rows per player), where 5 is the fixed rows
        // printSpeler draws per block. For example, 4 × (5 + 3) = 32 and 7 × (5 + 6) = 77. More
        // players get lower rows so the sheet still fits.
        if (aModel.getType() == MatchTypeEnum.POULE_3) {
            ROW_HEIGHT = 17;
            NUM_ROWS = 21;
            NUM_PLAYERS = 3; // 3 spelers
        }
        else if (aModel.getType() == MatchTypeEnum.FINALE_3) {
            ROW_HEIGHT = 17;
            NUM_ROWS = 27;
            NUM_PLAYERS = 3; // 3 spelers
        }
        else if ((aModel.getType() == MatchTypeEnum.FINALE_4) || (aModel.getType() == MatchTypeEnum.POULE_4)) {
            ROW_HEIGHT = 17;
            NUM_ROWS = 32;
            NUM_PLAYERS = 4; // 4 spelers
        }
        else if ((aModel.getType() == MatchTypeEnum.FINALE_5) || (aModel.getType() == MatchTypeEnum.POULE_5)) {
            ROW_HEIGHT = 13;
            NUM_ROWS = 45;
            NUM_PLAYERS = 5; // 5 spelers
        }
        else if ((aModel.getType() == MatchTypeEnum.FINALE_6) || (aModel.getType() == MatchTypeEnum.POULE_6)) {
            ROW_HEIGHT = 11;
            NUM_ROWS = 60;
            NUM_PLAYERS = 6; // 6 spelers
        }
        else {
            // Any other type, FINALE_7 and POULE_7 included, gets the seven-player layout with the
            // lowest rows.
            ROW_HEIGHT = 8;
            NUM_ROWS = 77;
            NUM_PLAYERS = 7; // 7 spelers
        }

        // Sized here, before printSpeler writes into them by player number.
        plaatsRowIndex = new int[NUM_PLAYERS];
        plaatsRowHeight = new int[NUM_PLAYERS];
        
        GridPane root = new GridPane();
        root.setSnapToPixel(true);
        // Each column gets equal min and max widths, so it has a fixed size. The ten widths total
        // 17.1 cm, which is 17.1 × 28.23 ≈ 482.7 px, close to the 486 px fit width of the sponsor
        // logo.
        ColumnConstraints cc1 = new ColumnConstraints();
        cc1.setMaxWidth(1.5 * CM); // 1.5 cm
        cc1.setMinWidth(1.5 * CM);
        cc1.setHalignment(HPos.LEFT);

        ColumnConstraints cc2 = new ColumnConstraints();
        cc2.setMaxWidth(0.5 * CM); // 0.5 cm
        cc2.setMinWidth(0.5 * CM);
        cc2.setHalignment(HPos.CENTER);

        ColumnConstraints cc3 = new ColumnConstraints();
        cc3.setMaxWidth(5.4 * CM); // 5.4 cm
        cc3.setMinWidth(5.4 * CM);
        cc3.setHalignment(HPos.LEFT);

        ColumnConstraints cc4 = new ColumnConstraints();
        cc4.setMaxWidth(0.8 * CM); // 0.8 cm
        cc4.setMinWidth(0.8 * CM);
        cc4.setHalignment(HPos.CENTER);

        ColumnConstraints cc5 = new ColumnConstraints();
        cc5.setMaxWidth(1.2 * CM); // 1.2 cm
        cc5.setMinWidth(1.2 * CM);
        cc5.setHalignment(HPos.CENTER);

        ColumnConstraints cc6 = new ColumnConstraints();
        cc6.setMaxWidth(1.3 * CM);
        cc6.setMinWidth(1.3 * CM);
        cc6.setHalignment(HPos.CENTER);

        ColumnConstraints cc7 = new ColumnConstraints();
        cc7.setMaxWidth(1.8 * CM);
        cc7.setMinWidth(1.8 * CM);
        cc7.setHalignment(HPos.CENTER);

        ColumnConstraints cc8 = new ColumnConstraints();
        cc8.setMaxWidth(1.3 * CM);
        cc8.setMinWidth(1.3 * CM);
        cc8.setHalignment(HPos.CENTER);

        ColumnConstraints cc9 = new ColumnConstraints();
        cc9.setMaxWidth(1.3 * CM);
        cc9.setMinWidth(1.3 * CM);
        cc9.setHalignment(HPos.CENTER);

        ColumnConstraints cc10 = new ColumnConstraints();
        cc10.setMaxWidth(2 * CM);
        cc10.setMinWidth(2 * CM);
        cc10.setHalignment(HPos.CENTER);

        root.getColumnConstraints().addAll(cc1, cc2, cc3, cc4, cc5, cc6, cc7, cc8, cc9, cc10);

        // One constraints object is shared by every row, with equal min and max heights, so rows
        // keep a fixed height. The 12 extra rows cover the heading block above the players and the
        // sponsor and footer rows below.
        RowConstraints rc = new RowConstraints();
        rc.setMaxHeight(ROW_HEIGHT);
        rc.setMinHeight(ROW_HEIGHT);
        rc.setValignment(VPos.CENTER);
        for (int i = 0; i < (12 + NUM_ROWS); i++) {
            root.getRowConstraints().add(rc);
        }

        int theRow = 0;

        // The border pane is added before the header texts in the same cells, so the texts are
        // drawn on top of it. It spans all 10 columns and rows 0–3, and its negative insets push
        // the frame 5 px outside those cells.
        StackPane s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1; -fx-border-insets: -5 -5 -5 -5;");
        root.add(s, 0, theRow, 10, 4);

        root.add(PrintUtil.buildText("K.B.B.B.", FontWeight.BOLD, 14), 0, theRow, 2, 1);
        root.add(PrintUtil.buildText(SamenvattingsbladFinale.buildTitle(aModel), FontWeight.BOLD, 12), 3, theRow, 4, 1);
        root.add(PrintUtil.buildText("F.R.B.B.", FontWeight.BOLD, 14), 9, theRow, 1, 1);

        // The club logo spans rows 0 and 1 in column 2, scaled to 32 px high with its ratio kept.
        ImageView iv = new ImageView(ScoreBord.CLUB_LOGO_PRINT);
        iv.setFitHeight(32);
        iv.setPreserveRatio(true);
        iv.setSmooth(true);
        root.add(iv, 2, theRow, 1, 2);

        // The federation logo is added only when the KBBB flag is set and the match level is not
        // Club.
        if (FederatieHelper.isKBBB && aModel.getNiveau()!=LevelEnum.Club) {
            iv = new ImageView(new Image(SamenvattingsbladFinaleProportioneel.class.getResource("/kbbb.gif").toExternalForm()));
            iv.setFitHeight(32);
            iv.setPreserveRatio(true);
            iv.setSmooth(true);
            root.add(iv, 8, theRow, 1, 2);
        }

        theRow++;
        // Computed once and reused for the discipline line, the Te spelen row and the width test
        // below.
        String theTeSpelen = buildTeSpelen(aModel.getMatches());
        root.add(PrintUtil.buildText(SamenvattingsbladFinale.buildDiscipline(aModel, theTeSpelen, settings.getBiljart()), FontWeight.BOLD, 12), 1, theRow, 9, 1);

        theRow += 2;
        root.add(PrintUtil.buildText(Txt.get("Datum") + ":", FontWeight.NORMAL, 12), 0, theRow, 2, 1);
        // The month name follows the language in Txt.taal with country BE; the date is the moment
        // of printing.
        Text t = PrintUtil.buildText(new SimpleDateFormat("dd MMMM yyyy", new Locale(Txt.taal, "BE")).format(new Date()), FontWeight.BOLD, 12);
        t.setFill(Color.RED);
        root.add(t, 2, theRow, 1, 1);
        root.add(PrintUtil.buildText(Txt.get("Club") + ":", FontWeight.NORMAL, 12), 3, theRow, 2, 1);
        t = PrintUtil.buildText(settings.getClub(), FontWeight.BOLD, 12);
        t.setFill(Color.RED);
        root.add(t, 5, theRow, 3, 1);

        theRow += 2;

        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1; -fx-border-insets: -5 -5 -5 -5;");
        root.add(s, 0, theRow, 10, 1);
        
        root.add(PrintUtil.buildText(Txt.get("Te spelen:                   Punten:"), FontWeight.NORMAL, 12), 1, theRow, 2, 1);
        t = PrintUtil.buildText(theTeSpelen, FontWeight.BOLD, 12);
        t.setFill(Color.RED);
        // Three characters or fewer means a single target value, such as "60", and for that case
        // the minimum and promotion averages are shown from the first match's target. A longer
        // value like "60 - 80" lists several targets, so it gets three columns and no averages.
        if (theTeSpelen.length() <= 3) {
            root.add(t, 3, theRow, 1, 1);
            root.add(PrintUtil.buildText("Min:", FontWeight.NORMAL, 12), 5, theRow, 1, 1);
            t = PrintUtil.buildText(BiljartGemiddelden.minimumGemiddeldeVoorAntwerpenAfdruk(
                    is230,
                    aModel.getMatches().get(0).getDiscipline(), 
                    aModel.getMatches().get(0).getTeSpelen1()), 
                    FontWeight.BOLD, 
                    12);
            t.setFill(Color.RED);
            root.add(t, 6, theRow, 1, 1);
            root.add(PrintUtil.buildText("Promo:", FontWeight.NORMAL, 12), 8, theRow, 1, 1);
            t = PrintUtil.buildText(BiljartGemiddelden.promotieGemiddeldeVoorAntwerpenAfdruk(
                    aModel.getMatches().get(0).getDiscipline(), 
                    aModel.getMatches().get(0).getTeSpelen1()), 
                    FontWeight.BOLD, 
                    12);
            t.setFill(Color.RED);
            root.add(t, 9, theRow, 1, 1);
        }
        else {
            root.add(t, 3, theRow, 3, 1);
        }

        theRow += 2;

        // printSpeler returns the next free row. Every player has to be printed before the sorting
        // below, because printSpeler fills the three lists and the row arrays.
        for (int i = 1; i <= NUM_PLAYERS; i++) {
            theRow = printSpeler(aModel, root, theRow, i, aModel.getType());
        }

        // Each group is sorted on its own, highest match points first and then highest
        // proportional average.
        sorteerDataBovenGemiddelde.sort(new ScoreSorteerder());
        sorteerDataInGemiddelde.sort(new ScoreSorteerder());
        sorteerDataOnderGemiddelde.sort(new ScoreSorteerder());
        
        // thePlaats keeps counting across the three loops. A player in the promotion group
        // therefore always places above every in-band player, whatever the points. With one
        // promoted player and two in band, the in-band players get places 2 and 3.
        int thePlaats = 1;
        for (SpelerTotaal theSpelerTotaal : sorteerDataBovenGemiddelde) {
            t = PrintUtil.buildText("" + thePlaats, FontWeight.BOLD, 30);
            t.setFill(Color.RED);
            t.setId("plaats" + theSpelerTotaal.speler);
            root.add(t, 9, plaatsRowIndex[theSpelerTotaal.speler-1], 1, plaatsRowHeight[theSpelerTotaal.speler-1]);
            thePlaats++;
        }
        for (SpelerTotaal theSpelerTotaal : sorteerDataInGemiddelde) {
            t = PrintUtil.buildText("" + thePlaats, FontWeight.BOLD, 30);
            t.setFill(Color.RED);
            t.setId("plaats" + theSpelerTotaal.speler);
            root.add(t, 9, plaatsRowIndex[theSpelerTotaal.speler-1], 1, plaatsRowHeight[theSpelerTotaal.speler-1]);
            thePlaats++;
        }
        for (SpelerTotaal theSpelerTotaal : sorteerDataOnderGemiddelde) {
            t = PrintUtil.buildText("" + thePlaats, FontWeight.BOLD, 30);
            t.setFill(Color.RED);
            t.setId("plaats" + theSpelerTotaal.speler);
            root.add(t, 9, plaatsRowIndex[theSpelerTotaal.speler-1], 1, plaatsRowHeight[theSpelerTotaal.speler-1]);
            thePlaats++;
        }
        
        // sponsor logo
        if ((aModel.getType() != MatchTypeEnum.FINALE_6) &&
                (aModel.getType() != MatchTypeEnum.FINALE_7) &&
                (aModel.getType() != MatchTypeEnum.POULE_6) &&
                (aModel.getType() != MatchTypeEnum.POULE_7)) {
            // The sponsor logo is skipped for six- and seven-player sheets. When drawn, it takes
            // three rows, which theRow then skips.
            iv = new ImageView(ScoreBord.SPONSOR_LOGO_PRINT);
            iv.setFitWidth(486);
            iv.setPreserveRatio(true);
            iv.setSmooth(true);
            root.add(iv, 0, theRow, 10, 3);
            theRow += 3;
        }
        
        // hs logo
        root.add(PrintUtil.getCalvetraText(), 1, theRow, 9, 1);
        
        // The whole sheet is a single PrintPage holding the grid.
        PrintPage thePage = new PrintPage();
        thePage.setNode(root);
        thePage.setJobName(getJobName(aModel));

        return Arrays.asList(thePage);
    }

    private String getJobName(MatchModel aModel) {
        // Spaces are stripped from the target list, so targets "60 - 80" give a job name ending in
        // "_60-80".
        return "Samenvattingsblad_" + PrintUtil.buildDocId(aModel) + "_" + aModel.getMatches().get(0).getDiscipline() + "_" + buildTeSpelen(aModel.getMatches()).replace(" ", "");
    }

    @Override
    public PageOrientation getOrientation() {
        return PageOrientation.PORTRAIT;
    }

    @Override
    public int getNumCopies() {
        return this.settings.getAantalAfdrukken();
    }
    
    /**
     * The TreeMap is keyed by target, which drops duplicates and sorts them ascending. Matches
     * with targets 80/60 and 60/100 give "60 - 80 - 100". Only the keys are used, and an empty
     * list gives "".
     */
    private String buildTeSpelen(List<Match> aMatches) {
        Map<Integer, String> theMap = new TreeMap<>();
        
        for (Match m : aMatches) {
            theMap.put(m.getTeSpelen1(), "" + m.getTeSpelen1());
            theMap.put(m.getTeSpelen2(), "" + m.getTeSpelen2());
        }
        
        StringBuilder s = new StringBuilder();
        for (Integer i : theMap.keySet()) {
            if (s.length() > 0) {
                s.append(" - ");
            }
            s.append("" + i);
        }
        
        return s.toString();
    }
    

    /**
     * Draws one player's block: a name row, a minimum-average row, a column header row, one row
     * per counted match, a totals row and a separator row. It returns the row after the block.
     * Along the way it records the place rows and adds the player's SpelerTotaal to one of the
     * three lists.
     */
    private int printSpeler(MatchModel aModel, GridPane root, int aRow, int aSpeler, MatchTypeEnum aType) {
        root.add(PrintUtil.buildText(Txt.get("Speler") + ":", FontWeight.NORMAL, 12), 0, aRow, 1, 1);
        Text t = PrintUtil.buildText("" + SamenvattingsbladFinale.getNaam(aSpeler, aModel), FontWeight.BOLD, 12);
        t.setFill(Color.RED);
        root.add(t, 1, aRow, 2, 1);
        
        t = PrintUtil.buildText("" + SamenvattingsbladFinale.getTeSpelen(aSpeler, aModel), FontWeight.BOLD, 12);
        t.setFill(Color.RED);
        root.add(t, 3, aRow, 1, 1);
        
        root.add(PrintUtil.buildText(Txt.get("Club") + ":", FontWeight.NORMAL, 12), 4, aRow, 1, 1);
        t = PrintUtil.buildText("" + SamenvattingsbladFinale.getPloeg(aSpeler, aModel), FontWeight.BOLD, 12);
        t.setFill(Color.RED);
        root.add(t, 5, aRow, 3, 1);
        
        root.add(PrintUtil.buildText(Txt.get("Licnr:"), FontWeight.NORMAL, 12), 8, aRow, 1, 1);
        t = PrintUtil.buildText("" + SamenvattingsbladFinale.getLicentie(aSpeler, aModel), FontWeight.BOLD, 12);
        t.setFill(Color.RED);
        root.add(t, 9, aRow, 1, 1);

        aRow++;

        // The minimum average uses this player's own target, while the discipline comes from the
        // first match.
        root.add(PrintUtil.buildText("Min. gemid.:  " + BiljartGemiddelden.minimumGemiddeldeVoorAntwerpenAfdruk(
                is230,
                aModel.getMatches().get(0).getDiscipline(), 
                SamenvattingsbladFinale.getTeSpelen(aSpeler, aModel)), FontWeight.NORMAL, 12), 1, aRow, 2, 1);

        aRow++;

        // Grey header cells get only top and left borders, so neighbours share lines. Only the
        // Plaats header adds a right border, which closes the table.
        StackPane s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
        root.add(s, 3, aRow, 1, 1);
        root.add(PrintUtil.buildText(Txt.get("Punt"), FontWeight.BOLD, 9), 3, aRow, 1, 1);
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
        root.add(s, 4, aRow, 1, 1);
        root.add(PrintUtil.buildText("Caram", FontWeight.BOLD, 9), 4, aRow, 1, 1);
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
        root.add(s, 5, aRow, 1, 1);
        root.add(PrintUtil.buildText(Txt.get("Beurten"), FontWeight.BOLD, 9), 5, aRow, 1, 1);

        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
        root.add(s, 6, aRow, 1, 1);
        root.add(PrintUtil.buildText(Txt.get("Gemid"), FontWeight.BOLD, 9), 6, aRow, 1, 1);

        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
        root.add(s, 7, aRow, 1, 1);
        root.add(PrintUtil.buildText("Prop.", FontWeight.BOLD, 9), 7, aRow, 1, 1);

        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
        root.add(s, 8, aRow, 1, 1);
        root.add(PrintUtil.buildText(Txt.get("Reeks"), FontWeight.BOLD, 9), 8, aRow, 1, 1);

        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
        root.add(s, 9, aRow, 1, 1);
        root.add(PrintUtil.buildText(Txt.get("Plaats"), FontWeight.BOLD, 9), 9, aRow, 1, 1);

        aRow++;

        // The first match row starts here, and the place number is later drawn from this row.
        plaatsRowIndex[aSpeler-1] = aRow;
        SpelerTotaal theSpelerTotaal = new SpelerTotaal();
        theSpelerTotaal.speler = aSpeler;
        
        int theTotPunt = 0;
        int theTotCaram = 0;
        int theTotBeurten = 0;
        int theTotReeks = 0;
        
        int theMatchNr = 1;
        int theRowHeight = 0;
        
        // A match is counted for this player when the player's name exactly equals naam1 or naam2.
        String theNaam = SamenvattingsbladFinale.getNaam(aSpeler, aModel);
        for (Match m : aModel.getMatches()) {
            if (m.getNaam1().equals(theNaam) || m.getNaam2().equals(theNaam)) {
                Score theScore = printMatch(aModel, m, root, aRow, theNaam, theMatchNr, theSpelerTotaal);
                // printMatch draws nothing for a match with zero beurten. The row and match number
                // still advance when isNabeurtNodig is false, which leaves a blank slot for that
                // match.
                if (theScore.beurten > 0 || (!aModel.isNabeurtNodig())) {
                    theMatchNr++;
                    aRow++;
                    theRowHeight++;
                }
                // Totals include every match found for the player, even one that printed no row.
                // Reeks keeps the highest single value, not a sum.
                theTotPunt += theScore.punt;
                theTotCaram += theScore.caram;
                theTotBeurten += theScore.beurten;
                if (theScore.reeks > theTotReeks) {
                    theTotReeks = theScore.reeks;
                }
            }
        }
        plaatsRowHeight[aSpeler-1] = Math.max(1, theRowHeight); // a player without a played match still has his place row
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 0;");
        root.add(s, 1, aRow, 2, 1);
        root.add(PrintUtil.buildText(Txt.get("Totaal:"), FontWeight.BOLD, 10), 2, aRow, 1, 1);

        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 1 1;");
        root.add(s, 3, aRow, 1, 1);
        root.add(PrintUtil.buildText(theTotPunt + "", FontWeight.BOLD, 9), 3, aRow, 1, 1);
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 1 1;");
        root.add(s, 4, aRow, 1, 1);
        root.add(PrintUtil.buildText(theTotCaram + "", FontWeight.BOLD, 9), 4, aRow, 1, 1);
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 1 1;");
        root.add(s, 5, aRow, 1, 1);
        root.add(PrintUtil.buildText(theTotBeurten + "", FontWeight.BOLD, 9), 5, aRow, 1, 1);

        // Both averages are looked up for this player's own target, so players with different
        // targets are judged against different limits.
        int theTeSpelen = SamenvattingsbladFinale.getTeSpelen(aSpeler, aModel);
        double thePromoGemid = BiljartGemiddelden.promotieGemiddeldeVoorAntwerpen(aModel.getMatches().get(0).getDiscipline(), theTeSpelen).doubleValue();
        double theMinGemid = BiljartGemiddelden.minimumGemiddeldeVoorAntwerpen(is230, aModel.getMatches().get(0).getDiscipline(), theTeSpelen).doubleValue();
        // The average is cut down, not rounded, to two decimals: 152 caram in 70 beurten gives
        // 217.14 before the cut and 2.17 after. Against a minimum of 2.00, the proportion is 2.17
        // / 2.00 × 100 = 108.5.
        double theTotGemid = Math.floor((double) theTotCaram * 100 / (double) theTotBeurten) / 100;
        theSpelerTotaal.proportioneelGemid = theTotGemid / theMinGemid * 100;
        String theExtraText = "";
        // Promotion counts only when a promotion average exists (above 0) and is strictly
        // exceeded. An average exactly equal to the minimum stays in the middle group.
        if (thePromoGemid > 0 && theTotGemid > thePromoGemid) {
            theExtraText = " (P)";
            sorteerDataBovenGemiddelde.add(theSpelerTotaal);
        }
        else if (theTotGemid < theMinGemid) {
            theExtraText = " (" + Txt.get("OG") + ")";
            sorteerDataOnderGemiddelde.add(theSpelerTotaal);
        }
        else {
            sorteerDataInGemiddelde.add(theSpelerTotaal);
        }
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 1 1;");
        root.add(s, 6, aRow, 1, 1);
        root.add(PrintUtil.buildText(String.format("%.2f%s", theTotGemid, theExtraText), FontWeight.BOLD, 9), 6, aRow, 1, 1);

        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 1 1;");
        root.add(s, 7, aRow, 1, 1);
        root.add(PrintUtil.buildText(String.format("%.2f", theSpelerTotaal.proportioneelGemid), FontWeight.BOLD, 9), 7, aRow, 1, 1);
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 1 1;");
        root.add(s, 8, aRow, 1, 1);
        // Best series as a share of the target, to three decimals: a series of 18 with a target of
        // 60 prints 0.300.
        root.add(PrintUtil.buildText(String.format("%.3f", (double) theTotReeks / (double) theTeSpelen), FontWeight.BOLD, 9), 8, aRow, 1, 1);

        s = new StackPane();
        // This cell has no top border, so it closes the bottom of the Plaats box opened by the
        // first match row.
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 1 1;");
        root.add(s, 9, aRow, 1, 1);

        aRow++;
        
        // A full-width bottom line, spread past the outer columns by the negative insets,
        // separates this player from the next.
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 0; -fx-border-insets: 0 -5 7 -5;");
        root.add(s, 0, aRow, 10, 1);
        
        aRow++;
        
        return aRow;
    }

    /**
     * Draws one match row for aNaam and returns its score. A score with zero beurten returns at
     * once, with no row drawn and no match points added.
     */
    private Score printMatch(MatchModel aModel, Match aMatch, GridPane root, int aRow, String aNaam, int aMatchNr, SpelerTotaal aSpelerTotaal) {
        Score theScore = SamenvattingsbladFinale.bepaalScore(aMatch, aNaam);
        
        if (theScore.beurten == 0) {
            return theScore;
        }
        
        // Match points build up here only for matches that were drawn, and the sorter ranks
        // players first on them.
        aSpelerTotaal.matchpunt += theScore.punt;
        
        // Seven-player sheets have 8 px rows, so they use a smaller font.
        int theFontSize = (aModel.getType() == MatchTypeEnum.FINALE_7 || aModel.getType() == MatchTypeEnum.POULE_7 ) ? 7 : 9;

        StackPane s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
        root.add(s, 1, aRow, 1, 1);
        root.add(PrintUtil.buildText("" + aMatchNr, FontWeight.NORMAL, theFontSize), 1, aRow, 1, 1);
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
        root.add(s, 2, aRow, 1, 1);
        // The opponent is whichever name in the match is not this player.
        if (aMatch.getNaam1().equals(aNaam)) {
            root.add(PrintUtil.buildText(aMatch.getNaam2(), FontWeight.NORMAL, theFontSize), 2, aRow, 1, 1);
        }
        else {
            root.add(PrintUtil.buildText(aMatch.getNaam1(), FontWeight.NORMAL, theFontSize), 2, aRow, 1, 1);
        }
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
        root.add(s, 3, aRow, 1, 1);
        root.add(PrintUtil.buildText(theScore.punt + "", FontWeight.NORMAL, theFontSize), 3, aRow, 1, 1);
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
        root.add(s, 4, aRow, 1, 1);
        root.add(PrintUtil.buildText(theScore.caram + "", FontWeight.NORMAL, theFontSize), 4, aRow, 1, 1);
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
        root.add(s, 5, aRow, 1, 1);
        root.add(PrintUtil.buildText(theScore.beurten + "", FontWeight.NORMAL, theFontSize), 5, aRow, 1, 1);

        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
        root.add(s, 6, aRow, 1, 1);
        root.add(PrintUtil.buildText(String.format("%.2f", theScore.gemid), FontWeight.NORMAL, theFontSize), 6, aRow, 1, 1);

        // The Prop column is greyed and left empty on match rows; only the totals row shows a
        // proportional value.
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
        root.add(s, 7, aRow, 1, 1);
        root.add(PrintUtil.buildText("", FontWeight.NORMAL, theFontSize), 7, aRow, 1, 1);

        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
        root.add(s, 8, aRow, 1, 1);
        root.add(PrintUtil.buildText(theScore.reeks + "", FontWeight.NORMAL, theFontSize), 8, aRow, 1, 1);

        // Only the first match row gets a top border in the Plaats column, so the rows of one
        // player form a single box for the spanning place number.
        String theTopWidth = "0";
        if (aMatchNr == 1) {
            theTopWidth = "1";
        }
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: " + theTopWidth + " 1 0 1;");
        root.add(s, 9, aRow, 1, 1);
        root.add(PrintUtil.buildText("", FontWeight.NORMAL, theFontSize), 9, aRow, 1, 1);
        
        return theScore;
    }
    
    /**
     * Orders players from highest to lowest by comparing text keys. The keys sort on match points
     * first, then on proportional average. For example, "04-102.30" sorts before "04-095.50", and
     * "06-080.00" sorts before both.
     */
    private class ScoreSorteerder implements Comparator<SpelerTotaal> {
        public int compare(SpelerTotaal aSpeler1, SpelerTotaal aSpeler2) {
            // zero-padded so that the text order matches the numeric order
            String theKey1 = String.format("%02d-%06.2f", aSpeler1.matchpunt, aSpeler1.proportioneelGemid);  
            String theKey2 = String.format("%02d-%06.2f", aSpeler2.matchpunt, aSpeler2.proportioneelGemid);
            return theKey2.compareTo(theKey1);
        }
    }

}
