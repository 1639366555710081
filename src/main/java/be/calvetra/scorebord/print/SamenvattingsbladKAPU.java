/*
 * Builds a two-page landscape score summary for a team encounter as JavaFX GridPane layouts, each
 * wrapped in a PrintPage. buildContent first reads the discipline of the first match and sets
 * instance fields (points factor, maximum innings, bonus switch, title). Both page builders then
 * read those fields, so buildContent must run before them. Page one lists five individual matches
 * side by side, home players (getters ending in 1) on the left and visitors (getters ending in 2)
 * on the right, with totals and a point difference. Page two draws every match's innings with
 * running totals; bepaalCor and the BONUS table derive the bonus points shown on page one.
 */
package be.calvetra.scorebord.print;

import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.print.PageOrientation;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

import org.apache.commons.lang.StringUtils;

/**
 * Supplies the pages, orientation and copy count to the print code; the fields below are
 * per-instance state that each buildContent call overwrites.
 */
public class SamenvattingsbladKAPU implements IPrintableDocument
{
  /**
   * Base length for the layout: every column and row size on page two and the column widths on
   * page one are multiples of this value.
   */
  private static final double CM = 28.23;
  /**
   * Obtained once, when the instance is created; getNumCopies reads the copy count from this
   * Settings object.
   */
  private Settings settings = StateUtil.getSettings();
  /**
   * Factor in points = DOEL × made / to play; buildContent sets it to 100 for three-cushion and 10
   * otherwise.
   */
  private double DOEL;
  /**
   * Inning rows page two reserves per match, copied from the model; being a double, the footer row
   * index casts it back to int.
   */
  private double MAX_BRT;
  /**
   * True only for the three-cushion discipline; it makes page one show bonus points from bepaalCor
   * instead of per-match points, and moves the totals cells.
   */
  private boolean isCorNeeded;
  private String TITEL;
  
  /**
   * Keyed by points to play, 11 to 75 inclusive; each value holds four average thresholds in
   * descending order. bepaalCor returns 4, 3, 2 or 1 for the first threshold the average reaches,
   * and 0 when the key is missing.
   */
  private static final Map<Integer, double[]> BONUS = new HashMap<>();

  static {
    BONUS.put(11, new double[] { 0.784, 0.617, 0.486, 0.383 });
    BONUS.put(12, new double[] { 0.852, 0.670, 0.528, 0.416 });
    BONUS.put(13, new double[] { 1.000, 0.722, 0.565, 0.448 });
    BONUS.put(14, new double[] { 1.077, 0.778, 0.609, 0.483 });
    BONUS.put(15, new double[] { 1.154, 0.833, 0.652, 0.517 });
    BONUS.put(16, new double[] { 1.231, 0.889, 0.696, 0.552 });
    BONUS.put(17, new double[] { 1.308, 0.944, 0.739, 0.586 });
    BONUS.put(18, new double[] { 1.385, 1.000, 0.783, 0.621 });
    BONUS.put(19, new double[] { 1.462, 1.056, 0.826, 0.655 });
    BONUS.put(20, new double[] { 1.538, 1.111, 0.870, 0.690 });
    BONUS.put(21, new double[] { 1.615, 1.167, 0.913, 0.724 });
    BONUS.put(22, new double[] { 1.692, 1.222, 0.957, 0.759 });
    BONUS.put(23, new double[] { 1.769, 1.278, 1.000, 0.793 });
    BONUS.put(24, new double[] { 1.846, 1.333, 1.043, 0.828 });
    BONUS.put(25, new double[] { 1.923, 1.389, 1.087, 0.862 });
    BONUS.put(26, new double[] { 2.000, 1.444, 1.130, 0.897 });
    BONUS.put(27, new double[] { 2.077, 1.500, 1.174, 0.931 });
    BONUS.put(28, new double[] { 2.154, 1.556, 1.217, 0.966 });
    BONUS.put(29, new double[] { 2.231, 1.611, 1.261, 1.000 });
    BONUS.put(30, new double[] { 2.308, 1.667, 1.304, 1.034 });
    BONUS.put(31, new double[] { 2.385, 1.722, 1.348, 1.069 });
    BONUS.put(32, new double[] { 2.462, 1.778, 1.391, 1.103 });
    BONUS.put(33, new double[] { 2.538, 1.833, 1.435, 1.138 });
    BONUS.put(34, new double[] { 2.615, 1.889, 1.478, 1.172 });
    BONUS.put(35, new double[] { 2.692, 1.944, 1.522, 1.207 });
    BONUS.put(36, new double[] { 2.769, 2.000, 1.565, 1.241 });
    BONUS.put(37, new double[] { 2.846, 2.056, 1.609, 1.276 });
    BONUS.put(38, new double[] { 2.923, 2.111, 1.652, 1.310 });
    BONUS.put(39, new double[] { 3.000, 2.167, 1.696, 1.345 });
    BONUS.put(40, new double[] { 3.077, 2.222, 1.739, 1.379 });
    BONUS.put(41, new double[] { 3.154, 2.277, 1.782, 1.413 });
    BONUS.put(42, new double[] { 3.231, 2.332, 1.825, 1.447 });
    BONUS.put(43, new double[] { 3.308, 2.387, 1.868, 1.481 });
    BONUS.put(44, new double[] { 3.385, 2.442, 1.911, 1.515 });
    BONUS.put(45, new double[] { 3.462, 2.497, 1.954, 1.549 });
    BONUS.put(46, new double[] { 3.539, 2.552, 1.997, 1.583 });
    BONUS.put(47, new double[] { 3.616, 2.607, 2.040, 1.617 });
    BONUS.put(48, new double[] { 3.693, 2.662, 2.083, 1.651 });
    BONUS.put(49, new double[] { 3.770, 2.717, 2.126, 1.685 });
    BONUS.put(50, new double[] { 3.847, 2.772, 2.169, 1.719 });
    BONUS.put(51, new double[] { 3.924, 2.827, 2.212, 1.753 });
    BONUS.put(52, new double[] { 4.001, 2.882, 2.255, 1.787 });
    BONUS.put(53, new double[] { 4.078, 2.937, 2.298, 1.821 });
    BONUS.put(54, new double[] { 4.155, 2.992, 2.341, 1.855 });
    BONUS.put(55, new double[] { 4.232, 3.047, 2.384, 1.889 });
    BONUS.put(56, new double[] { 4.309, 3.102, 2.427, 1.923 });
    BONUS.put(57, new double[] { 4.386, 3.157, 2.470, 1.957 });
    BONUS.put(58, new double[] { 4.463, 3.212, 2.513, 1.991 });
    BONUS.put(59, new double[] { 4.540, 3.267, 2.556, 2.025 });
    BONUS.put(60, new double[] { 4.617, 3.322, 2.599, 2.059 });
    BONUS.put(61, new double[] { 4.694, 3.377, 2.642, 2.093 });
    BONUS.put(62, new double[] { 4.771, 3.432, 2.685, 2.127 });
    BONUS.put(63, new double[] { 4.848, 3.487, 2.728, 2.161 });
    BONUS.put(64, new double[] { 4.925, 3.542, 2.771, 2.195 });
    BONUS.put(65, new double[] { 5.002, 3.597, 2.814, 2.229 });
    BONUS.put(66, new double[] { 5.079, 3.652, 2.857, 2.263 });
    BONUS.put(67, new double[] { 5.156, 3.707, 2.900, 2.297 });
    BONUS.put(68, new double[] { 5.233, 3.762, 2.943, 2.331 });
    BONUS.put(69, new double[] { 5.310, 3.817, 2.986, 2.365 });
    BONUS.put(70, new double[] { 5.387, 3.872, 3.029, 2.399 });
    BONUS.put(71, new double[] { 5.464, 3.927, 3.072, 2.433 });
    BONUS.put(72, new double[] { 5.541, 3.982, 3.115, 2.467 });
    BONUS.put(73, new double[] { 5.618, 4.037, 3.158, 2.501 });
    BONUS.put(74, new double[] { 5.695, 4.092, 3.201, 2.535 });
    BONUS.put(75, new double[] { 5.772, 4.147, 3.244, 2.569 });
  }

