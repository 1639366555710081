/*
 * Builds a one-page portrait summary sheet for a billiards pool or final of three to seven
 * players, as a JavaFX GridPane wrapped in a PrintPage. buildContent chooses the grid size from
 * the match type and draws the header, discipline line, date, club and target row. It then calls
 * printSpeler once per player; printSpeler calls printMatch for each of that player's matches, and
 * printMatch scores each one through bepaalScore. Along the way printSpeler fills the instance
 * fields pg, plaatsRowIndex, plaatsRowHeight and the two ranking lists, which buildContent then
 * sorts to write the place numbers. The static helpers map player numbers to match slots and score
 * matches, and bepaalKlassement reuses them to rank players without drawing anything.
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
import be.calvetra.scorebord.domain.MatchTypeEnum;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;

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

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

public class SamenvattingsbladFinale implements IPrintableDocument {
    /**
     * Length factor for the layout: every column width below is a multiple of CM, e.g. the name
     * column is 5.4*CM.
     */
    private final static double          CM                          = 28.23;

    
    private Settings                       settings;
    /**
     * Fixed when the object is built. When true, column 7 shows an average scaled by 1.1022
     * (three-cushion) or 8/7 (other disciplines), and that scaled value drives the markers and the
     * ranking.
     */
    private boolean is210needed;
    
    /**
     * Highest single-match average of the player being printed. printSpeler resets it to 0 and
     * printMatch raises it; it is read for the PG cell of the totals row.
     */
    private double              pg;

    /**
     * Ranking buckets filled by printSpeler: players whose total average is below the minimum go
     * here, all others go to the second list. buildContent numbers every player in the second list
     * before any player in the first.
     */
    private List<SpelerTotaal> sorteerDataOnderGemiddelde;
    private List<SpelerTotaal> sorteerDataInOfBovenGemiddelde;
    
    /**
     * These three are set in buildContent from the match type before any row is built. NUM_ROWS
     * equals players × (matches per player + 5); for example POULE_3 has 3 × (2 + 5) = 21.
     */
    private int                 NUM_PLAYERS;
    private int                 NUM_ROWS; // bepaald door aantal matches in pool
    private double              ROW_HEIGHT    ;
    /**
     * Indexed by player number minus one: the grid row of the player's first match row, and how
     * many match rows follow. The place number is drawn spanning exactly these rows.
     */
    private int[] plaatsRowIndex;
    private int[] plaatsRowHeight;

    /**
     * Settings are read once here, so is210needed reflects the billiard type at construction time
     * and does not follow later changes to it.
     */
    public SamenvattingsbladFinale() {
        settings = StateUtil.getSettings();
        
        is210needed = settings.getBiljart() == BiljartEnum.Klein230;
    }

    /**
     * Builds the single page. The two ranking lists are created afresh on each call, so a reused
     * instance does not carry players over from an earlier sheet. The player blocks must be
     * printed before the ranking loops run, because printSpeler fills the lists and the row arrays
     * those loops read.
     */
    @Override
    public List<PrintPage> buildContent(MatchModel aModel, Match aMatch) {
        sorteerDataOnderGemiddelde = new ArrayList<>();
        sorteerDataInOfBovenGemiddelde = new ArrayList<>();
        
        // Each type fixes the row height and player count. Types with more players get lower rows
        // so the sheet still fits on one page. Any type not named here falls to the last branch
        // and is treated as seven players.
        if(aModel.getType()== MatchTypeEnum.POULE_3) {
            ROW_HEIGHT = 17;
            NUM_ROWS = 21;
            NUM_PLAYERS = 3;
        }
        else if(aModel.getType() == MatchTypeEnum.FINALE_3) {
            ROW_HEIGHT = 17;
            NUM_ROWS = 27;
            NUM_PLAYERS = 3;
        }
        else if(aModel.getType() == MatchTypeEnum.FINALE_4 || aModel.getType() == MatchTypeEnum.POULE_4) {
            ROW_HEIGHT = 17;
            NUM_ROWS = 32;
            NUM_PLAYERS = 4;
        }
        else if(aModel.getType() == MatchTypeEnum.FINALE_4_4) {
            ROW_HEIGHT     = 16 ;
            NUM_ROWS          = 36;
            NUM_PLAYERS       = 4;
        }
        else if(aModel.getType() == MatchTypeEnum.FINALE_5 || aModel.getType() == MatchTypeEnum.POULE_5) {
            ROW_HEIGHT = 13;
            NUM_ROWS      = 45;
            NUM_PLAYERS   = 5;
        }
        else if(aModel.getType() == MatchTypeEnum.FINALE_6 || aModel.getType() == MatchTypeEnum.POULE_6) {
            ROW_HEIGHT = 11;
            NUM_ROWS = 60;
            NUM_PLAYERS = 6;
        }
        else {
            ROW_HEIGHT = 8;
            NUM_ROWS = 77;
            NUM_PLAYERS = 7;
        }
        
        // Sized to the player count, so a player number must be between 1 and NUM_PLAYERS.
        plaatsRowIndex      = new int[NUM_PLAYERS];
        plaatsRowHeight = new int[NUM_PLAYERS];
        
        
        GridPane root = new GridPane();
        root.setSnapToPixel(true);
      
        // Ten fixed-width columns adding up to 17.1*CM. Columns 7 and 8 (cc7, cc8) swap widths
        // between 1.3 and 1.8 depending on is210needed, so the total stays the same.
        ColumnConstraints cc1 = new ColumnConstraints();
        cc1.setMaxWidth (1.5*CM);
        cc1.setMinWidth (1.5*CM);
        cc1.setHalignment(HPos.LEFT);
        ColumnConstraints cc2 = new ColumnConstraints();
        cc2.setMaxWidth(.5*CM);
        cc2.setMinWidth(.5*CM);
        cc2.setHalignment(HPos.CENTER);
        ColumnConstraints cc3 = new ColumnConstraints();
        cc3.setMaxWidth(5.4*CM);
        cc3.setMinWidth(5.4*CM);
        cc3.setHalignment(HPos.LEFT);
        ColumnConstraints cc4 = new ColumnConstraints();
        cc4.setMaxWidth(.8*CM);
        cc4.setMinWidth(.8*CM);
        cc4.setHalignment(HPos.CENTER);
        ColumnConstraints cc5 = new ColumnConstraints(); 
        cc5.setMaxWidth(1.2*CM);
        cc5.setMinWidth(1.2*CM);
        cc5.setHalignment(HPos.CENTER);
        ColumnConstraints cc6 = new ColumnConstraints();
        cc6.setMaxWidth(1.3*CM);
        cc6.setMinWidth(1.3*CM);
        cc6.setHalignment(HPos.CENTER);
        ColumnConstraints cc7 = new ColumnConstraints();
        // On Klein230 the plain average column (grid index 6) narrows to 1.3 and the scaled "Gemid
        // 2,10" column (index 7) widens to 1.8. Otherwise the reverse applies.
        cc7.setMaxWidth(((is210needed) ? 1.3 : 1.8)*CM);
        cc7.setMinWidth(((is210needed) ? 1.3 : 1.8)*CM);
        cc7.setHalignment(HPos.CENTER);
        ColumnConstraints cc8 = new ColumnConstraints();
        cc8.setMaxWidth(((is210needed) ? 1.8 : 1.3)*CM);
        cc8.setMinWidth(((is210needed) ? 1.8 : 1.3)*CM);
        cc8.setHalignment(HPos.CENTER);
        ColumnConstraints cc9 = new ColumnConstraints();
        cc9.setMaxWidth(1.3*CM);
        cc9.setMinWidth(1.3*CM);
        cc9.setHalignment(HPos.CENTER);
        ColumnConstraints cc10 = new ColumnConstraints();
        cc10.setMaxWidth(2*CM);
        cc10.setMinWidth(2*CM);
        cc10.setHalignment(HPos.CENTER);
        root.getColumnConstraints().addAll(cc1, cc2, cc3, cc4, cc5, cc6, cc7, cc8, cc9, cc10);

        int theRow=0;

        // One shared constraint is added to every row, so all rows have the same fixed height. The
        // 12 extra rows cover the header (rows 0 to 6), the sponsor logo (3 rows) and the footer,
        // on top of the player blocks counted in NUM_ROWS.
        RowConstraints rc = new RowConstraints();
        rc.setMaxHeight(ROW_HEIGHT);
        rc.setMinHeight(ROW_HEIGHT);
        rc.setValignment(VPos.CENTER);
        for ( int i=0;  i < (12 + NUM_ROWS);  i++) {
            root.getRowConstraints().add ( rc);
        }

        // Empty bordered pane spanning all ten columns and rows 0 to 3. The negative insets draw
        // the frame 5 pixels outside the cells, so it encloses the header texts placed on top of
        // it.
        StackPane s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1; -fx-border-insets: -5 -5 -5 -5;");
        root.add(s, 0, theRow, 10, 4);

        root.add(PrintUtil.buildText("K.B.B.B.", FontWeight.BOLD, 14), 0 ,theRow, 2, 1);

        root.add(PrintUtil.buildText(buildTitle(aModel), FontWeight.BOLD, 12), 3, theRow, 4, 1);

        root.add(PrintUtil.buildText("F.R.B.B.", FontWeight.BOLD, 14), 9 ,theRow, 1, 1);

        // The club logo is scaled to 32 pixels high with its aspect ratio kept, and spans two rows
        // of column 2.
        ImageView iv = new ImageView(ScoreBord.CLUB_LOGO_PRINT);
        iv.setFitHeight ( 32);
        iv.setPreserveRatio(true);
        iv.setSmooth ( true);
        root.add (iv, 2, theRow, 1, 2);
        
        // The second logo is shown only when the federation flag is set and the event is above
        // club level. It is loaded from the classpath root.
        if(FederatieHelper.isKBBB && aModel.getNiveau() != LevelEnum.Club) {
            iv = new ImageView(new Image(SamenvattingsbladFinale.class.getResource("/kbbb.gif").toExternalForm()));
            iv.setFitHeight ( 32);
            iv.setPreserveRatio(true);
            iv.setSmooth ( true);
            root.add (iv, 8, theRow, 1, 2);
        }

        theRow++;

        // Computed once here and reused in three places: the discipline line, the target row and
        // the min/promo decision below. An example value is "15 - 18".
        String theTeSpelen = buildTeSpelen(aModel.getMatches());
        
        root.add(PrintUtil.buildText(buildDiscipline(aModel, theTeSpelen, settings.getBiljart()), FontWeight.BOLD, 12), 1, theRow, 9, 1);

        // Row 2 stays empty; the date and club go on row 3.
        theRow+=2;

        root.add(PrintUtil.buildText(Txt.get("Datum")+":", FontWeight.NORMAL, 12), 0, theRow, 2, 1);
        // Today's date with the full month name, formatted in the Belgian locale of the current
        // language setting.
        Text t = PrintUtil.buildText(new SimpleDateFormat("dd MMMM yyyy", new Locale (Txt.taal, "BE")).format(new Date()), FontWeight.BOLD, 12);
        t.setFill(Color.RED);
        root.add(t , 2, theRow, 1, 1);

        root.add(PrintUtil.buildText(Txt.get("Club")+":", FontWeight.NORMAL, 12), 3, theRow, 2, 1);
        t = PrintUtil.buildText(settings.getClub(), FontWeight.BOLD, 12);
        t.setFill(Color.RED);
        root.add(t , 5, theRow, 3, 1);

        theRow+=2;
        
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1; -fx-border-insets: -5 -5 -5 -5;");
        root.add(s, 0, theRow, 10, 1);

        // This bordered single-row box frames the target line on row 5.
        root.add(PrintUtil.buildText(Txt.get("Te spelen:                   Punten:"), FontWeight.NORMAL, 12), 1, theRow, 2, 1);
        t = PrintUtil.buildText(theTeSpelen, FontWeight.BOLD, 12);
        t.setFill(Color.RED);
        // A string of at most three characters means the matches use a single target, such as
        // "120". A list such as "15 - 18" is 7 long and only shows the list. The min and promo
        // averages are looked up from the first match's discipline and first target, so they are
        // only meaningful when one target applies.
        if(theTeSpelen.length() <= 3) {
            root.add(t, 3, theRow, 1, 1);
            root.add(PrintUtil.buildText("Min:" , FontWeight.NORMAL, 12), 5, theRow, 1, 1);
            t = PrintUtil.buildText(
                BiljartGemiddelden.minimumGemiddeldeVoorAfdruk(
                    settings.getBiljart(), 
                    aModel.getMatches().get(0).getDiscipline(), 
                    aModel.getMatches().get(0).getTeSpelen1()
                ), FontWeight.BOLD, 12);
            t.setFill(Color.RED);
            root.add(t, 6, theRow, 1, 1);
            root.add(PrintUtil.buildText("Promo:" , FontWeight.NORMAL, 12), 8, theRow, 1, 1);
            t = PrintUtil.buildText(
                BiljartGemiddelden.promotieGemiddeldeVoorAfdruk(
                    settings.getBiljart(), 
                    aModel.getMatches().get(0).getDiscipline(), 
                    aModel.getMatches().get(0).getTeSpelen1()
                ), FontWeight.BOLD, 12);
            t.setFill(Color.RED);
            root.add(t, 9, theRow, 1, 1);
        }
        else {
            // With several targets the text spans columns 3 to 5, because there are no min or
            // promo cells to share the row with.
            root.add(t, 3, theRow, 3, 1);
        }
        
        // The first player block starts at row 7.
        theRow+=2;

        // Players are numbered from 1. Each call returns the next free row, so the blocks are
        // stacked one under the other.
        for(int i=1; i<=NUM_PLAYERS; i++) {
            theRow = printSpeler(aModel, root, theRow, i);
        }
        
        // Both buckets are sorted by ScoreSorteerder, with the most match points first and the
        // higher proportional average breaking ties. Places run on from the first bucket into the
        // second. For example, with A and B at or above the minimum and C and D below it, C and D
        // get places 3 and 4 even if C has more match points than A.
        sorteerDataInOfBovenGemiddelde.sort(new ScoreSorteerder());
        sorteerDataOnderGemiddelde.sort(new ScoreSorteerder());
        int thePlaats = 1;
        
        for(SpelerTotaal theSpelerTotaal : sorteerDataInOfBovenGemiddelde) {
            t = PrintUtil.buildText(thePlaats+"", FontWeight.BOLD, 30);
            t.setFill(Color.RED);
            // The id "plaats" plus the player number lets the node for each player's place be
            // found later.
            t.setId("plaats" + theSpelerTotaal.speler);
            // Column 9 spans the player's match rows recorded by printSpeler, so the large number
            // sits beside the matches it ranks.
            root.add(t, 9, plaatsRowIndex[theSpelerTotaal.speler-1], 1, plaatsRowHeight[theSpelerTotaal.speler-1]);
            thePlaats++;
        }
        
        for(SpelerTotaal theSpelerTotaal : sorteerDataOnderGemiddelde) {
            t = PrintUtil.buildText(thePlaats+"", FontWeight.BOLD, 30);
            t.setFill(Color.RED);
            t.setId("plaats" + theSpelerTotaal.speler);
            root.add(t, 9, plaatsRowIndex[theSpelerTotaal.speler-1], 1, plaatsRowHeight[theSpelerTotaal.speler-1]);
            thePlaats++;
        }
        
        // The sponsor logo is left out for the six- and seven-player types, whose player blocks
        // use up the page height. For the other types it spans all columns over three rows, and
        // the footer moves down three rows.
        if(aModel.getType() != MatchTypeEnum.FINALE_6 && aModel.getType() != MatchTypeEnum.FINALE_7 &&
           aModel.getType() != MatchTypeEnum.POULE_6 && aModel.getType() != MatchTypeEnum.POULE_7) {
            iv = new ImageView(ScoreBord.SPONSOR_LOGO_PRINT);
            iv.setFitWidth    (486);
            iv.setPreserveRatio(true);
            iv.setSmooth      ( true);
            root.add(iv, 0, theRow, 10, 3);
            theRow+=3;
        }

        root.add(PrintUtil.getCalvetraText(), 1, theRow, 9, 1);

        PrintPage thePage = new PrintPage();
        thePage.setNode(root);
        thePage.setJobName(getJobName(aModel));
        
        // The sheet is always a single page.
        return Arrays.asList(thePage);
    }
    
    /**
     * The job name joins the document id, the first match's discipline and the targets with spaces
     * removed. For example, targets "15 - 18" become "15-18".
     */
    private String getJobName(MatchModel aModel ) {
        return "Samenvattingsblad_" 
                + PrintUtil.buildDocId(aModel) + "_" 
                + aModel.getMatches().get(0).getDiscipline() + "_"
                + buildTeSpelen(aModel.getMatches()).replace(" ", "");
    }
    
    @Override
    public PageOrientation getOrientation() {
        return PageOrientation.PORTRAIT;
    }
    
    @Override
    public int getNumCopies() {
        // The copy count is read from the settings each time this is called.
        return settings.getAantalAfdrukken();
    }
    
    /**
     * Collects both targets of every match into a TreeMap keyed by number, so duplicates collapse
     * and the values come out in ascending order. For example, targets 18, 15, 18, 15 give "15 -
     * 18". An empty match list gives an empty string.
     */
    private String buildTeSpelen(List<Match> aMatches) {
        Map<Integer, String> theMap = new TreeMap<>();
        for(Match m : aMatches) {
            theMap.put(m.getTeSpelen1(), ""+m.getTeSpelen1());
            theMap.put(m.getTeSpelen2(), ""+m.getTeSpelen2());
        }
        StringBuilder s = new StringBuilder();
        for(Integer i : theMap.keySet()) {
            if(s.length() > 0) {
                s.append(" - ");
            }
            s.append(""+i);
        }
        return s.toString();
    }  

    /**
     * Draws one player block and returns the row after it. The block has a name/club/licence line,
     * an empty row, a grey heading row, one row per counted match, a totals row and a separator
     * row, which is matches + 5 rows. As side effects it resets pg, records the player's place
     * rows and adds the player's SpelerTotaal to one of the two ranking lists.
     */
    private int printSpeler(MatchModel aModel, GridPane root, int aRow, int aSpeler) {

        root.add(PrintUtil.buildText(Txt.get("Speler")+":", FontWeight.NORMAL, 12), 0, aRow, 1, 1);
        Text t = PrintUtil.buildText(getNaam(aSpeler, aModel), FontWeight.BOLD, 12);
        t.setFill(Color.RED);
        root.add(t, 1, aRow, 2, 1);

        root.add(PrintUtil.buildText(Txt.get("Club")+":", FontWeight.NORMAL, 12), 3, aRow, 1, 1);
        t = PrintUtil.buildText(getPloeg(aSpeler, aModel), FontWeight.BOLD, 12);
        t.setFill(Color.RED);
        root.add(t, 4, aRow, 4, 1);

        root.add(PrintUtil.buildText(Txt.get("Licnr:"), FontWeight.NORMAL, 12), 8, aRow, 1, 1);
        t = PrintUtil.buildText(getLicentie(aSpeler, aModel), FontWeight.BOLD, 12);
        t.setFill(Color.RED);
        root.add(t, 9, aRow, 1, 1);

        // Skips one row, leaving a blank line between the player line and the column headings.
        aRow+=2;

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
        // The scaled-average heading is left blank unless the billiard type is Klein230.
        root.add(PrintUtil.buildText(is210needed ? Txt.get("Gemid 2,10") : "", FontWeight.BOLD, 9), 7, aRow, 1, 1);
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
        root.add(s, 8, aRow, 1, 1);
        root.add(PrintUtil.buildText(Txt.get("Reeks"), FontWeight.BOLD, 9), 8, aRow, 1, 1);
        
        s = new StackPane();
        // Only the last heading cell has a right border, which closes the table on the right.
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 0 1; -fx-background-color:rgba(192, 192, 192, 0.6);");
        root.add(s, 9, aRow, 1, 1);
        root.add(PrintUtil.buildText(Txt.get("Plaats"), FontWeight.BOLD, 9), 9, aRow, 1, 1);
        
        aRow++;
        // Match rows start directly under the headings. This row is where the place number will be
        // anchored.
        plaatsRowIndex[aSpeler-1] = aRow;

        SpelerTotaal theSpelerTotaal = new SpelerTotaal();
        theSpelerTotaal.speler = aSpeler;
            
        int theTotPunt = 0;
        int theTotCaram = 0;
        int theTotBeurten = 0;
        int theTotReeks = 0;
        
        // Reset per player so the PG of the previous player does not carry over.
        pg = 0;

        int theMatchNr = 1;
        int theRowHeight = 0;
        
        // Matches are picked by name: a match belongs to this player when either side has the same
        // name. Two players sharing a name would therefore both collect the same matches.
        String theNaam = getNaam(aSpeler, aModel);
            
        for(Match m : aModel.getMatches()) {
            if(m.getNaam1().equals(theNaam) || m.getNaam2().equals(theNaam)) {
                Score theScore = printMatch(aModel, m, root, aRow, theNaam, theMatchNr, theSpelerTotaal);
                
                // printMatch draws nothing for a match without innings when a nabeurt is needed,
                // so no row is used for it. Its totals are still added, but with no innings they
                // are all zero. When no nabeurt is needed, such a match still gets a numbered row.
                if(theScore.beurten > 0 || !aModel.isNabeurtNodig()) {
                    theMatchNr++;
                 
                    aRow++;
                    theRowHeight++;
                }
                
                theTotPunt += theScore.punt;
                theTotCaram += theScore.caram;
                theTotBeurten += theScore.beurten;
                // The run column of the totals keeps the highest single run, not a sum.
                if(theScore.reeks > theTotReeks) {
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
        root.add(PrintUtil.buildText(theTotPunt+"", FontWeight.BOLD, 9), 3, aRow, 1, 1);
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 1 1;");
        root.add(s, 4, aRow, 1, 1);
        root.add(PrintUtil.buildText(theTotCaram+"", FontWeight.BOLD, 9), 4, aRow, 1, 1);
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 1 1;");
        root.add(s, 5, aRow, 1, 1);
        root.add(PrintUtil.buildText(theTotBeurten+"", FontWeight.BOLD, 9), 5, aRow, 1, 1);

        // The player's own target chooses the minimum and promotion averages, looked up for the
        // discipline of the first match.
        int theTeSpelen = getTeSpelen(aSpeler, aModel);
        double thePromoGemid = BiljartGemiddelden.promotieGemiddelde(settings.getBiljart(), aModel.getMatches().get(0).getDiscipline(), theTeSpelen).doubleValue();
        double theMinGemid = BiljartGemiddelden.minimumGemiddelde(settings.getBiljart(), aModel.getMatches().get(0).getDiscipline(), theTeSpelen).doubleValue();
        
        // The total average is cut, not rounded, to three decimals. For example, 100 caramboles in
        // 30 innings gives 3.3333, then floor(3333.33) / 1000 = 3.333. With no innings the
        // division is 0.0/0.0, which gives NaN, and every comparison with NaN below is false.
        double theTotGemid = (Math.floor((double)theTotCaram * 1000.0 / (double)theTotBeurten) / 1000.0);              
        // The average relative to the minimum is the tie-breaker in ranking. For example, 3.333 /
        // 2.5 = 1.333.
        theSpelerTotaal.proportioneelGemid = theTotGemid / theMinGemid;
        
        String theExtraText = "";
        // Without Klein230 the marker goes on the plain average. (P) means above a positive
        // promotion average and (OG) means below the minimum. The OG check runs last, so it
        // replaces P if both conditions hold.
        if(!is210needed) {
            if(thePromoGemid > 0 && theTotGemid > thePromoGemid) {
                theExtraText = " (P)";
            }

            if(theTotGemid < theMinGemid) {
                theExtraText = " (" + Txt.get("OG") + ")";
            }
        }
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 1 1;");
        root.add(s, 6, aRow, 1, 1);
        root.add(PrintUtil.buildText(String.format("%.3f%s", theTotGemid, theExtraText), FontWeight.BOLD, 9), 6, aRow, 1, 1);
        
        // On Klein230 the total is scaled before the markers and the ranking use it. For example,
        // 0.700 × 8/7 = 0.800, and in three-cushion 0.500 × 1.1022 = 0.5511. The proportional
        // average is recomputed from the scaled value, and the marker then appears in column 7.
        if(is210needed) {
            if(aModel.getMatches().get(0).getDiscipline() == DisciplineEnum.Driebanden)  {
                theTotGemid *= 1.1022;
            }
            else {
                theTotGemid = theTotGemid * 8. / 7.;
            }
            theSpelerTotaal.proportioneelGemid = theTotGemid / theMinGemid;
            if(thePromoGemid > 0 && theTotGemid > thePromoGemid) {
                theExtraText = " (P)";
            }
            if(theTotGemid < theMinGemid) {
                theExtraText = " (" + Txt.get("OG") + ")";
            }
        }
        
        // The bucket is chosen from theTotGemid, which on Klein230 is the scaled value.
        if(theTotGemid < theMinGemid) {
            sorteerDataOnderGemiddelde.add(theSpelerTotaal);
        }
        else {
            sorteerDataInOfBovenGemiddelde.add(theSpelerTotaal);
        }
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 1 1;");
        root.add(s, 7, aRow, 1, 1);
        root.add(PrintUtil.buildText(is210needed ? String.format("%.3f%s", theTotGemid, theExtraText) : "", FontWeight.BOLD, 9), 7, aRow, 1, 1);
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 1 1;");
        root.add(s, 8, aRow, 1, 1);
        root.add(PrintUtil.buildText(theTotReeks+"", FontWeight.BOLD, 9), 8, aRow, 1, 1);
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1;");
        root.add(s, 9, aRow, 1, 1);
        // PG is the highest single-match average collected by printMatch. On Klein230 it is scaled
        // like the total: by 1.1022 for three-cushion and by 8/7 otherwise.
        root.add(PrintUtil.buildText("PG: " + String.format("%.3f", is210needed ? (pg * (aModel.getMatches().get(0).getDiscipline() == DisciplineEnum.Driebanden ? 1.1022 : 8. / 7.)) : pg), FontWeight.BOLD, 10), 9, aRow, 1, 1);
        
        // The separator row has only a bottom border. Its insets extend it 5 pixels past both
        // edges and lift it 7 pixels above the row bottom.
        aRow++;

        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 1 0; -fx-border-insets: 0 -5 7 -5;");
        root.add(s, 0, aRow, 10, 1);
        aRow++;

        return aRow;
    }

    /**
     * Scores one match for the named player and draws its row unless the match has no innings and
     * a nabeurt is needed. Only drawn matches add to the match points used for ranking. The
     * returned Score lets printSpeler decide whether a row was used and update the totals.
     */
    private Score printMatch(MatchModel aModel, Match aMatch, GridPane root, int aRow, String aNaam, int aMatchNr, SpelerTotaal aSpelerTotaal) {
        Score theScore = bepaalScore(aMatch, aNaam);

        if(theScore.beurten == 0 && aModel.isNabeurtNodig()) {
            return theScore;
        }
        
        aSpelerTotaal.matchpunt += theScore.punt;

        // Seven-player sheets have the lowest rows, so their match rows use a smaller font.
        int theFontSize = 9;
        if(aModel.getType() == MatchTypeEnum.FINALE_7 || aModel.getType() == MatchTypeEnum.POULE_7) {
            theFontSize = 7;
        }

        StackPane s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
        root.add(s, 1, aRow, 1, 1);
        root.add(PrintUtil.buildText(aMatchNr+"", FontWeight.NORMAL, theFontSize), 1, aRow, 1, 1);
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
        root.add(s, 2, aRow, 1, 1);
        // The opponent column shows whichever side of the match is not this player.
        if(aMatch.getNaam1().equals(aNaam)) {
            root.add(PrintUtil.buildText(aMatch.getNaam2(), FontWeight.NORMAL, theFontSize), 2, aRow, 1, 1);
        }
        else {
            root.add(PrintUtil.buildText(aMatch.getNaam1(), FontWeight.NORMAL, theFontSize), 2, aRow, 1, 1);
        }

        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
        root.add(s, 3, aRow, 1, 1);
        root.add(PrintUtil.buildText(theScore.punt+"", FontWeight.NORMAL, theFontSize), 3, aRow, 1, 1);
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
        root.add(s, 4, aRow, 1, 1);
        root.add(PrintUtil.buildText(theScore.caram+"", FontWeight.NORMAL, theFontSize), 4, aRow, 1, 1);
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
        root.add(s, 5, aRow, 1, 1);
        root.add(PrintUtil.buildText(theScore.beurten+"", FontWeight.NORMAL, theFontSize), 5, aRow, 1, 1);
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
        root.add(s, 6, aRow, 1, 1);
        root.add(PrintUtil.buildText(String.format("%.3f", theScore.gemid), FontWeight.NORMAL, theFontSize), 6, aRow, 1, 1);
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
        root.add(s, 7, aRow, 1, 1);
        // The per-match scaled average uses the same factors as the totals row: 1.1022 for
        // three-cushion and 8/7 otherwise.
        root.add(PrintUtil.buildText(is210needed ? String.format("%.3f", theScore.gemid * (aModel.getMatches().get(0).getDiscipline() == DisciplineEnum.Driebanden ? 1.1022 : 8. / 7.)) : "", FontWeight.NORMAL, theFontSize), 7, aRow, 1, 1);
        
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 0 1;");
        root.add(s, 8, aRow, 1, 1);
        root.add(PrintUtil.buildText(theScore.reeks+"", FontWeight.NORMAL, theFontSize), 8, aRow, 1, 1);
        
        String theTopWidth = "0";
                
        // Only the first match row gets a top border in column 9. The rows below have none, so the
        // column reads as one cell under the large place number.
        if(aMatchNr == 1) {
            theTopWidth = "1";
        }
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: " + theTopWidth + " 1 0 1;");
        root.add(s, 9, aRow, 1, 1);
        root.add(PrintUtil.buildText("", FontWeight.NORMAL, theFontSize), 9, aRow, 1, 1);
        
        // PG only counts matches in which the player won or drew, meaning at least one point.
        if(theScore.punt > 0 && theScore.gemid > pg) {
            pg = theScore.gemid;
        }

        return theScore;
    }

    /**
     * Ranks players without drawing anything and returns their numbers in place order, using the
     * same buckets and comparator as buildContent. It always looks at players 1 to 4, so the model
     * needs at least three matches for getNaam to find player 4. It uses the given billiard type
     * for the minimum but applies no Klein230 scaling.
     */
    public static List<Integer> bepaalKlassement(MatchModel aModel, BiljartEnum aBiljart) {
        
        List<SpelerTotaal> sorteerDataOnderGemiddelde = new ArrayList<>();
        List<SpelerTotaal> sorteerDataInOfBovenGemiddelde = new ArrayList<>();
        
        for(int theSpeler=1; theSpeler<=4; theSpeler++) {
            SpelerTotaal theSpelerTotaal = new SpelerTotaal();
            theSpelerTotaal.speler = theSpeler;
            
            int theTotPunt = 0;
            int theTotCaram = 0;
            int theTotBeurten = 0;
        
            String theNaam = getNaam(theSpeler, aModel);
            
            for(Match m : aModel.getMatches()) {
                if(m.getNaam1().equals(theNaam) || m.getNaam2().equals(theNaam)) {
                    Score theScore = bepaalScore(m, theNaam);

                    theTotPunt += theScore.punt;
                    theTotCaram += theScore.caram;
                    theTotBeurten += theScore.beurten;
                }
            }
            
            int theTeSpelen = getTeSpelen(theSpeler, aModel);
            double theMinGemid = BiljartGemiddelden.minimumGemiddelde(aBiljart, aModel.getMatches().get(0).getDiscipline(), theTeSpelen).doubleValue();
            // Same truncation to three decimals as in printSpeler. Unlike printSpeler, every match
            // is counted here, whether or not a nabeurt is needed.
            double theTotGemid = (Math.floor((double)theTotCaram * 1000.0 / (double)theTotBeurten) / 1000.0);
            
            theSpelerTotaal.proportioneelGemid = theTotGemid / theMinGemid;
            
            theSpelerTotaal.matchpunt = theTotPunt;
            
            if(theTotGemid < theMinGemid) {
                sorteerDataOnderGemiddelde.add(theSpelerTotaal);
            }
            else {
                sorteerDataInOfBovenGemiddelde.add(theSpelerTotaal);
            }
        }
        
        sorteerDataInOfBovenGemiddelde.sort(new ScoreSorteerder());
        sorteerDataOnderGemiddelde.sort(new ScoreSorteerder());
        
        List<Integer> klassement = new ArrayList<>();
        for(SpelerTotaal s : sorteerDataInOfBovenGemiddelde) {
            klassement.add(s.speler);
        }
        for(SpelerTotaal s : sorteerDataOnderGemiddelde) {
            klassement.add(s.speler);
        }

        return klassement;
    }
    
    /**
     * Sums each side's innings into caramboles and keeps each side's highest run, then scores from
     * the named player's side. Naam1 is checked first, and any other name is scored as side 2.
     * Reaching the own target while the opponent fell short gives 2 points, and both reaching it
     * gives 1. When neither reaches it, the higher percentage of target wins. For example, with
     * targets 60 and 40 and caramboles 45 and 32, the sides reach 75% and 80%, so side 2 gets 2
     * points and side 1 gets 0. Any other combination leaves punt at 0.
     */
    public static Score bepaalScore(Match m, String aNaam) {
        int theCaram1 = 0;
        int theCaram2 = 0;
        int theBeurten1 = m.getBeurten1().size();
        int theBeurten2 = m.getBeurten2().size();
        int theHR1 = 0;
        int theHR2 = 0;
        for(int i : m.getBeurten1()) {
            theCaram1 += i;

            if(i > theHR1) {
                theHR1 = i;
            }
        }
        for(int i : m.getBeurten2()) {
            theCaram2 += i;

            if(i > theHR2) {
                theHR2 = i;
            }
        }

        Score theScore = new Score();
        
        if(m.getNaam1().equals(aNaam)) {
            theScore.beurten = theBeurten1;
            theScore.caram = theCaram1;
            theScore.reeks = theHR1;
            if(theBeurten1 > 0) {
                // The match average is truncated to three decimals the same way as the totals,
                // e.g. 20 in 7 innings gives 2.857.
                theScore.gemid = Math.floor((double)theCaram1 * 1000.0 / (double)theBeurten1) / 1000.0;
                if(theCaram1 == m.getTeSpelen1() && theCaram2 < m.getTeSpelen2()) {
                    theScore.punt = 2;
                }
                else if(theCaram1 == m.getTeSpelen1() && theCaram2 == m.getTeSpelen2()) {
                    theScore.punt = 1;
                }
                else if(theCaram1 < m.getTeSpelen1() && theCaram2 < m.getTeSpelen2()) {
                    double theProcThuis= (double)theCaram1 / (double)m.getTeSpelen1() * 100.0;
                    double theProcBezoeker= (double)theCaram2 / (double)m.getTeSpelen2() * 100.0;
                    if(theProcThuis > theProcBezoeker) {
                        theScore.punt = 2;
                    }
                    else if(theProcThuis == theProcBezoeker) {
                        theScore.punt = 1;
                    }
                    else {
                        theScore.punt = 0;
                    }
                }
            }
            else {
                // With no innings, points and average are set to zero explicitly.
                theScore.punt = 0;
                theScore.gemid=0.0;
            }
        }
        else {
            theScore.beurten = theBeurten2;
            theScore.caram = theCaram2;
            theScore.reeks = theHR2;
            
            if(theBeurten2 > 0) {
                theScore.gemid = Math.floor((double)theCaram2 * 1000.0 / (double)theBeurten2) / 1000.0;
                if(theCaram2 == m.getTeSpelen2() && theCaram1 < m.getTeSpelen1()) {
                    theScore.punt = 2;
                }
                else if(theCaram2 == m.getTeSpelen2() && theCaram1 == m.getTeSpelen1()) {
                    theScore.punt = 1;
                }
                else if(theCaram1 < m.getTeSpelen1() && theCaram2 < m.getTeSpelen2()) {
                    double theProcThuis= (double)theCaram1 / (double)m.getTeSpelen1() * 100.0;
                    double theProcBezoeker= (double)theCaram2 / (double)m.getTeSpelen2() * 100.0;
                    if(theProcThuis > theProcBezoeker) {
                        theScore.punt = 0;
                    }
                    else if(theProcThuis == theProcBezoeker) {
                        theScore.punt = 1;
                    }
                    else {
                        theScore.punt = 2;
                    }
                }
            }
            else {
                theScore.punt = 0;
                theScore.gemid=0.0;
            }
        }
        return theScore;
    }

    /**
     * Players 1 and 2 are the two sides of the first match. Player n from 3 to 7 is the second
     * side of match n-2, which requires the matches to be ordered that way. Numbers outside 1 to 7
     * throw IllegalStateException.
     */
    public static String getNaam(int aSpeler, MatchModel aModel) {
        switch(aSpeler) {
            case 1: return aModel.getMatches().get(0).getNaam1();
            case 2: return aModel.getMatches().get(0).getNaam2();
            case 3: return aModel.getMatches().get(1).getNaam2();
            case 4: return aModel.getMatches().get(2).getNaam2();
            case 5: return aModel.getMatches().get(3).getNaam2();
            case 6: return aModel.getMatches().get(4).getNaam2();
            case 7: return aModel.getMatches().get(5).getNaam2();
        }
        throw new IllegalStateException("Naam speler " + aSpeler + " zit niet in het model");
    }
    /**
     * Uses the same player-to-match mapping as getNaam, returning that side's target.
     */
    public static int getTeSpelen(int aSpeler, MatchModel aModel) {
        switch(aSpeler) {
            case 1: return aModel.getMatches().get(0).getTeSpelen1();
            case 2: return aModel.getMatches().get(0).getTeSpelen2();
            case 3: return aModel.getMatches().get(1).getTeSpelen2();
            case 4: return aModel.getMatches().get(2).getTeSpelen2();
            case 5: return aModel.getMatches().get(3).getTeSpelen2();
            case 6: return aModel.getMatches().get(4).getTeSpelen2();
            case 7: return aModel.getMatches().get(5).getTeSpelen2();
        }
        throw new IllegalStateException("Te spelen getal " + aSpeler + " zit niet in het model");
    }
    /**
     * Uses the same mapping as getNaam, returning that side's club.
     */
    public static String getPloeg(int aSpeler, MatchModel aModel) {
        switch(aSpeler) {
            case 1: return aModel.getMatches().get(0).getPloeg1();
            case 2: return aModel.getMatches().get(0).getPloeg2();
            case 3: return aModel.getMatches().get(1).getPloeg2();
            case 4: return aModel.getMatches().get(2).getPloeg2();
            case 5: return aModel.getMatches().get(3).getPloeg2();
            case 6: return aModel.getMatches().get(4).getPloeg2();
            case 7: return aModel.getMatches().get(5).getPloeg2();
        }
        throw new IllegalStateException("Ploeg speler " + aSpeler + " zit niet in het model");
    }
    /**
     * Uses the same mapping as getNaam, returning that side's licence number.
     */
    public static String getLicentie(int aSpeler, MatchModel aModel) {
        switch(aSpeler) {
            case 1: return aModel.getMatches().get(0).getLicentie1();
            case 2: return aModel.getMatches().get(0).getLicentie2();
            case 3: return aModel.getMatches().get(1).getLicentie2();
            case 4: return aModel.getMatches().get(2).getLicentie2();
            case 5: return aModel.getMatches().get(3).getLicentie2();
            case 6: return aModel.getMatches().get(4).getLicentie2();
            case 7: return aModel.getMatches().get(5).getLicentie2();
        }
        throw new IllegalStateException("Ploeg speler " + aSpeler + " zit niet in het model");
    }
    
    /**
     * Final types get a translated title by level. Club, Nationaal and Gewest have their own
     * titles, and every other level falls to the district title. Non-final types get the fixed
     * text "Poule", which is not translated.
     */
    public static String buildTitle(MatchModel aModel) {
        if(aModel.getType() == MatchTypeEnum.FINALE_3 ||
           aModel.getType() == MatchTypeEnum.FINALE_4 ||
           aModel.getType() == MatchTypeEnum.FINALE_4_4 ||
           aModel.getType() == MatchTypeEnum.FINALE_5 ||
           aModel.getType() == MatchTypeEnum.FINALE_6 ||
           aModel.getType() == MatchTypeEnum.FINALE_7) {

            if(aModel.getNiveau() == LevelEnum.Club) {
                return Txt.get("Clubfinale");
            }
            else if(aModel.getNiveau() == LevelEnum.Nationaal) {
                return Txt.get("Nationale finale");
            }
            else if(aModel.getNiveau() == LevelEnum.Gewest) {
                return Txt.get("Gewestelijke finale");
            }
            else  {
                return Txt.get("Districtfinale");
            }
        }
        else {
            return "Poule";
        }
    }
    
    /**
     * Builds the discipline line: a class label chosen by billiard size, discipline and target,
     * followed by the discipline description, billiard description, target and "punten". A target
     * list longer than three characters leaves teSpelen at 0, which matches no case, so no class
     * is added and the text starts with a space. For example, a non-Match billiard, Driebanden and
     * "22" gives the translated "4° klasse", then the discipline and billiard descriptions, then
     * "- 22" and the translated "punten".
     */
    public static String buildDiscipline(MatchModel aModel, String aTeSpelen, BiljartEnum aBiljart) { 
        StringBuilder s = new StringBuilder();
        
        int teSpelen = 0;
        if(aTeSpelen.length() <= 3) {
            teSpelen = Integer.parseInt(aTeSpelen);
        }
        
        // The class boundaries for the large billiard type Match differ from those for every other
        // billiard type, which uses the else branch.
        if(aBiljart == BiljartEnum.Match) {
            switch (aModel.getMatches().get(0).getDiscipline()) {
                case Vrijspel:
                    switch (teSpelen) {
                        case    60: s.append(Txt.get("4° klasse")); break;
                        case    90: s.append(Txt.get("3° klasse")); break;
                        case   120: s.append(Txt.get("2° klasse")); break;
                        case   200: s.append(Txt.get("1° klasse")); break;
                        case   300: s.append(Txt.get("Exc klasse")); break;
                        case   400: s.append(Txt.get("Ere klasse")); break;
                    }
                    break;
                case Kader:
                    switch(teSpelen) {
                        case 50: s.append(Txt.get("5° klasse")); break;
                        case 70: s.append(Txt.get("4° klasse")); break;
                        case 90: s.append(Txt.get("3° klasse")); break;
                        case 120:s.append(Txt.get("2° klasse")); break;
                        case 160:s.append(Txt.get("1° klasse")); break;
                        case 220:s.append(Txt.get("Exc klasse")); break;
                        case 300:s.append(Txt.get("Ere klasse")); break;
                    }
                    break;
                case Driebanden:
                    switch(teSpelen) {
                        case 15: s.append(Txt.get("5° klasse")); break;
                        case 18: s.append(Txt.get("4° klasse")); break;
                        case 22: s.append(Txt.get("3° klasse")); break;
                        case 27: s.append(Txt.get("2° klasse")); break;
                        case 34: s.append(Txt.get("1° klasse")); break;
                        case 42: s.append(Txt.get("Exc klasse")); break;
                        case 50: s.append(Txt.get("Hoofdklasse")); break;
                        case 60: s.append(Txt.get("Ere klasse")); break;
                    }
                    break;
                case Bandstoten:
                    switch(teSpelen) {
                        case 30 : s.append(Txt.get("4° klasse")); break;
                        case 40 : s.append(Txt.get("3° klasse")); break;
                        case 55 : s.append(Txt.get("2° klasse")); break;
                        case 80 : s.append(Txt.get("1° klasse")); break;
                        case 110: s.append(Txt.get("Exc klasse")); break;
                        case 150: s.append(Txt.get("Ere klasse")); break;
                    }
                    break;
            }
        }
        else {
            switch (aModel.getMatches().get(0).getDiscipline()) {
                case Vrijspel:
                    switch (teSpelen) {
                        case    30: s.append(Txt.get("8° klasse")); break;
                        case    40: s.append(Txt.get("7° klasse")); break;
                        case    55: s.append(Txt.get("6° klasse")); break;
                        case    70: s.append(Txt.get("5° klasse")); break;
                        case    90: s.append(Txt.get("4° klasse")); break;
                        case   120: s.append(Txt.get("3° klasse")); break;
                        case   160: s.append(Txt.get("2° klasse")); break;
                        case   210: s.append(Txt.get("1° klasse")); break;
                        case   300: s.append(Txt.get("Exc klasse")); break;
                    }
                    break;
                case Kader:
                    switch(teSpelen) {
                        case 60: s.append(Txt.get("5° klasse")); break;
                        case 90: s.append(Txt.get("4° klasse")); break;
                        case 120:s.append(Txt.get("3° klasse")); break;
                        case 160:s.append(Txt.get("2° klasse")); break;
                        case 220:s.append(Txt.get("1° klasse")); break;
                        case 300:s.append(Txt.get("Exc klasse")); break;
                    }
                    break;
                case Driebanden:
                    switch(teSpelen) {
                        case 15: s.append(Txt.get("6° klasse")); break;
                        case 18: s.append(Txt.get("5° klasse")); break;
                        case 22: s.append(Txt.get("4° klasse")); break;
                        case 27: s.append(Txt.get("3° klasse")); break;
                        case 34: s.append(Txt.get("2° klasse")); break;
                        case 42: s.append(Txt.get("1° klasse")); break;
                        case 50: s.append(Txt.get("Exc klasse")); break;
                    }
                    break;
                case Bandstoten:
                    switch(teSpelen) {
                        case 20 : s.append(Txt.get("6° klasse")); break;
                        case 30 : s.append(Txt.get("5° klasse")); break;
                        case 40 : s.append(Txt.get("4° klasse")); break;
                        case 55 : s.append(Txt.get("3° klasse")); break;
                        case 80 : s.append(Txt.get("2° klasse")); break;
                        case 110: s.append(Txt.get("1° klasse")); break;
                        case 150: s.append(Txt.get("Exc klasse")); break;
                    }
                    break;
            }
        }
        s.append(" ");
        s.append(DisciplineEnum.descriptionFor(aModel.getMatches().get(0).getDiscipline()));
        s.append(" ");
        s.append(BiljartEnum.descriptionFor(aBiljart));
        s.append(" - ");
        s.append(aTeSpelen);
        s.append(" " + Txt.get("punten"));
        
        return s.toString();
    }
    
    /**
     * Result of one match for one player: points 0, 1 or 2, caramboles, innings, average truncated
     * to three decimals, and highest run.
     */
    public static class Score {
        public int punt;
        public int caram;
        public int beurten;
        public double gemid;
        public int reeks;
    }
    
    /**
     * Ranking record for one player: the 1-based player number, summed match points, and total
     * average divided by the minimum average.
     */
    public static class SpelerTotaal {
        public int speler;
        public int matchpunt;
        public double proportioneelGemid;
        
        @Override
        public String toString() {
            return ReflectionToStringBuilder.toString(this);
        }
    }
    
    /**
     * Sorts players from highest to lowest by match points, with ties broken by proportional
     * average.
     */
    private static class ScoreSorteerder  implements Comparator<SpelerTotaal>  {
        @Override
        public int compare(SpelerTotaal aSpeler1, SpelerTotaal aSpeler2) {
            // The key combines zero-padded match points and the proportional average, e.g.
            // "06-1.333". Padding to two digits makes the points part order numerically from 0 to
            // 99. Comparing key2 with key1 reverses the natural order, so for example "06-1.333"
            // sorts before "06-1.200" and "04-1.500".
            String theKey1 = String.format("%02d-%03.3f", aSpeler1.matchpunt, aSpeler1.proportioneelGemid);
            String theKey2 = String.format("%02d-%03.3f", aSpeler2.matchpunt, aSpeler2.proportioneelGemid);
            
            return theKey2.compareTo(theKey1);
        }
    }
}