  @Override
  public List<PrintPage> buildContent(MatchModel aModel, Match aMatch)
  {
    // Only the first match's discipline is checked; all matches of the model get the same factor,
    // title and bonus setting. Example: with DOEL 100, 20 made of 25 to play gives 80 points; with
    // DOEL 10, 45 made of 60 gives 7.5.
    if (aModel.getMatches().get(0).getDiscipline() == DisciplineEnum.Driebanden) {
      DOEL = 100;
      // The maximum innings come from the model in both branches; only the factor, bonus switch
      // and title differ.
      MAX_BRT = aModel.getMaximumBeurten();
      isCorNeeded = true;
      TITEL = "PDF biljartvereniging";
    }
    else {
      DOEL = 10;
      MAX_BRT = aModel.getMaximumBeurten();
      isCorNeeded = false;
      TITEL = "KAPU biljartvereniging";
    }

    // Page one comes first in the list; both builders depend on the fields set above, so this call
    // must stay after the branch.
    return Arrays.asList(buildPage1(aModel), buildPage2(aModel));
  }

  private PrintPage buildPage2(MatchModel aModel)
  {
    // Snapping to pixels keeps the many thin borders from blurring across pixel boundaries.
    GridPane root = new GridPane();
    root.setSnapToPixel(true);
    
    ColumnConstraints cc10 = new ColumnConstraints();
    cc10.setMaxWidth(CM);
    cc10.setMinWidth(CM);
    cc10.setHalignment(HPos.CENTER);
    ColumnConstraints cc4 = new ColumnConstraints();
    // Narrow column that holds the inning number between the two players of a match.
    cc4.setMaxWidth(CM * 0.4);
    cc4.setMinWidth(CM * 0.4);
    cc4.setHalignment(HPos.CENTER);
    ColumnConstraints cc12 = new ColumnConstraints();
    // Wider spacer column separating one match block from the next.
    cc12.setMaxWidth(CM * 1.2);
    cc12.setMinWidth(CM * 1.2);
    cc12.setHalignment(HPos.CENTER);
    // Five blocks of six columns, one per match: visitor score, visitor running total, inning
    // number, home score, home running total, spacer. The last block drops its spacer, giving 29
    // columns; a block starts at 6 × match index, tracked by theCol.
    root.getColumnConstraints().addAll(cc10, cc10, cc4, cc10, cc10, cc12, // 6
        cc10, cc10, cc4, cc10, cc10, cc12, // 12
        cc10, cc10, cc4, cc10, cc10, cc12, // 18
        cc10, cc10, cc4, cc10, cc10, cc12, // 24
        cc10, cc10, cc4, cc10, cc10); //    29
    
    RowConstraints rc5 = new RowConstraints();
    rc5.setMaxHeight(CM * 0.5);
    rc5.setMinHeight(CM * 0.5);
    rc5.setValignment(VPos.CENTER);
    RowConstraints rc4 = new RowConstraints();
    rc4.setMaxHeight(CM * 0.4);
    rc4.setMinHeight(CM * 0.4);
    rc4.setValignment(VPos.CENTER);
    RowConstraints rc3 = new RowConstraints();
    rc3.setMaxHeight(CM * 0.3);
    rc3.setMinHeight(CM * 0.3);
    rc3.setValignment(VPos.CENTER);
    // Rows 0–3 are the header (team labels, team numbers and names with date, grand totals, an
    // empty row), rows 4–8 the five summary lines per player, rows 9–10 the two player names;
    // inning rows start at row 11.
    root.getRowConstraints().addAll(rc5, rc5, rc5, rc5, rc3, rc3, rc3, rc3, rc3, rc4, rc4);
    // One row per allowed inning; with MAX_BRT 25 the inning rows are 11 to 35.
    for (int i = 0; i < MAX_BRT; i++) {
      root.getRowConstraints().add(rc3);
    }
    // Two closing rows after the innings; with MAX_BRT 25 they are rows 36 and 37.
    root.getRowConstraints().addAll(rc5, rc5);
    
    int theRow = 0;
    Text t = PrintUtil.buildNarrowText("Bezoekers", FontWeight.BOLD, 14);
    t.setFill(Color.RED);
    // Visitors are labelled over the left half of each block and home over the right, the reverse
    // of page one.
    root.add(t, 7, theRow, 6, 1);
    t = PrintUtil.buildNarrowText("Thuisploeg", FontWeight.BOLD, 14);
    t.setFill(Color.RED);
    root.add(t, 16, theRow, 6, 1);
    theRow = 1;
    // Each filled or bordered StackPane is added before the text in the same cell, because later
    // GridPane children paint on top; reversing the order would hide the text behind the yellow
    // fill.
    StackPane s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 1 1;-fx-background-color: yellow;");
    root.add(s, 6, theRow, 1, 1);
    root.add(PrintUtil.buildNarrowText(aModel.getBezoekersNr(), FontWeight.BOLD, 11), 6, theRow, 1, 1);    
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1;");
    root.add(s, 7, theRow, 6, 1);
    root.add(PrintUtil.buildNarrowText(aModel.getBezoekersNaam(), FontWeight.BOLD, 11), 7, theRow, 6, 1);    
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 1 0 1 1;-fx-background-color: yellow;");
    root.add(s, 15, theRow, 1, 1);
    root.add(PrintUtil.buildNarrowText(aModel.getThuisNr(), FontWeight.BOLD, 11), 15, theRow, 1, 1);    
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 1 1 1 1;");
    root.add(s, 16, theRow, 6, 1);
    root.add(PrintUtil.buildNarrowText(aModel.getThuisNaam(), FontWeight.BOLD, 11), 16, theRow, 6, 1);    
    s = new StackPane();
    s.setStyle("-fx-background-color: yellow;");
    root.add(s, 24, theRow, 5, 1);
    // Prints the current date at print time, not a match date, with the month abbreviation in the
    // language given by Txt.taal.
    root.add(PrintUtil.buildNarrowText(new SimpleDateFormat("dd-MMM-yyyy", new Locale(Txt.taal, "BE")).format(new Date()), FontWeight.BOLD, 12), 24, theRow, 5, 1);    

    // Per-team sums of match points over all matches; they are written to row 2 after the loop,
    // once every match has been added.
    double totWpBez = 0;
    double totWpThuis = 0;
    int theCol = 0;
    // Unlike page one, this loop takes every match in the model, each into its own six-column
    // block.
    for (Match theMatch : aModel.getMatches()) {
      int carBez = 0;
      int carThuis = 0;
      int hrBez = 0;
      int hrThuis = 0;
      // Inning rows start at row 11, right under the two name rows.
      theRow = 11;
      // Visitor innings fill the block's first two columns: the inning score and the running
      // total. Example: innings 3, 0, 5 give rows 3/3, 0/3, 5/8, leaving carBez 8 and hrBez 5.
      for (int score : theMatch.getBeurten2()) {
        carBez += score;
        if (score > hrBez)
          hrBez = score;
        root.add(PrintUtil.buildNarrowText(""+score, FontWeight.NORMAL, 8), theCol, theRow, 1, 1);
        root.add(PrintUtil.buildNarrowText(""+carBez, FontWeight.NORMAL, 8), theCol+1, theRow, 1, 1);
        theRow++;
      }
      // Reset so that each home inning sits on the same row as the visitor inning with the same
      // number.
      theRow = 11;
      for (int score : theMatch.getBeurten1()) {
        carThuis += score;
        if (score > hrThuis)
          hrThuis = score;
        root.add(PrintUtil.buildNarrowText(""+score, FontWeight.NORMAL, 8), theCol+3, theRow, 1, 1);
        root.add(PrintUtil.buildNarrowText(""+carThuis, FontWeight.NORMAL, 8), theCol+4, theRow, 1, 1);
        theRow++;
      }
      
      // samenvatting
      int totBrt = theMatch.getBeurten1().size();
      // Average = caroms made divided by innings, printed to three decimals; 24 made in 20 innings
      // shows 1.200.
      double gemBez = ((double) carBez) / totBrt;
      double gemThuis = ((double) carThuis) / totBrt;
      // Points carry no bonus here; only these values are added to the grand totals shown in row
      // 2.
      double wpBez = DOEL * ((double) carBez / theMatch.getTeSpelen2());
      totWpBez += wpBez;
      double wpThuis = DOEL * ((double) carThuis / theMatch.getTeSpelen1());
      totWpThuis += wpThuis;
      // Rows 4–8 hold, for each player, the label in the left column and the value in the right:
      // average, points, highest inning, licence and points to play.
      theRow = 4;
      root.add(PrintUtil.buildNarrowText("gem.", FontWeight.NORMAL, 9), theCol, theRow, 1, 1);
      root.add(PrintUtil.buildNarrowText(String.format("%.3f", gemBez), FontWeight.BOLD, 9), theCol+1, theRow, 1, 1);
      root.add(PrintUtil.buildNarrowText("ptn.", FontWeight.NORMAL, 9), theCol, theRow+1, 1, 1);
      root.add(PrintUtil.buildNarrowText(String.format("%.3f", wpBez), FontWeight.BOLD, 9), theCol+1, theRow+1, 1, 1);
      root.add(PrintUtil.buildNarrowText("hs", FontWeight.NORMAL, 9), theCol, theRow+2, 1, 1);
      root.add(PrintUtil.buildNarrowText(""+hrBez, FontWeight.BOLD, 9), theCol+1, theRow+2, 1, 1);
      root.add(PrintUtil.buildNarrowText("speler", FontWeight.NORMAL, 9), theCol, theRow+3, 1, 1);
      s = new StackPane();
      s.setStyle("-fx-background-color: yellow;");
      root.add(s, theCol+1, theRow+3, 1, 1);
      root.add(PrintUtil.buildNarrowText(theMatch.getLicentie2(), FontWeight.BOLD, 9), theCol+1, theRow+3, 1, 1);
      root.add(PrintUtil.buildNarrowText("tsp", FontWeight.NORMAL, 9), theCol, theRow+4, 1, 1);
      root.add(PrintUtil.buildNarrowText(""+theMatch.getTeSpelen2(), FontWeight.BOLD, 9), theCol+1, theRow+4, 1, 1);

      root.add(PrintUtil.buildNarrowText("gem.", FontWeight.NORMAL, 9), theCol+3, theRow, 1, 1);
      root.add(PrintUtil.buildNarrowText(String.format("%.3f", gemThuis), FontWeight.BOLD, 9), theCol+4, theRow, 1, 1);
      root.add(PrintUtil.buildNarrowText("ptn.", FontWeight.NORMAL, 9), theCol+3, theRow+1, 1, 1);
      root.add(PrintUtil.buildNarrowText(String.format("%.3f", wpThuis), FontWeight.BOLD, 9), theCol+4, theRow+1, 1, 1);
      root.add(PrintUtil.buildNarrowText("hs", FontWeight.NORMAL, 9), theCol+3, theRow+2, 1, 1);
      root.add(PrintUtil.buildNarrowText(""+hrThuis, FontWeight.BOLD, 9), theCol+4, theRow+2, 1, 1);
      root.add(PrintUtil.buildNarrowText("speler", FontWeight.NORMAL, 9), theCol+3, theRow+3, 1, 1);
      s = new StackPane();
      s.setStyle("-fx-background-color: yellow;");
      root.add(s, theCol+4, theRow+3, 1, 1);
      root.add(PrintUtil.buildNarrowText(theMatch.getLicentie1(), FontWeight.BOLD, 9), theCol+4, theRow+3, 1, 1);
      root.add(PrintUtil.buildNarrowText("tsp", FontWeight.NORMAL, 9), theCol+3, theRow+4, 1, 1);
      root.add(PrintUtil.buildNarrowText(""+theMatch.getTeSpelen1(), FontWeight.BOLD, 9), theCol+4, theRow+4, 1, 1);
  
      // The two bordered panes span all five columns of the block and together frame the name
      // pair; the visitor name starts in the block's first column, the home name one column later.
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 2 2 0 2;");
      root.add(s, theCol, theRow+5, 5, 1);
      root.add(PrintUtil.buildNarrowText(theMatch.getNaam2(), FontWeight.BOLD, 8), theCol, theRow+5, 4, 1);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 0 2 2 2;");
      root.add(s, theCol, theRow+6, 5, 1);
      root.add(PrintUtil.buildNarrowText(theMatch.getNaam1(), FontWeight.BOLD, 8), theCol+1, theRow+6, 4, 1);
      
      // score tabel
      theRow = 11;
      // Draws MAX_BRT rows of cell borders and inning numbers 1 to MAX_BRT whatever the number of
      // innings played, so every block has the same height. These border panes come after the
      // score texts but have no fill, so the texts stay visible.
      for (int i=1; i <= MAX_BRT; i++) {
        // bezoekers
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 0 1;");
        root.add(s, theCol, theRow, 1, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 0 1;");
        root.add(s, theCol+1, theRow, 1, 1);
        // beurten afdruk
        s = new StackPane();
        // Only the inning-number column is filled, and its number is added after the pane so it
        // paints on top.
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 0 1;-fx-background-color: lightgreen;");
        root.add(s, theCol+2, theRow, 1, 1);
        root.add(PrintUtil.buildNarrowText(""+i, FontWeight.NORMAL, 8), theCol+2, theRow, 1, 1);
        // thuisploeg
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 0 1;");
        root.add(s, theCol+3, theRow, 1, 1);
        s = new StackPane();
        s.setStyle("-fx-border-color: black; -fx-border-width: 0 1 0 1;");
        root.add(s, theCol+4, theRow, 1, 1);
        
        theRow++;
      }      
      // Advance to the next match's block: five columns plus the spacer.
      theCol += 6;
    }
    // eindtotaal
    s = new StackPane();
    // Grand totals go into row 2 under the team names, visitors left and home right, matching the
    // labels in row 0.
    s.setStyle("-fx-background-color: lightblue;");
    root.add(s, 7, 2, 6, 1);
    root.add(PrintUtil.buildNarrowText(String.format("%.3f", totWpBez), FontWeight.BOLD, 11), 7, 2, 6, 1);
    s = new StackPane();
    s.setStyle("-fx-background-color: lightblue;");
    root.add(s, 16, 2, 6, 1);
    root.add(PrintUtil.buildNarrowText(String.format("%.3f", totWpThuis), FontWeight.BOLD, 11), 16, 2, 6, 1);
    // calvetra
    theRow = 12 + (int) MAX_BRT;
    root.add(PrintUtil.getCalvetraText(), 6, theRow, 16, 1);
    
    PrintPage thePage = new PrintPage();
    thePage.setNode(root);
    // The -2 suffix tells this job apart from page one, which shares the same base name.
    thePage.setJobName(getJobName(aModel) + "-2");
    return thePage;
  }
  
  /**
   * Lays out the main sheet: a title, the team header, rotated column headings, five match rows, a
   * totals row, the point difference, a remarks area and a footer line.
   */
  private PrintPage buildPage1(MatchModel aModel)
  {
    GridPane root = new GridPane();
    // Snapping to pixels keeps the two-pixel table borders sharp.
    root.setSnapToPixel(true);
    
    // (2) columnas text left
    // (11) columnas scores right
    // total 15 (nr licentie, naam, tsp, score, gem, punten, beurten) x 2
    ColumnConstraints cc10left = new ColumnConstraints();
    cc10left.setMaxWidth(CM);
    cc10left.setMinWidth(CM);
    cc10left.setHalignment(HPos.LEFT);
    ColumnConstraints cc10 = new ColumnConstraints();
    cc10.setMaxWidth(CM);
    cc10.setMinWidth(CM);
    cc10.setHalignment(HPos.CENTER);
    ColumnConstraints cc45 = new ColumnConstraints();
    cc45.setMaxWidth(CM * 4.5);
    cc45.setMinWidth(CM * 4.5);
    cc45.setHalignment(HPos.LEFT);
    ColumnConstraints cc20 = new ColumnConstraints();
    cc20.setMaxWidth(CM * 2.0);
    cc20.setMinWidth(CM * 2.0);
    cc20.setHalignment(HPos.CENTER);
    ColumnConstraints cc16 = new ColumnConstraints();
    cc16.setMaxWidth(CM * 1.6);
    cc16.setMinWidth(CM * 1.6);
    cc16.setHalignment(HPos.CENTER);
    // Home side uses columns 0–7 (licence, name over columns 1–2, to play, made, average, points
    // or bonus, innings); visitors use 8–14 with the same fields minus innings.
    root.getColumnConstraints().addAll(cc10left, cc45, cc10, cc10, cc10, cc20, cc20, cc16, 
        cc10left, cc45, cc10, cc10, cc10, cc20, cc20);
    
    RowConstraints rc20 = new RowConstraints();
    rc20.setMaxHeight(40);
    rc20.setMinHeight(40);
    rc20.setValignment(VPos.TOP);
    RowConstraints rc12 = new RowConstraints();
    rc12.setMaxHeight(24);
    rc12.setMinHeight(24);
    rc12.setValignment(VPos.CENTER);
    RowConstraints rc10 = new RowConstraints();
    rc10.setMaxHeight(20);
    rc10.setMinHeight(20);
    rc10.setValignment(VPos.CENTER);
    RowConstraints rc37 = new RowConstraints();
    rc37.setMaxHeight(100);
    rc37.setMinHeight(100);
    rc37.setValignment(VPos.CENTER);
    // Row heights: title, sheet heading with date, team row, a 100-high heading row that fits the
    // rotated titles, five match rows (4–8), totals (9), point difference (10), remarks (11, also
    // 100 high) and footer (12).
    root.getRowConstraints().addAll(rc20,rc12,rc10,rc37,rc10,rc10,rc10,rc10,rc10,rc10,rc10,rc37,rc10);

    Text t;
    int theRow = 0;
    // The title text depends on the discipline chosen in buildContent.
    t = new Text(TITEL);
    t.setFont(Font.font("Arial", FontWeight.BOLD, 14));
    root.add(t, 3, theRow, 8, 1);
    theRow++;
    StackPane s = new StackPane();
    // Most cells draw only top and left borders (2 0 0 2), so neighbouring cells share one line;
    // the column 14 cells add a right border, and the totals row adds a bottom border to close the
    // table.
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
    root.add(s, 0, theRow, 3, 1);
    t = new Text("WEDSTRIJDBLAD");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
    root.add(t, 3, theRow, 6, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
    root.add(s, 3, theRow, 6, 1);
    t = new Text("          DATUM :");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
    root.add(t, 9, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
    root.add(s, 9, theRow, 1, 1);
    t = new Text(new SimpleDateFormat("dd-MMM-yyyy", new Locale(Txt.taal, "BE")).format(new Date()));
    t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
    root.add(t, 10, theRow, 5, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 2 0 2;");
    root.add(s, 10, theRow, 5, 1);
    theRow++;
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
    root.add(s, 0, theRow, 2, 1);
    t = new Text("Thuis ploeg:");
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 11));
    root.add(t, 1, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 0;");
    root.add(s, 1, theRow, 1, 1);
    t = new Text(aModel.getThuisNr());
    t.setFont(Font.font("Arial", FontWeight.BOLD, 11));
    root.add(t, 2, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
    root.add(s, 2, theRow, 1, 1);
    t = new Text(aModel.getThuisNaam());
    t.setFont(Font.font("Arial", FontWeight.BOLD, 11));
    root.add(t, 3, theRow, 5, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
    root.add(s, 3, theRow, 5, 1);
    t = new Text("Bezoekers ploeg:");
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 11));
    root.add(t, 9, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
    root.add(s, 8, theRow, 2, 1);
    t = new Text(aModel.getBezoekersNr());
    t.setFont(Font.font("Arial", FontWeight.BOLD, 11));
    root.add(t, 10, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
    root.add(s, 10, theRow, 1, 1);
    t = new Text(aModel.getBezoekersNaam());
    t.setFont(Font.font("Arial", FontWeight.BOLD, 11));
    root.add(t, 11, theRow, 4, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 2 0 2;");
    root.add(s, 11, theRow, 4, 1);
    theRow++;
    t = new Text("NAMEN SPELERS");
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 11));
    root.add(t, 1, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
    root.add(s, 0, theRow, 3, 1);
    t = new Text("Te spelen punten");
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
    // Rotated by −90 degrees so the heading runs bottom to top inside a narrow column; the
    // 100-high row leaves room for it.
    t.setRotate(-90);
    root.add(t, 3, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
    root.add(s, 3, theRow, 1, 1);
    t = new Text("Behaalde punten");
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
    t.setRotate(-90);
    root.add(t, 4, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
    root.add(s, 4, theRow, 1, 1);
    t = new Text("Gemiddelde");
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
    t.setRotate(-90);
    root.add(t, 5, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
    root.add(s, 5, theRow, 1, 1);
    // The heading follows the bonus switch, matching what the match rows print in this column.
    t = new Text(isCorNeeded ? "Bonuspunten" : "Wedstrijdpunten");
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
    t.setRotate(-90);
    root.add(t, 6, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
    root.add(s, 6, theRow, 1, 1);
    t = new Text("Beurten");
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
    t.setRotate(-90);
    root.add(t, 7, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
    root.add(s, 7, theRow, 1, 1);
    t = new Text("NAMEN SPELERS");
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 11));
    root.add(t, 9, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
    root.add(s, 8, theRow, 3, 1);
    t = new Text("Te spelen punten");
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
    t.setRotate(-90);
    root.add(t, 11, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
    root.add(s, 11, theRow, 1, 1);
    t = new Text("Behaalde punten");
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
    t.setRotate(-90);
    root.add(t, 12, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
    root.add(s, 12, theRow, 1, 1);
    t = new Text("Gemiddelde");
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
    t.setRotate(-90);
    root.add(t, 13, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
    root.add(s, 13, theRow, 1, 1);
    t = new Text(isCorNeeded ? "Bonuspunten" : "Wedstrijdpunten");
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 10));
    t.setRotate(-90);
    root.add(t, 14, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 2 0 2;");
    root.add(s, 14, theRow, 1, 1);
    
    // Running totals over the five matches; totBrt counts only home innings, as only the home side
    // has an innings column.
    int totTsp1 = 0;
    int totBeh1 = 0;
    double totWp1 = 0;
    int totTsp2 = 0;
    int totBeh2 = 0;
    int totCor1 = 0;
    int totCor2 = 0;
    double totWp2 = 0;
    int totBrt = 0;
    // Walks the matches from index 4 down to 0, so the model must hold at least five matches, or
    // get throws IndexOutOfBoundsException; the match at index 4 lands in the top row.
    for (int i = 4; i >= 0; i--) {
      theRow++;
      Match theMatch = aModel.getMatches().get(i);
      t = new Text(" " + theMatch.getLicentie1());
      t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
      root.add(t, 0, theRow, 1, 1);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
      root.add(s, 0, theRow, 1, 1);
      t = new Text(" " + theMatch.getNaam1());
      t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
      root.add(t, 1, theRow, 2, 1);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
      root.add(s, 1, theRow, 2, 1);
      t = new Text("" + theMatch.getTeSpelen1());
      t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
      root.add(t, 3, theRow, 1, 1);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
      root.add(s, 3, theRow, 1, 1);
      // Caroms made = sum of the home player's inning scores.
      int car1 = 0;
      for (int score : theMatch.getBeurten1())
        car1 += score;
      totTsp1 += theMatch.getTeSpelen1();
      totBeh1 += car1;
      totBrt += theMatch.getBeurten1().size();
      int car2 = 0;
      for (int score : theMatch.getBeurten2())
        car2 += score;
      totTsp2 += theMatch.getTeSpelen2();
      totBeh2 += car2;
      t = new Text("" + car1);
      t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
      root.add(t, 4, theRow, 1, 1);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
      root.add(s, 4, theRow, 1, 1);
      // Home average: made divided by the home inning count, e.g. 30 made in 25 innings prints
      // 1.200.
      double gemid = ((double) car1) / theMatch.getBeurten1().size();
      t = new Text(String.format("%.3f", gemid));
      t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
      root.add(t, 5, theRow, 1, 1);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
      root.add(s, 5, theRow, 1, 1);

      // Points are computed and summed in both disciplines; with bonus enabled they are not
      // printed per match but still feed the totals row and the point difference.
      double wp = DOEL * ((double) car1 / theMatch.getTeSpelen1());
      totWp1 += wp;

      // The home bonus is weighed against the visitor: the last two arguments are the opponent's
      // points to play and points made.
      if (isCorNeeded) {
        // bonus
        int cor = bepaalCor(theMatch.getTeSpelen1(), car1, theMatch.getBeurten1().size(),
            theMatch.getTeSpelen2(), car2);
        totCor1 += cor;
        t = new Text("" + cor);
      }
      else {
        // wedstrijdpunten
        t = new Text(String.format("%.3f", wp));
      }
      t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
      root.add(t, 6, theRow, 1, 1);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
      root.add(s, 6, theRow, 1, 1);
      
      // The innings count printed here is the size of the home inning list.
      t = new Text("" + theMatch.getBeurten1().size());
      t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
      root.add(t, 7, theRow, 1, 1);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
      root.add(s, 7, theRow, 1, 1);
      
      t = new Text(" " + theMatch.getLicentie2());
      t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
      root.add(t, 8, theRow, 1, 1);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
      root.add(s, 8, theRow, 1, 1);
      t = new Text(" " + theMatch.getNaam2());
      t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
      root.add(t, 9, theRow, 2, 1);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
      root.add(s, 9, theRow, 2, 1);
      t = new Text("" + theMatch.getTeSpelen2());
      t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
      root.add(t, 11, theRow, 1, 1);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
      root.add(s, 11, theRow, 1, 1);
      t = new Text("" + car2);
      t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
      root.add(t, 12, theRow, 1, 1);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
      root.add(s, 12, theRow, 1, 1);
      // The visitor average divides by the visitor's own inning count.
      gemid = ((double) car2) / theMatch.getBeurten2().size();
      t = new Text(String.format("%.3f", gemid));
      t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
      root.add(t, 13, theRow, 1, 1);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 0 2;");
      root.add(s, 13, theRow, 1, 1);

      wp = DOEL * ((double) car2 / theMatch.getTeSpelen2());
      totWp2 += wp;

      // Mirror of the home call with the roles of the two players swapped.
      if (isCorNeeded) {
        // bonus
        int cor = bepaalCor(theMatch.getTeSpelen2(), car2, theMatch.getBeurten2().size(),
            theMatch.getTeSpelen1(), car1);
        totCor2 += cor;
        t = new Text("" + cor);
      }
      else {
        // wedstrijdpunten
        t = new Text(String.format("%.3f", wp));
      }
      t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
      root.add(t, 14, theRow, 1, 1);
      s = new StackPane();
      s.setStyle("-fx-border-color: black; -fx-border-width: 2 2 0 2;");
      root.add(s, 14, theRow, 1, 1);      
    }
    
    // Totals row directly under the fifth match row.
    theRow++;
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 2 2;");
    root.add(s, 0, theRow, 2, 1);
    t = new Text("                   Totalen =");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
    root.add(t, 1, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 2 2;");
    root.add(s, 2, theRow, 1, 1);
    t = new Text("" + totTsp1);
    t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
    root.add(t, 3, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 2 2;");
    root.add(s, 3, theRow, 1, 1);
    t = new Text("" + totBeh1);
    t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
    root.add(t, 4, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 2 2;");
    root.add(s, 4, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 2 2;");
    root.add(s, 5, theRow, 1, 1);
    // Points plus bonus. With bonus enabled it goes into the average column (5) and column 6 gets
    // the bonus total; otherwise totCor1 stays 0 and the sum fills column 6. Example: points 312.5
    // and bonus 14 print 326.500 in column 5 and 14 in column 6.
    t = new Text(String.format("%.3f", (totWp1 + totCor1)));
    t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
    root.add(t, isCorNeeded ? 5 : 6, theRow, 1, 1);
    if (isCorNeeded) {
      t = new Text("" + totCor1);
      t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
      root.add(t, 6, theRow, 1, 1);
    }
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 2 2;");
    root.add(s, 6, theRow, 1, 1);
    t = new Text("" + totBrt);
    t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
    root.add(t, 7, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 2 2;");
    root.add(s, 7, theRow, 1, 1);

    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 2 2;");
    root.add(s, 8, theRow, 2, 1);
    t = new Text("                   Totalen =");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
    root.add(t, 9, theRow, 2, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 2 2;");
    root.add(s, 10, theRow, 1, 1);
    t = new Text("" + totTsp2);
    t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
    root.add(t, 11, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 2 2;");
    root.add(s, 11, theRow, 1, 1);
    t = new Text("" + totBeh2);
    t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
    root.add(t, 12, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 2 2;");
    root.add(s, 12, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 0 2 2;");
    root.add(s, 13, theRow, 1, 1);
    // Visitor counterpart of the home total: column 13 with bonus, else 14, and the bonus total in
    // column 14.
    t = new Text(String.format("%.3f", (totWp2 + totCor2)));
    t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
    root.add(t, isCorNeeded ? 13 : 14, theRow, 1, 1);
    if (isCorNeeded) {
      t = new Text("" + totCor2);
      t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
      root.add(t, 14, theRow, 1, 1);
    }
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 2 2 2 2;");
    root.add(s, 14, theRow, 1, 1);
    theRow++;
    // The difference uses only the points totals and leaves bonus out; Math.abs keeps it
    // non-negative whichever side leads. Example: 41.250 and 38.000 give 3.250.
    t = new Text(String.format("%.3f", Math.abs(totWp1 - totWp2)));
    t.setFont(Font.font("Arial", FontWeight.BOLD, 10));
    root.add(t, 7, theRow, 1, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 2 2;");
    root.add(s, 7, theRow, 1, 1);
    t = new Text("  = Puntenverschil");
    t.setFont(Font.font("Arial", FontWeight.BOLD, 12));
    root.add(t, 8, theRow, 2, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 2 2;");
    root.add(s, 8, theRow, 2, 1);
    s = new StackPane();
    s.setStyle("-fx-border-color: black; -fx-border-width: 0 0 0 2;");
    root.add(s, 10, theRow, 1, 1);    

    // Remarks fill all 15 columns of the tall row 11; a null, empty or whitespace-only remark
    // prints as nothing after the heading.
    theRow = 11;
    t = new Text(" OPMERKINGEN:\n " + StringUtils.defaultIfBlank(aModel.getOpmerking(), ""));
    t.setFont(Font.font("Arial", FontWeight.NORMAL, 12));
    root.add(t, 0, theRow, 15, 1);    
    theRow = 12;
    // Footer line on row 12; the text goes through Txt.get before it is printed.
    root.add(PrintUtil.buildNarrowText(Txt.get("Scoring verzorgd door info@telbord.example"), FontWeight.NORMAL, 9), 3, theRow, 8, 1);
    
    PrintPage thePage = new PrintPage();
    thePage.setNode(root);
    // The -1 suffix tells this job apart from page two.
    thePage.setJobName(getJobName(aModel) + "-1");
    return thePage;
  }
  
  private String getJobName(MatchModel aModel)
  {
    // The job name combines the model's document id with the first match's discipline, as the
    // enum's string form.
    return "Samenvattingsblad_" + PrintUtil.buildDocId(aModel) + "_" + aModel.getMatches().get(0).getDiscipline();
  }

  @Override
  public PageOrientation getOrientation()
  {
    return PageOrientation.LANDSCAPE;
  }

  @Override
  public int getNumCopies()
  {
    // Copy count from the Settings instance held by this object.
    return settings.getAantalAfdrukken();
  }

  /**
   * Bonus for one player from their points to play (tsp), points made (car) and innings (brt),
   * against the opponent's to play and made. Reaching the target while the opponent falls short
   * gives 6 down to 2 by inning bands (<14, <19, <24, <30, rest). Reaching it together gives one
   * point less per band; falling short is graded by BONUS. Example: target reached in 16 innings,
   * opponent short, gives 5.
   */
  private int bepaalCor(int tsp, int car, int brt, int tspAndere, int carAndere)
  {
    if (car == tsp && carAndere < tspAndere) {
      if (brt < 14) return 6;
      else if (brt < 19) return 5;
      else if (brt < 24) return 4;
      else if (brt < 30) return 3;
      else return 2;
    }
    else if (car == tsp && carAndere == tspAndere) {
      // Example: both players reach their targets and this one needed 20 innings; 20 is not below
      // 19 but is below 24, so 3 is returned.
      if (brt < 14) return 5;
      else if (brt < 19) return 4;
      else if (brt < 24) return 3;
      else if (brt < 30) return 2;
      else return 1;
    }
    else if (car < tsp) {
      // A tsp outside 11–75 has no thresholds and gives 0 bonus.
      double[] theBonus = BONUS.get(tsp);
      if (theBonus == null) return 0;
      // Example: tsp 20, car 15, brt 20 gives average 0.75; the thresholds for 20 are 1.538,
      // 1.111, 0.870 and 0.690, so only the last is reached and 1 is returned.
      double theGemid = (double) car / brt;
      if (theGemid >= theBonus[0]) return 4;
      if (theGemid >= theBonus[1]) return 3;
      if (theGemid >= theBonus[2]) return 2;
      if (theGemid >= theBonus[3]) return 1;
    }
    // Reached when no case returns: an average below the lowest threshold, car above tsp, or car
    // equal to tsp while the opponent made more than their own target.
    return 0;
  }  
}
